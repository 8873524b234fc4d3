/*
 * Runs a chat screen for one district, keyed by the "District" intent extra, over the Firebase
 * Realtime Database node groups/district/<district>. Text, a picked map location, gallery or
 * camera images, and gallery videos each become a ChatModel pushed under that node, followed by a
 * notification to the "/topics/<district>" topic. Image and video files first go to Firebase
 * Storage through AsyncTask subclasses. Only the download URLs are written into the chat entry. A
 * Firebase-backed adapter shows the newest twenty messages, and a scroll listener offers to load
 * twenty more each time. The mdistrict flag is 1 while a media preview covers the chat and 0
 * otherwise, and it drives which menu items are shown.
 */
package com.zenralio.follow.gadisr.view.admin;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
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
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.ChatStateFirebaseAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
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
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click, chat-item, alert-dialog and Play Services failure listener, so each
 * callback below is reached through `this`. The AsyncTask subclasses further down are inner
 * classes, so they read and write this activity's fields directly.
 */
public class DistrictChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, ClickListenerChatFirebase, AlertDialogHelper.AlertDialogListener {

    /**
     * Adapter bound to a limitToLast query. It is swapped for a new instance whenever older
     * history is requested, so other code must read this field each time rather than keep a copy.
     */
    ChatStateFirebaseAdapter firebaseAdapter;
    /**
     * Middle segment of the database path groups/district/<district>; the same word is passed as
     * the "type" argument to the clear and delete helpers.
     */
    public static final String District_REFERENCE = "district";
    /**
     * Top-level segment for both the database path and the Storage paths, so chat data and
     * uploaded files share the "groups" prefix.
     */
    public final String REFERENCE = "groups";
    public FirebaseUser mFirebaseUser;
    public EmojiconEditText edMessage;
    public EmojIconActions emojIcon;
    public RecyclerView rvListMessage;
    public LinearLayoutManager mLinearLayoutManager;
    public ImageView btSendMessage;
    public ImageView btEmoji;
    RelativeLayout relativeLayout, bottomRelativeLayout;
    View childView;
    View videoChildView;
    String videoPath;
    ProgressDialog mProgressDialog;
    /**
     * The four request codes must stay distinct, because onActivityResult routes each result by
     * comparing requestCode against them one after another.
     */
    private int IMAGE_GALLERY_REQUEST = 1;
    private int IMAGE_CAMERA_REQUEST = 2;
    private int PLACE_PICKER_REQUEST = 3;
    private int VIDEO_GALLERY_REQUEST = 4;
    private String TAG = DistrictChatActivity.class.getSimpleName();
    /**
     * Pattern for time-based file names; android.text.format.DateFormat expands it, and "hh" gives
     * a 12-hour clock with no AM/PM marker. Two captures made within the same second therefore get
     * the same name.
     */
    private String format = "yyyy-MM-dd_hhmmss";
    private String loding = "Loading...";
    TextView loadPreviousMsg;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    DataBaseController db = null;
    /**
     * Set to 1 while an image or video preview covers the chat, and reset to 0 when it is sent,
     * cancelled or backed out of. The menu callbacks read it after each invalidateOptionsMenu
     * call.
     */
    public int mdistrict = 0;
    /**
     * Timestamp of the message chosen by a long-press, held until the user confirms the delete
     * dialog (id 2).
     */
    String timeStamp = null;
    private View contentRoot;
    private File filePathImageCamera;
    private DatabaseReference mFirebaseDatabaseReference;
    private String mdist;
    AlertDialogHelper alertDialogHelper;
    public FirebaseAuth mFirebaseAuth;
    String senderUid, senderEmail, senderPhotoUrl;
    private UserModel userModel;
    /**
     * Page size for history: the first query shows the last 20 messages, and each tap on the
     * load-previous label adds 20 more.
     */
    private static final int MAX_HISTORY_COUNT = 20;
    /**
     * Written by onScrolled and read by onScrollStateChanged. It is true only after a database
     * check found more messages stored than the adapter holds, and it decides whether the
     * load-previous label stays visible.
     */
    Boolean firstPosition = false;
    /**
     * Current limitToLast size; it grows 20, 40, 60 and so on as older pages are requested.
     */
    int load_msg = 0;
    /**
     * Stays false until lerMessagensFirebase has attached the adapter, so onScrolled ignores
     * scroll events that happen before the adapter exists.
     */
    Boolean messagesLoaded = false;
    /**
     * JPEG bytes of the video thumbnail, filled in SendVideoToFirebase.doInBackground just before
     * they are uploaded.
     */
    byte[] videoBlurByte;

