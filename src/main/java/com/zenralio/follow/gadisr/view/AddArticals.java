/*
 * Lets a signed-in user compose a news article with a title, a description and either a picture or
 * a video, then publishes it through Firebase. Picking media runs through a permission check, a
 * chooser dialog built once in onCreate, and onActivityResult, which leaves a chosen image as
 * encoded bytes in testByte (with a non-null byteStream marking that one exists) or a chosen video
 * in selectedVideoUri and videoPath. The post button validates the text fields and starts one of
 * two AsyncTasks. Each task uploads to Firebase Storage, then in nested callbacks writes a
 * NewsModel under articals/normal, bumps a shared version number, sends a topic notification and
 * finishes the activity.
 */
package com.zenralio.follow.gadisr.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.NetworkConnectionUtil;
import com.zenralio.follow.gadisr.common.UniqueID;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.news.ConnectionDetector;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.util.Util;
import com.appodeal.ads.BannerView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Activity that holds all selection state in fields, so the click listeners, onActivityResult and
 * the upload tasks all read and write the same values rather than passing them as arguments.
 */
public class AddArticals extends AppCompatActivity {


    /**
     * Log tag for every Log call in this class, taken from the simple class name.
     */
    private String TAG = AddArticals.class.getSimpleName();

    /**
     * Request code sent with PERMISSIONS_READWRITE to requestPermissions, both from the snackbar
     * action and from the direct request.
     */
    private static final int REQUEST_READWRITE = 2;


    // Storage Permissions variables

    private String[] PERMISSIONS_READWRITE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public EditText mNewsTitle_EditText = null;
    public EditText mNewsDescription_EditText = null;
    /**
     * Filesystem path of a gallery pick, either read from the MediaStore DATA column or, when that
     * yields null, the path of a cache copy of the content.
     */
    public String selectedImagePath = null;
    private ImageView mNewsImageView = null;
    /**
     * Filled from the edit texts only when the post button is tapped, and read later by the upload
     * callbacks, so edits made after tapping post do not reach the stored article.
     */
    public String newTitle = null;
    public String newsDescription = null;
    /**
     * Encoded image that UploadMediaToserver uploads. It starts as an 8 KiB zero buffer and is
     * replaced by PNG bytes from the camera path or JPEG bytes from the gallery path in
     * onActivityResult.
     */
    public byte[] testByte = new byte[1024 * 8];
    /**
     * One progress dialog shared by both upload tasks; each onPreExecute replaces it and only the
     * database write callbacks dismiss it.
     */
    public ProgressDialog mProgressDialog = null;
    /**
     * Non-null means an image has been picked and encoded; the video result sets it back to null.
     */
    ByteArrayOutputStream byteStream = null;
    String imageFinalUrl = null;
    Uri selectedImageUri = null;
    Button chooseImgButton;
    public Bitmap photo;
    public VideoView mNewsVideoView;
    /**
     * Content URI of the picked video. The post button checks it before any image state, so once
     * set it decides that a video upload runs.
     */
    Uri selectedVideoUri;
    /**
     * File path for the video from getPath, used only to build the preview thumbnail; it can be
     * null when the MediaStore query gives no path.
     */
    String videoPath;
    /**
     * JPEG bytes of the video thumbnail, produced in UploadVideoToserver.doInBackground and
     * uploaded to the blur folder.
     */
    byte[] videoBlurByte;

    private Boolean profileSet = false;

    /**
     * These four initializers run when the activity object is constructed, before onCreate, so a
     * signed-in Firebase user with a photo URL must exist by then. The values feed the UserModel
     * attached to image articles.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
    BannerView bannerView;
    /**
     * Chooser built once by captureImageInitialization and reused by both the image view and the
     * choose button listeners.
     */
    private AlertDialog dialog;
    /**
     * Local database and settings helpers, both used from the version-update callbacks after a
     * post succeeds.
     */
    DataBaseController db;
    SettingsSetterGetter settingsSetterGetter;

    @Override

    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise those lookups
        // return nothing.
        setContentView(R.layout.activity_add_articals);

        // Obtained through getInstance, and kept for the callbacks that record the news version
        // and read the phone number for the notification.
        db = DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(this);

