/*
 * Shows one submitted suggestion passed in through Intent extras, and lets the admin type a reply
 * or attach a fixed auto-reply to it. onCreate copies the extras into fields, fills the views, and
 * hides the map, attachment and auto-reply sections when their extras are null.
 * onCreateOptionsMenu wires the two menu actions. Each action reads the record at
 * suggestions/admin_suggestions/<keyId> from Firebase Realtime Database, changes it, writes it
 * back, copies it to suggestions/client_suggestions/<phone>/<keyId>, and sends two FCM
 * notifications: one to a topic and one to the submitting user's token. The keyId and trimmed
 * phoneNumber fields set in onCreate are the database keys these later callbacks rely on.
 */
package com.zenralio.follow.gadisr.suggestions;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.AutoReplyModel;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.Util;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReadSuggestForm extends AppCompatActivity {
    TextView nameTv,detailsTv,phoneNumTv,headingTv,autoReplyTextView,autoRlyHeadingTv;
    ImageView mapImageView,fileImageView;
    /**
     * Raw Intent extras for the shown suggestion; any of them may be null, and each null hides or
     * skips the matching view section in onCreate.
     */
    String name,phoneNumber,heading,details,actualUrl,loc_lattitude,loc_longitude,reply,keyId,
            autoReplyMessage,autoReplyName,autoReplyPhNumber;
    String TAG = ReadSuggestForm.class.getSimpleName();
    /**
     * Shared with the download thread in showFullImage, whose finally block closes whatever stream
     * this field holds at that point.
     */
    FileOutputStream outputStream = null;
    EditText complaintReplyEdit;
    /**
     * Assigned only in onCreateOptionsMenu, so they stay null until the menu is built; the text
     * watcher null-checks replyMenuItem for that reason.
     */
    MenuItem replyMenuItem,autoReplyMenuItem;
    LinearLayout fileLayout,mapLayout;
    DataBaseController db;
    /**
     * Index of the suggestion in the calling list; it defaults to 0 when the extra is missing and
     * is copied into ListSuggestionsActivity.mComplaintPosition before each write.
     */
    int complaintPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_suggest_form);
        setTitle("Suggestion Form");
        db = DataBaseController.getInstance(this);
        keyId = getIntent().getStringExtra("KEY_ID");
        name = getIntent().getStringExtra("NAME");
        phoneNumber = getIntent().getStringExtra("PH_NUMBER");
        heading = getIntent().getStringExtra("HEADING");
        details = getIntent().getStringExtra("DETAILS");
        actualUrl = getIntent().getStringExtra("FILE_ACTUAL_URL");
        loc_lattitude = getIntent().getStringExtra("MAP_LATTITUDE");
        loc_longitude = getIntent().getStringExtra("MAP_LONGITUDE");
        reply = getIntent().getStringExtra("REPLY");
        autoReplyMessage = getIntent().getStringExtra("AUTO_REPLY_MESSAGE");
        autoReplyName = getIntent().getStringExtra("AUTO_REPLY_NAME");
        autoReplyPhNumber = getIntent().getStringExtra("AUTO_REPLY_PHNUMBER");
        complaintPosition = getIntent().getIntExtra("COMPLAINT_POSITION",0);

        nameTv = findViewById(R.id.id_read_suggestion_name);
        detailsTv = findViewById(R.id.id_read_suggestion_details);
        headingTv = findViewById(R.id.id_read_suggestion_heding);
        phoneNumTv = findViewById(R.id.id_read_suggestion_phonenumber);
        mapImageView = findViewById(R.id.id_read_suggestion_location);
        mapImageView.setImageResource(R.mipmap.map);
        fileImageView = findViewById(R.id.id_read_suggeston_file);
        fileLayout = findViewById(R.id.id_l5_file_layout);
        mapLayout = findViewById(R.id.id_l6_map_layout);
        complaintReplyEdit = findViewById(R.id.ID_COMPLAINT_REPLY_EDIT);

        autoReplyTextView = findViewById(R.id.ID_COMPLAINT_AUTO_REPLY);

        autoRlyHeadingTv = findViewById(R.id.ID_AUTO_REPLY_TXT);
        Log.d(TAG, "onCreate: keyid-tester "+keyId);

        // The context menu is registered for the details view only on the first long press;
        // because the listener returns false, the same press then goes on to the default
        // long-click handling.
        detailsTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                registerForContextMenu(detailsTv);
                return false;
            }
        });

        if (name != null){
            nameTv.setText(name);
        }
        if (phoneNumber != null){

            // The phone extra is expected to look like prefix_number@suffix. The field keeps the
            // part before '@' because it is later used as a database key, while the display shows
            // only the part after the first '_': "abc_123@x" becomes field "abc_123" and label
            // "123". A value with no '_' makes index 1 throw ArrayIndexOutOfBoundsException.
            phoneNumber = phoneNumber.split("@")[0];
            String finalPhoneNumber = phoneNumber.split("_")[1];
            phoneNumTv.setText(finalPhoneNumber);
            phoneNumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", finalPhoneNumber, null));
                    startActivity(Intent.createChooser(intent, getString(R.string.select_caller_title)));

                }
            });
        }
        if (details != null){
            detailsTv.setText(details);
        }
        if (heading != null){
            headingTv.setText(heading);
        }
        // The map section needs both coordinates; if either is missing it is hidden, and the click
        // handler is not attached.
        if (loc_longitude != null && loc_lattitude != null){

            mapLayout.setVisibility(View.VISIBLE);
            mapImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Double.valueOf parses each coordinate on every click, so a non-numeric extra
                    // throws NumberFormatException here rather than in onCreate.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("geo:<"+Double.valueOf(loc_lattitude) + ">,<" + Double.valueOf(loc_longitude) + ">?q=<" +  Double.valueOf(loc_lattitude) + ">,<" + Double.valueOf(loc_longitude) + ">(" +  Double.valueOf(loc_lattitude) + "," + Double.valueOf(loc_longitude) + ")"));
                    startActivity(intent);
                }
            });
        }
        else {
            mapLayout.setVisibility(View.GONE);
        }
        if (reply != null){
            // This runs before the TextWatcher below is added, so a prefilled reply does not
            // change the reply menu item's visibility.
            complaintReplyEdit.setText(reply);
        }
        if (autoReplyMessage != null){
            autoRlyHeadingTv.setVisibility(View.VISIBLE);
            autoReplyTextView.setVisibility(View.VISIBLE);
            autoReplyTextView.setText(autoReplyMessage);
        }
        else {
            autoRlyHeadingTv.setVisibility(View.GONE);
            autoReplyTextView.setVisibility(View.GONE);
        }
        // Glide loads the attachment URL straight into the thumbnail; the full-size copy is
        // downloaded separately by showFullImage when the thumbnail is tapped.
        if (actualUrl != null){
            fileLayout.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(actualUrl)
                    .fitCenter()
                    .into(fileImageView);

            fileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // When Config.checkPermission returns true the image is not opened here; a
                    // permission request is made instead, and onRequestPermissionsResult opens the
                    // image when request code 2 reports a grant.
                    if (Config.checkPermission(ReadSuggestForm.this)){
                        Config.requestReadWritePermission1(ReadSuggestForm.this,fileImageView);
                    }
                    else {
                        showFullImage();
                    }

                }
            });
        }
        else {
            fileLayout.setVisibility(View.GONE);
        }

        complaintReplyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The send-reply item is shown only while the box holds non-whitespace text, so "
                // " hides it and " ok " shows it.
                if (charSequence.toString().trim().length() > 0){
                    if (replyMenuItem != null){
                        replyMenuItem.setVisible(true);
                    }

                }else {
                    if (replyMenuItem != null){
                        replyMenuItem.setVisible(false);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The copy to the clipboard happens while the menu is being built, so the text is already
        // copied when the menu appears; the "Copy" item uses the view's id as its item id.
        menu.add(0, v.getId(), 0, "Copy");
        TextView tv = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(tv.getText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read_complaint_form, menu);
        replyMenuItem = menu.findItem(R.id.ID_REPLY_MENU);
        autoReplyMenuItem = menu.findItem(R.id.ID_AUTO_REPLY_MENU);

        // An existing auto-reply hides the auto-reply action, so each suggestion can get at most
        // one through this screen.
        if (autoReplyMessage != null ){
             autoReplyMenuItem.setVisible(false);
        }
        else {
             autoReplyMenuItem.setVisible(true);
        }
          replyMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // One-shot read of the admin copy; the update is built from the latest stored
                // ChatModel rather than from the extras, so fields other than the reply keep their
                // stored values.
                FirebaseDatabase.getInstance().getReference().child("suggestions")
                        .child("admin_suggestions")
                        .child(keyId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final ChatModel chatmodel = dataSnapshot.getValue(ChatModel.class);
                        // A missing record (null ChatModel) ends the action silently, with no
                        // write and no notification.
                        if (chatmodel != null){
                            chatmodel.getComplaintModel().setReply(complaintReplyEdit.getText().toString());
                            // Static hand-off that tells ListSuggestionsActivity which list row
                            // changed.
                            ListSuggestionsActivity.mComplaintPosition = complaintPosition;
                            dataSnapshot.getRef().setValue(chatmodel)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // This runs when the write task finishes; the task
                                            // result is not checked before the item is hidden and
                                            // the toast is shown.
                                            replyMenuItem.setVisible(false);
                                            Util.initToast(ReadSuggestForm.this,"Reply has been sent successfully.");

                                            // The client copy is keyed by the phone field trimmed
                                            // at '@' in onCreate, and it is overwritten with the
                                            // same ChatModel so both copies match.
                                            FirebaseDatabase.getInstance().getReference().child("suggestions")
                                                    .child("client_suggestions")
                                                    .child(phoneNumber).child(keyId).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    dataSnapshot.getRef().setValue(chatmodel);

                                                    // Broadcast to every subscriber of the
                                                    // suggestionReply topic; the message is read again
                                                    // from the edit box at this point, not when the menu
                                                    // item was tapped.
                                                    FcmNotificationBuilder.initialize()
                                                            .title("Reply - Suggestion")
                                                            .username(db.getMyPhNUmber())
                                                            .message(complaintReplyEdit.getText().toString())
                                                            .receiverFirebaseToken("/topics/suggestionReply")
                                                            .chatType("suggestion")
                                                            .send();

                                                    // The user's details record provides the device
                                                    // token for a direct notification; if that record is
                                                    // absent, userModel is null and getFirebaseToken
                                                    // throws.
                                                    FirebaseDatabase.getInstance().getReference().child("users")
                                                            .child(phoneNumber).child("details")
                                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                                    UserModel userModel = dataSnapshot.getValue(UserModel.class);
                                                                    FcmNotificationBuilder.initialize()
                                                                            .title("Reply - Suggestion")
                                                                            .username(db.getMyPhNUmber())
                                                                            .message(complaintReplyEdit.getText().toString())
                                                                            .firebaseToken(new SharedPrefUtil(ReadSuggestForm.this).getString("firebaseToken"))
                                                                            .receiverFirebaseToken(userModel.getFirebaseToken())
                                                                            .chatType("reply_suggestion")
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
                // Returning false leaves the click unconsumed, so normal options-menu handling
                // still runs after the database read has been started.
                return false;
            }
        });

        autoReplyMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                FirebaseDatabase.getInstance().getReference().child("suggestions")
                        .child("admin_suggestions")
                        .child(keyId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Same read–modify–write chain as the reply action, except that it
                        // attaches an AutoReplyModel with a fixed thank-you message and leaves the
                        // typed reply untouched.
                        final ChatModel chatmodel = dataSnapshot.getValue(ChatModel.class);
                        if (chatmodel != null){
                            final AutoReplyModel autoReplyModel = new AutoReplyModel();
                            autoReplyModel.setMessage("Thank you for your valuable Suggestion");
                            chatmodel.setAutoReplyModel(autoReplyModel);
                            ListSuggestionsActivity.mComplaintPosition = complaintPosition;
                            dataSnapshot.getRef().setValue(chatmodel)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // The auto-reply section is shown locally with the
                                            // model's message, and later notifications read their
                                            // text from this view, so both carry the same fixed
                                            // message.
                                            autoReplyMenuItem.setVisible(false);
                                            Util.initToast(ReadSuggestForm.this,"Reply has been sent successfully.");
                                            autoRlyHeadingTv.setVisibility(View.VISIBLE);
                                            autoReplyTextView.setVisibility(View.VISIBLE);
                                            autoReplyTextView.setText(autoReplyModel.getMessage());

                                            FirebaseDatabase.getInstance().getReference().child("suggestions")
                                                    .child("client_suggestions")
                                                    .child(phoneNumber).child(keyId).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // Copies the record with the auto-reply into the
                                                    // client's path so the submitter sees it too.
                                                    dataSnapshot.getRef().setValue(chatmodel);

                                                    FcmNotificationBuilder.initialize()
                                                            .title("Reply - Suggestion")
                                                            .username(db.getMyPhNUmber())
                                                            .message(autoReplyTextView.getText().toString())
                                                            .receiverFirebaseToken("/topics/suggestionReply")
                                                            .chatType("suggestion")
                                                            .send();

                                                    FirebaseDatabase.getInstance().getReference().child("users")
                                                            .child(phoneNumber).child("details")
                                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                                    UserModel userModel = dataSnapshot.getValue(UserModel.class);
                                                                    FcmNotificationBuilder.initialize()
                                                                            .title("Reply - Suggestion")
                                                                            .username(db.getMyPhNUmber())
                                                                            .message(autoReplyTextView.getText().toString())
                                                                            .firebaseToken(new SharedPrefUtil(ReadSuggestForm.this).getString("firebaseToken"))
                                                                            .receiverFirebaseToken(userModel.getFirebaseToken())
                                                                            .chatType("reply_suggestion")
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

                return false;
            }
        });
        // The menu items are found by id right after inflation, so the menu resource must define
        // both ids or the setVisible calls above throw NullPointerException.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 2 is the storage permission request this screen handles; any other code is
        // passed to the superclass.
        if (requestCode == 2) {
            // Request for storage read/write permission.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Permission has been granted. Show the image.
                Snackbar.make(fileImageView, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();
                // After a grant the image opens at once, so the user does not have to tap the
                // thumbnail again.
                showFullImage();
            } else {
                // Permission request was denied.
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(fileImageView, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT)
                        .show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on a new thread because it does network and file I/O; each call starts its own thread,
     * and a failure anywhere is only logged.
     */
    public void showFullImage(){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ensures the images/sent folder exists under external storage; mkdirs also
                    // creates the parent images folder that the output file below is written to.
                    File folder = new File(Environment.getExternalStorageDirectory()+Config.FOLDERNAME+"images/sent");

                    if (!folder.exists()){
                        folder.mkdirs();
                    }

                    // The file name comes from the suggestion heading: heading "Road" gives
                    // images/ANK-Road.png, and a null heading gives ANK-null.png. The same heading
                    // always maps to the same file, which is overwritten on each tap.
                    String fileName = heading;
                    String file_path = Environment.getExternalStorageDirectory()+Config.FOLDERNAME+"images/"+"ANK-"+fileName+".png";

                    File outputFile = new File(file_path);
                    String imagesDirPath = new File(Environment.getExternalStorageDirectory()+Config.FOLDERNAME+"images/").getCanonicalPath();
                    // Resolves the path and rejects any heading that would place the file outside
                    // the images folder. For example, heading "../x" resolves to a file beside
                    // images/ and raises an IOException, which is caught and logged, so nothing is
                    // written.
                    if (!outputFile.getCanonicalPath().startsWith(imagesDirPath + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    outputStream = new FileOutputStream(outputFile);
                    // The whole attachment is read into memory from actualUrl and then written in
                    // one call.
                    byte[] data = Common.getByteArrayFromURL(actualUrl);
                    outputStream.write(data);

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkURI = FileProvider.getUriForFile(ReadSuggestForm.this,
                                getApplicationContext().getPackageName() + ".provider", outputFile);
                        intent.setDataAndType(apkURI, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(outputFile), "image/*");
                    }
                    startActivity(intent);

                }
                catch (Exception e){
                    Log.d(TAG, "onClick: "+e);
                }
                finally {

                    // Closing in finally releases the file handle on both the success and the
                    // failure path; a null stream means opening it never succeeded.
                    try {
                        if (outputStream != null){
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "onClick: "+e);
                    }
                }
            }
        });

        thread.start();
    }
}
