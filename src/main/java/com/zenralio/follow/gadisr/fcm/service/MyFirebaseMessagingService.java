/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open the
 * screen matching each message's category. onMessageReceived reads the data payload and derives a
 * routing key from chatType (the part before "@") or else from title. It drops messages whose
 * username equals this device's own number from DataBaseController, then hands off to exactly one
 * sender method. Chat branches first store a line in the database and then rebuild an inbox-style
 * summary from every stored row of that type. Content branches pass a single title and text to
 * NotificationHelper. The fields db, notificationHelper, mReceiverChat and receiverName are
 * written in onMessageReceived and read by the senders, so they carry state between the two and
 * from one message to the next.
 */
package com.zenralio.follow.gadisr.fcm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.GroupComplaints.AdminComplaintsHistoryActivity;
import com.zenralio.follow.gadisr.GroupComplaints.ClientComplaintHistory;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.admin.AdminChatHistory;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.news.AdminNewsListActivity;
import com.zenralio.follow.gadisr.news.Videos;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.suggestions.ClientSuggestionHistory;
import com.zenralio.follow.gadisr.suggestions.ListSuggestionsActivity;
import com.zenralio.follow.gadisr.view.Articles;
import com.zenralio.follow.gadisr.view.HomeScreen;
import com.zenralio.follow.gadisr.view.Job;
import com.zenralio.follow.gadisr.view.NearByContactsHistory;
import com.zenralio.follow.gadisr.view.ViralNews;
import com.zenralio.follow.gadisr.view.ViralVideos;
import com.zenralio.follow.gadisr.view.VolunteerProgramsActivity;
import com.zenralio.follow.gadisr.view.admin.GroupChatActivity;
import com.zenralio.follow.gadisr.view.tabsview.tabs.NewsTab;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag for every Log call in this service; it is the fully qualified class name.
     */
    private final String TAG = MyFirebaseMessagingService.class.getCanonicalName();
    SettingsSetterGetter settingsSetterGetter;
    /**
     * receiverName holds the display name that chat branches put in front of the message text.
     * receiverContact is the routing key: the part of chatType before "@", or the title when
     * chatType is absent.
     */
    String receiverName, receiverContact = null;
    /**
     * Assigned on every message before any branch runs, because each sender and the self-check
     * read it.
     */
    DataBaseController db = null;
    /**
     * Replaced by each chat sender with the stored rows of one type; the number of rows becomes
     * the count shown in the notification.
     */
    ArrayList<String> notifications = new ArrayList<>();
    /**
     * mReceiverChat is assigned only when chatType is present, so on a message without chatType it
     * still holds the value from an earlier message handled by this instance. uid and date are
     * copied from the payload and are not read again here.
     */
    String mReceiverChat = null, uid, date;
    /**
     * Builds and posts the single-message notifications for the content and group branches;
     * recreated for each message.
     */
    NotificationHelper notificationHelper = null;

    /**
     * Entry point for each message. It resolves dependencies, parses the payload and walks an
     * ordered if/else chain. Only the first matching branch fires, so where a new category is
     * placed in the chain decides which messages it captures.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The database, settings helper and notification helper are all obtained here on every
        // call, so no sender can run with a null db.
        db = DataBaseController.getInstance(getApplicationContext());
        settingsSetterGetter = new SettingsSetterGetter(this.getApplicationContext());
        notificationHelper = new NotificationHelper(getApplicationContext());

        // The notification part of the message is only logged; routing and notification text come
        // entirely from the data map.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom() + "::remoteMessage.getData().size()" + remoteMessage.getData().size());

        // A message with an empty data map produces no notification, only the log lines above.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            String title = remoteMessage.getData().get("title");
            String chatType = remoteMessage.getData().get("chatType");
            String text = remoteMessage.getData().get("text");
            String username = remoteMessage.getData().get("username");
            uid = remoteMessage.getData().get("uid");
            date = remoteMessage.getData().get("data");

            // chatType carries the receiver before an optional "@"; without it the title names the receiver
            if (chatType != null) {
                // Example: chatType "12345a@grp" gives data[0] = "12345a", used both as
                // mReceiverChat and receiverContact. Without an "@" the whole string is kept, so
                // chatType "suggestion" also sets mReceiverChat to "suggestion", but the keyword
                // branches below are tested first.
                String data[] = chatType.split("@");
                mReceiverChat = data[0];
                receiverContact = data[0];
            } else {
                receiverContact = title;
            }

            Log.d(TAG, "receiveMessage: receiverContact--" + " " + receiverContact + "," + chatType + "::mReceiverChat==" + mReceiverChat);

            // Branches are tested in a fixed order: chatType keywords, then exact receiverContact
            // category names, then group words inside username, then marker letters inside
            // mReceiverChat. Each category branch suppresses the notification only when username
            // is non-null and equals this device's number; a null username counts as someone else
            // and the notification is shown.
            if (chatType != null && chatType.equals("suggestion")) {
                String userName = remoteMessage.getData().get("username");
                // Self-check: the sender's number in the payload is compared with the number
                // stored locally, so a user does not get notified about their own post.
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationSuggestion(title, text);
                }
            } else if (chatType != null && chatType.equals("reply_suggestion")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationToPostSuggestion(title, text);
                }
            } else if (chatType != null && chatType.equals("reply_complaint")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationToPostComplaint(title, text);
                }
            } else if (chatType != null && chatType.equals("complaint")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationComplaint(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("Donations")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationDonations(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("Volunteer Programs")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationVolunteer(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("News")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationNews(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("VideoNews")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationVideoNews(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("ViralNews")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationViralNews(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("ViralVideos")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationViralVideos(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("Articles")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationArticals(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("Job")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationjob(title, text);
                }
            } else if (receiverContact != null && receiverContact.equals("Level1 News")) {
                String userName = remoteMessage.getData().get("username");
                if (userName != null && db.getMyPhNUmber().equals(userName)) {
                    Log.d(TAG, "onMessageReceived: " + "my number- " + userName);
                } else {
                    sendNotificationNewsForAdmin(title, text);
                }
            } else if (username != null && username.contains("Village")) {
                username = username.replace("Village", "");
                // For group messages the routing key is the group's name; it becomes both the
                // notification title and the group the tapped notification opens.
                String groupName = receiverContact;
                if (db.getMyPhNUmber().equals(username)) {
                    Log.d(TAG, "onMessageReceived: " + "village-- " + username + "," + receiverContact + ", " + groupName);
                } else {
                    // No notification is raised while the chat screen reports itself open, so a
                    // message is not shown twice while the user is reading chats.
                    if (!AlipApplication.isChatActivityOpen()) {
                        // Each level has its own notification id (Village 9, Constituency 4,
                        // Mandal 5, State 7, District 8). A new message replaces the last
                        // notification of the same level only.
                        sendNotificationGroup(groupName, text, "village", "Village", 9);
                    }
                }
            } else if (username != null && username.contains("Constituency")) {
                username = username.replace("Constituency", "");
                String groupName = receiverContact;
                if (db.getMyPhNUmber().equals(username)) {
                    Log.d(TAG, "onMessageReceived: constituency--" + " " + username + "," + receiverContact + ", " + groupName);
                } else {
                    if (!AlipApplication.isChatActivityOpen()) {
                        sendNotificationGroup(groupName, text, "constituency", "Constituency", 4);
                    }
                }
            } else if (username != null && username.contains("Mandal")) {
                username = username.replace("Mandal", "");
                String groupName = receiverContact;
                if (db.getMyPhNUmber().equals(username)) {
                    Log.d(TAG, "onMessageReceived: mandal-- " + username + "," + receiverContact + ", " + groupName);
                } else {
                    if (!AlipApplication.isChatActivityOpen()) {
                        sendNotificationGroup(groupName, text, "mandal", "Mandal", 5);
                    }
                }
            } else if (username != null && username.contains("State")) {
                username = username.replace("State", "");
                String groupName = receiverContact;
                if (db.getMyPhNUmber().equals(username)) {
                    Log.d(TAG, "onMessageReceived: state-- " + username + "," + receiverContact + ", " + groupName);
                } else {
                    if (!AlipApplication.isChatActivityOpen()) {
                        sendNotificationGroup(groupName, text, "state", "State", 7);
                    }
                }
            } else if (username != null && username.contains("District")) {
                username = username.replace("District", "");
                String groupName = receiverContact;
                if (db.getMyPhNUmber().equals(username)) {
                    Log.d(TAG, "onMessageReceived: District-- " + username + "," + receiverContact + ", " + groupName);
                } else {
                    if (!AlipApplication.isChatActivityOpen()) {
                        sendNotificationGroup(groupName, text, "district", "District", 8);
                    }
                }
            } else if (mReceiverChat != null && mReceiverChat.contains("a")) {
                receiverName = mReceiverChat.replace("a", "");
                boolean flag = db.checkWhetherNumberInContactTableOrNot(receiverName);
                if (flag) {
                    receiverName = db.readNameFromContactTable(receiverName);
                }
                Log.i(TAG, "onMessageReceived: name-- " + receiverName);
                if (!AlipApplication.isChatActivityOpen()) {
                    // The row must be stored before the sender runs, because the sender lists
                    // every stored row of this type; storing it after would leave the newest
                    // message out of the count and the lines.
                    db.insertNotificationInToDb(mReceiverChat, receiverName + " : " + text, "normal");
                    sendNotificationNormal("normal");
                }
            } else if (mReceiverChat != null && mReceiverChat.contains("b")) {
                // Near-me messages take the shown name straight from the payload's username, with
                // no contacts lookup.
                receiverName = remoteMessage.getData().get("username");
                Log.i(TAG, "onMessageReceived: name-- " + receiverName);
                if (!AlipApplication.isChatActivityOpen()) {
                    db.insertNotificationInToDb(mReceiverChat, receiverName + " : " + text, "nearme");
                    sendNotificationNearBy("nearme");
                }
            } else if (mReceiverChat != null && mReceiverChat.contains("c")) {
                // The contact-name lookup runs only when this stored setting reads "true".
                // Otherwise receiverName keeps whatever an earlier message left in the field,
                // which may be null and then prints as "null" in the stored line.
                if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                    receiverName = mReceiverChat.replace("c", "");
                    boolean flag = db.checkWhetherNumberInContactTableOrNot(receiverName);
                    if (flag) {
                        receiverName = db.readNameFromContactTable(receiverName);
                    }
                    Log.i(TAG, "onMessageReceived: name-- " + receiverName);
                }
                if (!AlipApplication.isChatActivityOpen()) {
                    db.insertNotificationInToDb(mReceiverChat, receiverName + " : " + text, "admin");
                    sendNotificationAdmin("admin");
                }
            } else if (mReceiverChat != null) {
                receiverName = mReceiverChat.replace("c", "");
                boolean flag = db.checkWhetherNumberInContactTableOrNot(receiverName);
                if (flag) {
                    receiverName = db.readNameFromContactTable(receiverName);
                }
                Log.i(TAG, "onMessageReceived: name-- " + receiverName);
                if (!AlipApplication.isChatActivityOpen()) {
                    db.insertNotificationInToDb(mReceiverChat, receiverName + " : " + text, "client");
                    sendNotificationClient("client");
                }
            }
        }
    }

    /**
     * Builds one summary notification (id 0) for direct chats from every stored "normal" row.
     * Tapping it opens HomeScreen with FROM_NOTIFICATIONS set to "CHAT"; CLEAR_TOP removes screens
     * above an existing HomeScreen. FLAG_ONE_SHOT lets the PendingIntent be used only once.
     */
    private void sendNotificationNormal(String type) {
        Intent intent = new Intent(this, HomeScreen.class);
        intent.putExtra("FROM_NOTIFICATIONS","CHAT");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        int importance;
        // Re-reads every stored row of this type, so the notification reflects the whole backlog
        // rather than only the message just received.
        notifications = db.getNotifications(type);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;
        // From Android O every notification needs a channel, so "channel-02" is created with high
        // importance on each call; creating a channel that already exists does not add a second
        // one. All chat senders share this channel. On O and later sound comes from the channel
        // settings, which is why only the older branch sets the default sound itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("channel-02", "Channel Name2", importance);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, "channel-02")
                    .setContentTitle(Config.appNotification)
                    .setContentText(notifications.size() + " New Messages")
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(Config.appNotification)
                    .setContentText(notifications.size() + " New Messages")
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }
        // Each stored row becomes one inbox line. Example: three stored rows give three lines and
        // the summary "3 New Messages". With no rows the loop adds nothing and the text reads "0
        // New Messages".
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        if (notifications.size() != 0) {
            for (int i = 0; i < notifications.size(); i++) {
                style.addLine(notifications.get(i));
            }
        }
        style.setSummaryText(notifications.size() + " New Messages");
        notificationBuilder.setStyle(style);
        // A fixed id 0 means each new chat message replaces the previous summary instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Same pattern as the direct-chat summary, for "nearme" rows. It opens the near-by contacts
     * history and uses id 1, so it sits beside the direct-chat notification rather than replacing
     * it.
     */
    private void sendNotificationNearBy(String type) {
        Intent intent = new Intent(this, NearByContactsHistory.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        int importance;
        // Loads the near-me backlog that onMessageReceived has just added to.
        notifications = db.getNotifications(type);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("channel-02", "Channel Name2", importance);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, "channel-02")
                    .setContentTitle(Config.appNotification + " - NearMe")
                    .setContentText(notifications.size() + " New Messages")
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(Config.appNotification + " - NearMe")
                    .setContentText(notifications.size() + " New Messages")
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        if (notifications.size() != 0) {
            for (int i = 0; i < notifications.size(); i++) {
                style.addLine(notifications.get(i));
            }
        }
        style.setSummaryText(notifications.size() + " New Messages");
        notificationBuilder.setStyle(style);
        // Id 1 is reserved for near-me chats.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Summary for "admin" rows, shown with the Complaints title and count. Tapping it opens the
     * admin chat history; it uses id 2.
     */
    private void sendNotificationAdmin(String type) {
        Intent intent = new Intent(this, AdminChatHistory.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        int importance;
        // Count and lines come from every stored "admin" row.
        notifications = db.getNotifications(type);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("channel-02", "Channel Name2", importance);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, "channel-02")
                    .setContentTitle(Config.appNotification + " - Complaints")
                    .setContentText(notifications.size() + " " + "New Complaints")
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(Config.appNotification + " - Complaints")
                    .setContentText(notifications.size() + " " + "New Complaints")
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        if (notifications.size() != 0) {
            for (int i = 0; i < notifications.size(); i++) {
                style.addLine(notifications.get(i));
            }
        }
        style.setSummaryText(notifications.size() + " New Complaints");
        notificationBuilder.setStyle(style);
        // Id 2 keeps admin chat summaries apart from the other chat summaries.
        notificationManager.notify(2, notificationBuilder.build());
    }

    /**
     * Summary for "client" rows with the Complaints title and count, targeting HomeScreen without
     * extras, under id 3.
     */
    private void sendNotificationClient(String type) {
        Intent intent = new Intent(this, HomeScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        int importance;
        // Count and lines come from every stored "client" row.
        notifications = db.getNotifications(type);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("channel-02", "Channel Name2", importance);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, "channel-02")
                    .setContentTitle(Config.appNotification + " - Complaints")
                    .setContentText(notifications.size() + " " + "New Complaints")
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(Config.appNotification + " - Complaints")
                    .setContentText(notifications.size() + " " + "New Complaints")
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        if (notifications.size() != 0) {
            for (int i = 0; i < notifications.size(); i++) {
                style.addLine(notifications.get(i));
            }
        }
        style.setSummaryText(notifications.size() + " New Complaints");
        notificationBuilder.setStyle(style);
        // Id 3 keeps client chat summaries apart from the other chat summaries.
        notificationManager.notify(3, notificationBuilder.build());
    }

    /**
     * Content senders build one intent for the category's screen and ask the helper for a builder.
     * A null builder posts nothing. Each category uses a fixed id (news 20), so a new item
     * replaces the previous one of the same category.
     */
    private void sendNotificationNews(String title, String msg) {
        Intent intent = new Intent(this, NewsTab.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // The title and text from the payload are shown as they are, with no stored backlog.
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(20, builder);
        }
    }

    /**
     * Job posts open the Job screen under id 25.
     */
    private void sendNotificationjob(String title, String msg) {
        Intent intent = new Intent(this, Job.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(25, builder);
        }
    }

    /**
     * Viral news opens its own screen under id 22.
     */
    private void sendNotificationViralNews(String title, String msg) {
        Intent intent = new Intent(this, ViralNews.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(22, builder);
        }
    }

    /**
     * Articles open the Articles screen under id 24.
     */
    private void sendNotificationArticals(String title, String msg) {
        Intent intent = new Intent(this, Articles.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(24, builder);
        }
    }

    /**
     * Notification for one group chat. userName here is the group name, not a person; it becomes
     * the title and the GROUP_NAME extra. group is the lowercase reference key and title3 the
     * display title passed to GroupChatActivity. id is chosen per level by the caller.
     */
    private void sendNotificationGroup(String userName, String msg, String group, String title3, int id) {
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("GROUP_NAME", userName);
        intent.putExtra("REFERENCE", group);
        intent.putExtra("title_name", title3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // The group name is the notification title and the message text is the body.
        Notification.Builder builder = notificationHelper.getNotification(userName, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(id, builder);
        }
    }

    /**
     * Admin-level news opens the admin news list under id 30.
     */
    private void sendNotificationNewsForAdmin(String title, String msg) {
        Intent intent = new Intent(this, AdminNewsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(30, builder);
        }
    }

    /**
     * Video news opens the Videos screen under id 21.
     */
    private void sendNotificationVideoNews(String title, String msg) {
        Intent intent = new Intent(this, Videos.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(21, builder);
        }
    }

    /**
     * Viral videos use id 23.
     */
    private void sendNotificationViralVideos(String title, String msg) {
        Intent intent = new Intent(this, ViralVideos.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(23, builder);
        }
    }

    /**
     * New complaints open the admin complaint history, passing the payload title as the screen
     * title, under id 12.
     */
    private void sendNotificationComplaint(String title, String msg) {
        Intent intent = new Intent(this, AdminComplaintsHistoryActivity.class);
        intent.putExtra("ACTIVITY_TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(12, builder);
        }
    }

    /**
     * New suggestions open the suggestion list with the payload title as the screen title, under
     * id 13.
     */
    private void sendNotificationSuggestion(String title, String msg) {
        Intent intent = new Intent(this, ListSuggestionsActivity.class);
        intent.putExtra("ACTIVITY_TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(13, builder);
        }
    }

    /**
     * Replies to complaints open the client complaint history under id 14. Its PendingIntent uses
     * request code 100, while every other sender here uses 0.
     */
    private void sendNotificationToPostComplaint(String title, String msg) {
        Intent intent = new Intent(this, ClientComplaintHistory.class);
        intent.putExtra("ACTIVITY_TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(14, builder);
        }
    }

    /**
     * Replies to suggestions open the client suggestion history under id 15.
     */
    private void sendNotificationToPostSuggestion(String title, String msg) {
        Intent intent = new Intent(this, ClientSuggestionHistory.class);
        intent.putExtra("ACTIVITY_TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(15, builder);
        }
    }

    /**
     * Donations reuse VolunteerProgramsActivity, with the REFERENCE path and TITLE extras choosing
     * which list it shows; id 26.
     */
    private void sendNotificationDonations(String title, String msg) {
        Intent intent = new Intent(this, VolunteerProgramsActivity.class);
        intent.putExtra("REFERENCE", "donations/donations_list");
        intent.putExtra("TITLE", "Donations");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(26, builder);
        }
    }

    /**
     * Volunteer programs open the same activity as donations with a different reference path and
     * title; id 27 keeps the two notifications separate.
     */
    private void sendNotificationVolunteer(String title, String msg) {
        Intent intent = new Intent(this, VolunteerProgramsActivity.class);
        intent.putExtra("REFERENCE", "volunteers/programs");
        intent.putExtra("TITLE", "Volunteer Programs");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = notificationHelper.getNotification(title, msg, pendingIntent);
        if (builder != null) {
            notificationHelper.notify(27, builder);
        }
    }
}
