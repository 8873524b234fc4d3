/*
 * Lets a signed-in user file a suggestion with a name, heading, details, an optional photo and the
 * device location. When started with extras such as NAME, it instead shows an earlier suggestion
 * read-only, with its replies and its image. The send button first checks location settings,
 * location permission and connectivity. It then records a fix into mapModel, validates the three
 * fields and picks one of three AsyncTasks: camera file upload, gallery bytes upload, or text
 * only. Each task writes the same ChatModel under suggestions/client_suggestions/<phone> through
 * push and then under suggestions/admin_suggestions/<same key>, sends an FCM topic notification
 * and closes the activity. Picked images reach the tasks through fields set in onActivityResult:
 * mCameraFile for the camera, and selectedImageUri plus testByte for the gallery.
 */
package com.zenralio.follow.gadisr.suggestions;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.NetworkConnectionUtil;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ComplaintModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.MapModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.Util;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PostSuggestionForm extends AppCompatActivity implements LocationListener {

    String TAG = PostSuggestionForm.class.getSimpleName();
    /**
     * Assigned in onCreate; its getMyPhNUmber value keys the client node and is the username in
     * every notification sent from here.
     */
    DataBaseController db = null;
    /**
     * Filled from intent extras in onCreate, and null when an extra is absent. On send, name,
     * heading and details are overwritten with the typed values. A non-null name at creation
     * switches the screen to read-only mode.
     */
    String name, heading, details, reply, actualUrl, autoReplyMessage, autoReplyName, autoReplyPhNumber;
    EditText nameEdit, headingEdit, detailsEdit;
    ImageView mImageView;
    MenuItem attachImg, complaintHistoryItem;
    ByteArrayOutputStream byteStream = null;
    Bitmap cameraBitmap;
    /**
     * Image bytes that SendingGalleryImageAsyncTask uploads. The field starts as 8192 zero bytes
     * and is replaced in onActivityResult: with PNG bytes for a camera capture, or JPEG thumbnail
     * bytes for a gallery pick.
     */
    public byte[] testByte = new byte[8192];
    private AlertDialog dialog;
    /**
     * Set by a gallery result. When non-null and no camera file exists, send takes the gallery
     * upload path.
     */
    Uri selectedImageUri = null;
    public String selectedImagePath = null;
    /**
     * Shared with the worker thread in showFullImage, which assigns it and closes it in its
     * finally block.
     */
    FileOutputStream outputStream;
    /**
     * Pattern for storage object names. hh is the 12-hour field and there is no AM/PM marker, so
     * 02:05:09 and 14:05:09 both end in _020509.
     */
    private String format = "yyyy-MM-dd_hhmmss";

    /**
     * One dialog shared by all three upload tasks. It is created in onPreExecute and dismissed
     * only in the last database callback.
     */
    public ProgressDialog mProgressDialog;

    /**
     * These run when the activity object is constructed, before onCreate. A signed-in user with a
     * photo URL must exist by then, since getCurrentUser and getPhotoUrl are dereferenced
     * directly.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();

    /**
     * Firebase Storage and Database
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Set in onCreate to the node named by REFERENCE. Calling getRef() on it later returns this
     * same node.
     */
    private DatabaseReference mFirebaseDatabaseReference;
    public UserModel userModel;
    public final String REFERENCE="suggestions";
    /**
     * Notification constants: the title, the topic name (sent as /topics/suggestions) and the chat
     * type passed to FcmNotificationBuilder.
     */
    String notificationTitle ="Suggestion", topicName="suggestions",
            notificationChatType="suggestion";
    TextView suggestionReplyEdit,suggest_auto_reply_txt,suggest_reply_txt,suggest_heddingtxt,
    suggest_auto_reply_heading,suggest_nametxt,suggest_details_txt;
    Button send;
    LocationManager locationManager;
    /**
     * Latest fix from the location lookup at send time. Because it is a field, once it is
     * non-null, later clicks skip the GPS branch.
     */
    Location location;
    ComplaintModel complaintModel;
    /**
     * Built by onLocationChanged and attached to the ChatModel only when it has a latitude.
     */
    MapModel mapModel;
    /**
     * Set only after a camera image has been written to disk. It is never cleared, so it keeps
     * taking priority at send time.
     */
    File mCameraFile;

    /**
     * Reads the display extras, binds the views, builds the image chooser, fills and locks the
     * fields that came in extras, adds blank-field watchers and installs the send handler. Only a
     * non-null NAME hides the send button and the menu items. Heading and details lock
     * independently of each other.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = DataBaseController.getInstance(this);
        setContentView(R.layout.activity_post_suggestion_form);
        setTitle("Post Suggestion");

        // getStringExtra returns null for a missing key, and the null checks below rely on that to
        // tell a new form from a shown suggestion.
        name = getIntent().getStringExtra("NAME");
        heading = getIntent().getStringExtra("HEADING");
        details = getIntent().getStringExtra("DETAILS");
        actualUrl = getIntent().getStringExtra("FILE_ACTUAL_URL");
        reply = getIntent().getStringExtra("REPLY");
        autoReplyMessage = getIntent().getStringExtra("AUTO_REPLY_MESSAGE");
        autoReplyName = getIntent().getStringExtra("AUTO_REPLY_NAME");
        autoReplyPhNumber = getIntent().getStringExtra("AUTO_REPLY_PHNUMBER");

        nameEdit = (EditText) findViewById(R.id.ID_suggest_name_edit);
        headingEdit = (EditText) findViewById(R.id.ID_suggest_heading_edit);
        detailsEdit = (EditText) findViewById(R.id.ID_suggest_details_edit);
        mImageView = (ImageView) findViewById(R.id.ID_post_suggest_imageview);
        send = (Button) findViewById(R.id.id_post_suggest_send);
        mImageView.setVisibility(View.GONE);
        suggestionReplyEdit = (TextView) findViewById(R.id.ID_SUGGEST_REPLY_EDIT);
        suggestionReplyEdit.setVisibility(View.GONE);
        suggest_auto_reply_txt = (TextView) findViewById(R.id.ID_SUGGEST_AUTO_REPLY);
        suggest_auto_reply_txt.setVisibility(View.GONE);

        suggest_reply_txt=(TextView) findViewById(R.id.ID_suggest_reply);
        // Labels go through Html.fromHtml so that the font tag renders the asterisk in red as a
        // required-field marker.
        suggest_reply_txt.setText(Html.fromHtml("Received Reply (ప్రత్యుత్తరం అందుకుంది): "));
        suggest_reply_txt.setVisibility(View.GONE);
        suggest_auto_reply_heading=(TextView) findViewById(R.id.ID_suggest_auto_reply);
        suggest_auto_reply_heading.setText(Html.fromHtml("Received Reply (ప్రత్యుత్తరం అందుకుంది): "));
        suggest_auto_reply_heading.setVisibility(View.GONE);

        suggest_nametxt=(TextView) findViewById(R.id.ID_suggest_name);
        suggest_nametxt.setText(Html.fromHtml("Name (పేరు): <font color='red'>*</font>"));

        suggest_heddingtxt=(TextView) findViewById(R.id.ID_suggest_heading);
        suggest_heddingtxt.setText(Html.fromHtml(" Heading (శీర్షిక): <font color='red'>*</font>"));

        suggest_details_txt=(TextView) findViewById(R.id.ID_suggest_details);
        suggest_details_txt.setText(Html.fromHtml(" Details (వివరాలు): <font color='red'>*</font>"));

        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child(REFERENCE);

        // Built now but shown only from the attach menu item, so the dialog exists before any menu
        // click can reach it.
        captureImageInitialization();

        if (name != null) {
            nameEdit.setText(name);
            nameEdit.setEnabled(false);
            send.setVisibility(View.GONE);
        }
        if (details != null) {
            detailsEdit.setText(details);
            detailsEdit.setEnabled(false);
        }
        if (heading != null) {
            headingEdit.setText(heading);
            headingEdit.setEnabled(false);
        }
        // actualUrl here is the stored download URL of the suggestion's image. Glide loads it and
        // scales it to fit the view.
        if (actualUrl != null) {
            mImageView.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(actualUrl).fitCenter().into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When Config.checkPermission returns true, storage permission is requested
                    // through Config.requestReadWritePermission1. Otherwise the image is
                    // downloaded and opened by showFullImage.
                    if(Config.checkPermission(PostSuggestionForm.this)) {
                        Config.requestReadWritePermission1(PostSuggestionForm.this, mImageView);
                    }
                    else{
                        showFullImage();
                    }
                }
            });
        } else {
            mImageView.setVisibility(View.GONE);
        }

        // The reply and auto-reply sections stay hidden unless their extra is present.
        if (reply != null) {
            suggest_reply_txt.setVisibility(View.VISIBLE);
            suggestionReplyEdit.setVisibility(View.VISIBLE);
            suggestionReplyEdit.setText(reply);
        }

        if (autoReplyMessage != null) {
            suggest_auto_reply_heading.setVisibility(View.VISIBLE);
            suggest_auto_reply_txt.setVisibility(View.VISIBLE);
            suggest_auto_reply_txt.setText(autoReplyMessage);
        }
        // Each watcher re-checks the trimmed text on every change, so typing only spaces shows the
        // error at once. The send check below repeats its own blank test.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    nameEdit.setError(null);
                } else {
                    nameEdit.setError("Name cannot be blank");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        headingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    headingEdit.setError(null);
                } else {
                    headingEdit.setError("Heading cannot be blank");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        detailsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    detailsEdit.setError(null);
                } else {
                    detailsEdit.setError("Details cannot be blank");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Built once from the sender fields. Every ChatModel created on this screen carries this
        // same UserModel.
        userModel = new UserModel(
                senderDisplayName,
                senderEmail,
                senderPhotoUrl,
                senderUid);

        // Gates run in order: location providers on, location permission, a location fix, then
        // connectivity and field checks. Only when all of them pass is an upload task started.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both location providers are off, a dialog offers the system location
                // settings and nothing is submitted.
                if (isLocationServiceEnabled()) {
                    Log.d(TAG, "onClick: location is enabled");
                    // When Config.checkPermissionForLocation returns true, location permission is
                    // requested and the click ends there. The user has to tap send again after
                    // granting it.
                    if (Config.checkPermissionForLocation(PostSuggestionForm.this)) {
                        Config.requestLocationPermission(PostSuggestionForm.this, send);
                    } else {
                        try {
                            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                            Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            Boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                            if (isGPSEnabled || isNetworkEnabled) {

                                // The network provider is tried first. It registers for updates
                                // every 20000 ms with a 0 m minimum distance, then uses the last
                                // known network fix straight away.
                                if (isNetworkEnabled) {
                                    if (ActivityCompat.checkSelfPermission(PostSuggestionForm.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PostSuggestionForm.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        // This return leaves the whole click handler, so nothing
                                        // is submitted without fine or coarse location permission.
                                        return;
                                    }
                                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 0, PostSuggestionForm.this);
                                    Log.d("Network", "Network");
                                    if (locationManager != null) {
                                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                        onLocationChanged(location);
                                    }
                                }


                                // GPS is consulted only when the network branch produced no fix.
                                // It uses the same 20000 ms and 0 m settings and the last known
                                // GPS fix.
                                if (isGPSEnabled) {
                                    if (location == null) {
                                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 0, PostSuggestionForm.this);
                                        Log.d("GPS Enabled", "GPS Enabled");
                                        if (locationManager != null) {
                                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                            onLocationChanged(location);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any exception during the location lookup is only printed. The
                            // submission still continues, possibly without a mapModel.
                            e.printStackTrace();
                        }
                        // With no Wi-Fi or mobile connection, the user gets an error dialog and a
                        // toast, and nothing is sent.
                        if (checkNetworkConnection()) {

                            // Only the name is trimmed, so a heading or details made only of
                            // spaces passes this check. Only the first empty field, in the order
                            // name, heading, details, gets an error.
                            name = nameEdit.getText().toString().trim();
                            heading = headingEdit.getText().toString();
                            details = detailsEdit.getText().toString();
                            if (name.isEmpty()) {
                                nameEdit.setError("Name cannot be blank");
                            } else if (heading.isEmpty()) {
                                headingEdit.setError("Heading cannot be blank");
                            } else if (details.isEmpty()) {
                                detailsEdit.setError("Details cannot be blank");
                            } else {
                                complaintModel=new ComplaintModel();
                                // The second argument is the literal "Complaint". The third is the
                                // current epoch milliseconds written as a decimal string.
                                ChatModel mChatModel = new ChatModel(
                                        userModel,
                                        "Complaint", Calendar.getInstance().getTime().getTime() + "");

                                // Stores the text as typed, so the stored name keeps any
                                // surrounding spaces that the check above ignored.
                                complaintModel.setName(nameEdit.getText().toString());
                                complaintModel.setHeading(headingEdit.getText().toString());
                                complaintModel.setDetails(detailsEdit.getText().toString());
                                mChatModel.setComplaintModel(complaintModel);
                                // The location is attached only when a fix has produced a
                                // latitude.
                                if (mapModel != null && mapModel.getLatitude() != null) {
                                    Log.d(TAG, "sendMessage: mapModel::getLatitude::" + mapModel.getLatitude());
                                    mChatModel.setMapModel(mapModel);
                                }
                                // Priority order is camera file, then gallery URI, then text only.
                                // Because mCameraFile is never reset, an earlier camera capture
                                // wins even if a gallery image was picked afterwards.
                                if (mCameraFile != null) {
                                    // The post defers the task start until this click handler
                                    // returns. AsyncTask.execute runs on the main thread either
                                    // way.
                                    Handler mUiHandler = new Handler(Looper.getMainLooper());
                                    mUiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new SendingCameraImageAsyncTask(mCameraFile, mChatModel).execute();
                                        }
                                    });
                                } else {
                                    if (selectedImageUri != null) {
                                        Handler mUiHandler = new Handler(Looper.getMainLooper());
                                        mUiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                new SendingGalleryImageAsyncTask(selectedImageUri, mChatModel).execute();
                                            }
                                        });
                                    } else {
                                        // Text-only path: no storage upload, the ChatModel goes
                                        // straight to the database.
                                        new UploadComplaintToFcm(mChatModel).execute();
                                    }
                                }
                            }
                        } else {
                            NetworkConnectionUtil.showNoInternetAvailableErrorDialog(PostSuggestionForm.this);
                            Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                {
                    Log.d(TAG, "onClick: location is not enabled");

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PostSuggestionForm.this);
                    builder.setTitle("Enable Location");
                    builder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");

                    builder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens the system location settings. After changing them, the user
                            // must come back and tap send again.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);

                        }});

                    builder.create().show();
                }

            }
        });

    }

    /**
     * Called both by LocationManager and directly with a last known fix. It stores latitude and
     * longitude as strings; for example, 12.5 and -3.25 become "12.5" and "-3.25".
     */
    @Override
    public void onLocationChanged(Location location) {
        mapModel= new MapModel(location.getLatitude() + "", location.getLongitude() + "");
        Log.d(TAG, "onLocationChanged: " + mapModel.getLatitude() + "::" + mapModel.getLongitude());
    }

    /**
     * The remaining LocationListener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Scans every network that getAllNetworkInfo reports. It returns true when any WIFI or MOBILE
     * entry is connected; other network types do not count. Any exception makes it return false.
     */
    public boolean checkNetworkConnection() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            boolean isWifiConnected = false;
            boolean isMobileConnected = false;
            for (NetworkInfo networkInfo : networkInfos) {
                // Each else binds to the inner if. The log line therefore runs only for a WIFI
                // entry that is not connected, and the same holds for MOBILE below.
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (networkInfo.isConnected())
                        isWifiConnected = true;
                    else
                        Log.d(TAG, "checkNetworkConnection: ");
                if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (networkInfo.isConnected())
                        isMobileConnected = true;
                    else
                        Log.d(TAG, "checkNetworkConnection: ");
            }
            return isWifiConnected || isMobileConnected;
        } catch (Exception e) {
            Log.d(TAG, "checkNetworkConnection: " + e);
        }
        return false;
    }



    /* Show Dialog for choosing capture from camera or pick from gallery */
    private void captureImageInitialization() {
        // Item positions map to request codes: position 0 starts the camera with code 100 and
        // position 1 starts the gallery with code 200. onActivityResult switches on these codes.
        final String[] items = new String[]{"Take from camera", "Select from gallery"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // open the camera
                if (item == 0) {
                    // Both branches send the same intent; only the pre-21 branch catches
                    // ActivityNotFoundException. Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE
                    // returns just a small bitmap in the "data" extra, which case 100 reads.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, 100);
                    } else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(takePictureIntent, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " + e);
                        }
                    }
                    // pick an image from the gallery
                } else if (item == 1) {

                    if (Build.VERSION.SDK_INT >= 21) {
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
                }

            }
        });
        // Kept in the dialog field and shown by the attach menu item once permissions are in
        // place.
        dialog = builder.create();

    }

    /**
     * Results other than RESULT_OK are ignored. Code 100 handles a camera capture and code 200 a
     * gallery pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 100:
                // The camera app's small bitmap comes from the "data" extra.
                cameraBitmap = (Bitmap) data.getExtras().get("data");
                ThumbnailUtils.extractThumbnail(cameraBitmap, 320, 320);
                byteStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect. These bytes go to
                // testByte, but the camera upload path sends mCameraFile instead.
                cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                testByte = byteStream.toByteArray();
                if (cameraBitmap != null) {
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageBitmap(cameraBitmap);
                } else {
                    mImageView.setVisibility(View.GONE);
                }

                // A second PNG encode into a separate buffer, whose bytes are written to disk
                // below.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                if (cameraBitmap != null) {
                    cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                    Boolean fileCreated = false;
                    // The timestamp uses the device's default date-time format with ':' replaced
                    // by '-', so the file name depends on the locale and may contain spaces or
                    // commas.
                    String timeStamp = DateFormat.getDateTimeInstance().format(new Date());
                    timeStamp = timeStamp.replace(":", "-");
                    // The target directory is the external storage root plus Config.FOLDERNAME and
                    // images/sent. It is created if missing; a failure to create it shows up as an
                    // IOException when the file is opened below.
                    String root = Environment.getExternalStorageDirectory().toString();
                    String file1 = root + Config.FOLDERNAME + "images/" + "sent";
                    File myDir = new File(file1);
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    File imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "images/" + "sent/" + "img-" + timeStamp + ".png");

                    // This local stream shadows the field of the same name. The close inside try
                    // followed by the close in finally is harmless for FileOutputStream.
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(imageFile);
                        outputStream.write(bytes.toByteArray());
                        outputStream.flush();
                        outputStream.close();
                        fileCreated = true;
                    } catch (IOException e) {
                        Log.d(TAG, "onActivityResult: " + e);
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                Log.d(TAG, "onActivityResult: " + e);
                            }
                        }
                    }
                    // On a failed write it returns without touching mCameraFile, so send falls
                    // back to whatever that field held before.
                    if (!fileCreated) {
                        return;
                    }
                    mCameraFile = imageFile;
                }
                break;

            case 200:

                try {

                    // The path comes from the MediaStore DATA column first. When that yields null,
                    // the stream is copied into a cache file and that file's path is used instead.
                    selectedImageUri = data.getData();
                    selectedImagePath = getPath(selectedImageUri);
                    if (selectedImageUri != null) {
                        selectedImagePath = getPath(selectedImageUri);
                        if (selectedImagePath == null) {
                            selectedImagePath = getImagePathFromInputStreamUri(selectedImageUri);
                        }

                    } else {
                        Log.d(TAG, "onActivityResult: selectedImageUri is NULL");
                    }
                    // MediaDependencies.compressImage decodes from the path. extractThumbnail then
                    // scales and center-crops to exactly 320x320; for example, 1200x800 scales to
                    // 480x320 and is cropped to the middle 320 columns.
                    Bitmap b = MediaDependencies.compressImage(selectedImagePath);
                    Bitmap newbBitmap = ThumbnailUtils.extractThumbnail(b, 320, 320);

                    byteStream = new ByteArrayOutputStream();
                    // JPEG at quality 100 into testByte, which is what the gallery task uploads.
                    // The URI itself is never uploaded.
                    newbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);

                    testByte = byteStream.toByteArray();

                    if (testByte != null) {
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageBitmap(newbBitmap);
                    } else {
                        mImageView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any failure is only logged. selectedImageUri stays set, so send still takes
                    // the gallery path with whatever testByte holds.
                    Log.d(TAG, "doInBackground: " + e);
                }
                break;
        }
    }


    /**
     * Handles only URIs that have an authority. The content is copied through
     * createTemporalFileFrom, and the method returns that copy's path, or null when there is no
     * authority or no file. The input stream is closed in finally.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream);

                if (photoFile != null) {
                    filePath = photoFile.getPath();
                }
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

        return filePath;
    }

    /**
     * Copies in 8 KiB chunks until read returns -1. A null stream gives null. Once
     * createTemporalFile has run, its file is returned even if the copy threw afterwards.
     */
    private File createTemporalFileFrom(InputStream inputStream) {
        File targetFile = null;

        if (inputStream != null) {
            int read = -1;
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
     * Always the same name in the app's external cache directory, so each gallery pick overwrites
     * the previous copy.
     */
    private File createTemporalFile() {
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }

    /**
     * Queries the MediaStore DATA column for the URI and reads it from the first row. It returns
     * null when the resolver gives no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        String path = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
        }
        return path;
    }

    /**
     * Hides the attach and history items when a name came in extras (viewing mode). The item
     * listeners return false, so normal menu dispatch continues after them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.post_complaint_menu, menu);

        attachImg = menu.findItem(R.id.ID_attach_image);
        complaintHistoryItem = menu.findItem(R.id.ID_complaint_history);

        if (name != null) {
            attachImg.setVisible(false);
            complaintHistoryItem.setVisible(false);
        } else {
            attachImg.setVisible(true);
            complaintHistoryItem.setVisible(true);
        }

        attachImg.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Requires READ, WRITE and CAMERA. If any is missing, permissions are requested;
                // otherwise the chooser opens. A later grant does not open the chooser, because
                // the handler for request code 2 calls showFullImage.
                if (ActivityCompat.checkSelfPermission(PostSuggestionForm.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(PostSuggestionForm.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(PostSuggestionForm.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestReadWritePermission();
                } else {
                    dialog.show();
                }
                return false;
            }
        });
        complaintHistoryItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens ClientSuggestionHistory on top of this form, which stays open underneath.
                Intent intent = new Intent(PostSuggestionForm.this, ClientSuggestionHistory.class);
                startActivity(intent);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * When none of the three permissions needs a rationale, Utils.PERMISSIONS_READWRITE is
     * requested directly with code 2. Otherwise an indefinite snackbar explains the need, and its
     * OK action makes the same request.
     */
    private void requestReadWritePermission() {
        // Permission has not been granted and must be requested.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, Utils.PERMISSIONS_READWRITE, 2);
        } else {
            Snackbar.make(nameEdit, R.string.permission_read_write_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(PostSuggestionForm.this, Utils.PERMISSIONS_READWRITE, 2);
                }
            }).show();
        }
    }

    /**
     * Formats the current local date as two-digit day, two-digit month and four-digit year, joined
     * by hyphens.
     */
    public static String printCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String dateStr = sdf.format(date);

        return dateStr;
    }



    /**
     * Uploads testByte to compl_sugg/image/<name> in storage, fetches the download URL, attaches a
     * FileModel and the map, then writes the ChatModel to the client node and the admin node under
     * one key. It then notifies the topic and closes the activity. doInBackground only starts
     * Firebase tasks, whose listeners fire later on the main thread. So onPostExecute runs before
     * the upload ends, and the dialog stays up until the final callback.
     */
    public class SendingGalleryImageAsyncTask extends AsyncTask<Void, Void, Void> {

        StorageReference storageRef;
        ChatModel mChatModel;
        /**
         * Fixed at construction from the format pattern. It serves as both the storage object name
         * and the FileModel name.
         */
        final String name;
        Uri mUri;

        public SendingGalleryImageAsyncTask(Uri uri, ChatModel chatModel) {
            name = android.text.format.DateFormat.format(format, new Date()).toString();
            // Resolved from Util.URL_STORAGE_REFERENCE, with every upload placed under the
            // compl_sugg/ folder.
            storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("compl_sugg/");
            this.mUri = uri;
            this.mChatModel = chatModel;
        }

        /**
         * Shows the shared progress dialog on the main thread. If showing it throws, the error is
         * logged and the task still runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
            try {
                mProgressDialog = new ProgressDialog(PostSuggestionForm.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception ex) {
                Log.d(TAG, "onPreExecute:Exception " + ex);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // When storageRef is null or AlipApplication.isConnected() returns false, nothing
                // is started and the progress dialog stays open.
                if (storageRef != null && AlipApplication.isConnected()) {
                    Log.d(TAG, "doInBackground: 17");

                    StorageReference mImageRef = storageRef.child("image/" + name);
                    // testByte is read at this moment, so the bytes from the latest gallery result
                    // are what gets uploaded.
                    UploadTask uploadTask = mImageRef.putBytes(testByte);
                    // An upload failure is only logged; the dialog stays and the activity stays
                    // open.
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.d(TAG, "onFailure sendFileFirebase " + exception);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                            // The download URL is requested from the uploaded object's own
                            // reference. The resulting string is what viewers later load as
                            // actualUrl.
                            taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {
                                    Uri actualUrl = downloadUri;


                                    Log.d(TAG, "onSuccess: actualUrl::" + actualUrl.toString());

                                    FileModel fileModel = new FileModel("img", actualUrl.toString(), name);
                                    mChatModel.setFileModel(fileModel);

                                    // mapModel is read again here, so a fix that arrived after the
                                    // click is also attached.
                                    if (mapModel != null && mapModel.getLatitude() != null) {
                                        Log.d(TAG, "doInBackground: mapModel::getLatitude::" + mapModel.getLatitude());
                                        mChatModel.setMapModel(mapModel);
                                    }

                                    // push() creates a new child key under the phone number, and
                                    // the completion callback receives that reference. Its key
                                    // then names the admin copy, so both nodes share one key.
                                    // Neither callback inspects databaseError.
                                    mFirebaseDatabaseReference.getRef().child("client_suggestions").child(db.getMyPhNUmber()).push().setValue(mChatModel, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference firebase) {
                                            mFirebaseDatabaseReference.getRef().child("admin_suggestions").child(firebase.getKey()).setValue(mChatModel, new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError databaseError, DatabaseReference firebase) {

                                                    String userId = mChatModel.getUserModel().getEmail().split("@")[0];
                                                    // The notification goes to /topics/suggestions with
                                                    // title Suggestion, the phone number as username,
                                                    // the heading text currently in the field as
                                                    // message, and chat type suggestion.
                                                    FcmNotificationBuilder.initialize()
                                                            .title(notificationTitle)
                                                            .username(db.getMyPhNUmber())
                                                            .message(headingEdit.getText().toString())
                                                            .receiverFirebaseToken("/topics/" + topicName)
                                                            .chatType(notificationChatType)
                                                            .send();

                                                    // Dismissed and nulled, then finish closes the form,
                                                    // which ends the flow after both database writes
                                                    // have completed.
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog.dismiss();
                                                        mProgressDialog = null;
                                                    }
                                                    finish();
                                                }
                                            });
                                        }
                                    });

                                }
                            });

                        }
                    });

                }
            } catch (Exception e) {
                Log.d(TAG, "doInBackground: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute: ");
        }
    }

    /**
     * Same flow as the gallery task, except the source is the saved camera file, uploaded with
     * putFile through a file Uri instead of the in-memory bytes.
     */
    public class SendingCameraImageAsyncTask extends AsyncTask<Void, Void, Void> {

        StorageReference storageRef;
        ChatModel mChatModel;
        /**
         * Shadows the activity's field and holds the file passed in when the task was constructed.
         */
        File mCameraFile;
        final String name;

        public SendingCameraImageAsyncTask(File imageFile, ChatModel chatModel) {
            name = android.text.format.DateFormat.format(format, new Date()).toString();
            storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("compl_sugg/");
            this.mCameraFile = imageFile;
            this.mChatModel = chatModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
            try {
                mProgressDialog = new ProgressDialog(PostSuggestionForm.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception ex) {
                Log.d(TAG, "onPreExecute:Exception " + ex);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (storageRef != null && AlipApplication.isConnected()) {
                    Log.d(TAG, "doInBackground: 17");

                    StorageReference mImageRef = storageRef.child("image/" + name);
                    // putFile reads the PNG from external storage as it uploads, so the file must
                    // still exist when the upload runs.
                    UploadTask uploadTask = mImageRef.putFile(Uri.fromFile((mCameraFile)));
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.d(TAG, "onFailure sendFileFirebase " + exception);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                            taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {
                                    Uri actualUrl = downloadUri;

                                    Log.d(TAG, "onSuccess: 18");
                                    Log.d(TAG, "onSuccess: actualUrl::" + actualUrl.toString());

                                    FileModel fileModel = new FileModel("img", actualUrl.toString(), name);
                                    mChatModel.setFileModel(fileModel);

                                    // mapModel is read at callback time, so a fix that arrived
                                    // after the click is still attached.
                                    if (mapModel != null && mapModel.getLatitude() != null) {
                                        Log.d(TAG, "doInBackground: mapModel::getLatitude::" + mapModel.getLatitude());
                                        mChatModel.setMapModel(mapModel);
                                    }

                                    // The client copy is written first; the push key it receives
                                    // names the admin copy, so both entries share one key.
                                    mFirebaseDatabaseReference.getRef().child("client_suggestions").child(db.getMyPhNUmber()).push().setValue(mChatModel, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference firebase) {
                                            mFirebaseDatabaseReference.getRef().child("admin_suggestions").child(firebase.getKey()).setValue(mChatModel, new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError databaseError, DatabaseReference firebase) {

                                                    String userId = mChatModel.getUserModel().getEmail().split("@")[0];
                                                    FcmNotificationBuilder.initialize()
                                                            .title(notificationTitle)
                                                            .username(db.getMyPhNUmber())
                                                            .message(headingEdit.getText().toString())
                                                            .receiverFirebaseToken("/topics/" + topicName)
                                                            .chatType(notificationChatType)
                                                            .send();

                                                    // Dismisses and clears the shared dialog, then
                                                    // closes the form.
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog.dismiss();
                                                        mProgressDialog = null;
                                                    }
                                                    finish();

                                                }
                                            });
                                        }
                                    });

                                }
                            });

                        }
                    });

                }
            } catch (Exception e) {
                Log.d(TAG, "doInBackground: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute: ");
        }
    }

    /**
     * For request code 2, which requestReadWritePermission uses, a full grant per
     * PermissionUtil.verifyPermissions shows a snackbar and calls showFullImage; otherwise a
     * not-granted snackbar is shown. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(mImageView, R.string.permission_read_write_rationale, Snackbar.LENGTH_SHORT).show();
                showFullImage();
            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(mImageView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Runs on a new thread because it downloads. It writes the image to images/ANK-<heading>.png
     * under the external folder, then opens it in an image viewer.
     */
    void showFullImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Creating images/sent also creates its parent images/ directory, which the
                    // file below is written into.
                    String fileSave = Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/" + "sent";
                    File fileSent = new File(fileSave);
                    if (!fileSent.exists()) {
                        fileSent.mkdirs();
                    }

                    String imagesDir = Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/";
                    // heading comes from the extras; a null heading gives the file name
                    // ANK-null.png.
                    String filePathName = imagesDir + "ANK-" + heading + ".png";
                    File file = new File(filePathName);
                    // The canonical path must stay inside images/. A heading such as "a/../../b"
                    // resolves above that directory and throws, while a plain heading like "Road"
                    // passes.
                    String imagesDirPath = new File(imagesDir).getCanonicalPath() + File.separator;
                    if (!file.getCanonicalPath().startsWith(imagesDirPath)) {
                        throw new IOException("Invalid image file name: " + heading);
                    }
                    outputStream = new FileOutputStream(file);

                    // Common.getByteArrayFromURL downloads the stored image. Any failure is
                    // logged, and the viewer is not opened.
                    byte[] byteData = Common.getByteArrayFromURL(actualUrl);
                    outputStream.write(byteData);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri photoURI = FileProvider.getUriForFile(PostSuggestionForm.this, getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(photoURI, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                    }
                    startActivity(intent);

                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                } finally {
                    // Closes the shared field stream whether or not the download succeeded.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "onClick: " + e);
                    }
                }

            }
        }).start();
    }
    /**
     * True when either the GPS or the network provider is enabled. It says nothing about whether
     * location permission has been granted.
     */
    private boolean isLocationServiceEnabled(){
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)  ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}

    /**
     * Text-only path: the same two database writes and topic notification as the image tasks,
     * without any storage upload.
     */
    public class UploadComplaintToFcm extends AsyncTask<Void, Void, Void> {

        ChatModel mChatModel;

        public UploadComplaintToFcm(ChatModel chatModel) {
            this.mChatModel = chatModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(PostSuggestionForm.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            } catch (Exception ex) {
                Log.d(TAG, "onPreExecute:Exception " + ex);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground only starts the write; the callbacks run later on the main thread.
            mFirebaseDatabaseReference.getRef().child("client_suggestions").child(db.getMyPhNUmber()).push().setValue(mChatModel, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference firebase) {
                    // Before the admin write, the complaint's mandal is set to the push key. The
                    // admin copy therefore carries the key, while the client copy was written
                    // without it.
                    mChatModel.getComplaintModel().setMandal(firebase.getKey());
                    mFirebaseDatabaseReference.getRef().child("admin_suggestions").child(firebase.getKey()).setValue(mChatModel, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference firebase) {

                            String userId = mChatModel.getUserModel().getEmail().split("@")[0];
                            FcmNotificationBuilder.initialize()
                                    .title(notificationTitle)
                                    .username(db.getMyPhNUmber())
                                    .message(headingEdit.getText().toString())
                                    .receiverFirebaseToken("/topics/" + topicName)
                                    .chatType(notificationChatType)
                                    .send();

                            // Dismisses the shared dialog and then closes the form once both
                            // writes have completed.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();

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
}