        // Layout variable initialization

        mNewsImageView = findViewById(R.id.id_newsimage_imageview);
        mNewsTitle_EditText = findViewById(R.id.id_newstitle_edittext);
        mNewsDescription_EditText = findViewById(R.id.id_news_description_edittext);
        chooseImgButton = findViewById(R.id.ID_ChooseImageButton);
        mNewsVideoView = findViewById(R.id.id_news_videoview);
        // The video view stays hidden until a video result arrives; image results hide it again so
        // only one preview is visible.
        mNewsVideoView.setVisibility(View.GONE);
        // Image source picker dialog
        captureImageInitialization();


        // Action bar setup

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The action bar from getSupportActionBar is used directly, so the theme must provide
            // one; the title is set to the fixed text "Add Article" and the bar gets a custom
            // background drawable.
            final ActionBar abar = getSupportActionBar();

            abar.setDisplayShowHomeEnabled(false);
            abar.setDisplayShowTitleEnabled(true);
            String title = "Add Article";
            setTitle(title);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }
        // add image
        mNewsImageView.setOnClickListener(new View.OnClickListener() {
            // Tapping the preview opens the chooser only when storage read, storage write and
            // camera permissions are all granted, because the chooser can launch either the camera
            // or the gallery. Otherwise permissions are requested and the chooser is not shown in
            // that tap.
            @Override


            public void onClick(View v) {
                // Verify that the storage and camera permissions have been granted.
                if (ActivityCompat.checkSelfPermission(AddArticals.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddArticals.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddArticals.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    dialog.show();

                } else {
                    // Permissions have not been granted yet. Request them.
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }

            }
        });
        // Second entry point to the same chooser, guarded by exactly the same three-permission
        // check as the image view.
        chooseImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verify that the storage and camera permissions have been granted.
                if (ActivityCompat.checkSelfPermission(AddArticals.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddArticals.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddArticals.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    dialog.show();

                } else {
                    // Permissions have not been granted yet. Request them.
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }
            }
        });
        // The post button drives publishing; all validation happens in its listener before any
        // task is started.
        Button newpost_button = (Button) findViewById(R.id.id_newspost_button);
        newpost_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; when offline nothing is read from the form, a
                // toast is shown and the shared no-internet dialog is opened.
                if (ConnectionDetector.getInstance(AddArticals.this).isOnline()) {
                    newTitle = mNewsTitle_EditText.getText().toString();
                    newsDescription = mNewsDescription_EditText.getText().toString();

                    // Checks run in order title, description, media; the first one that fails
                    // shows its toast and no upload starts. For example an empty title gives the
                    // combined message even if a description and image exist.
                    if (!newTitle.isEmpty()) {
                        if (!newsDescription.isEmpty()) {
                            // A selected video wins over any image state, so after a video pick
                            // the video task runs even if byteStream or photo is also set.
                            if (selectedVideoUri != null) {
                                // Playback is stopped before the upload task begins so the preview
                                // is not still playing while the file is sent.
                                mNewsVideoView.stopPlayback();
                                new UploadVideoToserver().execute();
                            } else if (byteStream != null) {

                                // Image path: UploadMediaToserver uploads testByte, not
                                // byteStream, so the byte array filled in onActivityResult is what
                                // gets sent.
                                new UploadMediaToserver().execute();
                            } else if (photo != null) {

                                new UploadMediaToserver().execute();
                            } else {
                                Toast.makeText(AddArticals.this, "Please Pick A News Image", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddArticals.this, "Please enter news description", Toast.LENGTH_SHORT).show();
                        }

                    } else
                        Toast.makeText(AddArticals.this, "Please Select & Enter Image, New Title Name and News Description", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddArticals.this, "Post Failure", Toast.LENGTH_SHORT).show();
                    NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AddArticals.this);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers return early, so the previous selection and preview stay as
        // they were.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // Camera result, started with request code 100 by chooser item 0.
            case 100:
                mNewsImageView.setVisibility(View.VISIBLE);
                mNewsVideoView.setVisibility(View.GONE);
                // An ACTION_IMAGE_CAPTURE intent without an output URI returns a small bitmap in
                // the "data" extra, which is read here.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                ThumbnailUtils.extractThumbnail(thumbnail, 320, 320);


                // A fresh stream per result keeps bytes from an earlier pick from being appended
                // to this one.
                byteStream = new ByteArrayOutputStream();

                Log.d(TAG, "byteStream =>" + byteStream);


                // The full capture bitmap is encoded as PNG; PNG is lossless, so the quality value
                // 100 has no effect on it.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, byteStream);

                // testByte now holds exactly the bytes that the image upload task will send.
                testByte = byteStream.toByteArray();
                mNewsImageView.setImageBitmap(thumbnail);
                break;


            // Gallery result, started with request code 200 by chooser item 1.
            case 200:

                try {
                    selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        mNewsImageView.setVisibility(View.VISIBLE);
                        mNewsVideoView.setVisibility(View.GONE);
                        Log.d(TAG, "AddApp - onActivityResult - selectedImageUri " + selectedImageUri);

                        // path from the media store
                        selectedImagePath = getPath(selectedImageUri);
                        // When the MediaStore query yields no path, the content is read through
                        // the content resolver and copied into the cache file, whose path is used
                        // instead.
                        if (selectedImagePath == null) {
                            // otherwise copy the content into a temporary file
                            selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                        }
                        Log.d(TAG, "AddApp - onActivityResult - selectedImagePath " + selectedImagePath);

                        // The bitmap returned by MediaDependencies.compressImage for that path is
                        // what gets cropped below.
                        Bitmap decodeFile = MediaDependencies.compressImage(selectedImagePath);

                        // extractThumbnail scales and center-crops to exactly 320 by 320, so a
                        // 1600 by 1200 photo becomes a square taken from its middle.
                        Bitmap bmp = ThumbnailUtils.extractThumbnail(decodeFile, 320, 320);


                        AddArticals.this.byteStream = new ByteArrayOutputStream();

                        Log.d(TAG, "byteStream =>" + AddArticals.this.byteStream);


                        // Gallery picks are encoded as JPEG at quality 100, unlike camera captures
                        // which are PNG.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, AddArticals.this.byteStream);

                        AddArticals.this.testByte = byteStream.toByteArray();
                        mNewsImageView.setImageBitmap(bmp);
                    }
                } catch (Exception e) {
                    // Any exception from this branch, including path, decode or compress failures,
                    // is caught and only logged.
                    Log.d(TAG, "doInBackground: " + e);
                    Log.d(TAG, "onActivityResult: e.profiles--" + e.getMessage());
                }
                break;
            // Video result: stores the URI and tries to resolve a file path for the thumbnail.
            case 208:
                selectedVideoUri = data.getData();
                videoPath = getPath(selectedVideoUri);

                // Clearing byteStream turns off the byteStream branch of the image upload check;
                // testByte is left as it was.
                byteStream = null;

                // When the intent carried no URI nothing is shown and selectedVideoUri stays null,
                // so the post button falls back to the image checks.
                if (selectedVideoUri != null) {
                    mNewsImageView.setVisibility(View.GONE);
                    mNewsVideoView.setVisibility(View.VISIBLE);
                    // A new MediaController gives the preview play and seek controls before the
                    // URI is set and playback starts.
                    mNewsVideoView.setMediaController(new MediaController(this));
                    mNewsVideoView.setVideoURI(selectedVideoUri);
                    mNewsVideoView.start();
                }
                break;
        }

    }

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column and reading the
     * first row. Returns null when the query gives no cursor; the cursor is closed once the value
     * is read.
     */
    String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only the DATA column is requested, so index lookups below refer to that single projected
        // column.
        Cursor c = getContentResolver().query(uri, projection, null,
                null, null);

        Log.d(TAG, "Cursor c" + c);

        if (c != null)
            c.moveToFirst();

        String result = null;
        if (c != null) {
            result = c.getString(c.getColumnIndex(projection[0]));
            Log.d(TAG, "Activity Result" + result);

            c.close();
        }


        return result;
    }

    /**
     * Requests all three permissions together. If the system says a rationale should be shown for
     * any one of them, an indefinite snackbar explains why and the request runs only when its OK
     * action is tapped; otherwise the request runs at once.
     */
    private void requestReadWritePermission() {

        // Permission has not been granted and must be requested.

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permissions.
            Log.d(TAG,
                    "Displaying read_write permission rationale to provide additional context.");

            // The snackbar is anchored to the image view and stays until the user acts, because
            // LENGTH_INDEFINITE never times out.
            Snackbar.make(mNewsImageView, R.string.permission_read_write_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ActivityCompat.requestPermissions(AddArticals.this, PERMISSIONS_READWRITE,
                                    REQUEST_READWRITE);
                        }
                    })
                    .show();

        } else {

            // read_write permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, PERMISSIONS_READWRITE, REQUEST_READWRITE);
        }
    }

    /**
     * Builds the source chooser once and stores it in dialog. Row 0 launches the camera with
     * request code 100 and row 1 launches a gallery picker with request code 200; onActivityResult
     * branches on those same codes.
     */
    private void captureImageInitialization() {
        final String[] items = new String[]{"Take from camera", "Select from gallery"};
        // The adapter rows map by position to the item index the click listener receives, so
        // reordering items changes which action each row starts.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Both SDK branches launch the same capture intent; only the older-version
                    // branch catches ActivityNotFoundException, logging it instead of failing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        try {

                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " + e);
                        }
                    }
                } else if (item == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent, "Select Image"), 200);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent, "Complete action using"), 200);
                    }
                } else {
                    mNewsImageView.setImageResource(R.mipmap.appicon);
                    Bitmap comboImage = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);
                    byteStream = new ByteArrayOutputStream();
                    comboImage.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                    profileSet = true;
                }
            }
        });
        // The dialog is created here but shown only by the permission-checked click listeners.
        dialog = builder.create();
    }

    /**
     * Makes a MINI_KIND thumbnail from the video file path, then scales and center-crops it to 160
     * by 120 pixels for the article's preview image.
     */
    Bitmap videoMask(String videoPath) {
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        bMap = ThumbnailUtils.extractThumbnail(bMap, 160, 120);
        return bMap;
    }


    /**
     * Publishes an image article. doInBackground only starts the Storage upload; the download URL
     * lookup, database writes, notification and finish all happen in chained callbacks afterwards.
     */
    private class UploadMediaToserver extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is created for each run and stored in the shared field that the success
            // callback dismisses.
            mProgressDialog = new ProgressDialog(AddArticals.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);

            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // Firebase Task listeners registered without an executor run on the main thread, so
            // the callbacks below can touch views and finish the activity.
            FirebaseStorage storage = FirebaseStorage.getInstance();

            // A random UUID names the stored object, so two posts never write to the same Storage
            // path.
            String random = UUID.randomUUID().toString();


            // Create a storage reference from our app
            StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("articals/");
            // Final object path is articals/normal/image/<uuid> under the bucket from
            // Util.URL_STORAGE_REFERENCE.
            StorageReference mountainImagesRef = storageRef.child("normal/").child("image/" + random);

            // Uploads the in-memory bytes from testByte; nothing is read from disk here.
            UploadTask uploadTask = mountainImagesRef.putBytes(testByte);
            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // upload failures are ignored
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.

                    Task<Uri> downloadUrl = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                    // The upload snapshot does not carry the public URL directly, so a second
                    // asynchronous request fetches it before the article is written.
                    downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {

                        @Override
                        public void onSuccess(Uri uri) {
                            String newsImageUrl = uri.toString();

                            Log.i(TAG, "onSuccess: newsImageUrl--" + newsImageUrl);

                            DatabaseReference mFirebaseDatabaseReference;

                            // Image articles carry the signed-in user's name, email, photo URL and
                            // uid captured when the activity was constructed.
                            UserModel user = new UserModel(senderDisplayName, senderEmail,
                                    senderPhotoUrl, senderUid);
                            NewsModel newsModel = new NewsModel(user);

                            newsModel.setId(UniqueID.demo());
                            newsModel.setTitle(newTitle);
                            newsModel.setType("image");
                            newsModel.setImageUrl(newsImageUrl);
                            // Timestamp in milliseconds since the epoch, taken when the download
                            // URL arrives rather than when post was tapped.
                            newsModel.setTimeStamp(new Date().getTime());
                            newsModel.setDescription(newsDescription);

                            mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

                            // Reads the shared news version once; the article push below is issued
                            // right after and does not wait for this read or its write.
                            mFirebaseDatabaseReference.child("versions_config")
                                    .child("news_normal_config").child("version")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(final DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                try {
                                                    // Worked example: stored "1.3" parses to 1.3f,
                                                    // adding 0.1 gives about 1.4000001, formatting with
                                                    // "#.#" gives "1.4", and parsing that yields 1.4
                                                    // again, which removes the float drift before the
                                                    // value is saved.
                                                    float version = Float.parseFloat(dataSnapshot.getValue().toString());
                                                    version += 0.1;
                                                    version = Float.valueOf(new DecimalFormat("#.#").format(version));
                                                    Log.d(TAG, "onDataChange: version-- " + version);
                                                    final float finalVersion = version;
                                                    // The bumped version is written back as a string;
                                                    // only after that write succeeds is it recorded
                                                    // locally and the normal-news notification setting
                                                    // reset to "false".
                                                    dataSnapshot.getRef().setValue(String.valueOf(version))
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        db.addNormalNewsVersion(String.valueOf(finalVersion));
                                                                        settingsSetterGetter.setNormalNewsNotification("false");
                                                                    }
                                                                }
                                                            });
                                                } catch (Exception e) {
                                                    // A parse or format failure lands here and is only
                                                    // logged, so the stored version stays unchanged.
                                                    Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                                }

                                            } else {
                                                Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");

                                                // When no version exists yet it is created as "0.1";
                                                // this path does not record a version locally or
                                                // touch the notification setting.
                                                mFirebaseDatabaseReference.child("versions_config")
                                                        .child("news_normal_config").child("version").setValue("0.1");
                                            }

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                            // push() creates a new unique child key under articals/normal/, so
                            // every post adds a new article and never overwrites an old one.
                            mFirebaseDatabaseReference.child("articals").child("normal/").push().setValue(newsModel)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                Log.d(TAG, "onComplete: newsModel updated");
                                                // The dialog is dismissed only while the activity is
                                                // not already finishing.
                                                if (!isFinishing())
                                                    mProgressDialog.dismiss();

                                                // Sends a notification to the news topic with the
                                                // article title as message and the locally stored
                                                // phone number as username.
                                                FcmNotificationBuilder.initialize()
                                                        .title("Articles")
                                                        .message(newTitle)
                                                        .username(db.getMyPhNUmber())
                                                        .receiverFirebaseToken("/topics/news")
                                                        .send();
                                                // The screen closes only after the article write
                                                // succeeds.
                                                finish();
                                            }

                                        }
                                    });

                        }
                    });


                }
            });
            // Returns at once after registering listeners, so onPostExecute runs long before the
            // upload has finished.
            return null;
        }


        /**
         * Does nothing beyond the superclass call; all completion work happens in the Firebase
         * callbacks.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Publishes a video article in three chained steps: upload the thumbnail JPEG to the blur
     * folder, then upload the video file to the video folder, then write the article with both
     * download URLs. Each step starts only inside the previous step's success callback.
     */
    private class UploadVideoToserver extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(AddArticals.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Touches outside the dialog do not close it while the chain is running.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            FirebaseStorage storage = FirebaseStorage.getInstance();

            // One UUID names both the thumbnail and the video, so the pair shares the same name
            // under blur/ and video/.
            final String random = UUID.randomUUID().toString();

            // Create a storage reference from our app
            final StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("articals/");

            // A thumbnail is built only when a file path was resolved for the video; otherwise
            // videoBlurByte keeps its earlier value.
            if (videoPath != null) {
                try {
                    Bitmap bitmap = videoMask(videoPath);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The 160 by 120 thumbnail is encoded as JPEG at quality 100 into an in-memory
                    // stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    videoBlurByte = stream.toByteArray();
                    Log.d(TAG, "doInBackground: videoBlurByte-- " + videoBlurByte);
                    stream.close();
                } catch (IOException e) {
                    Log.d(TAG, "UploadVideoToserver: Exception---" + e);
                }
            }

            // The same metadata object with content type video/mpeg is passed to both the
            // thumbnail upload and the video upload.
            final StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("video/mpeg")
                    .build();
            // Thumbnail goes to articals/normal/blur/<uuid>.
            final StorageReference blurVideoImageRef = storageRef.child("normal/").child("blur/" + random);

            // Uploads the thumbnail bytes; the video itself is uploaded only after this one
            // succeeds.
            UploadTask blurImageTask = blurVideoImageRef.putBytes(videoBlurByte, metadata);
            // Register observers to listen for when the upload is done or if it fails
            blurImageTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // upload failures are ignored
                }
            })
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot blurTaskSnapshot) {
                            // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.

                            Task<Uri> downloadUrl = blurTaskSnapshot.getMetadata().getReference().getDownloadUrl();
                            // Fetches the thumbnail's download URL; the video upload is started
                            // from inside this callback.
                            downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {

                                @Override
                                public void onSuccess(Uri blurUri) {
                                    // Kept in a final local so the nested article-writing callback
                                    // can still read it after this method returns.
                                    final String blurImageUrl = blurUri.toString();


                                    // The video is uploaded straight from its content URI with
                                    // putFile, to articals/normal/video/<uuid>.
                                    UploadTask uploadTask = storageRef.child("normal/")
                                            .child("video/" + random)
                                            .putFile(selectedVideoUri, metadata);
                                    // Register observers to listen for when the upload is done or if it fails
                                    uploadTask.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception exception) {
                                            // upload failures are ignored

                                        }
                                    })
                                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                    // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.

                                                    Task<Uri> downloadUrl = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                                                    // Second URL lookup, this time for the uploaded
                                                    // video.
                                                    downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {

                                                        @Override
                                                        public void onSuccess(Uri uri) {
                                                            String newsVideoUrl = uri.toString();

                                                            Log.i(TAG, "onSuccess: newsVideoUrl--" + newsVideoUrl);

                                                            DatabaseReference mFirebaseDatabaseReference;

                                                            // Video articles are built with the no-argument
                                                            // constructor, so no sender UserModel is attached,
                                                            // unlike image articles.
                                                            NewsModel newsModel = new NewsModel();

                                                            newsModel.setId(UniqueID.demo());
                                                            newsModel.setTitle(newTitle);
                                                            newsModel.setType("video");
                                                            newsModel.setVideoUrl(newsVideoUrl);
                                                            // Both URLs are stored: the video itself and the
                                                            // thumbnail from the first upload.
                                                            newsModel.setBlurImage(blurImageUrl);
                                                            newsModel.setTimeStamp(new Date().getTime());
                                                            newsModel.setDescription(newsDescription);

                                                            mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

                                                            // Same version bump as the image task: read once,
                                                            // add 0.1, round to one decimal, write back, then
                                                            // record locally and reset the notification setting.
                                                            mFirebaseDatabaseReference.child("versions_config")
                                                                    .child("news_normal_config").child("version")
                                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(final DataSnapshot dataSnapshot) {
                                                                            if (dataSnapshot.exists()) {
                                                                                try {
                                                                                    // Example: "0.9" becomes 0.9f plus 0.1, about
                                                                                    // 1.0000001, formatted as "1", parsed to 1.0 and
                                                                                    // saved as "1.0".
                                                                                    float version = Float.parseFloat(dataSnapshot.getValue().toString());
                                                                                    version += 0.1;
                                                                                    version = Float.valueOf(new DecimalFormat("#.#").format(version));
                                                                                    Log.d(TAG, "onDataChange: version-- " + version);
                                                                                    final float finalVersion = version;
                                                                                    dataSnapshot.getRef().setValue(String.valueOf(version))
                                                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                @Override
                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                    if (task.isSuccessful()) {
                                                                                                        db.addNormalNewsVersion(String.valueOf(finalVersion));
                                                                                                        settingsSetterGetter.setNormalNewsNotification("false");
                                                                                                    }
                                                                                                }
                                                                                            });
                                                                                } catch (Exception e) {
                                                                                    Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                                                                }

                                                                            } else {
                                                                                Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");

                                                                                // A missing version is created as "0.1" with no
                                                                                // local record.
                                                                                mFirebaseDatabaseReference.child("versions_config")
                                                                                        .child("news_normal_config").child("version").setValue("0.1");
                                                                            }

                                                                        }

                                                                        @Override
                                                                        public void onCancelled(DatabaseError databaseError) {

                                                                        }
                                                                    });
                                                            // New article under its own push key in
                                                            // articals/normal/, issued without waiting for the
                                                            // version update.
                                                            mFirebaseDatabaseReference.child("articals").child("normal/").push().setValue(newsModel)
                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {

                                                                                Log.d(TAG, "onComplete: newsModel updated");
                                                                                // Same as the image path: dismiss only if not
                                                                                // finishing, then notify the news topic and close.
                                                                                if (!isFinishing())
                                                                                    mProgressDialog.dismiss();

                                                                                FcmNotificationBuilder.initialize()
                                                                                        .title("Articles")
                                                                                        .message(newTitle)
                                                                                        .username(db.getMyPhNUmber())
                                                                                        .receiverFirebaseToken("/topics/news")
                                                                                        .send();
                                                                                finish();

                                                                            }

                                                                        }
                                                                    });

                                                        }
                                                    });


                                                }
                                            });
                                }
                            });


                        }
                    });
            // Returns right after starting the thumbnail upload; every later step runs in the
            // callbacks.
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Confirmation dialog on leaving: YES finishes the activity, NO just closes the dialog.
     */
    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Do you want to exit?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The buttons exist only once the dialog is shown, so they are fetched and recolored after
        // show().
        AlertDialog alert = builder.show();
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorAccent));
        nbutton.setTextColor(getResources().getColor(android.R.color.holo_red_light));
    }

    /**
     * Back presses always go through the exit confirmation instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        openDialog();
    }


    /**
     * Copies the content behind a URI into a cache file and returns that file's path. URIs without
     * an authority are skipped and null is returned; an IOException while opening the stream is
     * logged and also gives null.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {

        String path = null;

        String uriAuthority = uri.getAuthority();

        if (uriAuthority != null) {

            InputStream inputStream = null;

            try {

                // The content resolver opens the stream, which also works for URIs that have no
                // file path of their own.
                inputStream = AddArticals.this.getContentResolver().openInputStream(uri);

                // The copy is finished before this returns, so the stream closed in finally is no
                // longer needed.
                File photoFile = AddArticals.this.createTemporalFileFrom(inputStream);

                path = photoFile.getPath();
            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
            } finally {
                try {
                    // The stream is closed in finally whether or not the copy worked; a failure to
                    // close is only logged.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
                }
            }

        }

        return path;
    }


    /**
     * Copies a stream into the fixed cache file in 8 KiB chunks. Returns null for a null stream; a
     * copy error is logged and the File is still returned, possibly holding only part of the data.
     */
    private File createTemporalFileFrom(InputStream inputStream) {

        File targetFile = null;

        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];
            OutputStream outputStream = null;

            try {
                targetFile = createTemporalFile();

                outputStream = new FileOutputStream(targetFile);

                // read returns the number of bytes filled, up to 8192, and -1 at end of stream;
                // only that count is written, so a last chunk of 3000 bytes writes 3000, not the
                // whole buffer.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();

            } catch (Exception e) {
                Log.d(TAG, "createTemporalFileFrom: " + e);
            } finally {

                try {

                    if (outputStream != null) {
                        outputStream.close();
                    }

                } catch (IOException e) {
                    Log.d(TAG, "createTemporalFileFrom: " + e);
                }
            }
        }

        return targetFile;
    }


    /**
     * Always the same file, tempFile.jpg in the app's external cache directory, so each new copy
     * overwrites the previous one.
     */
    private File createTemporalFile() {
        return new File(AddArticals.this.getExternalCacheDir(), "tempFile.jpg");
    }


}
