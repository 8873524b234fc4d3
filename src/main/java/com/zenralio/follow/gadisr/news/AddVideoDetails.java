/*
 * Lets a signed-in user post a video news item by picking a thumbnail from the camera or gallery,
 * typing a title and a video id, and pressing post. The picked image is reduced to 320x320,
 * encoded into testByte, and an AsyncTask uploads those bytes to Firebase Storage under a random
 * name. When the upload's download URL arrives, a NewsModel carrying the sender's Firebase profile
 * is pushed to the news/video database node, a shared version counter is raised by 0.1, and a
 * successful push sends a topic notification and closes the screen. Storage and camera permissions
 * gate the image-source dialog, which onCreate must build before either image control can be
 * tapped.
 */
package com.zenralio.follow.gadisr.news;

import android.Manifest;
import android.annotation.SuppressLint;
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

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class AddVideoDetails extends AppCompatActivity {
    /**
     * Request code passed with PERMISSIONS_READWRITE on both request paths in
     * requestReadWritePermission.
     */
    private static final int REQUEST_READWRITE = 2;
    BannerView bannerView;
    DataBaseController db;
    SettingsSetterGetter settingsSetterGetter;
    Button chooseImgButton;
    private String TAG = AddVideoDetails.class.getSimpleName();
    /**
     * All three permissions are checked and requested together; one missing entry is enough to
     * trigger a request for the whole set.
     */
    private String[] PERMISSIONS_READWRITE = {Manifest.permission.READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA};
    public EditText mVideoTitle_EditText = null;
    public EditText mVideoId_EditText = null;
    public String selectedImagePath = null;
    public Bitmap photo;
    private ImageView mVideoImageView = null;
    public String videoTitle = null;
    public String videoId = null;
    /**
     * Bytes that UploadVideoIdToserver sends to storage; starts as an 8 KiB array and is replaced
     * by onActivityResult with the encoded camera or gallery image.
     */
    public byte[] testByte = new byte[1024 * 8];
    public ProgressDialog mProgressDialog = null;
    /**
     * A non-null stream marks that an image was chosen; the post button checks it before starting
     * the upload.
     */
    ByteArrayOutputStream byteStream = null;
    private AlertDialog dialog;
    String imageFinalUrl = null;
    Uri selectedImageUri = null;
    private Boolean profileSet = false;
    /**
     * These four sender fields are read from the current Firebase user when the activity object is
     * constructed, before onCreate, and are copied into the UserModel of each post.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_add_video_details);

        db = DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(this);

        mVideoImageView = (ImageView) findViewById(R.id.id_video_imageview);
        mVideoTitle_EditText = (EditText) findViewById(R.id.id_video_title_edittext);
        mVideoId_EditText = (EditText) findViewById(R.id.id_video_id_edittext);
        chooseImgButton = (Button) findViewById(R.id.ID_ChooseImageButton);

        // Builds the shared image-source dialog; both image click listeners call dialog.show(), so
        // this must run before they can fire.
        captureImageInitialization();

        // Action bar styling is applied only on API 14 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            setTitle(R.string.title_Addvideos);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        /*get video image*/
        mVideoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the camera/gallery dialog only when read storage, write storage and camera
                // are all granted; otherwise asks for all three.
                if (ActivityCompat.checkSelfPermission(AddVideoDetails.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat
                        .checkSelfPermission(AddVideoDetails.this,
                                WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat
                        .checkSelfPermission(AddVideoDetails.this,
                                CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Permissions have been granted. Show the image source dialog.
                    dialog.show();

                } else {
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }
            }
        });
        /*get video image*/
        chooseImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same permission gate as the image view, so the button and the image open the
                // same dialog.
                if (ActivityCompat.checkSelfPermission(AddVideoDetails.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat
                        .checkSelfPermission(AddVideoDetails.this,
                                WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat
                        .checkSelfPermission(AddVideoDetails.this,
                                CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Permissions have been granted. Show the image source dialog.
                    dialog.show();

                } else {
                    Log.d(TAG, "Read and Write permissions has NOT been granted. Requesting permissions.");
                    requestReadWritePermission();
                }
            }
        });

        /*upload Image to server*/
        Button uploadImageToServerButton = (Button) findViewById(R.id.id_video_post_button);
        uploadImageToServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Upload Video Image, Video Title & Video Description to server*/
                if (ConnectionDetector.getInstance(AddVideoDetails.this).isOnline()) {
                    videoTitle = mVideoTitle_EditText.getText().toString();
                    videoId = mVideoId_EditText.getText().toString();
                    if (!videoTitle.isEmpty()) {
                        if (!videoId.isEmpty()) {
                            if (byteStream != null) {
                                // The upload task reads testByte, not byteStream, so the byte
                                // array set in onActivityResult is what gets sent.
                                new UploadVideoIdToserver().execute();
                            } else if (photo != null) {
                                new UploadVideoIdToserver().execute();
                            } else {
                                Toast.makeText(AddVideoDetails.this, "Please Pick A Video Image", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddVideoDetails.this, "Please enter Video description", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddVideoDetails.this, "Please Select & Enter Image, Video Title Name and Video Description", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddVideoDetails.this, "Post Failure", Toast.LENGTH_SHORT).show();
                    NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AddVideoDetails.this);
                }
            }
        });

    }



    /**
     * Request code 100 is the camera and 200 the gallery, matching the startActivityForResult
     * calls in captureImageInitialization.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ignore results that did not succeed
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed pick leaves the previous image, byteStream and testByte
            // unchanged.
            return;
        }
        /*Image captured from Camera*/
        if (requestCode == 100) {
            // The camera app returns a small preview bitmap in the "data" extra; it is encoded as
            // PNG and shown as is.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ThumbnailUtils.extractThumbnail(bitmap, 320, 320);
            byteStream = new ByteArrayOutputStream();
            Log.d(TAG, "byteStream =>" + byteStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            testByte = byteStream.toByteArray();
            mVideoImageView.setImageBitmap(bitmap);
        }
        /*Image picked from Gallery*/
        else if (requestCode == 200) {
            try {
                // The gallery path is first looked up through the MediaStore DATA column; when
                // that gives null, the content stream is copied into a cache file and that file's
                // path is used instead.
                selectedImageUri = data.getData();
                Log.d(TAG, "AddApp - onActivityResult - selectedImageUri " + selectedImageUri);
                selectedImagePath = getPath(selectedImageUri);
                if (selectedImagePath == null) {
                    selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                }
                Log.d(TAG, "AddApp - onActivityResult - selectedImagePath " + selectedImagePath);
                // The file is loaded and compressed by the shared media helper before being cut
                // down to a thumbnail.
                Bitmap originalBitmap = MediaDependencies.compressImage(selectedImagePath);
                // extractThumbnail scales so the shorter side reaches 320 and crops the centre; a
                // 1280x960 picture scales to about 427x320 and is cropped to 320x320.
                originalBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, 320, 320);
                byteStream = new ByteArrayOutputStream();
                Log.d(TAG, "byteStream =>" + byteStream);
                // JPEG at quality 100; the resulting bytes become the upload payload and the
                // preview uses the same bitmap.
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                testByte = byteStream.toByteArray();
                mVideoImageView.setImageBitmap(originalBitmap);
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: e.profiles--" + e);
            }
        }
    }

    /**
     * Queries the content resolver for the DATA column of the URI, moves to the first row and
     * returns that column's string; returns null when the resolver gives no cursor.
     */
    String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        Log.d(TAG, "Cursor c" + cursor);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(projection[0]);
            String picturePath = cursor.getString(column_index);
            Log.d(TAG, "Activity Result" + picturePath);
            cursor.close();
            return picturePath;
        } else {
            return null;
        }
    }

    /**
     * If the system says a rationale should be shown for any of the three permissions, an
     * indefinite Snackbar anchored to the image view waits for OK before asking; otherwise the
     * request is made at once.
     */
    private void requestReadWritePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(AddVideoDetails.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(AddVideoDetails.this,
                        WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(AddVideoDetails.this,
                        CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Log.d(TAG, "Displaying read_write permission rationale to provide additional context.");
            Snackbar.make(mVideoImageView, R.string.permission_read_write_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(AddVideoDetails.this, PERMISSIONS_READWRITE,
                            REQUEST_READWRITE);
                }
            }).show();
        } else {
            // Permissions have not been granted yet. Request them directly.
            ActivityCompat.requestPermissions(this, PERMISSIONS_READWRITE, REQUEST_READWRITE);
        }
    }

    /*image choice section for  image*/

    private void captureImageInitialization() {
        // Position 0 starts the camera with request code 100 and position 1 the gallery picker
        // with code 200.
        final CharSequence[] items = {"Take from camera", "Select from gallery"};
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Both SDK branches launch the same capture intent; only the older branch
                    // catches ActivityNotFoundException when no camera app can handle it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, 100);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " + e);
                        }
                    }
                } else if (item == 1) {
                    // The two gallery branches differ only in the chooser title.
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
                    /*this else for pick default image*/
                    mVideoImageView.setImageResource(R.mipmap.appicon);
                    Bitmap pickedProfilePic = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);
                    byteStream = new ByteArrayOutputStream();
                    pickedProfilePic.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                    profileSet = true;
                }
            }
        });
        // Created once here and reused for every tap on the image view or button.
        dialog = builder.create();

    }

    /**
     * Confirms leaving the screen: YES finishes the activity and NO just closes the dialog.
     */
    public void openDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddVideoDetails.this);
        alertDialog.setMessage("Do you want to exit?");

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AddVideoDetails.this.finish();
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Buttons exist only after show(), so the colours are applied after the dialog is
        // displayed.
        AlertDialog alert = alertDialog.show();
        Button btnNegative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(getResources().getColor(R.color.colorAccent));
        btnNegative.setTextColor(getResources().getColor(android.R.color.holo_red_light));
    }

    /**
     * Back presses go through the confirmation dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        openDialog();
    }


    /**
     * Copies the content behind the URI into a cache file and returns its path; returns null when
     * the URI has no authority or an IOException is thrown, and the input stream is closed in
     * either case.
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
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    Log.d(TAG, "getImagePathFromInputStreamUri: " + e);
                }
            }
        }

        return filePath;
    }

    /**
     * Copies the stream to the cache file in 8 KiB chunks until read returns -1; returns null only
     * when the input stream is null.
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

    private File createTemporalFile() {
        // The fixed file name means each gallery copy overwrites the previous one in the external
        // cache directory.
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, while doInBackground only starts the
     * storage upload and returns; the remaining steps run in Firebase task listeners, which by
     * default run on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadVideoIdToserver extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AddVideoDetails.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Create a storage reference from our app
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // A random UUID name keeps each upload at its own storage path under news/video.
            String imageName = UUID.randomUUID().toString();
            StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("news/").child("video/" + imageName);
            final StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("video/mpeg").build();
            // Uploads testByte with the metadata above; the listeners below drive every later
            // step.
            UploadTask uploadTask = storageRef.putBytes(testByte, metadata);
            // Listen for errors and completion of the upload.
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // After the upload, the file's download URL is requested, and that URL becomes
                    // the post's image URL.
                    taskSnapshot.getMetadata().getReference().getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    final String newsImageUrl = uri.toString();
                                    Log.i(TAG, "onSuccess: newsImageUrl--" + newsImageUrl);
                                    // Built from the sender fields captured when the activity was
                                    // constructed.
                                    final UserModel userModel = new UserModel(senderDisplayName,
                                            senderEmail, senderPhotoUrl, senderUid

                                    );
                                    final NewsModel newsModel = new NewsModel(userModel);
                                    // The description field carries the video id typed by the
                                    // user.
                                    newsModel.setId(UniqueID.demo());
                                    newsModel.setTitle(videoTitle);
                                    newsModel.setType("video");
                                    newsModel.setImageUrl(newsImageUrl);
                                    newsModel.setTimeStamp(new Date().getTime());
                                    newsModel.setDescription(videoId);

                                    final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                                    // One-time read of the shared version value; this read and the
                                    // push below are started together and do not wait for each
                                    // other.
                                    databaseReference.child("versions_config")
                                            .child("news_video_config")
                                            .child("version")
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    if (dataSnapshot.exists()) {
                                                        try {
                                                            // The stored string is parsed, 0.1 added and the
                                                            // result rounded to one decimal with "#.#"; for
                                                            // example "0.9" becomes 1.0, is formatted as "1" and
                                                            // parsed back to 1.0.
                                                            float version = (float) (Float.parseFloat(dataSnapshot.getValue().toString()) + 0.1);
                                                            DecimalFormat precision = new DecimalFormat("#.#");
                                                            version = Float.valueOf(precision.format(version));
                                                            Log.d(TAG, "onDataChange: version-- " + version);
                                                            final float finalVersion = version;
                                                            // The new version is written back as a string; only
                                                            // when that write succeeds is it saved locally and
                                                            // the video news notification setting set to
                                                            // "false".
                                                            dataSnapshot.getRef().setValue(String.valueOf(version))
                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {
                                                                                Log.d(TAG, "onComplete: task success-- " + finalVersion);
                                                                                db.addVideoNewsVersion(String.valueOf(finalVersion));
                                                                                settingsSetterGetter.setVideoNewsNotification("false");
                                                                            }
                                                                        }
                                                                    });
                                                        } catch (Exception e) {
                                                            Log.d(TAG, "onDataChange: Exception-- " + e.getMessage());
                                                        }
                                                    }else {
                                                        Log.d(TAG, "onDataChange: dataSnapshot is not existed-- ");
                                                        // When no version exists yet, the node is seeded
                                                        // with "0.1" and nothing is stored locally.
                                                        databaseReference.child("versions_config")
                                                                .child("news_video_config")
                                                                .child("version")
                                                                .setValue("0.1");
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                    // push() creates a new unique key under news/video for the
                                    // post; on success the progress dialog is dismissed if the
                                    // activity is still alive, the notification is sent and the
                                    // screen closes.
                                    databaseReference.child("news").child("video/").push().setValue(newsModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                Log.d(TAG, "onComplete: newsModel updated");
                                                if (!AddVideoDetails.this.isFinishing())
                                                    mProgressDialog.dismiss();

                                                // The topic notification uses the video title as its
                                                // message and the phone number from the local
                                                // database as its username.
                                                FcmNotificationBuilder.initialize()
                                                        .title("VideoNews")
                                                        .message(videoTitle)
                                                        .username(db.getMyPhNUmber())
                                                .receiverFirebaseToken("/topics/news").send();

                                                finish();
                                            }
                                        }
                                    });
                                }
                            });
                }
            });

            // Returns right away, so onPostExecute runs before the upload finishes and the
            // progress dialog stays up until the push succeeds.
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
        }
    }

}
