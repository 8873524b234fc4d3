/*
 * Runs the group chat for one mandal, whose name comes from the "MANDAL" intent extra. Messages
 * live in Firebase Realtime Database under groups/mandal/<name>, and media lives in Firebase
 * Storage under groups/. On create it binds views, builds a UserModel from the signed-in Firebase
 * user and attaches a ChatStateFirebaseAdapter over the last 20 messages; scrolling to the top can
 * widen that window by 20 per tap. Text, picked places, gallery or camera images and gallery
 * videos are each pushed as a ChatModel, then announced through an FCM topic named after the
 * mandal with spaces removed. Image and video sends first show a preview overlay and set mState to
 * 1, which hides the options menu until the overlay is closed.
 */
package com.zenralio.follow.gadisr.view.admin;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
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

public class MandalChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, ClickListenerChatFirebase, AlertDialogHelper.AlertDialogListener {

    /**
     * Pattern for android.text.format.DateFormat that names the camera file and the uploaded
     * storage objects. hh is the 12-hour field, so a time of 15:04:05 gives the time part 030405.
     */
    private static final String format = "yyyy-MM-dd_hhmmss";
    /**
     * Middle path segment, so the chat node read and written here is groups/mandal/<mandal name>.
     */
    public static final String MANDAL_REFERENCE="mandal";

    /**
     * Size of the first message query and the step added on each "load previous" tap, so the
     * window grows 20, 40, 60 and so on.
     */
    private static final int MAX_HISTORY_COUNT =20;

    /**
     * Root node in the database and folder prefix in storage. Images go under groups/image/ and
     * videos under groups/ with blur/ and video/ subfolders.
     */
    public final String REFERENCE = "groups";

    public FirebaseUser mFirebaseUser;
    public FirebaseAuth mFirebaseAuth;

    public EmojiconEditText edMessage;
    public ImageView btEmoji;

    AlertDialogHelper alertDialogHelper;
    public ImageView btSendMessage;

    public EmojIconActions emojIcon;
    private View contentRoot;
    private UserModel userModel;
    private RecyclerView rvListMessage;
    private LinearLayoutManager mLinearLayoutManager;
    public ProgressDialog mProgressDialog;

    TextView loadPreviousMsg;
    RelativeLayout relativeLayout,bottomRelativeLayout;
    /**
     * Shared by onActivityResult to build storage references from Util.URL_STORAGE_REFERENCE.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();

    /**
     * Preview overlay for a picked video. It is kept in a field so onBackPressed and the upload
     * callbacks can remove it later.
     */
    View videoChildView;
    /**
     * Preview overlay for a gallery or camera image, removed by its cancel button, back press,
     * progress-dialog cancel or a successful upload.
     */
    View childView;
    /**
     * Set true in the scroll listener when the database node holds more children than the adapter
     * shows. onScrollStateChanged then shows or hides loadPreviousMsg from it.
     */
    Boolean firstPosition = false;
    /**
     * Points at groups/mandal/<mandal> and is assigned only in lerMessagensFirebase, which runs
     * only when a Firebase user is signed in.
     */
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Mandal name from the intent. It is used for the title, the database path and the
     * notification topic.
     */
    private String mMandal;
    /**
     * Request codes that onActivityResult uses to tell the four pickers apart.
     */
    private static final int IMAGE_GALLERY_REQUEST = 1;
    private static final int IMAGE_CAMERA_REQUEST = 2;
    private static final int PLACE_PICKER_REQUEST = 3;
    private static final int VIDEO_GALLERY_REQUEST = 4;
    private String loding = "Loading...";
    /**
     * Set by photoCameraIntent before the camera starts. The camera result carries no data, so
     * onActivityResult reads the target file from here.
     */
    private File filePathImageCamera;
    private String TAG = MandalChatActivity.class.getSimpleName();
    String senderUid;
    /**
     * Stays false until the adapter is attached, so the scroll listener does not query the
     * database before then.
     */
    Boolean messagesLoaded = false;
    /**
     * File path of the picked video. SendVideoToFirebase reads it to build the thumbnail, while
     * the upload itself uses the URI.
     */
    String videoPath;
    /**
     * JPEG bytes of the video thumbnail, written in SendVideoToFirebase.doInBackground and
     * uploaded before the video itself.
     */
    byte[] videoBlurByte;
    /**
     * Current limitToLast window size. It starts at MAX_HISTORY_COUNT and grows by it on each
     * "load previous" tap.
     */
    int load_msg;
    DataBaseController db = null;
    /**
     * Timestamp string of the message chosen by a long press. onPositiveClick passes it to
     * deleteMessages when the dialog code is 2.
     */
    String timeStamp = null;
    ChatStateFirebaseAdapter firebaseAdapter;
    /**
     * 0 means the chat is shown and 1 means a media preview overlay is up. The menu callbacks hide
     * items while it is 1.
     */
    public int mState=0;
    String senderEmail,senderPhotoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // db must be set before bindViews and onCreateOptionsMenu, because both read a setting
        // through it.
        db = DataBaseController.getInstance(this);
        // Read before verificaUsuarioLogado, because the database path built there includes this
        // name.
        mMandal = getIntent().getStringExtra("MANDAL");

