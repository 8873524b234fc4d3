/*
 * Lets a signed-in user compose a news post with a title, a description and either one image or
 * one video, then publishes it through Firebase. Tapping the preview or the choose button opens a
 * camera-or-gallery dialog once storage and camera permissions are granted, and onActivityResult
 * turns the result into encoded image bytes or a video URI and path. The preview shows that
 * selection. Those fields are the shared state read later by the two AsyncTasks the post button
 * starts. Each task uploads media to Firebase Storage under a random UUID and resolves download
 * URLs. It then writes a NewsModel under news/normal, raises the shared news version string and,
 * once the write succeeds, sends an FCM message to the news topic and closes the screen.
 */
package com.zenralio.follow.gadisr.news;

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
 * @description: Posts news images and videos to the server.
 */

public class AddNews extends AppCompatActivity {

    /**
     * Request codes that let onActivityResult tell a camera capture, a gallery image and a gallery
     * video apart; each must stay distinct.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 100;
    private static final int REQUEST_GALLERY_PHOTO = 200;
    private static final int REQUEST_GALLERY_VIDEO = 208;
    BannerView bannerView;
    Button chooseImgButton;
    /**
     * When non-null this wins over any image in the post button, so the video upload path runs.
     */
    Uri selectedVideoUri;
    /**
     * JPEG bytes of the video thumbnail, filled in UploadVideoToserver before the thumbnail upload
     * reads them.
     */
    byte[] videoBlurByte;
    /**
     * File-system path resolved from the picked video, needed because ThumbnailUtils builds the
     * thumbnail from a path rather than a URI; thumbnail creation is skipped when it is null.
     */
    String videoPath;
    DataBaseController db;
    SettingsSetterGetter settingsSetterGetter;
    private String TAG = AddNews.class.getSimpleName();

