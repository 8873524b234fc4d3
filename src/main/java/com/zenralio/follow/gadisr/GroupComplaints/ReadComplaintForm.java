/*
 * Shows one complaint whose fields arrive as Intent extras, and writes the user's changes back to
 * the Firebase Realtime Database. onCreate fills the views from the extras. Three actions can then
 * change the complaint: the reply menu item stores the typed reply, the auto-reply menu item
 * attaches the auto-reply details stored for the title, and a spinner change, once confirmed in a
 * dialog, stores a new status. Each action reads the record at
 * complaints/admin_complaints/<title>/<keyId>, changes the model and writes the whole record back,
 * and also writes to the matching record at complaints/client_complaints/<phone>/<keyId>; the two
 * reply actions then send notifications. title, keyId and phoneNumber from the extras are the path
 * keys shared by every write, and the attached image can be saved to external storage and opened
 * in an image viewer.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.AssignedModel;
import com.zenralio.follow.gadisr.model.AutoReplyModel;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.Util;
import com.appodeal.ads.BannerView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Activity whose state is held in plain fields that onCreate sets once from the launching Intent;
 * the listeners and Firebase callbacks created later read those fields when they run, not when
 * they are created.
 */
public class ReadComplaintForm extends AppCompatActivity {

    private String TAG = ReadComplaintForm.class.getSimpleName();

    /**
     * Each is copied from an Intent extra in onCreate and is null when that extra is absent;
     * onCreate checks each one and hides or skips the matching view. phoneNumber is shortened in
     * onCreate and the shortened value is reused as a database key.
     */
    String name, voterId, phoneNumber, location, department, village, category, heading, details,
            reply, actualUrl, keyId, title, complaintStatus, loc_lattitude, loc_longitude, autoReplyMessage,
            autoReplyName, autoReplyPhNumber;
    DataBaseController db;
    TextView readName, readvoterid, readEmail, readPhoneNum, readDepartment, readVillage, readCategory, readCategoryHeadingTv,
            readHeading, readDetails, autoReplyTextView, readImgTv, autoRlyHeadingTv, readLocationTv;
    ImageView readFile, readLocation, checkMarkIv;
    LinearLayout fileLayout, locationLayout;
    /**
     * Shared with the worker thread started by showFullImage, which opens it for the downloaded
     * image and closes it in a finally block.
     */
    FileOutputStream outputStream = null;
    InterstitialAd m_Interstitial;
    BannerView bannerView;
    AdView adViewOnline, adView2Offline;
    Spinner statusSpinner;
    /**
     * The order is what maps a status to a spinner position: onCreate looks up the stored status
     * with indexOf, e.g. "In Progress" gives 2. openDialog writes the selected entry's text back
     * as the new status.
     */
    String[] statusList = {"New", "Duplicate", "In Progress", "Done"};
    /**
     * Stays false until the spinner is touched, so the adapter's initial selection and the
     * setSelection call in onCreate do not open the confirm dialog. It is never set back to false,
     * so every selection after the first touch opens the dialog.
     */
    Boolean firstItemOpen = false;
    EditText complaintReplyEdit;
    /**
     * Both are assigned in onCreateOptionsMenu; the reply text watcher and the write-completion
     * callbacks toggle their visibility.
     */
    MenuItem replyMenuItem,autoReplyMenuItem;
    /**
     * This complaint's position in the calling list, 0 when the extra is missing. Before every
     * database write it is copied into the static
     * AdminComplaintsHistoryActivity.mComplaintPosition.
     */
    int complaintPosition = 0;
    /**
     * Shown in the auto-reply summary and used in every notification title as "Reply - <id>".
     */
    String complaintId;

