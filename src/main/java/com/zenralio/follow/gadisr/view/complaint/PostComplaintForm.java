package com.zenralio.follow.gadisr.view.complaint;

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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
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

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.admin.GetAdminContactsVersion;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.NetworkConnectionUtil;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.common.UniqueID;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ClientModel;
import com.zenralio.follow.gadisr.model.ComplaintModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.MapModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.Util;
import com.appodeal.ads.BannerView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
import java.util.List;

/**
 * As a DataBaseChangeListener the activity is attached to the DataBaseController in onCreate,
 * though each of those callbacks here only logs; as a LocationListener it receives provider fixes,
 * and each fix replaces mapModel.
 */
public class PostComplaintForm extends AppCompatActivity implements DataBaseChangeListener, LocationListener {

    /**
     * Log tag for every Log.d call in this class and its inner tasks, equal to the simple class
     * name.
     */
    private String TAG = PostComplaintForm.class.getSimpleName();
    /**
     * Hold the stored complaint's values in read-only mode; onCreate copies them into the matching
     * EditTexts.
     */
    private String cname, village, mandal, heading, details;

    ImageView pc_image;
    Button pc_send, attachimage;
    /**
     * Five required inputs, each checked on every keystroke by its own TextWatcher and checked
     * again when the send button is pressed.
     */
    EditText pc_name = null, pc_village = null, pc_mandal = null, pc_heading = null, pc_details = null;
    TextView pc_nametxt, pc_villagetxt, pc_mandaltxt, pc_heddingtxt, pc_details_txt;
    /**
     * Snapshot taken on send; name, village and mandal are trimmed before the isEmpty check while
     * heading and details are not, so the send check only rejects those two when they contain no
     * characters at all.
     */
    String pcname = null, pcvillage = null, pcmandal = null, pcheading = null, pcdetails = null;

    /**
     * Shared between tasks: SendImageDBAndServer creates and shows it, SendingMessageAsyncTask
     * reuses it when non-null, then dismisses it and sets it back to null.
     */
    public ProgressDialog mProgressDialog;
    ByteArrayOutputStream byteStream = null;
    /**
     * Starts as an 8192-byte buffer and is replaced with the encoded preview bytes on each image
     * result; in the gallery branch its non-null check decides whether the preview is shown.
     */
    public byte[] testByte = new byte[8192];
    Uri selectedImageUri = null;

    /**
     * Bitmap from the camera result's "data" extra; when it is non-null together with
     * selectedImagePath, the send handler takes the camera branch of sendImageToFireBase1.
     */
    Bitmap cameraBitmap;
    /**
     * A non-null value means an image goes with the complaint: the camera branch sets it to the
     * PNG it just wrote, the gallery branch to the path resolved from the picked URI.
     */
    public String selectedImagePath = null;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Assigned from the DataBaseController singleton at the start of onCreate; every later step
     * relies on it being set.
     */
    DataBaseController db = null;

    //for display admin contact number
    String receiverName = null, sendTo = null, receiver = null;
    /**
     * Receiver profile fields, first filled from the local user table by recUserModel and then
     * overwritten by each getUserInfoFromFirebase callback, so whichever lookup answers last
     * decides what goes into the outgoing ClientModel.
     */
    String receiverUid = null, receiverFirebaseToken = null, receiverProfile = null, tableName = null;
    /**
     * These four initialisers run when the activity object is constructed, before onCreate, so a
     * Firebase user with a photo URL must already be signed in at that point;
     * verifyUserLogedInOrNot only checks the email later.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
    ChatModel chatModel;
    /**
     * Written by SendImageDBAndServer.doInBackground; blurByte and actualBytes are then read in
     * its onPostExecute and passed on to SendingImageAsyncTask1.
     */
    Bitmap finalBitmap = null, blurBitmap = null;
    byte[] actualBytes = null, blurByte = null;
    /**
     * Set to the saved image file in SendImageDBAndServer; its length becomes the readable
     * fileSize.
     */
    File file = null;
    /**
     * Whether the image file is on disk: true in the camera branch because onActivityResult
     * already wrote it, otherwise the return of saveImageInFolder; it gates the blur, digest, size
     * and byte steps.
     */
    boolean result = false;
    public int mState = 0;
    /**
     * The "uId" extra; when non-null the screen becomes a read-only view of that stored complaint,
     * and both the send button and the attach menu item are hidden.
     */
    String uId;
    /**
     * Latest position as latitude and longitude strings; outgoing chats get it attached only when
     * its latitude is non-null.
     */
    MapModel mapModel;
    ComplaintModel complaintModel;
    MenuItem attachImg;
    public UserModel userModel;
    /**
     * Root node in the realtime database under which one child per admin room is written; onCreate
     * sets it to "admin_chatroom".
     */
    String chatReference;

    /**
     * Image metadata shared across the two image tasks: readable size, digest of the blurred
     * bytes, and the on-disk path.
     */
    String fileSize, fileSha1, finalImagePath;
    String blurUrl;
    AdView adViewOnline, adView2Offline;
    InterstitialAd m_Interstitial;
    Location location;
    LocationManager locationManager;
    /**
     * Camera-or-gallery chooser built once by captureImageInitialization and shown from the attach
     * menu item or after permissions are granted.
     */
    private AlertDialog dialog;
    BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering as listener needs the controller; the null check only guards attach, and
        // later calls such as getMyPhNUmber use db directly.
        db = DataBaseController.getInstance(this);

        if (db != null) {
            db.attach(this);
        }

        // The plain thread only launches the task; AsyncTask then runs onPreExecute on that
        // launching thread and the background work on the shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GetAdminContactsVersion(PostComplaintForm.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }).start();

        Intent intent = getIntent();
        uId = intent.getStringExtra("uId");
        // sendTo is this device's own phone number from the local database; it later names the
        // local table "c" + sendTo and is used as the room key.
        sendTo = db.getMyPhNUmber();

