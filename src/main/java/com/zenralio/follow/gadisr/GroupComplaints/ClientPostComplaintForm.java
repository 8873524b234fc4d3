/*
 * Lets a signed-in user submit a complaint, or view one passed in as intent extras with the form
 * locked. A send tap checks location and connectivity, records the last known position, validates
 * the fields and builds a ChatModel holding a ComplaintModel. One of three upload tasks, chosen by
 * the attachment, then increments the shared counter under complaints_id, writes the complaint
 * under client_complaints and admin_complaints, notifies the group topic and shows the numbered
 * success dialog. Fields like mCameraFile, testByte, mapModel and mProgressDialog are set by
 * callbacks and read by those tasks. A separate chat path fans messages out to admin chat rooms.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.admin.GetAdminContactsVersion;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.NetworkConnectionUtil;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.common.UniqueID;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.FcmUtil;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.AssignedModel;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ClientModel;
import com.zenralio.follow.gadisr.model.ComplaintModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.MapModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.ProfileModel;
import com.zenralio.follow.gadisr.model.ProfileVisibilityModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.Util;
import com.zenralio.follow.gadisr.view.FcmProfileConfig;
import com.appodeal.ads.BannerView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity behind the complaint form. As a DataBaseChangeListener it is attached to the
 * DataBaseController in onCreate, but every change callback below only logs. As a LocationListener
 * it is registered for provider updates when send is tapped, and onLocationChanged keeps mapModel
 * current so the next complaint carries the newest position.
 */
public class ClientPostComplaintForm extends AppCompatActivity implements DataBaseChangeListener, LocationListener {

    private String TAG = ClientPostComplaintForm.class.getSimpleName();
    EditText pc_name = null, pc_location = null, pc_voterid = null;
    Spinner pc_spinner1 = null, pc_spinner2 = null,pc_category = null;
    EditText pc_heading = null, pc_details = null;
    TextView pc_nametxt, pc_locationtxt, pc_voteridtxt, pc_villagetxt, pc_mandaltxt, pc_categorytxt, pc_heddingtxt, pc_details_txt;
    TextView pc_reply_txt,pc_auto_reply_heading;
    ImageView pc_image;
    TextView pc_auto_reply_txt;
    MenuItem attachImg,complaintHistoryItem;
    /**
     * Refilled from the form on each send tap. Name, voter id and location are trimmed before the
     * empty check, while heading and details are taken as typed, so they are only rejected when
     * they are the empty string.
     */
    String pcname = null, pclocation = null, pcvotreid = null,pcvillage = null, pcmandal = null,pcheading = null, pcdetails = null;
    Button attachimage,pc_send;
    TextView complaintReplyEdit;
    /**
     * Holds the encoded bytes of the last picked image. The camera result stores a PNG of the
     * returned bitmap in testByte and the gallery result a 320x320 JPEG thumbnail;
     * SendingGalleryImageAsyncTask uploads testByte as it stands, not the file at
     * selectedImagePath.
     */
    ByteArrayOutputStream byteStream = null;
    public byte[] testByte = new byte[8192];
    /**
     * Set by a gallery result. A non-null value makes the send tap start
     * SendingGalleryImageAsyncTask, unless mCameraFile is also set, because the camera file is
     * checked first.
     */
    Uri selectedImageUri = null;
    public String selectedImagePath = null;
    /**
     * Storage instance used by both image upload tasks to resolve Util.URL_STORAGE_REFERENCE into
     * a bucket reference.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();
    DataBaseController db = null;
    Bitmap cameraBitmap;

    /**
     * Details of the chat receiver. recUserModel fills them from the local user table, and then
     * every getUserInfoFromFirebase callback overwrites all five, so with several admin contacts
     * requested in onCreate the last callback to arrive decides their values.
     */
    String receiverName = null, sendTo = null, receiver = null, receiverUid = null, receiverFirebaseToken = null, receiverProfile = null;
    /**
     * Local chat table name, set to "c" plus sendTo by sendMessageClientToAdmin; for own number
     * 555 the table is "c555".
     */
    String tableName = null;
    Bitmap finalBitmap = null, blurBitmap = null;
    /**
     * Buffers filled by SendImageDBAndServer: actualBytes is the saved image file, blurByte the
     * PNG of the masked image whose digest becomes fileSha1.
     */
    byte[] actualBytes = null, blurByte = null;

    File file = null;
    /**
     * Whether SendImageDBAndServer has an image file on disk to work from; true when a bitmap was
     * passed in, otherwise the result of saving the compressed image.
     */
    boolean result = false;
    public int mState = 0;

    public final String REFERENCE = "complaints";

    /**
     * These initializers run when the activity object is constructed, so it must only be created
     * while a user is signed in and that user has a photo URL; each line dereferences
     * getCurrentUser() and the photo Uri without a check.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();

    public UserModel userModel;

    AdView adViewOnline,adView2Offline;
    BannerView bannerView;
    InterstitialAd m_Interstitial;

    /**
     * Supplies the department list whose index of the DEPARTMENT extra selects the first spinner
     * entry in view mode.
     */
    ComplaintFormConfig complaintFormConfig = new ComplaintFormConfig();

    /**
     * Root node in the realtime database under which sendMessageToAdminFirebaseUser1 writes chat
     * messages, one child per room; onCreate sets it to "admin_chatroom".
     */
    String chatReference;

    //receive intent data
    String name, voterid, locationValue, phoneNumber, department, category, village, heading, details, actualUrl, reply, autoReplyMessage, autoReplyName, autoReplyPhNumber, uId,complaintId;

    ComplaintModel complaintModel;

    /**
     * Image source chooser built once by captureImageInitialization; shown by the attach menu item
     * when permissions are already granted and by onRequestPermissionsResult after they are
     * granted.
     */
    private AlertDialog dialog;

    /**
     * One progress dialog shared by all the tasks. Each upload task replaces it in onPreExecute,
     * SendingMessageAsyncTask only creates one when none exists, and the final Firebase callback,
     * the message task or onDestroy dismisses it.
     */
    public ProgressDialog mProgressDialog;

    String fileSha1, fileSize;
    /**
     * Pattern for image names. hh is the 12-hour field, so a time of 14:05:09 gives the suffix
     * "_020509", the same as 02:05:09 on that day.
     */
    private String format = "yyyy-MM-dd_hhmmss";

    /**
     * Points at the "complaints" node; every counter and complaint write in the upload tasks is a
     * child of this reference, so it must be set in onCreate before any send.
     */
    private DatabaseReference mFirebaseDatabaseReference;

    /**
     * Set only after the camera PNG has been written to disk. While non-null, the send tap uploads
     * this file ahead of any gallery selection.
     */
    File mCameraFile;

    String finalImagePath, blurUrl, groupName;

    LocationManager locationManager;
    Location location;
    String loc_lattitude;
    String loc_longitude;

    /**
     * departmentPosition is the index of the DEPARTMENT extra in the department list, and
     * isDepartmentEnabled records that the first spinner was locked to it.
     */
    int departmentPosition = 0;
    Boolean isDepartmentEnabled = false;

    /**
     * Latest position as latitude and longitude strings, replaced on each onLocationChanged; it is
     * attached to a chat only when its latitude is non-null.
     */
    MapModel mapModel;

    /**
     * Stream shared with the showFullImage thread so its finally block can close whatever that
     * thread opened.
     */
    FileOutputStream outputStream = null;

    /**
     * fcmProfileConfig reports which profile fields are visible; fcmUtil fetches the region lists
     * that fill both spinners.
     */
    FcmProfileConfig fcmProfileConfig = new FcmProfileConfig();
    FcmUtil fcmUtil = new FcmUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for database change callbacks. The same controller later
        // supplies the own phone number, admin contacts, settings and the local chat and user
        // tables.
        db = DataBaseController.getInstance(this);
        if (db != null) {
            db.attach(this);
        }


        //getting sent value through intent
        name = getIntent().getStringExtra("NAME");
        // These extras are present when the form opens an existing complaint. A non-null NAME
        // switches the screen to view mode further down, filling and locking the fields and hiding
        // send.
        voterid =  getIntent().getStringExtra("VOTER_ID");
        locationValue = getIntent().getStringExtra("LOCATION");
        phoneNumber = getIntent().getStringExtra("PH_NUMBER");
        department = getIntent().getStringExtra("DEPARTMENT");
        category = getIntent().getStringExtra("CATEGORY");
        village = getIntent().getStringExtra("VILLAGE");
        heading = getIntent().getStringExtra("HEADING");
        details = getIntent().getStringExtra("DETAILS");
        actualUrl = getIntent().getStringExtra("FILE_ACTUAL_URL");
        reply = getIntent().getStringExtra("REPLY");
        autoReplyMessage = getIntent().getStringExtra("AUTO_REPLY_MESSAGE");
        autoReplyName = getIntent().getStringExtra("AUTO_REPLY_NAME");
        autoReplyPhNumber = getIntent().getStringExtra("AUTO_REPLY_PHNUMBER");
        complaintId = getIntent().getStringExtra("COMPLAINT_ID");

        // GetAdminContactsVersion runs on the AsyncTask thread pool and onCreate does not wait for
        // it, so the admin contact list read a few lines below is whatever db holds at that
        // moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GetAdminContactsVersion(ClientPostComplaintForm.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }).start();

        uId =  getIntent().getStringExtra("uId");

        // sendTo is the user's own phone number. It keys the local chat table ("c" + number), the
        // user-table lookup (number + "@" + Config.serviceName) and the chat room in
        // sendMessageToAdminFirebaseUser1.
        sendTo = db.getMyPhNUmber();
        chatReference = "admin_chatroom";

