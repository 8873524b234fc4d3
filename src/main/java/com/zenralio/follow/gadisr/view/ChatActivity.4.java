package com.zenralio.follow.gadisr.view;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.adapter.ChatMessageAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.StatusModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Field initializers read the current Firebase user when the activity is constructed, so a
 * signed-in user with a photo URL must exist before this activity is created. Otherwise the
 * chained calls throw.
 */
public class ChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ClickListenerChatFirebase, DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {
    String chatReference;
    DataBaseController db = null;
    String sendTo = null;
    String receiverFirebaseToken = null;
    String room_type_1 = null;
    String tableName = null;
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();

    public ChatMessageAdapter mAdapter;
    public UserModel userModel;
    ArrayList<ChatModel> chatHistory;

    List<ChatModel> multiselect_list = new ArrayList<>();
    private ActionMode mActionMode;
    private String TAG = ChatActivity.class.getSimpleName();

    /**
     * Toggles the chat at position in the selection while an action mode is open, and does nothing
     * when none is open. An empty selection finishes the action mode. Any exception, such as a
     * position out of range, is only logged.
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
                    // The action mode title is the selection count, e.g. three selected chats show
                    // "3".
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

    public void refreshAdapter() {
        // The adapter gets these same list objects rather than copies, so later changes to either
        // list show in the adapter on its next refresh.
        mAdapter.selected_usersList = multiselect_list;
        mAdapter.mMessages=chatHistory;
        mAdapter.notifyDataSetChanged();
    }

    // Desc : Using this method message will send send to firebase
    private void sendMessageToServer(ChatModel chat, String sendTo) {
        sendMessageToFirebaseUser(ChatActivity.this, chat, receiverFirebaseToken, sendTo);

    }

    /**
     * Sends status "5" only for the last stored message of tableName. An empty table sends
     * nothing.
     */
    private void sendStatusAllReadMessage() {
        ChatModel chatModel = db.readLastMessageFromTable(tableName);
        if (chatModel != null)
            sendStatusMessage(chatModel, tableName, "5");
    }

