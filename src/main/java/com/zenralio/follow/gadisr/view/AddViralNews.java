/*
 * Lets a signed-in user compose a viral news post with a title, a description and either a picture
 * or a video, then publishes it through Firebase. Picking media goes through a permission check, a
 * chooser dialog and onActivityResult, which leave the chosen bytes, URIs and paths in fields. The
 * post button reads those fields and starts one of two AsyncTasks. Each task uploads to Firebase
 * Storage, fetches the download URL, bumps a shared version number, pushes a NewsModel under
 * "news/viral news/", then sends a topic notification and closes the screen. The back key asks for
 * confirmation before leaving.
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
 * State is shared through fields: onActivityResult writes testByte, byteStream, selectedVideoUri
 * and videoPath, and the click handler and upload tasks read them later on the main thread or in
 * Firebase callbacks.
 */
public class AddViralNews extends AppCompatActivity {
    private String TAG = AddViralNews.class.getSimpleName();
    Button chooseImgButton;
    /**
     * Request code passed to requestPermissions for the combined storage and camera request below.
     */
    private static final int REQUEST_READWRITE = 2;
    /**
     * Built once by captureImageInitialization in onCreate; both click listeners show it, so it
     * must exist before any click can happen.
     */
    private AlertDialog dialog;
    DataBaseController db;

    SettingsSetterGetter settingsSetterGetter;