    /**
     * Copies every extra into a field first, then binds the views, hides the optional sections and
     * shows each one only when its extra is present. The listeners are attached last, and the
     * reply watcher only after the reply text has been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_complaint_form);

        setTitle("See Complaint Form ");
        db = DataBaseController.getInstance(this);
        keyId = getIntent().getStringExtra("KEY_ID");
        title = getIntent().getStringExtra("ACTIVITY_TITLE");
        complaintStatus = getIntent().getStringExtra("COMPLAINT_STATUS");
        name = getIntent().getStringExtra("NAME");
        voterId = getIntent().getStringExtra("VOTER_ID");
        location = getIntent().getStringExtra("LOCATION");
        phoneNumber = getIntent().getStringExtra("PH_NUMBER");
        department = getIntent().getStringExtra("DEPARTMENT");
        village = getIntent().getStringExtra("VILLAGE");
        category = getIntent().getStringExtra("CATEGORY");
        heading = getIntent().getStringExtra("HEADING");
        details = getIntent().getStringExtra("DETAILS");
        reply = getIntent().getStringExtra("REPLY");
        autoReplyMessage = getIntent().getStringExtra("AUTO_REPLY_MESSAGE");
        autoReplyName = getIntent().getStringExtra("AUTO_REPLY_NAME");
        autoReplyPhNumber = getIntent().getStringExtra("AUTO_REPLY_PHNUMBER");
        actualUrl = getIntent().getStringExtra("FILE_ACTUAL_URL");
        loc_lattitude = getIntent().getStringExtra("MAP_LATTITUDE");
        loc_longitude = getIntent().getStringExtra("MAP_LONGITUDE");
        complaintPosition = getIntent().getIntExtra("COMPLAINT_POSITION", 0);
        complaintId = getIntent().getStringExtra("COMPLAINT_ID");

        readName = (TextView) findViewById(R.id.id_read_name);
        readvoterid = (TextView) findViewById(R.id.id_read_voterid);
        readvoterid.setVisibility(View.GONE);
        readLocationTv = (TextView) findViewById(R.id.id_read_location_value);
        readPhoneNum = (TextView) findViewById(R.id.id_read_phonenumber);
        readEmail = (TextView) findViewById(R.id.id_read_email);
        readVillage = (TextView) findViewById(R.id.id_read_village);
        readDepartment = (TextView) findViewById(R.id.id_read_department);
        readCategoryHeadingTv = (TextView) findViewById(R.id.ID_CATEGORY_HEADING_TV);
        readCategory = (TextView) findViewById(R.id.id_read_category);
        readHeading = (TextView) findViewById(R.id.id_read_heding);
        readDetails = (TextView) findViewById(R.id.id_read_details);
        readFile = (ImageView) findViewById(R.id.id_read_file);
        readLocation = (ImageView) findViewById(R.id.id_read_location);
        readLocation.setImageResource(R.mipmap.map);
        locationLayout = (LinearLayout) findViewById(R.id.id_l10);
        statusSpinner = (Spinner) findViewById(R.id.ID_STATUS_SPINNER);
        readImgTv = (TextView) findViewById(R.id.read_img_txt);
        complaintReplyEdit = (EditText) findViewById(R.id.ID_COMPLAINT_REPLY_EDIT);
        autoReplyTextView = (TextView) findViewById(R.id.ID_COMPLAINT_AUTO_REPLY);
        autoRlyHeadingTv = (TextView) findViewById(R.id.ID_AUTO_REPLY_TXT);
        checkMarkIv = (ImageView) findViewById(R.id.ID_CHECK_MARK);
        checkMarkIv.setVisibility(View.GONE);
        readImgTv.setVisibility(View.GONE);
        readFile.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);
        readCategoryHeadingTv.setVisibility(View.GONE);
        readCategory.setVisibility(View.GONE);

        // registerForContextMenu is called on the first long press. Returning false leaves the
        // press unconsumed, so the view goes on to show its context menu, which the registration
        // has just made possible; onCreateContextMenu then copies the text.
        readDetails.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                registerForContextMenu(readDetails);
                return false;
            }
        });

        // The dropdown entries are the statusList strings, in the same order the status lookup
        // below relies on.
        ArrayAdapter statusAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statusList);
        statusSpinner.setAdapter(statusAdapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only react to selections made by the user after touching the spinner
                if (firstItemOpen) {
                    Log.d(TAG, "onItemSelected: 4");
                    // Nothing is written yet; the dialog asks the user to confirm before the
                    // status goes to the database.
                    openDialog();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // getSelectedItem here is the adapter's first entry, "New", because the stored status is
        // selected only further down.
        Log.d(TAG, "onCreate: keyId-- " + keyId + "  " + printCurrentDate() + ", " + statusSpinner.getSelectedItem().toString());

        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
        // The touch only arms firstItemOpen, so the next item selection is treated as the user's
        // choice.
        statusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch: 1");
                if (v.isClickable()) {
                    firstItemOpen = true;
                    Log.d(TAG, "onTouch: 2 " + firstItemOpen);
                }
                return false;
            }
        });

        if (name != null) {
            readName.setText(name);
        }

        if (voterId != null) {
            readvoterid.setText(voterId);
        }

        if (location != null) {
            readLocationTv.setText(location);
        }

        if (phoneNumber != null) {
            // The extra holds more than the number. The part before "@" is kept in the field
            // because it is also the key under client_complaints and users. The second
            // "_"-separated piece is what is shown and dialed, e.g. "id_5551234@host" keeps
            // "id_5551234" and shows "5551234". The value must contain "_", or index 1 throws.
            phoneNumber = phoneNumber.split("@")[0];
            final String finalPhoneNumber = phoneNumber.split("_")[1];
            readPhoneNum.setText(finalPhoneNumber);
            readPhoneNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens a dialer with the number filled in and does not place the
                    // call; the chooser lets the user pick the dialer app.
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", finalPhoneNumber, null));
                    startActivity(Intent.createChooser(i, getString(R.string.select_caller_title)));
                }
            });
        }

        if (department != null) {
            readDepartment.setText(department);
        }

        if (village != null) {
            readVillage.setText(village);
        }

        // The category row and its heading are shown only when the extra is present.
        if (category != null) {
            readCategoryHeadingTv.setVisibility(View.VISIBLE);
            readCategory.setVisibility(View.VISIBLE);
            readCategory.setText(category);
        } else {
            readCategoryHeadingTv.setVisibility(View.GONE);
            readCategory.setVisibility(View.GONE);
        }

        if (heading != null) {
            readHeading.setText(heading);
        }

        if (details != null) {
            readDetails.setText(details);
        }

        // Maps the status text to its spinner position; this selection comes before any touch, so
        // it does not open the confirm dialog.
        if (complaintStatus != null) {
            List<String> list = Arrays.asList(statusList);
            int position = list.indexOf(complaintStatus);
            statusSpinner.setSelection(position);
        }

        if (reply != null) {
            // The reply is set before the text watcher is attached, so it does not trigger the
            // watcher, which would otherwise try to show a menu item that does not exist yet.
            complaintReplyEdit.setText(reply);
            checkMarkIv.setVisibility(View.GONE);
        } else {
            checkMarkIv.setVisibility(View.GONE);
        }

        if (autoReplyMessage != null) {
            autoRlyHeadingTv.setVisibility(View.VISIBLE);
            autoReplyTextView.setVisibility(View.VISIBLE);
            // The summary is built from the extras, e.g. message "Received", id "C7", name "A" and
            // number "999" give "Received", a blank line, then "Complaint number : C7", "Assigned
            // to : A" and "Phone number : 999" on separate lines.
            autoReplyTextView.setText(autoReplyMessage + "\n\nComplaint number : " + complaintId
                    + "\nAssigned to : " + autoReplyName + "\nPhone number : " + autoReplyPhNumber);
        } else {
            autoRlyHeadingTv.setVisibility(View.GONE);
            autoReplyTextView.setVisibility(View.GONE);
        }
        Log.d(TAG, "onCreate: actualUrl-- " + actualUrl);
        if (actualUrl != null) {
            readFile.setVisibility(View.VISIBLE);
            readImgTv.setVisibility(View.VISIBLE);

            // Glide loads the image from the URL into the thumbnail, scaled with fitCenter. The
            // application context ties the request to the application's lifetime rather than this
            // activity's.
            Glide.with(getApplicationContext()).load(actualUrl)
                    .fitCenter()
                    .into(readFile);

            readFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ask for storage permission first, otherwise open the image directly
                    if (Config.checkPermission(ReadComplaintForm.this)) {
                        // When Config.checkPermission returns true, a permission request is made
                        // instead, and showFullImage then runs only from
                        // onRequestPermissionsResult, which handles request code 2.
                        Config.requestReadWritePermission1(ReadComplaintForm.this, readFile);
                    } else {
                        showFullImage();
                    }

                }
            });

        } else {
            readFile.setVisibility(View.GONE);
            readImgTv.setVisibility(View.GONE);
        }

        // Both coordinates are needed; if either is missing, the whole map row stays hidden.
        if (loc_longitude != null && loc_lattitude != null) {
            locationLayout.setVisibility(View.VISIBLE);

            readLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both strings must parse as doubles, or Double.valueOf throws when the map is
                    // tapped. For "12.50" and "77.25" the URI is
                    // "geo:<12.5>,<77.25>?q=<12.5>,<77.25>(12.5,77.25)", because Double.toString
                    // drops the trailing zero.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:<" + Double.valueOf(loc_lattitude) + ">,<" + Double.valueOf(loc_longitude) + ">" + "?q=" + "<" + Double.valueOf(loc_lattitude) + ">,<" + Double.valueOf(loc_longitude) + ">" + "(" + Double.valueOf(loc_lattitude) + "," + Double.valueOf(loc_longitude) + ")"));
                    startActivity(i);
                }
            });
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        complaintReplyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Whitespace-only text counts as empty, so "   " hides the send item and " ok "
                // shows it.
                if (charSequence.toString().trim().length() > 0) {
                    replyMenuItem.setVisible(true);
                } else {
                    replyMenuItem.setVisible(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Formats today with the device's default time zone and locale as a two-digit day, a two-digit
     * month and a four-digit year joined by dashes. openDialog stores this string as the status
     * date.
     */
    public static String printCurrentDate() {

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dateFormat.format(date);

    }