    private void sendStatusMessage(ChatModel chatModel, String receiver, String status) {
        Log.d(TAG, "sendStatusMessagae:table:: " + receiver + "::status::" + status);
        StatusModel statusModel = new StatusModel();
        statusModel.setEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        statusModel.setMessageId(chatModel.getId());
        statusModel.setStatus(status);
        String tableName = "";
        Log.d(TAG, "sendStatusMessagae: receiver table::" + receiver);
        // Local table keys carry a one-letter room prefix. For example, "c5551234_admin" becomes
        // "5551234" in admin_chatroom. The replace calls remove every occurrence of the letter,
        // not just the first.
        if (receiver.contains("_admin")) {
            tableName = "admin_chatroom";
            receiver = receiver.replace("c", "").replace("_admin", "");
            Log.d(TAG, "sendStatusMessagae1: receiver::chatReference::" + receiver + "::" + tableName);
        } else {
            // The letters are tried in the order a, b, c, and the first one found anywhere in the
            // key decides the room. If none is found, tableName stays empty.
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

    private void sendStatusMessagaeToFireBase(final StatusModel statusModel, final String tableName, final String receiver) {
        Log.d(TAG, "sendStatusMessagaeToFireBase: Receiver ::" + receiver);
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // The status write runs only after this single read returns. If the read is cancelled,
        // nothing is written.
        databaseReference.child(tableName).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "sendStatusMessagaeToFireBase:1 "+receiver);
               // Each message gets its own node, "status" plus the message id, so a later status
               // for the same message replaces the earlier one.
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
        // The room is copied from sendTo now, so a later change to sendTo does not affect where
        // this callback writes.
        final String room_type_1 = sendTo;
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // The sender's own token is stored on the message before upload.
        chat.setFirebaseToken(new SharedPrefUtil(context).getString("firebaseToken"));
        databaseReference.child(chatReference).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                    // Both branches write to the same path. Firebase creates the room child if it
                    // is missing, so the message is stored either way.
                    if (dataSnapshot.hasChild(room_type_1)) {
                        Log.e(TAG, "sendMessageToFirebaseUser:1 " + room_type_1);
                        // Messages are keyed by timestamp, so two messages with the same timestamp
                        // in one room overwrite each other.
                        databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);

                    } else {
                        Log.e(TAG, "sendMessageToFirebaseUser:3 success");
                        databaseReference.child(chatReference).child(room_type_1).child(String.valueOf(chat.getTimeStamp())).setValue(chat);
                    }

                Log.d(TAG, "onDataChange1 - Set Status: Alex - table name ==a" + room_type_1+"::chatReference=="+chatReference);
                // local table names are prefixed by room kind: a = chatroom, b = near_chatroom, c = admin_chatroom
                String tableKey = "";
                if (chatReference.equals("chatroom")) {
                    tableKey = "a" + room_type_1;

                } else if (chatReference.equals("near_chatroom")) {
                    tableKey = "b" + room_type_1;

                } else if (chatReference.equals("admin_chatroom")) {
                    tableKey = "c" + room_type_1;
                }
                // The upload above is already queued. This check only decides between marking the
                // message sent (status "1", file status 5) and putting it in the pending table
                // with status 8.
                if(checkNetworkConnection()) {
                    db.setStatus(tableKey, chat.getId(), "1");
                    if (chat.getFileModel() != null) {
                        Log.d(TAG, "onDataChange onSuccess:1 tableName::" + tableKey + "chatId::" + chat.getId());
                        boolean isUpdate = db.updateFileStatus(tableKey, 5, chat.getId());
                        Log.d(TAG, "onDataChange onSuccess:2 " + isUpdate);
                        mAdapter.notifyDataSetChanged();
                    }
                    // notificationTitle must have at least one "_" before any "@". For example,
                    // "x_5551234@host" gives fullRname "x_5551234" and receiverContact "5551234".
                    // Without "_", the [1] index throws inside this callback.
                    String fullRname = notificationTitle.split("@")[0];
                    String receiverContact = fullRname.split("_")[1];
                    Log.d(TAG, "onDataChange: receiverContact== " + receiverContact + "," + notificationTitle);
                    // A "b" anywhere in the name part picks the branch that sends the user's name.
                    // Every other name sends the receiver's number.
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
                if (chat.getFileModel() != null) {
                    Log.d(TAG, "onDataChange onSuccess: tableName::" + tableName + "chatId::" + chat.getId());
                    // On a cancelled read, the file row is set to status 3 in the activity's
                    // tableName, not in the tableKey used on success.
                    boolean isUpdate = db.updateFileStatus(tableName, 3, chat.getId());
                    Log.d(TAG, "onDataChange onSuccess: " + isUpdate);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    // Desc : Using this method message will send send to firebase
    public void sendMessageToAdminFirebaseUser(final Context context, final ChatModel chat, final String receiverFirebaseToken, final String sendTo) {
        Log.d(TAG, "sendMessageToAdminFirebaseUser: " + chat + "sent:" + sendTo);
        // This writes the shared field, and the callback reads that field only when it fires. A
        // second call made before then changes the room the first callback writes to.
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
                    // This uses the field sendTo, which can differ from room_type_1 set just
                    // above.
                    String admin = "c" + ChatActivity.this.sendTo + "_admin";
                    if (tableName.equals(admin))
                        db.setStatus(admin, chat.getId(), "1");
                    else
                        db.setStatus("c" + room_type_1, chat.getId(), "1");
                }
                // The push notification uses the sender's email as both the name and the last
                // argument.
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
        Log.d(TAG, "sendMessageToAdminFirebaseUser: " + chat + "sent:" + contacts);
        // Only the exact setting value "true" gives the sender's own number special handling. Any
        // other value sends to every contact through the loop in the else branch.
        String flag = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");

        if (flag.equals("true")) {
            for (int i = 0; i < contacts.size(); i++) {
                // A contact matching the own number is written to the current sendTo room instead
                // of a room named by that number.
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

                            if (chatReference.equals("admin_chatroom")) {
                                Log.d(TAG, "onDataChange - Set Status: Alex - table name ==c" + room_type_1);
                                String admin = "c" + sendTo + "_admin";
                                // The file status below is updated in the activity's tableName,
                                // not in a per-contact table.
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
                    Log.d(TAG, "sendMessageToAdminFirebaseUser1: Sam :1:" + sendTo);
                    // Receiver tokens are looked up by user key, the number plus "@" plus
                    // Config.serviceName. The sender and title are prefixed with "c".
                    sendPushNotificationToReceiver("c" + senderEmail, chat.getMessage(), senderUid, senderPhotoUrl,
                            db.getFirebaseTokenFromUserTable(senderEmail), db.getFirebaseTokenFromUserTable(sendTo + "@" + Config.serviceName), "", "c" + senderEmail);
                    // This blocks the calling thread for one second per contact, so five contacts
                    // take at least five seconds. The Firebase writes run later in their
                    // callbacks.
                    SystemClock.sleep(1000);
                } else {

                    Log.d(TAG, "sendMsg:--getNumber--2 " + contacts.get(i).getPhoneNumber());
                        // Each contact's number becomes its own room key under chatReference.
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

                                // Delivery status "1" is set only for admin_chatroom, in the "c"
                                // table of this contact's number unless tableName is the admin
                                // table.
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
            // With the setting off, no contact is treated as the own number. This branch also
            // never sets delivery status "1", only the file status.
            for (int i = 0; i < contacts.size(); i++) {

                Log.d(TAG, "sendMsg:--getNumber--3 " + contacts.get(i).getPhoneNumber());
                    // The number is copied per iteration, so each callback writes to its own
                    // contact's room.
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
                // This is the same one-second pause per contact as in the branch above.
                SystemClock.sleep(1000);

            }

        }

    }


}