        // chatReference was set on the line above, so this block runs on every create. Each admin
        // contact's details are fetched only while connected, and each callback overwrites the
        // receiver fields and caches the user locally.
        if (chatReference.equals("admin_chatroom")) {
            List<Contact> contact = db.getAllAdminContacts();
            for (Contact contact1 :
                    contact) {
                Log.d(TAG, "onCreate: AdminContact Number::" +contact1.getPhoneNumber());
                if (AlipApplication.isConnected()) {
                    getUserInfoFromFirebase(contact1.getPhoneNumber());
                }
            }

        }
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_client_post_complaint_form);
        setTitle("Post Complaint ");

        //using in MenuItem attachImg
        captureImageInitialization();

        // pc_spinner1 holds the first region level and pc_spinner2 the second; which levels they
        // are depends on Config.profileDetailsLevel, and spinner2 is refilled each time spinner1
        // changes.
        pc_name = (EditText) findViewById(R.id.ID_pc_nameedit);
        pc_voterid = (EditText) findViewById(R.id.ID_pc_voteridedit);
        pc_location = (EditText) findViewById(R.id.ID_pc_locationedit);
        pc_spinner2 = (Spinner) findViewById(R.id.ID_pc_villageedit);
        pc_spinner1 = (Spinner) findViewById(R.id.ID_pc_mandeledit);
        pc_category = (Spinner) findViewById(R.id.ID_pc_category_spinner);
        pc_heading = (EditText) findViewById(R.id.ID_pc_headingedit);
        pc_details = (EditText) findViewById(R.id.ID_pc_detailsedit);
        pc_image = (ImageView) findViewById(R.id.ID_pc_imageview);
        pc_send = (Button) findViewById(R.id.id_pc_send);

        complaintReplyEdit = (TextView) findViewById(R.id.ID_CLIENT_COMPLAINT_REPLY_EDIT);
        complaintReplyEdit.setVisibility(View.GONE);

        pc_auto_reply_txt = (TextView) findViewById(R.id.ID_CLIENT_COMPLAINT_AUTO_REPLY);
        pc_auto_reply_txt.setVisibility(View.GONE);


        // Image, category and voter id start hidden; the image reappears for an attached URL or a
        // picked picture, while voter id stays hidden but is still checked on send.
        pc_image.setVisibility(View.GONE);
        pc_category.setVisibility(View.GONE);
        pc_voterid.setVisibility(View.GONE);

        pc_nametxt = (TextView) findViewById(R.id.ID_pc_name);
        // Html.fromHtml renders the font tag, so the trailing asterisk shows in red; the escaped
        // characters in parentheses are shown as they stand.
        pc_nametxt.setText(Html.fromHtml("Name (\u0c2a\u0c47\u0c30\u0c41): <font color='red'>*</font>"));

        pc_locationtxt = (TextView) findViewById(R.id.ID_pc_location);
        pc_locationtxt.setText(Html.fromHtml("Landmark (\u0c2e\u0c46\u0c56\u0c32\u0c41\u0c30\u0c3e\u0c2f\u0c3f): <font color='red'>*</font>"));

        pc_voteridtxt = (TextView) findViewById(R.id.ID_pc_voterid);
        pc_voteridtxt.setText(Html.fromHtml("Voter ID: <font color='red'>*</font>"));

        pc_villagetxt = (TextView) findViewById(R.id.ID_pc_village);
        pc_villagetxt.setText(Html.fromHtml(" Village (\u0c17\u0c4d\u0c30\u0c3e\u0c2e\u0c02): <font color='red'>*</font>"));

        pc_mandaltxt = (TextView) findViewById(R.id.ID_pc_mandel);
        pc_mandaltxt.setText(Html.fromHtml(" Mandal (\u0c2e\u0c02\u0c21\u0c32\u0c4d): <font color='red'>*</font>"));

        pc_categorytxt = (TextView) findViewById(R.id.ID_pc_category);
        pc_categorytxt.setText(Html.fromHtml(" Category (\u0c35\u0c30\u0c4d\u0c17\u0c02): <font color='red'>*</font>"));

        pc_heddingtxt = (TextView) findViewById(R.id.ID_pc_heading);
        pc_heddingtxt.setText(Html.fromHtml(" Heading (\u0c36\u0c40\u0c30\u0c4d\u0c37\u0c3f\u0c15): <font color='red'>*</font>"));

        pc_details_txt = (TextView) findViewById(R.id.ID_pc_details);
        pc_details_txt.setText(Html.fromHtml(" Details (\u0c35\u0c3f\u0c35\u0c30\u0c3e\u0c32\u0c41): <font color='red'>*</font>"));

        pc_reply_txt = (TextView) findViewById(R.id.ID_pc_reply);
        // Both reply headings start hidden and are only shown when the REPLY or AUTO_REPLY_MESSAGE
        // extra is present.
        pc_reply_txt.setText(Html.fromHtml("Received Reply (\u0c2a\u0c4d\u0c30\u0c24\u0c4d\u0c2f\u0c41\u0c24\u0c4d\u0c24\u0c30\u0c02 \u0c05\u0c02\u0c26\u0c41\u0c15\u0c41\u0c02\u0c26\u0c3f): "));
        pc_reply_txt.setVisibility(View.GONE);

        pc_auto_reply_heading = (TextView) findViewById(R.id.ID_pc_auto_reply);
        pc_auto_reply_heading.setText(Html.fromHtml("Received Reply (\u0c2a\u0c4d\u0c30\u0c24\u0c4d\u0c2f\u0c41\u0c24\u0c4d\u0c24\u0c30\u0c02 \u0c05\u0c02\u0c26\u0c41\u0c15\u0c41\u0c02\u0c26\u0c3f): "));
        pc_auto_reply_heading.setVisibility(View.GONE);

        pc_categorytxt.setVisibility(View.GONE);
        pc_voteridtxt.setVisibility(View.GONE);

        // Assigned before any send can happen; the upload tasks build the counter and complaint
        // paths from this reference.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child("complaints");

        //get profile visibility
        fcmProfileConfig.getProfileVisiblity(new FcmProfileConfig.GetProfileDetailsVisibility() {
            @Override
            public void onCallback(ProfileVisibilityModel profileDetailsVisibilityModel) {
                if (!profileDetailsVisibilityModel.getVoterIdVisibleInProfile().equals("true")) {
                    pc_voteridtxt.setVisibility(View.GONE);
                    pc_voterid.setVisibility(View.GONE);
                }
                else {
                    pc_voteridtxt.setVisibility(View.GONE);
                    pc_voterid.setVisibility(View.GONE);
                }
            }
        });

        // A persistent listener on users/<own number>, so it fires now and again on every later
        // change, refilling the voter id from profile_data. The voter id field is hidden yet must
        // be non-empty to send, so this listener or a VOTER_ID extra is what lets a send pass.
        FirebaseDatabase.getInstance().getReference().child("users/"+db.getMyPhNUmber()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    ProfileModel profileModel = dataSnapshot.child("profile_data").getValue(ProfileModel.class);
                    if (profileModel != null && profileModel.getVoterId() != null) {
                        pc_voterid.setText(profileModel.getVoterId());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        //set spinner adapters based on the profile details level
        if(Config.profileDetailsLevel.equals("state")) {
            // The level decides the pair of lists: state gives districts then constituencies,
            // district gives constituencies then mandals, constituency gives mandals then
            // villages. Any other value leaves both spinners without an adapter.
            statemethod();
        }else if(Config.profileDetailsLevel.equals("district")) {
            districtmethod();
        }else if(Config.profileDetailsLevel.equals("constituency")) {
            constituencymethod();

        }

        //add onTextChangeListener to pc_name
        pc_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher flags its field as soon as the trimmed text becomes empty and
                // clears the flag on any non-blank text. The flags are only visual; the send tap
                // repeats the checks itself.
                if(s.toString().trim().length() > 0) {
                    pc_name.setError(null);
                }
                else {
                    pc_name.setError("Name cannot be blank");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //add onTextChangeListener to pc_heading
        pc_heading.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().length() > 0) {
                    pc_heading.setError(null);
                }
                else {
                    pc_heading.setError("Heading cannot be blank");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //add onTextChangeListener to pc_voterid
        pc_voterid.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().length() > 0) {
                    pc_voterid.setError(null);
                }
                else {
                    pc_voterid.setError("VoterID cannot be blank");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //add onTextChangeListener to pc_details
        pc_details.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().length() > 0) {
                    pc_details.setError(null);
                }
                else {
                    pc_details.setError("Details cannot be blank");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Builds userModel, which every ChatModel made here carries. finish() only schedules the
        // close, so onCreate keeps running even when no user email is found.
        verifyUserLogedInOrNot();
        recUserModel();

        // View mode: the name field is locked and send is hidden, and onCreateOptionsMenu hides
        // the attach and history items on the same condition.
        if (name != null) {
            pc_name.setText(name);
            pc_name.setEnabled(false);
            pc_send.setVisibility(View.GONE);
        }

        if (voterid != null) {
            pc_voterid.setText(voterid);
            pc_voterid.setEnabled(false);
        }

        if (locationValue != null) {
            pc_location.setText(locationValue);
        }

        if (heading != null) {
            pc_heading.setText(heading);
            pc_heading.setEnabled(false);
        }

        if (details != null) {
            pc_details.setText(details);
            pc_details.setEnabled(false);
        }

        // indexOf gives -1 when the extra is not in the department list; the first spinner is then
        // disabled whatever it shows.
        if (department != null) {
            departmentPosition = complaintFormConfig.getDepartmentList().indexOf(department);
            pc_spinner1.setSelection(departmentPosition);
            pc_spinner1.setEnabled(false);
            isDepartmentEnabled = true;
        }

        //loading file image using an Image library - Glide
        Log.d(TAG, "onCreate: actualUrl-- " +actualUrl);
        // An attached image URL is loaded into the preview through Glide with the application
        // context, and tapping the preview fetches the full image.
        if (actualUrl != null) {
            pc_image.setVisibility(View.VISIBLE);
            Glide.with(this.getApplicationContext()).load(actualUrl).fitCenter().into(pc_image);
            Log.d(TAG, "onCreate: pc_image- 1 ");

            //on pc_imageVeiw click, opens a file in local phone storage
            pc_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Check Permission to read and write from external storage
                    if (Config.checkPermission(ClientPostComplaintForm.this)) {
                        // When Config.checkPermission returns true, a read/write permission
                        // request is made with pc_image as the anchor view; only the false branch
                        // downloads and opens the image.
                        Config.requestReadWritePermission1(ClientPostComplaintForm.this, pc_image);
                    }
                    else {
                        showFullImage();
                    }
                }
            });
        }
        else {
            pc_image.setVisibility(View.GONE);
        }

        //if condition to check reply text
        if (reply != null) {
            // The reply label and the reply text are shown together, and only when the REPLY extra
            // was passed.
            pc_reply_txt.setVisibility(View.VISIBLE);
            complaintReplyEdit.setVisibility(View.VISIBLE);

            //set text to complaitnReplyEdit textView
            complaintReplyEdit.setText(reply);
        }

        //if condition to check autoreply message
        if (autoReplyMessage != null) {
            // For message M, id C7, name N and number P the text reads "M", a blank line, then
            // "Complaint number : C7", "Assigned to : N" and "Phone number : P" on separate lines.
            pc_auto_reply_heading.setVisibility(View.VISIBLE);
            pc_auto_reply_txt.setVisibility(View.VISIBLE);


            //set autoreplymessage, complaint number, assigned to and phone number
            pc_auto_reply_txt.setText(autoReplyMessage + "\n\n" + "Complaint number : "+complaintId + "\nAssigned to : " +autoReplyName +"\nPhone number : "+autoReplyPhNumber);
        }

        // The send flow runs in a fixed order: location services on, location permission, current
        // position, network, field validation, then the upload task. Failing any step before
        // validation shows a prompt and sends nothing, so the user must tap again.
        pc_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isLocationServiceEnabled is true when GPS or network location is on. Otherwise a
                // dialog offers the location settings screen, and no complaint is built on this
                // tap.
                if (!isLocationServiceEnabled()) {
                    Log.d(TAG, "onClick: location is not enabled");

                    //show dialog to user to turn on location
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ClientPostComplaintForm.this);
                    builder.setTitle("Enable Location");
                    builder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                    builder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                            startActivity(myIntent);
                        }
                    });
                    android.support.v7.app.AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                else {
                    //verify if the app has location permissions from device settings
                    if (Config.checkPermissionForLocation(ClientPostComplaintForm.this)) {
                        //Permissions are not available
                        //Ask user to give permissions
                        Config.requestLocationPermission(ClientPostComplaintForm.this, pc_send);
                    }
                    else {
                        // Finds the position before the form is read, so mapModel can be attached
                        // to this complaint. Any exception in this block is logged and the send
                        // carries on with whatever mapModel already held.
                        try {
                            // Get the location manager
                            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            Boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            Boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                            // With neither provider enabled no update is requested and mapModel
                            // keeps its earlier value, possibly null.
                            if(!(isGpsEnabled ||isNetworkEnabled)){
                            }
                            else{
                                if (isNetworkEnabled) {
                                    // This return leaves the whole click handler, so without fine
                                    // or coarse permission nothing is sent on this tap.
                                    if (ActivityCompat.checkSelfPermission(ClientPostComplaintForm.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ClientPostComplaintForm.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    else {
                                        // Requests network updates every 20000 ms with no minimum
                                        // distance, delivered to onLocationChanged. Updates arrive
                                        // later, so the last known fix is read straight away to
                                        // give this send a position.
                                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 0, ClientPostComplaintForm.this);
                                        Log.d("Network", "Network");
                                        if (locationManager != null) {
                                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                            // A null last known location makes onLocationChanged
                                            // throw on getLatitude; the catch below logs it and
                                            // the GPS step is skipped.
                                            onLocationChanged(location);

                                        }
                                    }
                                }

                                // GPS is only asked when the network step left location null, so a
                                // network fix takes precedence.
                                if (isGpsEnabled) {
                                    if (location == null) {
                                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 0, ClientPostComplaintForm.this);
                                        Log.d("GPS Enabled", "GPS Enabled");
                                        if (locationManager != null) {
                                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                            onLocationChanged(location);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e){
                            android.util.Log.d(TAG, "onCreate:10 " +e.getMessage());

                            e.printStackTrace();
                        }

                        // True when a WIFI or MOBILE network reports connected; otherwise the user
                        // gets both the no-internet dialog and a toast.
                        if (checkNetworkConnection()) {

                            //retrieve edit texts inputs as strings
                            pcname = pc_name.getText().toString().trim();
                            pcvotreid = pc_voterid.getText().toString().trim();
                            pclocation = pc_location.getText().toString().trim();
                            pcheading = pc_heading.getText().toString();
                            pcdetails = pc_details.getText().toString();

                            // Only the first empty field in the order name, location, voter id,
                            // heading, details gets an error, and nothing is built or sent.
                            if (pcname.isEmpty()) {
                                pc_name.setError("Name cannot be blank");
                            }
                            else if (pclocation.isEmpty()) {
                                pc_location.setError("Location cannot be blank");
                            }
                            else if (pcvotreid.isEmpty()) {
                                pc_voterid.setError("VoterID cannot be blank");
                            }
                            else if (pcheading.isEmpty()) {
                                pc_heading.setError("Heading cannot be blank");
                            }
                            else if (pcdetails.isEmpty()) {
                                pc_details.setError("Details cannot be blank");
                            }
                            else {

                                // The model reads the views again, so name, voter id and location
                                // are stored untrimmed even though the checks above used trimmed
                                // copies.
                                complaintModel = new ComplaintModel();

                                // The timestamp argument is the current time in milliseconds as a
                                // string; the Firebase chat writes use the model's timestamp as
                                // their child key.
                                ChatModel chatModel = new ChatModel(userModel, "Complaint", "" + Calendar.getInstance().getTime().getTime());

                                complaintModel.setName(pc_name.getText().toString());

                                complaintModel.setVoterId(pc_voterid.getText().toString());
                                complaintModel.setLocation(pc_location.getText().toString());
                                // Spinner1's item always goes to setMandal and spinner2's to
                                // setVillage, so at state level mandal holds the district and
                                // village the constituency.
                                complaintModel.setVillage(pc_spinner2.getSelectedItem().toString());
                                complaintModel.setMandal(pc_spinner1.getSelectedItem().toString());
                                complaintModel.setHeading(pc_heading.getText().toString());
                                complaintModel.setDetails(pc_details.getText().toString());

                                chatModel.setComplaintModel(complaintModel);

                                if (mapModel != null && mapModel.getLatitude() != null) {
                                    Log.d(TAG, "sendMessage: mapModel::getLatitude::" +mapModel.getLatitude());
                                    chatModel.setMapModel(mapModel);
                                }

                                // "Other" is used alone; any other choice joins both spinners,
                                // e.g. "North.A" and "Ward 3" give "North.A-Ward 3". Realtime
                                // Database keys may not contain '.', so dots are removed, giving
                                // "NorthA-Ward 3", the admin_complaints child and, stripped
                                // further, the topic name.
                                if (pc_spinner1.getSelectedItem().toString().equals("Other")) {
                                    groupName = pc_spinner1.getSelectedItem().toString();
                                }
                                else {
                                    groupName = pc_spinner1.getSelectedItem().toString()+"-"+pc_spinner2.getSelectedItem().toString();
                                }
                                groupName = groupName.replace(".", "");

                                // Attachment precedence: a saved camera file wins over a gallery
                                // Uri, and with neither the complaint is uploaded without an
                                // image. Both image tasks are started from a post to the main
                                // thread's queue.
                                if (mCameraFile != null) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new SendingCameraImageAsyncTask(mCameraFile, chatModel, groupName).execute();
                                        }
                                    });
                                }
                                else if (selectedImageUri != null) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new SendingGalleryImageAsyncTask(selectedImageUri, chatModel, groupName).execute();
                                        }
                                    });
                                }
                                else{
                                    // No image: the counter, both complaint writes and the topic
                                    // notification run without a storage upload.
                                    new UploadComplaintToFcm(chatModel, groupName).execute();
                                }
                            }
                        } else {
                            NetworkConnectionUtil.showNoInternetAvailableErrorDialog(ClientPostComplaintForm.this);
                            Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        });
    }

    /**
     * A null email closes the form; otherwise userModel is built from the sender fields read at
     * construction.
     */
    private void verifyUserLogedInOrNot() {
        if (senderEmail == null) {
            finish();
        }else{
            userModel = new UserModel(senderDisplayName, senderEmail, senderPhotoUrl, senderUid);
        }
    }

    /**
     * Stamps the chat with the date, status "0" and a new unique id, and forwards it only when the
     * own number is known; the same id also keys the quick chat entry.
     */
    private void sendMessage(final ChatModel chatModel) {
        String unique_userId = UniqueID.demo();
        chatModel.setChatDate(Config.getDate());
        chatModel.setStatus("0");
        chatModel.setId(unique_userId);

        if (sendTo != null) {
            Log.d(TAG, "sendMessage: client to admin1: tableName::model" +tableName + "::" +chatModel);
            sendMessageClientToAdmin(chatModel, unique_userId);
            Log.d(TAG, "sendMessage: client to admin2: ");
        }
    }

    /**
     * Stores the message in the local table first, then attaches a ClientModel built from the
     * receiver fields and hands the chat to SendingMessageAsyncTask for the Firebase fan-out.
     */
    public void sendMessageClientToAdmin(ChatModel chatModel, String unique_userId) {
        tableName = "c" + sendTo;
        if (mapModel != null && mapModel.getLatitude() != null) {
            Log.d(TAG, "sendMessage: mapModel::getLatitude::" +mapModel.getLatitude() + ", " +receiver);
            chatModel.setMapModel(mapModel);
        }

        // The table is created when missing before the insert, which needs it to exist.
        db.checkWhetherTablePresentOrNot(tableName);
        db.addMessageIntoChatTable(chatModel, tableName, true);

        ClientModel clientModel = new ClientModel();
        clientModel.setName(receiverName);
        clientModel.setEmail(receiver);
        clientModel.setUid(receiverUid);
        clientModel.setPhoto_profile(receiverProfile);

        chatModel.setClientModel(clientModel);

        Log.d(TAG, "sendMessage: ClientModel::" +chatModel +", " +receiver);

        // executeOnExecutor on the thread pool lets this task run alongside other AsyncTasks
        // instead of queueing behind them on the serial executor.
        SendingMessageAsyncTask sendingMessageAsyncTask = new SendingMessageAsyncTask(chatModel);
        sendingMessageAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //updating the complaint quick chat list on the main thread
        final QuickChat quickChat = new QuickChat();
        // The quick chat entry reuses the message's unique id and takes the complaint heading as
        // its name; the update is posted to the main looper.
        quickChat.setUnique_userID(unique_userId);
        quickChat.setNumber(db.getMyPhNUmber());
        quickChat.setIs_schedule(false);
        Log.d(TAG, "onClick: Config.timeForQuickChat() " +Config.timeForQuickChat1());
        quickChat.setTime1(Config.timeForQuickChat1());
        quickChat.setName(chatModel.getComplaintModel().getHeading());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.updateComplaintQuickChat(quickChat);
            }
        });

    }

    /**
     * Shows a rationale snackbar on pc_name when any of the three permissions needs one,
     * requesting only after OK; otherwise it requests at once. Request code 2 must match
     * onRequestPermissionsResult.
     */
    private void requestReadWritePermission() {
        if ((ActivityCompat.shouldShowRequestPermissionRationale(ClientPostComplaintForm.this, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                || ActivityCompat.shouldShowRequestPermissionRationale(ClientPostComplaintForm.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(ClientPostComplaintForm.this, Manifest.permission.CAMERA)) {
            if (pc_name != null) {
                Snackbar.make(pc_name, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(ClientPostComplaintForm.this, Utils.PERMISSIONS_READWRITE,
                                        2);
                            }
                        })
                        .show();
            }
        }
        else {
            ActivityCompat.requestPermissions(ClientPostComplaintForm.this, Utils.PERMISSIONS_READWRITE,
                    2);
        }

    }

    /**
     * Code 2 means the image permissions: if every result is granted the snackbar shows and the
     * source chooser opens; a denial only shows a snackbar. Other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        if (requestCode == 2) {
            // Request for read/write and camera permissions.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Permissions granted, show the image source dialog.
                Snackbar.make(pc_name, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_SHORT).show();

                 dialog.show();

            } else {
                // Permission request was denied.
                Snackbar.make(pc_name, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the two-item source chooser once and keeps it in dialog. Item 0 starts a camera
     * capture with request code 100 and item 1 a gallery pick with 200, and onActivityResult
     * switches on those codes.
     */
    private void captureImageInitialization() {
        final String[] type = new String[]{"Take from camera", "Select from gallery"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClientPostComplaintForm.this, android.R.layout.select_dialog_item, type);
        AlertDialog.Builder builder = new AlertDialog.Builder(ClientPostComplaintForm.this);

        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // No EXTRA_OUTPUT is given, so the camera app returns a small bitmap in the "data"
                // extra, which onActivityResult reads. Only the pre-Lollipop branch catches a
                // missing camera app.
                if (item == 0) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Intent takeProfilePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takeProfilePicture, 100);

                    }
                    else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(takePictureIntent, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " +e);
                        }
                    }
                }
                else if (item == 1) {
                    // Both SDK branches build the same ACTION_PICK chooser for any image type;
                    // only the chooser title differs.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent, "Select Image"), 200);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent, "Complete action using"), 200);

                    }
                }

            }
        });

        dialog = builder.create();
    }

    /**
     * Both items are looked up once here; in view mode (NAME extra present) attach and history are
     * hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.post_complaint_menu, menu);
        attachImg = menu.findItem(R.id.ID_attach_image);
        complaintHistoryItem = menu.findItem(R.id.ID_complaint_history);
        if (name != null) {
            attachImg.setVisible(false);
            complaintHistoryItem.setVisible(false);
        }
        else {
            attachImg.setVisible(true);
            complaintHistoryItem.setVisible(true);
        }

        // The chooser opens at once only when read, write and camera permission are all granted;
        // otherwise requestReadWritePermission asks and onRequestPermissionsResult opens it.
        // Returning false leaves the click unconsumed.
        attachImg.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (ActivityCompat.checkSelfPermission(ClientPostComplaintForm.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ClientPostComplaintForm.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(ClientPostComplaintForm.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Permissions are available, show the image source dialog

                    dialog.show();

                }
                else
                {
                    // Permissions are missing, request them
                    requestReadWritePermission();
                }
                return false;
            }
        });

        complaintHistoryItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the complaint history screen on top of this form, which stays open.
                Intent intent = new Intent(ClientPostComplaintForm.this, ClientComplaintHistory.class);
                startActivity(intent);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled capture or pick keeps the earlier image
        // state.
        if (resultCode == RESULT_OK) {
            byte[] bytes;
            switch (requestCode) {
                case 100:
                    // The camera result carries only the small thumbnail bitmap in extras, not a
                    // full-size file.
                    cameraBitmap = (Bitmap) data.getExtras().get("data");
                    ThumbnailUtils.extractThumbnail(cameraBitmap, 320, 320);
                    byteStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect; these bytes replace
                    // testByte and the bitmap becomes the preview.
                    cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                    bytes = byteStream.toByteArray();
                    testByte = bytes;
                    if (cameraBitmap != null) {
                        pc_image.setVisibility(View.VISIBLE);
                        pc_image.setImageBitmap(cameraBitmap);
                    }
                    else {
                        pc_image.setVisibility(View.GONE);
                    }

                    // The bitmap is encoded again to save it under images/sent, named from the
                    // default date-time format with ':' replaced by '-', e.g. a time 3:04:05 PM
                    // becomes "3-04-05 PM" in the name.
                    ByteArrayOutputStream bytesNew = new ByteArrayOutputStream();
                    FileOutputStream fos = null;
                    Boolean isWritingSuccessful = false;
                    if (cameraBitmap != null) {
                        cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytesNew);
                        Boolean bool = false;
                        String file_sent_image_name = DateFormat.getDateTimeInstance()
                                .format(new Date()).replace(":", "-");
                        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                        // have the object build the directory structure, if needed.
                        if (!wallpaperDirectory.exists()) {
                            // mkdirs creates every missing parent folder, which the
                            // FileOutputStream below needs.
                            wallpaperDirectory.mkdirs();
                        }
                        File file_sent = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "images/sent/img-" + file_sent_image_name + ".png");
                        try {
                            fos = new FileOutputStream(file_sent);
                            fos.write(bytesNew.toByteArray());
                            fos.flush();
                            fos.close();
                            isWritingSuccessful = true;
                        } catch (IOException e) {
                            Log.d(TAG, "onActivityResult: " + e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    Log.d(TAG, "onActivityResult: " +e);
                                }
                            }

                        }
                        // mCameraFile is only replaced after a complete write; a failed write
                        // keeps the previous value, which may be null.
                        if (isWritingSuccessful) {
                            mCameraFile = file_sent;
                        }
                    }
                    break;
                case 200: {
                    try {
                        // The file path comes from the MediaStore DATA column; when that gives
                        // null, getImagePathFromInputStreamUri copies the content to a temporary
                        // file and returns its path.
                        selectedImageUri = data.getData();
                        selectedImagePath = getPath(selectedImageUri);
                        if (selectedImageUri != null) {
                            selectedImagePath = getPath(selectedImageUri);
                            if (selectedImagePath == null) {
                                selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                            }
                        }
                        else {
                            Log.d(TAG, "onActivityResult: selectedImageUri is NULL");
                        }
                        // The image is compressed from its path, cut to a centred 320x320
                        // thumbnail and stored as JPEG in testByte, so the gallery upload sends
                        // the thumbnail, not the original.
                        Bitmap thumb = MediaDependencies.compressImage(selectedImagePath);
                        thumb = ThumbnailUtils.extractThumbnail(thumb, 320, 320);
                        byteStream = new ByteArrayOutputStream();
                        thumb.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                        bytes = byteStream.toByteArray();
                        testByte = bytes;
                        if (testByte != null) {
                            pc_image.setVisibility(View.VISIBLE);
                            pc_image.setImageBitmap(thumb);
                        } else {
                            pc_image.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "doInBackground: " +e);
                    }
                }
                    break;
            }
        }
    }


    /**
     * Copies content behind a Uri with an authority to a temporary file and returns that file's
     * path; it returns null when there is no authority or opening the stream fails.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        String filepath = null;
        String authority = uri.getAuthority();
        if (authority != null) {
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(inputStream);
                if (file != null) {
                    filepath = file.getPath();
                }
            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: " +e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "getImagePathFromInputStreamUri: " +e);
                }
            }
        }
        return filepath;
    }

    /**
     * Copies the stream in 8 KiB chunks. The target file is returned even when the copy fails
     * partway, so the caller may get a partial file.
     */
    private File createTemporalFileFrom(InputStream inputStream) {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];
            targetFile = createTemporalFile();
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(targetFile);
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            }
            catch (Exception e) {
                Log.d(TAG, "createTemporalFileFrom: " +e);
            }
            finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "createTemporalFileFrom: " +e);
                }
            }
        }
        return targetFile;
    }

    /**
     * The name is fixed, so each gallery pick that needs a copy overwrites the previous
     * tempFile.jpg in the external cache folder.
     */
    private File createTemporalFile() {
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }

    //getting image's local path
    public String getPath(Uri contentUri) {
        // Reads the DATA column from the first row of the content query; without a cursor the
        // result is null.
        String filePath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if(cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(proj[0]);
            String path = cursor.getString(column_index);
            filePath = path;
            cursor.close();
        }
        return filePath;
    }

    /**
     * Reads the receiver from the local user table keyed by the own number plus "@" plus
     * Config.serviceName, then starts a Firebase refresh of the own number. The lookup result is
     * used without a null check.
     */
    public void recUserModel() {
        UserModel model = db.getUserModelFromUserTable(sendTo + "@" + Config.serviceName);
        receiverName = model.getName();
        receiver = model.getEmail();
        receiverUid = model.getUid();
        receiverFirebaseToken = model.getFirebaseToken();
        receiverProfile = model.getPhoto_profile();

        try {
            getUserInfoFromFirebase(db.getMyPhNUmber());
        } catch (Exception e) {
            Log.d(TAG, "onCreate: exception- 2" +e);
        }
    }

    /**
     * One read of users/<phone>/details. On data it overwrites all receiver fields and caches the
     * user in the local table; the callback runs after this method returns, so callers see the old
     * values until then.
     */
    public void getUserInfoFromFirebase(String phNumber) {
        //get user details from Firebase
        Log.d(TAG, "getAllUsersFromFirebase: number::" +phNumber);
        FirebaseDatabase.getInstance().getReference()
        .child("users")
        .child(phNumber)
        .child("details")
        .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null) {
                            UserModel user = dataSnapshot.getValue(UserModel.class);
                            Log.d(TAG, "onDataChange: User Info::" +user.getEmail() +"::"
                                    +user.getFirebaseToken() +"\n disPlayName::" +user.getName());
                            receiverName = user.getName();
                            receiver = user.getEmail();
                            receiverUid = user.getUid();
                            receiverFirebaseToken = user.getFirebaseToken();
                            receiverProfile = user.getPhoto_profile();
                            db.addUserIntoUserTable(user);
                    }
                }
                catch (Exception e) {
                    Log.d(TAG, "onDataChange: Exception Expected - Needto solve 2" +e);
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: Error " +databaseError.getMessage());
            }
        });

    }

    /**
     * Required by DataBaseChangeListener; every callback in this group only logs.
     */
    @Override
    public void onMessageAdded(String filepath) {
        Log.d(TAG, "onMessageAdded: ");
    }

    @Override
    public void onClearChat(String chatType) {
        Log.d(TAG, "onClearChat: ");
    }

    @Override
    public void onQuickChatUpdated() {
        Log.d(TAG, "onQuickChatUpdated: ");
    }

    @Override
    public void onMessageStatusUpdated(String id, String status, String senderPosition) {
        Log.d(TAG, "onMessageStatusUpdated: ");
    }

    @Override
    public void onFileStatusUpdated(String status, int downloadPercent, String senderPosition) {
        Log.d(TAG, "onFileStatusUpdated: ");
    }

    @Override
    public void onFilePathUpdated(String path, String id) {
        Log.d(TAG, "onFilePathUpdated: ");
    }

    @Override
    public void onMessageDeleted(String chatType, String chatStatus) {
        Log.d(TAG, "onMessageDeleted: ");
    }

    @Override
    public void onLastSeenTimerExpired() {
        Log.d(TAG, "onLastSeenTimerExpired: ");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Coordinates become strings by concatenation, e.g. 12.5 and 77.25 give "12.5" and
        // "77.25". A null location throws here.
        mapModel = new MapModel(location.getLatitude()+"",location.getLongitude()+"");
        Log.d(TAG, "onLocationChanged: " +mapModel.getLatitude() +"::" +mapModel.getLongitude());
    }

    /**
     * The remaining LocationListener callbacks only log; provider changes do not stop the updates
     * requested in the send handler.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "onStatusChanged: ");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled: ");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled: ");
    }


    /**
     * Background task for the chat path: it takes a snapshot of admin contacts when constructed,
     * shows the progress dialog only when none is open, fans the message out in doInBackground,
     * then dismisses the dialog and closes the form.
     */
    public class SendingMessageAsyncTask extends AsyncTask<Void, Void, Void> {

        ChatModel mModel;
        List<Contact> contact;

        public SendingMessageAsyncTask(ChatModel chatModel) {
            this.mModel = chatModel;
            // Runs on the constructing thread, so the contact list is fixed before doInBackground
            // starts.
            this.contact =  db.getAllAdminContacts();
            Log.d(TAG, "SendingMessageAsyncTask: contact-- " +contact.size());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute:1 ");

            if (mProgressDialog != null) {
                Log.d(TAG, "onPreExecute:2 ");
            }
            else {
                try {
                    mProgressDialog = new ProgressDialog(ClientPostComplaintForm.this);
                    mProgressDialog.setMessage("Please wait...");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.show();
                } catch (Exception e) {
                    Log.d(TAG, "onPreExecute: Exception-- " +e.getMessage());
                }
            }
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try{
                Log.d(TAG, "doInBackground:mModel " +mModel);
                        // The fan-out sleeps one second per contact, so it must run off the main
                        // thread; exceptions from it are logged and end the loop.
                        sendMessageToAdminFirebaseUser1(ClientPostComplaintForm.this, mModel, receiverFirebaseToken, contact);

            } catch (Exception e){
                Log.d(TAG, "onActivityResult: " +e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");

            // dismiss the progress dialog
            try {
                if(mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                else{

                }
            } catch (Exception e) {
                Log.d(TAG, "onPostExecute: Exception-- " +e);
            }


            // The form closes after the loop returns whether it succeeded or not, because
            // doInBackground swallows its exceptions.
            finish();
        }

    }

    /**
     * Saves an image message in the local chat table together with a pending entry and a quick
     * chat update. With a bitmap it uses the given path as it is; with only a path it compresses
     * the image and saves a PNG copy first.
     */
    public class SendImageDBAndServer extends AsyncTask<Void, Void, Void>{

        /**
         * Initializers run at construction, so the table name and target number are those of
         * sendTo at that moment, e.g. "c555" for own number 555.
         */
        String chatId = null,mTableName = "c" + sendTo, mSendTo = sendTo, fileName = null, mPath;
        Bitmap cameraBitmap;
        ComplaintModel mComplaintModel;

        public SendImageDBAndServer(String Path, Bitmap bitmap, ComplaintModel complaintModel) {
            this.mPath = Path;
            this.cameraBitmap = bitmap;
            this.mComplaintModel = complaintModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(ClientPostComplaintForm.this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try {
                mProgressDialog.setCanceledOnTouchOutside(false);

                FileModel fileModel = null;
                fileSha1 = null;
                // fileName follows the shared 12-hour pattern; file_sent_image_name uses the
                // default date-time format with ':' replaced by '-'.
                fileName = android.text.format.DateFormat.format(format,
                        new Date()).toString();

                String file_sent_image_name = DateFormat.getDateTimeInstance().format(new Date()).replace(":", "-");

                // Passing a bitmap skips compression and saving, and result is set true; otherwise
                // a null compressed bitmap ends the task before anything is stored.
                if (cameraBitmap != null) {
                    finalImagePath = mPath;
                    finalBitmap = cameraBitmap;
                    result = true;
                } else if (mPath != null) {
                    finalBitmap = MediaDependencies.compressImage(mPath);
                    if (finalBitmap == null) {
                        return null;
                    }

                    File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    // have the object build the directory structure, if needed.
                    if (!wallpaperDirectory.exists()) {
                        wallpaperDirectory.mkdirs();
                    }
                    finalImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "images/sent/img-" + file_sent_image_name + ".png";
                    Log.d(TAG, "doInBackground: 1");
                    result = MediaDependencies.saveImageInFolder(finalImagePath, finalBitmap);
                }
                file = new File(finalImagePath);
                Log.d(TAG, "doInBackground: 2");
                if (finalBitmap != null) {
                    Log.d(TAG, "finalBitmap is-->" + finalBitmap);
                    try {
                        // Blur, digest, size and file bytes are only made when an image file
                        // exists; otherwise the FileModel gets fileSha1 as null and blurByte from
                        // an earlier run, since that field is not reset here.
                        if (result) {
                            try {
                                blurBitmap = MediaDependencies.imageMask(finalImagePath);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                blurBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                blurByte = stream.toByteArray();

                                // digest of the blurred image bytes
                                fileSha1 = MediaDependencies.msgDigest(blurByte);
                                Log.d(TAG, "doInBackground2: fileSha1::" +fileSha1);

                                Log.d(TAG, "onClick: ");
                                stream.close();
                                Log.d(TAG, "doInBackground: 3");
                            } catch (IOException e) {
                                Log.d(TAG, "SendImageToServer--onCreate--send--" + e);
                                Log.d(TAG, "doInBackground: 4");
                            }catch (OutOfMemoryError | Exception e){
                                Log.d(TAG, "doInBackground:OutOfMemoryError " +e);
                            }

                            // get the file size
                            fileSize = Config.readableFileSize(file.length());
                            actualBytes = MediaDependencies.convertImageToByteArray(finalImagePath);
                            Log.d(TAG, "doInBackground: 5");
                        }

                        // Status 4 is copied into the pending entry below, so both records start
                        // with the same file status.
                        fileModel = new FileModel();
                        fileModel.setType("img");
                        fileModel.setBlurImage(blurByte);
                        Log.d(TAG, "doInBackground: blurByte-- " +blurByte);
                        fileModel.setFilePath(finalImagePath);
                        Log.d(TAG, "doInBackground: finalImagePath-- " +finalImagePath);
                        fileModel.setFileStatus(4);
                        fileModel.setFileSha1(fileSha1);
                        fileModel.setFileName(fileName);

                        // A new unique id keys the chat row, the pending entry and the quick chat
                        // entry alike.
                        ChatModel chatModel = new ChatModel(userModel, "Complaint", "" + Calendar.getInstance().getTime().getTime(), fileModel);

                        chatId = UniqueID.demo();
                        chatModel.setId(chatId);
                        chatModel.setChatDate(Config.getDate());
                        chatModel.setComplaintModel(mComplaintModel);

                        if (mapModel != null && mapModel.getLatitude() != null) {
                            Log.d(TAG, "doInBackground: mapModel::getLatitude::" + mapModel.getLatitude() + ", " +receiver);
                            chatModel.setMapModel(mapModel);
                        }

                        //pending entry for the sent message
                        PendingModel pendingModel = new PendingModel();
                        pendingModel.setTableName(mTableName);
                        pendingModel.setChatId(chatId);
                        pendingModel.setStatus(fileModel.getFileStatus());
                        Log.d(TAG, "doInBackground: 6");

                        // Nothing is stored when the own number is unknown. The quick chat update
                        // is posted to the main looper rather than run on this worker thread.
                        if (mSendTo != null) {
                            Log.d(TAG, "sendImageToFireBase: " +mTableName);
                            db.checkWhetherTablePresentOrNot(mTableName);
                            db.addMessageIntoChatTable(chatModel, mTableName, true);
                            db.addMessageInToPendingTable(pendingModel);

                            //updating the complaint quick chat list on the main thread
                            final QuickChat quickChat = new QuickChat();
                            quickChat.setUnique_userID(chatId);
                            quickChat.setNumber(db.getMyPhNUmber());
                            quickChat.setIs_schedule(false);
                            Log.d(TAG, "onClick: Config.timeForQuickChat() " +Config.timeForQuickChat1());
                            quickChat.setTime1(Config.timeForQuickChat1());
                            quickChat.setName(chatModel.getComplaintModel().getHeading());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    db.updateComplaintQuickChat(quickChat);
                                }
                            });
                        }
                    }
                    catch (Exception e) {
                        Log.d(TAG, "onActivityResult: " +e);
                    }

                }

            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: " + e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clears mState; the empty post adds nothing to the result.
            mState = 0;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Walks every network info and returns true when a WIFI or MOBILE entry is connected; other
     * types are not counted, and any exception yields false.
     */
    public boolean checkNetworkConnection() {
        boolean isWifi = false;
        boolean isMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

            for (NetworkInfo ni : networkInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (ni.isConnected())
                        isWifi = true;
                    else Log.d(TAG, "checkNetworkConnection: ");
                }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (ni.isConnected())
                        isMobile = true;
                    else Log.d(TAG, "checkNetworkConnection: ");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "checkNetworkConnection: " + e);
            return false;
        }

        return isWifi || isMobile;
    }

    /**
     * Writes the chat under chatReference/<room>/<timestamp> for each admin contact and sends each
     * a push notification, sleeping one second per contact; with five contacts that is about five
     * seconds. Repeating a chat with the same timestamp overwrites the same child.
     */
    public void sendMessageToAdminFirebaseUser1(final Context context, final ChatModel chat, String receiverFirebaseToken, final List<Contact> sent) {
        Log.d(TAG, "sendMessageToAdminFirebaseUser: " + chat +"sent:" +sent);
        // The setting is read by a fixed key; only the exact string "true" selects the first loop,
        // and any other value selects the else loop.
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true"))
        for (int i=0;i<sent.size();i++) {
            // When the contact is the user's own number, the room is sendTo and the notification
            // goes to the token stored for sendTo plus "@" plus Config.serviceName.
            if (sent.get(i).getPhoneNumber().equals(db.getMyPhNUmber())) {
                Log.d(TAG, "sendMsg:--getNumber--1 " + sent.get(i).getPhoneNumber());
                Log.d(TAG, "sendMessageToAdminFirebaseUser1: " + sendTo);
                String room_type_1 = sendTo;
                final DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();
                firebaseDatabase.child(chatReference + "").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Both outcomes of hasChild write the same path, so the check only changes
                        // which log line appears; setValue creates the room when it is missing.
                        if (dataSnapshot.hasChild(room_type_1)) {
                            Log.d(TAG, "sendMessageToFirebaseUser:1 chatReference::" + chatReference +
                                    "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                            firebaseDatabase.child(chatReference + "").child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                        } else {
                            Log.d(TAG, "sendMessageToFirebaseUser:2 chatReference::" + chatReference +
                                    "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                            firebaseDatabase.child(chatReference+"").child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                String roomTypeDemo = "c" + senderEmail;
                // Takes the text after the first underscore and before the '@' of "c" + email,
                // e.g. "ab_123@host" gives "123". An email with no underscore throws here, ending
                // the loop.
                String username = roomTypeDemo.split("@")[0].split("_")[1];
                Log.d(TAG, "sendMessageToAdminFirebaseUser1: dev :1:" + db.getFirebaseTokenFromUserTable(sendTo + "@" + Config.serviceName));
                // The sender token is looked up by the sender's email, the receiver token by the
                // own number plus "@" plus Config.serviceName.
                sendPushNotificationToReceiver(username, chat.getMessage(), senderUid, senderPhotoUrl, db.getFirebaseTokenFromUserTable(senderEmail),
                        db.getFirebaseTokenFromUserTable(sendTo + "@" + Config.serviceName), roomTypeDemo);
                SystemClock.sleep(1000);
            } else {
                // Any other contact gets the chat in its own room, keyed by its phone number, and
                // a notification to that number's stored token.
                Log.d(TAG, "sendMsg:--getNumber--2 " + sent.get(i).getPhoneNumber());
                final String room_type_1 = sent.get(i).getPhoneNumber();
                final DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();
                firebaseDatabase.child(chatReference + "").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChild(room_type_1)) {
                            Log.d(TAG, "sendMessageToFirebaseUser:1 chatReference::" + chatReference +
                                    "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                            firebaseDatabase.child(chatReference + "").child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                        } else {
                            Log.d(TAG, "sendMessageToFirebaseUser:2 chatReference::" + chatReference +
                                    "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                            firebaseDatabase.child(chatReference+"").child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                Log.d(TAG, "sendMessageToAdminFirebaseUser1: dev :2:" + db.getFirebaseTokenFromUserTable(sent.get(i).getPhoneNumber() + "@" + Config.serviceName));

               
                String roomTypeDemo = "c" + senderEmail;
                String username = roomTypeDemo.split("@")[0].split("_")[1];
                sendPushNotificationToReceiver(username, chat.getMessage(), senderUid, senderPhotoUrl,
                        db.getFirebaseTokenFromUserTable(senderEmail), db.getFirebaseTokenFromUserTable(sent.get(i).getPhoneNumber() + "@" + Config.serviceName), roomTypeDemo);
                SystemClock.sleep(1000);
            }
        }
        else for (int i=0;i<sent.size();i++) {
            // The else loop writes to every contact's room and notifies each one, with no special
            // case for the own number.
            Log.d(TAG, "sendMsg:--getNumber--3 " + sent.get(i).getPhoneNumber());
            final String room_type_1 = sent.get(i).getPhoneNumber();
            final DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();
            firebaseDatabase.child(chatReference + "").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "onDataChange: Chat ::" + String.valueOf(chat));
                    if (dataSnapshot.hasChild(room_type_1)) {
                        Log.d(TAG, "sendMessageToFirebaseUser:1 chatReference::" + chatReference +
                                "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                        firebaseDatabase.child(chatReference + "").child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                    }
                    else {
                        Log.d(TAG, "sendMessageToFirebaseUser:2 chatReference::" + chatReference +
                                "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                        firebaseDatabase.child(chatReference+"").child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            Log.d(TAG, "sendMessageToAdminFirebaseUser1: dev :3:" + db.getFirebaseTokenFromUserTable(sent.get(i).getPhoneNumber() + "@" + Config.serviceName));

            String roomTypeDemo = "c" + senderEmail;
            String username = roomTypeDemo.split("@")[0].split("_")[1];
            sendPushNotificationToReceiver(username, chat.getMessage(), senderUid, senderPhotoUrl,
                    db.getFirebaseTokenFromUserTable(senderEmail), db.getFirebaseTokenFromUserTable(sent.get(i).getPhoneNumber() + "@" + Config.serviceName), roomTypeDemo);
            SystemClock.sleep(1000);
        }
    }

    //Sending Push Notification to receiver
    private void sendPushNotificationToReceiver(String username, String message,
                                                String uid, String photoUrl, String firebaseToken,
                                                String receiverFirebaseToken, String chatRoom) {
        // Sends one FCM notification; the same derived username is both title and username, and
        // chatType carries the room string "c" + sender email.
        FcmNotificationBuilder.initialize()
                .title(username)
                .message(message)
                .username(username)
                .uid(uid)
                .photoUrl(photoUrl)
                .firebaseToken(firebaseToken)
                .receiverFirebaseToken(receiverFirebaseToken)
                .chatType(chatRoom)
                .send();
    }

    /**
     * Posts to the main thread, refreshes complaintModel from the form when the name is not blank,
     * then starts SendImageDBAndServer with the given path and bitmap. complaintModel must already
     * exist, since it is set only in the send handler.
     */
    private void sendImageToFireBase1(final String filepath, final Bitmap bitmap) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (pc_name.getText().toString().trim().length() > 0) {
                                    complaintModel.setName(pc_name.getText().toString());
                                    complaintModel.setVillage(pc_spinner2.getSelectedItem().toString());
                                    complaintModel.setMandal(pc_spinner1.getSelectedItem().toString());
                                    complaintModel.setHeading(pc_heading.getText().toString());
                                    complaintModel.setDetails(pc_details.getText().toString());
                                    complaintModel.setDetails(pc_voterid.getText().toString());

                                }
                                new SendImageDBAndServer(filepath, bitmap, complaintModel).execute();

                            }
                            catch (Exception e) {
                                Log.d(TAG, "onActivityResult: " +e);
                            }

                        }
                    });
        }

    /**
     * Uploads the saved camera file, then on success chains download URL, counter increment,
     * client and admin writes, topic notification and success dialog. doInBackground returns once
     * the upload is started; the chain finishes in Firebase callbacks on the main thread.
     */
    public class SendingCameraImageAsyncTask extends AsyncTask<Void, Void, Void> {

        File mCameraFile;
        ChatModel mChatModel;
        String mGroupName;
        /**
         * Formatted at construction with the shared pattern; it names both the storage object and
         * the FileModel.
         */
        final String name = android.text.format.DateFormat.format(format,
                new Date()).toString();

        // Create a storage reference from our app
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("compl_sugg" + "/");

        public SendingCameraImageAsyncTask(File cameraFile, ChatModel chatModel, String GroupName) {
            this.mCameraFile = cameraFile;
            this.mChatModel = chatModel;
            this.mGroupName = GroupName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
            try {
                // Replaces the shared progress dialog; the final callback of the chain dismisses
                // it.
                mProgressDialog = new ProgressDialog(ClientPostComplaintForm.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " +e);
            }
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try{
                // Without connectivity no upload starts and none of the chained callbacks run.
                if (storageRef != null && AlipApplication.isConnected()) {
                    Log.d(TAG, "doInBackground: 17");
                    UploadTask uploadTask = storageRef.child("image/" + name)
                            .putFile(Uri.fromFile(mCameraFile));
                    // Register observers to listen for when the upload is done or if it fails
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle unsuccessful uploads
                            Log.d(TAG, "onFailure sendFileFirebase " + exception);

                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The public download URL is read from the uploaded object's reference
                            // and stored in the chat's FileModel with type "img".
                            taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {
                                    String actualUrl = downloadUri.toString();
                                    Log.d(TAG, "onSuccess: 18");
                                    Log.d(TAG, "onSuccess: actualUrl::" +actualUrl);
                                    FileModel fileModel = new FileModel("img", actualUrl, name);
                                    mChatModel.setFileModel(fileModel);
                                    if (mapModel != null && mapModel.getLatitude() != null) {
                                        Log.d(TAG, "doInBackground: mapModel::getLatitude::" +mapModel.getLatitude());
                                        mChatModel.setMapModel(mapModel);
                                    }

                                    // The counter lives at complaints/complaints_id/complaintId. A
                                    // missing node is set to "0" first so the parse below has a
                                    // number to read.
                                    mFirebaseDatabaseReference.getRef().child("complaints_id").child("complaintId").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (!dataSnapshot.exists()) {
                                                dataSnapshot.getRef().setValue("0");
                                            }

                                            //read and increment the complaint id counter
                                            dataSnapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // The stored value is parsed and incremented, e.g.
                                                    // 41 becomes 42, which is written back and added to
                                                    // Config.complaint_template by string concatenation
                                                    // to form the complaint id.
                                                    int id = Integer.parseInt(String.valueOf(dataSnapshot.getValue()));
                                                    id = id + 1;
                                                    dataSnapshot.getRef().setValue(id);

                                                    Log.d(TAG, "onDataChange: incrementComplaintId-- " +id);

                                                    final int incrementComplaintId = id;
                                                    AssignedModel assignedModel = new AssignedModel();
                                                    // New complaints start with status "New" and today's
                                                    // date as dd-MM-yyyy.
                                                    assignedModel.setDate(printCurrentDate());
                                                    assignedModel.setStatus("New");
                                                    mChatModel.setAssignedModel(assignedModel);
                                                    mChatModel.getComplaintModel().setComplaintId(Config.complaint_template + incrementComplaintId);

                                                    // push() creates a new key under
                                                    // client_complaints/<own number>. The completion
                                                    // hands that key back, and it becomes both the
                                                    // AssignedModel id and the child key under
                                                    // admin_complaints/<group>; the id is set after the
                                                    // client copy is written, so only the admin copy
                                                    // carries it.
                                                    mFirebaseDatabaseReference.getRef().child("client_complaints").child(db.getMyPhNUmber()).push().setValue(mChatModel,
                                                            new DatabaseReference.CompletionListener() {
                                                                @Override
                                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                    mChatModel.getAssignedModel().setId(databaseReference.getKey());
                                                                    mFirebaseDatabaseReference.getRef().child("admin_complaints").child(mGroupName).child(databaseReference.getKey()).setValue(mChatModel,
                                                                            new DatabaseReference.CompletionListener() {
                                                                                @Override
                                                                                public void onComplete(DatabaseError databaseError1, DatabaseReference databaseReference1) {
                                                                                    String username = mChatModel.getUserModel().getEmail().split("@")[0];
                                                                                    // The topic is the group name without spaces,
                                                                                    // hyphens or dots, e.g. "NorthA-Ward 3" becomes
                                                                                    // "/topics/NorthAWard3"; the message is the heading
                                                                                    // read from the view at this moment.
                                                                                    FcmNotificationBuilder.initialize()
                                                                                            .title(mGroupName)
                                                                                            .username(db.getMyPhNUmber())
                                                                                            .message(pc_heading.getText().toString())
                                                                                            .receiverFirebaseToken("/topics/"+mGroupName.replace(" ", "").replace("-", "").replace(".", ""))
                                                                                            .chatType("complaint")
                                                                                            .send();

                                                                                    // The dialog shows the same id written to the
                                                                                    // counter, and its OK button closes the form.
                                                                                    showDialog(Config.complaint_template + incrementComplaintId);

                                                                                    if (mProgressDialog != null) {
                                                                                        mProgressDialog.dismiss();
                                                                                    }

                                                                                }
                                                                            });
                                                                }
                                                            });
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
                    });
                }
                // Returns at once; completion is signalled by the success dialog, not by
                // onPostExecute.
                return null;
            } catch (Exception e) {
                Log.d(TAG, "doInBackground: " +e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
        }
    }

    /**
     * Today's date as day-month-year in the default time zone, e.g. the 5th of March gives
     * "05-03-" followed by the year.
     */
    public static String printCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = sdf.format(new Date());
        return currentDate;
    }

    /**
     * Same chain as the camera task, but it uploads the bytes in testByte with putBytes instead of
     * a file, so what is stored is whatever image was encoded there last.
     */
    public class SendingGalleryImageAsyncTask extends AsyncTask<Void, Void, Void> {

        Uri mUri;
        ChatModel mChatModel;
        String mGroupName;
        final String name = android.text.format.DateFormat.format(format,
                new Date()).toString();

        // Create a storage reference from our app
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("compl_sugg" + "/");

        public SendingGalleryImageAsyncTask(Uri uri, ChatModel chatModel, String GroupName) {
            this.mUri = uri;
            this.mChatModel = chatModel;
            this.mGroupName = GroupName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
            try {
                mProgressDialog = new ProgressDialog(ClientPostComplaintForm.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " +e);
            }
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try{
                if (storageRef != null && AlipApplication.isConnected()) {
                    Log.d(TAG, "doInBackground: 17");
                    // The object name comes from the shared pattern at construction, under
                    // compl_sugg/image/.
                    UploadTask uploadTask = storageRef.child("image/" + name)
                            .putBytes(testByte);
                    // Register observers to listen for when the upload is done or if it fails
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle unsuccessful uploads
                            Log.d(TAG, "onFailure sendFileFirebase " + exception);

                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Log.d(TAG, "onSuccess: 18");
                            taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {
                                    String actualUrl = downloadUri.toString();
                                    Log.d(TAG, "onSuccess: actualUrl::" +actualUrl);
                                    FileModel fileModel = new FileModel("img", actualUrl, name);
                                    mChatModel.setFileModel(fileModel);
                                    if (mapModel != null && mapModel.getLatitude() != null) {
                                        Log.d(TAG, "doInBackground: mapModel::getLatitude::" +mapModel.getLatitude());
                                        mChatModel.setMapModel(mapModel);
                                    }
                                    // Same counter node and same read, increment and write
                                    // sequence as the camera task, followed by the same two writes
                                    // and notification.
                                    mFirebaseDatabaseReference.getRef().child("complaints_id").child("complaintId").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (!dataSnapshot.exists()) {
                                                dataSnapshot.getRef().setValue("0");
                                            }

                                            //read and increment the complaint id counter
                                            dataSnapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    int id = Integer.parseInt(String.valueOf(dataSnapshot.getValue()));
                                                    id = id + 1;
                                                    dataSnapshot.getRef().setValue(id);

                                                    Log.d(TAG, "onDataChange: incrementComplaintId-- " +id);
                                                    final int incrementComplaintId = id;

                                                    AssignedModel assignedModel = new AssignedModel();
                                                    assignedModel.setDate(printCurrentDate());
                                                    assignedModel.setStatus("New");

                                                    mChatModel.setAssignedModel(assignedModel);
                                                    mChatModel.getComplaintModel().setComplaintId(Config.complaint_template + incrementComplaintId);

                                                    mFirebaseDatabaseReference.getRef().child("client_complaints").child(db.getMyPhNUmber()).push().setValue(mChatModel,
                                                            new DatabaseReference.CompletionListener() {
                                                                @Override
                                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                    mChatModel.getAssignedModel().setId(databaseReference.getKey());
                                                                    mFirebaseDatabaseReference.getRef().child("admin_complaints").child(mGroupName).child(databaseReference.getKey()).setValue(mChatModel,
                                                                            new DatabaseReference.CompletionListener() {
                                                                                @Override
                                                                                public void onComplete(DatabaseError databaseError1, DatabaseReference databaseReference1) {
                                                                                    String username = mChatModel.getUserModel().getEmail().split("@")[0];
                                                                                    FcmNotificationBuilder.initialize()
                                                                                            .title(mGroupName)
                                                                                            .username(db.getMyPhNUmber())
                                                                                            .message(pc_heading.getText().toString())
                                                                                            .receiverFirebaseToken("/topics/"+mGroupName.replace(" ", "").replace("-", "").replace(".", ""))
                                                                                            .chatType("complaint")
                                                                                            .send();

                                                                                    showDialog(Config.complaint_template + incrementComplaintId);

                                                                                    if (mProgressDialog != null) {
                                                                                        mProgressDialog.dismiss();
                                                                                    }

                                                                                }
                                                                            });
                                                                }
                                                            });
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
                    });
                }
                return null;
            } catch (Exception e) {
                Log.d(TAG, "doInBackground: " +e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
        }
    }


    /**
     * Runs the complaint chain without an attachment: counter increment, client and admin writes,
     * topic notification and success dialog. doInBackground only registers the first listener; the
     * work happens in Firebase callbacks on the main thread, which is why they can touch views.
     */
    public class UploadComplaintToFcm extends AsyncTask<Void, Void, Void> {

        ChatModel mChatModel;
        String mGroupName;

        public UploadComplaintToFcm(ChatModel chatModel, String GroupName) {
            this.mChatModel = chatModel;
            this.mGroupName = GroupName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(ClientPostComplaintForm.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " +e);
            }
        }

        @Override
        protected Void doInBackground(Void... strings) {

            // A missing counter is created as "0" and read again, so the first complaint ever gets
            // id 1.
            mFirebaseDatabaseReference.getRef().child("complaints_id").child("complaintId").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.exists()) {
                        dataSnapshot.getRef().setValue("0");
                    }

                    //read and increment the complaint id counter
                    dataSnapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // e.g. a stored 9 becomes 10, written back and appended to
                            // Config.complaint_template for the complaint id.
                            int id = Integer.parseInt(String.valueOf(dataSnapshot.getValue()));
                            id = id + 1;
                            dataSnapshot.getRef().setValue(id);

                            Log.d(TAG, "onDataChange: incrementComplaintId-- " +id);
                            final int incrementComplaintId = id;

                            AssignedModel assignedModel = new AssignedModel();
                            assignedModel.setDate(printCurrentDate());
                            assignedModel.setStatus("New");
                            mChatModel.setAssignedModel(assignedModel);
                            mChatModel.getComplaintModel().setComplaintId(Config.complaint_template + incrementComplaintId);

                            // The push key from the client write is reused as the admin_complaints
                            // key, so the two copies of one complaint share a key.
                            mFirebaseDatabaseReference.getRef().child("client_complaints").child(db.getMyPhNUmber()).push().setValue(mChatModel,
                                    new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            mChatModel.getAssignedModel().setId(databaseReference.getKey());
                                            mFirebaseDatabaseReference.getRef().child("admin_complaints").child(mGroupName).child(databaseReference.getKey()).setValue(mChatModel,
                                                    new DatabaseReference.CompletionListener() {
                                                        @Override
                                                        public void onComplete(DatabaseError databaseError1, DatabaseReference databaseReference1) {
                                                            String username = mChatModel.getUserModel().getEmail().split("@")[0];
                                                            // Notifies the topic named by the group with spaces,
                                                            // hyphens and dots removed; the title is the group
                                                            // name and the username the own number.
                                                            FcmNotificationBuilder.initialize()
                                                                    .title(mGroupName)
                                                                    .username(db.getMyPhNUmber())
                                                                    .message(pc_heading.getText().toString())
                                                                    .receiverFirebaseToken("/topics/"+mGroupName.replace(" ", "").replace("-", "").replace(".", ""))
                                                                    .chatType("complaint")
                                                                    .send();

                                                            showDialog(Config.complaint_template + incrementComplaintId);

                                                            if (mProgressDialog != null) {
                                                                mProgressDialog.dismiss();
                                                            }

                                                        }
                                                    });
                                        }
                                    });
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
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows the interstitial only when it reports loaded.
     */
    public void displayInterstitial(){
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-open progress dialog so it is not left attached to the destroyed
        // window.
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Non-cancelable success dialog with the complaint id; OK dismisses it and closes the form.
     */
    public void showDialog(String complaintId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Success!");
        alertDialog.setMessage("Complaint has been sent successfully. \nYour registered complaint number is: "+complaintId);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Runs on a worker thread because it downloads the image from actualUrl, which Android does
     * not allow on the main thread. The bytes are written to images/ANK-<heading>.png and opened
     * in an image viewer.
     */
    public void showFullImage() {
        Thread openFileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // mkdirs on images/sent also creates the images folder that device_file is
                    // written into.
                    File wallpaperDirectory1 = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    // have the object build the directory structure, if needed.
                    if (!wallpaperDirectory1.exists()) {
                        wallpaperDirectory1.mkdirs();
                    }

                    File imagesDirectory = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images");
                    String device_file_path = Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/" + "ANK-" + heading + ".png";
                    File device_file = new File(device_file_path);
                    // The canonical path must stay inside the images folder; a heading such as
                    // "../x" resolves outside it, throws, is logged, and nothing is written or
                    // opened.
                    if (!device_file.getCanonicalPath().startsWith(imagesDirectory.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid image file name: " + heading);
                    }
                    // Kept in the field so the finally block closes it, including when the
                    // download or write throws.
                    outputStream = new FileOutputStream(device_file);
                    String downloadUrl = actualUrl;
                    byte[] actualbyte = Common.getByteArrayFromURL(downloadUrl);

                    outputStream.write(actualbyte);

                    Log.d(TAG, "onCreate: pc_image- 3 " + actualbyte);

                    //set data and open the file in a viewer
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android N a file Uri cannot be passed to another app, so a FileProvider
                    // Uri with a read grant is used; older versions get the plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri imageUri = FileProvider.getUriForFile(ClientPostComplaintForm.this, getApplicationContext().getPackageName() + ".provider", device_file);

                        intent.setDataAndType(imageUri, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(device_file), "image/*");
                    }

                    Log.d(TAG, "run: startActivity-- ");
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "onClick: " +e);
                    }
                }
            }
        });
        openFileThread.start();
    }

    /**
     * Constituency level: spinner1 lists mandals fetched with a setting read by a fixed key, and
     * each mandal selection reloads spinner2 with that mandal's villages.
     */
    void constituencymethod() {
        pc_mandaltxt.setText(Html.fromHtml(" Select Mandal: <font color='red'>*</font>"));

        pc_villagetxt.setText(Html.fromHtml(" Select Village: <font color='red'>*</font>"));

        // The fetch is started from a main-thread post and its callback sets spinner1's adapter.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmMandalsList(db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s"), new FcmUtil.GetProfileDetailsList() {
                    @Override
                    public void onCallback(ArrayList<String> arrayList) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClientPostComplaintForm.this, android.R.layout.simple_spinner_dropdown_item, arrayList);
                        pc_spinner1.setAdapter(adapter);
                    }
                });
            }
        });



        // Each selection fetches a fresh list and replaces spinner2's adapter; getFcmVillagesList
        // takes the callback first and the selected value second.
        pc_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String val = pc_spinner1.getSelectedItem().toString();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fcmUtil.getFcmVillagesList(new FcmUtil.GetProfileDetailsList() {
                            @Override
                            public void onCallback(ArrayList<String> arrayList) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClientPostComplaintForm.this, android.R.layout.simple_spinner_dropdown_item, arrayList);
                                pc_spinner2.setAdapter(adapter);
                            }
                        }, val);
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * State level: spinner1 lists districts fetched with a setting read by a fixed key, and each
     * district selection reloads spinner2 with that district's constituencies.
     */
    void statemethod() {
        pc_mandaltxt.setText(Html.fromHtml("Select District: <font color='red'>*</font>"));
        pc_villagetxt.setText(Html.fromHtml(" Select Constituencie: <font color='red'>*</font>"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmDistrictsList(db.getSettingValue("c2s535fb-f3ef-4666-b2d4-bac1d24699bs"), new FcmUtil.GetProfileDetailsList() {
                    @Override
                    public void onCallback(ArrayList<String> arrayList) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClientPostComplaintForm.this, android.R.layout.simple_spinner_dropdown_item, arrayList);
                        pc_spinner1.setAdapter(adapter);

                    }
                });
            }
        });

        // The selected district text is passed as the first argument, before the callback.
        pc_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String val = pc_spinner1.getSelectedItem().toString();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fcmUtil.getFcmConstituenciesList(val, new FcmUtil.GetProfileDetailsList() {
                            @Override
                            public void onCallback(ArrayList<String> arrayList) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClientPostComplaintForm.this, android.R.layout.simple_spinner_dropdown_item, arrayList);
                                pc_spinner2.setAdapter(adapter);
                            }
                        });
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * District level: spinner1 lists constituencies fetched with a setting read by a fixed key,
     * and each selection reloads spinner2 with that constituency's mandals.
     */
    void districtmethod() {
        pc_mandaltxt.setText(Html.fromHtml("Select Constituencie: <font color='red'>*</font>"));
        pc_villagetxt.setText(Html.fromHtml(" Select Mandal: <font color='red'>*</font>"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmConstituenciesList(db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb"), new FcmUtil.GetProfileDetailsList() {
                    @Override
                    public void onCallback(ArrayList<String> arrayList) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClientPostComplaintForm.this, android.R.layout.simple_spinner_dropdown_item, arrayList);
                        pc_spinner1.setAdapter(adapter);
                    }
                });
            }
        });

        // The chosen constituency is read from the spinner on each selection and passed to the
        // mandal fetch.
        pc_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String val = pc_spinner1.getSelectedItem().toString();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fcmUtil.getFcmMandalsList(val, new FcmUtil.GetProfileDetailsList() {
                            @Override
                            public void onCallback(ArrayList<String> arrayList) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClientPostComplaintForm.this, android.R.layout.simple_spinner_dropdown_item, arrayList);
                                pc_spinner2.setAdapter(adapter);
                            }
                        });
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * True when the GPS or the network provider is enabled in device settings; it does not check
     * app permission, which the send handler checks next.
     */
    private boolean isLocationServiceEnabled(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

             gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
             network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps_enabled || network_enabled;

    }

}