    // permission for read gallery,write gallery and open camera
    private String[] PERMISSIONS_READWRITE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private static final int REQUEST_READWRITE = 2;
    /**
     * Picker dialog built once by captureImageInitialization in onCreate; it must exist before
     * either click listener can call show().
     */
    private AlertDialog dialog;
    public VideoView mNewsVideoView;
    private ImageView mNewsImageView;
    public EditText mNewsTitle_EditText = null;
    public EditText mNewsDescription_EditText = null;
    public String selectedImagePath = null;
    public String newTitle = null;
    public String newsDescription = null;
    /**
     * Starts as an 8 KiB buffer and is replaced by the encoded bytes of whichever image was picked
     * last; UploadMediaToserver uploads exactly this array.
     */
    public byte[] testByte = new byte[8 * 1024];
    public ProgressDialog mProgressDialog = null;
    /**
     * Non-null once an image has been encoded, and the post button treats that as an image being
     * ready; choosing a video resets it to null.
     */
    ByteArrayOutputStream byteStream = null;
    String imageFinalUrl = null;
    Uri selectedImageUri = null;
    private Boolean profileSet = false;
    public Bitmap photo = null;
    /**
     * These initializers run at construction, so the activity requires a signed-in Firebase user
     * with a photo URL, or creating it throws a NullPointerException; the values later become the
     * post's UserModel.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up after setContentView, and the video view starts hidden because an
        // image is the default media.
        setContentView(R.layout.activity_add_news);
        db = DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(this);

        mNewsImageView = (ImageView) findViewById(R.id.id_newsimage_imageview);
        mNewsTitle_EditText = (EditText) findViewById(R.id.id_newstitle_edittext);
        mNewsDescription_EditText = (EditText) findViewById(R.id.id_news_description_edittext);
        chooseImgButton = (Button) findViewById(R.id.ID_ChooseImageButton);
        mNewsVideoView = (VideoView) findViewById(R.id.id_news_videoview);
        mNewsVideoView.setVisibility(View.GONE);
        // Must run before the listeners below so that the dialog field is set when a click calls
        // dialog.show().
        captureImageInitialization();//Click on image
        //for actionbar title getting different
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            setTitle(R.string.title_Addnews);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        //click on button event
        mNewsImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three permissions are required; if any is missing the dialog is not shown
                // and a request is made instead, so the user taps again after granting.
                if (ActivityCompat.checkSelfPermission(AddNews.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddNews.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddNews.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dialog.show();
                } else {
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }
            }
        });
        //click on button action event
        chooseImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(AddNews.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddNews.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddNews.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dialog.show();
                } else {
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }
            }
        });

        Button btnSave = (Button) findViewById(R.id.id_newspost_button);
        //Click on post button uploads the news to server
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // if internet is available means it will post image others it show error toast
                boolean isInternetPresent = ConnectionDetector.getInstance(AddNews.this).isOnline();

                if (isInternetPresent) {
                    newTitle = mNewsTitle_EditText.getText().toString();
                    newsDescription = mNewsDescription_EditText.getText().toString();
                    // Checks run in order: title, then description, then media. For example, a
                    // filled title with an empty description shows only the description prompt and
                    // starts no upload.
                    if (!newTitle.isEmpty()) {
                        if (!newsDescription.isEmpty()) {
                            // Priority is video URI, then encoded image bytes, then a bitmap in
                            // photo; only the first match uploads.
                            if (selectedVideoUri != null) {
                                // Playback is stopped before the video file is uploaded so the
                                // preview is not still reading it.
                                mNewsVideoView.stopPlayback();
                                new UploadVideoToserver().execute();
                            } else if (byteStream != null) {
                                new UploadMediaToserver().execute();
                            } else if (photo != null) {
                                new UploadMediaToserver().execute();
                            } else {
                                Toast.makeText(AddNews.this, "Please Pick A News Image", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddNews.this, "Please enter news description", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(AddNews.this, "Please Select & Enter Image, New Title Name and News Description", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddNews.this, "Post Failure", Toast.LENGTH_SHORT).show();
                    NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AddNews.this);
                }

            }
        });
    }

    // Handles the picked camera image, gallery image or gallery video
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A cancelled or failed pick returns here, leaving the previous selection and preview
        // untouched.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                mNewsImageView.setVisibility(View.VISIBLE);
                mNewsVideoView.setVisibility(View.GONE);
                // With no output URI given, ACTION_IMAGE_CAPTURE returns only a small bitmap in
                // the "data" extra, and that bitmap is what gets encoded.
                Bitmap thumb = (Bitmap) intent.getExtras().get("data");
                ThumbnailUtils.extractThumbnail(thumb, 320, 320);

                byteStream = new ByteArrayOutputStream();
                Log.d(TAG, "byteStream =>" + byteStream);
                // PNG is lossless, so the quality argument 100 has no effect here; the encoded
                // bytes replace testByte for upload.
                thumb.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                testByte = byteStream.toByteArray();
                mNewsImageView.setImageBitmap(thumb);

                break;

            case REQUEST_GALLERY_VIDEO:
                // The URI drives the preview and the later file upload, while the path derived
                // from it is used only for the thumbnail.
                selectedVideoUri = intent.getData();
                videoPath = getPath(selectedVideoUri);
                // Clearing the image bytes makes a newly picked video replace an earlier image as
                // the media to post.
                byteStream = null;
                if (selectedVideoUri != null) {
                    mNewsImageView.setVisibility(View.GONE);
                    mNewsVideoView.setVisibility(View.VISIBLE);
                    mNewsVideoView.setMediaController(new MediaController(this));
                    mNewsVideoView.setVideoURI(selectedVideoUri);
                    mNewsVideoView.start();
                }
                break;

            case REQUEST_GALLERY_PHOTO:
                try {

                    selectedImageUri = intent.getData();

                    if (selectedImageUri != null) {
                        mNewsImageView.setVisibility(View.VISIBLE);
                        mNewsVideoView.setVisibility(View.GONE);
                        Log.d(TAG, "AddApp - onActivityResult - selectedImageUri " + selectedImageUri);
                        // The MediaStore DATA lookup can return null for some providers, so the
                        // image is copied into a cache file to obtain a readable path.
                        selectedImagePath = getPath(selectedImageUri);
                        if (selectedImagePath == null) {
                            selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                        }
                        Log.d(TAG, "AddApp - onActivityResult - selectedImagePath " + selectedImagePath);

                        // The image is decoded from the path, then centre-cropped and scaled to
                        // 320×320 before JPEG encoding, so uploads keep that fixed size.
                        Bitmap thumbnail = MediaDependencies.compressImage(selectedImagePath);

                        //resize bitmap
                        thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 320, 320);

                        byteStream = new ByteArrayOutputStream();
                        Log.d(TAG, "byteStream =>" + byteStream);
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                        testByte = byteStream.toByteArray();

                        // Set the image in ImageView
                        mNewsImageView.setImageBitmap(thumbnail);
                    }
                } catch (Exception e) {

                    Log.d(TAG, "doInBackground: " + e);
                    Log.d(TAG, "onActivityResult: e.profiles--" + e.getMessage());
                }
                break;
        }
    }

    /**
     * Resolves a content URI to a file path by querying its DATA column. The Video constant names
     * the same column that image entries use, so both picker branches call this. It returns null
     * when the resolver gives no cursor.
     */
    String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        Log.d(TAG, "Cursor c" + cursor);
        if (cursor != null) {
            // The first row is the one read below; the cursor is closed after reading.
            cursor.moveToFirst();
        }

