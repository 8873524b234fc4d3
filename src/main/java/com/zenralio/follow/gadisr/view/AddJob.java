/*
 * Lets a signed-in user compose a job post with a title, a description and either an image or a
 * video, then publishes it through Firebase. A chooser dialog is built at start and opened only
 * after a storage-and-camera permission check. It launches the camera or gallery, and
 * onActivityResult turns the result into encoded image bytes in testByte or a video URI in
 * selectedVideoUri. The post button checks connectivity and text, then starts one of two
 * AsyncTasks. Each task uploads media to Firebase Storage, resolves download URLs, bumps a shared
 * version under versions_config/news_normal_config, pushes a record under jobs/normal, sends a
 * topic notification and finishes the activity. The media fields are mutable state shared by the
 * picker callbacks and the upload tasks, so media has to be picked before posting.
 */
package com.zenralio.follow.gadisr.view;

import android.Manifest;
import android.app.Activity;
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
 * Upload callbacks run later and read this activity's fields at that moment, which is why the post
 * button copies the title and description into newTitle and newsDescription before starting a
 * task.
 */
public class AddJob extends AppCompatActivity {

    private String TAG = AddJob.class.getSimpleName();
    /**
     * Request code sent with PERMISSIONS_READWRITE from both branches of
     * requestReadWritePermission.
     */
    private static final int REQUEST_READWRITE = 2;
    private AlertDialog dialog;