        chatReference = "admin_chatroom";
        // The comparison is against the value just assigned, so the admin contact loop always
        // runs.
        if (chatReference.equals("admin_chatroom")) {
            // For each admin contact in the local table, and only while AlipApplication reports a
            // connection, the contact's profile is fetched; each answer overwrites the receiver
            // fields.
            List<Contact> contacts = db.getAllAdminContacts();
            Contact contact;
            for (int m = 0; m < contacts.size(); m++) {
                contact = contacts.get(m);
                Log.d(TAG, "onCreate: AdminContact Number::" + contact.getPhoneNumber());
                if (AlipApplication.isConnected()) {
                    getUserInfoFromFirebase(contact.getPhoneNumber());
                }
            }
        }

        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // The network provider is tried first; GPS is only used when the network path left
            // location null, for example when the network provider is off or had no last known
            // fix.
            if (isGPSEnabled || isNetworkEnabled) {
                if (isNetworkEnabled) {

                    // Without either location permission this return leaves onCreate before
                    // setContentView, so none of the form below is built on that path.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Asks for updates at most every 20000 ms with a minimum distance of 0 m, so
                    // every provider fix in that interval reaches onLocationChanged.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 0, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        // The last known fix is fed straight to onLocationChanged so mapModel can
                        // be set before the first live update arrives.
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        onLocationChanged(location);
                    }
                }
                if (isGPSEnabled && location == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 20000, 0, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        onLocationChanged(location);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_post_complaint);
        setTitle("Post Complaint ");
        // Builds the chooser dialog now so the attach menu item and the permission result handler
        // can show it later.
        captureImageInitialization();

        pc_name = (EditText) findViewById(R.id.ID_pc_nameedit);
        pc_village = (EditText) findViewById(R.id.ID_pc_villageedit);
        pc_mandal = (EditText) findViewById(R.id.ID_pc_mandeledit);
        pc_heading = (EditText) findViewById(R.id.ID_pc_headingedit);
        pc_details = (EditText) findViewById(R.id.ID_pc_detailsedit);
        pc_image = (ImageView) findViewById(R.id.ID_pc_imageview);
        pc_send = (Button) findViewById(R.id.id_pc_send);
        // The preview stays hidden until an image is picked or the stored complaint carries a file
        // model.
        pc_image.setVisibility(View.GONE);

        pc_nametxt = (TextView) findViewById(R.id.ID_pc_name);
        // Html.fromHtml renders the asterisk in red to mark each of the five fields as required.
        pc_nametxt.setText(Html.fromHtml("Name: <font color='red'>*</font>"));

        pc_villagetxt = (TextView) findViewById(R.id.ID_pc_village);
        pc_villagetxt.setText(Html.fromHtml(" Village: <font color='red'>*</font>"));

        pc_mandaltxt = (TextView) findViewById(R.id.ID_pc_mandel);
        pc_mandaltxt.setText(Html.fromHtml(" Mandal: <font color='red'>*</font>"));

        pc_heddingtxt = (TextView) findViewById(R.id.ID_pc_heading);
        pc_heddingtxt.setText(Html.fromHtml(" Heading: <font color='red'>*</font>"));

        pc_details_txt = (TextView) findViewById(R.id.ID_pc_details);
        pc_details_txt.setText(Html.fromHtml(" Details: <font color='red'>*</font>"));


        Config.showAd(this, 3);

        Log.d("APPOADLEO", "showAd: 10");

