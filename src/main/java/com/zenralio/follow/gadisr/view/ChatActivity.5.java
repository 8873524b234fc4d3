package com.zenralio.follow.gadisr.view;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.ChatMessageAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ClientModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        ClickListenerChatFirebase, DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {

    private String TAG = ChatActivity.class.getSimpleName();
    public ChatMessageAdapter mAdapter;
    View childView, videoChildView;
    View contentRoot;
    EmojiconEditText edMessage;
    RecyclerView rvListMessage;
    RelativeLayout relativeLayout;
    DataBaseController db = null;
    String sendTo = null;
    String receiver = null;
    String receiverFirebaseToken = null;
    String tableName = null;
    public int mState = 0;

    AsyncTask sendImageDBAndServer;
    AsyncTask sendVideoToDBAndServer;
    CharSequence lastSeenString = null;
    TextView mStatusText = null;
    boolean isMultiSelect = false;
    List<ChatModel> multiselect_list = new ArrayList<>();
    /**
     * Read when the activity object is constructed, so it can only be created while a Firebase
     * user is signed in; with no user, getCurrentUser() is null and construction throws.
     */
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    private ActionMode mActionMode;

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

    String receiverName = null;
    String receiverUid = null;
    String receiverProfile = null;
    /**
     * Reads users/<number>/details and fills the receiver fields that the client-to-admin and
     * admin-to-admin sends copy into the ClientModel. The listener stays registered, so the fields
     * refresh whenever the details change, and each call adds another listener.
     */
    public void getUserInfoFromFirebase(String number) {

        Log.d(TAG, "getAllUsersFromFirebase: number::" + number);

        // Callbacks arrive later on the main thread. Until the first one, receiverName, receiver,
        // receiverUid and receiverProfile are still null.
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

    public String getReceiverInfoFromFirebase1(String number) {

        Log.d(TAG, "getReceiverInfoFromFirebase1::getAllUsersFromFirebase: number::" + number);

        // Single-shot read: unlike getUserInfoFromFirebase, it only updates receiverFirebaseToken
        // and stores nothing in db.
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


    @Override
    public void onMessageAdded(String name) {

        Log.d(TAG, "onMessageAdded: tableName::" + name + ", " + tableName);

        // The row is read and marked read on the calling thread. Only the adapter insert is moved
        // to the main looper below.
        ChatModel model = db.readLastMessageFromTable(name);

        if (tableName.equals(name)) {

            if (!AlipApplication.isChatActivityOpen()) {
                AlipApplication.setChatActivityOpen(false);
            } else {
                AlipApplication.setChatActivityOpen(true);
            }

            // Only messages from the other party get a status reply and are marked read. Our own
            // echoed messages are skipped.
            if (!model.getUserModel().getUid().equals(senderUid)) {

                // Tables whose name contains "c" never get a status reply. The other tables get
                // "4" when the message belongs to the open chat, or "3" when it belongs to another
                // table.
                if (name.contains("c")) {

                    String status_message = null;
                    Log.d(TAG, " sendStatusMessagae: " + status_message);

                } else {

                    sendStatusMessage(model, name, "4");

                }
                db.setMessageRead(tableName, model.getId());
            }


            // RecyclerView adapters may only be changed on the UI thread, and db callbacks are not
            // guaranteed to run there.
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

    @Override
    public void onMessageStatusUpdated(String table_name, String id, String status) {
        Log.d(TAG, "onMessageStatusUpdated: Alex - Message Status Changed - table = " + table_name + "::" + table_name + "::Status ::" + status);

        // Status "5" marks every message in the open chat as read at once. Any other status is
        // applied to the single message with that id.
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
     * Unlike the status callbacks, no tableName check is made here. The update is matched by
     * message id against whatever the adapter holds.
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
     * Deletes by id from the adapter whatever table the event came from. Messages that are not
     * shown are not affected.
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

    double diff = 0;
    long myLastOnlineValue = 0;
    long recLastOnlineValue = 0;
    Boolean recConnectionValue = false;


    /**
     * Both values are epoch milliseconds. Example: mine 1,000,000 and receiver 950,000 give a diff
     * of 50,000, which is under 60,000, so "online" is shown if recConnectionValue is set.
     * Otherwise the status text keeps whatever it held before.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // db stays null if it was never set up, so both this and onBackPressed guard before
        // detaching.
        if (db != null) {
            db.dettach(this);
        }
    }

    @Override
    public void onBackPressed() {

        // When an image or video view is overlaid, back closes it and restores the chat instead of
        // leaving. mState goes back to 0 and the menu is rebuilt for that state.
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

    @Override
    public void onPositiveClick(int which) {


        // which == 1 clears the whole current table. which == 2 deletes only the rows picked in
        // multi-select, then ends the action mode.
        if (which == 1) {

            if (tableName != null) {
                Log.d(TAG, "onOptionsItemSelected: clearchat" + tableName);
                db.deleteTable(tableName);
                mAdapter.notifyDataSetChanged();
            }

        } else if (which == 2) {

            Log.d(TAG, "onPositiveClick:1 " + multiselect_list.size());
            // With an empty selection nothing is deleted and the action mode stays open.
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

    private void sendVideoToFireBase(final String path, final String thumbnail, final Uri uri) {

        // AsyncTask.execute must be called on the main thread, hence the post. The task is kept in
        // a field so it can be referred to later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                sendVideoToDBAndServer = new SendVideoToDBAndServer(path, thumbnail, uri).execute();

            }
        });
    }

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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the location request. Other codes are passed to the superclass.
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

    Bitmap videoMask(String video_url) {
        // The MINI_KIND frame is scaled and centre-cropped to 160 x 120 pixels.
        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(video_url, MediaStore.Video.Thumbnails.MINI_KIND), 160, 120);
    }

    public void setNullToActionMode() {
        // Only resets when an action mode exists. The selection list is replaced rather than
        // cleared, so a list handed out earlier keeps its items.
        if (mActionMode != null) {
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    }

    public void sendMessageClientToAdmin(ChatModel model) {

        // Every send path first stores the message in the local table and refreshes the adapter,
        // so it shows up before any network work starts.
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

        // THREAD_POOL_EXECUTOR lets this run in parallel with the image and video tasks. A plain
        // execute() would queue it behind them on the serial executor.
        new SendingMessageAsyncTask(model).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Only this path clears the input box. The other send methods leave edMessage as it is.
        edMessage.setText(null);
    }

    public void sendMessageNormal(ChatModel model, String uniqueId) {

        db.checkWhetherTablePresentOrNot(tableName);
        db.addMessageIntoChatTable(model, tableName, true);
        mAdapter.notifyDataSetChanged();

        // The prefix passed along with senderEmail differs per path: "a" for normal, "b" for
        // nearby and "c" for admin-to-client.
        sendMessageToServer(model, "a" + senderEmail);

        QuickChat quickChat = new QuickChat();

        quickChat.setUnique_userID(uniqueId);
        quickChat.setNumber(sendTo);
        quickChat.setIs_schedule(false);
        Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
        quickChat.setTime1(Config.timeForQuickChat1());

        // The quick-chat name comes from the contact table keyed by sendTo. The admin paths look
        // it up by tableName, and nearby uses nearByName.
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


    String nearByName;


    /**
     * The quick-chat entry takes its name from nearByName, which may still be null if it was never
     * set.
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
        // Same ClientModel as sendMessageClientToAdmin, built from the receiver fields loaded by
        // getUserInfoFromFirebase.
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


    @Override
    protected void onResume() {
        super.onResume();
        // The chat-open flag and the last-seen timer follow the foreground state: both are set in
        // onResume and cleared in onPause.
        AlipApplication.setChatActivityOpen(true);

        if (db != null) {
            db.startLastSeenTimer();
        }
    }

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
        // minResolution of 1000 ms means spans are reported in seconds at the finest. The input
        // always parses here because it comes from Long.toString.
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), 1000);
    }

    //    Network Check WIFI and Mobile Connection
    public boolean checkNetworkConnection() {
        // Any exception while querying connectivity leaves this false, so the device is then
        // treated as offline.
        boolean connected = false;

        try {
            boolean WIFI = false;
            boolean MOBILE = false;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo[] infos = cm.getAllNetworkInfo();

            // Only networks named WIFI or MOBILE count. Other connected types do not make this
            // return true.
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

}
