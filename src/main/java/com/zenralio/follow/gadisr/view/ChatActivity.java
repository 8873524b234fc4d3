/*
 * Runs one chat conversation on Android. Each message is kept in a local DataBaseController table
 * and mirrored to Firebase Realtime Database, Firebase Storage and push notifications. onCreate
 * reads the intent extras, loads the newest rows into ChatMessageAdapter and attaches Firebase
 * presence listeners for the header. It also registers the activity as the database's change
 * listener, so rows written elsewhere reach the adapter through Handler posts on the main looper.
 * Text goes through sendMessage, which picks a route from the form of tableName, writes the local
 * row, then writes the Firebase room and sends a push. Images and videos are first shown in an
 * overlay with mState set to 1; SendImageDBAndServer or SendVideoToDBAndServer then saves the
 * file, chat row and pending row and hands off to SendingImageAsyncTask1 or
 * SendingVideoAsyncTask1, which upload a blurred preview and then the full file before posting the
 * message.
 */
package com.zenralio.follow.gadisr.view;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.compressor.file.FileUtils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.ChatMessageAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.common.RealPathUtils;
import com.zenralio.follow.gadisr.common.UniqueID;
import com.zenralio.follow.gadisr.contacts.CircleImageView;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ClientModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.MapModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.StatusModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.zenralio.follow.gadisr.util.RecyclerItemClickListener;
import com.zenralio.follow.gadisr.util.Util;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Chat screen for one conversation: sends text-independent media (gallery or camera image, video,
 * picked place) and drives the options menu. mState, sendTo and tableName decide which menu items
 * are shown.
 * <p>
 * Chat screen that receives Firebase click, database-change and alert-dialog callbacks.
 */
public class ChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ClickListenerChatFirebase, DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {

    private static final int MAX_HISTORY_COUNT = 20;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the four pickers apart only
     * by these values, so they must stay distinct.
     */
    private int IMAGE_GALLERY_REQUEST = 1;

    private int IMAGE_CAMERA_REQUEST = 2;

    private int PLACE_PICKER_REQUEST = 3;

    private int VIDEO_GALLERY_REQUEST = 4;

    private String TAG = ChatActivity.class.getSimpleName();
    /**
     * Storage handle shared by the upload tasks, which build their oneToOne/ reference from it,
     * and by DownloadFileFromURL, which deletes the remote copies through it after a download
     * completes.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();
    AlertDialogHelper alertDialogHelper;
    /**
     * Local message store and source of the DataBaseChangeListener callbacks; onCreate attaches
     * this activity to it, and onDestroy and onBackPressed detach it again.
     */
    DataBaseController db = null;

    /**
     * The receiver identity below is first loaded from the local user table in recUserModel and
     * later overwritten whenever the Firebase listener in getUserInfoFromFirebase reports the
     * receiver's details; ClientModel objects and push tokens for outgoing messages are built from
     * whatever these fields hold at send time.
     */
    String receiverName = null;
    String sendTo = null;
    String receiver = null;
    String receiverUid = null;
    /**
     * Push token of the receiver; it stays null until the local user row or the Firebase details
     * node supplies one, and it is passed to the pushes sent from the normal, nearby and
     * single-room admin routes.
     */
    String receiverFirebaseToken = null;
    String receiverProfile = null;
    String title = null;
    /**
     * Written by sendMessageToAdminFirebaseUser and read back inside its Firebase callback, so the
     * callback uses the value current at the moment it runs rather than at the moment of the call.
     */
    String room_type_1 = null;
    /**
     * Local table key of this conversation. Its form picks the send route in sendMessage: "c" +
     * sendTo + "_admin" goes to sendMessageClientToAdmin, a name containing "a" to
     * sendMessageNormal, one containing "b" to sendMessageNearBy, and any other to
     * sendMessageAdminToClient. For example, with sendTo 9876, "a9876" is a normal chat and
     * "b9876" a nearby chat.
     */
    String tableName = null;
    Bundle extras = null;
    Bitmap finalBitmap = null;
    public UserModel userModel;
    public ChatMessageAdapter mAdapter;
    public ProgressDialog mProgressDialog;
    LinearLayoutManager mLinearLayoutManager;
    RecyclerView rvListMessage;
    Boolean success;
    EmojiconEditText edMessage;
    EmojIconActions emojIcon;
    ImageView btSendMessage;
    String picturePath;
    String videoPath;
    ImageView btEmoji;
    StorageMetadata metadata;
    String blurUrl;
    Bitmap blurBitmap = null;
    /**
     * Scratch values shared between a DB-and-server task and the upload task it starts. The image
     * task writes them in doInBackground and reads them again in onPostExecute to build
     * SendingImageAsyncTask1; the video task does the same with fileSha1, fileSize and file.
     */
    byte[] actualBytes = null;
    byte[] blurByte = null;
    String fileSha1;
    String fileSize;
    File file = null;
    /**
     * Name of the Firebase root node for this chat, taken from the CHAT_REFERENCE extra; the send
     * code compares it with "chatroom", "near_chatroom" and "admin_chatroom" to rebuild the local
     * table key.
     */
    String chatReference;
    RelativeLayout relativeLayout;
    /**
     * Whether the image chosen for sending was saved; set to true for camera images, which are
     * already on disk, and from saveImageInFolder for gallery images, and it gates the blur and
     * byte steps in SendImageDBAndServer.
     */
    boolean result = false;
    /**
     * Rows loaded at start-up; multi_select looks selections up in this list by position, and
     * refreshAdapter points the adapter back at it.
     */
    ArrayList<ChatModel> chatHistory;
    /**
     * Id of the notification that opened this chat, from the NOTIFICATION_ID extra; onCreate
     * cancels it, and it is 0 when no extras were given.
     */
    int notificationId;
    private ActionMode mActionMode;
    /**
     * Copy action of the contextual menu, captured in onCreateActionMode so the long-click handler
     * can hide it when the first selected message holds a file or a location.
     */
    MenuItem copyItem;
    /**
     * Overlay views for the video and image previews; while either is shown, contentRoot is hidden
     * and onBackPressed removes them instead of leaving the screen.
     */
    View videoChildView;
    View childView;
    byte[] videoBlurByte = null;
    // 1 while a picked image is being previewed, which hides the options menu
    public int mState = 0;
    Bitmap thumbNailVideo;
    /**
     * These initializers run when the activity object is built, before onCreate, so a signed-in
     * Firebase user with a photo URL must exist at that point; with no user, or no photo URL, the
     * getter or toString call throws and the activity cannot be created.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
    View contentRoot;

    String nearByName;
    VideoView videoView;
    byte[] nearMeProfileBytes;
    String userStatus;
    String profileImageUrl;
    /**
     * Firebase references for the header's presence text, all under users/<number>/, registered in
     * lastSeent.
     */
    DatabaseReference recLastOnlineRef = null, myLastOnlineRef = null, recLastOnlineRef2 = null, recConnectionRef = null;
    /**
     * Last value of the receiver's connections node; it is parsed from text, so anything other
     * than "true" counts as offline.
     */
    Boolean recConnectionValue = false;
    long myLastOnlineValue = 0;
    long recLastOnlineValue = 0;
    /**
     * Own lastOnline minus the receiver's lastOnline in milliseconds; a value under 60000 together
     * with a true connection flag shows "online".
     */
    double diff = 0;
    CharSequence lastSeenString = null;
    TextView mStatusText = null;
    boolean isMultiSelect = false;
    /**
     * Messages selected in the contextual action mode. The adapter receives this list at
     * construction, and because a long press or the end of the action mode replaces it with a new
     * list, refreshAdapter hands the current one to the adapter again.
     */
    List<ChatModel> multiselect_list = new ArrayList<>();
    /**
     * Whether the "load previous" label should be visible; set in onScrolled and applied whenever
     * the scroll state changes.
     */
    Boolean firstPosition = false;
    File tempFile;
    /**
     * Row limit passed to readAllMessagesFromTable; it is 20 after the first load and grows by 20
     * on each press of the load-previous label, e.g. 20, then 40, then 60.
     */
    int load_msg = 0;
    String receivedFilepath;
    TextView loadPreviousMsg;
    String finalImagePath;
    /**
     * Set after the first page is in the adapter; onScrolled does nothing until then.
     */
    Boolean messagesLoaded = false;
    /**
     * Handles kept so the progress dialog's cancel listener can cancel the running task.
     */
    AsyncTask sendImageDBAndServer;
    AsyncTask sendVideoToDBAndServer;
    /**
     * Optional texts from the intent: LINK prefills the message box, and SHARE_IMAGE_PATH is a Uri
     * string that onCreate opens in the image preview.
     */
    String link = null;
    String sharedImagePath = null;
    String messageText = null;