    /**
     * All three permissions are requested together, and the picker dialog opens only when every
     * one of them is already granted.
     */
    private String[] PERMISSIONS_READWRITE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};


    public EditText mNewsTitle_EditText = null;
    public EditText mNewsDescription_EditText = null;
    /**
     * Filesystem path of the picked gallery image, taken from the media DATA column or, failing
     * that, from a copy in the external cache.
     */
    public String selectedImagePath = null;
    private ImageView mNewsImageView = null;
    public String newTitle = null;
    public String newsDescription = null;
    /**
     * Bytes sent by the image upload task; starts as an 8 KiB zero-filled buffer and is replaced
     * by the encoded camera or gallery image in onActivityResult.
     */
    public byte[] testByte = new byte[1024 * 8];
    public ProgressDialog mProgressDialog = null;
    /**
     * A non-null stream marks that an image has been prepared and routes a post to the image
     * upload; picking a video resets it to null.
     */
    ByteArrayOutputStream byteStream = null;

    BannerView bannerView;

    String imageFinalUrl = null;
    Uri selectedImageUri = null;
    private Boolean profileSet = false;
    /**
     * These four initialisers run when the activity object is constructed, so a user must already
     * be signed in with a photo URL; a null user or photo URL throws before onCreate runs.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();

    /**
     * Checked first by the post button, so once set, the post goes through the video upload
     * regardless of any image prepared afterward.
     */
    Uri selectedVideoUri;
    public VideoView mNewsVideoView;
    /**
     * Resolved through getPath and used only to build the video thumbnail; it can be null when the
     * provider has no DATA column value.
     */
    String videoPath;
    /**
     * JPEG bytes of the video thumbnail, filled in the video task's background step just before
     * being uploaded as the blur image.
     */
    byte[] videoBlurByte;
    public Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_viral_news);

        // Local database singleton; the upload callbacks use it to store the new news version and
        // read the phone number sent with the notification.
        db = DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(this);

        mNewsImageView = (ImageView) findViewById(R.id.id_newsimage_imageview);
        mNewsTitle_EditText = (EditText) findViewById(R.id.id_newstitle_edittext);
        mNewsDescription_EditText = (EditText) findViewById(R.id.id_news_description_edittext);
        chooseImgButton = (Button) findViewById(R.id.ID_ChooseImageButton);
        mNewsVideoView = (VideoView) findViewById(R.id.id_news_videoview);
        // The video view stays hidden until a video result arrives; image results hide it again so
        // only one preview is visible at a time.
        mNewsVideoView.setVisibility(View.GONE);
        // Must run before the listeners fire, since both of them call dialog.show() on the dialog
        // this creates.
        captureImageInitialization();
        //actionBarDisplay
        if (Build.VERSION.SDK_INT >= 14) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            setTitle("Add Viral News");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        mNewsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three checks must pass; if any one permission is missing the request path is
                // taken instead of opening the chooser.
                if (ActivityCompat.checkSelfPermission(AddViralNews.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddViralNews.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddViralNews.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)

                {
                    // Storage and camera permissions have already been granted.
                    dialog.show();
                } else {
                    // Storage and camera permissions have not been granted.
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");

                    // Provide an additional rationale to the user if the permission was not
                    // granted and the user would benefit from additional context for the use
                    // of the permission.
                    // For example, if the request has been denied previously.
                    requestReadWritePermission();
                }

            }
        });
        // Same permission-gated behaviour as tapping the image itself, giving the user two ways to
        // open the chooser.
        chooseImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(AddViralNews.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddViralNews.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddViralNews.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)

                {
                    // Storage and camera permissions have already been granted.
                    dialog.show();
                } else {
                    // Storage and camera permissions have not been granted.
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");

                    // Provide an additional rationale to the user if the permission was not
                    // granted and the user would benefit from additional context for the use
                    // of the permission.
                    // For example, if the request has been denied previously.
                    requestReadWritePermission();
                }

            }
        });
        Button postButton = (Button) findViewById(R.id.id_newspost_button);
        postButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // The online check runs before the input is read, so offline posts get a toast and
                // the no-internet dialog without touching the fields.
                if (ConnectionDetector.getInstance(AddViralNews.this).isOnline()) {
                    newTitle = mNewsTitle_EditText.getText().toString();
                    newsDescription = mNewsDescription_EditText.getText().toString();
                    // Validation order is title, then description, then media; only the first
                    // failure is reported, and an empty title gets the combined message.
                    if (!newTitle.isEmpty()) {
                        if (!newsDescription.isEmpty()) {
                            // Playback is stopped before the upload starts; a video URI wins over
                            // any image, then a prepared byteStream, then the photo field.
                            if (selectedVideoUri != null) {
                                mNewsVideoView.stopPlayback();
                                new UploadVideoToserver().execute();
                            } else if (byteStream != null) {
                                new UploadMediaToserver().execute();
                            } else if (photo != null) {
                                new UploadMediaToserver().execute();
                            } else {
                                Toast.makeText(AddViralNews.this, "Please Pick A News Image", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddViralNews.this, "Please enter news description", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddViralNews.this, "Please Select & Enter Image, New Title Name and News Description", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shown when ConnectionDetector reports offline; both a short toast and the
                    // shared error dialog appear.
                    Toast.makeText(AddViralNews.this, "Post Failure", Toast.LENGTH_SHORT).show();
                    NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AddViralNews.this);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers return early, leaving any earlier selection in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result: with no output URI given, ACTION_IMAGE_CAPTURE returns a small bitmap
            // in the "data" extra, which is what gets encoded here.
            case 100:
                mNewsImageView.setVisibility(View.VISIBLE);
                mNewsVideoView.setVisibility(View.GONE);
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                Bitmap scaledBitmap = ThumbnailUtils.extractThumbnail(photo, 320, 320);
                byteStream = new ByteArrayOutputStream();
                Log.d(TAG, "byteStream =>" + byteStream);
                // PNG is lossless, so the quality argument of 100 has no effect; the encoded bytes
                // become the image payload in testByte.
                photo.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                testByte = byteStream.toByteArray();
                mNewsImageView.setImageBitmap(photo);

                break;
            // Gallery result: the URI is resolved to a file path so MediaDependencies can decode
            // and compress it from disk.
            case 200:
                try {
                    selectedImageUri = data.getData();

                    if (selectedImageUri != null) {
                        mNewsImageView.setVisibility(View.VISIBLE);
                        mNewsVideoView.setVisibility(View.GONE);
                        Log.d(TAG, "AddApp - onActivityResult - selectedImageUri " + selectedImageUri);
                        // Providers that expose no DATA column value yield null here, so the
                        // stream is copied to a cache file and that file's path is used instead.
                        selectedImagePath = getPath(selectedImageUri);
                        if (selectedImagePath == null) {
                            selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                        }
                        Log.d(TAG, "AddApp - onActivityResult - selectedImagePath " + selectedImagePath);
                        // The compressed bitmap is center-cropped to 320x320 and encoded as JPEG
                        // at quality 100, so a gallery image is always posted at that fixed size.
                        Bitmap compressedBitmap = MediaDependencies.compressImage(selectedImagePath);

                        Bitmap srcBitmap = ThumbnailUtils.extractThumbnail(compressedBitmap, 320, 320);
                        byteStream = new ByteArrayOutputStream();
                        Log.d(TAG, "byteStream =>" + byteStream);
                        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                        testByte = byteStream.toByteArray();

                        mNewsImageView.setImageBitmap(srcBitmap);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "doInBackground: " + e);
                    Log.d(TAG, "onActivityResult: e.profiles--" + e.getMessage());
                }

                break;
            // Video result: the URI is kept for the upload and its path for the thumbnail, and
            // byteStream is cleared so the image route no longer applies.
            case 208:
                selectedVideoUri = data.getData();
                videoPath = getPath(selectedVideoUri);
                byteStream = null;

                if (selectedVideoUri != null) {
                    mNewsImageView.setVisibility(View.GONE);
                    mNewsVideoView.setVisibility(View.VISIBLE);
                    MediaController mc = new MediaController(this);
                    mNewsVideoView.setMediaController(mc);
                    mNewsVideoView.setVideoURI(selectedVideoUri);
                    // Preview playback starts immediately with standard media controls; the post
                    // button stops it before uploading.
                    mNewsVideoView.start();
                }
                break;
        }
    }

    String getPath(Uri uri) {
        // Only the DATA column is requested; the same Images column name is used for video URIs
        // too.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(uri, projection, null, null, null);
        Log.d(TAG, "Cursor c" + c);
        // A null cursor skips both blocks, so the method returns null and the gallery case falls
        // back to copying the stream.
        if (c != null) {
            c.moveToFirst();
        }
        String selectedImagePath = null;
        if (c != null) {
            int column_index = c
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // The cursor is closed only inside this branch, right after the single value is read
            // from the first row.
            selectedImagePath = c.getString(column_index);
            Log.d(TAG, "Activity Result" + selectedImagePath);
            c.close();
        }

        return selectedImagePath;

    }

    private void requestReadWritePermission() {
        // The rationale is shown when the system reports that any one of the three permissions was
        // denied before.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)
                ) {
            // Provide an additional rationale to the user. This would happen if the user
            // denied the request previously and this app would benefit from
            // additional context for the use of the permission.
            // Display a SnackBar with an explanation and a button to trigger the request.
            Log.d(TAG, "Displaying read_write permission rationale to provide additional context.");
            // The snackbar stays until the user taps OK, and only that tap launches the actual
            // permission request.
            Snackbar.make(mNewsImageView, R.string.permission_read_write_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(AddViralNews.this, PERMISSIONS_READWRITE,
                            REQUEST_READWRITE);
                }
            }).show();
        } else {

            // READ_WRITE, CAMERA permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(AddViralNews.this, PERMISSIONS_READWRITE, REQUEST_READWRITE);
        }
    }

    /**
     * Uploads the picked video and its thumbnail, then writes the news entry; doInBackground only
     * starts Firebase tasks, and every later step runs in chained success callbacks.
     */
    private class UploadVideoToserver extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Touches outside the dialog do not dismiss it; it is dismissed only when the database
            // write succeeds.
            mProgressDialog = new ProgressDialog(AddViralNews.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            // One random id names both the thumbnail object and the video object, so the two
            // stored files can be matched.
            String pushId = UUID.randomUUID().toString();
            final StorageReference storageReference = firebaseStorage.
                    getReferenceFromUrl(Util.URL_STORAGE_REFERENCE)
                    .child("news/");

            // The thumbnail is built from the file path; when videoPath is null this step is
            // skipped and videoBlurByte keeps whatever value it had before.
            if (videoPath != null) {
                try {
                    //----------Blur-------
                    Bitmap videoThumbnail = videoMask(videoPath);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    videoBlurByte = stream.toByteArray();
                    Log.d(TAG, "doInBackground: videoBlurByte-- " + videoBlurByte);
                    stream.close();
                } catch (IOException e) {
                    Log.d(TAG, "UploadVideoToserver: Exception---" + e);
                }
            }
            // The same metadata object is applied to both the thumbnail bytes and the video file
            // upload.
            final StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("video/mpeg")
                    .build();

            // The thumbnail is uploaded first, under a second "news/" child beneath the task's
            // news reference; the video upload starts only after this succeeds, and failures are
            // silently ignored at each step.
            storageReference.child("news/").child("blur/" + pushId)
                    .putBytes(videoBlurByte, metadata).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    // The download URL is fetched from the stored object's reference; it becomes
                    // the blur image link on the news entry.
                    taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(final Uri videoBlur) {
                            final String videoBlurUrl = videoBlur.toString();
                            // putFile streams the video straight from the content URI chosen in
                            // onActivityResult, stored under "viral video/" with the shared id.
                            storageReference.child("news/").child("viral video/" + pushId)
                                    .putFile(selectedVideoUri, metadata).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {

                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri videoUri) {
                                            String newsVideoUrl = videoUri.toString();
                                            Log.i(TAG, "onSuccess: newsVideoUrl--" + newsVideoUrl);
                                            // This video entry carries no sender profile, unlike
                                            // the image path, which builds the model from a
                                            // UserModel.
                                            final NewsModel user = new NewsModel();
                                            user.setId(UniqueID.demo());
                                            user.setTitle(newTitle);
                                            user.setType("video");
                                            user.setVideoUrl(newsVideoUrl);
                                            user.setBlurImage(videoBlurUrl);
                                            user.setTimeStamp(new Date().getTime());
                                            user.setDescription(newsDescription);
                                            final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
                                            // A one-time read of the shared news version, run
                                            // alongside the push below; neither waits for the
                                            // other, so their completion order is not fixed.
                                            db.child("versions_config").child("news_normal_config")
                                                    .child("version").addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    if (dataSnapshot.exists()) {
                                                        try {
                                                            // Example: a stored "1.3" parses to 1.3, adding 0.1
                                                            // gives about 1.4, the "#.#" format rounds that to
                                                            // "1.4", and that string is written back.
                                                            float version = Float.parseFloat(dataSnapshot.getValue().toString());
                                                            version += 0.1;
                                                            final float version2 = Float.valueOf(new DecimalFormat("#.#").format(version));
                                                            Log.d(TAG, "onDataChange: version-- " + version2);
                                                            dataSnapshot.getRef().setValue(String.valueOf(version2)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        // The local copy of the version is updated only
                                                                        // after the remote write succeeds, then the
                                                                        // normal-news notification setting is set to
                                                                        // "false".
                                                                        AddViralNews.this.db.addNormalNewsVersion(String.valueOf(version2));
                                                                        settingsSetterGetter.setNormalNewsNotification("false");
                                                                    }

                                                                }
                                                            });

                                                        } catch (Exception e) {
                                                            Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                                        }

                                                    } else {
                                                        Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");
                                                        // When no version exists yet, it is seeded as "0.1"
                                                        // without touching the local database or settings.
                                                        db.child("versions_config").child("news_normal_config")
                                                                .child("version").setValue("0.1");
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                            // push() generates a fresh child key, so each post
                                            // becomes a new entry under "news/viral news/".
                                            db.child("news").child("viral news/").push().setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        Log.d(TAG, "onComplete: newsModel updated");
                                                        // Skipping dismissal while finishing avoids touching
                                                        // a dialog whose window may already be going away.
                                                        if (!isFinishing()) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                        // Notifies every subscriber of the news topic, using
                                                        // the title as the message and the locally stored
                                                        // phone number as the sender name.
                                                        FcmNotificationBuilder.initialize()
                                                                .title("ViralNews")
                                                                .message(newTitle)
                                                                .username(AddViralNews.this.db.getMyPhNUmber())
                                                                .receiverFirebaseToken("/topics/news")
                                                                .send();
                                                        // Closing the screen happens only on a successful
                                                        // database write; on any failure the progress dialog
                                                        // stays up.
                                                        AddViralNews.this.finish();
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

            // Returns right away; the uploads keep running on Firebase's own threads and report
            // through the listeners above.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Uploads the prepared image bytes and writes the news entry, using the same callback chain as
     * the video task but with one storage upload.
     */
    private class UploadMediaToserver extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the video task, this dialog keeps the default outside-touch behaviour.
            mProgressDialog = new ProgressDialog(AddViralNews.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            FirebaseStorage storage = FirebaseStorage.getInstance();
            String pushId = UUID.randomUUID().toString();
            StorageReference storageReference = storage.
                    getReferenceFromUrl(Util.URL_STORAGE_REFERENCE)
                    .child("news/");
            // The bytes in testByte are sent without metadata to "image/" plus a random id under
            // the news storage reference.
            storageReference.child("image/" + pushId)
                    .putBytes(testByte).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String newsImageUrl = uri.toString();
                            // this is the url
                            Log.i(TAG, "onSuccess: newsImageUrl--" + newsImageUrl);
                            // The sender profile comes from the FirebaseAuth values read when the
                            // activity was constructed, not from any later sign-in.
                            UserModel userModel = new UserModel(senderDisplayName, senderEmail,
                                    senderPhotoUrl, senderUid);
                            final NewsModel newsModel = new NewsModel(userModel);
                            newsModel.setId(UniqueID.demo());
                            newsModel.setTitle(newTitle);
                            newsModel.setType("image");
                            newsModel.setImageUrl(newsImageUrl);
                            newsModel.setTimeStamp(new Date().getTime());
                            newsModel.setDescription(newsDescription);
                            final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
                            // Same version bump as the video task: read once, add 0.1, round to
                            // one decimal, write back, and on success mirror it locally.
                            db.child("versions_config").child("news_normal_config")
                                    .child("version").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        try {

                                            float version = Float.parseFloat(dataSnapshot.getValue().toString());
                                            version += 0.1;
                                            final float version2 = Float.valueOf(new DecimalFormat("#.#").format(version));
                                            Log.d(TAG, "onDataChange: version-- " + version2);
                                            dataSnapshot.getRef().setValue(String.valueOf(version2)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        AddViralNews.this.db.addNormalNewsVersion(String.valueOf(version2));
                                                        settingsSetterGetter.setNormalNewsNotification("false");
                                                    }
                                                }
                                            });

                                        } catch (Exception e) {
                                            // A version that fails to parse as a float lands here
                                            // and is only logged, so the version is left
                                            // unchanged.
                                            Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                        }

                                    } else {
                                        Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");
                                        db.child("versions_config").child("news_normal_config")
                                                .child("version").setValue("0.1");
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                            // The image entry is pushed immediately, without waiting for the
                            // version update to finish.
                            db.child("news").child("viral news/").push().setValue(newsModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "onComplete: newsModel updated");
                                        if (!isFinishing()) {
                                            mProgressDialog.dismiss();
                                        }
                                        FcmNotificationBuilder.initialize()
                                                .title("ViralNews")
                                                .message(newTitle)
                                                .username(AddViralNews.this.db.getMyPhNUmber())
                                                .receiverFirebaseToken("/topics/news")
                                                .send();
                                        AddViralNews.this.finish();
                                    }
                                }
                            });
                        }
                    });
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
     * Builds the media chooser dialog once; its items map to camera capture (request 100) and
     * gallery pick (request 200).
     */
    private void captureImageInitialization() {
        final String[] items = new String[]{"Take from camera", "Select from gallery"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Both branches send the same capture intent; on versions before 21 a missing
                    // camera app is caught and logged instead of crashing.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " + e);
                        }
                    }
                } else if (item == 1) {
                    // Both branches build the same ACTION_PICK image intent and differ only in the
                    // chooser's title.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Intent photopic = new Intent();
                        photopic.setType("image/*");
                        photopic.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(photopic, "Select Image"), 200);
                    } else {
                        Intent photoPickerIntent = new Intent();
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(photoPickerIntent, "Complete action using"), 200);
                    }
                } else {

                    mNewsImageView.setImageResource(R.mipmap.appicon);
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);
                    byteStream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                    profileSet = true;
                }
            }
        });

        // The dialog is only created here; the permission-checked click listeners decide when to
        // show it.
        dialog = builder.create();
    }

    /**
     * Takes the system's mini video thumbnail and center-crops it to 160x120; this small image is
     * what is uploaded as the blur image.
     */
    Bitmap videoMask(String path) {
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        Bitmap thumbnaill = ThumbnailUtils.extractThumbnail(thumbnail, 160, 120);
        return thumbnaill;
    }

    /**
     * Confirmation shown on back press: YES finishes the activity and NO just closes the dialog.
     */
    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit?");

        // add the buttons
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AddViralNews.this.finish();

            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
// create and show the alert dialog
        AlertDialog dialog = builder.show();
        // getButton returns the buttons only once the dialog is shown, which is why the colours
        // are set after builder.show().
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorAccent));
        nbutton.setTextColor(getResources().getColor(android.R.color.holo_red_light));

    }

    @Override
    public void onBackPressed() {
        openDialog();
    }


    /**
     * Fallback path resolver: copies the content behind the URI into a cache file and returns that
     * file's path, or null when the URI has no authority or opening fails.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;
        File file = null;

        // URIs without an authority are not opened at all, so filePath stays null.
        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri); // context needed
                file = createTemporalFileFrom(inputStream);
                filePath = file.getPath();

            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
            } finally {
                // The input stream is closed here whether or not the copy succeeded; a failed
                // close is only logged.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * Copies the whole stream into the cache file in 8 KiB chunks; a null stream returns null, and
     * a mid-copy error still returns the partly written file.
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
                // read returns -1 at end of stream; only the bytes actually read in each pass are
                // written.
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

    private File createTemporalFile() {
        // The name is fixed, so every call reuses and overwrites the same file in the app's
        // external cache directory.
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }

}