        setContentView(R.layout.activity_chat);
        setTitle(mMandal + " - Mandal");

        // Runs before verificaUsuarioLogado because lerMessagensFirebase uses rvListMessage,
        // mLinearLayoutManager and loadPreviousMsg, which are assigned here.
        bindViews();

        verificaUsuarioLogado();
        if (Build.VERSION.SDK_INT >= 14) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        alertDialogHelper = new AlertDialogHelper(this);
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera images share this folder. With REFERENCE "groups" the path is
        // groups/image/.
        StorageReference storageReference = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child(REFERENCE.toString() + "/").child("image/");

        if (requestCode == IMAGE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    // The resolved path only gates the preview. The upload is done from the
                    // content URI, and a null path just logs and shows nothing.
                    String path= getPath(selectedImageUri);
                    if (path != null)
                    {
                       customImageView(storageReference, selectedImageUri);
                    } else {
                        Log.d(TAG, "onActivityResult: path is null ");
                    }
                }
            }
        } else if (requestCode == IMAGE_CAMERA_REQUEST) {
            // The camera returns no data intent, so success depends on the file set in
            // photoCameraIntent existing after capture.
            if (resultCode == RESULT_OK && null != filePathImageCamera) {
                if (filePathImageCamera != null && filePathImageCamera.exists()) {
                    customCameraImageView(storageReference, filePathImageCamera);
                }
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // A null place means nothing was chosen, and no message is sent.
                Place place = PlacePicker.getPlace(this, data);
                if (place == null) {
                    return;
                }
                LatLng latLng = place.getLatLng();
                // Coordinates are stored as strings through string concatenation, so a latitude of
                // 12.5 becomes "12.5".
                MapModel mapModel = new MapModel("" + latLng.latitude, "" + latLng.longitude);
                // The timestamp is epoch milliseconds as a string. deleteMessages later matches
                // messages by this same string.
                final ChatModel model = new ChatModel(userModel, "Sent Location", "" + Calendar.getInstance().getTime().getTime()
                        , mapModel);

                // push() gives the message a new chronological key. When the write completes, the
                // list scrolls to its end and the "load previous" label is hidden.
                mFirebaseDatabaseReference.getRef().push().setValue(model, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                        loadPreviousMsg.setVisibility(View.GONE);
                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                        firebaseAdapter.notifyDataSetChanged();

                    }
                });

                String sendername = model.getUserModel().getEmail().split("@")[0];
                FcmNotificationBuilder.initialize()
                        .title("Mandal" + sendername)
                        .message("Sent Location")
                        .username(mMandal)
                        .receiverFirebaseToken("/topics/" + mMandal.replace(" ", ""))
                        .send();

            }
        } else if (requestCode == VIDEO_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri selectedVideoUri = data.getData();
                Cursor cursor = null;
                // The six-argument query with a cancellation signal exists only from API 16. Below
                // that the cursor stays null and only the display-name log is skipped.
                if (Build.VERSION.SDK_INT >= 16) {
                    cursor = getContentResolver().query(selectedVideoUri, null, null, null, null, null);
                }
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        Log.d(TAG, "Display Name: " + displayName);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "doInBackground: " + ex);
                    Log.d(TAG, "onActivityResult: e.getMessage--" + ex.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                Log.d(TAG, "onActivityResult: selectedImageUri-- " + selectedVideoUri);
                if (selectedVideoUri != null) {
                    // Kept in a field because the thumbnail step in SendVideoToFirebase needs a
                    // file path, not the URI.
                    videoPath = getPath(selectedVideoUri);
                    Log.i(TAG, "onActivityResult: videoPath-- " + videoPath);
                    if (videoPath != null) {
                        // Passes the plain groups/ reference. SendVideoToFirebase adds the blur/
                        // and video/ subfolders itself.
                        customVideoView(storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child(REFERENCE + "/"), selectedVideoUri);
                    }
                } else {
                    Log.d(TAG, "onActivityResult: selectedVideoUri is NULL");
                }

            }
        }
    }

    /**
     * Shows a full-screen preview of the captured photo with send and cancel buttons. It hides the
     * chat, sets mState to 1 and rebuilds the menu so every item is hidden.
     */
    private void customCameraImageView(final StorageReference storageReference, final File filePathImageCamera) {
        childView = getLayoutInflater().inflate(R.layout.custom_image_view, null);
        ImageView imageSendImageGallery = (ImageView) childView.findViewById(R.id.ID_ImageViewForChat);
        Button buttonImageSend = (Button) childView.findViewById(R.id.ID_Image_Send);
        Button buttonImageCancel = (Button) childView.findViewById(R.id.ID_Image_Cancel);

        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(childView);
        mState = 1;
        invalidateOptionsMenu();
        // Loads the file with Glide's disk and memory caches both bypassed, so the preview reads
        // the file as it is now.
        Glide.with(getApplicationContext())
                .load(filePathImageCamera)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageSendImageGallery);

        buttonImageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send image
                try {
                    // Starts the upload. The overlay stays until the upload succeeds or the
                    // progress dialog is cancelled.
                    new SendCameraImageToFirebase(storageReference, filePathImageCamera).execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                }
                Log.d(TAG, "onClick: send-picturePath : " + filePathImageCamera);
            }
        });
        buttonImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel image
                relativeLayout.removeView(childView);
                contentRoot.setVisibility(View.VISIBLE);
                mState = 0;
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Same preview flow as customCameraImageView, but for a gallery URI. Send hands the URI to
     * SendGalleryImageToFirebase.
     */
    private void customImageView(final StorageReference storageReference, final Uri imageUri) {
        childView = getLayoutInflater().inflate(R.layout.custom_image_view, null);
        ImageView imageSendImageGallery = (ImageView) childView.findViewById(R.id.ID_ImageViewForChat);
        Button buttonImageSend = (Button) childView.findViewById(R.id.ID_Image_Send);
        Button buttonImageCancel = (Button) childView.findViewById(R.id.ID_Image_Cancel);

        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(childView);
        mState = 1;
        invalidateOptionsMenu();
        Glide.with(getApplicationContext())
                .load(imageUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageSendImageGallery);

        buttonImageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send image
                try {
                    new SendGalleryImageToFirebase(storageReference, imageUri).execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                }
                Log.d(TAG, "onClick: send-picturePath : " + imageUri);
            }
        });
        buttonImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel image
                relativeLayout.removeView(childView);
                contentRoot.setVisibility(View.VISIBLE);
                mState = 0;
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when this DataBaseController setting reads "true". Returning
        // false otherwise means no options menu appears.
        if(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            getMenuInflater().inflate(R.menu.sample_menu, menu);
            // These two lines leave the fourth entry of the second item's submenu visible.
            menu.getItem(1).getSubMenu().getItem(3).setVisible(false);
            menu.getItem(1).getSubMenu().getItem(3).setVisible(true);
            // While a preview overlay is up, every top-level item is hidden so no other picker can
            // start.
            if (mState == 1) {
                for (int i = 0; i < menu.size(); i++)
                    menu.getItem(i).setVisible(false);
            }
            return super.onCreateOptionsMenu(menu);
        }else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The add-contact item is hidden on every pass, whatever mState is.
        menu.findItem(R.id.ID_add_contact_chat).setVisible(false);
        if (mState == 1) {
            menu.findItem(R.id.ID_add_contact_chat).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.sendLocation:
                locationPlacesIntent();
                break;
            case R.id.sendPhoto:
                photoCameraIntent();
                break;
            case R.id.sendPhotoGallery:
                photoGalleryIntent();
                break;
            case R.id.clearchat:
                // Dialog code 1 makes onPositiveClick call clearChat for this mandal.
                alertDialogHelper.showAlertDialog("", "Are you sure you want to clear this chat messages ?","DELETE","CANCEL", 1, false);
                break;
            case R.id.sendVideo:
                // When Config.checkPermission returns true, the permission request is made and the
                // video picker is not opened on this tap.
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
        // Enviar mensagem
        if (view.getId() == R.id.buttonMessage) {
            // Whitespace-only input is ignored, since "   " trims to length 0.
            if (edMessage.getText().toString().trim().length() <= 0) {
                return;
            }
            Log.d(TAG, "onClick: edMessage-length -" + edMessage.getText().toString().length());
            sendMessageFirebase();
        }
    }

    @Override
    public void clickImageChat(ChatModel chat, View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {
        // Opens the image full screen, passing the sender name, the sender photo URL and the
        // tapped image URL as extras.
        Intent intent = new Intent(MandalChatActivity.this, FullScreenImageActivity.class);
        intent.putExtra("nameUser", nameUser);
        intent.putExtra("urlPhotoUser", urlPhotoUser);
        intent.putExtra("urlPhotoClick", urlPhotoClick);
        startActivity(intent);
    }

    @Override
    public void clickVideoChat(ChatModel model, View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {
        if (urlPhotoClick != null) {
            Log.d(TAG, "clickVideoChat: " + urlPhotoClick);
            // The data URI is set again with type video/mp4 so an external player is picked for
            // the stored video URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPhotoClick));
            intent.setDataAndType(Uri.parse(urlPhotoClick), "video/mp4");
            startActivity(intent);
        }
    }

    @Override
    public void clickVideoPathChat(View view, int position, String nameuser, String uphotoUser, String urlPhotoClick) {
        Log.d(TAG, "clickVideoPathChat: ");
    }

    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {
        // Builds a geo URI that centres at zoom 17 and drops a marker. Latitude "12.5" and
        // longitude "77.1" give geo:12.5,77.1?z=17&q=12.5,77.1.
        String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude,latitude,longitude);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Shows the picked video in an overlay with playback controls and a send button only. Back
     * press or cancelling the progress dialog closes it without sending.
     */
    private void customVideoView(final StorageReference storageReference, final Uri selectedVideoUri) {
        videoChildView = getLayoutInflater().inflate(R.layout.custom_video_view, null);
        final VideoView mVideoView = (VideoView) videoChildView.findViewById(R.id.video_player_view);
        Button buttonVideoSend = (Button) videoChildView.findViewById(R.id.ID_VideoSend);

        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(videoChildView);
        mState = 1;
        invalidateOptionsMenu();

        MediaController mediaController = new MediaController(MandalChatActivity.this);
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoPath(String.valueOf(selectedVideoUri));
        mVideoView.start();
        buttonVideoSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send video
                try {

                    Log.d(TAG, "onClick: customVideoView-- " + selectedVideoUri);

                    // Playback stops before the upload starts, so the preview does not keep
                    // playing under the progress dialog.
                    mVideoView.stopPlayback();
                    new SendVideoToFirebase(storageReference, selectedVideoUri).execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: Exception-- " + e);
                }
            }
        });
    }

    /**
     * Opens the place picker. If Play Services is missing or needs repair, the error is only
     * logged and no picker appears.
     */
    private void locationPlacesIntent() {
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            Intent placeIntent = builder.build(this);
            startActivityForResult(placeIntent, PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "doInBackground: " + e);
        }
    }

    private void photoCameraIntent() {
        // The file name is the formatted time plus "camera.jpg", placed in the public Pictures
        // directory. EXTRA_OUTPUT tells the camera to write the photo there.
        String nomeFoto = DateFormat.format(format, new Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), nomeFoto + "camera.jpg");
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePathImageCamera));
        startActivityForResult(it, IMAGE_CAMERA_REQUEST);

    }

    private void videoIntent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video_title)), VIDEO_GALLERY_REQUEST);
    }

    private void photoGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture_title)), IMAGE_GALLERY_REQUEST);
    }

    private void sendMessageFirebase() {
        // The stored text is trimmed, but the notification below reads the untrimmed field.
        final ChatModel model = new ChatModel(userModel, edMessage.getText().toString().trim(), "" + Calendar.getInstance().getTime().getTime());
        Log.d(TAG, "sendMessageFirebase: userModel-- "+userModel.getName() +","+mFirebaseDatabaseReference.getRef());
        mFirebaseDatabaseReference.getRef().push().setValue(model, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                loadPreviousMsg.setVisibility(View.GONE);
                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                firebaseAdapter.notifyDataSetChanged();

            }
        });

        String sendername = model.getUserModel().getEmail().split("@")[0];

        // Must run before the field is cleared, because the notification message is read from
        // edMessage.
        FcmNotificationBuilder.initialize()
                .title("Mandal" + sendername)
                .message(edMessage.getText().toString())
                .username(mMandal)
                .receiverFirebaseToken("/topics/" + mMandal.replace(" ", ""))
                .send();

        edMessage.setText(null);

    }

    private void lerMessagensFirebase() {
        // Builds the chat node groups/mandal/<mandal> that every send, delete and listener in this
        // activity uses.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child(REFERENCE).child(MANDAL_REFERENCE).child(mMandal);
        Log.d(TAG, "lerMessagensFirebase: " + userModel.getName());
        // Only the newest 20 children are bound at first. Older ones come in through the "load
        // previous" label.
        Query query = mFirebaseDatabaseReference.limitToLast(MAX_HISTORY_COUNT);

        firebaseAdapter = new ChatStateFirebaseAdapter(query, userModel.getName(), this);
        load_msg = MAX_HISTORY_COUNT;
        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                int friendlyMessageCount = firebaseAdapter.getItemCount();
                int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // The list auto-scrolls to a new message when nothing is laid out yet (-1), or
                // when the user was at the old last item and the insert is at the end. With 20
                // items and the last visible at 19, an insert at 20 gives a count of 21, and 20 >=
                // 20 with 19 == 19, so it scrolls. A user reading item 10 is left in place.
                if (lastVisiblePosition == -1 || (positionStart >= (friendlyMessageCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                    rvListMessage.scrollToPosition(positionStart);

                }
            }
        });
        rvListMessage.setLayoutManager(mLinearLayoutManager);
        rvListMessage.setAdapter(firebaseAdapter);
        firebaseAdapter.notifyDataSetChanged();
        // From here on the scroll listener may query the database when the top is reached.
        messagesLoaded = true;
        getloadPreviousMsg();
        // Attaches a child listener on the full node. It keeps the list pinned to the newest
        // message as children arrive.
        scrollMyListViewToBottom();

    }

    /**
     * Adds the scroll listener that pages older messages in. Reaching the top compares the node's
     * child count with the adapter count and, if more exist, arms loadPreviousMsg to rebuild the
     * adapter with a larger window.
     */
    public void getloadPreviousMsg() {
        rvListMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll-state changes only reflect the flag computed in onScrolled onto the
                // label's visibility.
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
                if (messagesLoaded) {
                    try {
                        // Paging is considered only when item 0 is fully visible, that is, when
                        // the user is at the top of the loaded window.
                        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            final int count = firebaseAdapter.getItemCount();
                            Log.d(TAG, "onScrolled: count-- " + count);
                            // addValueEventListener keeps firing on every later change to the
                            // node, not just once, and a new one is added each time the top is
                            // reached.
                            mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(final DataSnapshot dataSnapshot) {
                                    try {
                                        if (dataSnapshot.getValue() != null) {
                                            Log.d(TAG, "onDataChange: " + dataSnapshot.getRef());
                                            int counts = (int) dataSnapshot.getChildrenCount();
                                            Log.d(TAG, "onDataChange: counts-- " + counts + "," + count);
                                            // Equal counts mean the whole node is already shown.
                                            // With 20 children and 20 items the label hides; with
                                            // 25 children and 20 items it is shown.
                                            if (counts == count) {
                                                Log.d(TAG, "onDataChange: counts are equal");
                                                loadPreviousMsg.setVisibility(View.GONE);
                                                firstPosition = false;
                                            } else if (counts != 0) {
                                                loadPreviousMsg.setVisibility(View.VISIBLE);
                                                firstPosition = true;
                                                loadPreviousMsg.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Each tap widens the window by MAX_HISTORY_COUNT,
                                                        // for example from 20 to 40.
                                                        load_msg = load_msg + MAX_HISTORY_COUNT;

                                                        // The new adapter replaces the old one in the field,
                                                        // so every later send callback and listener works
                                                        // against the wider query.
                                                        Query query = dataSnapshot.getRef().limitToLast(load_msg);
                                                        firebaseAdapter = new ChatStateFirebaseAdapter(query, userModel.getName(), MandalChatActivity.this);
                                                        rvListMessage.setAdapter(firebaseAdapter);
                                                        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                                                            @Override
                                                            public void onItemRangeInserted(int positionStart, int itemCount) {
                                                                super.onItemRangeInserted(positionStart, itemCount);
                                                                // Scrolls to the message that was at the top before
                                                                // paging. With 25 children and a previous count of
                                                                // 20, the new count is 25 and position 5 is kept in
                                                                // view.
                                                                int position = firebaseAdapter.getItemCount() - count;
                                                                recyclerView.scrollToPosition(position);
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
                            // Leaving the top clears the flag, so the next scroll-state change
                            // hides the label.
                            firstPosition = false;
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onScrolled:Exception " + e);
                    }
                }
            }
        });
    }

    private void verificaUsuarioLogado() {
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if (mFirebaseUser != null) {
            // The chat identity is taken from the Firebase user's display name, email, photo URL
            // and uid. If no user is signed in, no adapter or database reference is set up.
            userModel = new UserModel(mFirebaseUser.getDisplayName(), mFirebaseUser.getEmail(), mFirebaseUser.getPhotoUrl().toString(), mFirebaseUser.getUid());
            // Carrega mensagens do Firebase
            lerMessagensFirebase();
        }
    }

    /**
     * Uploads a gallery image to groups/image/<time>_gallery. It then posts an "img" ChatModel
     * with the download URL and sends a topic notification.
     */
    private class SendGalleryImageToFirebase extends AsyncTask<Void, Void, Void> {
        /**
         * Captured when the task object is built, so the storage name and the FileModel name
         * match.
         */
        final String name = DateFormat.format(format, new Date()).toString();
        StorageReference storageReference;
        UploadTask uploadTask;
        Uri Urifile;

        public SendGalleryImageToFirebase(StorageReference storageReference, Uri urifile) {
            this.storageReference = storageReference;
            this.Urifile = urifile;
            // The upload starts here, on the UI thread, as soon as the task is constructed and
            // before onPreExecute shows the dialog.
            uploadTask = this.storageReference.child(name + "_gallery").putFile(Urifile);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is stored on the activity so the upload callbacks can dismiss it and
                // null it out.
                MandalChatActivity.this.mProgressDialog = new ProgressDialog(MandalChatActivity.this);
                MandalChatActivity.this.mProgressDialog.setMessage(loding);
                MandalChatActivity.this.mProgressDialog.setIndeterminate(false);
                MandalChatActivity.this.mProgressDialog.show();
            }catch (Exception e){
                Log.d(TAG, "onPreExecute:Exception "+e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only attaches listeners to the running upload and returns at once. The Storage task
            // finishes on its own and its listeners do the rest.
            if (storageReference != null) {
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Cancelling the dialog, for example with back, stops the upload and closes the
                // preview as the cancel button would.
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
                        // Handle unsuccessful uploads
                        Log.e(TAG, "onFailure sendFileFirebase " + exception.getMessage());

                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // A second request is needed because the upload snapshot does not carry
                        // the download URL. The message is written only after that URL is known.
                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                Log.i(TAG, "onSuccess sendFileFirebase");
                                String urlFoto = uri.toString();
                                relativeLayout.removeView(childView);
                                contentRoot.setVisibility(View.VISIBLE);
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                                MandalChatActivity.this.mState = 0;
                                MandalChatActivity.this.invalidateOptionsMenu();
                                // The gallery FileModel stores the time-based name and an empty
                                // size string.
                                FileModel fileModel = new FileModel("img", urlFoto, name, "");
                                ChatModel model = new ChatModel(userModel, "", "" + java.util.Calendar.getInstance().getTime().getTime(), fileModel);

                                mFirebaseDatabaseReference.getRef().push().setValue(model, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                        loadPreviousMsg.setVisibility(View.GONE);
                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                        firebaseAdapter.notifyDataSetChanged();

                                    }
                                });
                                String sendername = model.getUserModel().getEmail().split("@")[0];

                                FcmNotificationBuilder.initialize()
                                        .title("Mandal" + sendername)
                                        .message("Received New Image")
                                        .username(mMandal)
                                        .receiverFirebaseToken("/topics/" + mMandal.replace(" ", ""))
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
            // Runs as soon as doInBackground returns, which is before the upload listeners fire.
            // It only refreshes the current adapter.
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
     * Same flow as SendGalleryImageToFirebase, but for the camera file, uploaded as <time>_camera
     * from a file URI.
     */
    private class SendCameraImageToFirebase extends AsyncTask<Void, Void, Void> {
        final String name = DateFormat.format(format, new Date()).toString();
        StorageReference storageReference;
        UploadTask uploadTask;
        File file;

        public SendCameraImageToFirebase(StorageReference storageReference, File file) {
            this.storageReference = storageReference;
            this.file = file;
            // Like the gallery task, the upload starts at construction, so cancelling the dialog
            // later cancels this same task.
            uploadTask = this.storageReference.child(name + "_camera").putFile(Uri.fromFile(this.file));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                MandalChatActivity.this.mProgressDialog = new ProgressDialog(MandalChatActivity.this);
                MandalChatActivity.this.mProgressDialog.setMessage(loding);
                MandalChatActivity.this.mProgressDialog.setIndeterminate(false);
                MandalChatActivity.this.mProgressDialog.show();
            }catch (Exception e){
                Log.d(TAG, "onPreExecute:Exception "+e);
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
                        mState = 0;
                        invalidateOptionsMenu();

                    }
                });
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        Log.e(TAG, "onFailure  " + exception);

                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                String urlfoto = uri.toString();
                                relativeLayout.removeView(childView);
                                contentRoot.setVisibility(View.VISIBLE);
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                                MandalChatActivity.this.mState = 0;
                                MandalChatActivity.this.invalidateOptionsMenu();
                                // Unlike the gallery path, the model records the real file name
                                // and its byte length as text, so a 204800-byte file stores
                                // "204800".
                                FileModel fileModel = new FileModel("img", urlfoto, file.getName(), file.length() + "");
                                ChatModel model = new ChatModel(userModel, "", "" + java.util.Calendar.getInstance().getTime().getTime(), fileModel);

                                mFirebaseDatabaseReference.getRef().push().setValue(model, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                        loadPreviousMsg.setVisibility(View.GONE);
                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                        firebaseAdapter.notifyDataSetChanged();

                                    }
                                });
                                String sendername = model.getUserModel().getEmail().split("@")[0];

                                FcmNotificationBuilder.initialize()
                                        .title("Mandal" + sendername)
                                        .message("Received New Image")
                                        .username(mMandal)
                                        .receiverFirebaseToken("/topics/" + mMandal.replace(" ", ""))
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
     * Uploads a video in two chained steps: first a JPEG thumbnail to blur/, then the video file
     * to video/. It posts a "video" ChatModel only after both download URLs are known.
     */
    class SendVideoToFirebase extends AsyncTask<Void, Void, Void> {
        UploadTask uploadTask;
        final String name = DateFormat.format(format, new Date()).toString();
        StorageReference storageReference;
        Uri Urifile;

        /**
         * Unlike the image tasks, nothing is uploaded here. Both uploads start inside
         * doInBackground.
         */
        public SendVideoToFirebase(StorageReference storageReference, Uri selectedVideoUri) {
            this.storageReference = storageReference;
            this.Urifile = selectedVideoUri;
            this.storageReference = storageReference;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                MandalChatActivity.this.mProgressDialog = new ProgressDialog(MandalChatActivity.this);
                MandalChatActivity.this.mProgressDialog.setMessage(loding);
                MandalChatActivity.this.mProgressDialog.setIndeterminate(false);
                MandalChatActivity.this.mProgressDialog.show();
            }catch (Exception e){
                Log.d(TAG, "onPreExecute:Exception "+e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (storageReference != null) {
                mProgressDialog.setCanceledOnTouchOutside(false);
                // The cancel listener reads uploadTask when it fires, so it cancels whichever
                // upload is running at that moment.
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
                //thumbnail of the local video file
                if (videoPath != null) {
                    try {
                        // The thumbnail is built from the local file path, compressed as JPEG at
                        // quality 100, and kept as bytes for putBytes.
                        Bitmap bitmap = videoMask(videoPath);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        videoBlurByte = stream.toByteArray();
                        Log.d(TAG, "doInBackground: videoBlurByte-- " + videoBlurByte);
                        stream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "UploadVideoToserver: Exception---" + e);
                    }
                }
                final StorageMetadata metadata = new StorageMetadata.Builder()
                        .setContentType("video/mpeg")
                        .build();
                // The thumbnail goes first because its download URL is stored in the FileModel
                // alongside the video URL.
                uploadTask = storageReference.child("blur/").child(name + "_blurVideo").putBytes(videoBlurByte, metadata);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        Log.e(TAG, "onFailure sendFileFirebase " + exception);

                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                Log.i(TAG, "onSuccess sendFileFirebase");
                                final String videoBlureUrl = uri.toString();
                                //for storing video
                                StorageReference riversRef = storageReference.child("video/").child(name + "_video");
                                // Reassigning the field makes a dialog cancel during the video
                                // step stop the video upload, not the finished thumbnail upload.
                                SendVideoToFirebase.this.uploadTask = riversRef.putFile(Urifile, metadata);
                                SendVideoToFirebase.this.uploadTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                    }
                                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                String urlVideo = uri.toString();
                                                relativeLayout.removeView(videoChildView);
                                                contentRoot.setVisibility(View.VISIBLE);
                                                if (mProgressDialog != null) {
                                                    mProgressDialog.dismiss();
                                                    mProgressDialog = null;
                                                }
                                                MandalChatActivity.this.mState = 0;
                                                MandalChatActivity.this.invalidateOptionsMenu();
                                                // The model holds the thumbnail URL, the video URL
                                                // and the shared time-based name; the size is left
                                                // as an empty string.
                                                FileModel fileModel = new FileModel("video", videoBlureUrl, urlVideo, name, "");
                                                ChatModel model = new ChatModel(userModel, "", "" + java.util.Calendar.getInstance().getTime().getTime(), fileModel);

                                                mFirebaseDatabaseReference.getRef().push().setValue(model, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                                        loadPreviousMsg.setVisibility(View.GONE);
                                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                                        firebaseAdapter.notifyDataSetChanged();

                                                    }
                                                });

                                                String sendername = model.getUserModel().getEmail().split("@")[0];

                                                FcmNotificationBuilder.initialize()
                                                        .title("Mandal" + sendername)
                                                        .message("Sent Video")
                                                        .username(mMandal)
                                                        .receiverFirebaseToken("/topics/" + mMandal.replace(" ", ""))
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
     * Looks up the views, wires the send and emoji buttons and prepares a bottom-anchored list.
     * The same DataBaseController setting that gates the menu also shows or hides the input bar
     * and enables long-press delete.
     */
    private void bindViews() {
        contentRoot = (View) findViewById(R.id.contentRoot);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        bottomRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_relatvie);
        if(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")){
            bottomRelativeLayout.setVisibility(View.VISIBLE);
        }else {
            bottomRelativeLayout.setVisibility(View.GONE);
        }
        edMessage = (EmojiconEditText) findViewById(R.id.editTextMessage);
        btSendMessage = (ImageView) findViewById(R.id.buttonMessage);
        btSendMessage.setOnClickListener(this);
        btEmoji = (ImageView) findViewById(R.id.buttonEmoji);
        emojIcon = new EmojIconActions(this, contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();

        rvListMessage = (RecyclerView) findViewById(R.id.messageRecyclerView);
        loadPreviousMsg = (TextView) findViewById(R.id.ID_chatScrolltext);
        loadPreviousMsg.setVisibility(View.GONE);
        loadPreviousMsg.setBackgroundResource(R.drawable.tags_rounded_corners);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // stackFromEnd fills the list from the bottom, so the newest messages sit next to the
        // input bar.
        mLinearLayoutManager.setStackFromEnd(true);
        rvListMessage.setHasFixedSize(true);

        if(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            rvListMessage.addOnItemTouchListener(new RecyclerItemClickListener(this, rvListMessage, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d(TAG, "onItemClick: ");
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    try {
                        // The adapter position maps to the ChatModel bound there. Its timestamp is
                        // kept for deleteMessages after the dialog confirms with code 2.
                        final ChatModel item = firebaseAdapter.getItem(position);
                        timeStamp = item.getTimeStamp();
                        Log.d(TAG, "onItemLongClick: " + timeStamp);
                        alertDialogHelper.showAlertDialog("", "Are you sure delete message ?", "DELETE", "CANCEL",2, false);
                    } catch (Exception e) {
                        Log.d(TAG, "onItemLongClick: " + e);
                    }
                }
            }));
        }

    }

    private void scrollMyListViewToBottom() {
        // Listens on the whole node rather than the limited query. onChildAdded fires once for
        // every existing child on attach and then for each new one, and each call hides the label
        // and scrolls to the end.
        mFirebaseDatabaseReference.getRef().addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildAdded: new item added ");
                loadPreviousMsg.setVisibility(View.GONE);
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
        // Marks the chat screen open in AlipApplication only while it is in the foreground;
        // onPause clears the flag.
        AlipApplication.setChatActivityOpen(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlipApplication.setChatActivityOpen(false);
    }

    /**
     * Resolves a content URI to a file path through RealPathUtils, picking the helper by API
     * level. From API 19, an empty result falls back to a MediaStore DATA query in getPath1.
     */
    public String getPath(Uri uri) {

        RealPathUtils realPathUtils = new RealPathUtils();
        String realPath = null;
        // SDK < API11
        if (Build.VERSION.SDK_INT < 11) {
            realPath = realPathUtils.getRealPathFromURI_BelowAPI11(this, uri);
            Log.d(TAG, "File Path:1 " + realPath);

        }

        // SDK >= 11 && SDK < 19
        else if (Build.VERSION.SDK_INT < 19) {
            realPath = realPathUtils.getRealPathFromURI_API11to18(this, uri);
            Log.d(TAG, "File Path:2 " + realPath);

        }

        // SDK >= 19 (Android 4.4)
        else {
            realPath = realPathUtils.getRealPathFromURI_API19(this, uri);
            Log.d(TAG, "File Path:3 " + realPath);

            if (realPath.isEmpty()) {
                realPath = getPath1(uri);
                Log.d(TAG, "File Path:4 " + realPath);

            }
        }
        Log.d(TAG, "File Path:5 " + realPath);
        return realPath;
    }


    /**
     * Reads the MediaStore DATA column for the URI. It returns null when the resolver gives no
     * cursor.
     */
    String getPath1(Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, projection, null, null,
                null);
        Log.d(TAG, "Cursor c" + cursor);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String filePath = null;

        if (cursor != null) {
            filePath = cursor.getString(cursor
                    .getColumnIndex(projection[0]));
            Log.d(TAG, "Activity Result" + filePath);
            cursor.close();
        }

        return filePath;
    }

    @Override
    public void onPositiveClick(int from) {
        // Code 1 comes from the clear-chat menu dialog and code 2 from the long-press delete
        // dialog.
        if(from == 1){
            clearChat(MANDAL_REFERENCE,mMandal);
            firebaseAdapter.notifyDataSetChanged();
        }else if(from == 2){
            deleteMessages(MANDAL_REFERENCE,mMandal,timeStamp);
        }
    }

    @Override
    public void onNegativeClick(int from) {
        Log.d(TAG, "onNegativeClick: ");
    }

    @Override
    public void onNeutralClick(int from) {
        Log.d(TAG, "onNeutralClick: ");
    }

    void clearChat(String member,String conversation){
        Log.d(TAG, "clearChat: "+member+"\n"+conversation);
             // The snapshot of this query refers to the queried location itself,
             // groups/mandal/<conversation>. Setting it to null below removes that whole node,
             // whatever the filter matched.
             Query applesQuery = FirebaseDatabase.getInstance().getReference().getDatabase().getReference().child(REFERENCE).child(member).child(conversation)
                .orderByChild(conversation).equalTo(conversation);

        applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getRef().setValue(null);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: ");
            }
        });
    }

    void deleteMessages(String member,final String conversation,String timestamp){
        Log.d(TAG, "clearChatMessages: "+member+"\n"+conversation+"::timeStamp::"+timestamp);

        // Matches children whose timeStamp equals the string. Every match is removed, so two
        // messages sent in the same millisecond would both go.
        FirebaseDatabase.getInstance().getReference().child(REFERENCE).child(member).child(conversation).orderByChild("timeStamp").equalTo(timestamp).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    snapshot.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no preview shown, back leaves the screen as usual. Otherwise it only closes the
        // preview and restores the chat and menu.
        if ((childView == null || !childView.isShown()) && (videoChildView == null || !videoChildView.isShown())) {
            super.onBackPressed();
            Log.d(TAG, "onBackPressed: 2");
            return;
        }
        relativeLayout.removeView(childView);
        relativeLayout.removeView(videoChildView);
        contentRoot.setVisibility(View.VISIBLE);
        mState=0;
        invalidateOptionsMenu();
        Log.d(TAG, "onBackPressed: 1");
    }

    /**
     * Makes a MINI_KIND thumbnail of the local video, then scales and crops it to 160 by 120
     * pixels for upload.
     */
    Bitmap videoMask(String videoPath) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);
        return ThumbnailUtils.extractThumbnail(bitmap, 160, 120);

    }
}