    /**
     * The same three permissions that both image click handlers check; all three must be granted
     * before the image source dialog is shown.
     */
    private String[] PERMISSIONS_READWRITE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    public EditText mNewsTitle_EditText = null;
    public EditText mNewsDescription_EditText = null;
    /**
     * Path of a gallery image: the MediaStore DATA column when it resolves, otherwise the path of
     * a copy written to the external cache.
     */
    public String selectedImagePath = null;
    private ImageView mNewsImageView = null;
    public String newTitle = null;
    public String newsDescription = null;
    /**
     * Bytes uploaded by UploadMediaToserver; starts as an 8192-byte zero-filled buffer and is
     * replaced by the encoded image in onActivityResult cases 100 and 200.
     */
    public byte[] testByte = new byte[8192];
    /**
     * Shared by both upload tasks; it is dismissed only from the callback that runs after the
     * record is pushed successfully.
     */
    public ProgressDialog mProgressDialog = null;
    /**
     * A non-null value tells the post button that an image was encoded; case 208 sets it back to
     * null when a video is picked.
     */
    ByteArrayOutputStream byteStream = null;
    String imageFinalUrl = null;
    Uri selectedImageUri = null;
    public Bitmap photo;
    /**
     * Checked first by the post button, so once a video is picked it takes precedence over any
     * encoded image; it is also the source that the video upload streams with putFile.
     */
    Uri selectedVideoUri;
    /**
     * JPEG bytes of the picked video's thumbnail, uploaded as the post's preview image.
     */
    byte[] videoBlurByte;
    String videoPath;
    public VideoView mNewsVideoView;
    private Boolean profileSet = false;
    /**
     * These initializers run when the activity is constructed and dereference the current Firebase
     * user and its photo URL, so the activity must only be created while a user is signed in and
     * has a photo set; the four values become the author of image posts.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
    Button chooseImgButton;
    BannerView bannerView;
    DataBaseController db;
    SettingsSetterGetter settingsSetterGetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_job);

        // db and settingsSetterGetter are read later from upload callbacks to record the new
        // version, so they must be assigned here before any post can start.
        db= DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(this);


        mNewsImageView = (ImageView) findViewById(R.id.id_newsimage_imageview);
        mNewsTitle_EditText = (EditText) findViewById(R.id.id_newstitle_edittext);
        mNewsDescription_EditText = (EditText) findViewById(R.id.id_news_description_edittext);
        chooseImgButton = (Button) findViewById(R.id.ID_ChooseImageButton);
        mNewsVideoView = (VideoView) findViewById(R.id.id_news_videoview);
        mNewsVideoView.setVisibility(View.GONE);

        // Builds the shared image source dialog; it must run before the click listeners below can
        // fire, because they call dialog.show() on the field it sets.
        captureImageInitialization();


        // Action bar setup is skipped below API 14.
        if (Build.VERSION.SDK_INT >= 14){
            ActionBar bar = getSupportActionBar();
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(true);
            setTitle("Add Job");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));


        }

        // The image view and the choose button use the same gate: with all three permissions
        // granted the source dialog opens, otherwise the permissions are requested and nothing is
        // shown.
        mNewsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(AddJob.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(AddJob.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(AddJob.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
                    // All permissions have been granted, show the image source dialog.
                    dialog.show();
                } else {
                    // Permission is missing and must be requested.
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }
            }
        });

        chooseImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(AddJob.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddJob.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddJob.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
                    // All permissions have been granted, show the image source dialog.
                    dialog.show();
                } else {
                    // Permission is missing and must be requested.
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }
            }
        });

        Button mNewsPost_Button = (Button) findViewById(R.id.id_newspost_button);
        mNewsPost_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: connectivity, then title, then description, then media. A
                // video wins over an encoded image, and photo is the last fallback. Each failed
                // check shows a toast and uploads nothing.
                if (ConnectionDetector.getInstance(AddJob.this).isOnline()) {
                    newTitle = mNewsTitle_EditText.getText().toString();
                    newsDescription = mNewsDescription_EditText.getText().toString();

                    if (!newTitle.isEmpty()) {
                        if(!newsDescription.isEmpty()) {
                            if (selectedVideoUri != null) {
                                // Stops the preview playback before the same video is uploaded.
                                mNewsVideoView.stopPlayback();
                                new UploadVideoToserver().execute();
                            } else if (byteStream != null) {
                                new UploadMediaToserver().execute();
                            } else if (photo != null) {
                                new UploadMediaToserver().execute();
                            } else {
                                Toast.makeText(AddJob.this, "Please Pick A News Image", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(AddJob.this, "Please enter news description", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddJob.this, "Please Select & Enter Image, New Title Name and News Description", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddJob.this, "Post Failure", Toast.LENGTH_SHORT).show();
                    NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AddJob.this);
                }
            }
        });


    }

    /**
     * doInBackground only starts the Firebase upload and returns at once. Every later step runs in
     * Task callbacks, so onPostExecute fires well before the post is stored, and the progress
     * dialog is dismissed from the push callback instead.
     */
    private class UploadMediaToserver extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AddJob.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            String unique = UUID.randomUUID().toString();
            // The object path is jobs/normal/image/ followed by a fresh random UUID, so each
            // upload gets its own object.
            StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("jobs/");
            StorageReference imgUp = storageRef.child("normal/").child("image/" + unique);
            UploadTask uploadTask = imgUp.putBytes(testByte);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is asked from the uploaded object's reference; only once it
                    // arrives can the record be built, because the record stores that URL.
                    StorageMetadata taskMetaData = taskSnapshot.getMetadata();
                    Task<Uri> downloadUrlTask = taskMetaData.getReference().getDownloadUrl();
                    downloadUrlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            final String newsImageUrl = downloadUrl.toString();
                            Log.i(TAG, "onSuccess: newsImageUrl--" + newsImageUrl);
                            // Image posts carry the sender profile captured at construction; the
                            // video task builds its record with the no-argument NewsModel instead.
                            UserModel usermodel = new UserModel(senderDisplayName, senderEmail, senderPhotoUrl, senderUid);
                            NewsModel newsModel = new NewsModel(usermodel);
                            newsModel.setId(UniqueID.demo());
                            newsModel.setTitle(newTitle);
                            newsModel.setType("image");
                            newsModel.setImageUrl(newsImageUrl);
                            newsModel.setTimeStamp(new Date().getTime());
                            newsModel.setDescription(newsDescription);
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

