/*
 * Runs a group chat on Firebase Realtime Database. Messages for a group live under
 * groups/<REFERENCE extra>/<group name without dots> and are shown through
 * ChatStateFirebaseAdapter. The list starts with the last 20 messages and grows by 20 each time
 * the "load previous" label is tapped. Text, a picked place, a gallery or camera image and a
 * gallery video can be sent: media is uploaded to Firebase Storage first, its download URL goes
 * into a ChatModel pushed under the group node, and an FCM message is sent to a topic built from
 * the group name. While a media preview is on screen, contentRoot is hidden and mState is 1; every
 * send, cancel and back path puts both back. The input bar, the gallery menu item and long-press
 * deletion are enabled only when one stored setting reads "true".
 */
package com.zenralio.follow.gadisr.view.admin;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.ChatStateFirebaseAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.admin.adminverify.AddMembertoApartmentGroup;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.common.RealPathUtils;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.MapModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.zenralio.follow.gadisr.util.RecyclerItemClickListener;
import com.zenralio.follow.gadisr.util.Util;
import com.zenralio.follow.gadisr.view.FullScreenImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The <code>GroupChatActivity</code>Use it to chat with Group Members Messages,
 * Photos, Videos ,Location etc.,
 */
public class GroupChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, ClickListenerChatFirebase, AlertDialogHelper.AlertDialogListener {

    /**
     * Page size of the history query. The first query is limitToLast(20), and each tap on
     * loadPreviousMsg adds 20 to load_msg, so after two taps the query becomes limitToLast(60).
     */
    private static final int MAX_HISTORY_COUNT = 20;
    AlertDialogHelper alertDialogHelper;
    RelativeLayout bottomRelativeLayout;
    public ImageView btEmoji;
    public ImageView btSendMessage;
    public RecyclerView rvListMessage;
    /**
     * Request codes for startActivityForResult, matched one by one in onActivityResult. They are
     * separate from the permission request codes handled in onRequestPermissionsResult, because
     * Android delivers those through a different callback even when the numbers coincide.
     */
    private int IMAGE_GALLERY_REQUEST = 1;
    private int IMAGE_CAMERA_REQUEST = 2;
    private int PLACE_PICKER_REQUEST = 3;
    private int VIDEO_GALLERY_REQUEST = 4;

    private String TAG = GroupChatActivity.class.getSimpleName();
    /**
     * Pattern for android.text.format.DateFormat used to name gallery and video uploads. "hh" is a
     * 12-hour field with no am/pm marker, so a time of 14:05:09 renders its time part as 020509.
     */
    private String format = "yyyy-MM-dd_hhmmss"; //format time
    private String loding = "Loading...";

    /**
     * Filled from the "REFERENCE" extra. It serves as the profile_data field for the member count
     * and as the middle path segment of groups/<PROFILE_REFERENCE>/<groupName>, where every
     * message is read and written.
     */
    public String PROFILE_REFERENCE = null;
    public final String FCM_GROUPS_REFERENCE = "groups";
    public LinearLayoutManager mLinearLayoutManager;
    public FirebaseAuth mFirebaseAuth;
    public FirebaseUser mFirebaseUser;
    private DatabaseReference mFirebaseDatabaseReference;
    TextView loadPreviousMsg;
    Boolean success;
    /**
     * The PNG written from the camera result. It is uploaded as a file by
     * SendCameraImageToFirebase.
     */
    private File filePathImageCamera;

    View videoChildView;
    String videoPath;
    /**
     * JPEG bytes of the 160x120 video thumbnail, built in SendVideoToFirebase and uploaded before
     * the video file itself.
     */
    byte[] videoBlurByte;

    private UserModel userModel;

    /**
     * Starts as the raw "GROUP_NAME" extra. onCreate strips its dots after the title and the
     * member query are set up, so the database path, notification titles and topics all use the
     * dot-free form.
     */
    private String groupName;
    String titleName = null;
    View childView;
    RelativeLayout relativeLayout;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    private View contentRoot;
    public EmojiconEditText edMessage;
    public EmojIconActions emojIcon;
    /**
     * Replaced by a new instance each time more history is loaded, so code that runs later always
     * reaches the current adapter through this field.
     */
    ChatStateFirebaseAdapter firebaseAdapter;
    DataBaseController db = null;
    /**
     * Set to 1 while an image or video preview replaces the chat and back to 0 when it is removed.
     * Each change is followed by invalidateOptionsMenu, which rebuilds the menu.
     */
    public int mState = 0;
    ProgressDialog mProgressDialog;
    /**
     * Timestamp of the message that was long-pressed. It is kept from the long press until the
     * dialog's positive click, where deleteMessages uses it to find that message.
     */
    String timeStamp = null;
    /**
     * True while the top of the list is reached and the server holds more messages than the
     * adapter shows. onScrollStateChanged applies it to loadPreviousMsg on every scroll state
     * change. It is only ever set to true or false, never null.
     */
    Boolean firstPosition = false;
    /**
     * Current limit of the history query. lerMessagensFirebase sets it to MAX_HISTORY_COUNT and
     * each "load previous" tap adds MAX_HISTORY_COUNT to it.
     */
    int load_msg = 0;
    String senderUid;
    String senderEmail;
    String senderPhotoUrl;
    /**
     * Set once the first adapter is attached. onScrolled returns early before that, so it never
     * reads firebaseAdapter or mFirebaseDatabaseReference while they are still null.
     */
    Boolean messagesLoaded = false;

    /**
     * Holds the 320x320 JPEG thumbnail of the last gallery pick. SendGalleryImageToFirebase
     * uploads these bytes, not the original file, so onActivityResult must fill it before that
     * task is constructed.
     */
    public byte[] testByte = new byte[8192];
    ByteArrayOutputStream byteStream = null;
    /**
     * Path of the last gallery image. getPath resolves it, or getImagePathFromInputStreamUri
     * supplies it by copying the content into a cache file.
     */
    public String selectedImagePath = null;

