package com.zenralio.follow.gadisr.view;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.ChatMessageAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.contacts.CircleImageView;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ClickListenerChatFirebase, DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {

    private static final int MAX_HISTORY_COUNT = 20;

    private int IMAGE_GALLERY_REQUEST = 1;

    private int IMAGE_CAMERA_REQUEST = 2;

    private int PLACE_PICKER_REQUEST = 3;

    private int VIDEO_GALLERY_REQUEST = 4;

    private String TAG = ChatActivity.class.getSimpleName();
    FirebaseStorage storage = FirebaseStorage.getInstance();
    AlertDialogHelper alertDialogHelper;
    DataBaseController db = null;

    String receiverName = null;
    String sendTo = null;
    String receiver = null;
    String receiverUid = null;
    String receiverFirebaseToken = null;
    String receiverProfile = null;
    String title = null;
    String room_type_1 = null;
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
    byte[] actualBytes = null;
    byte[] blurByte = null;
    String fileSha1;
    String fileSize;
    File file = null;
    String chatReference;
    RelativeLayout relativeLayout;
    boolean result = false;
    ArrayList<ChatModel> chatHistory;
    int notificationId;
    private ActionMode mActionMode;
    MenuItem copyItem;
    View videoChildView;
    View childView;
    byte[] videoBlurByte = null;
    public int mState = 0;
    Bitmap thumbNailVideo;
    /**
     * These four fields are read while the activity object is constructed, before onCreate and
     * before verifyUserLogedInOrNot runs. There must be a signed-in Firebase user with a photo URL
     * at that point, or construction throws a NullPointerException.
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
    DatabaseReference recLastOnlineRef = null, myLastOnlineRef = null, recLastOnlineRef2 = null, recConnectionRef = null;
    Boolean recConnectionValue = false;
    long myLastOnlineValue = 0;
    long recLastOnlineValue = 0;
    double diff = 0;
    CharSequence lastSeenString = null;
    TextView mStatusText = null;
    boolean isMultiSelect = false;
    List<ChatModel> multiselect_list = new ArrayList<>();
    Boolean firstPosition = false;
    File tempFile;
    int load_msg = 0;
    String receivedFilepath;
    TextView loadPreviousMsg;
    String finalImagePath;
    Boolean messagesLoaded = false;
    AsyncTask sendImageDBAndServer;
    AsyncTask sendVideoToDBAndServer;
    String link = null;
    String sharedImagePath = null;
    String messageText = null;

    /**
     * Contextual action bar for multi-selected messages: copy, delete, forward and share. It works
     * on multiselect_list.
     */
    private ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_main, menu);
            copyItem = menu.findItem(R.id.action_copy);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Before Honeycomb, MenuItem.setShowAsAction does not exist, so the compat helper is
            // used there. From Honeycomb on, the three actions are forced into the bar.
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
                            // The list's toString gives "[hi, ok]". Stripping the brackets leaves
                            // "hi, ok". Any square brackets inside the message texts are stripped
                            // as well.
                            String s1 = list.toString().replaceAll("\\[", "").replaceAll("\\]", "");
                            // With an action mode, the joined text of all selected text messages
                            // goes to the clipboard. Otherwise the legacy clipboard receives only
                            // s, the last text message seen.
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
                    mActionMode.finish();
                    break;
                }
                case R.id.action_delete:
                    try {
                        alertDialogHelper.showAlertDialog("", "Are you sure delete message ?", "DELETE", "CANCEL", 2, false);
                    } catch (Exception e) {
                        Log.d(TAG, "onActionItemClicked: " + e);
                    }
                    break;
                case R.id.action_forward: {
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
            setNullToActionMode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = DataBaseController.getInstance(this);
        if (db != null) {
            db.attach(this);
        }
        // The db instance must exist before this call. Both the admin contact lookup and
        // recUserModel query it.
        getBundleDataAndDataBaseData(savedInstanceState);
        alertDialogHelper = new AlertDialogHelper(this);
        setContentView(R.layout.activity_chat);
        // Views are bound after setContentView and before actionBarRef. actionBarRef must run
        // before lastSeent, because the presence listeners write into mStatusText, which
        // actionBarRef assigns.
        bindViews();
        verifyUserLogedInOrNot();

        actionBarRef();
        lastSeent();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // notificationId comes from the intent or saved state. It is 0 when the intent had no
        // extras.
        notificationManager.cancel(notificationId);

        db.clearNotification(tableName);

        // A shared image is resolved through getPath first, then through
        // getImagePathFromInputStreamUri. The preview is shown only if one of them yields a path.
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
     * Fills the chat fields from the launching intent on first creation, or from
     * savedInstanceState on re-creation. LINK and SHARE_IMAGE_PATH are read only from the intent,
     * so after re-creation they keep their field defaults of null.
     */
    public void getBundleDataAndDataBaseData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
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
                // Both branches publish the current receiver number to the shared Config field.
                Config.alteredReceiverContact = sendTo;
                // For the admin chat room, user info is fetched once per admin contact. Contacts
                // are skipped while there is no connection.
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
            // Saved values are read with getSerializable and cast to String. The keys match the
            // intent extra names.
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

        recUserModel();
    }


    public void recUserModel() {
        // The user row key is the receiver number plus "@" plus Config.serviceName. For example,
        // sendTo "12345" gives "12345@" followed by the service name.
        UserModel userModel = db.getUserModelFromUserTable(sendTo + "@" + Config.serviceName);
        receiverName = userModel.getName();
        receiver = userModel.getEmail();
        receiverUid = userModel.getUid();
        receiverFirebaseToken = userModel.getFirebaseToken();
        receiverProfile = userModel.getPhoto_profile();
        Log.d(TAG, "recUserModel: receiverFirebaseToken-- " + receiverFirebaseToken);
        try {
            getUserInfoFromFirebase(sendTo);
        } catch (Exception exc) {
            Log.d(TAG, "onCreate: exception- 2" + exc);
        }
        Log.d(TAG, "onCreate: db.getUnReadMessageCountFromChatTable2 ::" + db.getUnReadMessageCountFromChatTable(tableName));

        // Read receipts are sent only when unread messages exist. The local table is marked read
        // after the status is sent.
        if (db.getUnReadMessageCountFromChatTable(tableName) > 0) {
            sendStatusAllReadMessage();
            db.setMessagesAllRead(tableName);

        }
    }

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
        // The stored profile picture is set only when the table is neither "b" + sendTo (for
        // example "b12345") nor "c" + own number + "_admin". For those tables the layout's own
        // image stays.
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
     * Tracks the receiver's presence with three listeners. The first is a continuous listener on
     * the receiver's connections flag. The second is a continuous listener on the user's own
     * lastOnline, which triggers a one-shot read of the receiver's lastOnline on each change. The
     * third is a continuous listener on the receiver's lastOnline.
     */
    public void lastSeent() {
        recConnectionRef = FirebaseDatabase.getInstance().getReference("users" + "/" + sendTo + "/" + "connections");
        recConnectionRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Boolean.parseBoolean yields false for anything but "true", ignoring case.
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
                    // Long.parseLong throws NumberFormatException if the stored value is not an
                    // integer.
                    myLastOnlineValue = Long.parseLong(dataSnapshot.getValue().toString());
                    Log.d(TAG, "onDataChange: Nemo - MyLastOnline::: " + myLastOnlineValue);
                    recLastOnlineRef = FirebaseDatabase.getInstance().getReference("users" + "/" + sendTo + "/" + "lastOnline");
                    recLastOnlineRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                recLastOnlineValue = Long.parseLong(dataSnapshot.getValue().toString());
                                // diff is own lastOnline minus the receiver's. For example,
                                // 1000090000 - 1000050000 = 40000, which counts as online if the
                                // connections flag is true. A negative diff, when the receiver's
                                // value is newer, also passes the check.
                                diff = myLastOnlineValue - recLastOnlineValue;
                                lastSeenString = converteTimestamp(Long.toString(recLastOnlineValue));
                                Log.d(TAG, "onDataChange: Nemo - Difference 1::: " + diff);
                                // The status shows online only when the values are less than 60000
                                // apart and the connections flag is true. recConnectionValue stays
                                // false until its first non-null event arrives, so until then the
                                // status shows Last Seen.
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

        // This listener refreshes the status when the receiver's lastOnline changes on its own.
        // Until the own lastOnline event arrives, myLastOnlineValue is still 0, so diff is
        // negative here.
        recLastOnlineRef2 = FirebaseDatabase.getInstance().getReference("users" + "/" + sendTo + "/" + "lastOnline");
        recLastOnlineRef2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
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

    private void customVideoView(String videoPath, String displayName, Uri selectedVideoUri) {
        videoChildView = getLayoutInflater().inflate(R.layout.custom_video_view, null);
        videoView = (VideoView) videoChildView.findViewById(R.id.video_player_view);
        final Button videoSend = (Button) videoChildView.findViewById(R.id.ID_VideoSend);
        // The chat content is hidden and the video preview is added over it in the same layout.
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(videoChildView);
        // mState switches to the preview state. invalidateOptionsMenu makes the options menu
        // rebuild for it.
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
                    // Playback is stopped before the video is handed to sendVideoToFireBase.
                    videoView.stopPlayback();
                    sendVideoToFireBase(videoPath, displayName, selectedVideoUri);
                } catch (Exception e) {
                    Log.d(TAG, "onClick: Exception-- " + e);
                }
            }
        });
    }

}