                            // Reads the shared version once, adds 0.1 and rounds to one decimal
                            // through DecimalFormat "#.#". A stored "1.3" becomes 1.4 and is
                            // written back as "1.4". A stored "1.9" becomes 2.0, formats as "2",
                            // parses back to 2.0 and is written as "2.0". A missing node is seeded
                            // with "0.1".
                            databaseReference.child("versions_config").child("news_normal_config").child("version")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(final DataSnapshot dataSnapshot) {

                                            if (dataSnapshot.exists()) {
                                                try {
                                                    float prevVersion = Float.parseFloat(dataSnapshot.getValue().toString());
                                                    // A float plus the double 0.1 can carry binary
                                                    // rounding error; the format-and-parse round trip
                                                    // below trims the result to one decimal place.
                                                    float version = (float) (prevVersion+0.1);
                                                    try{
                                                        // If parsing or formatting throws, the exception is
                                                        // only logged and the stored version is left as it
                                                        // was.
                                                        float f = Float.valueOf(new DecimalFormat("#.#").format(version));
                                                        version=f;
                                                        Log.d(TAG, "onDataChange: version-- " + version);
                                                        // Copied into a final local because the completion
                                                        // callback below needs an effectively final value.
                                                        final float finalVersion = version;
                                                        dataSnapshot.getRef().setValue(String.valueOf(version))
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {


                                                                        // Only a confirmed remote write updates the local
                                                                        // version and resets the normal news notification
                                                                        // setting, so the local copy follows the server
                                                                        // value.
                                                                        if (task.isSuccessful()) {
                                                                            db.addNormalNewsVersion(String.valueOf(finalVersion));
                                                                            settingsSetterGetter.setNormalNewsNotification("false");
                                                                        }
                                                                    }
                                                                });
                                                    }catch (Exception e){
                                                        Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                                    }
                                                }catch (Exception e){
                                                    Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                                }
                                            } else {
                                                Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");
                                                // Seeds the version node so the next post has a
                                                // value to increment.
                                                databaseReference.child("versions_config").child("news_normal_config").child("version").setValue("0.1");
                                            }

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
                            // This push starts right away, without waiting for the version update.
                            // push() creates a new child key under jobs/normal for each post.
                            databaseReference.child("jobs").child("normal").push().setValue(newsModel)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                Log.d(TAG, "onComplete: newsModel updated");
                                                // Dismissing the dialog is skipped when the activity
                                                // is already finishing.
                                                if (!isFinishing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                                // The notification goes to the news topic with the
                                                // job title as its message and db.getMyPhNUmber() as
                                                // the username; the screen closes right after.
                                                FcmNotificationBuilder.initialize()
                                                        .title("Job")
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
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Cancelled or failed results are ignored. Codes 100 and 200 match the camera and gallery
     * intents from captureImageInitialization; 208 handles a picked video.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100:
                mNewsImageView.setVisibility(View.VISIBLE);
                mNewsVideoView.setVisibility(View.GONE);
                // With no output URI supplied, the camera returns only a small bitmap in the
                // "data" extra. It is encoded as PNG, which is lossless, so the quality argument
                // 100 has no effect; the preview shows that same bitmap.
                Bitmap adjustedphoto = (Bitmap) data.getExtras().get("data");
                Bitmap actualimage = ThumbnailUtils.extractThumbnail(adjustedphoto, 320, 320);
                byteStream = new ByteArrayOutputStream();
                Log.d(TAG, "byteStream =>" + byteStream);
                adjustedphoto.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                testByte = byteStream.toByteArray();
                mNewsImageView.setImageBitmap(adjustedphoto);
                break;

            case 200:

                try {
                    selectedImageUri = data.getData();

                    if (selectedImageUri != null) {
                        mNewsImageView.setVisibility(View.VISIBLE);
                        mNewsVideoView.setVisibility(View.GONE);
                        Log.d(TAG, "AddApp - onActivityResult - selectedImageUri " + selectedImageUri);
                        // Tries the MediaStore column first; if that gives no path, the stream is
                        // copied to a cache file and that file's path is used instead.
                        selectedImagePath = getPath(selectedImageUri);

                        if (selectedImagePath == null) {
                            selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                        }
                        Log.d(TAG, "AddApp - onActivityResult - selectedImagePath " + selectedImagePath);
                        // The decoded image is center-cropped and scaled to 320x320 by
                        // extractThumbnail, then encoded as JPEG at quality 100; the preview shows
                        // the cropped bitmap, so it matches what will be uploaded.
                        Bitmap compressBitmap = MediaDependencies.compressImage(selectedImagePath);


                        Bitmap actualimage1 = ThumbnailUtils.extractThumbnail(compressBitmap, 320, 320);
                        byteStream = new ByteArrayOutputStream();
                        Log.d(TAG, "byteStream =>" + byteStream);
                        actualimage1.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                        testByte = byteStream.toByteArray();

                        mNewsImageView.setImageBitmap(actualimage1);

                    } else {
                        return;
                    }
                }catch (Exception e){
                    Log.d(TAG, "doInBackground: "+ e);
                    Log.d(TAG, "onActivityResult: e.profiles--"+e.getMessage());
                }

                break;

            case 208:
                // getPath reuses the image DATA projection. When it gives null, the upload task
                // skips making the thumbnail. byteStream is cleared so the image branch of the
                // post button no longer applies.
                selectedVideoUri = data.getData();
                videoPath = getPath(selectedVideoUri);
                byteStream = null;
                if (selectedVideoUri != null) {
                    mNewsImageView.setVisibility(View.GONE);
                    mNewsVideoView.setVisibility(View.VISIBLE);
                    // Plays the picked video in place with standard playback controls as a
                    // preview.
                    MediaController mediaController = new MediaController(this);
                    mNewsVideoView.setMediaController(mediaController);
                    mNewsVideoView.setVideoURI(selectedVideoUri);
                    mNewsVideoView.start();
                }
                break;
        }
    }



    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column and reading the
     * first row. It returns null when the resolver gives no cursor, and it closes the cursor after
     * reading.
     */
    String getPath(Uri r) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(r, projection, null, null, null);
        Log.d(TAG, "Cursor c" + c);
        if (c != null) {
            c.moveToFirst();
        }

        if (c != null) {
            String picturePath = c.getString(c.getColumnIndex(projection[0]));
            Log.d(TAG, "Activity Result" + picturePath);
            c.close();
            return picturePath;
        } else return null;
    }

    /**
     * If the system says any of the three permissions warrants a rationale, an indefinite snackbar
     * explains why, and its OK action makes the request. Otherwise the request goes out directly.
     * Both paths use REQUEST_READWRITE.
     */
    private void requestReadWritePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE )
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Log.d(TAG, "Displaying read_write permission rationale to provide additional context.");
            Snackbar.make(mNewsImageView, R.string.permission_read_write_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(AddJob.this, PERMISSIONS_READWRITE, REQUEST_READWRITE);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_READWRITE, REQUEST_READWRITE);
        }
    }

    /**
     * Builds the image source dialog once and keeps it in dialog. Index 0 launches the camera with
     * code 100, and index 1 opens an image picker inside a chooser with code 200. The two API
     * branches send the same intents; they differ only in the chooser title and, for the camera
     * before Lollipop, in catching ActivityNotFoundException.
     */
    private void captureImageInitialization() {

        final String[] items = new String[]{"Take from camera", "Select from gallery"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                if (which == 0) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(in, 100);
                    } else {
                        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {

                            startActivityForResult(in, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: "+ e);
                        }
                    }


                } else if (which == 1) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent in = new Intent();
                        in.setType("image/*");
                        in.setAction(Intent.ACTION_PICK);

                        startActivityForResult(Intent.createChooser(in, "Select Image"), 200);

                    } else {
                        Intent in = new Intent();
                        in.setType("image/*");
                        in.setAction(Intent.ACTION_PICK);

                        startActivityForResult(Intent.createChooser(in, "Complete action using"), 200);

                    }

                }else{
                    // Any other index shows the app icon and encodes it as JPEG into byteStream,
                    // which is enough for the post button to take the image upload; testByte is
                    // not changed here, and profileSet is set to true.
                    mNewsImageView.setImageResource(R.mipmap.appicon);
                    Bitmap defaultImage = BitmapFactory.decodeResource(AddJob.this.getResources(), R.mipmap.appicon);
                    byteStream = new ByteArrayOutputStream();
                    defaultImage.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                    profileSet = true;

                }


            }
        });
        dialog = builder.create();


    }

    /**
     * Thumbnail kind 1 is MediaStore's MINI_KIND. The frame is then center-cropped and scaled to
     * 160x120, and that bitmap becomes the video post's preview image.
     */
    Bitmap videoMask(String path) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 160, 120);
        return bitmap;
    }

    /**
     * Back presses go through this confirmation, and only YES finishes the activity. The button
     * colors are set after show() because getButton returns the buttons only once the dialog has
     * been created.
     */
    public void openDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setMessage("Do you want to exit?");

        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                finish();

            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = dialog.show();

        Button nbutton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorAccent));
        nbutton.setTextColor(getResources().getColor(android.R.color.holo_red_light));

    }
    @Override
    public void onBackPressed(){
        openDialog();
    }
    /**
     * Same fire-and-return shape as the image task, with a longer chain: encode the thumbnail,
     * upload it to jobs/normal/blur/<uuid>, upload the video to jobs/normal/video/<uuid> with the
     * same UUID, then bump the version and push the record. Touches outside cannot dismiss the
     * dialog, so it stays until the push succeeds.
     */
    private class UploadVideoToserver extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AddJob.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            final String unique = UUID.randomUUID().toString();
            StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE)
                    .child("jobs/");

            // videoBlurByte is refreshed only when the video path resolved.
            // ByteArrayOutputStream.close declares IOException, hence the catch.
            if (videoPath != null) {
                try {
                    Bitmap videoBitmao = videoMask(videoPath);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    videoBitmao.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    videoBlurByte = baos.toByteArray();
                    Log.d(TAG, "doInBackground: videoBlurByte-- "+videoBlurByte);
                    baos.close();
                } catch (IOException e) {
                    Log.d(TAG, "UploadVideoToserver: Exception---"+ e);
                }

            }

            // One metadata object with content type video/mpeg is reused for both the thumbnail
            // bytes and the video file.
            StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("video/mpeg")
                    .build();

           final StorageReference imgUp = storageRef.child("normal/")
                    .child("blur/" + unique);

            UploadTask uploadTaskimg = imgUp.putBytes(videoBlurByte, metadata);

            uploadTaskimg.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    StorageMetadata taskMetaData = taskSnapshot.getMetadata();
                    Task<Uri> downloadUrlTask = taskMetaData.getReference().getDownloadUrl();
                    downloadUrlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            final String videoBlur = downloadUrl.toString();

                            // Nested inside the thumbnail's URL callback, so the video upload
                            // starts only after the thumbnail URL is known and videoBlur is ready
                            // when the record is built.
                            StorageReference videoStorage = storageRef.child("normal/")
                                    .child("video/" + unique);


                            // putFile reads the picked content URI directly, so the video is never
                            // loaded into memory as bytes.
                            UploadTask uploadTask1 = videoStorage.putFile(selectedVideoUri, metadata);
                            uploadTask1.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {

                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    StorageMetadata taskMetaData = taskSnapshot.getMetadata();
                                    Task<Uri> downloadUrlTask = taskMetaData.getReference().getDownloadUrl();
                                    downloadUrlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri downloadUrl) {
                                            final String newsVideoUrl = downloadUrl.toString();
                                            Log.i(TAG, "onSuccess: newsVideoUrl--" + newsVideoUrl);
                                            // The no-argument constructor is used, so unlike image
                                            // posts no author profile is attached here.
                                            final NewsModel newsModel = new NewsModel();
                                            newsModel.setId(UniqueID.demo());
                                            newsModel.setTitle(newTitle);
                                            newsModel.setType("video");
                                            newsModel.setVideoUrl(newsVideoUrl);
                                            newsModel.setBlurImage(videoBlur);
                                            newsModel.setTimeStamp(new Date().getTime());
                                            newsModel.setDescription(newsDescription);
                                            DatabaseReference newsDatabase = FirebaseDatabase.getInstance().getReference();
                                            // Same read-increment-write of the shared version as
                                            // the image task; for example, a stored "0.4" becomes
                                            // "0.5", and a missing node is seeded with "0.1".
                                            newsDatabase.child("versions_config").child("news_normal_config").child("version")
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(final DataSnapshot dataSnapshot) {
                                                            if (dataSnapshot.exists()) {
                                                                try {
                                                                    float prevVersion = Float.parseFloat(dataSnapshot.getValue().toString());

                                                                    float version = (float) (prevVersion + 0.1);
                                                                    try {
                                                                        float f = Float.valueOf(new DecimalFormat("#.#").format(version));
                                                                        version = f;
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

                                                                } catch (Exception e) {
                                                                    Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                                                }

                                                            } else {
                                                                Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");
                                                                newsDatabase.child("versions_config").child("news_normal_config").child("version").setValue("0.1");

                                                            }

                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {

                                                        }
                                                    });

                                            // Pushed without waiting for the version update; on
                                            // success the dialog is dismissed if still shown, the
                                            // news topic is notified with the title, and the
                                            // activity finishes.
                                            newsDatabase.child("jobs").child("normal").push().setValue(newsModel)
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {


                                                            if (task.isSuccessful()) {
                                                                Log.d(TAG, "onComplete: newsModel updated");
                                                                if (!isFinishing()) {
                                                                    mProgressDialog.dismiss();
                                                                }
                                                                FcmNotificationBuilder.initialize()
                                                                        .title("Job")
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

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
    /**
     * Fallback for URIs that getPath cannot resolve. It applies only to URIs with an authority: it
     * copies their content into the external cache and returns that file's path. It returns null
     * when there is no authority or the stream cannot be opened.
     */
    public String getImagePathFromInputStreamUri(Uri uri)
    {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null)
        {
            try
            {
                inputStream = getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream);
                filePath = photoFile.getPath();
            }
            catch (final IOException e)
            {
                Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
            }
            finally
            {
                // The input stream is closed in finally, so it is released whether the copy
                // succeeded or threw.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "getImagePathFromInputStreamUri: "+ e);
                    }
                }
            }
        }

        return filePath;
    }


    /**
     * Copies the whole stream into the cache file in 8 KiB chunks and returns that File. It
     * returns null when inputStream is null. Copy errors are logged, and the output stream is
     * closed in finally.
     */
    private File createTemporalFileFrom(final InputStream inputStream)
    {
        File imageFile = null;
        if (inputStream != null) {
            OutputStream outputStream = null;
            try {
                final byte[] buffer = new byte[8 * 1024];
                int bufferLength = 0;

                imageFile = createTemporalFile();
                outputStream = new FileOutputStream(imageFile);

                // read returns -1 at end of stream; each pass writes only the bufferLength bytes
                // actually read, so a short last chunk is not padded.
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bufferLength);
                }
                outputStream.flush();
            } catch (final Exception e) {
                Log.d(TAG, "createTemporalFileFrom: " + e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "createTemporalFileFrom: "+ e);
                    }
                }
            }
        }

        return imageFile;
    }

    /**
     * The file name is fixed, so each gallery fallback overwrites the previous copy in the
     * external cache directory.
     */
    private File createTemporalFile()
    {
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }

}