    /**
     * Contextual action mode for selected messages, started by a long press on a row. Ending it in
     * any way runs onDestroyActionMode, which clears the selection.
     */
    private ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The copy item is kept so that onItemLongClick can set its visibility right after the
            // mode starts.
            mode.getMenuInflater().inflate(R.menu.menu_main, menu);
            copyItem = menu.findItem(R.id.action_copy);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Before Honeycomb the compat helper is needed to set the show-as-action flags; from
            // Honeycomb on, the three actions are pinned to the bar.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_delete), MenuItem.SHOW_AS_ACTION_NEVER);
                MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_copy), MenuItem.SHOW_AS_ACTION_NEVER);
                MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_forward), MenuItem.SHOW_AS_ACTION_NEVER);
            } else {
                menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.action_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.action_forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_copy: {
                    // Collects the text of the selected plain messages in selection order.
                    ArrayList<String> list = new ArrayList<>();
                    try {
                        if (!multiselect_list.isEmpty()) {
                            Log.d(TAG, "onPositiveClick2: " + multiselect_list.size());
                            String s = null;
                            // only plain text messages are copied; file and map messages are skipped
                            for (int i = 0; i < multiselect_list.size(); i++) {
                                ChatModel model = multiselect_list.get(i);
                                if (model.getFileModel() != null) {
                                    list.remove(model.getMessage());
                                } else if (model.getMapModel() != null) {
                                    list.remove(model.getMessage());
                                } else {
                                    s = model.getMessage();
                                    list.add(model.getMessage());
                                    Log.d(TAG, "Message - " + s);
                                }
                            }
                            // The list's toString wraps the items in brackets and joins them with
                            // ", "; removing the brackets leaves, for example, "hi, ok" for the
                            // messages "hi" and "ok". Brackets inside a message are removed as
                            // well.
                            String s1 = list.toString().replaceAll("\\[", "").replaceAll("\\]", "");
                            // Inside this action the mode is normally active, so the content
                            // clipboard receives the joined text; the other branch uses the older
                            // text clipboard and writes only the last copied message, s.
                            if (mActionMode != null) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setPrimaryClip(ClipData.newPlainText("simple text", s1));
                            } else {
                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(s);
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onActionItemClicked: " + e);
                    }
                    // Finishing the mode triggers onDestroyActionMode, which empties the selection
                    // after the copy.
                    mActionMode.finish();
                    break;
                }
                case R.id.action_delete:
                    try {
                        // Only asks for confirmation; which = 2 makes onPositiveClick delete the
                        // selected rows, and the action mode stays open until then.
                        alertDialogHelper.showAlertDialog("", "Are you sure delete message ?", "DELETE", "CANCEL", 2, false);
                    } catch (Exception e) {
                        Log.d(TAG, "onActionItemClicked: " + e);
                    }
                    break;
                case R.id.action_forward: {
                    // Opens the forward screen without extras and then closes the action mode,
                    // which clears the selection.
                    Intent intent = new Intent(ChatActivity.this, MessageForwardActivity.class);
                    startActivity(intent);
                    Toast.makeText(ChatActivity.this, "You selected Forward menu.", Toast.LENGTH_SHORT).show();
                    mode.finish();
                    break;
                }
                case R.id.action_share:
                    Toast.makeText(ChatActivity.this, "You selected Share menu.", Toast.LENGTH_SHORT).show();
                    mode.finish();
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaves multi-select whenever the mode ends, whether by an action, by Back or by the
            // close button.
            setNullToActionMode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attaching before the history loads lets rows written from now on reach onMessageAdded
        // and the other listener methods.
        db = DataBaseController.getInstance(this);
        if (db != null) {
            db.attach(this);
        }
        // Must run first: it sets sendTo, tableName and link, which bindViews,
        // verifyUserLogedInOrNot and the menu code read. bindViews in turn must come before
        // verifyUserLogedInOrNot, which uses rvListMessage and mLinearLayoutManager created there.
        getBundleDataAndDataBaseData(savedInstanceState);
        alertDialogHelper = new AlertDialogHelper(this);
        setContentView(R.layout.activity_chat);
        bindViews();
        verifyUserLogedInOrNot();

        // actionBarRef creates mStatusText, which the Firebase listeners added in lastSeent write
        // into, so it has to run before them.
        actionBarRef();
        lastSeent();

        // Removes the notification that led here; with no NOTIFICATION_ID extra the id is 0.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        // Also resets the notification state the database keeps for this table.
        db.clearNotification(tableName);

        // A shared image first goes through the real-path lookup; if that gives no path, the
        // content is copied into the cache file, and only a usable path opens the preview.
        if (sharedImagePath != null) {
            picturePath = getPath(Uri.parse(sharedImagePath));
            if (picturePath == null)
                picturePath = getImagePathFromInputStreamUri(Uri.parse(sharedImagePath));
            if (picturePath != null) {
                customImageView(picturePath, null);
            }
        }
    }

    /**
     * Fills the conversation fields from the intent extras on a fresh start or from
     * savedInstanceState after a recreation, sets the screen title and then loads the receiver
     * through recUserModel. In the recreation branch LINK and SHARE_IMAGE_PATH are not read, so
     * they stay null.
     */
    public void getBundleDataAndDataBaseData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            // With no extras every field is null and notificationId is 0; later steps such as
            // recUserModel and onPrepareOptionsMenu then work with a null sendTo and tableName.
            if (extras == null) {
                tableName = null;
                chatReference = null;
                title = null;
                nearByName = null;
                userStatus = null;
                profileImageUrl = null;
                sendTo = null;
                notificationId = 0;
                link = null;
                sharedImagePath = null;
            } else {
                sendTo = extras.getString("NUMBER");
                tableName = extras.getString("TABLE_NAME");
                chatReference = extras.getString("CHAT_REFERENCE");
                title = extras.getString("ACTIVITY_TITLE");
                nearByName = extras.getString("NEARBY_NAME");
                userStatus = extras.getString("PRO_MAIN_STATUS");
                profileImageUrl = extras.getString("NEAR_ME_PROFILE");
                notificationId = extras.getInt("NOTIFICATION_ID");
                link = getIntent().getStringExtra("LINK");
                sharedImagePath = getIntent().getStringExtra("SHARE_IMAGE_PATH");
                Log.d(TAG, "getBundleDataAndDataBaseData: sharedImagePath- " + sharedImagePath);
                // Static field in Config, so other classes can see which contact this chat is open
                // for.
                Config.alteredReceiverContact = sendTo;
                // CHAT_REFERENCE must be present whenever extras exist, because equals is called
                // on it. For admin rooms the details of each admin contact are fetched while
                // online, which also stores them in the local user table for the token lookups in
                // sendMessageToAdminFirebaseUser1.
                if (chatReference.equals("admin_chatroom")) {
                    List<Contact> adminNumbersList = db.getAllAdminContacts();
                    for (Contact contact : adminNumbersList) {
                        Log.d(TAG, "onCreate: AdminContact Number::" + contact.getPhoneNumber());
                        if (AlipApplication.isConnected()) {
                            getUserInfoFromFirebase(contact.getPhoneNumber());
                        }
                    }
                }
                Log.d(TAG, "tableName is--->" + tableName + "\n" + chatReference + "\n" + title + "\n" + nearByName + "\n" + profileImageUrl);
            }
        } else {
            // Values are read back as Serializable and cast to String, except NEAR_ME_PROFILE,
            // which is read with getString.
            sendTo = (String) savedInstanceState.getSerializable("NUMBER");
            tableName = (String) savedInstanceState.getSerializable("TABLE_NAME");
            chatReference = (String) savedInstanceState.getSerializable("CHAT_REFERENCE");
            title = (String) savedInstanceState.getSerializable("ACTIVITY_TITLE");
            nearByName = (String) savedInstanceState.getSerializable("NEARBY_NAME");
            userStatus = (String) savedInstanceState.getSerializable("PRO_MAIN_STATUS");
            profileImageUrl = savedInstanceState.getString("NEAR_ME_PROFILE");
            notificationId = savedInstanceState.getInt("NOTIFICATION_ID");
            Config.alteredReceiverContact = sendTo;
        }

        Log.d(TAG, "onCreate: sendTo::" + sendTo + "tableName::" + tableName + "CHAT_REFERENCE::" + chatReference + "\n senderEmail::" + senderEmail + "\n senderPhotoUrl::" + senderPhotoUrl + "\n senderUid::" + senderUid);
        setTitle(title);

        // Runs last because it uses sendTo and tableName set above.
        recUserModel();
    }


    /**
     * Loads the receiver's cached details from the local user table, keyed by sendTo + "@" +
     * Config.serviceName, then starts the Firebase lookup that refreshes them. If the table has
     * unread rows, it sends one all-read status for the last row and marks every row read locally.
     * It runs at start-up and again before each text send.
     */
    public void recUserModel() {
        // This local shadows the sender's userModel field, and the row must exist, because its
        // getters are called without a null check.
        UserModel userModel = db.getUserModelFromUserTable(sendTo + "@" + Config.serviceName);
        receiverName = userModel.getName();
        receiver = userModel.getEmail();
        receiverUid = userModel.getUid();
        receiverFirebaseToken = userModel.getFirebaseToken();
        receiverProfile = userModel.getPhoto_profile();
        Log.d(TAG, "recUserModel: receiverFirebaseToken-- " + receiverFirebaseToken);
        try {
            // Adds a persistent listener; its results overwrite the fields set just above when the
            // Firebase details arrive.
            getUserInfoFromFirebase(sendTo);
        } catch (Exception exc) {
            Log.d(TAG, "onCreate: exception- 2" + exc);
        }
        Log.d(TAG, "onCreate: db.getUnReadMessageCountFromChatTable2 ::" + db.getUnReadMessageCountFromChatTable(tableName));

        // Status "5" on the last message stands for all read; onMessageStatusUpdated treats "5"
        // the same way, calling updateStatusAllRead instead of updating a single row.
        if (db.getUnReadMessageCountFromChatTable(tableName) > 0) {
            sendStatusAllReadMessage();
            db.setMessagesAllRead(tableName);

        }
    }

    /**
     * Replaces the action bar title with a custom view that holds the contact title, a status line
     * and a profile picture; tapping it opens ChatProfileView with the contact's number, name,
     * table, status and profile URL.
     */
    public void actionBarRef() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // inflate your custom layout
        View mActionBarView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_menu, null);
        TextView titleText = (TextView) mActionBarView.findViewById(R.id.title_text);
        mStatusText = (TextView) mActionBarView.findViewById(R.id.statustext);
        titleText.setText(title);
        actionBar.setCustomView(mActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
        mActionBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, ChatProfileView.class);
                intent.putExtra("CONTACT_NUMBER", sendTo);
                intent.putExtra("CONTACT_NAME", title);
                intent.putExtra("TABLE_NAME", tableName);
                intent.putExtra("PRO_MAIN_STATUS", userStatus);
                intent.putExtra("NEAR_ME_PROFILE", profileImageUrl);
                startActivity(intent);
            }
        });
        CircleImageView profile = (CircleImageView) mActionBarView.findViewById(R.id.imageview1);
        // Only tables other than the nearby table "b" + sendTo and the own admin table "c" + own
        // number + "_admin" load a stored profile picture; those two keep the layout's default
        // image. A missing stored picture falls back to the profile_profilepage icon.
        if (tableName == null || !tableName.equals("b" + sendTo)) {
            if (tableName == null || !tableName.equals("c" + db.getMyPhNUmber() + "_admin")) {
                if (db.getProfilePic(sendTo) != null) {
                    profile.setImageBitmap(db.getProfilePic(sendTo));
                } else {
                    profile.setImageResource(R.mipmap.profile_profilepage);
                }
            }
        }

    }

    /**
     * Keeps the header status current from three Firebase nodes. The receiver's connections flag
     * updates recConnectionValue; each change of the user's own lastOnline triggers a single read
     * of the receiver's lastOnline; and every change of the receiver's lastOnline is handled
     * directly. Both paths show "online" when the gap is under 60000 ms and the connection flag is
     * true, otherwise a relative last-seen time. Example: own 1,000,000 and receiver 950,000 give
     * a gap of 50,000, so "online" if connected; a receiver value of 900,000 gives 100,000 and
     * "Last Seen" text.
     */
    public void lastSeent() {
        recConnectionRef = FirebaseDatabase.getInstance().getReference("users" + "/" + sendTo + "/" + "connections");
        recConnectionRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // parseBoolean gives false for anything other than "true" in any letter case,
                    // including numbers.
                    recConnectionValue = Boolean.parseBoolean(dataSnapshot.getValue().toString());
                    Log.d(TAG, "onDataChange: Nemo - recConnectionValue::: " + recConnectionValue);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: - 1");
            }
        });
        myLastOnlineRef = FirebaseDatabase.getInstance().getReference("users" + "/" + db.getMyPhNUmber() + "/" + "lastOnline");
        myLastOnlineRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // lastOnline must be a number of milliseconds; parseLong throws on any other
                    // text.
                    myLastOnlineValue = Long.parseLong(dataSnapshot.getValue().toString());
                    Log.d(TAG, "onDataChange: Nemo - MyLastOnline::: " + myLastOnlineValue);
                    recLastOnlineRef = FirebaseDatabase.getInstance().getReference("users" + "/" + sendTo + "/" + "lastOnline");
                    recLastOnlineRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                recLastOnlineValue = Long.parseLong(dataSnapshot.getValue().toString());
                                // Uses the own value that triggered this read, so the gap matches
                                // the latest own timestamp.
                                diff = myLastOnlineValue - recLastOnlineValue;
                                lastSeenString = converteTimestamp(Long.toString(recLastOnlineValue));
                                Log.d(TAG, "onDataChange: Nemo - Difference 1::: " + diff);
                                // The connection flag comes from the separate listener; if its
                                // first value has not arrived yet, recConnectionValue is still
                                // false and the last-seen text is shown.
                                if (diff < 60000 && recConnectionValue) {
                                    mStatusText.setText("online");
                                } else {
                                    mStatusText.setText("Last Seen: " + lastSeenString);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: - 1");
            }
        });

        recLastOnlineRef2 = FirebaseDatabase.getInstance().getReference("users" + "/" + sendTo + "/" + "lastOnline");
        recLastOnlineRef2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // The receiver changed; the gap is computed against the last own value seen,
                    // which is 0 until the own listener has fired, making the gap negative and
                    // therefore "online" whenever the connection flag is true.
                    recLastOnlineValue = Long.parseLong(dataSnapshot.getValue().toString());
                    Log.d(TAG, "onDataChange: Nemo - MyLastOnline2::: " + myLastOnlineValue);
                    diff = myLastOnlineValue - recLastOnlineValue;
                    lastSeenString = converteTimestamp(Long.toString(recLastOnlineValue));
                    Log.d(TAG, "onDataChange: Nemo - Difference2 1::: " + diff);
                    if (diff < 60000 && recConnectionValue) {
                        mStatusText.setText("online");
                    } else {
                        mStatusText.setText("Last Seen: " + lastSeenString);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: - 1");
            }
        });
    }

    /**
     * Shows the picked video over the chat: contentRoot is hidden, mState = 1 makes the rebuilt
     * menu hide its items, and the clip plays with media controls. Send stops playback and starts
     * the compress-and-upload chain; this overlay has no cancel button, so Back removes it.
     */
    private void customVideoView(String videoPath, String displayName, Uri selectedVideoUri) {
        videoChildView = getLayoutInflater().inflate(R.layout.custom_video_view, null);
        videoView = (VideoView) videoChildView.findViewById(R.id.video_player_view);
        final Button videoSend = (Button) videoChildView.findViewById(R.id.ID_VideoSend);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(videoChildView);
        mState = 1;
        invalidateOptionsMenu();
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        videoView.start();
        videoSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG, "onClick: customVideoView-- " + videoPath);
                    videoView.stopPlayback();
                    // displayName reaches SendVideoToDBAndServer as the name under which the temp
                    // copy of the picked content is saved.
                    sendVideoToFireBase(videoPath, displayName, selectedVideoUri);
                } catch (Exception e) {
                    Log.d(TAG, "onClick: Exception-- " + e);
                }
            }
        });
    }

    /**
     * Shows the chosen image over the chat with Send and Cancel buttons. cameraBitmap is null for
     * gallery and shared images; for camera images it carries the captured bitmap, which
     * SendImageDBAndServer then uses as is instead of compressing the file again.
     */
    private void customImageView(final String picturePath, final Bitmap cameraBitmap){

        childView = getLayoutInflater().inflate(R.layout.custom_image_view,null);

        final ImageView imageView = (ImageView)childView.findViewById(R.id.ID_ImageViewForChat);
        final Button btSend = (Button)childView.findViewById(R.id.ID_Image_Send);
        Button btCancel = (Button)childView.findViewById(R.id.ID_Image_Cancel);

        contentRoot.setVisibility(View.GONE);

        relativeLayout.addView(childView);

        // Setting mState before invalidateOptionsMenu makes the rebuilt menu hide its items while
        // the preview is up.
        mState = 1;

        invalidateOptionsMenu();

       // Both caches are skipped, so a path reused for new content, such as the single cache file
       // tempFile.jpg, does not show an earlier image.
       Glide.with(getApplicationContext()).load(picturePath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache( true ).into(imageView);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task is started through a main-looper post; the overlay stays until its
                // onPostExecute removes it.
                sendImageToFireBase1(picturePath,cameraBitmap);
                Log.d(TAG, "onClick: send-picturePath : "+ picturePath);
            }

        });


        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel undoes every step of the preview: the overlay goes, the chat returns, and
                // the menu is rebuilt with mState 0.
                relativeLayout.removeView(childView);

                contentRoot.setVisibility(View.VISIBLE);
                mState = 0;

                invalidateOptionsMenu();

            }

        });

    }





    /**
     * Routes each picker result by request code; any result other than RESULT_OK, such as a
     * cancelled picker, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == IMAGE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                pickGallery(data);

            }
        } else if (requestCode == IMAGE_CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                pickCameraImage(data);
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                pickPlace(data);
            }
        } else if (requestCode == VIDEO_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                pickVideo(data);
            }
        }
    }

    /**
     * Turns a picked image Uri into a file path, first through the real-path helpers and then by
     * copying the stream to the cache file, and previews it only when one of them gave a path. A
     * missing Uri is only logged.
     */
    public void pickGallery(Intent data) {
        Uri selectedImageUri = data.getData();

        if (selectedImageUri != null) {
            String sourcePath = getPath(selectedImageUri);
            picturePath = sourcePath;

            if (picturePath==null)
            {
                String path = getImagePathFromInputStreamUri(selectedImageUri);
                picturePath = path;

            }

            if (picturePath!=null)
            {
                customImageView(picturePath,null);
            }


        } else {
            Log.d(TAG, "onActivityResult: selectedImageUri is NULL");
        }
    }


    /**
     * The capture intent sends no output Uri, so the result's "data" extra holds a small bitmap,
     * which is written as a PNG under images/sent and then previewed together with the bitmap. If
     * the write fails, nothing is shown.
     */
    public void pickCameraImage(Intent data) {
        Bitmap cfc = (Bitmap) data.getExtras().get("data");
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(cfc,
                320, 320);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (cfc != null) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            cfc.compress(Bitmap.CompressFormat.PNG, 100, stream);

            String path = "";

            Boolean succes = false;
            // Creates the sent-images folder on first use; the result of mkdirs is kept only in
            // success.
            File sdCard = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
            if (!sdCard.exists()) {
                success = sdCard.mkdirs();
            }

            String date = DateFormat.getDateTimeInstance().format(new Date());

            // Colons are replaced so the formatted time can be part of a file name; for example
            // the time part 3:04:05 becomes 3-04-05. The rest of the text follows the device
            // locale.
            date = date.replace(":", "-");

            File imgf = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "images/sent/" + "img-" + date + ".png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imgf);
                fos.write(stream.toByteArray());
                fos.flush();
                fos.close();

                succes = true;

            } catch (IOException e) {
                Log.d(TAG, "onActivityResult: " + e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.d(TAG, "onActivityResult: " + e);
                    }
                }
            }

            // Leaves before previewing when the PNG could not be written, so no path to a missing
            // file reaches the preview.
            if (!succes) {
                return;
            }

            path = String.valueOf(imgf);


            if (path == null) {
                return;
            }


            if (path!=null)
            {
                // Passing cfc makes SendImageDBAndServer take the camera branch, which skips
                // compression and reuses this file.
                customImageView(path,cfc);
            }

        }
    }

    /**
     * Builds a location message from the picked place and sends it straight away, without a
     * preview. Latitude and longitude become plain decimal strings, e.g. 12.5 and 77.25 become
     * "12.5" and "77.25".
     */
    public void pickPlace(Intent data) {
        Place place = PlacePicker.getPlace(this, data);

        if (place != null) {
            LatLng latLng = place.getLatLng();
            MapModel mapModel = new MapModel(latLng.latitude + "", latLng.longitude + "");

            sendMessage(new ChatModel(userModel, "Sent Location", Calendar.getInstance().getTime().getTime() + "", mapModel));
        } else {
            Log.d(TAG, "onActivityResult: place is NULL");
        }
    }

    /**
     * Checks a picked video before previewing it. The display name comes from OpenableColumns on
     * API 16 and up. A duration of 0 seconds ends with a retry toast. Otherwise an estimate
     * ((bitRate + 128) * 1000 * seconds) / 10 is compared with the real file length, and the
     * smaller of the two must be below 8192000 for the preview to open. Example: bitRate 1000 and
     * 10 seconds give 1128000; a 20000000-byte file then passes on the estimate, while a
     * 9000000-byte file whose estimate is larger fails on its length.
     */
    public void pickVideo(Intent data) {
        Uri selectedVideoUri = data.getData();
        String displayName = null;

        if (Build.VERSION.SDK_INT >= 16) {

            // The query uses the picked Uri directly; a null cursor or an empty result leaves
            // displayName null.
            Cursor returnCursor =
                    getContentResolver().query(selectedVideoUri, null, null, null, null, null);
            try {
                /*
                 * Get the column indexes of the data in the Cursor,
                 * move to the first row in the Cursor, get the data,
                 * and display it.
                 */
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    displayName = returnCursor.getString(nameIndex);
                    Log.d(TAG, "Display Name: " + displayName);
                }
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: e.getMessage--" + e);
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }

        Log.d(TAG, "onActivityResult: selectedImageUri-- " + selectedVideoUri);
        if (selectedVideoUri != null) {
            // Only a resolved file path continues; if none is found the pick ends without any
            // message to the user.
            videoPath = getPath(selectedVideoUri);
            Log.i(TAG, "onActivityResult: videoPath-- " + videoPath);

            if (videoPath != null) {


                File file = null;
                try {
                    file = new File(videoPath);
                    long fileSizeInBytes = file.length();

                    Log.d(TAG, "onActivityResult: " + file.length());
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d(TAG, "onActivityResult: " + e.getMessage());

                }

                long seconds = Config.getvideoDuration(videoPath);
                Log.d(TAG, "doInBackground: calc--seconds--" + seconds);

                long size = Config.getSize(videoPath);
                Log.d(TAG, "doInBackground: calc--size--" + size);

                long bitRate = Config.getBitRate(seconds, size);
                Log.d(TAG, "doInBackground: calc--bitRate--" + bitRate);


                // A zero duration would make the estimate 0, which is below the limit and would
                // let any file through, so the user is asked to try again instead.
                if (seconds == 0) {

                    Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();

                    return;

                }

                // The units follow Config.getBitRate; the value is only compared with the byte
                // length and the 8192000 limit below.
                long filesize = ((bitRate + 128) * 1000 * seconds) / 10;
                Log.d(TAG, "onActivityResult: filesize--" + filesize);
                Log.d(TAG, "onActivityResult: file length--" + file.length());

                // When the estimate exceeds the real size, the real size is what must fit the
                // limit.
                if (filesize > file.length()) {

                    if (file.length() < 8192000) {

                        customVideoView(videoPath,displayName,selectedVideoUri);

                    } else {

                        Toast.makeText(this, "Video Size is very Big", Toast.LENGTH_SHORT).show();
                    }


                } else {

                    // When the real file is larger than the estimate, the estimate decides, and
                    // the video then goes through the compression step of SendVideoToDBAndServer.
                    if (filesize < 8192000) {

                        Log.d(TAG, "onActivityResult: Video Required Compression");

                        customVideoView(videoPath,displayName,selectedVideoUri);
                    } else {
                        Toast.makeText(this, "Video Size is very Big", Toast.LENGTH_SHORT).show();

                    }

                }


            }


        } else {
            Log.d(TAG, "onActivityResult: selectedVideoUri is NULL");
        }
    }




    /**
     * Resolves a content Uri to a file path with the RealPathUtils helper matching the API level.
     * On API 19 and up, an empty result falls back to a MediaStore DATA query. The API 19 helper
     * must not return null here, because isEmpty is called on its result.
     */
    public String getPath(Uri uri) {
        RealPathUtils realPathUtils = new RealPathUtils();
        String imgPath = null;

        if (Build.VERSION.SDK_INT < 11) {

            imgPath = realPathUtils.getRealPathFromURI_BelowAPI11(this, uri);
            Log.d(TAG, "File Path:1 " + imgPath);
        }
        // SDK >= 11 && SDK < 19
        else if (Build.VERSION.SDK_INT < 19) {

            imgPath = realPathUtils.getRealPathFromURI_API11to18(this, uri);


            Log.d(TAG, "File Path:2 " + imgPath);

        } else {

            imgPath = realPathUtils.getRealPathFromURI_API19(this, uri);
            Log.d(TAG, "File Path:3 " + imgPath);
            if (imgPath.isEmpty()) {

                imgPath = getPath1(uri);
                Log.d(TAG, "File Path:4 " + imgPath);

            }
        }

        Log.d(TAG, "File Path:5 " + imgPath);

        return imgPath;

    }

    /**
     * Reads the MediaStore DATA column for the Uri; returns null when the provider gives no cursor
     * or has no such column.
     */
    String getPath1(Uri uri) {
        String path = null;
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        Log.d(TAG, "Cursor c" + cursor);
        if(cursor != null){
            cursor.moveToFirst();


        }  if (cursor != null) {
            int column_index = cursor.getColumnIndex(projection[0]);

            if (column_index >= 0) {
                path = cursor.getString(column_index);
            }

            Log.d(TAG, "Activity Result" + path + column_index);

            cursor.close();
        }
        return path;
    }



    /**
     * Copies the content behind a Uri into the app's cache file and returns that file's path. A
     * Uri without an authority, such as a plain file path, returns null without opening anything,
     * and an IOException while opening also gives null.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {

        String authority = uri.getAuthority();
        InputStream inputStream = null;
        String filePath = null;

        if (authority != null) {
            try {
                // Any stream the resolver opens is closed in the finally block below.
                inputStream = getContentResolver().openInputStream(uri); /* @uri = uri from onActivityResult method*/
                File file = createTemporalFileFrom(inputStream);
                if (file != null)
                    filePath = file.getPath();

            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: "+e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "getImagePathFromInputStreamUri: "+e);
                }
            }
        }

        return filePath;
    }



    /**
     * Streams the input into the cache file in 8 KiB chunks. A null stream returns null. A failure
     * part way is only logged, and the partly written file is still returned.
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
                Log.d(TAG, "createTemporalFileFrom: "+e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "createTemporalFileFrom: "+e);
                }
            }
        }

        return targetFile;
    }
    /**
     * Always the same name in the external cache folder, so each copy replaces the previous one.
     */
    private File createTemporalFile() {
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }



    /**
     * Builds the chat menu. It assumes sample_menu has at least two top-level items and that the
     * second one has a submenu with at least four entries; the fourth entry ends up visible. While
     * a preview is open (mState 1) every top-level item is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.sample_menu, menu);

        MenuItem item = menu.getItem(1);
        SubMenu subMenu = item.getSubMenu();
        MenuItem subb = subMenu.getItem(3);
        subb.setVisible(false);
        subb.setVisible(true);


        // The invalidateOptionsMenu calls in the preview code rebuild the menu, which is how this
        // check takes effect.
        if (mState == 1)
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item1 = menu.getItem(i);

           item1.setVisible(false);
        }


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the chat menu. Media items first check permissions, location also checks that a
     * provider is on, and each picker result comes back through onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ID_add_contact_chat:
                {

                    // Opens the system contact editor prefilled with the number, which is "+" plus
                    // sendTo without underscores, e.g. "91_98765" becomes "+9198765".
                    if (sendTo == null)
                        return false;


                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, "+" + sendTo.replace("_", ""));
                    startActivity(intent);
                }
                break;
            case R.id.clearchat:
                {
                    // Only asks for confirmation; which = 1 makes onPositiveClick delete the
                    // table.
                    if (tableName == null)
                        return false;

                    Log.d(TAG, "onOptionsItemSelected: clearchat" + tableName);

                    alertDialogHelper.showAlertDialog("", "Are you sure you want to clear this chat messages ?",
                            "DELETE", "CANCEL", 1, false);
                }
                break;


                case R.id.sendPhotoGallery:
                    {

                    // A true result from checkPermission leads to a permission request instead of
                    // the picker, so the picker does not open from this tap.
                    if (Config.checkPermission(this)) {
                        Config.requestReadWritePermission(this,edMessage);

                    } else {

                        photoGalleryIntent();
                    }
                }break;

                case R.id.sendPhoto:
                    {
                    if (Config.checkPermission(this)) {
                        Config.requestReadWritePermission(this,edMessage);

                    } else {

                        photoCameraIntent();
                    }
                }break;

                case R.id.sendLocation:

                    // Needs GPS or the network provider on; with both off, a dialog offers the
                    // location settings instead of the picker.
                    if (isLocationServiceEnabled()) {
                        Log.i(TAG, "onClick: location is enabled");

                        if (Config.checkPermissionForLocation(this)) {

                            // Requests the location permission instead of opening the picker on
                            // this tap.
                            Config.requestLocationPermission(this,edMessage);


                        } else {
                            locationPlacesIntent();
                        }


                    } else {
                        Log.i(TAG, "onClick: location is not enabled");

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle("Enable Location");
                        alertDialog.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                        alertDialog.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        alertDialog.create().show();
                    }


                    break;


                case R.id.sendVideo:
                    {


                    if (Config.checkPermission(this)) {
                        Config.requestReadWritePermission(this,edMessage);

                    } else {


                        videoIntent();

                    }
                }break;

            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }



    /**
     * Adjusts the menu before it is shown. With no sendTo it returns false, so no menu appears.
     * The add-contact item is hidden for nearby tables, for the client-side admin table, for
     * numbers already saved and during a preview. tableName must be set whenever sendTo is.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (sendTo != null) {

            String adminTableName = "c" + sendTo + "_admin";


            // Any name containing "b" matches, not only the "b" prefix, and this test runs before
            // the admin one.
            if (tableName.contains("b")) {

                MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                item1.setVisible(false);

            }else if (tableName.equals(adminTableName)) {

                MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                item1.setVisible(false);

            }

            else {

                // Offers add-contact only for numbers not yet in the contact table.
                Boolean exists = db.checkWhetherNumberInContactTableOrNot(sendTo);

                if (exists) {
                    MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                    item1.setVisible(false);
                } else {
                    MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                    item1.setVisible(true);
                }

                if (mState == 1)
                {
                    MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                    item1.setVisible(false);

                }
                return true;
            }
        } else {
            return false;
        }

        return true;
    }



    /**
     * Reports Google Play services connection failures with a toast.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Util.initToast(this, "Google Play Services error.");
    }

    /**
     * Handles a tap on an image message by its file status. With permissions missing, it asks for
     * them. Status 0 starts DownloadFileFromURL; status 3 marks the row 4 and uploads the stored
     * image again. Statuses 2 and 5 open the local file in a viewer app, or, with no local path,
     * the full-screen activity with the remote URL.
     */
    @Override
    public void clickImageChat(ChatModel chatModel, View view, int position, String nameUser, String urlPhotoUser, String url) {


        Log.d(TAG, "clickImageChat: "+url);

        if (Config.checkPermission(this)){
            Config.requestReadWritePermission(this,edMessage);
        }
        else if (chatModel.getFileModel().getFileStatus() == 0 || chatModel.getFileModel().getFileStatus() == 3 ){

            if (chatModel.getFileModel().getFileStatus() == 0){


                    Log.d(TAG, "clickImageChat:not_download:: " + chatModel.getFileModel().getFileStatus());
                    // The download is told to update rows in this chat's table.
                    receiver = tableName;
                    new DownloadFileFromURL(chatModel,receiver).execute();


            }
            else {
                Log.d(TAG, "clickImageChat:not_upload:: " + chatModel.getFileModel().getFileStatus());
                String chatPostId = chatModel.getId();
                String fileName = chatModel.getFileModel().getFileName();
                String fileSize = chatModel.getFileModel().getFileSize();
                String fileSha1 = chatModel.getFileModel().getFileSha1();
                byte[] blurImage = chatModel.getFileModel().getBlurImage();
                // The retry re-reads the full image from its local path; the blur bytes and digest
                // come from the stored FileModel.
                byte[] imageBytes = MediaDependencies.convertImageToByteArray(chatModel.getFileModel().getFilePath());
                try {
                    // Status 4 marks the row as uploading before the task runs; a failed blur
                    // upload inside the task sets it back to 3.
                    db.updateFileStatus(tableName, 4, chatPostId);
                    SendingImageAsyncTask1 task = new SendingImageAsyncTask1(chatPostId, tableName, fileName, fileSize, fileSha1, blurImage, imageBytes);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception e) {
                    Log.d(TAG, "clickImageChat:Exception " + e);
                }
            }

        }



            // This check stands apart from the chain above and runs after it in every case,
            // including right after a permission request; statuses 1 and 4 only log.
            if (chatModel.getFileModel().getFileStatus() == 1 || chatModel.getFileModel().getFileStatus() == 4 ){

                Log.d(TAG, "clickImageChat: downloading::uploading::" + chatModel.getFileModel().getFileStatus());
            }


            else if (chatModel.getFileModel().getFileStatus() == 2 || chatModel.getFileModel().getFileStatus() == 5 ){

                Log.d(TAG, "clickImageChat: downloaded::uploaded::" + chatModel.getFileModel().getFileStatus());
                if (chatModel.getFileModel().getFilePath() != null){
                    File file = new File(chatModel.getFileModel().getFilePath());
                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    // From Android N on, file Uris cannot be handed to other apps, so a content
                    // Uri from FileProvider with read permission is used; the authority is the
                    // package name plus ".provider".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".provider", file);
                        newIntent.setDataAndType(contentUri, "image/*");
                        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        newIntent.setDataAndType(Uri.fromFile(file), "image/*");
                    }
                    startActivity(newIntent);
                }
                else {
                    // Falls back to the full-screen activity, which gets the sender name, photo
                    // URL and the clicked image URL.
                    Intent i = new Intent(this, FullScreenImageActivity.class);
                    i.putExtra("nameUser", nameUser);
                    i.putExtra("urlPhotoUser", urlPhotoUser);
                    i.putExtra("urlPhotoClick", url);
                    startActivity(i);
                }


            }

    }

    /**
     * Handles a tap on a video message with the same status rules as images: 0 downloads, 3
     * restarts the upload from the stored file path, 1 and 4 only log, and 2 and 5 open url as a
     * local video file. Unlike the image handler, there is no permission check and no separate
     * second check.
     */
    @Override
    public void clickVideoChat(ChatModel chatModel, View view, int position, String nameUser, String urlPhotoUser, String url) {

        Log.d(TAG, "clickVideoChat: "+url);

        if ((chatModel.getFileModel().getFileStatus() == 0 || chatModel.getFileModel().getFileStatus() == 3)){


            if (chatModel.getFileModel().getFileStatus() == 0){

                Log.d(TAG, "clickVideoChat:not_download:: " + chatModel.getFileModel().getFileStatus());
                receiver = tableName;
                new DownloadFileFromURL(chatModel,receiver).execute();



            }
            else   {
                Log.d(TAG, "clickVideoChat:not_upload:: " + chatModel.getFileModel().getFileStatus());
                String chatPostId = chatModel.getId();
                String fileName = chatModel.getFileModel().getFileName();
                String fileSha1 = chatModel.getFileModel().getFileSha1();
                String filePath = chatModel.getFileModel().getFilePath();
                String fileSize = chatModel.getFileModel().getFileSize();
                byte[] blurImage = chatModel.getFileModel().getBlurImage();

                try {

                    // Status 4 is set before the retry starts; a failed blur upload inside the
                    // task sets it back to 3.
                    db.updateFileStatus(tableName, 4, chatPostId);
                    SendingVideoAsyncTask1 task = new SendingVideoAsyncTask1(chatPostId,tableName,fileName,fileSha1,new File(filePath),fileSize,blurImage);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception e) {
                    Log.d(TAG, "run: clickVideoChat-- " + e);
                }


            }

        }
        else if ((chatModel.getFileModel().getFileStatus() == 1 || chatModel.getFileModel().getFileStatus() == 4)){


            Log.d(TAG, "clickVideoChat: downloading::uploading::" + chatModel.getFileModel().getFileStatus());
        }
        else if ((chatModel.getFileModel().getFileStatus() == 2 || chatModel.getFileModel().getFileStatus() == 5) ){

            // Here url is taken to be a local file path; a null url does nothing.
            if (url != null) {

                File file = new File(url);
                Intent newIntent = new Intent(Intent.ACTION_VIEW);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider", file);
                    newIntent.setDataAndType(contentUri, "video/*");
                    // Besides read access, write access to this Uri is granted to the viewer app.
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    newIntent.setDataAndType(Uri.fromFile(file), "video/*");
                }

                startActivity(newIntent);
            }

        }
    }

    /**
     * Opens url as a local video through a plain file Uri, without the FileProvider step the other
     * handlers use on Android N and later.
     */
    @Override
    public void clickVideoPathChat(View view, int position, String nameUser, String urlPhotoUser, String url) {

        Log.d(TAG, "clickVideoPathChat: "+url);
        if (url != null) {
            File file = new File(url);
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setDataAndType(Uri.fromFile(file), "video/*");
            startActivity(newIntent);
        }
    }

    /**
     * Opens a map app on the shared point at zoom 17 with a pin. Example: latitude "12.5" and
     * longitude "77.25" build "geo:12.5,77.25?z=17&q=12.5,77.25".
     */
    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {

        String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude, latitude, longitude);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * True when either the GPS or the network location provider is enabled.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }

    /**
     * Opens the Play services place picker; when Play services are missing or need repair, the
     * exception is only logged and nothing opens.
     */
    private void locationPlacesIntent() {
        try {
            PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
            Intent intent = intentBuilder.build(this);
            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "onActivityResult: " + e);
        }
    }

    /**
     * No EXTRA_OUTPUT is set, so the camera returns a thumbnail bitmap in the "data" extra that
     * pickCameraImage reads.
     */
    private void photoCameraIntent(){
        try {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(it, IMAGE_CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "photoCameraIntent: ActivityNotFoundException-- " + e);
        }
    }

    /**
     * Shows a chooser of apps that can pick images; the result returns with IMAGE_GALLERY_REQUEST.
     */
    private void photoGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture_title)), IMAGE_GALLERY_REQUEST);
    }

    /**
     * Same as the gallery chooser, but for videos and with VIDEO_GALLERY_REQUEST.
     */
    private void videoIntent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video_title)), VIDEO_GALLERY_REQUEST);
    }

    /**
     * Stamps a message with a new id, the chat date and status "0", refreshes the receiver's
     * details, and routes it by tableName. The "_admin" test must come first: "c9876_admin"
     * contains "a" in "admin" and would otherwise take the normal route. Examples with sendTo
     * 9876: "c9876_admin" goes client-to-admin, "a9876" normal, "b9876" nearby, and "c9876"
     * admin-to-client followed by admin-to-admin.
     */
    private void sendMessage(ChatModel model) {

        String chatPostId = UniqueID.demo();


        model.setChatDate(Config.getDate());
        model.setStatus("0");
        // The same id is stored in the local row and in the Firebase copy, so later status and
        // file updates can find both.
        model.setId(chatPostId);
        try{
            // The receiver token may still be null the first time; this call and recUserModel
            // below refresh it, but the Firebase result arrives asynchronously.
            getUserInfoFromFirebase(sendTo);
        }
        catch (Exception e){
            Log.d(TAG, "onCreate: exception- 3"+e);
        }

        recUserModel();

            if (sendTo != null){
                String tempAdmin = "c" + sendTo + "_admin";
                Log.d(TAG, "sendMessage: tempAdmin::" + tempAdmin);
                if (tableName.equals(tempAdmin)) {
                    Log.d(TAG, "sendMessage: client to admin1: tableName::model" + tableName + "::" + model);
                    sendMessageClientToAdmin(model);
                    Log.d(TAG, "sendMessage: client to admin2: ");
                } else if (tableName.contains("a")) {
                    Log.d(TAG, "sendMessage:normalMessage1: tableName::" + tableName + "modal::" + model);
                    sendMessageNormal(model, chatPostId);
                    Log.d(TAG, "sendMessage:normalMessage2: ");
                } else if (tableName.contains("b")) {

                    Log.d(TAG, "sendMessage:nearBy1: tableName::" + tableName + "modal::" + model);
                    sendMessageNearBy(model, chatPostId);
                    Log.d(TAG, "sendMessage:nearBy2 ");
                } else if (!tableName.contains("a") && (!tableName.contains("b"))) {
                    String clientTempTable = "c" + sendTo;
                    sendMessageAdminToClient(model, chatPostId);
                    if (tableName.equals(clientTempTable)) {
                        Log.d(TAG, "sendMessage:AdminToAdmin1: tableName::" + tableName + "modal::" + model);
                        sendMessageAdminToAdmin(model, chatPostId);
                        Log.d(TAG, "sendMessage:AdminToAdmin2 ");
                    }
                }
            }



        // Clears the input after routing; a null sendTo skips routing but still clears it.
        edMessage.setText(null);
    }

    /**
     * Ends the screen when the Firebase user has no email. Otherwise builds the sender model and
     * the adapter, hooks up auto-scroll, and loads the first page when a receiver is known. The
     * load-previous scroll listener is added in either case.
     */
    private void verifyUserLogedInOrNot() {

        if (senderEmail == null) {
            finish();
        }
        else {
            userModel = new UserModel(senderDisplayName,senderEmail,senderPhotoUrl,senderUid);
            // The adapter receives the current selection list, the sender uid to tell own messages
            // apart, and this activity for the click callbacks.
            mAdapter = new ChatMessageAdapter(this, new ArrayList<ChatModel>(), senderUid,tableName, this, multiselect_list);
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);

                    int friendlyMessageCount = mAdapter.getItemCount();
                    int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();



                    // Scrolls to a new row only when nothing is fully visible yet, or when the
                    // insert is at the end and the user was looking at the row just before it.
                    // Example: 30 rows, an insert at 30 gives a count of 31; with row 29 fully
                    // visible it scrolls, but with row 15 last visible it stays put.
                    if (lastVisiblePosition == -1 || (positionStart >= (friendlyMessageCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                        rvListMessage.scrollToPosition(positionStart);
                    }
                }
            });

            rvListMessage.setLayoutManager(mLinearLayoutManager);
            rvListMessage.setAdapter(mAdapter);



            if (sendTo != null) {
                // Makes sure the table exists before reading from it.
                db.checkWhetherTablePresentOrNot(tableName);
                chatHistory = new ArrayList<>();
                // Reads with a limit of 20; load_msg records that number so later presses can
                // raise it by 20.
                chatHistory = db.readAllMessagesFromTable(tableName,20);
                load_msg = 20;
                if (!chatHistory.isEmpty()) {

                    for (ChatModel model : chatHistory) {
                        mAdapter.add(model);
                    }


                }
                // messagesLoaded is set only after the first page is in the adapter, which lets
                // onScrolled start working.
                mAdapter.notifyDataSetChanged();
                messagesLoaded = true;
            }

        }


        getloadPreviousMsg();
    }

    /**
     * Adds the scroll listener that offers older messages. When the top row is fully visible, the
     * adapter count differs from getCountOfMessages, the chat table holds more than 10 messages,
     * and the top row's id differs from getUserIDFromChatTable, the label appears; pressing it
     * reads 20 more rows and inserts them at the top.
     */
    public void getloadPreviousMsg() {


        rvListMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Applies the visibility decided in onScrolled once the scroll state changes.
                if (firstPosition != null) {
                    if (firstPosition) {
                        if (loadPreviousMsg != null){
                            loadPreviousMsg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (loadPreviousMsg != null){
                            loadPreviousMsg.setVisibility(View.GONE);
                        }

                    }

                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(!messagesLoaded)
                    return;

                try{
                    int firstItemPos = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Any top position other than 0 hides the label.
                    if (firstItemPos != 0) {
                        loadPreviousMsg.setVisibility(View.GONE);
                        firstPosition = false;
                    } else {

                        if (sendTo != null) {
                            db.checkWhetherTablePresentOrNot(tableName);

                            // When the adapter already holds as many rows as getCountOfMessages
                            // reports, nothing more is offered.
                            if (mAdapter.getItemCount() != db.getCountOfMessages(tableName)) {
                                if (db.getCountOfMessagesInChatTable(tableName)> 10) {

                                    int firstVisibleItem = firstItemPos;
                                    Log.d(TAG, "onScrolled: firstVisibleItem::" + firstVisibleItem + "::" + mAdapter.getItemViewType(firstVisibleItem) + "\n id::" + db.getUserIDFromChatTable(tableName));
                                    mAdapter.notifyDataSetChanged();
                                    ChatModel model = mAdapter.mMessages.get(firstVisibleItem);
                                    Log.d(TAG, "onScrolled: model-id -- "+model.getId());

                                    // A match with the id the table reports ends the offer;
                                    // otherwise the label stays visible.
                                    if (db.getUserIDFromChatTable(tableName).equals(model.getId())) {
                                        firstPosition = false;
                                        Log.d(TAG, "onScrolled:111 "+firstPosition);
                                        loadPreviousMsg.setVisibility(View.GONE);
                                    } else {
                                        loadPreviousMsg.setVisibility(View.VISIBLE);
                                        firstPosition = true;
                                        final int count = mAdapter.getItemCount();
                                        // A new listener is attached on each qualifying scroll,
                                        // replacing the previous one; count captures the adapter
                                        // size at that moment.
                                        loadPreviousMsg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Requests the next larger page, e.g. from 20 to 40
                                                // rows.
                                                load_msg = load_msg + 20;
                                                ArrayList<ChatModel> older_chat1 = db.readAllMessagesFromTable(tableName, load_msg);
                                                // Rows go to the front in the order returned, index
                                                // j counting up from 0.
                                                for (int i = 0, j = 0; i <= older_chat1.size() - 1; i++) {
                                                    Log.d(TAG, "onClick: loadPreviousMsg.setOnClickListener" + older_chat1.size() + " " + older_chat1.get(i).getMessage());
                                                    mAdapter.add(j, older_chat1.get(i));
                                                    j++;
                                                }
                                                mAdapter.notifyDataSetChanged();

                                                int newCount = mAdapter.getItemCount();
                                                // Scrolling to newCount minus count keeps the former
                                                // top row in view. Example: 20 rows before, 40
                                                // inserted, 60 after, so position 40 is the old
                                                // first row.
                                                recyclerView.scrollToPosition((newCount - count));
                                                loadPreviousMsg.setVisibility(View.GONE);
                                                firstPosition = false;

                                            }
                                        });

                                    }
                                }
                            }
                        }
                    }

                }catch (Exception e){
                    Log.d(TAG, "onScrolled: "+e);
                }

            }
        });
    }

    /**
     * Posting to the RecyclerView queues the scroll behind any adapter add already posted to the
     * main looper, such as the one in onMessageAdded, so the new last row is the target. The label
     * is hidden at the same time.
     */
    private void scrollMyListViewToBottom() {
        rvListMessage.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPreviousMsg.setVisibility(View.GONE);
                    rvListMessage.scrollToPosition(mAdapter.getItemCount() - 1);
                }
                catch (NullPointerException ex){
                    // The message is read and discarded; a null view or adapter only skips the
                    // scroll.
                    ex.getMessage();
                }
            }
        });
    }

    /**
     * Finds the views, wires the send button and emoji popup, and sets up the list's layout
     * manager and touch handling. It must run after setContentView, and before
     * verifyUserLogedInOrNot uses the list and manager.
     */
    private void bindViews() {
        contentRoot = (View) findViewById(R.id.contentRoot);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        edMessage = (EmojiconEditText) findViewById(R.id.editTextMessage);
        btSendMessage = (ImageView) findViewById(R.id.buttonMessage);

        // Prefills the input with the LINK extra; a null link leaves it empty.
        edMessage.setText(link);



        btSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//send text messages

                messageText = edMessage.getText().toString();
                // Empty input does nothing, and input made only of whitespace is dropped by the
                // trim check below.
                if (TextUtils.isEmpty(messageText)) {
                    return;
                }
                else {

                    if (edMessage.getText().toString().trim().length() > 0) {

                        Log.d(TAG, "onClick: edMessage-length -" + edMessage.getText().toString().length());
                        // The trimmed text is sent with the current time in milliseconds, as text,
                        // for its time field.
                        ChatModel model = new ChatModel(userModel, edMessage.getText().toString().trim(), "" + Calendar.getInstance().getTime().getTime());
                        sendMessage(model);

                    }
                }

            }
        });



        btEmoji = (ImageView) findViewById(R.id.buttonEmoji);
        // The emoji popup is tied to the root view, the input and the emoji button.
        emojIcon = new EmojIconActions(this, contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();


        rvListMessage = (RecyclerView) findViewById(R.id.messageRecyclerView);
        loadPreviousMsg = (TextView) findViewById(R.id.ID_chatScrolltext);
        loadPreviousMsg.setVisibility(View.GONE);
        loadPreviousMsg.setBackgroundResource(R.drawable.tags_rounded_corners);

        // Item changes do not change the list's own size, so RecyclerView can skip a full
        // re-measure.
        rvListMessage.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps short chats at the bottom and shows the newest rows first.
        mLinearLayoutManager.setStackFromEnd(true);




        rvListMessage.addOnItemTouchListener(new RecyclerItemClickListener(this, rvListMessage, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect) {
                    //while multiple selection is enabled, a single click selects the item
                    multi_select(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The first long press starts multi-select with a new empty list and the action
                // mode, and sets the copy action from that row's type: file and location messages
                // cannot be copied.
                if (!isMultiSelect) {
                    multiselect_list = new ArrayList<ChatModel>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        mActionMode = startSupportActionMode(mCallback);
                    }

                    ChatModel chatModel = mAdapter.mMessages.get(position);
                    Log.d(TAG, "onPrepareActionMode: chatModel-- " + chatModel.getMessage());
                    if (chatModel.getFileModel() != null) {
                        copyItem.setVisible(false);
                    } else if (chatModel.getMapModel() != null) {
                        copyItem.setVisible(false);
                    } else {
                        copyItem.setVisible(true);
                    }
                }

                // The long-pressed row itself is toggled too, so it becomes the first selection.
                multi_select(position);

            }
        })
        );

    }

    /**
     * Toggles the row at position in the selection, shows the count as the mode title, and ends
     * the mode when the selection becomes empty. The row is looked up in chatHistory; an index out
     * of range throws and is only logged.
     */
    public void multi_select(int position) {
        try {
            if (mActionMode != null) {
                if (multiselect_list.contains(chatHistory.get(position))) {
                    multiselect_list.remove(chatHistory.get(position));
                    Log.d(TAG, "multi_select: chatHistory.get(position)-1 "+ String.valueOf(chatHistory.get(position)));
                }
                else{
                    multiselect_list.add(chatHistory.get(position));
                    Log.d(TAG, "multi_select: chatHistory.get(position)-2 "+ String.valueOf(chatHistory.get(position)));
                }
                if (multiselect_list.size() > 0) {
                    mActionMode.setTitle("" + multiselect_list.size());
                    }
                else {
                    mActionMode.finish();
                }
                refreshAdapter();
            }
        } catch (Exception e) {
            Log.d(TAG, "onActivityResult: " + e);
        }
    }

    /**
     * Points the adapter at the current selection and at chatHistory, then redraws all rows.
     */
    public void refreshAdapter() {
        mAdapter.selected_usersList = multiselect_list;
        mAdapter.mMessages=chatHistory;
        mAdapter.notifyDataSetChanged();
    }

    // Desc : Using this method message will send send to firebase
    private void sendMessageToServer(ChatModel chat, String sendTo) {
        // The second argument is passed on as the notification title, for example "a" plus the
        // sender email for normal chats.
        sendMessageToFirebaseUser(ChatActivity.this, chat, receiverFirebaseToken, sendTo);

    }

    /**
     * Sends status "5" for the last row of this table only; nothing is sent for an empty table.
     */
    private void sendStatusAllReadMessage() {
        ChatModel chatModel = db.readLastMessageFromTable(tableName);
        if (chatModel != null)
            sendStatusMessage(chatModel, tableName, "5");
    }

    /**
     * Turns a local table name into a Firebase room and receiver number, then writes the status
     * there. "_admin" tables go to admin_chatroom; otherwise the first of "a", "b", "c" contained
     * picks chatroom, near_chatroom or admin_chatroom. replace removes every copy of the letter,
     * so "c9876_admin" becomes "9876" and "a9876" becomes "9876". A name matching none leaves the
     * room empty.
     */
    private void sendStatusMessage(ChatModel chatModel, String receiver, String status) {
        Log.d(TAG, "sendStatusMessagae:table:: " + receiver + "::status::" + status);
        StatusModel statusModel = new StatusModel();
        statusModel.setEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        statusModel.setMessageId(chatModel.getId());
        statusModel.setStatus(status);
        // Shadows the activity's tableName field and holds the Firebase room name chosen below.
        String tableName = "";
        Log.d(TAG, "sendStatusMessagae: receiver table::" + receiver);
        if (receiver.contains("_admin")) {
            tableName = "admin_chatroom";
            receiver = receiver.replace("c", "").replace("_admin", "");
            Log.d(TAG, "sendStatusMessagae1: receiver::chatReference::" + receiver + "::" + tableName);
        } else {
            if (receiver.contains("a")) {
                tableName = "chatroom";
                receiver = receiver.replace("a", "");
                Log.d(TAG, "sendStatusMessagaeToFireBase:1 receiver(true)::" + receiver);
            } else if (receiver.contains("b")) {
                tableName = "near_chatroom";
                receiver = receiver.replace("b", "");
                Log.d(TAG, "sendStatusMessagaeToFireBase:2 receiver(true)::" + receiver);
            } else if (receiver.contains("c")) {
                tableName = "admin_chatroom";
                receiver = receiver.replace("c", "");
                Log.d(TAG, "sendStatusMessagaeToFireBase:3 receiver(true)::" + receiver);
            }
        }
        sendStatusMessagaeToFireBase(statusModel, tableName, receiver);

    }

    /**
     * Writes the status under room/receiver/"status" + message id, e.g. id "X1" is stored as
     * "statusX1". The one-time read of the room only delays the write until it answers; its
     * snapshot is not used.
     */
    private void sendStatusMessagaeToFireBase(final StatusModel statusModel, final String tableName, final String receiver) {
        Log.d(TAG, "sendStatusMessagaeToFireBase: Receiver ::" + receiver);
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child(tableName).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "sendStatusMessagaeToFireBase:1 "+receiver);
               databaseReference.child(tableName).child(receiver).child(String.valueOf("status"+statusModel.getMessageId())).setValue(statusModel);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Log.d(TAG, "onDataChange onCancelled: tableName::" + receiver + "Id::" + statusModel.getMessageId());

            }
        });
    }

    // Desc : Using this method message will send to server.
    // The message is stored under the current sendTo room and a push notification
    // titled with notificationTitle is sent to the receiver's firebaseToken.
    public void sendMessageToFirebaseUser(final Context context, final ChatModel chat, final String receiverFirebaseToken, final String notificationTitle) {
        // Captures sendTo at call time, so the Firebase callback writes to the room that was open
        // when the send began.
        final String room_type_1 = sendTo;
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        chat.setFirebaseToken(new SharedPrefUtil(context).getString("firebaseToken"));
        // Both branches below write the same path, chatReference/sendTo/<timestamp>, so the
        // message lands there whether or not the room existed.
        databaseReference.child(chatReference).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.hasChild(room_type_1)) {
                        Log.e(TAG, "sendMessageToFirebaseUser:1 " + room_type_1);
                        databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);

                    } else {
                        Log.e(TAG, "sendMessageToFirebaseUser:3 success");
                        databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                    }

                Log.d(TAG, "onDataChange1 - Set Status: Alex - table name ==a" + room_type_1+"::chatReference=="+chatReference);
                // local table names are prefixed by room kind: a = chatroom, b = near_chatroom, c = admin_chatroom
                String tableKey = "";
                // Rebuilds the local table key from the room, e.g. chatroom and 9876 give "a9876".
                if (chatReference.equals("chatroom")) {
                    tableKey = "a" + room_type_1;

                } else if (chatReference.equals("near_chatroom")) {
                    tableKey = "b" + room_type_1;

                } else if (chatReference.equals("admin_chatroom")) {
                    tableKey = "c" + room_type_1;
                }
                // Online: the row gets status "1", a file row moves to status 5, and a push goes
                // out. Offline: the row is queued in the pending table with status 8.
                if(checkNetworkConnection()) {
                    db.setStatus(tableKey, chat.getId(), "1");
                    if (chat.getFileModel() != null) {
                        Log.d(TAG, "onDataChange onSuccess:1 tableName::" + tableKey + "chatId::" + chat.getId());
                        boolean isUpdate = db.updateFileStatus(tableKey, 5, chat.getId());
                        Log.d(TAG, "onDataChange onSuccess:2 " + isUpdate);
                        mAdapter.notifyDataSetChanged();
                    }
                    // notificationTitle must contain an underscore before "@", because the part
                    // after the first underscore is read. Example: "a91_98765@x" gives fullRname
                    // "a91_98765" and receiverContact "98765".
                    String fullRname = notificationTitle.split("@")[0];
                    String receiverContact = fullRname.split("_")[1];
                    Log.d(TAG, "onDataChange: receiverContact== " + receiverContact + "," + notificationTitle);
                    // Nearby titles carry the sender's display name as title and username; other
                    // chats use receiverContact as title and an empty username.
                    if (fullRname.contains("b")) {
                        sendPushNotificationToReceiver(userModel.getName(), chat.getMessage(), senderUid, senderPhotoUrl,
                                new SharedPrefUtil(context).getString("firebaseToken"), receiverFirebaseToken, userModel.getName(), notificationTitle);
                    } else {
                        sendPushNotificationToReceiver(receiverContact, chat.getMessage(), senderUid, senderPhotoUrl,
                                new SharedPrefUtil(context).getString("firebaseToken"), receiverFirebaseToken, "", notificationTitle);
                    }
                }else{
                    Log.d(TAG, "Pending 1: Add To Pendign Table***********");
                    PendingModel pendingModel = new PendingModel();
                    pendingModel.setTableName(tableKey);
                    pendingModel.setChatId(chat.getId());
                    pendingModel.setStatus(8);
                    db.addMessageInToPendingTable(pendingModel);

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // If the room read is cancelled, a file row is marked 3 so a tap can retry the
                // upload.
                if (chat.getFileModel() != null) {
                    Log.d(TAG, "onDataChange onSuccess: tableName::" + tableName + "chatId::" + chat.getId());
                    boolean isUpdate = db.updateFileStatus(tableName, 3, chat.getId());
                    Log.d(TAG, "onDataChange onSuccess: " + isUpdate);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    // Desc : Using this method message will send send to firebase
    public void sendMessageToAdminFirebaseUser(final Context context, final ChatModel chat, final String receiverFirebaseToken, final String sendTo) {
        // Writes a message to the room named by the sendTo parameter, which shadows the field, and
        // marks the local row sent. It stores that room in the room_type_1 field, which the
        // callback reads when it runs. The push uses the sender email as both title and chat type.
        Log.d(TAG, "sendMessageToAdminFirebaseUser: " + chat + "sent:" + sendTo);
        this.room_type_1 = sendTo;

        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child(chatReference).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild(room_type_1)) {
                    Log.d(TAG, "sendMessageToFirebaseUser:1 " + "chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + chat);
                    databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);

                } else {
                    Log.d(TAG, "sendMessageToFirebaseUser:2 " + "chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + chat);
                    databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                }

                if (chatReference.equals("admin_chatroom")) {
                    Log.d(TAG, "onDataChange - Set Status: Alex - table name ==c" + room_type_1);
                    String admin = "c" + ChatActivity.this.sendTo + "_admin";
                    // On the client side of an admin chat the row lives in "c" + sendTo +
                    // "_admin"; otherwise in "c" + room number.
                    if (tableName.equals(admin))
                        db.setStatus(admin, chat.getId(), "1");
                    else
                        db.setStatus("c" + room_type_1, chat.getId(), "1");
                }
                sendPushNotificationToReceiver(senderEmail, chat.getMessage(), senderUid, senderPhotoUrl,
                        new SharedPrefUtil(context).getString("firebaseToken"), receiverFirebaseToken, "", senderEmail);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    // Desc : Using this method message will send send to firebase
    // Sends the message to every contact; the own number is sent to the current sendTo room.
    public void sendMessageToAdminFirebaseUser1(final Context context, final ChatModel chat, final String receiverFirebaseToken, final List<Contact> contacts) {
        // Does one Firebase write and one push per contact, followed by a one-second sleep. It
        // runs on the SendingMessageAsyncTask worker thread, where sleeping does not block the UI;
        // three contacts take at least three seconds. The own-number redirect applies only when
        // this setting equals "true"; any other value sends each contact to its own room.
        // getSettingValue must return non-null, because equals is called on it.
        Log.d(TAG, "sendMessageToAdminFirebaseUser: " + chat + "sent:" + contacts);
        String flag = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");

        if (flag.equals("true")) {
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).getPhoneNumber().equals(db.getMyPhNUmber())) {
                    Log.d(TAG, "sendMsg:--getNumber--1 " + contacts.get(i).getPhoneNumber());
                    Log.d(TAG, "sendMessageToAdminFirebaseUser1: " + sendTo);
                    final String room_type_1 = sendTo;

                    final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                    databaseReference.child(chatReference).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChild(room_type_1)) {
                                Log.d(TAG, "sendMessageToFirebaseUser:1 " + "chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + chat);
                                databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);

                            } else {
                                Log.d(TAG, "sendMessageToFirebaseUser:2 " + "chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + chat);
                                databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                            }

                            // Local status follows the same table rule as
                            // sendMessageToAdminFirebaseUser.
                            if (chatReference.equals("admin_chatroom")) {
                                Log.d(TAG, "onDataChange - Set Status: Alex - table name ==c" + room_type_1);
                                String admin = "c" + sendTo + "_admin";
                                if (tableName.equals(admin))
                                    db.setStatus(admin, chat.getId(), "1");
                                else
                                    db.setStatus("c" + room_type_1, chat.getId(), "1");
                            }
                            // A file row is marked 5 once for each contact's write.
                            if (chat.getFileModel() != null) {
                                Log.d(TAG, "onDataChange onSuccess: tableName::" + tableName + "chatId::" + chat.getId());
                                boolean isUpdate = db.updateFileStatus(tableName, 5, chat.getId());
                                Log.d(TAG, "onDataChange onSuccess: " + isUpdate);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                    Log.d(TAG, "sendMessageToAdminFirebaseUser1: Sam :1:" + sendTo);
                    // Tokens are read from the local user table: the sender by email and the
                    // receiver by sendTo + "@" + Config.serviceName.
                    sendPushNotificationToReceiver("c" + senderEmail, chat.getMessage(), senderUid, senderPhotoUrl,
                            db.getFirebaseTokenFromUserTable(senderEmail), db.getFirebaseTokenFromUserTable(sendTo + "@" + Config.serviceName), "", "c" + senderEmail);
                    // The pause spaces out the pushes on this worker thread.
                    SystemClock.sleep(1000);
                } else {

                    Log.d(TAG, "sendMsg:--getNumber--2 " + contacts.get(i).getPhoneNumber());
                        final String room_type_1 = contacts.get(i).getPhoneNumber();

                        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                        databaseReference.child(chatReference).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild(room_type_1)) {
                                    Log.d(TAG, "sendMessageToFirebaseUser:1 " + "chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + chat);
                                    databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);

                                } else {
                                    Log.d(TAG, "sendMessageToFirebaseUser:2 " + "chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + chat);
                                    databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                                }

                                if (chatReference.equals("admin_chatroom")) {
                                    Log.d(TAG, "onDataChange - Set Status: Alex - table name ==c" + room_type_1);
                                    String admin = "c" + sendTo + "_admin";
                                    if (tableName.equals(admin))
                                        db.setStatus(admin, chat.getId(), "1");
                                    else
                                        db.setStatus("c" + room_type_1, chat.getId(), "1");
                                }
                                if (chat.getFileModel() != null) {
                                    Log.d(TAG, "onDataChange onSuccess: tableName::" + tableName + "chatId::" + chat.getId());
                                    boolean isUpdate = db.updateFileStatus(tableName, 5, chat.getId());
                                    Log.d(TAG, "onDataChange onSuccess: " + isUpdate);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });

                        Log.d(TAG, "sendMessageToAdminFirebaseUser1: Sam :2:" + contacts.get(i).getPhoneNumber());
                        sendPushNotificationToReceiver("c" + senderEmail, chat.getMessage(), senderUid, senderPhotoUrl,
                                db.getFirebaseTokenFromUserTable(senderEmail), db.getFirebaseTokenFromUserTable(contacts.get(i).getPhoneNumber() + "@" + Config.serviceName), "", "c" + senderEmail);
                        SystemClock.sleep(1000);

                }
            }
        }

        else {
            // Setting not "true": every admin contact, own number included, gets the message in
            // its own room; local status is not set here, only a file row's status 5.
            for (int i = 0; i < contacts.size(); i++) {

                Log.d(TAG, "sendMsg:--getNumber--3 " + contacts.get(i).getPhoneNumber());
                    final String room_type_1 = contacts.get(i).getPhoneNumber();

                    final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                databaseReference.child(chatReference).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "onDataChange: Chat ::" + chat);
                        if (dataSnapshot.hasChild(room_type_1)) {
                            Log.d(TAG, "sendMessageToFirebaseUser:1 " + "chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + chat);
                            databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);

                        } else {
                            Log.d(TAG, "sendMessageToFirebaseUser:2 " + "chatReference::" + chatReference + "\nroom_type_1::" + room_type_1 + "\nchat::" + chat);
                            databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                        }

                        if (chat.getFileModel() != null) {
                            Log.d(TAG, "onDataChange onSuccess: tableName::" + tableName + "chatId::" + chat.getId());
                            boolean isUpdate = db.updateFileStatus(tableName, 5, chat.getId());
                            Log.d(TAG, "onDataChange onSuccess: " + isUpdate);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

                Log.d(TAG, "sendMessageToAdminFirebaseUser1: Sam :3:" + contacts.get(i).getPhoneNumber());
                sendPushNotificationToReceiver("c" + senderEmail, chat.getMessage(), senderUid, senderPhotoUrl,
                        db.getFirebaseTokenFromUserTable(senderEmail), db.getFirebaseTokenFromUserTable(contacts.get(i).getPhoneNumber() + "@" + Config.serviceName), "", "c" + senderEmail);
                SystemClock.sleep(1000);

            }

        }

    }

    /*
     * Push Notification
     */
    private void sendPushNotificationToReceiver(String title,
                                                String message,
                                                String uid,
                                                String photoUrl,
                                                String firebaseToken,
                                                String receiverFirebaseToken,
                                                String username,
                                                String chatType
    ) {
        // Builds and sends one push with the given fields; title, chat type and tokens vary by
        // route as set by the callers.
        FcmNotificationBuilder.initialize()
                .title(title)
                .message(message)
                .uid(uid)
                .photoUrl(photoUrl)
                .firebaseToken(firebaseToken)
                .receiverFirebaseToken(receiverFirebaseToken)
                .username(username)
                .chatType(chatType)
                .send();
    }

    /**
     * Adds a persistent listener on users/<number>/details. Each change overwrites the receiver
     * fields with the stored UserModel and saves it in the local user table; a missing node
     * changes nothing, and a parse error is only logged.
     */
    public void getUserInfoFromFirebase(String number) {

        Log.d(TAG, "getAllUsersFromFirebase: number::" + number);

        FirebaseDatabase.getInstance().getReference().child("users").child(number).child("details").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        Log.d(TAG, "onDataChange: User Info::" + userModel.getEmail() + "::" + userModel.getFirebaseToken() + "\n disPlayName::" + userModel.getName());
                        receiverName = userModel.getName();
                        receiver = userModel.getEmail();
                        receiverUid = userModel.getUid();
                        receiverFirebaseToken = userModel.getFirebaseToken();
                        receiverProfile = userModel.getPhoto_profile();
                        db.addUserIntoUserTable(userModel);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "onDataChange: Exception Expected - Needto solve 2" + ex);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: Error " + databaseError.getMessage());
            }
        });
    }

    /**
     * Starts a one-time read of the receiver's details that updates receiverFirebaseToken when it
     * arrives.
     */
    public String getReceiverInfoFromFirebase1(String number) {

        Log.d(TAG, "getReceiverInfoFromFirebase1::getAllUsersFromFirebase: number::" + number);

        FirebaseDatabase.getInstance().getReference().child("users").child(number).child("details").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        receiverFirebaseToken = userModel.getFirebaseToken();
                        Log.d(TAG, "getReceiverInfoFromFirebase1::onDataChange: User Info::" + userModel.getEmail() + "::" + userModel.getFirebaseToken() + "\n disPlayName::" + userModel.getName());
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "onDataChange: Exception - Need To Solve" + ex);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: Error " + databaseError.getMessage());
            }
        });

        // Returns the token known so far; the lookup above completes asynchronously
        return receiverFirebaseToken;
    }


    /**
     * Called by DataBaseController when a row is added to table name. For this chat's table, an
     * incoming row gets a "4" receipt unless the name contains "c", is marked read, is added to
     * the adapter on the main looper, and the list scrolls down. For another table, an incoming
     * row gets a "3" receipt unless the current table contains "c". The table's last row must
     * exist, because its user model is read without a null check.
     */
    @Override
    public void onMessageAdded(String name) {

        Log.d(TAG, "onMessageAdded: tableName::" + name + ", " + tableName);

        ChatModel model = db.readLastMessageFromTable(name);

        if (tableName.equals(name)) {

            if (!AlipApplication.isChatActivityOpen()) {
                AlipApplication.setChatActivityOpen(false);
            } else {
                AlipApplication.setChatActivityOpen(true);
            }

            // Own messages, recognised by the sender uid, get no receipt and keep their state.
            if (!model.getUserModel().getUid().equals(senderUid)) {

                if (name.contains("c")) {

                    String status_message = null;
                    Log.d(TAG, " sendStatusMessagae: " + status_message);

                } else {

                    sendStatusMessage(model, name, "4");

                }
                db.setMessageRead(tableName, model.getId());
            }


            // The scroll below is posted after this add, so it sees the new row.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.add(model);
                }
            });


            if (rvListMessage != null && mAdapter != null) {
                scrollMyListViewToBottom();
            }

        } else {
            Log.d(TAG, "onMessageAdded: Unable to Notify");
            AlipApplication.setChatActivityOpen(false);
            if (!model.getUserModel().getUid().equals(senderUid)) {

                if (tableName.contains("c")) {

                    String status_message = null;
                    Log.d(TAG, " sendStatusMessagae: " + status_message);

                } else {
                    sendStatusMessage(model, name, "3");
                }
                db.setMessageRead(tableName, model.getId());
            }
        }
    }

    /**
     * Clears the adapter when the cleared table is this chat's; the work is posted to the main
     * looper.
     */
    @Override
    public void onClearChat(String tableName1) {

        Log.d(TAG, "onClearChat: tableName::" + tableName1 + ", " + tableName);

        if (tableName.equals(tableName1)) {

            ChatModel cm = db.readLastMessageFromTable(tableName);
            Log.d(TAG, "onClearChat: " + cm);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.clearChat();
                    mAdapter.notifyDataSetChanged();

                }
            });
        } else {
            Log.d(TAG, "onClearChat: Unable to Notify");
        }
    }

    /**
     * Applies a status change to this chat's rows: "5" marks every row read, any other value
     * updates the row with that id.
     */
    @Override
    public void onMessageStatusUpdated(String table_name, String id, String status) {
        Log.d(TAG, "onMessageStatusUpdated: Alex - Message Status Changed - table = " + table_name + "::" + table_name + "::Status ::" + status);

        if (tableName.equals(table_name)) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (status.equals("5")) {
                        mAdapter.updateStatusAllRead();
                    } else {
                        mAdapter.updateStatus(id, status);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });


        } else {
            Log.d(TAG, "onMessageAdded: Unable to Notify");
        }

    }

    /**
     * Updates one row's file status in the adapter when the change is for this chat's table, e.g.
     * 1 to 2 after a download.
     */
    @Override
    public void onFileStatusUpdated(String table_name, int fileStatus, String id) {

        Log.d(TAG, "onFileStatusUpdated: Sam - File Status Changed:: table" + table_name + "::File Status::" + fileStatus + "::id ::" + id);

        if (tableName.equals(table_name)) {

            ChatModel cm = db.readLastMessageFromTable(tableName);

            Log.d(TAG, "onFileStatusUpdated: " + cm);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateFileStatus(fileStatus, id);
                    mAdapter.notifyDataSetChanged();
                }
            });


        } else {
            Log.d(TAG, "onFileStatusUpdated: Unable to Notify");
        }

    }

    /**
     * Updates the adapter row with that id regardless of table; the adapter finds it by id.
     */
    @Override
    public void onFilePathUpdated(String filePath, String id) {

        Log.d(TAG, "onFilePathUpdated: filePath::" + filePath + "\nmsgId::" + id);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateFilePath(filePath, id);
                mAdapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Removes the row with that id from the adapter; no table check is made.
     */
    @Override
    public void onMessageDeleted(String table_name, String id) {

        Log.d(TAG, "onFileStatusUpdated: Sam - File Status Changed:: table" + table_name + "::File Status::" + id);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdapter.deleteMessage(id);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onQuickChatUpdated() {

    }

    /**
     * Called by the database's last-seen timer, started in onResume and stopped in onPause. It
     * recomputes the gap from the last stored values and only switches the label to "online"; the
     * last-seen text is set by the Firebase listeners.
     */
    @Override
    public void onLastSeenTimerExpired() {

        diff = myLastOnlineValue - recLastOnlineValue;
        lastSeenString = converteTimestamp(Long.toString(recLastOnlineValue));

        if (diff < 60000 && recConnectionValue) {
            mStatusText.setText("online");
        }

        Log.d(TAG, "onDataChange: Alex - lstSeen Diff::" + diff + "::lastSeenString::" + lastSeenString);

    }

    /**
     * Detaches from DataBaseController so it stops calling this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        if (db != null) {
            db.dettach(this);
        }
    }

    /**
     * With an image or video preview open, Back closes the preview and restores the chat and menu
     * instead of leaving. In both cases the activity is detached from DataBaseController.
     */
    @Override
    public void onBackPressed() {

        if ((childView != null && childView.isShown()) || (videoChildView != null && videoChildView.isShown())) {
            relativeLayout.removeView(childView);
            relativeLayout.removeView(videoChildView);
            contentRoot.setVisibility(View.VISIBLE);
            mState = 0;
            invalidateOptionsMenu();
            Log.d(TAG, "onBackPressed: 1");
        } else {
            super.onBackPressed();
            Log.d(TAG, "onBackPressed: 2");
        }

        if (db != null) {
            db.dettach(this);
        }
    }

    @Override
    public void onNegativeClick(int which) {

    }

    @Override
    public void onNeutralClick(int which) {

    }

    /**
     * Confirms dialog actions by their which code: 1 deletes this chat's whole table, 2 deletes
     * each selected row by id and ends the action mode, which clears the selection.
     */
    @Override
    public void onPositiveClick(int which) {


        if (which == 1) {

            if (tableName != null) {
                Log.d(TAG, "onOptionsItemSelected: clearchat" + tableName);
                db.deleteTable(tableName);
                mAdapter.notifyDataSetChanged();
            }

        } else if (which == 2) {

            Log.d(TAG, "onPositiveClick:1 " + multiselect_list.size());
            if (multiselect_list.size() > 0) {

                Log.d(TAG, "onPositiveClick2: " + multiselect_list.size());

                for (int i = 0; i < multiselect_list.size(); i++) {
                    ChatModel model = multiselect_list.get(i);
                    db.deleteRow(tableName, model.getId());
                    mAdapter.notifyDataSetChanged();
                }

                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }

        }


    }

    /**
     * Starts SendVideoToDBAndServer from the main looper, where AsyncTask.execute has to be
     * called; the handle is kept so the progress dialog can cancel it.
     */
    private void sendVideoToFireBase(final String path, final String thumbnail, final Uri uri) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                sendVideoToDBAndServer = new SendVideoToDBAndServer(path, thumbnail, uri).execute();

            }
        });
    }

    /**
     * Starts SendImageDBAndServer the same way; a failure to start is only logged.
     */
    private void sendImageToFireBase1(final String path, final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    sendImageDBAndServer = new SendImageDBAndServer(path, bitmap).execute();
                } catch (Exception ex) {
                    Log.d(TAG, "onActivityResult: " + ex);
                }

            }
        });
    }

    /**
     * Request code 1 is handled as the location permission: granted opens the place picker,
     * refused shows a snackbar. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(edMessage, R.string.permission_location_rationale,
                        Snackbar.LENGTH_SHORT).show();
                locationPlacesIntent();
            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(edMessage, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Makes a 160 by 120 preview from a frame of the video; createVideoThumbnail can return null,
     * and the callers' catch blocks cover the failure that follows.
     */
    Bitmap videoMask(String video_url) {
        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(video_url, MediaStore.Video.Thumbnails.MINI_KIND), 160, 120);
    }

    /**
     * Runs when the action mode ends; clears the multi-select state and redraws, and acts only
     * once because mActionMode is set to null.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    }

    /**
     * Client side of an admin chat: stores the row locally, attaches the receiver's identity as a
     * ClientModel, and fans the message out to all admin contacts on a worker thread.
     */
    public void sendMessageClientToAdmin(ChatModel model) {

        db.checkWhetherTablePresentOrNot(tableName);
        db.addMessageIntoChatTable(model, tableName, true);
        mAdapter.notifyDataSetChanged();

        ClientModel clientModel = new ClientModel();
        clientModel.setName(receiverName);
        clientModel.setEmail(receiver);
        clientModel.setUid(receiverUid);
        clientModel.setPhoto_profile(receiverProfile);
        model.setClientModel(clientModel);

        Log.d(TAG, "sendMessage: ClientModel::" + model + ", " + receiver);

        new SendingMessageAsyncTask(model).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        edMessage.setText(null);
    }

    /**
     * Normal chat: stores the row, writes it to Firebase with "a" + sender email as title, and
     * updates the quick-chat list entry, using the saved contact name when the number is in the
     * contact table.
     */
    public void sendMessageNormal(ChatModel model, String uniqueId) {

        db.checkWhetherTablePresentOrNot(tableName);
        db.addMessageIntoChatTable(model, tableName, true);
        mAdapter.notifyDataSetChanged();

        sendMessageToServer(model, "a" + senderEmail);

        QuickChat quickChat = new QuickChat();

        quickChat.setUnique_userID(uniqueId);
        quickChat.setNumber(sendTo);
        quickChat.setIs_schedule(false);
        Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
        quickChat.setTime1(Config.timeForQuickChat1());

        if (db.checkWhetherNumberInContactTableOrNot(sendTo)) {
            String name = db.readNameFromContactTable(sendTo);
            quickChat.setName(name);
            Log.d(TAG, "sendMessageNormal: name-- "+name);
        }

        // The quick-chat update is posted to the main looper, so it runs after this method
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.updateQuickChat(quickChat);
            }
        });


    }

    /**
     * Nearby chat: like the normal route, but with "b" + sender email, the nearby name from the
     * intent and the nearby quick-chat list.
     */
    public void sendMessageNearBy(ChatModel model, String uniqueId) {

        db.checkWhetherTablePresentOrNot(tableName);
        db.addMessageIntoChatTable(model, tableName, true);
        mAdapter.notifyDataSetChanged();

        sendMessageToServer(model, "b" + senderEmail);

        QuickChat quickChat = new QuickChat();

        quickChat.setUnique_userID(uniqueId);
        quickChat.setNumber(sendTo);
        quickChat.setIs_schedule(false);
        Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
        quickChat.setTime1(Config.timeForQuickChat1());
        quickChat.setName(nearByName);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.updateNearQuickChat(quickChat);
            }
        });

    }


    /**
     * Admin side toward a client: stores the row, writes it to the room with "c" + sender email,
     * and updates the admin quick-chat list. The contact lookup here uses tableName, not sendTo.
     */
    public void sendMessageAdminToClient(ChatModel model, String uniqueId) {

        Log.d(TAG, "sendMessage:AdminToClient1: tableName::" + tableName + "modal::" + model);

        db.checkWhetherTablePresentOrNot(tableName);
        db.addMessageIntoChatTable(model, tableName, true);

        mAdapter.notifyDataSetChanged();

        sendMessageToServer(model, "c" + senderEmail);

        QuickChat quickChat = new QuickChat();

        quickChat.setUnique_userID(uniqueId);
        quickChat.setNumber(sendTo);
        quickChat.setIs_schedule(false);
        Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
        quickChat.setTime1(Config.timeForQuickChat1());

        if (db.checkWhetherNumberInContactTableOrNot(tableName)) {
            String name = db.readNameFromContactTable(tableName);
            quickChat.setName(name);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.updateAdminQuickChat(quickChat);
            }
        });


    }


    /**
     * Also for the "c" + sendTo table: writes the row with addMessageIntoChatTable, attaches the
     * receiver identity, fans the message out to the admin contacts, then updates the admin
     * quick-chat list.
     */
    public void sendMessageAdminToAdmin(ChatModel model, String uniqueId) {

        Log.d(TAG, "sendMessageAdminToAdmin: Admin" + tableName);

        db.checkWhetherTablePresentOrNot(tableName);
        db.addMessageIntoChatTable(model, tableName, true);
        mAdapter.notifyDataSetChanged();

        ClientModel clientModel = new ClientModel();
        clientModel.setName(receiverName);
        clientModel.setEmail(receiver);
        clientModel.setUid(receiverUid);
        clientModel.setPhoto_profile(receiverProfile);
        model.setClientModel(clientModel);

        Log.d(TAG, "sendMessageAdminToAdmin: model" + model);

        new SendingMessageAsyncTask(model).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        QuickChat quickChat = new QuickChat();

        quickChat.setUnique_userID(uniqueId);
        quickChat.setNumber(sendTo);
        quickChat.setIs_schedule(false);
        Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
        quickChat.setTime1(Config.timeForQuickChat1());

        if (db.checkWhetherNumberInContactTableOrNot(tableName)) {
            String name = db.readNameFromContactTable(tableName);
            quickChat.setName(name);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.updateAdminQuickChat(quickChat);
            }
        });

    }


    /**
     * Marks the chat screen open and starts the database's last-seen timer, which calls
     * onLastSeenTimerExpired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AlipApplication.setChatActivityOpen(true);

        if (db != null) {
            db.startLastSeenTimer();
        }
    }

    /**
     * Reverses onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AlipApplication.setChatActivityOpen(false);

        if (db != null) {
            db.stopLastSeenTimer();
        }
    }

    //    For Status Bar Last Seen And Connection

    private CharSequence converteTimestamp(String mileSegundos) {
        // Formats a millisecond time relative to now with one-second resolution, e.g. 90 seconds
        // ago gives text such as "1 minute ago" in English. mileSegundos must be a number.
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), 1000);
    }

    //    Network Check WIFI and Mobile Connection
    public boolean checkNetworkConnection() {
        // True when any network of type WIFI or MOBILE reports connected; other types, such as
        // Ethernet, do not count, and any exception gives false.
        boolean connected = false;

        try {
            boolean WIFI = false;
            boolean MOBILE = false;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo[] infos = cm.getAllNetworkInfo();

            for (NetworkInfo info : infos) {
                if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (info.isConnected())
                        WIFI = true;
                    else {
                        Log.d(TAG, "checkNetworkConnection: ");
                    }
                }
                if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (info.isConnected())
                        MOBILE = true;
                    else {
                        Log.d(TAG, "checkNetworkConnection: ");
                    }
                }
            }
            connected = WIFI || MOBILE;
        } catch (Exception ex) {
            Log.d(TAG, "checkNetworkConnection: " + ex);
        }
        return connected;
    }

    /**
     * Downloads a received file into local storage and records it. onPreExecute marks the row 1;
     * doInBackground streams the actual URL into a timestamped file under images/ or video/;
     * onPostExecute marks the row 2, stores the path, removes the pending row and deletes both
     * remote copies from Storage. On failure the row returns to 0 and a toast asks to check the
     * connection.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ChatModel mChatModel;
        String mReciever;
        /**
         * 1 after onPreExecute, reset to 0 if the download throws; onPostExecute decides on it.
         */
        int status = 0;

        public DownloadFileFromURL(ChatModel chatModel, String reciever) {
            mChatModel = chatModel;
            mReciever = reciever;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute onSuccess: tableName::" + mReciever + "chatId::" + mChatModel.getId());
            // onPreExecute runs on the thread that called execute, here the main thread from the
            // click handler.
            boolean updateQuery = db.updateFileStatus(mReciever, 1, mChatModel.getId());
            Log.d(TAG, "onPreExecute onSuccess: " + updateQuery);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
            status = 1;
        }


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            if (mChatModel.getFileModel() != null) {
                try {


                    URL url = new URL(mChatModel.getFileModel().getActualUrl());
                    Log.d(TAG, "doInBackground:mChatModel.getFileModel().getActualUrl()- " + mChatModel.getFileModel().getActualUrl());
                    // Opens a connection first, so an unreachable URL throws here and takes the
                    // failure path.
                    url.openConnection().connect();

                    // input stream to read file - with 8k buffer
                    input = new BufferedInputStream(url.openStream(), 8192);


                    // Only "img" files go under images/; every other type is saved as an .mp4
                    // under video/. Names use the format yyyy-MM-dd_hhmmss with a 12-hour hour.
                    if (mChatModel.getFileModel().getType().equals("img")) {
                        String timeStamp = android.text.format.DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
                        File root = new File(Environment.getExternalStorageDirectory()
                                + Config.FOLDERNAME + "images/sent");
                        if (!root.exists()) {
                            success = root.mkdirs();
                        }
                        String fname = "ANK-" + timeStamp + ".png";
                        receivedFilepath = Environment.getExternalStorageDirectory()
                                + Config.FOLDERNAME + "images/" + fname;
                    } else {
                        String timeStamp = android.text.format.DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
                        File root = new File(Environment.getExternalStorageDirectory()
                                + Config.FOLDERNAME + "video/sent");
                        if (!root.exists()) {
                            success = root.mkdirs();
                        }
                        String fname = "ANK-" + timeStamp + ".mp4";
                        receivedFilepath = Environment.getExternalStorageDirectory()
                                + Config.FOLDERNAME + "video/" + fname;
                    }

                    // Output stream to write file
                    output = new FileOutputStream(receivedFilepath);

                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();


                } catch (Exception e) {
                    Log.d(TAG, "doInBackground: " + e);
                    Log.d(TAG, "doInBackground onSuccess: tableName::" + mReciever + "chatId::" + mChatModel.getId());
                    // The row goes back to 0, so another tap starts a new download.
                    boolean updateQuery = db.updateFileStatus(mReciever, 0, mChatModel.getId());
                    Log.d(TAG, "doInBackground onSuccess: " + updateQuery);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    status = 0;
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                            input.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "doInBackground: " + e);
                    }

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            Log.d(TAG, "onPostExecute status ==" + status);
            if (status == 0) {
                Toast.makeText(ChatActivity.this, "Please Check Internet Connection!!!", Toast.LENGTH_SHORT).show();
            } else {
                Log.d(TAG, "onPostExecute onSuccess: tableName::" + mReciever + "chatId::" + mChatModel.getId());
                Log.d(TAG, "onPostExecute onSuccess: file_url::" + file_url + "::actualurl==\n"
                        + mChatModel.getFileModel().getActualUrl() + "\n::getBlurUrl==\n"
                        + mChatModel.getFileModel().getBlurUrl());


                // After this the row opens locally; the file path is stored under the file
                // reference id the table holds for this message.
                boolean updateQuery = db.updateFileStatus(mReciever, 2, mChatModel.getId());
                Log.d(TAG, "onPostExecute updateFileStatus:: " + updateQuery);
                boolean isupdateFilePath = db.updateFilePath(receivedFilepath, db.getFileRefUid(mReciever, mChatModel.getId()), mChatModel.getId());
                Log.d(TAG, "onPostExecute ::updateFilePath: " + isupdateFilePath);
                db.deletePendingMessageFromTable(tableName, mChatModel.getId());

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // Both remote copies are deleted once the file is saved locally, so the Storage
                // files serve a single download; a failed delete is only logged.
                final String mactualUrl = mChatModel.getFileModel().getActualUrl();
                final  String mblurUrl = mChatModel.getFileModel().getBlurUrl();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // Created when the Runnable is built; getReferenceFromUrl throws for a URL
                    // that is not a Storage URL.
                    StorageReference photoRef = storage.getReferenceFromUrl(mactualUrl);
                    @Override
                    public void run() {
                        photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // File deleted successfully
                                Log.d(TAG, "onSuccess: deleted actualfile");
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Log.d(TAG, "onFailure: did not delete actualfile");
                            }
                        });
                    }
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    StorageReference photoRef = storage.getReferenceFromUrl(mblurUrl);
                    @Override
                    public void run() {
                        photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // File deleted successfully
                                Log.d(TAG, "onSuccess: deleted blurfile");
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Log.d(TAG, "onFailure: did not delete blurfile");
                            }
                        });
                    }
                });

            }

        }

    }

    /**
     * Uploads a prepared video in two steps and then posts the message. The blur thumbnail goes to
     * oneToOne/blur/<sha1> and, on success, the video file to oneToOne/video/<sha1>, where sha1 is
     * the digest of the thumbnail bytes. With both URLs the pending row is deleted and a "Sent
     * Video" message with file status 0 is routed by table name like sendMessage. Offline, the row
     * is marked 3 for a later retry.
     */
    public class SendingVideoAsyncTask1 extends AsyncTask<Void, Void, Void> {

        byte[] mVideoBlurBytes;
        File mFile;
        String mfileName, mfileSize, mfileSha1;
        String mchatId;
        String mTableName;
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("oneToOne/");

        public SendingVideoAsyncTask1(String chatId, String tableName, String fileName, String filesha1, File file, String filesize, byte[] VideoBluredBytes) {
            mchatId = chatId;
            mTableName = tableName;
            mfileName = fileName;
            mfileSha1 = filesha1;
            mFile = file;
            mfileSize = filesize;
            mVideoBlurBytes = VideoBluredBytes;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Needs a digest; without one nothing is uploaded and the row keeps its status.
            if (storageRef != null && mfileSha1 != null) {
                Log.d(TAG, "doInBackground: 14");
                if (checkNetworkConnection()) {
                    StorageReference blurRef = storageRef.child("blur/" + mfileSha1);
                    metadata = new StorageMetadata.Builder()
                            .setContentType("video/mpeg")
                            .build();
                    // The thumbnail bytes are labelled with the video content type set just above.
                    UploadTask uploadTask = blurRef.putBytes(mVideoBlurBytes, metadata);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.d(TAG, "onFailure: 15");
                            Log.d(TAG, "onFailure sendFileFirebase " + exception);
                            Log.d(TAG, "onDataChange onSuccess: tableName::" + mTableName + "chatId::" + mchatId);
                            // A failed thumbnail upload marks the row 3, which a tap turns into a
                            // retry.
                            boolean updateQuery = db.updateFileStatus(mTableName, 3, mchatId);
                            Log.d(TAG, "onDataChange onSuccess: " + updateQuery);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            Log.d(TAG, "onSuccess: 16");
                                            Log.d(TAG, "onSuccess sendFileFirebase");
                                            String blurUrl = uri.toString();
                                            Log.d(TAG, "onSuccess: 16-1");
                                            // Stored in the activity field because the inner
                                            // callbacks read it when building the FileModel.
                                            ChatActivity.this.blurUrl = blurUrl;
                                            Log.d(TAG, "onSuccess: 16-2::blurUrl = " + ChatActivity.this.blurUrl);
                                            if (mfileSha1 != null) {
                                                Log.d(TAG, "doInBackground: 17");
                                                Log.d(TAG, "onActivityResult:blurUrl " + ChatActivity.this.blurUrl);
                                                StorageReference actualRef = storageRef.child("video/" + mfileSha1);
                                                metadata = new StorageMetadata.Builder()
                                                        .setContentType("video/mpeg")
                                                        .build();
                                                UploadTask uploadTask = actualRef.putFile(Uri.fromFile(mFile), metadata);
                                                uploadTask.addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception exception) {
                                                        // Handle unsuccessful uploads
                                                        Log.d(TAG, "onFailure sendFileFirebase " + exception);
                                                    }
                                                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                    @Override
                                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                        // Get a URL to the uploaded content
                                                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                                    @Override
                                                                    public void onSuccess(Uri uri) {
                                                                        Log.d(TAG, "onSuccess: 18");
                                                                        Log.d(TAG, "onSuccess sendFileFirebase" + mfileName);
                                                                        db.deletePendingMessageFromTable(mTableName, mchatId);
                                                                        String actualurl = uri.toString();
                                                                        FileModel fileModel = new FileModel("video", ChatActivity.this.blurUrl, actualurl, mfileName, mfileSize);
                                                                        // Status 0 travels with the message, and a tap on a
                                                                        // row with status 0 starts a download.
                                                                        fileModel.setFileStatus(0);
                                                                        ChatModel chatModel = new ChatModel(userModel, "Sent Video", Calendar.getInstance().getTime().getTime() + "", fileModel);
                                                                        chatModel.setId(mchatId);

                                                                        String tempAdmin = "c" + sendTo + "_" + "admin";
                                                                        Log.d(TAG, "sendImageToFireBase: tempAdmin::" + tempAdmin);
                                                                        // The client side of an admin chat and the
                                                                        // admin-side "c" + sendTo table fan out to admin
                                                                        // contacts; nearby and other tables go through
                                                                        // sendMessageToServer with "b" or "a" plus the
                                                                        // sender email.
                                                                        if (tempAdmin.equals(ChatActivity.this.tableName)) {
                                                                            Log.d(TAG, "onSuccess: 19");
                                                                            ClientModel model = new ClientModel();
                                                                            model.setName(ChatActivity.this.receiverName);
                                                                            model.setEmail(ChatActivity.this.receiver);
                                                                            model.setUid(receiverUid);
                                                                            model.setPhoto_profile(ChatActivity.this.receiverProfile);
                                                                            chatModel.setClientModel(model);
                                                                            new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                        } else if (mTableName.equals("c" + sendTo)) {
                                                                            Log.d(TAG, "onSuccess: 20");
                                                                            ClientModel model = new ClientModel();
                                                                            model.setName(receiverName);
                                                                            model.setEmail(receiver);
                                                                            model.setUid(receiverUid);
                                                                            model.setPhoto_profile(receiverProfile);
                                                                            chatModel.setClientModel(model);
                                                                            new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                        }else if (mTableName.equals("b" + sendTo)) {
                                                                            Log.d(TAG, "onSuccess: 20");
                                                                            ClientModel model = new ClientModel();
                                                                            model.setName(receiverName);
                                                                            model.setEmail(receiver);
                                                                            model.setUid(receiverUid);
                                                                            model.setPhoto_profile(receiverProfile);
                                                                            chatModel.setClientModel(model);
                                                                            sendMessageToServer(chatModel, "b" + senderEmail);
                                                                        }else {
                                                                            Log.d(TAG, "onSuccess: 21");
                                                                            Log.d(TAG, "onSuccess: filestatus-- " + fileModel.getFileStatus());
                                                                            sendMessageToServer(chatModel, "a" + senderEmail);
                                                                        }
                                                                    }
                                                                });

                                                    }
                                                });
                                            }

                                        }
                                    });

                        }
                    });
                } else {
                    Log.d(TAG, "doInBackground: else-2 ");
                    // The pending table tells which table the row is in.
                    String tableName = db.getTableNameFromPendingTable(mchatId);
                    db.updateFileStatus(tableName, 3, mchatId);
                }

            }
            return null;
        }
    }

    // Compresses the chosen video, stores it locally, records the chat and pending rows,
    // then hands the upload over to SendingVideoAsyncTask1.
    public class SendVideoToDBAndServer extends AsyncTask<Void, Void, Void> {
        InputStream in = null;
        OutputStream out = null;
        String mFileName, mSendTo, mTableName, finalVideoPath;
        Uri mUri;
        String fileName = "";
        String chatId = "";

        /**
         * Takes sendTo and tableName at creation, so the send keeps its target even if those
         * fields change later, and creates the chat id now so onCancelled can delete that row.
         * fileName is a yyyy-MM-dd_hhmmss timestamp.
         */
        public SendVideoToDBAndServer(String finalVideoPath, String mFileName, Uri mUri) {
            this.finalVideoPath = finalVideoPath;
            this.mFileName = mFileName;
            this.mUri = mUri;
            this.mSendTo = sendTo;
            this.mTableName = tableName;
            fileName = android.text.format.DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
            chatId = UniqueID.demo();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ChatActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog closes the video preview and cancels the task with
            // interruption; onCancelled then deletes any row already written.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(TAG, "setOnCancelListener: dismissed");
                    relativeLayout.removeView(videoChildView);
                    contentRoot.setVisibility(View.VISIBLE);
                    mState = 0;
                    invalidateOptionsMenu();
                    sendVideoToDBAndServer.cancel(true);
                }
            });
        }

        /**
         * Runs on the main thread after a cancel and removes the row with this task's chat id
         * through a further main-looper post.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "onCancelled:");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    db.deleteRow(tableName, chatId);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Create Folders
            FileUtils.createApplicationFolder();

            // Save the choosen file inside temp-folder
            tempFile = FileUtils.saveTempFile(mFileName, ChatActivity.this, mUri);

            // Compress the video
            if (!com.zenralio.follow.compressor.video.MediaController.getInstance()
                    .convertVideo(String.valueOf(tempFile), finalVideoPath)) {
                // Conversion Failed: copy the original video instead
                try {
                    // Cancellation is checked before opening, inside the copy loop and on errors,
                    // so a cancel stops the copy before any row is written.
                    if (isCancelled()) {
                        Log.d(TAG, "doInBackground--Cancelled here - 3");
                        return null;
                    }
                    in = new FileInputStream(tempFile);
                    String timeStamp = DateFormat.getDateTimeInstance().format(new Date()).replace(":", "-");
                    File f = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "video/sent");
                    if (!f.exists()) {
                        success = f.mkdirs();
                    }
                    // Replaces the path with a new timestamped .mp4 under video/sent; colons in
                    // the time are replaced as for camera images.
                    finalVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "video/sent/vid-" + timeStamp + ".mp4";
                    out = new FileOutputStream(finalVideoPath);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) != -1) {

                        if (isCancelled()) {
                            Log.d(TAG, "doInBackground--Cancelled here - 4");
                            return null;
                        }

                        out.write(buffer, 0, length);
                    }
                    Log.d(TAG, "onClick: --setOnClickListener--out--" + out);
                    in.close();
                    out.flush();
                    out.close();
                    out = null;

                    // The temp copy is removed only on this fallback path.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    Log.d(TAG, "onClick: --setOnClickListener--finalVideoPath--" + finalVideoPath);

                } catch (Exception e) {
                    if (isCancelled()) {
                        Log.d(TAG, "doInBackground--Cancelled here - 5");
                        return null;
                    }
                    Log.d(TAG, "onClick: --setOnClickListener--out--" + e);
                }
            }
            Log.d(TAG, "onPreExecute: Video--Compression Completed");

            // From here on, file, fileSha1, fileSize and videoBlurByte are activity fields that
            // onPostExecute hands to SendingVideoAsyncTask1.
            file = new File(finalVideoPath);

            try {
                thumbNailVideo = videoMask(finalVideoPath);
                ByteArrayOutputStream streamBlur = new ByteArrayOutputStream();
                // JPEG at quality 100; the digest of these bytes becomes fileSha1, the Storage key
                // of both uploads.
                thumbNailVideo.compress(Bitmap.CompressFormat.JPEG, 100, streamBlur);
                videoBlurByte = streamBlur.toByteArray();
                fileSha1 = MediaDependencies.msgDigest(videoBlurByte);
                streamBlur.close();
            } catch (IOException e) {
                Log.d(TAG, "SendingVideoAsyncTask: Exception---" + e);
            } catch (OutOfMemoryError | Exception e) {
                Log.d(TAG, "doInBackground:OutOfMemoryError " + e);
            }
            Log.d(TAG, "doInBackground: File-exits--" + finalVideoPath + "," + Config.readableFileSize(file.length()));
            // Human-readable size from Config.readableFileSize, stored as text in the message.
            fileSize = Config.readableFileSize(file.length());

            if (isCancelled()) {
                return null;
            }
            FileModel fileModel = new FileModel();
            fileModel.setType("video");
            fileModel.setBlurImage(videoBlurByte);
            fileModel.setFilePath(finalVideoPath);
            // Status 4 marks the row as uploading until SendingVideoAsyncTask1 finishes or fails.
            fileModel.setFileStatus(4);
            fileModel.setFileSha1(fileSha1);
            fileModel.setFileName(fileName);
            fileModel.setFileSize(fileSize);

            ChatModel chatModel = new ChatModel(userModel, "Sent Video",
                    "" + Calendar.getInstance().getTime().getTime(), fileModel);
            chatModel.setId(chatId);
            chatModel.setChatDate(Config.getDate());

            Log.d(TAG, "doInBackground: 6");
            // The pending row records table, chat id and status, so an interrupted upload can be
            // found again by chat id.
            PendingModel pendingModel = new PendingModel();
            pendingModel.setTableName(mTableName);
            pendingModel.setChatId(chatId);
            pendingModel.setStatus(fileModel.getFileStatus());

            if (isCancelled()) {
                return null;
            }
            // The client-side admin table only gets the chat and pending rows; other tables also
            // get a quick-chat entry of the matching kind.
            if (mSendTo != null) {
                String tempAdmin = "c" + mSendTo + "_admin";
                Log.d(TAG, "SendingVideoAsyncTask: tempAdmin::" + tempAdmin);

                if (mTableName.equals(tempAdmin)) {
                    Log.d(TAG, "SendingVideoAsyncTask: " + mTableName);
                    db.checkWhetherTablePresentOrNot(mTableName);
                    db.addMessageIntoChatTable(chatModel, mTableName, true);
                    db.addMessageInToPendingTable(pendingModel);

                    if (isCancelled()) {
                        return null;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    Log.d(TAG, "doInBackground: 7");
                } else {
                    Log.d(TAG, "doInBackground: 8");
                    db.checkWhetherTablePresentOrNot(mTableName);
                    db.addMessageIntoChatTable(chatModel, mTableName, true);
                    db.addMessageInToPendingTable(pendingModel);

                    if (isCancelled()) {
                        return null;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                    QuickChat quickChat = new QuickChat();
                    quickChat.setUnique_userID(chatId);
                    quickChat.setNumber(mSendTo);
                    quickChat.setIs_schedule(false);
                    Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
                    quickChat.setTime1(Config.timeForQuickChat1());

                    Log.d(TAG, "doInBackground: 9");
                    String tempA = "a" + mSendTo;
                    String tempB = "b" + mSendTo;

                    if (mTableName.equals(tempA)) {
                        Log.d(TAG, "doInBackground: 10");
                        if (db.checkWhetherNumberInContactTableOrNot(mTableName)) {
                            quickChat.setName(db.readNameFromContactTable(mTableName));
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                db.updateQuickChat(quickChat);
                            }
                        });
                    } else if (mTableName.equals(tempB)) {
                        Log.d(TAG, "doInBackground: 11");
                        Log.d(TAG, "sendMessage: " + mTableName);
                        quickChat.setName(nearByName);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                db.updateNearQuickChat(quickChat);
                            }
                        });
                    } else {
                        Log.d(TAG, "doInBackground: 12");
                        Log.d(TAG, "sendMessage: Admin" + mTableName);
                        if (db.checkWhetherNumberInContactTableOrNot(mTableName)) {
                            quickChat.setName(db.readNameFromContactTable(mTableName));
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                db.updateAdminQuickChat(quickChat);
                            }
                        });
                    }
                }
                Log.d(TAG, "doInBackground: 13");
            }
            return null;
        }

        /**
         * Removes the preview, closes the dialog, resets the menu and starts the upload task with
         * the values gathered in doInBackground.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            relativeLayout.removeView(videoChildView);
            contentRoot.setVisibility(View.VISIBLE);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mState = 0;
            invalidateOptionsMenu();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new SendingVideoAsyncTask1(chatId, mTableName, mFileName, fileSha1, file, fileSize, videoBlurByte).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
    }

    /**
     * Uploads a prepared image in two steps and then posts it. The blurred bytes go to
     * oneToOne/blur/<sha1> and, on success, the full bytes to oneToOne/image/<sha1>. The pending
     * row is then deleted and a "Sent Image" message with file status 0 is routed like the video.
     * Without blur bytes, a storage reference or a digest, nothing happens; offline, the row is
     * marked 3.
     */
    public class SendingImageAsyncTask1 extends AsyncTask<Void, Void, Void> {
        String mChatId = null, mTableName = null, mFileName = null, mFileSize = null, mfileSha1 = null;
        byte[] mActualBytes = null, mBlurByte = null;
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("oneToOne/");

        public SendingImageAsyncTask1(String mChatId, String mTableName, String mFileName, String mFileSize, String mfileSha1,
                                      byte[] mBlurByte, byte[] actualBytes) {
            this.mChatId = mChatId;
            this.mTableName = mTableName;
            this.mFileName = mFileName;
            this.mFileSize = mFileSize;
            this.mfileSha1 = mfileSha1;
            this.mBlurByte = mBlurByte;
            this.mActualBytes = actualBytes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (mBlurByte != null) {
                    Log.d(TAG, "doInBackground: 13");

                    if (storageRef != null) {
                        if (mfileSha1 != null) {
                            Log.d(TAG, "doInBackground: 14");
                            if (checkNetworkConnection()) {
                                // Creating uplaod task by pssing image bytes
                                UploadTask uploadTask = storageRef.child("blur/" + mfileSha1).putBytes(mBlurByte);

                                // Adding addOnFailureListeners
                                uploadTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        Log.d(TAG, "onFailure: 15");
                                        Log.d(TAG, "onFailure sendFileFirebase " + exception);
                                        // A failed blur upload marks the row 3, which lets a tap
                                        // retry it.
                                        boolean checkStatus = db.updateFileStatus(mTableName, 3, mChatId);
                                        Log.d(TAG, "onDataChange onSuccess: " + checkStatus);
                                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                                            public void run() {       //This method runs in the same thread as the UI.
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        // Getting blur ImageUrl
                                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                    @Override
                                                    public void onSuccess(Uri downloadUrl) {
                                                        Log.d(TAG, "onSuccess: 16");
                                                        Log.d(TAG, "onSuccess sendFileFirebase");

                                                        String actualUrl = downloadUrl.toString();
                                                        Log.d(TAG, "onSuccess: 16-1");

                                                        // Stored in the field so the next step can put it
                                                        // into the FileModel.
                                                        blurUrl = actualUrl;
                                                        Log.d(TAG, "onSuccess: 16-2::blurUrl = " + blurUrl);

                                                        if (mfileSha1 != null) {
                                                            Log.d(TAG, "doInBackground: 17");
                                                            //Uploading actual image to firebase
                                                            Log.d(TAG, "onActivityResult:blurUrl " + blurUrl);
                                                            UploadTask uploadTask1 = storageRef.child("image/" + mfileSha1).putBytes(mActualBytes);

                                                            // Adding addOnFailureListeners
                                                            uploadTask1.addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception exception) {
                                                                    Log.d(TAG, "onFailure sendFileFirebase " + exception);
                                                                }
                                                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                                @Override
                                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                                                    // Getting actual ImageUrl
                                                                    taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                                                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                                                @Override
                                                                                public void onSuccess(Uri downloadUrl) {
                                                                                    Log.d(TAG, "onSuccess: 18");
                                                                                    Log.d(TAG, "onSuccess sendFileFirebase" + mFileName);

                                                                                    db.deletePendingMessageFromTable(mTableName, mChatId);
                                                                                    String actualUrl = downloadUrl.toString();
                                                                                    Log.d(TAG, "onSuccess: actualUrl::" + actualUrl);
                                                                                    FileModel fileModel = new FileModel("img", blurUrl, actualUrl, mFileName, mFileSize);
                                                                                    fileModel.setFileStatus(0);
                                                                                    ChatModel chatModel = new ChatModel(userModel, "Sent Image", "" + Calendar.getInstance().getTime().getTime(), fileModel);
                                                                                    final String tempAdmin = "c" + sendTo + "_" + "admin";
                                                                                    chatModel.setId(mChatId);
                                                                                    Log.d(TAG, "sendImageToFireBase: tempAdmin::" + tempAdmin);
                                                                                    // Same routing as the video: admin tables fan out,
                                                                                    // nearby and normal chats go through
                                                                                    // sendMessageToServer with "b" or "a" plus the
                                                                                    // sender email.
                                                                                    if (tempAdmin.equals(tableName)) {
                                                                                        Log.d(TAG, "onSuccess: 19");
                                                                                        ClientModel clientModel = new ClientModel();
                                                                                        clientModel.setName(receiverName);
                                                                                        clientModel.setEmail(receiver);
                                                                                        clientModel.setUid(receiverUid);
                                                                                        clientModel.setPhoto_profile(receiverProfile);
                                                                                        chatModel.setClientModel(clientModel);
                                                                                        new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                                    } else if (mTableName.equals("c" + sendTo)) {
                                                                                        Log.d(TAG, "onSuccess: 20");
                                                                                        ClientModel clientModel = new ClientModel();
                                                                                        clientModel.setName(receiverName);
                                                                                        clientModel.setEmail(receiver);
                                                                                        clientModel.setUid(receiverUid);
                                                                                        clientModel.setPhoto_profile(receiverProfile);
                                                                                        chatModel.setClientModel(clientModel);
                                                                                        new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                                    } else if (mTableName.equals("b" + sendTo)) {
                                                                                        Log.d(TAG, "onSuccess: 20");
                                                                                        ClientModel clientModel = new ClientModel();
                                                                                        clientModel.setName(receiverName);
                                                                                        clientModel.setEmail(receiver);
                                                                                        clientModel.setUid(receiverUid);
                                                                                        clientModel.setPhoto_profile(receiverProfile);
                                                                                        chatModel.setClientModel(clientModel);
                                                                                        sendMessageToServer(chatModel, "b" + senderEmail);
                                                                                    } else {
                                                                                        Log.d(TAG, "onSuccess: 21");
                                                                                        sendMessageToServer(chatModel, "a" + senderEmail);
                                                                                    }
                                                                                }
                                                                            });

                                                                }

                                                            });
                                                        }
                                                    }
                                                });
                                    }
                                });
                            } else {
                                Log.d(TAG, "doInBackground: else-1 ");
                                // The table comes from the pending row of this chat id.
                                String temp = db.getTableNameFromPendingTable(mChatId);
                                db.updateFileStatus(temp, 3, mChatId);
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

    /**
     * Prepares an image for sending on a worker thread: saves or reuses the file, builds the blur
     * preview and its digest, reads the full bytes, and writes the chat row with status 4, the
     * pending row and, except for the client-side admin table, a quick-chat entry. onPostExecute
     * closes the preview and starts SendingImageAsyncTask1. A cancel from the progress dialog
     * deletes the row of this task's chat id.
     */
    public class SendImageDBAndServer extends AsyncTask<Void, Void, Void> {
        String chatId = null;
        /**
         * Captured when the task object is built, so later changes to the activity fields do not
         * retarget it.
         */
        String mTableName = ChatActivity.this.tableName;
        String mSendTo = ChatActivity.this.sendTo;
        String fileName = null;
        String mPath;
        Bitmap cameraBitmap;

        public SendImageDBAndServer(String mPath, Bitmap cameraBitmap) {
            this.mPath = mPath;
            this.cameraBitmap = cameraBitmap;
            // Created here so onCancelled and the upload task use the same id as the chat row.
            chatId = UniqueID.demo();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ChatActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog closes the image preview and cancels the task with
            // interruption.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(TAG, "setOnDismissListener: dismissed");
                    relativeLayout.removeView(childView);
                    contentRoot.setVisibility(View.VISIBLE);
                    mState = 0;
                    invalidateOptionsMenu();
                    sendImageDBAndServer.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "onCancelled:2 ");
            Log.d(TAG, "onDismiss: tableName-- " + tableName + "," + chatId);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    db.deleteRow(tableName, chatId);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Cleared first so that a failure in the blur step leaves no digest, and
                // SendingImageAsyncTask1 then skips the upload.
                fileSha1 = null;
                fileName = android.text.format.DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
                String timeStamp = DateFormat.getDateTimeInstance().format(new Date()).replace(":", "-");
                // Camera images are already saved and are used as they are; other images are
                // compressed with MediaDependencies and saved as a new PNG under images/sent.
                if (cameraBitmap != null) {
                    finalImagePath = mPath;
                    finalBitmap = cameraBitmap;
                    result = true;
                } else if (mPath != null) {
                    finalBitmap = MediaDependencies.compressImage(mPath);
                    // A failed compression ends the task before any row is written.
                    if (finalBitmap == null) {
                        return null;
                    }
                    File file = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    if (!file.exists()) {
                        success = file.mkdirs();
                    }

                    finalImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "images/sent/img-" + timeStamp + ".png";
                    Log.d(TAG, "doInBackground: 1");
                    result = MediaDependencies.saveImageInFolder(finalImagePath, finalBitmap);
                }
                file = new File(finalImagePath);
                Log.d(TAG, "doInBackground: 2");
                if (finalBitmap != null) {
                    Log.d(TAG, "finalBitmap is-->" + finalBitmap);
                    try {
                        if (result) {
                            try {
                                // The blur preview is made from the saved file and encoded as JPEG
                                // at quality 100, and its digest becomes the Storage key of both
                                // uploads.
                                blurBitmap = MediaDependencies.imageMask(finalImagePath);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                blurBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                blurByte = stream.toByteArray();
                                fileSha1 = MediaDependencies.msgDigest(blurByte);
                                Log.d(TAG, "doInBackground2: fileSha1::" + fileSha1);
                                Log.d(TAG, "onClick: ");
                                stream.close();
                                Log.d(TAG, "doInBackground: 3");
                            } catch (IOException e) {
                                Log.d(TAG, "SendImageToServer--onCreate--send--" + e);
                                Log.d(TAG, "doInBackground: 4");
                            } catch (OutOfMemoryError | Exception e) {
                                Log.d(TAG, "doInBackground:OutOfMemoryError " + e);
                            }
                            // Size text and full bytes are read from the saved file; they reach
                            // the upload task through activity fields.
                            fileSize = Config.readableFileSize(file.length());
                            actualBytes = MediaDependencies.convertImageToByteArray(finalImagePath);
                            Log.d(TAG, "doInBackground: 5");
                        }
                        // Checked again before the database writes so a cancel leaves no new row.
                        if (isCancelled())
                            return null;

                        FileModel fileModel = new FileModel();
                        fileModel.setType("img");
                        fileModel.setBlurImage(blurByte);

                        Log.d(TAG, "doInBackground: blurByte-- " + blurByte);
                        fileModel.setFilePath(finalImagePath);

                        Log.d(TAG, "doInBackground: finalImagePath-- " + finalImagePath);
                        // Status 4 means uploading, until the upload task posts the message or
                        // marks a failure.
                        fileModel.setFileStatus(4);
                        fileModel.setFileSha1(fileSha1);
                        fileModel.setFileName(fileName);

                        final ChatModel chatModel = new ChatModel(userModel, "Sent Image", "" + Calendar.getInstance().getTime().getTime(), fileModel);
                        chatModel.setId(chatId);

                        chatModel.setChatDate(Config.getDate());

                        PendingModel model = new PendingModel();
                        model.setTableName(mTableName);
                        model.setChatId(chatId);
                        model.setStatus(fileModel.getFileStatus());

                        if (isCancelled())
                            return null;

                        Log.d(TAG, "doInBackground: 6");
                        if (mSendTo != null) {
                            String tempAdmin = "c" + mSendTo + "_admin";
                            Log.d(TAG, "sendImageToFireBase: tempAdmin::" + tempAdmin);

                            // The client-side admin table only gets the chat and pending rows.
                            if (mTableName.equals(tempAdmin)) {

                                Log.d(TAG, "sendImageToFireBase: " + mTableName);
                                db.checkWhetherTablePresentOrNot(mTableName);
                                db.addMessageIntoChatTable(chatModel, mTableName, true);
                                db.addMessageInToPendingTable(model);

                                if (isCancelled())
                                    return null;

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                                Log.d(TAG, "doInBackground: 7");
                            } else {
                                Log.d(TAG, "doInBackground: 8");
                                db.checkWhetherTablePresentOrNot(mTableName);
                                db.addMessageIntoChatTable(chatModel, mTableName, true);
                                db.addMessageInToPendingTable(model);
                                if (isCancelled())
                                    return null;

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                                QuickChat quickChat = new QuickChat();
                                quickChat.setUnique_userID(chatId);
                                quickChat.setNumber(mSendTo);
                                quickChat.setIs_schedule(false);
                                Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
                                quickChat.setTime1(Config.timeForQuickChat1());
                                Log.d(TAG, "doInBackground: 9");
                                final String tempTableName = "a" + mSendTo;
                                final String tempNearByChat = "b" + mSendTo;
                                // Quick-chat kind by table: "a" + number updates the normal list,
                                // "b" + number the nearby list with the nearby name, anything else
                                // the admin list.
                                if (mTableName.equals(tempTableName)) {
                                    Log.d(TAG, "doInBackground: 10");
                                    if (db.checkWhetherNumberInContactTableOrNot(mTableName)) {
                                        quickChat.setName(db.readNameFromContactTable(mTableName));
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            db.updateQuickChat(quickChat);
                                        }
                                    });
                                } else if (mTableName.equals(tempNearByChat)) {
                                    Log.d(TAG, "doInBackground: 11");
                                    Log.d(TAG, "sendMessage: " + mTableName);
                                    quickChat.setName(nearByName);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            db.updateNearQuickChat(quickChat);
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "doInBackground: 12");
                                    Log.d(TAG, "sendMessage: Admin" + mTableName);
                                    if (db.checkWhetherNumberInContactTableOrNot(mTableName)) {
                                        quickChat.setName(db.readNameFromContactTable(mTableName));
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            db.updateAdminQuickChat(quickChat);
                                        }
                                    });
                                }
                            }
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
            relativeLayout.removeView(childView);
            contentRoot.setVisibility(View.VISIBLE);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mState = 0;
            invalidateOptionsMenu();

            // The upload task gets this task's chat id, table and file name, plus the shared
            // fields fileSize, fileSha1, blurByte and actualBytes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new SendingImageAsyncTask1(chatId, mTableName, fileName, fileSize, fileSha1, blurByte, actualBytes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            });
        }
    }

    /**
     * Fans a message out to the admin contacts off the main thread, since
     * sendMessageToAdminFirebaseUser1 sleeps one second per contact.
     */
    public class SendingMessageAsyncTask extends AsyncTask<Void, Void, Void> {

        ChatModel mModel;
        List<Contact> contact;

        public SendingMessageAsyncTask(ChatModel mModel)
        {
            this.mModel = mModel;
            // Admin contacts are read when the task is created, on the caller's thread.
            this.contact = db.getAllAdminContacts();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Log.d(TAG, "doInBackground:mModel " + mModel);
                // Any exception is only logged; contacts processed before it keep their writes.
                ChatActivity.this.sendMessageToAdminFirebaseUser1(ChatActivity.this,mModel, receiverFirebaseToken,contact);
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
        }

    }

}