    /**
     * Does nothing while the interstitial is still loading, so calling it early shows nothing and
     * does not queue a later show.
     */
    public void displayInterstitial() {
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

    /**
     * Inflates the menu and keeps both items so that other callbacks can toggle them. The
     * auto-reply item is shown only when the stored setting read through db equals "true" and the
     * complaint does not already have an auto-reply message.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read_complaint_form, menu);
        replyMenuItem = menu.findItem(R.id.ID_REPLY_MENU);
        autoReplyMenuItem = menu.findItem(R.id.ID_AUTO_REPLY_MENU);
        // The comparison calls equals on the returned value, so the setting must have a non-null
        // value.
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            if (autoReplyMessage != null) {
                autoReplyMenuItem.setVisible(false);
            } else {
                autoReplyMenuItem.setVisible(true);
            }
        } else {
            autoReplyMenuItem.setVisible(false);
        }
        // A tap on the reply item runs this chain of steps: read the admin record, set its reply,
        // write it back; after that write completes, copy the same model to the client record,
        // notify two topics, then read the user's details and notify that user's token directly.
        replyMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
                DatabaseReference mChatRef = mFirebaseDatabase.getReference()
                        .child("complaints")
                        .child("admin_complaints")
                        .child(title)
                        .child(keyId);

                // A single-value listener reads the record once and is then removed, so later
                // changes to the record do not run this code again.
                mChatRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final ChatModel chatmodel = dataSnapshot.getValue(ChatModel.class);
                        // When the record is missing, getValue returns null and nothing is
                        // written, and no message is shown either.
                        if (chatmodel != null) {
                            // The reply text is read when the data arrives, not at the moment of
                            // the tap.
                            chatmodel.getComplaintModel().setReply(complaintReplyEdit.getText().toString());

                            // The position is stored before the write starts, so it is already in
                            // place when the write completes.
                            AdminComplaintsHistoryActivity.mComplaintPosition = complaintPosition;
                            dataSnapshot.getRef()
                                    .setValue(chatmodel)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // Hiding the item stops the same reply being sent
                                            // twice; typing again makes it visible through the
                                            // text watcher.
                                            replyMenuItem.setVisible(false);
                                            Util.initToast(ReadComplaintForm.this, "Reply has been sent successfully.");

                                            FirebaseDatabase mFirebaseDatabase1 = FirebaseDatabase.getInstance();
                                            // Uses the phoneNumber shortened at "@" in onCreate as
                                            // the client key.
                                            DatabaseReference mChatRef1 = mFirebaseDatabase1.getReference()
                                                    .child("complaints")
                                                    .child("client_complaints")
                                                    .child(phoneNumber)
                                                    .child(keyId);

                                            mChatRef1.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // Overwrites the client copy with the admin model
                                                    // that now holds the reply, so the two copies match.
                                                    dataSnapshot.getRef()
                                                            .setValue(chatmodel);

                                                    // Broadcast to the shared "complaintReply" topic.
                                                    FcmNotificationBuilder.initialize()
                                                            .title("Reply - " + complaintId)
                                                            .username(db.getMyPhNUmber())
                                                            .message(complaintReplyEdit.getText().toString())
                                                            .receiverFirebaseToken("/topics/" + "complaintReply")
                                                            .chatType("complaint")
                                                            .send();

                                                    // The per-title topic strips spaces, dashes and dots
                                                    // from the title, e.g. "Ward No. 5-A" gives
                                                    // "/topics/WardNo5AcomplaintReply".
                                                    FcmNotificationBuilder.initialize()
                                                            .title("Reply - " + complaintId)
                                                            .username(db.getMyPhNUmber())
                                                            .message(complaintReplyEdit.getText().toString())
                                                            .receiverFirebaseToken("/topics/" + title.replace(" ", "").replace("-", "").replace(".", "") + "complaintReply")
                                                            .chatType("complaint")
                                                            .send();

                                                    // Reads users/<phone>/details to get the
                                                    // complainant's own token for a direct notification.
                                                    FirebaseDatabase mFirebaseDatabase2 = FirebaseDatabase.getInstance();
                                                    DatabaseReference mChatRef = mFirebaseDatabase2.getReference()
                                                            .child("users")
                                                            .child(phoneNumber)
                                                            .child("details");

                                                    mChatRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                            UserModel model = dataSnapshot.getValue(UserModel.class);

                                                            // The sender token comes from the "firebaseToken"
                                                            // entry of SharedPrefUtil, and the receiver token
                                                            // comes from the user record that was just read.
                                                            FcmNotificationBuilder.initialize()
                                                                    .title("Reply - " + complaintId)
                                                                    .username(db.getMyPhNUmber())
                                                                    .message(complaintReplyEdit.getText().toString())
                                                                    .firebaseToken(new SharedPrefUtil(ReadComplaintForm.this).getString("firebaseToken"))
                                                                    .receiverFirebaseToken(model.getFirebaseToken())
                                                                    .chatType("reply_complaint")
                                                                    .send();


                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                }
                                            });
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
                // Returning false leaves the tap unconsumed, so the normal options-item handling
                // still runs after this listener.
                return false;
            }
        });

        // A tap on the auto-reply item reads the details stored under auto_reply_info/<title> and
        // attaches them to the admin record. After that write it updates the on-screen summary,
        // copies the model to the client record and sends the same three notifications as the
        // reply path.
        autoReplyMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
                DatabaseReference mChatRef = mFirebaseDatabase.getReference()
                        .child("complaints")
                        .child("auto_reply_info")
                        .child(title);

                mChatRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        Log.d(TAG, "onDataChange: dataSnapshot-autoreply- " + dataSnapshot + "\n" + dataSnapshot.child("name").getValue());

                        // When no auto-reply details are stored for this title, nothing is written
                        // and the user is asked to add an authorized person.
                        if (dataSnapshot.exists()) {
                            final AutoReplyModel autoReplyModel = new AutoReplyModel();
                            // String.valueOf turns a missing child into the text "null", so a
                            // partly filled entry is stored with that text rather than an empty
                            // value.
                            autoReplyModel.setName(String.valueOf(dataSnapshot.child("name").getValue()));
                            autoReplyModel.setPhNumber(String.valueOf(dataSnapshot.child("phNumber").getValue()));
                            autoReplyModel.setMessage(String.valueOf(dataSnapshot.child("message").getValue()));

                            FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
                            DatabaseReference mChatRef = mFirebaseDatabase.getReference()
                                    .child("complaints")
                                    .child("admin_complaints")
                                    .child(title)
                                    .child(keyId);

                            mChatRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(final DataSnapshot dataSnapshot) {
                                    final ChatModel chatmodel = dataSnapshot.getValue(ChatModel.class);
                                    if (chatmodel != null) {
                                        // Only the auto-reply part changes; the rest of the record
                                        // is written back as read.
                                        chatmodel.setAutoReplyModel(autoReplyModel);

                                        AdminComplaintsHistoryActivity.mComplaintPosition = complaintPosition;
                                        dataSnapshot.getRef()
                                                .setValue(chatmodel)
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {

                                                        // Hiding the item after the write stops the
                                                        // auto-reply being attached again from this screen.
                                                        autoReplyMenuItem.setVisible(false);
                                                        Util.initToast(ReadComplaintForm.this, "Reply has been sent successfully.");
                                                        autoRlyHeadingTv.setVisibility(View.VISIBLE);
                                                        autoReplyTextView.setVisibility(View.VISIBLE);
                                                        // The complaint number here comes from the stored
                                                        // model, while the notification titles below use the
                                                        // id from the extras.
                                                        autoReplyTextView.setText(autoReplyModel.getMessage() + "\n\nComplaint number : " + chatmodel.getComplaintModel().getComplaintId()
                                                                + "\nAssigned to : " + autoReplyModel.getName() + "\nPhone number : " + autoReplyModel.getPhNumber());

                                                        FirebaseDatabase mFirebaseDatabase1 = FirebaseDatabase.getInstance();
                                                        DatabaseReference mChatRef1 = mFirebaseDatabase1.getReference()
                                                                .child("complaints")
                                                                .child("client_complaints")
                                                                .child(phoneNumber)
                                                                .child(keyId);

                                                        mChatRef1.addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                dataSnapshot.getRef()
                                                                        .setValue(chatmodel);

                                                                // The message is the summary text that was just set,
                                                                // so it includes the number, the assignee and the
                                                                // phone lines.
                                                                FcmNotificationBuilder.initialize()
                                                                        .title("Reply - " + complaintId)
                                                                        .username(db.getMyPhNUmber())
                                                                        .message(autoReplyTextView.getText().toString())
                                                                        .receiverFirebaseToken("/topics/" + "complaintReply")
                                                                        .chatType("complaint")
                                                                        .send();

                                                                FcmNotificationBuilder.initialize()
                                                                        .title("Reply - " + complaintId)
                                                                        .username(db.getMyPhNUmber())
                                                                        .message(autoReplyTextView.getText().toString())
                                                                        .receiverFirebaseToken("/topics/" + title.replace(" ", "").replace("-", "").replace(".", "") + "complaintReply")
                                                                        .chatType("complaint")
                                                                        .send();

                                                                FirebaseDatabase mFirebaseDatabase2 = FirebaseDatabase.getInstance();
                                                                DatabaseReference mChatRef = mFirebaseDatabase2.getReference()
                                                                        .child("users")
                                                                        .child(phoneNumber)
                                                                        .child("details");

                                                                mChatRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                                        UserModel model = dataSnapshot.getValue(UserModel.class);

                                                                        FcmNotificationBuilder.initialize()
                                                                                .title("Reply - " + complaintId)
                                                                                .username(db.getMyPhNUmber())
                                                                                .message(autoReplyTextView.getText().toString())
                                                                                .firebaseToken(new SharedPrefUtil(ReadComplaintForm.this).getString("firebaseToken"))
                                                                                .receiverFirebaseToken(model.getFirebaseToken())
                                                                                .chatType("reply_complaint")
                                                                                .send();


                                                                    }

                                                                    @Override
                                                                    public void onCancelled(DatabaseError databaseError) {
                                                                    }
                                                                });

                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }
                                                        });
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                        } else {
                            // The application context is enough for a toast and does not keep a
                            // reference to this activity.
                            Util.initToast(getApplicationContext(), "Please add authorized person to this group");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The text is copied to the clipboard while the menu is being built, before the "Copy"
        // item is chosen. The item's id is the pressed view's id.
        menu.add(0, v.getId(), 0, "Copy");
        TextView tv = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(tv.getText());
    }

    /**
     * Confirms and stores the status picked in the spinner. On YES, the admin and client records
     * are each read once and given a new AssignedModel. Both reads start at the same time and
     * finish in any order; neither waits for the other.
     */
    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message runs from the status passed in the extras to the entry now selected in the
        // spinner.
        builder.setMessage("Do You Want To Change Status From \n" + complaintStatus + " To " + statusSpinner.getSelectedItem().toString());
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                DatabaseReference mUserRef = firebaseDatabase.getReference().child("complaints")
                        .child("admin_complaints")
                        .child(title)
                        .child(keyId);
                mUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Builds a fresh AssignedModel from the complaint key, today's date and
                        // the selected status; it replaces any earlier one in the record.
                        AssignedModel assignedModel = new AssignedModel();
                        assignedModel.setId(keyId);
                        assignedModel.setDate(printCurrentDate());
                        assignedModel.setStatus(statusSpinner.getSelectedItem().toString());
                        final ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                        // The status is written only when the record exists; a missing record is
                        // skipped without any message.
                        if (chatModel != null) {
                            chatModel.setAssignedModel(assignedModel);
                            AdminComplaintsHistoryActivity.mComplaintPosition = complaintPosition;
                            dataSnapshot.getRef().setValue(chatModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Log.d(TAG, "onComplete: added successfully- " + complaintPosition);
                                    task.isSuccessful();

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The client copy is read and written on its own. It is started at the same time
                // as the admin update and does not wait for it.
                FirebaseDatabase firebaseDatabase2 = FirebaseDatabase.getInstance();
                DatabaseReference mUserRef2 = firebaseDatabase2.getReference().child("complaints")
                        .child("client_complaints")
                        .child(phoneNumber)
                        .child(keyId);
                mUserRef2.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        AssignedModel assignedModel = new AssignedModel();
                        assignedModel.setId(keyId);
                        assignedModel.setDate(printCurrentDate());
                        assignedModel.setStatus(statusSpinner.getSelectedItem().toString());
                        final ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                        // When the client record is missing there is nothing to update, so the
                        // method returns before writing.
                        if (chatModel == null) {
                            return;
                        }

                        chatModel.setAssignedModel(assignedModel);
                        AdminComplaintsHistoryActivity.mComplaintPosition = complaintPosition;
                        dataSnapshot.getRef().setValue(chatModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Log.d(TAG, "onComplete: added successfully- " + complaintPosition);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the dialog closes; nothing is written and the spinner keeps the entry the
                // user picked.
                dialog.cancel();
            }
        });

        builder.show();

    }