        // Each of the five watchers uses the trimmed length, so a field holding only spaces shows
        // its error and any visible character clears it.
        pc_name.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().length() > 0) {
                    pc_name.setError(null);
                } else {
                    pc_name.setError("Name cannot be blank");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        pc_village.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().length() > 0) {
                    pc_village.setError(null);
                } else {
                    pc_village.setError("Village cannot be blank");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        pc_mandal.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().length() > 0) {
                    pc_mandal.setError(null);
                } else {
                    pc_mandal.setError("Mandal cannot be blank");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        pc_heading.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().length() > 0) {
                    pc_heading.setError(null);
                } else {
                    pc_heading.setError("Heading cannot be blank");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        pc_details.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().length() > 0) {
                    pc_details.setError(null);
                } else {
                    pc_details.setError("Details cannot be blank");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // verifyUserLogedInOrNot calls finish when there is no email, but finish does not return
        // from onCreate, so recUserModel and the rest still run on that path.
        verifyUserLogedInOrNot();
        recUserModel();
        // Read-only mode: inputs are disabled and the send button hidden, so this screen cannot
        // post when opened for an existing complaint.
        if (uId != null) {
            pc_send.setVisibility(View.GONE);
            pc_name.setEnabled(false);
            pc_village.setEnabled(false);
            pc_mandal.setEnabled(false);
            pc_heading.setEnabled(false);
            pc_details.setEnabled(false);
            pc_image.setEnabled(false);

            // Reads the complaint with id uId from the table "c" + own phone number, the same
            // table sendMessageClientToAdmin writes to.
            chatModel = db.readComplaintForm("c" + db.getMyPhNUmber(), uId);
            Log.d(TAG, "onCreate: " + chatModel.getComplaintModel().getName());
            cname = chatModel.getComplaintModel().getName();
            village = chatModel.getComplaintModel().getVillage();
            mandal = chatModel.getComplaintModel().getMandal();
            heading = chatModel.getComplaintModel().getHeading();
            details = chatModel.getComplaintModel().getDetails();

            // Only complaints saved with a file model show an image, and Glide loads the stored
            // blurred preview rather than the full image.
            if (chatModel.getFileModel() != null) {
                pc_image.setVisibility(View.VISIBLE);
                Log.d(TAG, "onCreate: imagePath::1" + chatModel.getFileModel().getBlurImage());
                Log.d(TAG, "onCreate: imagePath::2" );
                Glide.with(getApplicationContext())
                        .load(chatModel.getFileModel().getBlurImage())
                        .fitCenter()
                        .into(pc_image);
            } else {
                pc_image.setVisibility(View.GONE);
            }

            pc_name.setText(cname);
            pc_village.setText(village);
            pc_mandal.setText(mandal);
            pc_heading.setText(heading);
            pc_details.setText(details);
        }
        pc_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        pc_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first empty field in form order (name, village, mandal,
                // heading, details), sets that field's error and sends nothing.
                if (checkNetworkConnection()) {
                    pcname = pc_name.getText().toString().trim();
                    pcvillage = pc_village.getText().toString().trim();
                    pcmandal = pc_mandal.getText().toString().trim();
                    pcheading = pc_heading.getText().toString();
                    pcdetails = pc_details.getText().toString();

                    if (pcname.isEmpty()) {
                        pc_name.setError("Name cannot be blank");
                    } else if (pcvillage.isEmpty()) {
                        pc_village.setError("Village cannot be blank");
                    } else if (pcmandal.isEmpty()) {
                        pc_mandal.setError("Mandal cannot be blank");
                    } else if (pcheading.isEmpty()) {
                        pc_heading.setError("Heading cannot be blank");
                    } else if (pcdetails.isEmpty()) {
                        pc_details.setError("Details cannot be blank");
                    } else {
                        // A fresh ComplaintModel per send attempt; the image branches fill it
                        // inside sendImageToFireBase1, the text branch right here.
                        complaintModel = new ComplaintModel();
                        // Branch choice: camera result with saved path takes the first branch, a
                        // gallery path alone the second, and no path at all sends text only; a
                        // camera bitmap without a path therefore falls through to text only.
                        if (selectedImagePath != null && cameraBitmap != null) {
                            sendImageToFireBase1(selectedImagePath, cameraBitmap);
                        } else if (selectedImagePath != null) {
                            sendImageToFireBase1(selectedImagePath, null);
                        } else {
                            if (pc_name.getText().toString().trim().length() > 0) {
                                // The timestamp is the current time in epoch milliseconds as a
                                // string; sendMessageToAdminFirebaseUser1 later uses it as the
                                // child key under each admin room.
                                ChatModel chatModel = new ChatModel(userModel, "Complaint", "" + Calendar.getInstance().getTime().getTime());
                                // The model takes the untrimmed field text, so surrounding spaces
                                // typed by the user are kept in the sent complaint.
                                complaintModel.setName(pc_name.getText().toString());
                                complaintModel.setVillage(pc_village.getText().toString());
                                complaintModel.setMandal(pc_mandal.getText().toString());
                                complaintModel.setHeading(pc_heading.getText().toString());
                                complaintModel.setDetails(pc_details.getText().toString());
                                chatModel.setComplaintModel(complaintModel);
                                sendMessage(chatModel);
                            } else {
                                return;
                            }
                        }
                    }
                } else {
                    // Offline path shows both the shared no-internet dialog and a long toast;
                    // nothing is queued for later.
                    NetworkConnectionUtil.showNoInternetAvailableErrorDialog(PostComplaintForm.this);
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Builds userModel from the signed-in user's fields; it is the sender for every ChatModel this
     * screen creates, text or image.
     */
    private void verifyUserLogedInOrNot() {
        if (senderEmail == null) {
            finish();
        } else {
            userModel = new UserModel(senderDisplayName, senderEmail, senderPhotoUrl, senderUid);
        }
    }

    //sending text message
    private void sendMessage(ChatModel model) {
        // Each text complaint gets a new id from UniqueID.demo, the current chat date and status
        // "0" before storage; when sendTo is null nothing further happens and the message is not
        // stored.
        String messageId = UniqueID.demo();
        model.setChatDate(Config.getDate());
        model.setStatus("0");
        model.setId(messageId);
        if (sendTo != null) {
            Log.d(TAG, "sendMessage: client to admin1: " + "tableName::model" + tableName + "::" + model);
            sendMessageClientToAdmin(model, messageId);
            Log.d(TAG, "sendMessage: client to admin2: ");
        }
    }

    public void sendMessageClientToAdmin(ChatModel model, String messageId) {
        // The local table name is "c" plus this device's number; a number 5550100 gives
        // "c5550100", the same table read in read-only mode.
        tableName = "c" + sendTo;

        // Location is attached only when a fix has produced a latitude; otherwise the chat is
        // stored and sent without one.
        if (mapModel != null && mapModel.getLatitude() != null) {
            Log.d(TAG, "sendMessage: mapModel::getLatitude::" + mapModel.getLatitude() + ", " + receiver);
            model.setMapModel(mapModel);
        }

        // The table is ensured to exist before the insert so the first complaint from a fresh
        // install has somewhere to go.
        db.checkWhetherTablePresentOrNot(tableName);
        db.addMessageIntoChatTable(model, tableName, true);
        //set ClientModel in Model
        ClientModel clientModel = new ClientModel();
        clientModel.setName(receiverName);
        clientModel.setEmail(receiver);
        clientModel.setUid(receiverUid);
        clientModel.setPhoto_profile(receiverProfile);
        model.setClientModel(clientModel);
        Log.d(TAG, "sendMessage: ClientModel::" + model + ", " + receiver);
        // The network send runs on the thread pool; when it completes, SendingMessageAsyncTask
        // dismisses the dialog and finishes this activity.
        new SendingMessageAsyncTask(model).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // A QuickChat entry keyed by the same message id and named after the complaint heading;
        // the database update is posted to the main looper.
        final QuickChat quickChat = new QuickChat();
        quickChat.setUnique_userID(messageId);
        quickChat.setNumber(db.getMyPhNUmber());
        quickChat.setIs_schedule(false);
        Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
        quickChat.setTime1(Config.timeForQuickChat1());
        quickChat.setName(model.getComplaintModel().getHeading());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.updateComplaintQuickChat(quickChat);
            }
        });
    }

    /**
     * When none of the three permissions needs a rationale, they are requested at once; otherwise
     * an indefinite Snackbar explains first and its OK action requests them. Both paths use
     * request code 2, which onRequestPermissionsResult matches.
     */
    private void requestReadWritePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Read Write permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, Utils.PERMISSIONS_READWRITE,
                    2);
        } else {
            Snackbar.make(pc_name, R.string.permission_read_write_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(PostComplaintForm.this, Utils.PERMISSIONS_READWRITE,
                            2);
                }
            }).show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 2 is the storage and camera request made above; any other code goes to the
        // superclass.
        if (requestCode == 2) {
            // PermissionUtil.verifyPermissions decides from grantResults; on success the chooser
            // opens straight away so the user need not tap the menu item again.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(pc_name, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();
                dialog.show();
            } else {
                Snackbar.make(pc_name, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The two adapter positions map to request codes used in onActivityResult: position 0 starts
     * the camera with code 100, position 1 the gallery picker with code 200.
     */
    private void captureImageInitialization() {
        final String[] items = new String[]{"Take from camera", "Select from gallery"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = null;
                    // Both SDK branches build the same capture intent; only the older one catches
                    // ActivityNotFoundException when no camera app can handle it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 100);
                    } else {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "doInBackground: " + e);
                        }
                    }

                } else if (item == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_PICK);
                        Intent chooser = Intent.createChooser(i, "Select Image");
                        startActivityForResult(chooser, 200);
                    } else {
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(i, "Complete action using"), 200);
                    }
                }
            }
        });
        // Created once here and kept in the dialog field so both the menu listener and the
        // permission callback show the same instance.
        dialog = builder.create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.post_complaint_menu, menu);
        // In read-only mode the attach item is hidden so no image can be added to a stored
        // complaint.
        attachImg = menu.findItem(R.id.ID_attach_image);
        /**
         * hide menu based on conditions
         */
        if (uId != null) {
            attachImg.setVisible(false);
        } else {
            attachImg.setVisible(true);
        }

        attachImg.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chooser opens only when read storage, write storage and camera are all
                // granted; any missing one routes to requestReadWritePermission.
                if (ActivityCompat.checkSelfPermission(PostComplaintForm.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PostComplaintForm.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PostComplaintForm.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dialog.show();
                } else {
                    requestReadWritePermission();
                }
                // Returning false leaves the click unconsumed, so the normal options item handling
                // still runs after this listener.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, leaving any earlier selection and preview as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {  //for capture image
                // Without an output URI on the capture intent, the camera returns a small bitmap
                // in the "data" extra, which is what is kept and saved here.
                cameraBitmap = (Bitmap) data.getExtras().get("data");
                ThumbnailUtils.extractThumbnail(cameraBitmap, 320, 320);
                byteStream = new ByteArrayOutputStream();
                // The PNG bytes become testByte, the preview buffer.
                cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                testByte = byteStream.toByteArray();
                if (cameraBitmap != null) {
                    pc_image.setVisibility(View.VISIBLE);
                    pc_image.setImageBitmap(cameraBitmap);
                } else {
                    pc_image.setVisibility(View.GONE);
                }
                ByteArrayOutputStream compressedByteStream = new ByteArrayOutputStream();
                FileOutputStream fileOutputStream = null;
                if (cameraBitmap != null) {
                    cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, compressedByteStream);
                    boolean result = false;
                    // The formatted date-time has its colons replaced by dashes so it can be part
                    // of a file name such as img-<time>.png.
                    String time = DateFormat.getDateTimeInstance().format(new Date()).replace(":", "-");
                    // Creates the images/sent folder under external storage on first use;
                    // SendImageDBAndServer writes gallery images to the same folder.
                    File uploadFolder = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    if (!uploadFolder.exists()) {
                        uploadFolder.mkdirs();
                    }

                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "images/sent/" + "img-" + time + ".png");

                    // The stream is closed both in the try and in finally; result turns true only
                    // after the write and flush succeed.
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(compressedByteStream.toByteArray());
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        result = true;
                    } catch (IOException e) {
                        Log.d(TAG, "onActivityResult: " + e);
                        result = false;
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                Log.d(TAG, "onActivityResult: " + e);
                            }
                        }
                    }

                    // On a failed write selectedImagePath is left unchanged, so with no earlier
                    // pick the send handler falls back to text only even though cameraBitmap is
                    // set.
                    if (!result) {
                        return;
                    }
                    String finalImagePath = String.valueOf(file);
                    if (finalImagePath == null) {
                        return;
                    }
                    selectedImagePath = finalImagePath;
                }
            } else if (requestCode == 200) {  //for gallery image
                try {
                    // The gallery path is resolved first through the MediaStore DATA column; when
                    // that yields null, the picked content is copied to a cache file and that
                    // file's path is used.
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
                    // The picked image is compressed, then extractThumbnail scales and
                    // centre-crops it to 320 by 320 for the JPEG preview; the original path is
                    // what gets uploaded later.
                    Bitmap bmp = MediaDependencies.compressImage(selectedImagePath);
                    Bitmap resized = ThumbnailUtils.extractThumbnail(bmp, 320, 320);
                    byteStream = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                    testByte = byteStream.toByteArray();
                    if (testByte != null) {
                        pc_image.setVisibility(View.VISIBLE);
                        pc_image.setImageBitmap(resized);
                    } else {
                        pc_image.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "doInBackground: " + e);
                }
            }
        }
    }

    /**
     * Copies the stream in 8 KiB chunks into the single cache file from createTemporalFile,
     * overwriting any earlier copy; a null stream gives null, and a failed copy still returns the
     * partly written file.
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
        // A fixed name in the app's external cache directory, so each new gallery copy replaces
        // the previous one.
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }

    /**
     * Queries only the DATA column for the URI; a null cursor gives null, which makes
     * onActivityResult fall back to copying the stream.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String path = null;
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (null != cursor)
            cursor.moveToFirst();
        if (null != cursor) {
            path = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }
        return path;
    }

    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;
        // Only URIs with an authority are opened; for any other URI this returns null and no copy
        // is made.
        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri); // context needed
                File photoFile = createTemporalFileFrom(inputStream);
                if (photoFile != null) {
                    filePath = photoFile.getPath();
                }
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
     * Looks up the local user row keyed by sendTo plus "@" plus the service name; because sendTo
     * is this device's own number, these first receiver values come from the user's own entry.
     */
    public void recUserModel() {
        String sendToPhoneNumber = sendTo + "@" + Config.serviceName;
        UserModel userModel = db.getUserModelFromUserTable(sendToPhoneNumber);
        receiverName = userModel.getName();
        receiver = userModel.getEmail();
        receiverUid = userModel.getUid();
        receiverFirebaseToken = userModel.getFirebaseToken();
        receiverProfile = userModel.getPhoto_profile();

        try {
            // Also refreshes the own-number profile from Firebase; that callback overwrites the
            // receiver fields again and caches the row locally.
            String number = db.getMyPhNUmber();
            getUserInfoFromFirebase(number);
        } catch (Exception e) {
            Log.d(TAG, "onCreate: exception- 2" + e);
        }
    }

    /**
     * A single read of users/<number>/details; a snapshot with no value is ignored, otherwise the
     * receiver fields are overwritten and the profile is added to the local user table for later
     * lookups such as the push tokens.
     */
    public void getUserInfoFromFirebase(String number) {
        Log.d(TAG, "getAllUsersFromFirebase: number::" + number);
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        reference.child("users").child(number).child("details").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        //get user information from firebase
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        Log.d(TAG, "onDataChange: User Info::" + userModel.getEmail() + "::" + userModel.getFirebaseToken() +
                                "\n disPlayName::" + userModel.getName());

                        //set user information to pass from one activity to another activity using Intent and model's
                        receiverName = userModel.getName();
                        receiver = userModel.getEmail();
                        receiverUid = userModel.getUid();
                        receiverFirebaseToken = userModel.getFirebaseToken();
                        receiverProfile = userModel.getPhoto_profile();

                        //add user information into your local table
                        db.addUserIntoUserTable(userModel);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onDataChange: Exception Expected - Needto solve 2" + e);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: Error " + databaseError.getMessage());
            }
        });
    }


    /**
     * The DataBaseChangeListener callbacks from here down only log; this screen does not react to
     * database changes.
     */
    @Override
    public void onMessageAdded(String clientNumber) {
        Log.d(TAG, "onMessageAdded: ");
    }

    @Override
    public void onClearChat(String clientNumber) {
        Log.d(TAG, "onClearChat: ");
    }

    @Override
    public void onQuickChatUpdated() {
        Log.d(TAG, "onQuickChatUpdated: ");
    }

    @Override
    public void onMessageStatusUpdated(String clientNumber, String chatId, String status) {
        Log.d(TAG, "onMessageStatusUpdated: ");
    }

    @Override
    public void onFileStatusUpdated(String clientNumber, int messageStatus, String id) {
        Log.d(TAG, "onFileStatusUpdated: ");
    }

    @Override
    public void onFilePathUpdated(String clientNumber, String chatId) {
        Log.d(TAG, "onFilePathUpdated: ");
    }

    @Override
    public void onMessageDeleted(String clientNumber, String messageId) {
        Log.d(TAG, "onMessageDeleted: ");
    }

    @Override
    public void onLastSeenTimerExpired() {
        Log.d(TAG, "onLastSeenTimerExpired: ");
    }

    /**
     * Each fix replaces mapModel with the coordinates turned into strings, for example a latitude
     * of 17.5 becomes "17.5".
     */
    @Override
    public void onLocationChanged(Location location) {
        mapModel = new MapModel("" + location.getLatitude(), "" + location.getLongitude());
        Log.d(TAG, "onLocationChanged: " + mapModel.getLatitude() + "::" + mapModel.getLongitude());
    }

    /**
     * The remaining LocationListener callbacks only log; provider changes do not stop or restart
     * the updates.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "onStatusChanged: ");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled: ");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled: ");
    }


    /**
     * Writes the chat into the admin chat rooms and sends a push notification for each admin contact
     */
    public void sendMessageToAdminFirebaseUser1(Context context, final ChatModel chat, String receiverFirebaseToken, List<Contact> contact) {
        Log.d(TAG, "sendMessageToAdminFirebaseUser: " + chat + "sent:" + contact);
        String loginned_UserPhoneNumber;
        String loginned_UserEmail;
        String userChatTableName;
        String[] str;
        String refString;

        // The stored setting chooses between two loops; when it is "true", the contact whose
        // number equals this device's number is handled separately from the others.
        if ((db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true"))) {
            for (int i = 0; i < contact.size(); i++) {
                Contact contactsData = contact.get(i);
                // Because sendTo also holds this device's number, the matched case below writes to
                // the same room key and looks up the same receiver token as the other case; the
                // two differ only in their log lines.
                loginned_UserPhoneNumber = db.getMyPhNUmber();
                if (contactsData.getPhoneNumber().equals(loginned_UserPhoneNumber)) {
                    Log.d(TAG, "sendMsg:--getNumber--1 " + contactsData.getPhoneNumber());
                    Log.d(TAG, "sendMessageToAdminFirebaseUser1: " + sendTo);
                    final String room_type_1 = sendTo;
                    final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
                    DatabaseReference demoRef = rootRef.child(chatReference).getRef();
                    // A single read of the chatReference node; both hasChild branches write the
                    // same path chatReference/room/timestamp, and setValue creates the room when
                    // missing, so the chat is stored either way.
                    demoRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChild(room_type_1)) {
                                Log.d(TAG, "sendMessageToFirebaseUser:1 chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                                // Keyed by the chat's timestamp, so a second chat with the same
                                // timestamp in the same room would replace the first.
                                rootRef.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                            } else {
                                Log.d(TAG, "sendMessageToFirebaseUser:2 chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                                rootRef.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // The push username comes from the email: "c" is prefixed, the text is cut at
                    // "@", then split at "_" and part 1 is taken; a local part "a_b" gives "b".
                    loginned_UserEmail = senderEmail;
                    userChatTableName = "c" + loginned_UserEmail;
                    str = userChatTableName.split("@");
                    // An email whose local part has no "_" yields one part, so str1[1] throws; the
                    // exception leaves this method and is logged by SendingMessageAsyncTask,
                    // ending the loop early.
                    String[] str1 = str[0].split("_");
                    //send push notification to Receiver
                    String mUsername = str1[1];
                    String mMessage = chat.getMessage();
                    String mUid = senderUid;
                    String mPhotoUrl = senderPhotoUrl;
                    Log.d(TAG, "sendMessageToAdminFirebaseUser1: robin :1:" + db.getFirebaseTokenFromUserTable(sendTo + "@" + Config.serviceName));
                    // The sender token is looked up by email, the receiver token by number plus
                    // "@" plus the service name, matching how recUserModel keys the user table.
                    String mFirebaseToken = db.getFirebaseTokenFromUserTable(loginned_UserEmail);
                    String receiverFirebaseToken1 = db.getFirebaseTokenFromUserTable(sendTo + "@" + Config.serviceName);
                    // The "c" + email string goes to the notification as its chat type.
                    refString = userChatTableName;
                    sendPushNotificationToReceiver(
                            mUsername,
                            mMessage,
                            mUid,
                            mPhotoUrl,
                            mFirebaseToken,
                            receiverFirebaseToken1,
                            refString);
                    // Pauses one second after each contact on the background worker, so three
                    // admin contacts hold the task for at least three seconds before onPostExecute
                    // finishes the activity.
                    SystemClock.sleep(1000);
                } else {
                    Log.d(TAG, "sendMsg:--getNumber--2 " + contactsData.getPhoneNumber());
                    final String room_type_1 = contactsData.getPhoneNumber();
                    final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
                    DatabaseReference demoRef = rootRef.child(chatReference).getRef();
                    demoRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChild(room_type_1)) {
                                Log.d(TAG, "sendMessageToFirebaseUser:1 chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                                rootRef.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                            } else {
                                Log.d(TAG, "sendMessageToFirebaseUser:2 chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                                rootRef.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    loginned_UserEmail = senderEmail;
                    userChatTableName = "c" + loginned_UserEmail;
                    str = userChatTableName.split("@");
                    String[] str1 = str[0].split("_");
                    //send push notification to Receiver
                    String mUsername = str1[1];
                    String mMessage = chat.getMessage();
                    String mUid = senderUid;
                    String mPhotoUrl = senderPhotoUrl;
                    Log.d(TAG, "sendMessageToAdminFirebaseUser1: robin :2:" + db.getFirebaseTokenFromUserTable(contact.get(i).getPhoneNumber() + "@" + Config.serviceName));
                    String mFirebaseToken = db.getFirebaseTokenFromUserTable(loginned_UserEmail);
                    String receiverFirebaseToken1 = db.getFirebaseTokenFromUserTable(contact.get(i).getPhoneNumber() + "@" + Config.serviceName);
                    refString = userChatTableName;
                    sendPushNotificationToReceiver(
                            mUsername,
                            mMessage,
                            mUid,
                            mPhotoUrl,
                            mFirebaseToken,
                            receiverFirebaseToken1,
                            refString);
                    SystemClock.sleep(1000);
                }
            }
        } else {
            // When the setting is not "true", every contact, including this device's own number,
            // gets the same database write and push notification.
            for (int i = 0; i < contact.size(); i++) {
                Contact contacts = contact.get(i);
                Log.d(TAG, "sendMsg:--getNumber--3 " + contacts.getPhoneNumber());
                final String room_type_1 = contacts.getPhoneNumber();
                final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
                DatabaseReference demoRef = rootRef.child(chatReference).getRef();
                demoRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "onDataChange: Chat ::" + String.valueOf(chat));
                        if (dataSnapshot.hasChild(room_type_1)) {
                            Log.d(TAG, "sendMessageToFirebaseUser:1 chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                            rootRef.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                        } else {
                            Log.d(TAG, "sendMessageToFirebaseUser:2 chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + String.valueOf(chat));
                            rootRef.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                Log.d(TAG, "sendMessageToAdminFirebaseUser1: robin :3:" + db.getFirebaseTokenFromUserTable(contact.get(i).getPhoneNumber() + "@" + Config.serviceName));
                loginned_UserEmail = senderEmail;
                userChatTableName = "c" + loginned_UserEmail;
                str = userChatTableName.split("@");
                String[] str1 = str[0].split("_");
                //send push notification to Receiver
                String mUsername = str1[1];
                String mMessage = chat.getMessage();
                String mUid = senderUid;
                String mPhotoUrl = senderPhotoUrl;
                String mFirebaseToken = db.getFirebaseTokenFromUserTable(loginned_UserEmail);
                String receiverFirebaseToken1 = db.getFirebaseTokenFromUserTable(contact.get(i).getPhoneNumber() + "@" + Config.serviceName);
                refString = userChatTableName;
                sendPushNotificationToReceiver(
                        mUsername,
                        mMessage,
                        mUid,
                        mPhotoUrl,
                        mFirebaseToken,
                        receiverFirebaseToken1,
                        refString);
                // Same one-second pause per contact as in the other branch.
                SystemClock.sleep(1000);
            }
        }
    }

    private void sendPushNotificationToReceiver(String username,
                                                String message,
                                                String uid,
                                                String photoUrl,
                                                String loginedUserFirebaseToken,
                                                String receiverFirebaseToken,
                                                String chatType) {
        // The username serves as both the notification title and its username field; the builder
        // sends the notification with the given receiver token.
        FcmNotificationBuilder.initialize()
                .title(username)
                .message(message)
                .username(username)
                .uid(uid)
                .photoUrl(photoUrl)
                .firebaseToken(loginedUserFirebaseToken)
                .receiverFirebaseToken(receiverFirebaseToken)
                .chatType(chatType)
                .send();
    }

    /**
     * Posting to the main looper lets the EditTexts be read on the UI thread; the parameters
     * shadow the fields of the same names.
     */
    private void sendImageToFireBase1(String selectedImagePath, Bitmap cameraBitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The send handler has already checked the name, so this condition holds on
                    // that path and the model gets the untrimmed text of all five fields.
                    if (pc_name.getText().toString().trim().length() > 0) {
                        complaintModel.setName(pc_name.getText().toString());
                        complaintModel.setVillage(pc_village.getText().toString());
                        complaintModel.setMandal(pc_mandal.getText().toString());
                        complaintModel.setHeading(pc_heading.getText().toString());
                        complaintModel.setDetails(pc_details.getText().toString());

                    }
                    // execute() runs the task on AsyncTask's serial executor, unlike the other
                    // tasks here, which use the thread pool.
                    new SendImageDBAndServer(selectedImagePath, cameraBitmap, complaintModel).execute();
                } catch (Exception e) {
                    Log.d(TAG, "onActivityResult: " + e);
                }
            }
        });
    }

    /**
     * Scans every NetworkInfo and reports connected only when a network named WIFI or MOBILE is
     * connected; any other type is ignored, and any exception gives false.
     */
    public boolean checkNetworkConnection() {

        boolean isConnected = false;
        try {
            ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkinfo = connectivitymanager.getAllNetworkInfo();

            boolean isWiFiConnected = false, isMobileConnected = false;

            for (NetworkInfo info : networkinfo) {
                if (info.getTypeName().equalsIgnoreCase("WIFI"))
                    if (info.isConnected())//WIFI
                        isWiFiConnected = true;
                    else {
                        Log.d(TAG, "checkNetworkConnection: ");
                    }
                if (info.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (info.isConnected())//MOBILE DATA
                        isMobileConnected = true;
                    else {
                        Log.d(TAG, "checkNetworkConnection: ");
                    }
            }
            if (isWiFiConnected || isMobileConnected) {
                isConnected = true;
            }
        } catch (Exception e) {
            isConnected = false;
            Log.d(TAG, "checkNetworkConnection: " + e);
        }

        return isConnected;
    }

    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

    //image upload starts here
    public class SendImageDBAndServer extends AsyncTask<Void, Void, Void> {
        String mPath = null;
        String chatId = null;
        /**
         * Table name and receiver number are copied from sendTo when the task object is created,
         * not when it runs.
         */
        String mTableName = "c" + sendTo;
        String mSendTo = sendTo;
        String fileName = null;
        Bitmap passedBitmap;
        ComplaintModel mComplaintModel;

        public SendImageDBAndServer(String mPath, Bitmap passedBitmap, ComplaintModel complaintModel) {
            this.mPath = mPath;
            this.passedBitmap = passedBitmap;
            mComplaintModel = complaintModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog stays open through the upload and is dismissed only by
            // SendingMessageAsyncTask after the network send.
            mProgressDialog = new ProgressDialog(PostComplaintForm.this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                mProgressDialog.setCanceledOnTouchOutside(false);
                fileSha1 = null;
                // A 12-hour "yyyy-MM-dd_hhmmss" name, so 3:05:09 in the afternoon gives
                // "<date>_030509"; the same name appears as morning 3:05:09.
                fileName = android.text.format.DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
                String time = DateFormat.getDateTimeInstance().format(new Date()).replace(":", "-");

                /**
                 * From Camera
                 */
                if (passedBitmap != null) {
                    finalImagePath = mPath;
                    finalBitmap = passedBitmap;
                    result = true;
                }
                /**
                 * from Gallery
                 */
                else if (mPath != null) {
                    finalBitmap = MediaDependencies.compressImage(mPath);
                    if (finalBitmap == null) {
                        // Returning here skips the local rows, but onPostExecute still runs and
                        // starts SendingImageAsyncTask1 with the current field values.
                        return null;
                    }
                    File file = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME +
                            "images/sent");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    finalImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME +
                            "images/sent/" + "img-" + time + ".png";
                    Log.d(TAG, "doInBackground: 1");
                    result = MediaDependencies.saveImageInFolder(finalImagePath, finalBitmap);
                }

                file = new File(finalImagePath);
                Log.d(TAG, "doInBackground: 2");
                if (finalBitmap != null) {
                    Log.d(TAG, "finalBitmap is-->" + finalBitmap);
                    try {
                        ByteArrayOutputStream blurImageStream = null;
                        // When the file is not on disk, the blur, digest, size and byte steps are
                        // skipped, so blurByte and fileSha1 keep their earlier values and the
                        // upload step does nothing while they are null.
                        if (result) {
                            try {
                                // The masked image is JPEG-encoded and its digest becomes
                                // fileSha1, which SendingImageAsyncTask1 uses as the storage
                                // object name.
                                blurBitmap = MediaDependencies.imageMask(finalImagePath);
                                blurImageStream = new ByteArrayOutputStream();
                                blurBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blurImageStream);
                                blurByte = blurImageStream.toByteArray();
                                fileSha1 = MediaDependencies.msgDigest(blurByte);
                                Log.d(TAG, "doInBackground2: fileSha1::" + fileSha1);
                                Log.d(TAG, "onClick: ");
                                blurImageStream.close();
                                Log.d(TAG, "doInBackground: 3");
                            } catch (IOException e) {
                                Log.d(TAG, "SendImageToServer--onCreate--send--" + e);
                                Log.d(TAG, "doInBackground: 4");
                            } catch (OutOfMemoryError | Exception e) {
                                Log.d(TAG, "doInBackground:OutOfMemoryError " + e);
                            }

                            // fileSize is the human-readable form of the file length; actualBytes
                            // holds the full image, which is what gets uploaded.
                            long filesize1 = file.length();
                            fileSize = Config.readableFileSize(filesize1);
                            actualBytes = MediaDependencies.convertImageToByteArray(finalImagePath);
                            Log.d(TAG, "doInBackground: 5");
                        }
                        FileModel fileModel = new FileModel();
                        fileModel.setType("img");

                        /**
                         * Blur bytes and finalImagePath go into the FileModel
                         */
                        fileModel.setBlurImage(blurByte);
                        Log.d(TAG, "doInBackground: blurByte-- " + blurByte);
                        fileModel.setFilePath(finalImagePath);
                        Log.d(TAG, "doInBackground: finalImagePath-- " + finalImagePath);
                        // File status 4 is written to the chat row and copied into the pending
                        // row; SendingImageAsyncTask1 later deletes that pending row on success or
                        // sets status 3 when offline.
                        fileModel.setFileStatus(4);
                        fileModel.setFileSha1(fileSha1);
                        fileModel.setFileName(fileName);
                        ChatModel chatModel = new ChatModel(userModel, "Complaint", "" + Calendar.getInstance().getTime().getTime(), fileModel);
                        // A new chat id per image; the pending row and the later upload both use
                        // it to find this message.
                        chatId = UniqueID.demo();
                        chatModel.setId(chatId);
                        chatModel.setChatDate(Config.getDate());
                        chatModel.setComplaintModel(mComplaintModel);

                        // Location is attached here as well so the locally stored image complaint
                        // matches what is sent later.
                        if (mapModel != null && mapModel.getLatitude() != null) {
                            Log.d(TAG, "doInBackground: mapModel::getLatitude::" + mapModel.getLatitude() + ", " + receiver);
                            chatModel.setMapModel(mapModel);
                        }

                        PendingModel pendingModel = new PendingModel();
                        pendingModel.setTableName(mTableName);
                        pendingModel.setChatId(chatId);
                        pendingModel.setStatus(fileModel.getFileStatus());
                        Log.d(TAG, "doInBackground: 6");
                        // When mSendTo is null nothing is stored locally, yet onPostExecute still
                        // starts the upload.
                        if (mSendTo != null) {
                            Log.d(TAG, "sendImageToFireBase: " + mTableName);
                            db.checkWhetherTablePresentOrNot(mTableName);
                            db.addMessageIntoChatTable(chatModel, mTableName, true);
                            db.addMessageInToPendingTable(pendingModel);

                            final QuickChat quickChat = new QuickChat();
                            quickChat.setUnique_userID(chatId);
                            quickChat.setNumber(db.getMyPhNUmber());
                            quickChat.setIs_schedule(false);
                            Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
                            quickChat.setTime1(Config.timeForQuickChat1());
                            quickChat.setName(chatModel.getComplaintModel().getHeading());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    db.updateComplaintQuickChat(quickChat);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onActivityResult: " + e);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mState = 0;
            // onPostExecute already runs on the main thread, so the post only defers starting the
            // upload to the next turn of the loop; fileSize, fileSha1, blurByte and actualBytes
            // are read from the fields when it runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new SendingImageAsyncTask1(chatId, mTableName, fileName, fileSize, fileSha1, blurByte, actualBytes, mComplaintModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
    }

    //send image to server
    public class SendingImageAsyncTask1 extends AsyncTask<Void, Void, Void> {
        String mChatId = null;
        String mTableName = null;
        String mFileName = null;
        String mFileSize = null;
        String mfileSha1 = null;
        byte[] mBlurByte = null;
        byte[] mActualBytes = null;
        /**
         * The storage reference is resolved from Util.URL_STORAGE_REFERENCE when the task object
         * is created.
         */
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("compl_sugg/");
        ComplaintModel mComplaintModel;

        public SendingImageAsyncTask1(String mChatId, String mTableName, String mFileName, String mFileSize, String mfileSha1, byte[] mBlurByte, byte[] mActualBytes, ComplaintModel complaintModel) {
            this.mChatId = mChatId;
            this.mTableName = mTableName;
            this.mFileName = mFileName;
            this.mFileSize = mFileSize;
            this.mfileSha1 = mfileSha1;
            this.mBlurByte = mBlurByte;
            this.mActualBytes = mActualBytes;
            mComplaintModel = complaintModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Nothing happens unless blur bytes, a storage reference and a digest are all
                // present; only then is the connection checked.
                if (mBlurByte != null) {
                    Log.d(TAG, "doInBackground: 13");
                    if (storageRef != null) {
                        if (mfileSha1 != null) {
                            Log.d(TAG, "doInBackground: 14");

                            if (AlipApplication.isConnected()) {
                                if (mfileSha1 != null) {
                                    Log.d(TAG, "doInBackground: 17");
                                    Log.d(TAG, "onActivityResult:blurUrl " + blurUrl);
                                    // Objects are named by the digest of the blurred image, so two
                                    // complaints whose blurred images are identical share one
                                    // object and the later upload replaces the earlier.
                                    StorageReference imageRef = storageRef.child("image/" + mfileSha1);
                                    // putBytes returns at once and the listeners run later, so
                                    // doInBackground finishes before the upload does.
                                    final UploadTask uploadTask1 = imageRef.putBytes(mActualBytes);
                                    uploadTask1.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception exception) {
                                            // Handle unsuccessful uploads
                                            Log.d(TAG, "onFailure sendFileFirebase " + exception);

                                        }
                                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                            taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                @Override
                                                public void onSuccess(Uri uri) {
                                                    Log.d(TAG, "onSuccess: 18");
                                                    Log.d(TAG, "onSuccess sendFileFirebase" + mFileName);
                                                    db.deletePendingMessageFromTable(mTableName, mChatId);
                                                    String actualUrl = uri.toString();
                                                    Log.d(TAG, "onSuccess: actualUrl::" + actualUrl);
                                                    // The sent chat keeps the same chat id but carries
                                                    // the remote URL, status 0 and a new timestamp, so
                                                    // its room key differs from the local row's time.
                                                    FileModel fileModel = new FileModel("img", actualUrl, mFileName, mFileSize);
                                                    fileModel.setFileStatus(0);
                                                    ChatModel chatModel = new ChatModel(userModel, "Complaint", ""
                                                            + Calendar.getInstance()
                                                            .getTime()
                                                            .getTime(), fileModel);
                                                    chatModel.setId(mChatId);
                                                    chatModel.setComplaintModel(mComplaintModel);
                                                    Log.d(TAG, "onSuccess: 19");
                                                    //set ClientModel in Model
                                                    ClientModel clientModel = new ClientModel();
                                                    // Receiver fields are read at this moment, after any
                                                    // lookups that have answered since onCreate.
                                                    clientModel.setName(receiverName);
                                                    clientModel.setEmail(receiver);
                                                    clientModel.setUid(receiverUid);
                                                    clientModel.setPhoto_profile(receiverProfile);
                                                    chatModel.setClientModel(clientModel);
                                                    if (mapModel != null && mapModel.getLatitude() != null) {
                                                        Log.d(TAG, "doInBackground: mapModel::getLatitude::" + mapModel.getLatitude() + ", " + receiver);
                                                        chatModel.setMapModel(mapModel);
                                                    }
                                                    // This hands off to the same network send as text
                                                    // complaints, which also finishes the activity.
                                                    new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                // When offline, the table is found through the pending row by chat
                                // id and the message gets file status 3; there is no retry in this
                                // class.
                                Log.d(TAG, "doInBackground: else-1 ");
                                String tableNameFromPendingTable = db.getTableNameFromPendingTable(mChatId);
                                db.updateFileStatus(tableNameFromPendingTable, 3, mChatId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "doInBackground: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
        }
    }

    //sending text message
    public class SendingMessageAsyncTask extends AsyncTask<Void, Void, Void> {
        ChatModel mModel = null;
        List<Contact> contact;

        public SendingMessageAsyncTask(ChatModel model) {
            mModel = model;
            // Admin contacts are read in the constructor, on the thread that creates the task, so
            // the list is fixed before the background step starts.
            contact = db.getAllAdminContacts();
            Log.d(TAG, "SendingMessageAsyncTask: contact-- " + contact.size());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute:1 ");
            // An image send already has the dialog from SendImageDBAndServer, so a second one is
            // created only when none exists.
            if (mProgressDialog != null) {
                Log.d(TAG, "onPreExecute:2 ");

            } else {
                try {
                    mProgressDialog = new ProgressDialog(PostComplaintForm.this);
                    mProgressDialog.setMessage("Please wait...");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.show();
                } catch (Exception e) {
                    Log.d(TAG, "onPreExecute: Exception-- " + e.getMessage());
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d(TAG, "doInBackground:mModel " + mModel);
                // The receiverFirebaseToken field is passed along, but the per-contact tokens used
                // for the notifications are looked up inside the called method.
                sendMessageToAdminFirebaseUser1(PostComplaintForm.this, mModel, receiverFirebaseToken, contact);
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
            try {
                // The dialog is dismissed and cleared only when it is showing; finish below runs
                // in every case, including after a failed send.
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "onPostExecute: Exception-- " + e);
            }
            finish();
        }
    }
}
