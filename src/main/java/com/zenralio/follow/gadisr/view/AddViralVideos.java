/*
 * Lets a signed-in user post a viral-video entry made of a title, the text from a video id field
 * and a thumbnail taken with the camera or picked from the gallery. onCreate wires the views and
 * builds one chooser dialog, and onActivityResult encodes the chosen image into testByte and
 * byteStream. The Post handler checks byteStream before it starts UploadVideoIdToserver. That task
 * uploads the bytes to Firebase Storage under a random name. Nested success callbacks then fetch
 * the download URL, build a NewsModel, bump a shared version string and push the model under news.
 * After a successful push a topic notification is sent and the activity finishes.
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
import android.widget.Toast;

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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.UUID;

public class AddViralVideos extends AppCompatActivity {
    private String TAG = AddViralVideos.class.getSimpleName();
    /**
     * Requested together as one group, and the click handlers open the chooser only when all three
     * are granted; REQUEST_READWRITE is the request code sent with them.
     */
    private String[] PERMISSIONS_READWRITE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    SettingsSetterGetter settingsSetterGetter;
    private static final int REQUEST_READWRITE = 2;
    /**
     * Read only when Post is tapped, and their text is copied into videoTitle and videoId, which
     * the upload callbacks later read.
     */
    public EditText mVideoTitle_EditText = null, mVideoId_EditText = null;
    public String selectedImagePath = null;
    private ImageView mVideoImageView = null;
    public String videoTitle = null, videoId = null;
    /**
     * Holds the bytes that doInBackground uploads, starting as an 8192-byte array until
     * onActivityResult replaces it with the encoded image; whatever the last successful pick
     * produced is what gets sent.
     */
    public byte[] testByte = new byte[8192];
    public Bitmap photo;
    Button chooseImgButton;
    public ProgressDialog mProgressDialog = null;
    /**
     * Stays null until an image has been encoded, and the Post handler treats a non-null value as
     * proof that an image was chosen.
     */
    ByteArrayOutputStream byteStream = null;
    String imageFinalUrl = null;
    Uri selectedImageUri = null;
    DataBaseController db;
    private Boolean profileSet = false;
    /**
     * Built once by captureImageInitialization and shown by both image click handlers, so it has
     * to exist before either listener can fire, which onCreate ensures.
     */
    private AlertDialog dialog;

    /**
     * These four fields are read from FirebaseAuth while the activity object is constructed,
     * before onCreate, so a signed-in user with a photo URL is a precondition; getCurrentUser() or
     * getPhotoUrl() returning null would throw here.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
    BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_viral_videos);
        // Kept for the upload callbacks, which store the new version locally and read the phone
        // number used as the notification's username.
        db = DataBaseController.getInstance(AddViralVideos.this);


        settingsSetterGetter = new SettingsSetterGetter(AddViralVideos.this);

        mVideoImageView = (ImageView) findViewById(R.id.id_video_imageview);
        mVideoTitle_EditText = (EditText) findViewById(R.id.id_video_title_edittext);
        mVideoId_EditText = (EditText) findViewById(R.id.id_video_id_edittext);
        chooseImgButton = (Button) findViewById(R.id.ID_ChooseImageButton);
        // Must run before the listeners below can be triggered, because they call show() on the
        // dialog it creates.
        captureImageInitialization();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            setTitle("Add Viral Video");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }


        // Tapping the preview image does the same as the Choose button: open the chooser if
        // permitted, otherwise start the permission request.
        mVideoImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The image picker needs storage and camera permissions.
                if (ActivityCompat.checkSelfPermission(AddViralVideos.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddViralVideos.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddViralVideos.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dialog.show();
                } else {
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    // When any of the three is missing, the chooser is not shown here; the request
                    // flow decides between asking directly and showing a rationale first.
                    requestReadWritePermission();
                }
            }
        });

        chooseImgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(AddViralVideos.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddViralVideos.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddViralVideos.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dialog.show();
                } else {
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }
            }
        });

        Button btnAddPost = (Button) findViewById(R.id.id_video_post_button);
        // Checks run in a fixed order: connectivity, then title, then video id, then an image. For
        // example, title "Cat jump" with an empty id field shows "Please enter Video description"
        // and uploads nothing.
        btnAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionDetector.getInstance(AddViralVideos.this).isOnline()) {
                    videoTitle = mVideoTitle_EditText.getText().toString();
                    videoId = mVideoId_EditText.getText().toString();
                    if (!videoTitle.isEmpty()) {
                        if (!videoId.isEmpty()) {
                            // A picked or captured image sets byteStream; photo is a second
                            // accepted source, and either one lets the upload start.
                            if (byteStream != null) {
                                new UploadVideoIdToserver().execute();
                            } else if (photo != null) {
                                new UploadVideoIdToserver().execute();
                            } else {
                                Toast.makeText(AddViralVideos.this, "Please Pick A Video Image", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddViralVideos.this, "Please enter Video description", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached when the title is empty, whatever the other fields hold.
                        Toast.makeText(AddViralVideos.this, "Please Select & Enter Image, Video Title Name and Video Description", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Offline, nothing is read or uploaded; a toast and the shared no-internet
                    // dialog are shown instead.
                    Toast.makeText(AddViralVideos.this, "Post Failure", Toast.LENGTH_SHORT).show();
                    NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AddViralVideos.this);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    try {
                        // Gallery path: the Uri is first resolved through the media store's DATA
                        // column, and when that gives null the content stream is copied into a
                        // cache file whose path is used instead.
                        selectedImageUri = data.getData();
                        Log.d(TAG, "AddApp - onActivityResult - selectedImageUri " + selectedImageUri);

                        selectedImagePath = getPath(selectedImageUri);
                        if (selectedImagePath == null) {
                            selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                        }

                        Log.d(TAG, "AddApp - onActivityResult - selectedImagePath " + selectedImagePath);

                        // compressImage loads the file as a Bitmap, and extractThumbnail
                        // centre-crops it to a square and scales it to 320x320. For example, a
                        // 1080x1920 bitmap is cut to its central 1080x1080 square and then scaled
                        // down to 320x320.
                        Bitmap myicon = MediaDependencies.compressImage(selectedImagePath);
                        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(myicon, 320, 320);

                        byteStream = new ByteArrayOutputStream();
                        Log.d(TAG, "byteStream =>" + byteStream);
                        // Encoded as JPEG at quality 100, and the resulting bytes replace
                        // testByte, which is what the upload sends.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                        testByte = byteStream.toByteArray();
                        mVideoImageView.setImageBitmap(thumbnail);
                    } catch (Exception e) {
                        Log.d(TAG, "onActivityResult: e.profiles--" + e);
                    }

                    break;

                case 100:
                    // The capture intent carries no output Uri, so the camera app returns a small
                    // bitmap in the "data" extra.
                    Bundle extras = data.getExtras();
                    Bitmap capturedPhoto = (Bitmap) extras.get("data");

                    ThumbnailUtils.extractThumbnail(capturedPhoto, 320, 320);
                    byteStream = new ByteArrayOutputStream();
                    Log.d(TAG, "byteStream =>" + byteStream);
                    // The camera image is encoded as PNG at its returned size, unlike the gallery
                    // path, which stores a 320x320 JPEG.
                    capturedPhoto.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                    testByte = byteStream.toByteArray();
                    mVideoImageView.setImageBitmap(capturedPhoto);
                    break;

            }
        }
    }

    /**
     * Returns the file path from the media store's DATA column for the Uri, or null when the query
     * gives no cursor or the column holds null; the null result is what makes onActivityResult
     * fall back to copying the stream.
     */
    String getPath(Uri uri) {
        // try to retrieve the image path from the media store first
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(uri, projection, null, null, null);
        Log.d(TAG, "Cursor c" + c);
        if (c != null) {
            c.moveToFirst();
        }
        String path = null;
        if (c != null) {
            int columnIndex = c.getColumnIndex(projection[0]);
            path = c.getString(columnIndex);
            Log.d(TAG, "Activity Result" + path);
            c.close();
        }
        return path;
    }

    /**
     * If none of the three permissions needs a rationale, for instance on the first request, they
     * are requested straight away. Otherwise an indefinite Snackbar explains why, and its OK
     * action issues the same request with the same code.
     */
    private void requestReadWritePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

            // No rationale needed. Request the permissions directly.
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_READWRITE,
                    REQUEST_READWRITE);
            return;
        } else {
            Log.d(TAG, "Displaying read_write permission rationale to provide additional context.");
            Snackbar.make(mVideoImageView, R.string.permission_read_write_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(AddViralVideos.this, PERMISSIONS_READWRITE,
                                    REQUEST_READWRITE);
                        }
                    })
                    .show();


        }
    }


    /**
     * Builds the two-item chooser: index 0 launches the camera with request code 100, and index 1
     * launches the gallery picker with code 200. Both codes are matched in onActivityResult.
     */
    private void captureImageInitialization() {
        final CharSequence[] items = {"Take from camera", "Select from gallery"};
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_item, items);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Select Image");
        dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    // Both branches start the same capture intent; only the pre-Lollipop branch
                    // catches ActivityNotFoundException, which is thrown when no app can handle
                    // the capture.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(pictureActionIntent, 100);

                    } else {
                        Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(callCameraApplicationIntent, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " + e);
                        }

                    }

                } else if (item == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent,
                                "Select Image"), 200);


                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent,
                                "Complete action using"), 200);
                    }

                } else {
                    mVideoImageView.setImageResource(R.mipmap.appicon);
                    Bitmap default_photo = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);
                    byteStream = new ByteArrayOutputStream();
                    default_photo.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                    profileSet = true;
                }
            }
        });


        // The dialog is created once here and reused on every tap rather than rebuilt.
        dialog = dialogBuilder.create();

    }

    /**
     * Asks before leaving: YES finishes the activity, and NO just cancels the dialog. The button
     * colours are set after show() because getButton returns null until the dialog has been shown.
     */
    public void openDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddViralVideos.this);
        builder.setMessage("Do you want to exit?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AddViralVideos.this.finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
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
     * doInBackground only starts Firebase tasks and returns at once, and their listeners run later
     * on the main thread. onPostExecute therefore comes before the upload finishes, and the
     * progress dialog is dismissed from the push callback.
     */
    private class UploadVideoIdToserver extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AddViralVideos.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Touching outside does not close this dialog; it is closed in the push completion
            // callback when the activity is not finishing.
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            // A random UUID gives each upload its own object path under news/viral video/, so
            // repeated posts do not overwrite each other.
            String imageName = UUID.randomUUID().toString();
            StorageReference reference = firebaseStorage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("news/").child("viral video/" + imageName);

            StorageMetadata newSongMetaData = new StorageMetadata.Builder()
                    .setContentType("video/mpeg")
                    .build();
            // Uploads testByte, the bytes left by the most recent successful pick, with the
            // metadata built above.
            UploadTask uploadTask = reference.putBytes(testByte, newSongMetaData);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL of the uploaded object is requested, and all the database
                    // work below runs only after it arrives.
                    taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String newsImageUrl = uri.toString();
                            Log.i(TAG, "onSuccess: newsImageUrl--" + newsImageUrl);
                            // Sender details come from the fields read at construction; title and
                            // description come from videoTitle and videoId, captured when Post was
                            // tapped.
                            UserModel userModel = new UserModel(senderDisplayName, senderEmail, senderPhotoUrl, senderUid);
                            NewsModel newsModel = new NewsModel(userModel);
                            newsModel.setId(UniqueID.demo());
                            newsModel.setTitle(videoTitle);
                            newsModel.setType("video");
                            newsModel.setImageUrl(newsImageUrl);
                            newsModel.setTimeStamp(new Date().getTime());

                            newsModel.setDescription(videoId);

                            DatabaseReference mFirebaseDatabase = FirebaseDatabase.getInstance().getReference();
                            // Reads the shared version counter once, without staying subscribed to
                            // it.
                            mFirebaseDatabase.child("versions_config").child("news_video_config").child("version").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {

                                        try {
                                            // The version is kept as a string, parsed, raised by
                                            // 0.1 and rounded to one decimal by "#.#". For
                                            // example, "1.9" gives 2.0000000 after the float
                                            // addition, which formats as "2" and is written back
                                            // as "2.0"; "0.3" gives "0.4".
                                            float f = Float.parseFloat(dataSnapshot.getValue().toString());
                                            f += 0.1;
                                            DecimalFormat precision = new DecimalFormat("#.#");
                                            final float newVerion = Float.valueOf(precision.format(f));

                                            Log.d(TAG, "onDataChange: version-- " + newVerion);
                                            // The new version is written back, and only after that
                                            // write succeeds is it stored in the local database
                                            // and the video news notification setting set to
                                            // "false".
                                            dataSnapshot.getRef().setValue(String.valueOf(newVerion)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        Log.d(TAG, "onComplete: task success-- " + newVerion);
                                                        db.addVideoNewsVersion(String.valueOf(newVerion));
                                                        settingsSetterGetter.setVideoNewsNotification("false");
                                                    }
                                                }
                                            });
                                        } catch (Exception ex) {
                                            Log.d(TAG, "onDataChange: Exception-- " + ex.getMessage());
                                        }


                                    } else {
                                        Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");
                                        // When no version exists yet it is set to "0.1"; this path
                                        // does not update the local copy or the setting.
                                        mFirebaseDatabase.child("versions_config").child("news_video_config").child("version").setValue("0.1");
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });


                            // The news push starts right after the version read is registered and
                            // does not wait for it, so the two writes can complete in either
                            // order. push() creates a new child key for every post.
                            mFirebaseDatabase.child("news").child("viral video/").push().setValue(newsModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "onComplete: newsModel updated");

                                        // The dismiss is skipped when the activity is already
                                        // finishing.
                                        if (!AddViralVideos.this.isFinishing()) {
                                            mProgressDialog.dismiss();
                                        }
                                        // Sends to the news topic, with the post title as the
                                        // message and the locally stored phone number as the
                                        // username.
                                        FcmNotificationBuilder.initialize()
                                                .title("ViralVideos")
                                                .message(videoTitle)
                                                .username(db.getMyPhNUmber())
                                                .receiverFirebaseToken("/topics/news")
                                                .send();
                                        // The activity closes only after a successful push; if the
                                        // push fails, none of this block runs.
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
        protected void onPostExecute(Void stringFromServerCall) {
            super.onPostExecute(stringFromServerCall);
        }
    }


    /**
     * Fallback when the media store gives no path: for a Uri with an authority, the content stream
     * is copied into the cache file and that file's path is returned. The result is null if there
     * is no authority or the open fails.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {


                inputStream = getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream);

                filePath = photoFile.getPath();

            } catch (FileNotFoundException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
            } finally {
                try {
                    if (inputStream != null) {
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
     * Returns null when the stream is null; otherwise it returns the cache file even if copying
     * failed partway, since copy errors are only logged.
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

                // Copies in 8 KB chunks until read returns -1, writing only the count read each
                // time. For example, a 20000-byte image is written as 8192, 8192 and then 3616
                // bytes.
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
     * Always the same name in the external cache directory, so each fallback copy overwrites the
     * previous one.
     */
    private File createTemporalFile() {
        return new File(AddViralVideos.this.getExternalCacheDir(), "tempFile.jpg");
    }
}