    /**
     * No extra work is done here; the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Runs on a new thread. It saves the image from actualUrl as a PNG file named after the
     * heading under the app folder in external storage, then opens it in an image viewer. Every
     * failure, including the path check, is only logged.
     */
    public void showFullImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Creating images/sent also creates its parent images folder, which is where
                    // the file itself is written.
                    File path = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // The file name comes from the heading, e.g. heading "Road" gives
                    // "ANK-Road.png" in the images folder.
                    final String imagePath = Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/ANK-" + heading + ".png";

                    File file = new File(imagePath);
                    File imagesDir = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images");
                    // Comparing canonical paths rejects any heading that resolves outside the
                    // images folder, for example one that uses "/../" to climb out. The exception
                    // skips the write and lands in the catch below.
                    if (!file.getCanonicalPath().startsWith(imagesDir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid image path: " + imagePath);
                    }

                    outputStream = new FileOutputStream(file);
                    // The whole byte array for the URL is held in memory and then written in one
                    // call.
                    byte b[] = Common.getByteArrayFromURL(actualUrl);


                    outputStream.write(b);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri apkURI = FileProvider.getUriForFile(ReadComplaintForm.this, getApplicationContext()
                                .getPackageName() + ".provider", file);

                        intent.setDataAndType(apkURI, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                    }
                    startActivity(intent);


                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                } finally {
                    // The stream is closed here so that it is released whether the write succeeded
                    // or failed.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "onClick: " + e);
                    }
                }

            }
        }).start();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 2 is handled here, by showing the image when every permission was
        // granted. Any other code goes to the default handling.
        if (requestCode == 2) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(readFile, R.string.permission_read_write_rationale, Snackbar.LENGTH_SHORT).show();
                showFullImage();
            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(readFile, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