    /**
     * Reads the intent extras, sets the title and, when the setting is "true", starts the member
     * count. It then inflates the layout, strips dots from groupName, binds views and loads
     * messages if a user is signed in. Last, it cancels the notification that matches title_name.
     * The member query is built before the dots are stripped, so it matches the raw group name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = DataBaseController.getInstance(this);

        groupName = getIntent().getStringExtra("GROUP_NAME");
        PROFILE_REFERENCE = getIntent().getStringExtra("REFERENCE");
        titleName = getIntent().getStringExtra("title_name");
        setTitle(groupName);
        // When the stored setting is "true", a persistent listener counts users whose
        // profile_data/<PROFILE_REFERENCE> equals the group name and shows the count as the
        // subtitle. It re-runs on every change below "users"; for example, 12 matching users give
        // "Number of users : 12".
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {

            final DatabaseReference USERS_Root = FirebaseDatabase.getInstance().getReference()
                    .child("users");
            USERS_Root.orderByChild("profile_data/" + PROFILE_REFERENCE).equalTo(groupName)
                    .addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "onDataChange: dataSnapshot-villages-count-- PROFILE_REFERENCE=="+PROFILE_REFERENCE+
                            "::count=="+dataSnapshot.getChildrenCount()+"::groupName=="+groupName);
                    // groupName is read when the callback runs. If that happens after onCreate has
                    // stripped the dots, the title shows the dot-free name rather than the one set
                    // earlier.
                    setTitle(groupName);
                    getSupportActionBar().setSubtitle("Number of users : " +
                            dataSnapshot.getChildrenCount());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } else {
            setTitle(groupName);
        }
        // Must come before bindViews, because findViewById there needs the inflated activity_chat
        // layout.
        setContentView(R.layout.activity_chat);

        // Firebase Realtime Database keys may not contain '.', and groupName becomes a child key
        // in lerMessagensFirebase and a topic name later. For example, "St. Mary" becomes "St
        // Mary".
        groupName = groupName.replace(".", "");

        bindViews();
        // Must follow bindViews, because lerMessagensFirebase uses rvListMessage, loadPreviousMsg
        // and mLinearLayoutManager, which are set there. If no user is signed in, no messages are
        // loaded.
        verificaUsuarioLogado();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }
        alertDialogHelper = new AlertDialogHelper(this);
        // Each known title name cancels one fixed notification id; for example, "District" cancels
        // id 8. Any other title cancels nothing. The title_name extra is required, because equals
        // is called on it.
        if (titleName.equals("State")) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(7);
        } else if (titleName.equals("District")) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(8);
        } else if (titleName.equals("Constituency")) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(4);
        } else if (titleName.equals("Mandal")) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(5);
        } else if (titleName.equals("Village")) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(9);
        }
    }

    /**
     * Dispatches on the request code and ignores any result other than RESULT_OK. Both storage
     * references come from Util.URL_STORAGE_REFERENCE: images go under groups/image/, and videos
     * under groups/ with blur/ and video/ subfolders added by SendVideoToFirebase.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE);
        StorageReference chatImageStorageReference = storageRef.child("groups/").child("image/");

        if (requestCode == IMAGE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                final Uri uri = data.getData();

                if (uri != null) {
                    // getPath is tried first. When it yields null, the content stream is copied to
                    // a cache file, so compressImage always gets a file path when one can be
                    // obtained.
                    selectedImagePath = getPath(uri);
                    // If it is not downloaded from Google Drive or something that there is a path in the uri
                    // we search with ContentProvider
                    if (selectedImagePath == null) {
                        selectedImagePath = getImagePathFromInputStreamUri(uri);
                    }
                    Log.d(TAG, "AddApp - onActivityResult - selectedImagePath " + selectedImagePath);

                    // The image is compressed, then extractThumbnail scales and centre-crops it to
                    // exactly 320x320 and it is encoded as JPEG at quality 100 into testByte.
                    // These bytes are what gets uploaded; the preview shows the full picture from
                    // the Uri.
                    final Bitmap bm = ThumbnailUtils.extractThumbnail(MediaDependencies
                            .compressImage(selectedImagePath), 320,
                            320);
                    byteStream = new ByteArrayOutputStream();
                    Log.d(TAG, "byteStream =>" + byteStream);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                    testByte = byteStream.toByteArray();

                    // Shows the preview overlay. The upload starts only when its send button is
                    // pressed.
                    customImageView(chatImageStorageReference, uri);
                }

            }
        } else if (requestCode == IMAGE_CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {

                // photoCameraIntent passes no output file, so the camera app returns only a small
                // bitmap in the "data" extra. That bitmap is what gets saved and sent.
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                if (photo != null) {
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);

                    // The file name comes from the default locale's date-time text with ':'
                    // replaced by '-', so a time such as 3:05:09 PM becomes 3-05-09 PM in the
                    // name.
                    String src = DateFormat.getDateTimeInstance().format(new Date());
                    src = src.replace(":", "-");

                    // The folder Config.FOLDERNAME + "images/sent" under external storage is
                    // created when missing. The file is then built in that same folder using the
                    // absolute path.
                    File phoneDir = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    if (!phoneDir.exists()) {
                        success = phoneDir.mkdirs();
                    }
                    filePathImageCamera =
                            new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + Config.FOLDERNAME + "images/sent" + "/" + "img-" + src + ".png");

                    // flagImage becomes true only after write, flush and close all succeed. If any
                    // of them throws, the method returns and no preview or upload happens. The
                    // extra close in finally does nothing harmful once the stream is already
                    // closed.
                    Boolean flagImage = false;
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(filePathImageCamera);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        flagImage = true;
                    } catch (IOException e) {
                        Log.d(TAG, "onActivityResult: " + e);
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                Log.d(TAG, "onActivityResult: " + e);
                            }
                        }
                    }

                    if (!flagImage) {
                        return;
                    }
                    // The storage object is the file name plus "_camera" under groups/image/, for
                    // example "img-3-05-09 PM.png_camera".
                    if (filePathImageCamera != null && filePathImageCamera.exists()) {
                        StorageReference storageReference =
                                chatImageStorageReference.child(filePathImageCamera.getName() + "_camera");
                        customCameraImageView(storageReference, filePathImageCamera);
                    }
                }
            }

        } else if (requestCode == PLACE_PICKER_REQUEST) {

            if (resultCode == RESULT_OK) {

                // PlacePicker returns the chosen place from the result intent. A null place means
                // nothing is sent.
                Place place = PlacePicker.getPlace(this, data);

                if (place == null) {
                    return;
                }

                LatLng latLng = place.getLatLng();

                // Coordinates are stored as strings by appending "". The message text is the fixed
                // "Sent Location", and the timestamp is epoch milliseconds as a decimal string.
                MapModel mapModel = new MapModel(latLng.latitude + "", latLng.longitude + "");
                ChatModel chatModel = new ChatModel(userModel, "Sent Location", Calendar.getInstance()
                        .getTime().getTime() + "", mapModel);

                // push() creates a new unique key under the group node. The completion callback
                // hides the load label, scrolls to the end and refreshes the adapter; it does not
                // check databaseError, so it runs the same way whether or not the write failed.
                mFirebaseDatabaseReference.getRef().push()
                        .setValue(chatModel, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " +
                                        firebaseAdapter.getItemCount());
                                loadPreviousMsg.setVisibility(View.GONE);
                                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                firebaseAdapter.notifyDataSetChanged();
                            }
                        });


                String user = chatModel.getUserModel().getEmail().split("\\@")[0];
                FcmNotificationBuilder.initialize()
                        .title(groupName)
                        .message("Sent Location")
                        .username(titleName + user)
                        .receiverFirebaseToken("/topics/" +
                                groupName.replace(" ", "")
                                        .replace("-", "")
                                        .replace(".", ""))
                        .send();
            }

        } else if (requestCode == VIDEO_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                final Uri selectedVideoUri = data.getData();

                // On API 16 and above, the display name is read only for logging. The cursor is
                // closed in finally even when reading fails.
                if (Build.VERSION.SDK_INT >= 16) {
                    Cursor cursor = getContentResolver().query(selectedVideoUri, null, null, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            Log.d(TAG, "Display Name: " + displayName);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onActivityResult: e.getMessage--" + e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                Log.d(TAG, "onActivityResult: selectedImageUri-- " + selectedVideoUri);
                if (selectedVideoUri != null) {

                    // The preview is shown only when getPath resolves a file path; otherwise
                    // nothing happens. videoPath is read again in SendVideoToFirebase to build the
                    // thumbnail.
                    videoPath = getPath(selectedVideoUri);
                    Log.i(TAG, "onActivityResult: videoPath-- " + videoPath);
                    if (videoPath != null) {
                        StorageReference videoUploadStorageReference = storageRef.child("groups/");

                        customVideoView(videoUploadStorageReference, selectedVideoUri);
                    }
                }
            }
        }


    }

    /**
     * The add-admin item is hidden in both branches. The gallery item appears only when the
     * setting is "true". The menu is built again after each invalidateOptionsMenu call.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_admin_apartment, menu);
        MenuItem item = menu.findItem(R.id.id_addadmin);
        MenuItem sendPhoto = menu.findItem(R.id.sendPhotoGallery);
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            item.setVisible(false);
            sendPhoto.setVisible(true);
        } else {
            item.setVisible(false);
            sendPhoto.setVisible(false);
        }
        return true;
    }

    /**
     * Handles menu actions. For media and location, a true result from the Config check leads to a
     * permission request, and the picker then opens from onRequestPermissionsResult; a false
     * result opens the picker at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.id_addadmin) {
            Intent intentapartment = new Intent(this, AddMembertoApartmentGroup.class);
            intentapartment.putExtra("GROUP_NAME", groupName);
            startActivity(intentapartment);
        }
        switch (item.getItemId()) {
            case R.id.sendVideo:

                if (com.zenralio.follow.gadisr.common.Config.checkPermission(this)) {
                    Config.requestVideoReadWritePermission(this, edMessage);
                } else {
                    videoIntent();
                }
                break;
            // Dialog id 1 sends a confirmation to onPositiveClick, which clears the whole group
            // node.
            case R.id.clearchat:
                alertDialogHelper.showAlertDialog("", "Are you sure you want to clear " +
                        "this chat messages ?", "DELETE", "CANCEL", 1, false);
                break;

            case R.id.sendLocation: {

                // Checks providers first. If neither GPS nor network location is on, a dialog
                // offers the system location settings; otherwise the same permission-then-picker
                // flow as for media follows.
                if (isLocationServiceEnabled()) {
                    Log.i(TAG, "onClick: location is enabled");
                    if (Config.checkPermissionForLocation(this)) {
                        Config.requestLocationPermission(this, edMessage);
                    } else {
                        locationPlacesIntent();
                    }
                } else {
                    Log.i(TAG, "onClick: location is not enabled");
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatActivity.this);
                    builder.setTitle("Enable Location");
                    builder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                    builder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                break;
            }
            case R.id.sendPhotoGallery: {
                if (com.zenralio.follow.gadisr.common.Config.checkPermission(GroupChatActivity.this)) {
                    Config.requestReadWritePermission(GroupChatActivity.this, edMessage);
                } else {
                    photoGalleryIntent();
                }
                break;
            }
            case R.id.sendPhoto: {
                if (com.zenralio.follow.gadisr.common.Config.checkPermission(this)) {
                    Config.requestCameraReadWritePermission(this, edMessage);
                } else {
                    photoCameraIntent();
                }
                break;
            }
            default:
                break;
        }

        // Calls super for every item, so default handling still runs, and returns its result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by GoogleApiClient when it fails to connect. It only logs and shows a toast.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Util.initToast(this, "Google Play Services error.");
    }


    /**
     * Only the send button is handled. Input that is empty after trim is ignored, so "   " sends
     * nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.buttonMessage: {

                if (edMessage.getText().toString().trim().length() <= 0) {
                    break;
                }
                Log.d(TAG, "onClick: edMessage-length -" + edMessage.getText().toString().length());
                sendMessageFirebase();

                break;
            }

            default:
                break;

        }

    }

    /**
     * Opens the full-screen viewer with the sender name, avatar URL and the URL of the tapped
     * image.
     */
    @Override
    public void clickImageChat(ChatModel chatModel, View view, int pos, String nameUser, String urlPhotoUser, String urlPhotoClick) {
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("nameUser", nameUser);
        intent.putExtra("urlPhotoUser", urlPhotoUser);
        intent.putExtra("urlPhotoClick", urlPhotoClick);
        startActivity(intent);
    }