        String path = null;
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(column_index);
            Log.d(TAG, "Activity Result" + path);
            cursor.close();
        }
        return path;

    }

    /**
     * Shows a persistent Snackbar explaining the need when the system says a rationale is due for
     * any of the three permissions. Its OK action then issues the request. Otherwise it requests
     * all three directly, and REQUEST_READWRITE tags the request.
     */
    private void requestReadWritePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AddNews.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(AddNews.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(AddNews.this, Manifest.permission.CAMERA)) {

            Log.d(TAG, "Displaying read_write permission rationale to provide additional context.");
            // LENGTH_INDEFINITE keeps the message on screen until the user taps OK or dismisses
            // it.
            Snackbar.make(mNewsImageView, R.string.permission_read_write_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(AddNews.this, PERMISSIONS_READWRITE,
                            REQUEST_READWRITE);
                }
            }).show();

        } else {

            // read_write permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, PERMISSIONS_READWRITE, REQUEST_READWRITE);
        }
    }

    //Alert dialog to select
    private void captureImageInitialization() {

        // The dialog item index decides the action: index 0 is the camera and index 1 is the
        // gallery.
        String[] items = new String[]{"Take from camera", "Select from gallery"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");   //alert's title
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    //take photos from camera
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " + e);
                        }

                    }
                } else if (item == 1) {
                    //select from photo gallery
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_GALLERY_PHOTO);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent, "Complete action using"), REQUEST_GALLERY_PHOTO);
                    }
                } else {
                    // Sets the app icon as the news image, stores it in photo and encodes it as
                    // JPEG into testByte, so UploadMediaToserver would upload the icon.
                    mNewsImageView.setImageResource(R.mipmap.appicon);
                    photo = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);

                    byteStream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                    testByte = byteStream.toByteArray();

                    profileSet = true;
                }
            }
        });
        dialog = builder.create();
    }

    /**
     * Builds a MINI_KIND frame thumbnail from a video file path, then centre-crops and scales it
     * to 160×120 for use as the post's preview image.
     */
    Bitmap videoMask(String uri) {
        Bitmap thumbImage = ThumbnailUtils.createVideoThumbnail(uri,
                MediaStore.Video.Thumbnails.MINI_KIND);
        thumbImage = ThumbnailUtils.extractThumbnail(thumbImage, 160, 120);
        return thumbImage;
    }

    // To display alert dialog message before exit
    public void openDialog() {
        // Back navigation goes through this confirmation: YES finishes the activity and NO only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(AddNews.this);
        builder.setMessage("Do you want to exit?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Buttons are fetched after show() because AlertDialog creates them only when the dialog
        // is shown; the colours are applied afterwards.
        AlertDialog alert = builder.show();
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorAccent));
        nbutton.setTextColor(getResources().getColor(android.R.color.holo_red_light));
    }

    @Override
    public void onBackPressed() {
        openDialog();
    }

    /**
     * Fallback for URIs without a usable DATA column: copies the stream into a cache file and
     * returns that file's path. It returns null when the URI has no authority or opening the
     * stream fails.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream);
                filePath = photoFile.getPath();
            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
            } finally {
                try {
                    if (inputStream != null) {
                        // The stream is closed in finally on both success and failure; a close
                        // error is only logged.
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
                }
            }
        }

        return filePath;
    }

    /**
     * Copies the stream in 8 KiB chunks into the fixed temporary file and returns it. It returns
     * null only for a null stream; if the copy fails midway, the partly written file is still
     * returned.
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
                // read returns -1 at end of stream; each chunk writes only the read count, so a
                // final partial chunk is not padded.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } catch (Exception e) {
                Log.d(TAG, "createTemporalFileFrom: " + e);
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    Log.d(TAG, "createTemporalFileFrom: " + e);
                }
            }
        }
        return targetFile;
    }

    /**
     * Always the same name in the external cache directory, so each new copy overwrites the
     * previous temporary image.
     */
    private File createTemporalFile() {

        return new File(getExternalCacheDir(), "tempFile.jpg");
    }

    /**
     * Uploads the encoded image, then chains Firebase callbacks to publish the news entry.
     * doInBackground only starts the first upload; the later steps run as listeners on the main
     * thread.
     */
    private class UploadMediaToserver extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shared field, so the completion listener can dismiss this dialog once the database
            // write succeeds.
            mProgressDialog = new ProgressDialog(AddNews.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            final String randomId = UUID.randomUUID().toString();
            // Path is news/normal/image/<uuid>; the random UUID gives each upload its own object,
            // so posts never overwrite each other's images.
            StorageReference storageRef = firebaseStorage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).
                    child("news/").
                    child("normal/").
                    child("image/" + randomId);
            // Uploads whatever testByte holds at this moment, which is the most recently encoded
            // image.
            UploadTask uploadTask = storageRef.putBytes(testByte);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL needs a second async request, and the database entry is
                    // built only after it resolves.
                    Task<Uri> downloadUrl = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                    downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(final Uri newsUrl) {
                            final String newsImageUrl = newsUrl.toString();
                            Log.i(TAG, "onSuccess: newsImageUrl--" + newsImageUrl);

                            // The post is attributed to the signed-in user captured in the field
                            // initializers.
                            final UserModel userModel = new UserModel(senderDisplayName, senderEmail, senderPhotoUrl, senderUid);

                            final NewsModel newsModel = new NewsModel(userModel);


                            newsModel.setId(UniqueID.demo());

                            newsModel.setTitle(newTitle);

                            newsModel.setType("image");

                            newsModel.setImageUrl(newsImageUrl);

                            // Timestamp is epoch milliseconds at the moment the URL resolved, not
                            // when the post button was tapped.
                            newsModel.setTimeStamp(new Date().getTime());

                            newsModel.setDescription(newsDescription);

                            final DatabaseReference mDatabaseReference = FirebaseDatabase.getInstance().getReference();

                            // version code updating
                            mDatabaseReference.child("versions_config")
                                    .child("news_normal_config").child("version").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(final DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        try {
                                            // The stored string is parsed, raised by 0.1 and
                                            // rounded to one decimal through "#.#". For example
                                            // "1.3" gives about 1.4f, which formats to "1.4" and
                                            // is written back as "1.4".
                                            float version = Float.parseFloat(dataSnapshot.getValue().toString());
                                            version = (float) (version + 0.1);
                                            final float finalVersion = Float.valueOf(new DecimalFormat("#.#").format(version));
                                            Log.d(TAG, "onDataChange: version-- " + finalVersion);
                                            dataSnapshot.getRef().setValue(String.valueOf(finalVersion)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        // After the remote write succeeds, the same version
                                                        // is recorded locally and the normal-news
                                                        // notification setting is set to "false".
                                                        db.addNormalNewsVersion(String.valueOf(finalVersion));
                                                        settingsSetterGetter.setNormalNewsNotification("false");
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            // A value that does not parse as a float is logged and
                                            // left unchanged.
                                            Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                        }

                                    } else {

                                        Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");
                                        // With no stored version, the node is started at "0.1"
                                        // instead of being incremented.
                                        mDatabaseReference.child("versions_config").child("news_normal_config").child("version").setValue("0.1");

                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                            // push() creates a new unique child under news/normal, so every post
                            // is added rather than replacing an earlier one.
                            mDatabaseReference.child("news").child("normal").push().setValue(newsModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "onComplete: newsModel updated");
                                        // isFinishing guards the dismiss in case the activity is
                                        // already closing when the callback arrives.
                                        if (!isFinishing()) {
                                            mProgressDialog.dismiss();
                                        }

                                        /* Send notification to the news topic via FCM **/
                                        FcmNotificationBuilder.initialize()
                                                .title("News")
                                                .message(newTitle)
                                                .username(db.getMyPhNUmber())
                                                .receiverFirebaseToken("/topics/news")
                                                .send();
                                        // The screen closes only after a successful write; on
                                        // failure the progress dialog stays visible.
                                        finish();
                                    }
                                }
                            });

                        }
                    });
                }
            });
            // Returns right away; the upload and database work continue in the listeners
            // registered above.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs as soon as doInBackground returns, which is before the uploads finish, so
            // nothing is done here.
            super.onPostExecute(aVoid);
        }
    }

    /*Load & upload video to Server*/
    private class UploadVideoToserver extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AddNews.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Touches outside the dialog cannot dismiss it, so it stays up while the chained
            // uploads run.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            // One UUID names both the thumbnail and the video object, pairing them under
            // news/normal/blur and news/normal/video.
            final String randomId = UUID.randomUUID().toString();
            final StorageReference storageReference = firebaseStorage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE)
                    .child("news/");

            // The thumbnail is taken from the file path resolved at pick time and JPEG-encoded at
            // quality 100 into videoBlurByte.
            if (videoPath != null) {
                try {
                    Bitmap bmp = videoMask(videoPath);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    videoBlurByte = bos.toByteArray();
                    Log.d(TAG, "doInBackground: videoBlurByte-- " + videoBlurByte);
                    bos.close();
                } catch (IOException ioe) {
                    Log.d(TAG, "UploadVideoToserver: Exception---" + ioe);
                }
            }

            // One metadata object is shared by the thumbnail upload and the video upload, so both
            // store the same content type.
            final StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("video/mpeg")
                    .build();
            // The thumbnail upload runs first; its download URL becomes the entry's blur image.
            UploadTask uploadBlurTask = storageReference.child("normal/")
                    .child("blur/" + randomId)
                    .putBytes(videoBlurByte, metadata);
            uploadBlurTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Task<Uri> blurUrl = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                    blurUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(final Uri videoBlur) {
                            // The video file streams from its content URI; this starts only after
                            // the thumbnail's URL is known, so a failed thumbnail upload means no
                            // video is uploaded.
                            UploadTask uploadTask = storageReference.child("normal/")
                                    .child("video/" + randomId)
                                    .putFile(selectedVideoUri, metadata);
                            uploadTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {

                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    Task<Uri> firebaseUrl = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                                    firebaseUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri newsVideoUrl) {

                                            String videoUrl = newsVideoUrl.toString();
                                            Log.i(TAG, "onSuccess: newsVideoUrl--" + videoUrl);

                                            // Built with the no-argument constructor, so unlike
                                            // the image path no UserModel is attached here.
                                            final NewsModel newsModel = new NewsModel();
                                            newsModel.setId(UniqueID.demo());
                                            newsModel.setTitle(newTitle);
                                            newsModel.setType("video");
                                            // Type "video" together with videoUrl and blurImage
                                            // tells this entry apart from an image post.
                                            newsModel.setVideoUrl(videoUrl);

                                            newsModel.setBlurImage(videoBlur.toString());//we set video thumbBitmap on BlurImage url
                                            newsModel.setTimeStamp(new Date().getTime());
                                            newsModel.setDescription(newsDescription);
                                            final DatabaseReference mDatabaseReference = FirebaseDatabase.getInstance().getReference();

                                            // version code update after video upload in news
                                            mDatabaseReference.child("versions_config")
                                                    .child("news_normal_config").child("version").addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(final DataSnapshot dataSnapshot) {
                                                    if (dataSnapshot.exists()) {
                                                        try {
                                                            float version = Float.parseFloat(dataSnapshot.getValue().toString());
                                                            version = (float) (version + 0.1);
                                                            final float finalVersion = Float.valueOf(new DecimalFormat("#.#").format(version));
                                                            Log.d(TAG, "onDataChange: version-- " + finalVersion);
                                                            dataSnapshot.getRef().setValue(String.valueOf(finalVersion)).addOnCompleteListener(new OnCompleteListener<Void>() {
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
                                                        mDatabaseReference.child("versions_config").child("news_normal_config").child("version").setValue("0.1");

                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });

                                            // Added as a new pushed child under news/normal. On
                                            // success the dialog is dismissed, the topic
                                            // notification is sent and the activity finishes.
                                            mDatabaseReference.child("news").child("normal").push().setValue(newsModel)
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {

                                                            if (task.isSuccessful()) {
                                                                Log.d(TAG, "onComplete: newsModel updated");
                                                                if (!isFinishing()) {
                                                                    mProgressDialog.dismiss();
                                                                }

                                                                /* Send notification to the news topic via FCM **/
                                                                FcmNotificationBuilder.initialize()
                                                                        .title("News")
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
        protected void onPostExecute(Void aVoid) {
            // Runs before the chained uploads finish, so completion handling lives in the
            // listeners instead.
            super.onPostExecute(aVoid);
        }
    }
}
