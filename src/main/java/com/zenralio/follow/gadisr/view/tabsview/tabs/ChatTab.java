/*
 * Shows the list of recent chats held in the quick-chat table and keeps it in step with the
 * database. The activity registers itself as a listener on the shared DataBaseController in
 * onCreate and detaches in onDestroy. Contacts are reloaded in onResume and whenever
 * onQuickChatUpdated fires, then pushed into a freshly built QuickChatAdapter by
 * notifyAdapterList. A tap clears that chat's unread count, refreshes the launcher badge and opens
 * ChatActivity, while a long press offers deletion of the row, its per-contact message table and
 * its stored notifications. Content shared into the activity by a send intent is captured into
 * fields at creation.
 */
package com.zenralio.follow.gadisr.view.tabsview.tabs;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.quickchat.QuickChatAdapter;
import com.zenralio.follow.gadisr.contacts.ContactsActivity;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.view.ChatActivity;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class ChatTab extends AppCompatActivity implements DataBaseChangeListener {

    private String TAG = ChatTab.class.getSimpleName();
    ListView chatHistoryLv;
    public Context context;

    /**
     * Backing list for the rows. Positions from the click and long-click listeners index straight
     * into it, so it must be the same list the adapter shows; every reload reassigns it before the
     * adapter is rebuilt or updated.
     */
    ArrayList<QuickChat> quickTabContacts;
    ArrayList<String> getQuicChatProfilePics, getQuicChatMessageCount;
    public QuickChatAdapter quickChatAdapter;

    DataBaseController dbHelper = null;
    /**
     * Passed to dbHelper.delete when a contact is removed; per-contact message tables are named
     * separately, as "a" followed by the phone number.
     */
    private String QuickChat_TableName = "QuickChat";

    ArrayList<String> data = new ArrayList<>();
    /**
     * Filled by sharelink from the launching intent; each field stays null when the intent carries
     * nothing of that kind.
     */
    String linkText = null;
    ArrayList<Uri> sharedImageUris = null;
    Uri imageUri = null;
    Uri videoUri = null;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_history);
        setTitle("Chat");

        // The null check guards both the listener registration and the first load, so
        // quickTabContacts stays null if no controller is returned.
        dbHelper = DataBaseController.getInstance(this);
        if (dbHelper != null) {
            dbHelper.attach(this);
            quickTabContacts = dbHelper.getAllQuickChatContacts();
        }

        chatHistoryLv = (ListView) findViewById(R.id.ID_CHAT_HISTORY);

        // keep content shared to this activity
        sharelink();

        // list view data
        notifyAdapterList();

        // long click listener for deleting the contacts from chat list view
        OnItemLongClickListener longClickListener = new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes quickTabContacts, and the null check covers the case where
                // no controller was available in onCreate. Returning true consumes the long press,
                // so the item click listener does not also open the chat.
                if (quickTabContacts != null) {
                    maaQuickChatDialogListItems(quickTabContacts.get(position));
                }
                return true;
            }
        };

        chatHistoryLv.setOnItemLongClickListener(longClickListener);
        chatHistoryLv.setDivider(null);
    }

    private void notifyAdapterList() {

        // A new adapter is built on each call from the current quickTabContacts, so the list shows
        // whatever was last loaded from the database.
        quickChatAdapter = new QuickChatAdapter(ChatTab.this, quickTabContacts, getQuicChatProfilePics, getQuicChatMessageCount, 0);
        // The adapter is attached only when it has rows; an empty result leaves the ListView's
        // current adapter in place.
        if (!quickChatAdapter.isEmpty()) {

            // Posting to the main looper runs the view update on the UI thread whichever thread
            // called this method, such as a database listener callback. It also defers the update
            // until the current call has returned.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    chatHistoryLv.setAdapter(quickChatAdapter);
                    quickChatAdapter.notifyDataSetChanged();
                }
            };
            mainHandler.post(runnable);
        }

        // list view on click listeners
        OnItemClickListener listener = new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(ChatTab.this, ChatActivity.class);

                // clear the unread count of the opened chat and refresh the badge
                dbHelper.clearCountInQuickChat(quickTabContacts.get(position).getUnique_userID());

                try {
                    // applyCountOrThrow throws when the launcher has no badge support; the
                    // exception is only logged, so the chat still opens.
                    ShortcutBadger.applyCountOrThrow(ChatTab.this, dbHelper.getAllUnreadMsgCountInApp());
                } catch (ShortcutBadgeException e) {
                    Log.d(TAG, "doInBackground: " + e);
                }

                // TABLE_NAME and NUMBER are added only when this check passes; otherwise
                // ChatActivity receives just the reference, title and notification id. The table
                // name is the number prefixed by "a", so "5551234" gives "a5551234", the same
                // naming used when the chat is deleted.
                if (dbHelper.existInQuickChatTableWithNamesNull(quickTabContacts.get(position).getNumber())) {
                    // put the table name & Number of the receiver
                    String receiverNumber = quickTabContacts.get(position).getNumber();
                    i.putExtra("TABLE_NAME", "a" + receiverNumber);
                    i.putExtra("NUMBER", receiverNumber);
                }

                // put extra info which needed to identify which page the chatactivity should run
                i.putExtra("CHAT_REFERENCE", "chatroom");

                // put activity title
                i.putExtra("ACTIVITY_TITLE", quickTabContacts.get(position).getName());

                // set the default notification id
                i.putExtra("NOTIFICATION_ID", 0);

                startActivity(i);
            }
        };

        chatHistoryLv.setOnItemClickListener(listener);

    }

    // keep text, images or video shared to this activity
    void sharelink() {
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE with a non-null MIME type are handled; any
        // other intent leaves all four shared fields null.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {

            // Single shares are dispatched by MIME type. An exact "text/plain" stores the text,
            // and the "image/" and "video/" prefixes store the EXTRA_STREAM URI. Other types, such
            // as "application/pdf", are ignored.
            if ("text/plain".equals(type)) {
                linkText = handleSendShareText(intent); // Handle text being sent

            } else if (type.startsWith("image/")) {
                imageUri = handleSendShareImage(intent); // Handle single image being sent

            } else if (type.startsWith("video/")) {
                videoUri = handleSendShareVideo(intent); // Handle video being sent

            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {

            // For multiple shares only image types are read, and the whole EXTRA_STREAM list is
            // stored.
            if (type.startsWith("image/")) {
                sharedImageUris = handleSendMultipleImages(intent); // Handle multiple images being sent

            }

        }
    }

    // dialog box for deleting contacts from quick chat
    private void maaQuickChatDialogListItems(final QuickChat quickChat) {
        getFragmentManager();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Two menus are prepared: the full one with delete and add, and a delete-only one chosen
        // when the check below passes. A row's position selects the matching branch in the click
        // handler below.
        ArrayList<String> items = new ArrayList<>();
        items.add("Delete Contact");
        items.add("Add Contact");


        ArrayList<String> itemsNull = new ArrayList<>();
        itemsNull.add("Delete Contact");

        final Dialog alertDialog = new Dialog(ChatTab.this);
        View dialogView = layoutInflater.inflate(R.layout.audio_dialog_box, null);
        alertDialog.setTitle("Select Options");
        // Touches outside are ignored, so the dialog stays open until a row dismisses it or back
        // is pressed.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(dialogView);
        ListView userContacts = (ListView) dialogView.findViewById(R.id.listView1);

        if (dbHelper.existInQuickChatTableWithNamesNull(quickChat.getName())) {
            Log.d(TAG, "Tab2Fragment -on delete click -- name null ");

            userContacts.setAdapter(new ArrayAdapter<String>(ChatTab.this, android.R.layout.simple_list_item_1, itemsNull));
        } else {
            Log.d(TAG, "Tab2Fragment -on delete click -- number exist ");

            userContacts.setAdapter(new ArrayAdapter<String>(ChatTab.this, android.R.layout.simple_list_item_1, items));
        }
        alertDialog.show();

        userContacts.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 removes the row from the adapter, deletes the quick-chat record by
                // user id and drops the contact's "a"+number message table. It also cancels the
                // status bar notification and clears the stored notifications for that table.
                if (position == 0) {

                    // remove from the arraylist
                    quickChatAdapter.remove(quickChat);

                    // delete from quick chat table
                    dbHelper.delete(quickChat.getUnique_userID(), QuickChat_TableName);

                    // delete the specific table
                    dbHelper.deleteTable("a" + quickChat.getNumber());

                    // remove notification systemBar
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Cancels the notification posted under id 0, the same value this activity
                    // passes as NOTIFICATION_ID when it opens a chat.
                    notificationManager.cancel(0);

                    // removing the notification files from the db
                    dbHelper.clearNotification("a" + quickChat.getNumber());

                    alertDialog.dismiss();

                } else if (position == 1) {
                    // delete from quick chat table
                    dbHelper.delete(quickChat.getUnique_userID(), QuickChat_TableName);

                    // delete the specific table
                    dbHelper.deleteTable("a" + quickChat.getNumber());

                    // remove from the arraylist
                    quickChatAdapter.remove(quickChat);

                    alertDialog.dismiss();

                } else if (position == 2) {
                    // remove from the arraylist
                    quickChatAdapter.remove(quickChat);

                    // delete from quick chat table
                    dbHelper.delete(quickChat.getUnique_userID(), QuickChat_TableName);

                    alertDialog.dismiss();

                } else if (position == 3) {
                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, quickChat.getNumber());
                    startActivity(intent);

                    alertDialog.dismiss();

                }

                Log.d(TAG, "Contacts--quickchat delete-- notified--");
                // After any row is chosen, the list is reloaded and handed to
                // updateContactsFinished, so later positions index the current rows.
                updateContactsFinished(dbHelper.getAllQuickChatContacts());
            }
        });

    }

    private String handleSendShareText(Intent intent) {
        // A missing EXTRA_TEXT yields null, which is returned as is and leaves linkText null.
        String sharedText =
                intent.getStringExtra(Intent.EXTRA_TEXT);

        return sharedText;
    }

    private Uri handleSendShareImage(Intent intent) {
        // The cast expects the stream extra to be a Uri; a missing extra yields null, which is
        // returned unchanged.
        Uri sharedImageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (sharedImageUri != null) {
            Log.d(TAG, "Tab3Fragment - handleSendShareImage-->" + sharedImageUri);
        }

        return sharedImageUri;
    }

    private Uri handleSendShareVideo(Intent intent) {
        Uri sharedVideoUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (sharedVideoUri != null) {
            Log.d(TAG, "Tab3Fragment - handleSendShareVideo-->" + sharedVideoUri);
        }

        return sharedVideoUri;
    }

    private ArrayList<Uri> handleSendMultipleImages(Intent intent) {
        // Null when the extra is missing, and that null is what ends up in sharedImageUris.
        ArrayList<Uri> imageUris =
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Log.d(TAG, "Tab3Fragment - handleSendMultipleImages-->" + imageUris);

        if (imageUris != null) {
            Log.d(TAG, "Tab3Fragment - handleSendMultipleImages-->" + imageUris);
        }

        return imageUris;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up chats added or deleted while another activity, such as
        // ChatActivity, was in front.
        quickTabContacts = dbHelper.getAllQuickChatContacts();
        notifyAdapterList();
    }

    // update profile pic if profile pic chage noticed
    public void updateProfilePicAndStatus(String unique_userID, ArrayList<QuickChat> quickChatArrayList) {
        // Delegates to the current adapter, which notifyAdapterList creates, so this must not be
        // called before onCreate has run.
        quickChatAdapter.updateProfilePicAndStatus(unique_userID, quickChatArrayList);
    }

    // updates the name in list view after loading complete
    public void updateContactsFinished(ArrayList<QuickChat> quickChatArrayList) {
        // Reassigning the field keeps item positions in both listeners aligned with the names the
        // adapter now shows.
        quickTabContacts = quickChatArrayList;

        quickChatAdapter.updateName(quickChatArrayList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_tab, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu: ");
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.id_settings_chattab) {
            // The settings item is consumed without any action.
            return true;
        }

        if (id == R.id.id_Share_chattab) {
            // An implicit plain-text send carrying a store link, so the user can pick any app that
            // accepts shared text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenralio.follow.ysrcp.rachpr.app");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            return true;
        }

        if (id == R.id.contacts_menu) {
            Intent i = new Intent(ChatTab.this, ContactsActivity.class);
            startActivity(i);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Database listener

    @Override
    public void onMessageAdded(String Sender) {
        // Only quick-chat changes affect this screen; the other listener callbacks just log.
        Log.d(TAG, "onMessageAdded: ");
    }

    @Override
    public void onClearChat(String tableName) {
        Log.d(TAG, "onClearChat: ");
    }

    @Override
    public void onQuickChatUpdated() {
        Log.d(TAG, "onQuickChatUpdated: ");
        // The table is refreshed before it is read so the reload sees its latest state. The result
        // then goes to updateContactsFinished and into a new adapter through notifyAdapterList.
        dbHelper.refreshQuickChatTable();

        ArrayList<QuickChat> quickChatArrayList = dbHelper.getAllQuickChatContacts();
        updateContactsFinished(quickChatArrayList);
        notifyAdapterList();
    }

    @Override
    public void onMessageStatusUpdated(String messageId, String receiverId, String status) {
        Log.d(TAG, "onMessageStatusUpdated: ");
    }

    @Override
    public void onFileStatusUpdated(String messageId, int uploadStatus, String receiverId) {
        Log.d(TAG, "onFileStatusUpdated: ");
    }

    @Override
    public void onFilePathUpdated(String path, String messageId) {
        Log.d(TAG, "onFilePathUpdated: ");
    }

    @Override
    public void onMessageDeleted(String messageId, String selectedMessageType) {
        Log.d(TAG, "onMessageDeleted: ");
    }

    @Override
    public void onLastSeenTimerExpired() {
        Log.d(TAG, "onLastSeenTimerExpired: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            // Detaching stops the shared controller from calling back into this activity after it
            // is destroyed.
            dbHelper.dettach(this);
        }
    }
}