    /**
     * Passes the video URL to any app that handles video/mp4 through ACTION_VIEW. setDataAndType
     * sets both the data and the type, so apps are matched by MIME type. A null URL does nothing.
     */
    @Override
    public void clickVideoChat(ChatModel chatModel, View view, int position, String nameUser,
                               String urlPhotoUser, String urlPhotoClick) {

        if (urlPhotoClick != null) {
            Log.d(TAG, "clickVideoChat: " + urlPhotoClick);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPhotoClick));
            intent.setDataAndType(Uri.parse(urlPhotoClick), "video/mp4");
            startActivity(intent);
        }
    }

    @Override
    public void clickVideoPathChat(View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {
        Log.d(TAG, "clickVideoPathChat: " + position);

    }

    /**
     * Builds a geo URI with zoom 17 and a query at the same point, so map apps centre on it and
     * mark it. Latitude "12.9" and longitude "77.6" give "geo:12.9,77.6?z=17&q=12.9,77.6".
     */
    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {
        String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude, latitude, longitude);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(i);
    }

    /**
     * Shows the picked image over the chat in relativeLayout and sets mState to 1. Send starts
     * SendGalleryImageToFirebase, which uploads testByte, not the Uri. Cancel removes the overlay
     * and restores the chat. childView is shared with customCameraImageView, so only the latest
     * image overlay is tracked.
     */
    private void customImageView(final StorageReference reference, final Uri selectedImageUri) {
        childView = getLayoutInflater().inflate(R.layout.custom_image_view, null);
        ImageView imageView = (ImageView) childView.findViewById(R.id.ID_ImageViewForChat);
        Button send = (Button) childView.findViewById(R.id.ID_Image_Send);
        Button cancel = (Button) childView.findViewById(R.id.ID_Image_Cancel);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(childView);
        mState = 1;
        invalidateOptionsMenu();
        // Disk and memory caching are off, so each pick is decoded fresh from its Uri instead of
        // reusing an earlier image cached for the same key.
        Glide.with(getApplicationContext())
                .load(selectedImageUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SendGalleryImageToFirebase sendGalleryImageToFirebase =
                            new SendGalleryImageToFirebase(reference, selectedImageUri);
                    sendGalleryImageToFirebase.execute();

                } catch (Exception e) {
                    Log.d(TAG, "onClick: send-picturePath : " + selectedImageUri);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout.removeView(childView);
                contentRoot.setVisibility(View.VISIBLE);
                mState = 0;
                invalidateOptionsMenu();
            }
        });
    }

    private void customCameraImageView(final StorageReference reference, final File selectedImageUri) {
        childView = getLayoutInflater().inflate(R.layout.custom_image_view, null);
        ImageView imageView = (ImageView) childView.findViewById(R.id.ID_ImageViewForChat);
        Button send = (Button) childView.findViewById(R.id.ID_Image_Send);
        Button cancel = (Button) childView.findViewById(R.id.ID_Image_Cancel);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(childView);
        mState = 1;
        invalidateOptionsMenu();
        Glide.with(getApplicationContext())
                .load(selectedImageUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SendCameraImageToFirebase sendCameraImageToFirebase =
                            new SendCameraImageToFirebase(reference, selectedImageUri);
                    sendCameraImageToFirebase.execute();

                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                }
                Log.d(TAG, "onClick: send-picturePath : " + selectedImageUri);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout.removeView(childView);
                contentRoot.setVisibility(View.VISIBLE);
                mState = 0;
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Uses its own videoChildView and has no cancel button: the overlay is removed only by a
     * successful send, by cancelling the progress dialog, or by onBackPressed. Playback starts at
     * once with a MediaController, and send stops playback before the upload begins.
     */
    private void customVideoView(final StorageReference reference, final Uri selectedVideoUri) {

        videoChildView = getLayoutInflater().inflate(R.layout.custom_video_view, null);
        final VideoView videoView = (VideoView) videoChildView.findViewById(R.id.video_player_view);
        Button sendVideoBtn = (Button) videoChildView.findViewById(R.id.ID_VideoSend);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(videoChildView);
        mState = 1;
        invalidateOptionsMenu();
        videoView.setMediaController(new MediaController(this));
        //Setting the Uri of video to VideoView
        videoView.setVideoPath(String.valueOf(selectedVideoUri));
        videoView.start();

        sendVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d(TAG, "onClick: customVideoView-- " + String.valueOf(selectedVideoUri));
                    videoView.stopPlayback();
                    SendVideoToFirebase sendVideoToFirebase = new SendVideoToFirebase(reference, selectedVideoUri);
                    sendVideoToFirebase.execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: Exception-- " + e);
                }
            }
        });

    }

    /**
     * Opens the Play Services place picker for PLACE_PICKER_REQUEST. If Play Services is missing
     * or needs repair, the error is only logged.
     */
    private void locationPlacesIntent() {

        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "doInBackground: " + e);
        }

    }

    /**
     * Opens ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT, which is why onActivityResult reads a
     * bitmap from the extras. If no camera app exists, the error is only logged.
     */
    private void photoCameraIntent() {

        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, IMAGE_CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "photoCameraIntent: ActivityNotFoundException-- " + e);
        }

    }

    private void photoGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture_title)), IMAGE_GALLERY_REQUEST);
    }

    private void videoIntent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video_title)), VIDEO_GALLERY_REQUEST);
    }

    /**
     * The stored message is trimmed, but the notification reads the untrimmed text. edMessage is
     * cleared only after both have read it. The epoch-millisecond timestamp string is what
     * deleteMessages later matches on.
     */
    private void sendMessageFirebase() {

        ChatModel chatModel = new ChatModel(userModel,
                edMessage.getText().toString().trim(),
                Calendar.getInstance().getTime().getTime() + "");

        mFirebaseDatabaseReference.getRef().push()
                .setValue(chatModel, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                        loadPreviousMsg.setVisibility(View.GONE);
                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                        firebaseAdapter.notifyDataSetChanged();
                    }
                });

        String user = chatModel.getUserModel().getEmail().split("\\@")[0];
        FcmNotificationBuilder.initialize()
                .title(groupName)
                .message(edMessage.getText().toString())
                .username(titleName + user)
                .receiverFirebaseToken("/topics/" +
                        groupName.replace(" ", "")
                                .replace("-", "")
                                .replace(".", ""))
                .send();

        edMessage.setText(null);

    }

    /**
     * Points mFirebaseDatabaseReference at groups/<PROFILE_REFERENCE>/<groupName> and shows its
     * last 20 children through a new adapter. It then attaches the history scroll listener and the
     * child listener. userModel must already be set, which verificaUsuarioLogado does before
     * calling this.
     */
    private void lerMessagensFirebase() {

        Log.d(TAG, "lerMessagensFirebase: " + userModel.getName());

        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference()
                .child(FCM_GROUPS_REFERENCE)
                .child(PROFILE_REFERENCE)
                .child(groupName);
        Query lastFive = mFirebaseDatabaseReference.limitToLast(MAX_HISTORY_COUNT);
        load_msg = MAX_HISTORY_COUNT;
        firebaseAdapter = new ChatStateFirebaseAdapter(lastFive, userModel.getName(), this);
        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Scrolls to a new item when nothing is fully visible yet (-1, the first load), or
                // when the insert lands at the end while the item just before it was fully
                // visible. With 20 items and index 19 in view, an insert at 20 with count 21 gives
                // 20 >= 20 and 19 == 19, so it scrolls; a user looking at index 10 stays put.
                int friendlyMessageCount = firebaseAdapter.getItemCount();
                int lastVisiblePosition =
                        mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    rvListMessage.scrollToPosition(positionStart);
                }
            }
        });
        rvListMessage.setLayoutManager(mLinearLayoutManager);
        rvListMessage.setAdapter(firebaseAdapter);
        firebaseAdapter.notifyDataSetChanged();
        messagesLoaded = true;
        // Adds the history scroll listener. scrollMyListViewToBottom then listens on the full
        // group node, not on the limited query.
        getloadPreviousMsg();

        scrollMyListViewToBottom();

    }

    /**
     * Drives history loading. Whenever a scroll leaves the first item fully visible, it adds a
     * persistent listener on the whole group node and compares that node's child count with the
     * adapter count taken at that moment. Equal counts hide the label; a different non-zero count
     * shows it and arms its click handler. With 45 stored messages and 20 shown, the label
     * appears.
     */
    public void getloadPreviousMsg() {
        // To load previous data's in chat
        rvListMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-applies the label's visibility from firstPosition each time the scroll state
                // changes, such as when a fling settles.
                if (firstPosition != null) {

                    if (firstPosition) {
                        if (loadPreviousMsg != null) {
                            loadPreviousMsg.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (loadPreviousMsg != null) {
                            loadPreviousMsg.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!messagesLoaded) {
                    return;
                }
                try {
                    // Only a fully visible item 0 means the user is at the top. Any other position
                    // sets firstPosition to false, so the label hides on the next state change.
                    if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        final int count = firebaseAdapter.getItemCount();
                        Log.d(TAG, "onScrolled: count-- " + count);

                        mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {

                                try {

                                    if (dataSnapshot.getValue() != null) {
                                        Log.d(TAG, "onDataChange: " + dataSnapshot.getRef());
                                        // dsCount is the node's total child count, and count is
                                        // the adapter's item count captured at scroll time. For
                                        // example, dsCount 45 against count 20 shows the label,
                                        // while 20 against 20 hides it.
                                        int dsCount = (int) dataSnapshot.getChildrenCount();
                                        if (dsCount == count) {
                                            Log.d(TAG, "onDataChange: counts are equal");
                                            loadPreviousMsg.setVisibility(View.GONE);
                                            firstPosition = false;
                                        } else if (dsCount != 0) {

                                            loadPreviousMsg.setVisibility(View.VISIBLE);
                                            firstPosition = true;
                                            loadPreviousMsg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The limit grows with each tap: 20, then 40, then
                                                    // 60. The query uses the snapshot's reference, which
                                                    // is the same group node.
                                                    load_msg = load_msg + MAX_HISTORY_COUNT;
                                                    Query lastFive = dataSnapshot.getRef().limitToLast(load_msg);
                                                    // A new adapter replaces the old one. The observer
                                                    // from lerMessagensFirebase stays on the replaced
                                                    // adapter, so scrolling on inserts now comes from
                                                    // the observer registered here.
                                                    firebaseAdapter = new ChatStateFirebaseAdapter(lastFive, userModel.getName(), GroupChatActivity.this);
                                                    rvListMessage.setAdapter(firebaseAdapter);
                                                    firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                                                        @Override
                                                        public void onItemRangeInserted(int positionStart, int itemCount) {
                                                            super.onItemRangeInserted(positionStart, itemCount);
                                                            // Scrolls to where the previously top message now
                                                            // sits: the new count minus the old count. When 20
                                                            // older messages are added to 20, index 20 holds the
                                                            // message that was first before.
                                                            int friendlyMessageCount = firebaseAdapter.getItemCount() - count;
                                                            recyclerView.scrollToPosition(friendlyMessageCount);
                                                            loadPreviousMsg.setVisibility(View.GONE);
                                                            firstPosition = false;
                                                        }
                                                    });
                                                    firebaseAdapter.notifyDataSetChanged();

                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG, "onDataChange:mFirebaseDatabaseReference-- " + e);
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    } else {
                        firstPosition = false;
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onScrolled:Exception " + e);
                }
            }
        });
    }


    /**
     * Builds userModel from the signed-in Firebase user and loads messages. With no user, nothing
     * loads and mFirebaseDatabaseReference and firebaseAdapter stay null. The user must have a
     * photo URL, because toString is called on it.
     */
    private void verificaUsuarioLogado() {

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        if (mFirebaseUser != null) {
            userModel = new UserModel(mFirebaseUser.getDisplayName(), mFirebaseUser.getEmail(), mFirebaseUser.getPhotoUrl().toString(), mFirebaseUser.getUid());
            lerMessagensFirebase();
        }

    }

    /**
     * Finds the views and sets up the input bar, emoji button, list and layout manager. It needs
     * the layout set by setContentView and reads the stored setting twice.
     */
    private void bindViews() {
        contentRoot = findViewById(R.id.contentRoot);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);

        bottomRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_relatvie);
        // When the setting is not "true", the input bar is hidden, so no text can be typed on this
        // screen.
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            bottomRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            bottomRelativeLayout.setVisibility(View.GONE);
        }

        edMessage = (EmojiconEditText) findViewById(R.id.editTextMessage);
        btSendMessage = (ImageView) findViewById(R.id.buttonMessage);
        btSendMessage.setOnClickListener(this);
        btEmoji = (ImageView) findViewById(R.id.buttonEmoji);
        // Connects the emoji button to edMessage, with contentRoot as the root view for the emoji
        // popup.
        emojIcon = new EmojIconActions(this, contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();

        rvListMessage = (RecyclerView) findViewById(R.id.messageRecyclerView);
        loadPreviousMsg = (TextView) findViewById(R.id.ID_chatScrolltext);
        loadPreviousMsg.setVisibility(View.GONE);
        loadPreviousMsg.setBackgroundResource(R.drawable.tags_rounded_corners);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom, so a short list sits just
        // above the input bar.
        mLinearLayoutManager.setStackFromEnd(true);

        // Long-press deletion exists only when the setting is "true". It stores the message
        // timestamp and opens dialog id 2. Any exception from getItem is logged, and no dialog is
        // shown.
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            rvListMessage.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, rvListMessage, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Log.d(TAG, "onItemClick: " + position);
                        }

                        @Override
                        public void onItemLongClick(View view, int pos) {

                            try {
                                ChatModel chat = firebaseAdapter.getItem(pos);
                                timeStamp = chat.getTimeStamp();
                                Log.d(TAG, "onItemLongClick: " + timeStamp);
                                alertDialogHelper.showAlertDialog("", "Are you sure delete message ?", "DELETE", "CANCEL", 2, false);

                            } catch (Exception e) {
                                Log.d(TAG, "onItemLongClick: " + e);
                            }
                        }
                    })
            );
        }
    }

    /**
     * Adds a ChildEventListener on the whole group node. Firebase calls onChildAdded once for
     * every stored child when the listener is attached, and once per new child after that, so
     * opening a chat with 45 messages triggers 45 scroll-and-refresh passes.
     */
    private void scrollMyListViewToBottom() {
        mFirebaseDatabaseReference.getRef().addChildEventListener(new ChildEventListener() {

            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                Log.d(TAG, "onChildAdded: new item added ");
                loadPreviousMsg.setVisibility(View.GONE);
                // Works for new messages added
                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                firebaseAdapter.notifyDataSetChanged();
            }

            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                Log.d(TAG, "onChildChanged: ");
            }

            public void onChildRemoved(DataSnapshot snapshot) {
                Log.d(TAG, "onChildRemoved: ");
            }

            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                Log.d(TAG, "onChildMoved: ");
            }

            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: ");
            }
        });
    }

    /**
     * Sets the application-wide chat-open flag while this screen is in the foreground; onPause
     * clears it. The adapter is refreshed only if it exists, since it stays null when no user is
     * signed in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AlipApplication.setChatActivityOpen(true);
        if (firebaseAdapter != null) {
            firebaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlipApplication.setChatActivityOpen(false);
    }

    /**
     * Picks a RealPathUtils method by API level: below 11, 11 to 18, or 19 and above. On 19 and
     * above, an empty result falls back to getPath1, which reads the MediaStore DATA column.
     * Callers check for a null result.
     */
    public String getPath(Uri uri) {

        String selectedImagePath = null;
        RealPathUtils URIPath = new RealPathUtils();
        if (Build.VERSION.SDK_INT < 11) {
            selectedImagePath = URIPath.getRealPathFromURI_BelowAPI11(this, uri);
            Log.d(TAG, "File Path:1 " + selectedImagePath);
        }
        // SDK >= 11 && SDK < 19
        else if (Build.VERSION.SDK_INT < 19) {
            selectedImagePath = URIPath.getRealPathFromURI_API11to18(this, uri);
            Log.d(TAG, "File Path:2 " + selectedImagePath);
        }
        // SDK >= 19 (Android 4.4 and up)
        else {
            selectedImagePath = URIPath.getRealPathFromURI_API19(this, uri);

            Log.d(TAG, "File Path:3 " + selectedImagePath);
            if (selectedImagePath.isEmpty()) {
                selectedImagePath = getPath1(uri);

                Log.d(TAG, "File Path:4 " + selectedImagePath);
            }
        }

        Log.d(TAG, "File Path:5 " + selectedImagePath);
        return selectedImagePath;
    }

    /**
     * Queries only the DATA column and returns the first row's value. It returns null when the
     * query gives no cursor, and closes the cursor after reading.
     */
    String getPath1(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        Log.d(TAG, "Cursor c" + cursor);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        String imagePath = null;
        if (cursor != null) {
            imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            Log.d(TAG, "Activity Result" + imagePath);
            cursor.close();
        }
        return imagePath;
    }

    /**
     * The id is the argument passed to showAlertDialog: 1 clears the whole chat, and 2 deletes the
     * message whose timestamp was stored by the long press.
     */
    @Override
    public void onPositiveClick(int from) {
        if (from == 1) {
            clearChatMessages(PROFILE_REFERENCE, groupName);
            firebaseAdapter.notifyDataSetChanged();
        } else if (from == 2) {
            deleteMessages(PROFILE_REFERENCE, groupName, timeStamp);
        }
    }

    @Override
    public void onNegativeClick(int from) {

    }

    @Override
    public void onNeutralClick(int from) {

    }

    /**
     * Uploads testByte as <groups/image/><name>_gallery. putBytes starts the transfer as soon as
     * the constructor runs. doInBackground only attaches listeners, and Firebase delivers them on
     * the main thread. On success the chain gets the download URL, removes the overlay, dismisses
     * the dialog, pushes an "img" ChatModel and sends a "Received New Image" notification.
     */
    class SendGalleryImageToFirebase extends AsyncTask<Void, Void, Void> {

        StorageReference storageReference;
        Uri uriFile;
        /**
         * Fixed when the task is created, so the storage key and the FileModel name are the same
         * string.
         */
        final String name = android.text.format.DateFormat.format(format, new Date()).toString();
        com.google.firebase.storage.UploadTask uploadTask;


        public SendGalleryImageToFirebase(StorageReference reference, Uri uri) {
            storageReference = reference;
            uriFile = uri;
            uploadTask = storageReference.child(name + "_gallery").putBytes(testByte);
        }

        /**
         * Runs on the UI thread. It replaces the shared mProgressDialog with a new dialog for this
         * upload.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(GroupChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();

            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " + e);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (storageReference != null) {

                // With touch-outside cancelling off, the back key is the only way to cancel the
                // dialog. Cancelling stops the upload and restores the chat.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(childView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mState = 0;
                        invalidateOptionsMenu();
                    }

                });

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e(TAG, "onFailure" + exception);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Log.i(TAG, "onSuccess sendFileFirebase ");
                        // The download URL is fetched from the uploaded object's reference as a
                        // second asynchronous step. The chat entry is written only after it
                        // arrives.
                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri downloadUrl) {
                                        final String mainPhotoUrl = downloadUrl.toString();
                                        relativeLayout.removeView(childView);
                                        contentRoot.setVisibility(View.VISIBLE);
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                            mProgressDialog = null;
                                        }
                                        mState = 0;
                                        invalidateOptionsMenu();
                                        // Image entries carry the type "img", the download URL,
                                        // the upload name and an empty size field.
                                        FileModel fileModel = new FileModel("img", mainPhotoUrl, name, "");
                                        final ChatModel chatModel = new
                                                ChatModel(userModel, "", Calendar.getInstance().
                                                getTime().getTime() + "", fileModel);
                                        mFirebaseDatabaseReference.getRef().push()
                                                .setValue(chatModel, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " +
                                                                firebaseAdapter.getItemCount());
                                                        loadPreviousMsg.setVisibility(View.GONE);
                                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                                        firebaseAdapter.notifyDataSetChanged();
                                                    }
                                                });

                                        String user = chatModel.getUserModel().getEmail().split("\\@")[0];
                                        FcmNotificationBuilder.initialize()
                                                .title(groupName)
                                                .message("Received New Image")
                                                .username(titleName + user)
                                                .receiverFirebaseToken("/topics/" +
                                                        groupName.replace(" ", "")
                                                                .replace("-", "")
                                                                .replace(".", ""))
                                                .send();


                                    }
                                });

                    }
                });
            }
            return null;
        }

        /**
         * doInBackground returns as soon as the listeners are attached, so this refresh runs
         * without waiting for the upload. It is posted to the main looper to run after the current
         * message.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (firebaseAdapter != null) {
                        firebaseAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    class SendCameraImageToFirebase extends AsyncTask<Void, Void, Void> {

        StorageReference storageReference;
        File file;
        com.google.firebase.storage.UploadTask uploadTask;


        public SendCameraImageToFirebase(StorageReference reference, File file) {
            storageReference = reference;
            this.file = file;
            uploadTask = storageReference.putFile(Uri.fromFile(this.file));
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(GroupChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();

            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " + e);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (storageReference != null) {

                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(childView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mState = 0;
                        invalidateOptionsMenu();
                    }

                });

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e(TAG, "onFailure sendFileFirebase " + exception);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri downloadUrl) {
                                        Log.i(TAG, "onSuccess sendFileFirebase");
                                        final String mainPhotoUrl = downloadUrl.toString();
                                        relativeLayout.removeView(childView);
                                        contentRoot.setVisibility(View.VISIBLE);
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                            mProgressDialog = null;
                                        }
                                        mState = 0;
                                        invalidateOptionsMenu();
                                        FileModel fileModel = new FileModel("img", mainPhotoUrl,
                                                file.getName(), file.length() + "");
                                        final ChatModel chatModel = new ChatModel(userModel, "", Calendar.
                                                getInstance().getTime().getTime() + "", fileModel);
                                        mFirebaseDatabaseReference.getRef().push()
                                                .setValue(chatModel, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " +
                                                                firebaseAdapter.getItemCount());
                                                        loadPreviousMsg.setVisibility(View.GONE);
                                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                                        firebaseAdapter.notifyDataSetChanged();

                                                    }
                                                });

                                        String user = chatModel.getUserModel().getEmail().split("\\@")[0];
                                        FcmNotificationBuilder.initialize()
                                                .title(groupName)
                                                .message("Received New Image")
                                                .username(titleName + user)
                                                .receiverFirebaseToken("/topics/" +
                                                        groupName.replace(" ", "")
                                                                .replace("-", "")
                                                                .replace(".", ""))
                                                .send();


                                    }
                                });


                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (firebaseAdapter != null) {
                        firebaseAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Uploads in two stages. First the thumbnail bytes go to groups/blur/<name>_blurVideo; once
     * its URL arrives, the video goes from the picked Uri to groups/video/<name>_video. Both URLs
     * go into FileModel("video", ...). Unlike the image tasks, uploadTask is set inside
     * doInBackground, not in the constructor.
     */
    class SendVideoToFirebase extends AsyncTask<Void, Void, Void> {

        StorageReference storageReference;
        Uri uriFile;
        final String name = android.text.format.DateFormat.format(format, new Date()).toString();
        com.google.firebase.storage.UploadTask uploadTask;


        public SendVideoToFirebase(StorageReference reference, Uri uri) {
            storageReference = reference;
            uriFile = uri;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(GroupChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();

            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " + e);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (storageReference != null) {

                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(videoChildView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mState = 0;
                        invalidateOptionsMenu();

                    }

                });

                // Builds the thumbnail from videoPath, the file path resolved in onActivityResult,
                // and encodes it as JPEG at quality 100 into videoBlurByte.
                if (videoPath != null) {
                    try {
                        Bitmap bMap = videoMask(videoPath);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        videoBlurByte = baos.toByteArray();
                        Log.d(TAG, "doInBackground: videoBlurByte-- " + videoBlurByte);
                        baos.close();
                    } catch (IOException e) {
                        Log.d(TAG, "UploadVideoToserver: Exception---" + e);
                    }
                }

                // The same metadata, with content type video/mpeg, is applied to both the
                // thumbnail bytes and the video file.
                final StorageMetadata metadata = new StorageMetadata.Builder()
                        .setContentType("video/mpeg")
                        .build();
                uploadTask = storageReference.child("blur/").child(name + "_blurVideo")
                        .putBytes(videoBlurByte, metadata);

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e(TAG, "onFailure sendFileFirebase " + exception);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {

                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(final Uri blurUri) {
                                        Log.i(TAG, "onSuccess sendFileFirebase");
                                        final String blurUrl = blurUri.toString();
                                        StorageReference storageReference1 = storageReference.child("video/")
                                                .child(name + "_video");
                                        // Reassigning uploadTask means a later dialog cancel stops
                                        // the video upload, not the thumbnail upload that has
                                        // already finished.
                                        uploadTask = storageReference1.putFile(uriFile, metadata);
                                        uploadTask.addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception exception) {

                                            }
                                        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                            @Override
                                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                                taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                            @Override
                                                            public void onSuccess(Uri downloadUrl) {
                                                                final String videoUrl = downloadUrl.toString();
                                                                relativeLayout.removeView(videoChildView);
                                                                contentRoot.setVisibility(View.VISIBLE);
                                                                if (mProgressDialog != null) {
                                                                    mProgressDialog.dismiss();
                                                                    mProgressDialog = null;
                                                                }
                                                                mState = 0;
                                                                invalidateOptionsMenu();
                                                                // Video entries carry the thumbnail URL, the video
                                                                // URL, the shared upload name and an empty size
                                                                // field.
                                                                FileModel fileModel = new FileModel("video", blurUrl, videoUrl, name, "");
                                                                final ChatModel chatModel = new
                                                                        ChatModel(userModel, "", Calendar.getInstance().getTime().getTime() + "", fileModel);
                                                                mFirebaseDatabaseReference.getRef().push()
                                                                        .setValue(chatModel, new DatabaseReference.CompletionListener() {
                                                                            @Override
                                                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                                Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                                                                loadPreviousMsg.setVisibility(View.GONE);
                                                                                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                                                                firebaseAdapter.notifyDataSetChanged();
                                                                            }
                                                                        });

                                                                String user = chatModel.getUserModel().getEmail().split("\\@")[0];
                                                                FcmNotificationBuilder.initialize()
                                                                        .title(groupName)
                                                                        .message("Sent Video")
                                                                        .username(titleName + user)
                                                                        .receiverFirebaseToken("/topics/" +
                                                                                groupName.replace(" ", "")
                                                                                        .replace("-", "")
                                                                                        .replace(".", ""))
                                                                        .send();

                                                            }
                                                        });
                                            }
                                        });
                                    }
                                });
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (firebaseAdapter != null) {
                        firebaseAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Runs a single-read query on the group node and then sets the snapshot's reference to null. A
     * query snapshot's reference is the queried location itself, so the whole group node is
     * deleted whatever the query matched.
     */
    void clearChatMessages(String prfileReference, String fcmChildGroups) {
        Log.d(TAG, "clearChatMessages: " + prfileReference + "\n" + fcmChildGroups);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference db_ref = firebaseDatabase.getReference();
        final DatabaseReference current_user_db1 = db_ref.getDatabase()
                .getReference()
                .child(FCM_GROUPS_REFERENCE)
                .child(prfileReference)
                .child(fcmChildGroups);
        current_user_db1.orderByChild(fcmChildGroups).equalTo(fcmChildGroups)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        dataSnapshot.getRef().setValue(null);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d(TAG, "onCancelled: " + databaseError);
                    }
                });
    }

    /**
     * Removes every child whose timeStamp equals the stored value. Two messages with the same
     * millisecond timestamp are both removed; a value that matches nothing removes nothing.
     */
    void deleteMessages(String prfileReference, String fcmChildGroups, final String timeStamp) {
        Log.d(TAG, "clearChatMessages: " + prfileReference + "\n" + fcmChildGroups + "::timeStamp::" + timeStamp);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference db_ref = firebaseDatabase.getReference();
        final DatabaseReference current_user_db1 = db_ref
                .child(FCM_GROUPS_REFERENCE)
                .child(prfileReference)
                .child(fcmChildGroups);
        current_user_db1.orderByChild("timeStamp").equalTo(timeStamp)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            child.getRef().removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "onCancelled", databaseError.toException());
                    }
                });
    }

    /**
     * If either preview overlay is on screen, back removes both overlays and restores the chat
     * instead of leaving. Once a send has removed the overlay, isShown is false and back leaves
     * the screen as usual.
     */
    @Override
    public void onBackPressed() {
        if (childView == null || !childView.isShown()) {
            if (videoChildView == null || !videoChildView.isShown()) {
                super.onBackPressed();
                Log.d(TAG, "onBackPressed: 2");
            } else {
                relativeLayout.removeView(childView);
                relativeLayout.removeView(videoChildView);
                contentRoot.setVisibility(View.VISIBLE);
                mState = 0;
                invalidateOptionsMenu();
                Log.d(TAG, "onBackPressed: 1");
            }
        } else {
            relativeLayout.removeView(childView);
            relativeLayout.removeView(videoChildView);
            contentRoot.setVisibility(View.VISIBLE);
            mState = 0;
            invalidateOptionsMenu();
            Log.d(TAG, "onBackPressed: 1");
        }
    }

    /**
     * Returns true when either the GPS provider or the network location provider is enabled.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps_enabled || network_enabled) {
            return true;
        }
        return false;

    }

    /**
     * Takes the platform's mini video thumbnail for the file and scales and crops it to 160x120.
     */
    Bitmap videoMask(String path) {
        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Images.Thumbnails.MINI_KIND), 160, 120);
    }

    /**
     * Each request code reopens the action that asked for it: 5 for the camera, 6 for video, 2 for
     * the gallery and 1 for location. These must match the codes used by Config's request methods.
     * The rationale snackbar is shown even when permission is granted; other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 5) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(edMessage, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();
                photoCameraIntent();

            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(edMessage, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (requestCode == 6) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(edMessage, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();
                videoIntent();

            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(edMessage, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(edMessage, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();
                photoGalleryIntent();

            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(edMessage, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(edMessage, R.string.permission_location_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();
                locationPlacesIntent();

            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(edMessage, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    public String getImagePathFromInputStreamUri(Uri uri) {

        String inputStreamFilePath = null;
        InputStream inputStream = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = this.getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream);

                inputStreamFilePath = photoFile.getPath();

            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
                    }
                }
            }
        }

        return inputStreamFilePath;
    }

    /**
     * Copies the stream in 8 KiB chunks until read returns -1. The target file is returned even if
     * the copy stopped partway, and null comes back only for a null stream.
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

            } catch (Exception e) {
                Log.d(TAG, "createTemporalFileFrom: " + e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "createTemporalFileFrom: " + e);
                    }
                }
            }
        }

        return targetFile;
    }

    /**
     * Always the same name in the external cache directory, so each copy overwrites the last. A
     * path from an earlier pick points to the newest copy.
     */
    private File createTemporalFile() {
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }
}
