/*
 * Collects a program or donation entry (title, event date, details and an optional image) and
 * writes it under a Firebase Realtime Database child named by the launching intent, then sends a
 * topic notification and closes the screen. The intent extras "REFERENCE" and "TITLE" choose the
 * database child and the screen title, and a title of "Add Donation" also changes the notification
 * title. An image comes from the options menu: a permission check, then the chooser built in
 * captureImageInitialization, whose results land in onActivityResult and set either mCameraFile or
 * selectedImageUri and testByte. The post button validates the form and starts one of three
 * AsyncTasks: camera upload, gallery bytes upload, or a direct database write. The upload tasks
 * store the image in Firebase Storage, fetch its download URL, put it on the model and then write
 * the model, sharing the mProgressDialog field for the spinner.
 */
package com.zenralio.follow.gadisr.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.ProgramModel;
import com.zenralio.follow.gadisr.util.Util;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddVolunteerProgramActivity extends AppCompatActivity {
    /**
     * Shared by all three tasks. Each task's onPreExecute replaces it with a new dialog, and the
     * database completion listener dismisses whichever dialog is current.
     */
    public ProgressDialog mProgressDialog;
    DataBaseController db;
    EditText programTitleEt,programDateEt,programDetailsEt;
    ImageView programsImageView;
    Button postButton;
    /**
     * Log tag, e.g. "AddVolunteerProgramActivity".
     */
    String TAG= AddVolunteerProgramActivity.class.getSimpleName();
    /**
     * Set to today's date each time the date icon is tapped and passed to the picker as its
     * initial selection.
     */
    private int year, month, day;
    ImageView dateImageButton;
    /**
     * Rebuilt on every valid post click and handed to the chosen task, which fills in the image
     * URL before writing it.
     */
    ProgramModel programModel;
    /**
     * Read from the "TITLE" extra. It is shown as the screen title and compared with "Add
     * Donation" to choose the notification title, and it may be null.
     */
    String title;
    /**
     * Child key under the database root where each entry is pushed. It comes from the "REFERENCE"
     * extra.
     */
    String dbReference;
    MenuItem attachImg;
    /**
     * Built once by captureImageInitialization in onCreate, so it already exists when the
     * attach-image menu item calls show().
     */
    private AlertDialog dialog;
    Bitmap cameraBitmap;
    /**
     * Assigned only after a camera PNG has been written to disk. On post it takes precedence over
     * a gallery selection, and the shown code never resets it to null.
     */
    File mCameraFile;
    FileOutputStream outputStream = null;
    String actualUrl;
    /**
     * Set from the gallery result before the image is processed, so it stays non-null even if
     * later processing throws.
     */
    Uri selectedImageUri = null;
    public String selectedImagePath = null;
    ByteArrayOutputStream byteStream=null;
    /**
     * Holds the last compressed image bytes. The camera result fills it with a full PNG, and the
     * gallery result fills it with a 320x320 JPEG thumbnail that the gallery upload task sends
     * as-is.
     */
    public byte[] testByte = new byte[8192];
    String notificationTitle;
    /**
     * Pattern for the storage object name used by the upload tasks: four-digit year, month and
     * day, an underscore, then 12-hour hour, minutes and seconds, so names have one-second
     * resolution.
     */
    private String format = "yyyy-MM-dd_hhmmss";
    /**
     * Used by the upload tasks' field initializers to build their storage reference.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_volunteer_program);
        // Both extras are read before setTitle, so a missing "TITLE" extra gives a null title.
        dbReference=getIntent().getStringExtra("REFERENCE");
        title=getIntent().getStringExtra("TITLE");
        setTitle(title);
        db=DataBaseController.getInstance(this);
        programTitleEt=(EditText) findViewById(R.id.program_title_edittext);
        programDateEt=(EditText) findViewById(R.id.date_edittext);
        programDetailsEt=(EditText) findViewById(R.id.details_edittext);
        programsImageView=(ImageView) findViewById(R.id.ID_program_imageview);
        postButton=(Button) findViewById(R.id.id_post_program);
        dateImageButton=(ImageView)findViewById(R.id.ID_DATE_ICON);
        // The preview stays hidden until onActivityResult has an image to show.
        programsImageView.setVisibility(View.GONE);

        dateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // These fields seed the picker with today's date. The listener below takes its own
                // year parameter, which shadows the field.
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);


                // The listener runs on the main thread when the user confirms a date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddVolunteerProgramActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // monthOfYear is zero-based, so day 5 with monthOfYear 2 shows
                                // "5/3/" followed by the year. The result is a day/month/year
                                // string with no zero padding.
                                programDateEt.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);

                            }
                        }, year, month, day);
                // Earlier days cannot be picked, because the minimum is the current moment taken
                // from the same Calendar.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        // Must run before the menu can be tapped, because onCreateOptionsMenu's click handler
        // calls dialog.show() directly.
        captureImageInitialization();
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the date and details are required, and the title may be empty. Checks run
                // in order, so only the first empty field gets an error.
                if(programDateEt.getText().toString().trim().length()<1){
                    programDateEt.setError("Date cannot be blank");
                } else if(programDetailsEt.getText().toString().trim().length()<1){
                    programDetailsEt.setError("Details cannot be blank");
                } else {
                    // A fresh model per click. postDate is the current epoch time in milliseconds.
                    programModel=new ProgramModel();
                    programModel.setTitle(programTitleEt.getText().toString().trim());
                    programModel.setEventDate(programDateEt.getText().toString().trim());
                    programModel.setPostDate(new Date().getTime());
                    programModel.setDetails(programDetailsEt.getText().toString().trim());
                    // A camera file wins over a gallery URI when both are set. With neither set,
                    // the entry is written with no image URL.
                    if(mCameraFile!=null){
                        // Posting to the main looper defers the start to the next loop turn, and
                        // execute() still runs on the main thread as AsyncTask requires.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                new SendingCameraImageAsyncTask(mCameraFile,programModel).execute();
                            }
                        });
                    } else if(selectedImageUri!=null){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                new SendingGalleryImageAsyncTask(selectedImageUri,programModel).execute();
                            }
                        });
                    } else {
                        // With no image, the model goes straight to the database.
                        new PostProgramsToServer(programModel).execute();
                    }

                }
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.post_complaint_menu, menu);
        // The complaint menu is reused here: its attach item opens the image chooser and its
        // history item is hidden.
        attachImg=menu.findItem(R.id.ID_attach_image);
        menu.findItem(R.id.ID_complaint_history).setVisible(false);
        attachImg.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int permissionCheck = ActivityCompat.checkSelfPermission(
                        AddVolunteerProgramActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                int permissionCheckWrite = ActivityCompat.checkSelfPermission(
                        AddVolunteerProgramActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionCheckCamera = ActivityCompat.checkSelfPermission(
                        AddVolunteerProgramActivity.this,
                        Manifest.permission.CAMERA);
                // The chooser opens only when read storage, write storage and camera are all
                // granted. If any is missing, the permission request flow runs instead.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheckWrite
                        == PackageManager.PERMISSION_GRANTED && permissionCheckCamera==PackageManager.PERMISSION_GRANTED) {
                    dialog.show();
                } else {
                    requestReadWritePermission();
                }
                // Returning false leaves the event unconsumed, so the normal menu item handling
                // still runs after this listener.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    private void requestReadWritePermission() {
        // A rationale snackbar is shown first if the system says one is due for any of the three
        // permissions. Otherwise the request goes out directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(AddVolunteerProgramActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)||
                ActivityCompat.shouldShowRequestPermissionRationale(AddVolunteerProgramActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                ActivityCompat.shouldShowRequestPermissionRationale(AddVolunteerProgramActivity.this,Manifest.permission.CAMERA)){
            // LENGTH_INDEFINITE keeps the rationale on screen until the user taps OK, and that tap
            // triggers the request.
            Snackbar.make(programTitleEt,
                    R.string.permission_read_write_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 2 is the value onRequestPermissionsResult checks. The
                            // permission list comes from Utils.PERMISSIONS_READWRITE.
                            ActivityCompat.requestPermissions(AddVolunteerProgramActivity.this,Utils.PERMISSIONS_READWRITE,2);
                                }

                            })
                            .show();
                        } else {
                            ActivityCompat.requestPermissions(AddVolunteerProgramActivity.this, Utils.PERMISSIONS_READWRITE, 2);

                        }

                    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for request code 2 are handled here, and any other code goes to the
        // superclass.
        if (requestCode == 2) {
            // PermissionUtil.verifyPermissions decides from grantResults alone. On success
            // showFullImage runs, and the chooser dialog is not opened from here.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(programsImageView, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();
                showFullImage();
            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(programsImageView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    void showFullImage(){
        // Runs on a plain background thread because it downloads bytes over the network and writes
        // a file, which must not happen on the main thread.
        new Thread (new Runnable ()
        {
            @Override
            public void run ()
            {
                try {
                    // mkdirs on images/sent also creates its parent images/ folder, which is where
                    // the downloaded file below is written.
                    File fold = new File(Environment.getExternalStorageDirectory()+ Config.FOLDERNAME+"images/sent");
                    if (!fold.exists()) {                   // to create folder
                        fold.mkdirs();
                    }
                    // The file name embeds the current actualUrl field between "ANK-" and ".png".
                    String path = Environment.getExternalStorageDirectory()+ Config.FOLDERNAME+"images/"+"ANK-"+actualUrl+".png";

                    File yy=new File(path);
                    // Uses the shared outputStream field, which the finally block closes.
                    outputStream = new FileOutputStream(yy);
                    // Common.getByteArrayFromURL supplies the whole image as one array, written in
                    // a single call.
                    byte[] byteArray = Common.getByteArrayFromURL(actualUrl);

                    outputStream.write(byteArray);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri contentUri =
                                FileProvider.getUriForFile(AddVolunteerProgramActivity.this,
                                        getApplicationContext().getPackageName() + ".provider", yy);
                        intent.setDataAndType(contentUri, "image/*");

                        // Grants the viewer app temporary read access to the content URI. Without
                        // it, the viewer cannot open the file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(yy), "image/*");
                    }
                    startActivity(intent);
                } catch(Exception e){
                    Log.d(TAG, "onClick: " +e);
                }
                finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "onClick: " +e);
                    }
                }
            }
        }).start();
    }
    private void captureImageInitialization() {

        // The adapter positions match the branches below: 0 is the camera with request code 100,
        // and 1 is the gallery with request code 200. onActivityResult tells them apart by those
        // codes.
        final String [] items           = new String [] {"Take from camera", "Select from gallery"};
        ArrayAdapter<String> adapter  = new ArrayAdapter<String> (this, android.R.layout.select_dialog_item,items);
        AlertDialog.Builder builder     = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");
        builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int item ) {
                if (item == 0) {
                    // Both branches start the same capture intent, but only the pre-21 branch
                    // catches ActivityNotFoundException when no camera app exists.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the
                        // result's "data" extra, which is what onActivityResult reads.
                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " + e);
                        }
                    }
                }

                else if(item==1){
                    if (Build.VERSION.SDK_INT >= 21) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent, "Select Image"), 200);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent,
                                "Complete action using"), 200);
                    }

                }


            }
        } );

        // Created once and reused for every attach tap.
        dialog = builder.create();

    }
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return here, leaving any earlier selection in mCameraFile,
        // selectedImageUri and testByte in place.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 100) {
            // The "data" extra holds the small bitmap the camera app returns when no output file
            // was given.
            cameraBitmap = (Bitmap)data.getExtras().get("data");

            Bitmap camImg= ThumbnailUtils.extractThumbnail(cameraBitmap, 320, 320);
            byteStream = new ByteArrayOutputStream();
            // Quality 100 with PNG is lossless, since PNG ignores the quality value. testByte gets
            // the full returned bitmap, while the camera upload sends the file written below.
            cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100  , byteStream);
            testByte = byteStream.toByteArray();
            if(cameraBitmap!=null){
                programsImageView.setVisibility(View.VISIBLE);
                programsImageView.setImageBitmap(cameraBitmap);
            }else{
                programsImageView.setVisibility(View.GONE);
            }
            // check turns true only after the PNG has been written and closed, and mCameraFile is
            // assigned only in that case.
            Boolean check = false;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (cameraBitmap != null)
                cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            else {
                return;
            }

            check = false;
            // Create a media file name
            String timeStamp = DateFormat.getDateTimeInstance().format(new Date())
                    .replace(":", "-");
            File fold = new File(Environment.getExternalStorageDirectory()+ Config.FOLDERNAME+"images/sent");
            if (!fold.exists()) {                   // to create folder
                fold.mkdirs();
            }
            // The file name is "img-", the timestamp and ".png", placed in images/sent under the
            // external storage root and Config.FOLDERNAME.
            File yy = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + Config.FOLDERNAME + "images/sent" + "/" + "img-"
                            + timeStamp + ".png");

            FileOutputStream fo = null;
            // close is called here and again in finally. Closing a FileOutputStream twice has no
            // further effect, and the finally block covers a write that throws.
            try {
                fo =  new FileOutputStream(yy);
                fo.write(bytes.toByteArray());
                fo.flush();
                fo.close();
                check = true;
            } catch (IOException e) {
                Log.d(TAG, "onActivityResult: "+e);
                check = false;
            }
            finally {
                try {
                    if (fo!=null) {
                        fo.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "onActivityResult: " + e);
                }
            }
            // On a write failure mCameraFile keeps its previous value, so an earlier capture may
            // still be posted.
            if(!check)
                return;
            mCameraFile = yy;

        }

        else if(requestCode==200){
            try{
                Log.d(TAG, "onActivityResult: REQUEST_TAKE_GALLERY_IMAGE ----------");
                // For ACTION_PICK the chosen image comes back as the intent's data URI.
                selectedImageUri = data.getData();
                selectedImagePath = getPath(selectedImageUri);

                if (selectedImageUri != null) {
                    // The MediaStore DATA path can be null for providers that do not expose a file
                    // path. In that case the content is copied into the cache directory and that
                    // copy's path is used.
                    selectedImagePath = getPath(selectedImageUri);

                    if (selectedImagePath == null)
                        selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                } else {
                    Log.d(TAG, "onActivityResult: selectedImageUri is NULL");
                }
                // MediaDependencies.compressImage loads a bitmap from the resolved file path.
                Bitmap imageBitmap = MediaDependencies.compressImage(selectedImagePath);

                // extractThumbnail scales and center-crops to exactly 320x320. These JPEG bytes at
                // quality 100 become testByte, which is what the gallery upload sends.
                Bitmap selImg= ThumbnailUtils.extractThumbnail(imageBitmap, 320, 320);
                byteStream = new ByteArrayOutputStream();
                selImg.compress(Bitmap.CompressFormat.JPEG, 100  , byteStream);
                testByte = byteStream.toByteArray();
                if(testByte!=null){
                    programsImageView.setVisibility(View.VISIBLE);
                    programsImageView.setImageBitmap(selImg);
                }else{
                    programsImageView.setVisibility(View.GONE);
                }
            }catch(Exception e){
                Log.d(TAG, "doInBackground: "+e);
            }



        }


    }
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri); // context needed
                // The content is copied into a fixed cache file, and that file's path becomes the
                // result.
                File photoFile = createTemporalFileFrom(inputStream);

                if (photoFile != null) {
                    filePath = photoFile.getPath();
                }

            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: "+e);
            } finally {
                try {
                    if (inputStream!=null) {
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
     * Copies the stream into the temporary file. It returns null only when the stream is null, and
     * returns the file even if the copy stopped part way after an error.
     */
    private File createTemporalFileFrom(InputStream inputStream) {
        File targetFile = null;

        if (inputStream!=null) {
            OutputStream outputStream = null;
            try {
                // Copies in 8 KiB chunks until read returns -1 at end of stream. Only the bytes
                // actually read are written each time.
                byte[] buffer = new byte[8 * 1024];
                targetFile = createTemporalFile();
                outputStream = new FileOutputStream(targetFile);
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } catch (Exception e) {
                Log.d(TAG, "createTemporalFileFrom: " +e);
            } finally {
                try {
                    if (outputStream!=null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "createTemporalFileFrom: " + e);
                }
            }
        }
        return targetFile;
    }
    private File createTemporalFile() {
        // The name is fixed, so each gallery fallback overwrites the previous copy in the app's
        // external cache directory.
        return new File(getExternalCacheDir(), "tempFile.jpg"); // context needed
    }
    public String getPath(Uri uri) {
        // Asks the content provider for the MediaStore DATA column, which holds a file path when
        // the provider supplies one.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // A null cursor, for example from a provider that cannot answer the query, makes the
        // method return null.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        String path = null;

        if (cursor!=null) {
            // getColumnIndex returns -1 when the provider lacks the DATA column. An empty cursor
            // or a missing column makes getString throw, which the caller's catch handles.
            int column_index = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(column_index);
            cursor.close();
        }

        return path;
    }


    /**
     * Writes the model to the database without an image. The actual write completes asynchronously
     * after doInBackground returns.
     */
    public class PostProgramsToServer extends AsyncTask<Void, Void,Void>{
        ProgramModel mProgramModel;

        public PostProgramsToServer(ProgramModel programModel){
            this.mProgramModel=programModel;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shown on the main thread before the background step and stored in the shared
                // field so the completion listener can dismiss it.
                mProgressDialog = new ProgressDialog(AddVolunteerProgramActivity.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            }
            catch(Exception e){
                Log.d(TAG, "onPreExecute:Exception " +e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // push() creates a new unique, time-ordered child key under dbReference. setValue is
            // asynchronous and its listener runs later on the main thread, so this method returns
            // at once.
            FirebaseDatabase.getInstance().getReference().child(dbReference).push().setValue(mProgramModel,
                    new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            // Runs whether or not databaseError is set. The notification is sent
                            // and the screen finishes in both cases.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            // The title "Add Donation" chooses "Donations" as the notification
                            // title, and any other title chooses "Volunteer Programs". Both
                            // branches send to the "/topics/donations" topic, with the entry title
                            // as the message and db.getMyPhNUmber() as the username.
                            if(title!=null && title.equals("Add Donation")) {
                                FcmNotificationBuilder.initialize()
                                        .title("Donations").message(mProgramModel.getTitle())
                                        .username(
                                                db.getMyPhNUmber())
                                        .receiverFirebaseToken("/topics/donations")
                                        .send();
                            } else {
                                FcmNotificationBuilder.initialize()
                                        .title("Volunteer Programs").message(mProgramModel.getTitle())
                                        .username(
                                                db.getMyPhNUmber())
                                        .receiverFirebaseToken("/topics/donations")
                                        .send();
                            }

                            // The screen closes only after the database reports completion, not
                            // when the task ends.
                            finish();
                        }
                    });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs right after doInBackground returns, usually before the database write has
            // completed.
            super.onPostExecute(aVoid);

        }
    }

    public class SendingCameraImageAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Evaluated when the task object is constructed, so the storage name reflects the time of
         * the post click.
         */
        final String name = android.text.format.DateFormat.format(format, new Date()).toString();
        /**
         * Objects are stored under "volunt_donations/" below the bucket path from
         * Util.URL_STORAGE_REFERENCE, so a file ends up at volunt_donations/image/ followed by the
         * name.
         */
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("volunt_donations/");
        File mCameraFile;ProgramModel mProgramModel;

        public SendingCameraImageAsyncTask(File mCameraFile,ProgramModel programModel) {
            this.mCameraFile = mCameraFile; this.mProgramModel=programModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
            try {
                mProgressDialog = new ProgressDialog(AddVolunteerProgramActivity.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch(Exception e){
                Log.d(TAG, "onPreExecute:Exception " +e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When the reference is null or AlipApplication.isConnected() is false, nothing is
                // uploaded and no completion listener runs in this task.
                if(storageRef!=null && AlipApplication.isConnected()){
                    Log.d(TAG, "doInBackground: 17");
                    // Uploads the saved camera PNG from its file URI. The failure listener only
                    // logs, and the success listener chains the next steps.
                    storageRef.child("image/" + name).putFile(Uri.fromFile(mCameraFile))
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Log.d(TAG, "onFailure sendFileFirebase " + exception);

                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The download URL needs a second asynchronous request after the
                            // upload. Only once it arrives is the model given its image URL and
                            // written.
                            taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    Log.d(TAG, "onSuccess: "+18);
                                    String actualUrl=uri.toString();
                                    Log.d(TAG, "onSuccess: actualUrl::"+actualUrl);
                                    mProgramModel.setImageUrl(actualUrl);
                                    // The same push-and-notify sequence as PostProgramsToServer,
                                    // now with the image URL set on the model.
                                    FirebaseDatabase.getInstance().getReference().child(dbReference).push().setValue(mProgramModel,
                                            new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog.dismiss();
                                                        // Nulling the field after dismissal keeps a later
                                                        // completion callback from dismissing it again.
                                                        mProgressDialog = null;
                                                    }
                                                    if(title!=null && title.equals("Add Donation")) {
                                                        FcmNotificationBuilder.initialize()
                                                                .title("Donations").message(mProgramModel.getTitle())
                                                                .username(
                                                                        db.getMyPhNUmber())
                                                                .receiverFirebaseToken("/topics/donations")
                                                                .send();
                                                    } else {
                                                        FcmNotificationBuilder.initialize()
                                                                .title("Volunteer Programs").message(mProgramModel.getTitle())
                                                                .username(
                                                                        db.getMyPhNUmber())
                                                                .receiverFirebaseToken("/topics/donations")
                                                                .send();
                                                    }



                                                    // Closes the screen after the database write with
                                                    // the image URL has completed.
                                                    finish();
                                                }
                                            });

                                }
                            });

                        }
                    });
                }
            } catch (Exception e){
                Log.d(TAG, "doInBackground: " +e);
            }

            // Returns as soon as the upload has been started. The listeners above carry out the
            // rest on the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");

        }
    }

    public class SendingGalleryImageAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * The name is fixed when the task is created. Two posts within the same second would map
         * to the same storage object.
         */
        final String name = android.text.format.DateFormat.format(format, new Date()).toString();
        /**
         * Same storage folder as the camera task, so gallery images also end up under
         * volunt_donations/image/.
         */
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("volunt_donations/");
        Uri mUri;ProgramModel mProgramModel;

        public SendingGalleryImageAsyncTask(Uri uri,ProgramModel programModel)
        {
            this.mUri = uri; this.mProgramModel=programModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
            try {
                mProgressDialog = new ProgressDialog(AddVolunteerProgramActivity.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch(Exception e){
                Log.d(TAG, "onPreExecute:Exception " +e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Same connectivity and null guard as the camera task. If it fails, nothing is
                // uploaded.
                if(storageRef!=null && AlipApplication.isConnected()){
                    Log.d(TAG, "doInBackground: 17");
                    // Uploads the activity's current testByte array, read at this moment, which
                    // holds the 320x320 JPEG thumbnail from the gallery result.
                    storageRef.child("image/" + name).putBytes(testByte)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Log.d(TAG, "onFailure sendFileFirebase " + exception);

                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // As in the camera task, the download URL comes from a second
                            // asynchronous call, and the model is written only after it succeeds.
                            taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    Log.d(TAG, "onSuccess: "+18);
                                    String actualUrl=uri.toString();
                                    Log.d(TAG, "onSuccess: actualUrl::"+actualUrl);
                                    mProgramModel.setImageUrl(actualUrl);
                                    // Pushes the model, now carrying the image URL, under
                                    // dbReference. The completion listener then dismisses the
                                    // dialog, sends the topic notification and finishes.
                                    FirebaseDatabase.getInstance().getReference().child(dbReference).push().setValue(mProgramModel,
                                            new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog.dismiss();
                                                        // Cleared so the shared field no longer refers to a
                                                        // dismissed dialog.
                                                        mProgressDialog = null;
                                                    }
                                                    if(title!=null && title.equals("Add Donation")) {
                                                        FcmNotificationBuilder.initialize()
                                                                .title("Donations").message(mProgramModel.getTitle())
                                                                .username(
                                                                        db.getMyPhNUmber())
                                                                .receiverFirebaseToken("/topics/donations")
                                                                .send();
                                                    } else {
                                                        FcmNotificationBuilder.initialize()
                                                                .title("Volunteer Programs").message(mProgramModel.getTitle())
                                                                .username(
                                                                        db.getMyPhNUmber())
                                                                .receiverFirebaseToken("/topics/donations")
                                                                .send();
                                                    }



                                                    // The screen finishes only after the database write
                                                    // completes, so a failed upload leaves it open.
                                                    finish();
                                                }
                                            });

                                }
                            });

                        }
                    });
                }
            } catch (Exception e){
                Log.d(TAG, "doInBackground: " +e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs immediately after the upload has been started, long before any of the listeners
            // above fire.
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");

        }
    }
}