    /**
     * The database controller is fetched before bindViews because bindViews reads a stored setting
     * to decide whether the input bar and long-press delete are offered. The district extra must
     * be read before verificaUsuarioLogado, because the database path is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = DataBaseController.getInstance(this);
        mdist = getIntent().getStringExtra("District");
        setContentView(R.layout.activity_chat);
        setTitle(mdist + " - " + "District");
        bindViews();
        verificaUsuarioLogado();
        // The action bar is set to show the title "<district> - District" without the app icon,
        // and the drawable action_bar_bg is used as its background.
        if (Build.VERSION.SDK_INT >= 14) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_bar_bg));
        }
        alertDialogHelper = new AlertDialogHelper(this);
        // Clears the status-bar notification with id 8 when the chat opens.
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Built on every result, although only the two image branches use it. It points at
        // groups/image/ in the bucket named by Util.URL_STORAGE_REFERENCE.
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child(REFERENCE + "/").child("image/");

        // A result that is not RESULT_OK, such as a cancelled picker, falls through each branch
        // and does nothing.
        if (requestCode == IMAGE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    customImageView(storageRef, selectedImageUri);
                }
            }
        } else if (requestCode == IMAGE_CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // photoCameraIntent set filePathImageCamera before launching the camera. The
                // existence check skips the preview when the camera app wrote no file.
                if (filePathImageCamera != null && filePathImageCamera.exists()) {
                    // The storage object name is the local file name with "_camera" appended. For
                    // example, "<time>camera.jpg" becomes groups/image/<time>camera.jpg_camera.
                    StorageReference imageCameraRef = storageRef.child(filePathImageCamera.getName() + "_camera");
                    customCameraImageView(imageCameraRef, filePathImageCamera);
                }
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Unlike images and videos, a location goes straight into the chat with no preview
                // or Storage upload.
                Place place = PlacePicker.getPlace(this, data);
                if (place != null) {
                    LatLng latLng = place.getLatLng();
                    // Coordinates are kept as strings, built by concatenating the doubles with "".
                    // Later clickImageMapChat puts those strings into a geo: URI unchanged.
                    MapModel mapModel
                            = new MapModel("" + latLng.latitude, "" + latLng.longitude);
                    // The timestamp is the current epoch time in milliseconds, stored as a string.
                    // deleteMessages later matches on that exact string.
                    ChatModel chatModel = new ChatModel(userModel, "Sent Location", "" + Calendar.getInstance()
                            .getTime().getTime(), mapModel);
                    // push() creates a new child key under the district node. When the write
                    // completes, the list scrolls to the end and the load-previous label is
                    // hidden.
                    mFirebaseDatabaseReference.getRef().push().setValue(chatModel, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                            loadPreviousMsg.setVisibility(View.GONE);
                            rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                            firebaseAdapter.notifyDataSetChanged();
                        }
                    });
                    String channelName = chatModel.getUserModel().getEmail().split("@")[0];
                    // Every member subscribed to this district's topic gets the notification.
                    // Building the notification does not wait for the database write above to
                    // finish.
                    FcmNotificationBuilder.initialize()
                            .title("District" + channelName)
                            .message("Sent Location")
                            .username(mdist)
                            .receiverFirebaseToken("/topics/"+mdist)
                            .send();
                }
            }
        } else if (requestCode == VIDEO_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The cursor query only reads the display name for the log. The upload path
                // depends on getPath and the content URI, not on this cursor.
                Uri selectedImageUri = data.getData();
                Cursor cursor = null;
                // ContentResolver.query with a cancellation-signal argument needs API 16. On older
                // versions the cursor stays null, and the display-name step is skipped.
                if (Build.VERSION.SDK_INT >= 16) {
                    cursor = getContentResolver().query(selectedImageUri, null, null, null, null, null);
                }
                try {
                    // The finally block closes the cursor even when reading the display-name
                    // column throws.
                    if (cursor != null && cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        Log.d(TAG, "Display Name: " + name);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onActivityResult: e.getMessage--" + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                Log.d(TAG, "onActivityResult: selectedImageUri-- " + selectedImageUri);
                // The preview opens only when a real file path can be resolved.
                // SendVideoToFirebase later needs videoPath to build the thumbnail, while the
                // video itself plays and uploads from the content URI.
                if (selectedImageUri != null) {
                    videoPath = getPath(selectedImageUri);
                    Log.i(TAG, "onActivityResult: videoPath-- " + videoPath);
                    if (videoPath != null) {
                        // Videos get the groups/ root rather than groups/image/.
                        // SendVideoToFirebase then adds its own blur/ and video/ sub-folders.
                        customVideoView(storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child(REFERENCE + "/"), selectedImageUri);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu appears only when the stored setting with this fixed key equals "true".
        // Otherwise returning false means no menu is shown. bindViews checks the same key to show
        // or hide the input bar.
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            getMenuInflater().inflate(R.menu.sample_menu, menu);
            // Reaches the fourth entry of the second top-level item's submenu, so this depends on
            // the item order in R.menu.sample_menu.
            menu.getItem(1).getSubMenu().getItem(3).setVisible(false);
            menu.getItem(1).getSubMenu().getItem(3).setVisible(true);
            // While a preview is showing (mdistrict == 1), every top-level item is hidden. That
            // way a second pick cannot be started on top of the open one.
            if (mdistrict == 1) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem m = menu.getItem(i);
                    m.setVisible(false);
                }
            }
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The add-contact item is hidden whatever the value of mdistrict, so it never shows on
        // this screen.
        MenuItem chat = menu.findItem(R.id.ID_add_contact_chat);
        chat.setVisible(false);
        if (mdistrict == 1) {
            chat = menu.findItem(R.id.ID_add_contact_chat);
            chat.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Dialog id 1 makes onPositiveClick clear the whole district chat, while id 2 is used
            // for single-message deletes.
            case R.id.clearchat:
                alertDialogHelper.showAlertDialog("", "Are you sure you want to clear this chat messages ?", "DELETE", "CANCEL", 1, false);
                break;
            // Each media choice launches an external picker. The result comes back through
            // onActivityResult under the matching request code.
            case R.id.sendLocation:
                locationPlacesIntent();
                break;
            case R.id.sendPhoto:
                photoCameraIntent();
                break;
            case R.id.sendPhotoGallery:
                photoGalleryIntent();
                break;
            case R.id.sendVideo:
                // When Config.checkPermission returns true, storage permission is requested
                // instead, and the video picker opens only on a later tap.
                if (Config.checkPermission(this)) {
                    Config.requestReadWritePermission(this, edMessage);
                } else {
                    videoIntent();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Util.initToast(this, "Google Play Services error.");
    }

    @Override
    public void onClick(View view) {

        // Only the send button is wired to this listener, in bindViews.
        switch (view.getId()) {
            case R.id.buttonMessage:
                // The trim check stops whitespace-only input from being sent, so "   " does
                // nothing. sendMessageFirebase trims the stored text again.
                if (edMessage.getText().toString().trim().length() > 0) {
                    if (edMessage.getText().toString().length() > 0) {
                        Log.d(TAG, "onClick: edMessage-length -" + edMessage.getText().toString().length());
                        {
                            sendMessageFirebase();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void clickImageChat(ChatModel chatModel, View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {
        // Hands the sender name, sender photo URL and clicked image URL to FullScreenImageActivity
        // as string extras.
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("nameUser", nameUser);
        intent.putExtra("urlPhotoUser", urlPhotoUser);
        intent.putExtra("urlPhotoClick", urlPhotoClick);
        startActivity(intent);
    }

    @Override
    public void clickVideoChat(ChatModel chatModel, View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {
        if (urlPhotoClick != null) {
            Log.d(TAG, "clickVideoChat: " + urlPhotoClick);
            // setDataAndType replaces the data set by the constructor and adds the "video/mp4"
            // type, so the system chooses a video-capable app to open the download URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPhotoClick));
            // Calling setData alone would clear the type, which is why both are set together here.
            intent.setDataAndType(Uri.parse(urlPhotoClick), "video/mp4");
            startActivity(intent);
        }
    }

    @Override
    public void clickVideoPathChat(View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {

        // Only logs the position; no action follows.
        Log.d(TAG, "clickVideoPathChat: " + position);
    }

    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {
        // Sets both the map centre and the search pin to the same point at zoom level 17. For
        // example, "12.5" and "77.6" produce geo:12.5,77.6?z=17&q=12.5,77.6.
        String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude, latitude, longitude);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Shows a full-screen preview of the picked gallery image over the chat. Send starts the
     * upload task, and Cancel restores the chat. The inflated view goes in childView, so
     * onBackPressed and the upload callbacks can remove it later.
     */
    private void customImageView(final StorageReference storageRef, final Uri selectedImageUri) {
        childView = getLayoutInflater().inflate(R.layout.custom_image_view, null);
        ImageView imageViewinChat = (ImageView) childView.findViewById(R.id.ID_ImageViewForChat);
        Button imageSendButton = (Button) childView.findViewById(R.id.ID_Image_Send);
        Button cancelButton = (Button) childView.findViewById(R.id.ID_Image_Cancel);
        // The chat content is hidden rather than removed, so the list and the input text are still
        // there when the preview is closed.
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(childView);
        // Setting the flag and then calling invalidateOptionsMenu makes onCreateOptionsMenu hide
        // the menu while the preview is open.
        mdistrict = 1;
        invalidateOptionsMenu();
        // Disk and memory caching are both skipped, so each preview loads the picked content
        // fresh.
        Glide.with(getApplicationContext()).load(selectedImageUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageViewinChat);

        // Creating the task also starts the Storage upload in its constructor. A second tap would
        // start another upload with a new time-based name.
        imageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SendGalleryImageToFirebase sendGalleryImageToFirebase = new SendGalleryImageToFirebase(storageRef, selectedImageUri);
                    sendGalleryImageToFirebase.execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: send-picturePath : " + selectedImageUri);
                }
            }
        });

        // Cancel only closes the preview. No upload has begun at this point, since uploads start
        // on Send.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout.removeView(childView);
                contentRoot.setVisibility(View.VISIBLE);
                mdistrict = 0;
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Same preview flow as customImageView, but for the file written by the camera. The Storage
     * reference already includes the "_camera" name suffix chosen in onActivityResult.
     */
    private void customCameraImageView(final StorageReference imageCameraRef, final File filePathImageCamera) {
        childView = getLayoutInflater().inflate(R.layout.custom_image_view, null);
        ImageView imageViewinChat = (ImageView) childView.findViewById(R.id.ID_ImageViewForChat);
        Button imageSendButton = (Button) childView.findViewById(R.id.ID_Image_Send);
        Button cancelButton = (Button) childView.findViewById(R.id.ID_Image_Cancel);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(childView);
        mdistrict = 1;
        invalidateOptionsMenu();
        Glide.with(getApplicationContext()).load(filePathImageCamera)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageViewinChat);

        imageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SendCameraImageToFirebase sendCameraImageToFirebase = new SendCameraImageToFirebase(imageCameraRef, filePathImageCamera);
                    sendCameraImageToFirebase.execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                }
                Log.d(TAG, "onClick: send-picturePath : " + filePathImageCamera);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout.removeView(childView);
                contentRoot.setVisibility(View.VISIBLE);
                mdistrict = 0;
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Plays the picked video in a preview with media controls. This preview has only a Send
     * button; it is closed by onBackPressed, by cancelling the progress dialog, or when the upload
     * succeeds.
     */
    private void customVideoView(final StorageReference storageRef, final Uri selectedImageUri) {
        videoChildView = getLayoutInflater().inflate(R.layout.custom_video_view, null);
        final VideoView videoView = (VideoView) videoChildView.findViewById(R.id.video_player_view);
        Button imageSendButton = (Button) videoChildView.findViewById(R.id.ID_VideoSend);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(videoChildView);
        mdistrict = 1;
        invalidateOptionsMenu();
        MediaController videocontroller = new MediaController(this);
        videoView.setMediaController(videocontroller);
        // The URI string is passed to setVideoPath, which VideoView accepts for content URIs as
        // well as for file paths.
        videoView.setVideoPath(String.valueOf(selectedImageUri));
        videoView.start();
        // Playback stops before the upload task starts, so the preview is not still playing while
        // the upload runs.
        imageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d(TAG, "onClick: customVideoView-- " + selectedImageUri);
                    // The path that SendVideoToFirebase uses for the thumbnail comes from the
                    // videoPath field set in onActivityResult, not from this URI.
                    videoView.stopPlayback();
                    SendVideoToFirebase sendVideoToFirebase = new SendVideoToFirebase(storageRef, selectedImageUri);
                    sendVideoToFirebase.execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: Exception-- " + e);
                }
            }
        });
    }

    /**
     * Opens the Play Services place picker. If Play Services is missing or needs repair, the
     * exception is logged and nothing opens.
     */
    private void locationPlacesIntent() {
        try {
            PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
            Intent intent = intentBuilder.build(this);
            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "doInBackground: " + e);
        }
    }

    /**
     * Asks the camera app to save a full-size photo into the public Pictures directory. The target
     * is kept in filePathImageCamera, because the camera returns no data for an EXTRA_OUTPUT
     * capture.
     */
    private void photoCameraIntent() {
        String nameCamera = DateFormat.format(format, new Date()).toString();
        // The empty string adds nothing, so the name is the formatted time followed directly by
        // "camera.jpg" with no separator.
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), nameCamera + "" +
                "camera.jpg");
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePathImageCamera));
        startActivityForResult(it, IMAGE_CAMERA_REQUEST);
    }

    private void photoGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture_title)), IMAGE_GALLERY_REQUEST);
    }

    /**
     * Same picker pattern for videos. onActivityResult turns the result into a file path for the
     * thumbnail and keeps the URI for the upload.
     */
    private void videoIntent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video_title)), VIDEO_GALLERY_REQUEST);
    }

    /**
     * Writes one text message to the district node and notifies the district topic. The input is
     * cleared only at the end, because the notification reads the text first.
     */
    private void sendMessageFirebase() {
        // The stored text is trimmed, so "  hi " is saved as "hi". The timestamp is the current
        // epoch milliseconds as a string.
        ChatModel model =
                new ChatModel(userModel, edMessage.getText().toString().trim(), "" + Calendar.getInstance().getTime().getTime());
        // When the write completes, the view jumps to the newest item. The child listener from
        // scrollMyListViewToBottom also reacts to the same new child.
        mFirebaseDatabaseReference.getRef().push().setValue(model, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                loadPreviousMsg.setVisibility(View.GONE);
                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                firebaseAdapter.notifyDataSetChanged();
            }
        });
        // Same email-prefix sender label as in the location branch.
        String channelName = model.getUserModel().getEmail().split("@")[0];
        FcmNotificationBuilder.initialize()
                .title("District" + channelName)
                .message(edMessage.getText().toString())
                .username(mdist)
                .receiverFirebaseToken("/topics/"+mdist)
                .send();
        // Clearing after send() keeps the untrimmed text in the notification body, for example "
        // hi ".
        edMessage.setText(null);
    }

    // Bind view's widgets
    private void bindViews() {
        // Finds the layout's main views. What the user may do depends on the stored setting: input
        // bar, send button, emoji panel, and long-press delete. The layout manager is created here
        // but attached in lerMessagensFirebase.
        contentRoot = (View) findViewById(R.id.contentRoot);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        bottomRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_relatvie);
        // The same setting key decides here whether the input bar is shown and, below, whether
        // long-press delete is offered. This matches the check in onCreateOptionsMenu.
        String getSetting = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        if (getSetting.equals("true")) {
            bottomRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            bottomRelativeLayout.setVisibility(View.GONE);
        }
        edMessage = (EmojiconEditText) findViewById(R.id.editTextMessage);
        btSendMessage = (ImageView) findViewById(R.id.buttonMessage);
        btSendMessage.setOnClickListener(this);
        btEmoji = (ImageView) findViewById(R.id.buttonEmoji);
        // The emoji popup is tied to contentRoot, so its keyboard handling follows the chat
        // content view.
        emojIcon = new EmojIconActions(this, contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();
        rvListMessage = (RecyclerView) findViewById(R.id.messageRecyclerView);
        loadPreviousMsg = (TextView) findViewById(R.id.ID_chatScrolltext);
        loadPreviousMsg.setVisibility(View.GONE);
        loadPreviousMsg.setBackgroundResource(R.drawable.tags_rounded_corners);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end starts the list at the bottom, with the newest message nearest the
        // input.
        mLinearLayoutManager.setStackFromEnd(true);
        // Long-press delete is offered only under the same setting that shows the input bar.
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            rvListMessage.addOnItemTouchListener(new RecyclerItemClickListener(this, rvListMessage, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d(TAG, "onItemClick: " + position);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    try {
                        // The chosen message is identified only by its timestamp string. Any other
                        // message stored with the same timestamp would also match the delete
                        // query.
                        ChatModel chatModel = firebaseAdapter.getItem(position);
                        timeStamp = chatModel.getTimeStamp();
                        Log.d(TAG, "onItemLongClick: " + timeStamp);
                        // Dialog id 2 sends the confirmation to onPositiveClick, which calls
                        // deleteMessages with the saved timeStamp.
                        alertDialogHelper.showAlertDialog("", "Are you sure delete message ?", "DELETE", "CANCEL", 2, false);
                    } catch (Exception e) {
                        Log.d(TAG, "onItemLongClick: " + e);
                    }
                }
            }));
        }
    }

    /**
     * Without a signed-in Firebase user nothing is loaded, and userModel, the database reference
     * and the adapter all stay null.
     */
    private void verificaUsuarioLogado() {

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if (mFirebaseUser != null) {
            // The sender identity is made from the Firebase profile and reused for every message
            // this screen sends. toString() is called on the photo URL directly.
            userModel = new UserModel(mFirebaseUser.getDisplayName(), mFirebaseUser.getEmail(), mFirebaseUser.getPhotoUrl().toString(), mFirebaseUser.getUid());
            lerMessagensFirebase();
        }
    }

    /**
     * Binds the newest MAX_HISTORY_COUNT messages of groups/district/<district> to the list, then
     * installs the history listener and the child listener. The database reference is set here, so
     * every send path depends on this method having run.
     */
    private void lerMessagensFirebase() {
        Log.d(TAG, "lerMessagensFirebase: " + userModel.getName());
        // Note that REFERENCE and District_REFERENCE are joined in that order, giving
        // groups/district/<district>, and this is the same location the sends and deletes use.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child(REFERENCE).child(District_REFERENCE).child(mdist);
        // limitToLast keeps a live window of the newest 20 children. When the 21st message
        // arrives, the oldest one leaves the window.
        Query mFirebaseDatabaseReference1 = mFirebaseDatabaseReference.limitToLast(MAX_HISTORY_COUNT);
        load_msg = MAX_HISTORY_COUNT;
        // The adapter receives the user's display name, and the class itself is passed in as the
        // ClickListenerChatFirebase.
        firebaseAdapter = new ChatStateFirebaseAdapter(mFirebaseDatabaseReference1, userModel.getName(), this);
        // The list auto-scrolls on insert only on the first load or when the user is already at
        // the bottom. For example, with 10 items and item 8 fully visible, an insert at 9 scrolls
        // to 9. If the user is reading item 5, the position is left alone.
        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int friendlyMessageCount = firebaseAdapter.getItemCount();
                int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the user is at the bottom of the list, scroll
                // to the bottom of the list to show the newly added message.
                if (lastVisiblePosition == -1 || (positionStart >= (friendlyMessageCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                    // This jumps instantly to positionStart; the completion callbacks use
                    // smoothScrollToPosition instead.
                    rvListMessage.scrollToPosition(positionStart);
                }
            }
        });
        // The layout manager must be attached before the adapter, or the observer's visibility
        // checks would not have a manager to query.
        rvListMessage.setLayoutManager(mLinearLayoutManager);
        rvListMessage.setAdapter(firebaseAdapter);
        firebaseAdapter.notifyDataSetChanged();
        messagesLoaded = true;
        // messagesLoaded is set just before the scroll listener is added, so the very first scroll
        // events can already look up history.
        getloadPreviousMsg();
        // Adds a second, unlimited child listener on the whole district node, alongside the
        // adapter's own limited query.
        scrollMyListViewToBottom();
    }

    /**
     * Adds the listener that shows the load-previous label at the top of the list. Reaching item 0
     * compares the number of stored messages with the number shown. A tap on the label swaps in a
     * new adapter whose limit is MAX_HISTORY_COUNT larger.
     */
    public void getloadPreviousMsg() {
        rvListMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles, the label follows the last result from onScrolled: shown
                // if older messages exist, hidden otherwise.
                if (firstPosition != null) {
                    if (firstPosition == true) {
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
                // Scroll events that arrive before the adapter is attached are ignored.
                if (messagesLoaded == false) {
                    return;
                }
                try {
                    // Only when the first item is fully visible does the code count the stored
                    // messages. Any other scroll position clears firstPosition.
                    if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        final int count = firebaseAdapter.getItemCount();
                        Log.d(TAG, "onScrolled: count-- " + count);
                        // Counts every child at the node, not just the limited window. This is a
                        // persistent listener, so a new one is added each time the top is reached,
                        // and each stays active for later changes.
                        mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {
                                try {
                                    if (dataSnapshot.getValue() != null) {
                                        Log.d(TAG, "onDataChange: " + dataSnapshot.getRef());
                                        // A stored count equal to the shown count means there is
                                        // no older history. A count of zero leaves the label and
                                        // flag as they were.
                                        int count1 = (int) dataSnapshot.getChildrenCount();
                                        /* if the counts are equal hide the load-previous label */
                                        if (count1 == count) {
                                            Log.d(TAG, "onDataChange: counts are equal");
                                            // Hides the label right away. onScrollStateChanged
                                            // will also keep it hidden because firstPosition is
                                            // false.
                                            loadPreviousMsg.setVisibility(View.GONE);
                                            firstPosition = false;
                                        } else if (count1 != 0) {
                                            /* if counts are not equal show the load-previous label */
                                            loadPreviousMsg.setVisibility(View.VISIBLE);
                                            // Example: 55 messages are stored and 20 are shown, so
                                            // the label appears and a tap will load more.
                                            firstPosition = true;
                                            /* On click, load more messages from firebase */
                                            loadPreviousMsg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Each tap grows the window by 20: 20 becomes 40,
                                                    // then 60. A window larger than the node simply
                                                    // returns every child.
                                                    load_msg = load_msg + MAX_HISTORY_COUNT;
                                                    // dataSnapshot.getRef() is the district node itself,
                                                    // so the new query covers the same messages with a
                                                    // larger limit.
                                                    Query mFirebaseDatabaseReference1 = dataSnapshot.getRef().limitToLast(load_msg);
                                                    firebaseAdapter = new ChatStateFirebaseAdapter(mFirebaseDatabaseReference1, userModel.getName(),
                                                            DistrictChatActivity.this);
                                                    rvListMessage.setAdapter(firebaseAdapter);
                                                    firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                                                        @Override
                                                        public void onItemRangeInserted(int positionStart, int itemCount) {
                                                            super.onItemRangeInserted(positionStart, itemCount);
                                                            int newCount = firebaseAdapter.getItemCount();
                                                            // The new adapter replaces the old one, and inserted
                                                            // items are counted from the start. Example: 20
                                                            // shown before, 40 now, so the list scrolls to
                                                            // position 20, where the message that was at the top
                                                            // before is now found.
                                                            int unSeenMsgCount = newCount - count;
                                                            // The adapter-swap observer jumps to the previously
                                                            // seen boundary and then hides the label, instead of
                                                            // scrolling to the bottom.
                                                            recyclerView.scrollToPosition(unSeenMsgCount);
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
                        // Away from the top, the label state is reset so the next settle hides it.
                        firstPosition = false;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onScrolled:Exception " + e);
                }
            }
        });
    }

    /**
     * Listens to the unlimited district node. Firebase calls onChildAdded once for each existing
     * child when the listener is attached, and again for each new one. So both the initial load
     * and every new message scroll the list toward its last item.
     */
    private void scrollMyListViewToBottom() {
        mFirebaseDatabaseReference.getRef().addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildAdded: new item added ");
                loadPreviousMsg.setVisibility(View.GONE);
                // The position used is the adapter's item count. Because of limitToLast, that
                // count is never more than the current window size.
                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                firebaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildChanged: ");
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "onChildRemoved: ");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildMoved: ");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: ");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records in AlipApplication that a chat screen is in the foreground; onPause clears the
        // flag.
        AlipApplication.setChatActivityOpen(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlipApplication.setChatActivityOpen(false);
    }

    /**
     * Turns a picked content URI into a file path, with one RealPathUtils helper per API range:
     * below 11, 11 to 18, and 19 and up. Only the API 19+ branch falls back to a direct MediaStore
     * query when the helper returns an empty string.
     */
    public String getPath(Uri uri) {
        String filePath = null;

        RealPathUtils realPathUtils = new RealPathUtils();
        if (Build.VERSION.SDK_INT < 11){
            filePath = realPathUtils.getRealPathFromURI_BelowAPI11(this, uri);
            Log.d(TAG, "File Path:1 " + filePath);
        }
        else if (Build.VERSION.SDK_INT < 19){
            // SDK >= 11 && SDK < 19
            filePath = realPathUtils.getRealPathFromURI_API11to18(this, uri);
            Log.d(TAG, "File Path:2 " + filePath);
        }
        else{
            // SDK >= 19 (Android 4.4)
            filePath = realPathUtils.getRealPathFromURI_API19(this, uri);
            Log.d(TAG, "File Path:3 " + filePath);

            // isEmpty is called directly on the helper's result, so this branch expects a non-null
            // string.
            if (filePath.isEmpty()){
                filePath = getPath1(uri);
                Log.d(TAG, "File Path:4 " + filePath);
            }
        }

        Log.d(TAG, "File Path:5 " + filePath);

        return filePath;
    }

    /**
     * Reads the DATA column from the first row of a query on the URI, giving the file path or null
     * when there is no cursor.
     */
    String getPath1(Uri uri1) {
        String filePath;
        String filePathColumn[] = { MediaStore.Files.FileColumns.DATA };

        // The projection asks for just the single DATA column, so index 0 of filePathColumn is
        // that column.
        Cursor cursor = getContentResolver().query(uri1, filePathColumn, null, null, null);
        Log.d(TAG, "Cursor c" + cursor);


        if (cursor != null) {
            // moveToFirst puts the cursor on the first row so getString can read it. If the result
            // has no rows, getString is reached without a valid row.
            cursor.moveToFirst();
        }
        if (cursor != null) {
            // getColumnIndex returns -1 when the provider does not expose the DATA column.
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            /* Get the path of the file from the cursor */
            filePath = cursor.getString(columnIndex);
            Log.d(TAG, "Activity Result" + filePath);
            cursor.close();
        } else filePath = null;
        return filePath;
    }

    @Override
    public void onPositiveClick(int from) {
        if (from == 1) {
            String type = "district";
            String id = mdist;
            clearChatMessages(type, id);
            firebaseAdapter.notifyDataSetChanged();
        } else if (from == 2) {
            String type = "district";
            String id = mdist;
            deleteMessages(type, id, timeStamp);

        }
    }

    @Override
    public void onNegativeClick(int from) {

    }

    @Override
    public void onNeutralClick(int from) {

    }

    /**
     * Runs a one-time query under groups/<type>/<id> and writes null to the snapshot's reference.
     * For a query snapshot, getRef() is the location the query is rooted at, so the null write
     * targets groups/<type>/<id> as a whole.
     */
    void clearChatMessages(final String type, final String id) {
        Log.d(TAG, "clearChatMessages: " + type + "\n" + id);

        DatabaseReference rootDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // The query orders children by a child key named after the district id and keeps those
        // whose value equals that id. The result snapshot is used only through getRef().
        rootDatabaseReference.getDatabase().getReference().child(REFERENCE).child(type).child(id).orderByChild(id).equalTo(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Writing null deletes the data at that reference, and the child listeners and the
                // adapter query then report the removals.
                dataSnapshot.getRef().setValue(null);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: " + databaseError);
            }
        });

    }

    /**
     * Removes each message under groups/<type>/<id> whose "timeStamp" child equals the given
     * string. If several messages share that timestamp, all of them are deleted.
     */
    void deleteMessages(final String type, final String id, String timeStamp) {
        Log.d(TAG, "clearChatMessages: " + type + "\n" + id + "::timeStamp::" + timeStamp);

        DatabaseReference rootDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // equalTo matches strings exactly, so the value must be the same string the sender wrote
        // as "" + epoch milliseconds.
        rootDatabaseReference.child(REFERENCE).child(type).child(id).orderByChild("timeStamp").equalTo(timeStamp).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each match is removed on its own, so a failure on one does not stop the others.
                for (DataSnapshot appleSnapshot : dataSnapshot.getChildren()) {

                    appleSnapshot.getRef().removeValue();

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });

    }

    /**
     * Uploads a gallery image to groups/image/<time>_gallery, then fetches its download URL. It
     * pushes an "img" chat entry with that URL and notifies the district topic. The Storage upload
     * begins in the constructor, before onPreExecute shows the progress dialog.
     */
    class SendGalleryImageToFirebase extends AsyncTask<Void, Void, Void> {
        StorageReference storageReference;
        Uri uriFile;
        /**
         * The name is fixed once per task from the time the task object is created, and reused as
         * both the storage suffix and the file name in FileModel.
         */
        final String name = DateFormat.format(format, new Date()).toString();
        UploadTask uploadTask;

        public SendGalleryImageToFirebase(StorageReference storageReference, Uri uriFile) {
            this.storageReference = storageReference;
            this.uriFile = uriFile;
            // putFile starts the upload right away. Later steps only attach listeners to this
            // running UploadTask.
            uploadTask = storageReference.child(name + "_gallery").putFile(uriFile);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(DistrictChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " + e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The cancel listener and the success chain are set up here. Cancelling the dialog
            // stops the upload and closes the preview, just as the Cancel button does.
            if (storageReference != null) {
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Cancelling the dialog (it cannot be dismissed by a touch outside) also stops the
                // upload, so no chat entry is written for it.
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(childView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mdistrict = 0;
                        invalidateOptionsMenu();
                    }
                });

                // On failure the error is only logged, and the dialog and preview stay on screen.
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "onFailure" + e);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The chat entry needs a public URL, so a second request fetches the
                        // download URL of the stored object before anything is written.
                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                Log.i(TAG, "onSuccess sendFileFirebase ");

                                String imageName = uri.toString();
                                // The preview and dialog are removed only once the URL is known.
                                // On failure they stay on screen.
                                relativeLayout.removeView(childView);
                                contentRoot.setVisibility(View.VISIBLE);

                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                                mdistrict = 0;
                                invalidateOptionsMenu();
                                // FileModel holds the type "img", the download URL, the time-based
                                // name, and an empty size field.
                                FileModel fileModel =
                                        new FileModel("img", imageName, name, "");
                                ChatModel chatModel =
                                        new ChatModel(userModel, "", "" + Calendar.getInstance().getTime()
                                                .getTime(), fileModel);
                                // The push and notification mirror sendMessageFirebase, but the
                                // message text is empty and the file details go in the FileModel.
                                mFirebaseDatabaseReference.getRef().push().setValue(chatModel, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                        loadPreviousMsg.setVisibility(View.GONE);
                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                        firebaseAdapter.notifyDataSetChanged();
                                    }
                                });
                                // The notification text is a fixed "Received New Image" rather
                                // than the image URL.
                                String channelName = chatModel.getUserModel().getEmail().split("@")[0];
                                FcmNotificationBuilder.initialize()
                                        .title("District" + channelName)
                                        .message("Received New Image")
                                        .username(mdist)
                                        .receiverFirebaseToken("/topics/"+mdist)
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
            // onPostExecute already runs on the main thread. It runs once doInBackground has
            // attached listeners, long before the upload finishes.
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
     * Same flow as SendGalleryImageToFirebase for the photo file written by the camera. The
     * storage reference passed in is already the final object path, ending in "_camera".
     */
    class SendCameraImageToFirebase extends AsyncTask<Void, Void, Void> {
        StorageReference storageReference;
        File file;
        UploadTask uploadTask;

        public SendCameraImageToFirebase(StorageReference storageReference, File file) {
            this.storageReference = storageReference;
            this.file = file;
            uploadTask = this.storageReference.putFile(Uri.fromFile(this.file));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(DistrictChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " + e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (storageReference != null) {
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(childView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mdistrict = 0;
                        invalidateOptionsMenu();
                    }
                });

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "onFailure sendFileFirebase " + e);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // As in the gallery task, the download URL is fetched after the upload and
                        // before the chat entry is written.
                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                Log.i(TAG, "onSuccess sendFileFirebase");
                                String imageName = uri.toString();
                                relativeLayout.removeView(childView);
                                contentRoot.setVisibility(View.VISIBLE);
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                                mdistrict = 0;
                                invalidateOptionsMenu();
                                // Unlike the gallery entry, this one records the local file name
                                // and its size in bytes, turned into a string. For example, a
                                // 245760-byte photo stores "245760".
                                FileModel fileModel =
                                        new FileModel("img", imageName, file.getName(), file.length() + "");
                                ChatModel chatModel =
                                        new ChatModel(userModel, "", "" + Calendar.getInstance().getTime()
                                                .getTime(), fileModel);
                                mFirebaseDatabaseReference.getRef().push().setValue(chatModel, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                        loadPreviousMsg.setVisibility(View.GONE);
                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                        firebaseAdapter.notifyDataSetChanged();
                                    }
                                });
                                String channelName = chatModel.getUserModel().getEmail().split("@")[0];
                                FcmNotificationBuilder.initialize()
                                        .title("District" + channelName)
                                        .message("Received New Image")
                                        .username(mdist)
                                        .receiverFirebaseToken("/topics/"+mdist)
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
     * Back first closes an open image or video preview and restores the chat. It leaves the screen
     * only when neither preview is visible.
     */
    @Override
    public void onBackPressed() {

        // isShown() is false once a preview has been removed from relativeLayout, so stale
        // childView or videoChildView references do not block leaving.
        if ((childView == null || !childView.isShown()) && (videoChildView == null || !videoChildView.isShown())) {
            super.onBackPressed();
            Log.d(TAG, "onBackPressed: 2");
        } else {
            // removeView does nothing for a view that is not attached, so both previews can be
            // removed without checking which one is open.
            relativeLayout.removeView(childView);
            relativeLayout.removeView(videoChildView);
            contentRoot.setVisibility(View.VISIBLE);
            mdistrict = 0;
            invalidateOptionsMenu();
            Log.d(TAG, "onBackPressed: 1");
        }
    }

    ////////////////////////Generate Video Thumbnail/////////////////////////////////////////
    Bitmap videoMask(String str) {
        // Builds a MINI_KIND frame thumbnail from the video file at the given path.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(str, MediaStore.Images.Thumbnails.MINI_KIND);
        // Scales and centre-crops that frame to exactly 160 by 120 pixels, which becomes the
        // preview image stored beside the video.
        return ThumbnailUtils.extractThumbnail(bitmap, 160, 120);
    }

    /**
     * Uploads a video in two stages. A 160x120 JPEG thumbnail goes to
     * groups/blur/<time>_blurVideo. After that succeeds, the video goes to
     * groups/video/<time>_video. Only when both download URLs are known is a "video" chat entry
     * pushed and the topic notified.
     */
    class SendVideoToFirebase extends AsyncTask<Void, Void, Void> {
        StorageReference storageReference;
        Uri uriFile;
        /**
         * One name per task ties the thumbnail, the video object and the FileModel entry to the
         * same time string.
         */
        final String name = DateFormat.format(format, new Date()).toString();
        UploadTask uploadTask;

        /**
         * Unlike the image tasks, nothing uploads in the constructor. Both uploads start inside
         * doInBackground.
         */
        public SendVideoToFirebase(StorageReference storageReference, Uri uriFile) {
            this.storageReference = storageReference;
            this.uriFile = uriFile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(DistrictChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception e) {
                Log.d(TAG, "onPreExecute:Exception " + e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (storageReference != null) {
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(videoChildView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mdistrict = 0;
                        invalidateOptionsMenu();
                    }
                });

                // The thumbnail comes from the file path in videoPath, which onActivityResult set
                // just before the preview opened.
                if (videoPath != null) {
                    try {
                        Bitmap thumb = videoMask(videoPath);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Quality 100 keeps the thumbnail JPEG at full quality. The bytes are kept
                        // in videoBlurByte so they can be uploaded next.
                        thumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        videoBlurByte = bos.toByteArray();
                        Log.d(TAG, "doInBackground: videoBlurByte-- "+ videoBlurByte);
                        bos.close();
                    } catch (IOException e) {
                        Log.d(TAG, "UploadVideoToserver: Exception---" + e);
                    }
                }
                // The same metadata, with content type "video/mpeg", is attached to both the
                // thumbnail bytes and the video upload.
                final StorageMetadata storageMetadata = new StorageMetadata.Builder().setContentType("video/mpeg").build();

                // uploadTask first holds the thumbnail upload and is later replaced by the video
                // upload. The dialog's cancel listener reads the field when it fires, so it
                // cancels whichever upload is running.
                uploadTask = storageReference.child("blur/").child(name + "_blurVideo").putBytes(videoBlurByte, storageMetadata);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "onFailure sendFileFirebase " + e);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The video upload starts only after the thumbnail URL is known, so a
                        // failed thumbnail means the video is never sent.
                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(final Uri uri) {
                                Log.i(TAG, "onSuccess sendFileFirebase");
                                final String videoBlurUrl = uri.toString();
                                // The storage reference is the groups/ root, so the video lands
                                // under groups/video/.
                                StorageReference uriFileUpload = storageReference.child("video/").child(name + "_video");

                                // The video is uploaded from the content URI, not from the
                                // resolved path used for the thumbnail.
                                uploadTask = uriFileUpload.putFile(uriFile, storageMetadata);
                                uploadTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                    }
                                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                final String videoUrl = uri.toString();
                                                relativeLayout.removeView(videoChildView);
                                                contentRoot.setVisibility(View.VISIBLE);
                                                if (mProgressDialog != null) {
                                                    mProgressDialog.dismiss();
                                                    mProgressDialog = null;
                                                }
                                                mdistrict = 0;
                                                invalidateOptionsMenu();
                                                // This five-argument FileModel holds the type
                                                // "video", the thumbnail URL, the video URL, the
                                                // shared name and an empty size. The adapter can
                                                // then show the thumbnail and play the video from
                                                // its URL.
                                                FileModel fileModel = new FileModel("video", videoBlurUrl, videoUrl, name, "");
                                                ChatModel chatModel = new ChatModel(userModel, "", "" + Calendar.getInstance().getTime().getTime(), fileModel);
                                                mFirebaseDatabaseReference.getRef().push().setValue(chatModel, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                                        loadPreviousMsg.setVisibility(View.GONE);
                                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                                        firebaseAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                String channelName = chatModel.getUserModel().getEmail().split("@")[0];
                                                FcmNotificationBuilder.initialize()
                                                        .title("District" + channelName)
                                                        .message("Sent Video")
                                                        .username(mdist)
                                                        .receiverFirebaseToken("/topics/" + mdist)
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
            // Posting to the main looper from onPostExecute, which already runs there, only delays
            // the refresh to the next message-loop turn. Both uploads are still running at this
            // point.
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
}
