/*
 * Lists the contacts stored in the near-chat table and keeps that list in step with the database.
 * onCreate registers the screen as a DataBaseChangeListener and builds an adapter from
 * getAllNearChatContacts. onResume and onQuickChatUpdated reload the list, and onDestroy
 * unregisters. A tap clears that contact's unread count, refreshes the launcher badge and opens
 * ChatActivity with the contact's details. A long press opens a dialog whose choices delete the
 * contact's near-chat row and chat table, and each reload replaces nearTabContacts so list
 * positions keep matching the entries shown.
 */
package com.zenralio.follow.gadisr.view;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.admin.AdminChatHistoryAdapter;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class NearByContactsHistory extends AppCompatActivity  implements View.OnClickListener, DataBaseChangeListener {
    InterstitialAd m_Interstitial;
    AdView adViewOnline,adView2Offline;
    BannerView bannerView;
    Toolbar toolbar;

    private String TAG = NearByContactsHistory.class.getSimpleName();
    DataBaseController dbHelper = null;
    ListView nearByChatList;
    NearByContactsHistory m_nearByContactsHistory = null;
    public AdminChatHistoryAdapter nearByContactsHistoryAdapter;

/**
 * Stores this instance and sets context, which the badge update and the notification service
 * lookup use later.
 */
public NearByContactsHistory(){
    m_nearByContactsHistory = this;
    context = this;
}

    public Boolean nearChatTabUp = false;
    ArrayList<QuickChat> nearTabContacts = new ArrayList<>();
    /**
     * Name of the table that holds one row per near-chat contact; delete receives it when a
     * contact is removed.
     */
    String NearChat_TableName = "NearChat";
public Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = DataBaseController.getInstance(this);
        if(dbHelper != null){
            // Registers for database change callbacks; paired with dettach in onDestroy.
            dbHelper.attach(this);
        }
        setContentView(R.layout.activity_near_by_contacts_history);
        getWindow().setBackgroundDrawableResource(R.mipmap.lipbackground1);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            setTitle(R.string.title_NearChatHistory);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        Config.showAd(this,3);
        Log.d("APPOADRAJA", "showAd: 15");
        nearByChatList =(ListView)findViewById(R.id.id_nearby_chat_history_listview);

        nearChatTabUp = true;
        notifyNearContactsQuickChatAdapter();
        nearByChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
                Intent intent = new Intent(NearByContactsHistory.this, ChatActivity.class);
                // The unread count is cleared before the badge total is read, so the new badge
                // value no longer includes this chat.
                dbHelper.clearCountInNearChat(nearTabContacts.get(position).getUnique_userID());
                try {
                    // A launcher that cannot show badges makes this call throw, and the exception
                    // is only logged.
                    ShortcutBadger.applyCountOrThrow(context,dbHelper.getAllUnreadMsgCountInApp());
                } catch (ShortcutBadgeException e) {
                    Log.d(TAG, "doInBackground: "+e);

                }

                // The table name, "b" plus the number, and the number itself are passed on only
                // when this database check on the number succeeds.
                if(dbHelper.existInQuickChatTableWithNamesNull(nearTabContacts.get(position).getNumber())){
                    String number =nearTabContacts.get(position).getNumber();
                    intent.putExtra("TABLE_NAME", "b"+number);
                    intent.putExtra("NUMBER", number);
                }
                intent.putExtra("CHAT_REFERENCE", "near_chatroom");
                intent.putExtra("NEARBY_NAME", nearTabContacts.get(position).getName());
                intent.putExtra("ACTIVITY_TITLE", nearTabContacts.get(position).getName());
                // Notification id 1 is the same id that is cancelled when a contact is deleted
                // from the long-press dialog.
                intent.putExtra("NOTIFICATION_ID", 1);
                startActivity(intent);
            }
        });

        nearByChatList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the options dialog for the pressed entry, and returns true to consume the
                // long press.
                if(nearTabContacts != null) {
                  maaQuickChatDialogListItems(nearTabContacts.get(position));
                }
                return true;
            }
        });

    }

    /**
     * Builds a dialog whose list shows one or two labels, depending on a database check on the
     * contact's name, then acts on the position the user picks.
     */
    private void maaQuickChatDialogListItems(final QuickChat quickChat) {
        getFragmentManager();
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // values has two labels and valuesName has one, so the list offers position 0 alone or
        // positions 0 and 1.
        String[] values = {"Delete Contact","Add Contact",};
        String[] valuesName = {"Delete Contact",};

        final Dialog dialog = new Dialog(this);

        View layout = layoutInflater.inflate(R.layout.audio_dialog_box, null);
        dialog.setTitle("Select Options");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);

        final ListView listView = (ListView) layout.findViewById(R.id.listView1);

        if (dbHelper.existInQuickChatTableWithNamesNull(quickChat.getName())) {
            Log.d(TAG, "Tab2Fragment -on delete click -- name null ");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, valuesName);
            listView.setAdapter(adapter);
        } else {
            Log.d(TAG, "Tab2Fragment -on delete click -- number exist ");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
            listView.setAdapter(adapter);
        }

        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 removes the entry from the adapter and deletes its near-chat row and
                // its "b"-prefixed chat table. It also cancels notification 1 and clears the
                // stored notification for that table.
                if (position == 0) {

                    nearByContactsHistoryAdapter.remove(quickChat);
                    dbHelper.delete(quickChat.getUnique_userID(), NearChat_TableName);
                    dbHelper.deleteTable("b"+quickChat.getNumber());

                    final NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(1);
                    dbHelper.clearNotification("b" + quickChat.getNumber());

                    dialog.dismiss();
                } else if (position == 1) {
                    // Position 1 deletes the same row and table and removes the entry, but leaves
                    // notifications as they are.
                    dbHelper.delete(quickChat.getUnique_userID(), NearChat_TableName);
                    dbHelper.deleteTable("b"+quickChat.getNumber());
                    nearByContactsHistoryAdapter.remove(quickChat);
                    dialog.dismiss();
                } else if (position == 2) {
                    nearByContactsHistoryAdapter.remove(quickChat);
                    dbHelper.delete(quickChat.getUnique_userID(), NearChat_TableName);
                    dialog.dismiss();
                }else if (position == 3) {
                    Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
                    addContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, quickChat.getNumber());
                    startActivity(addContactIntent);
                    dialog.dismiss();

                }

                // After any choice, the data is reloaded so that nearTabContacts, which the tap
                // and long-press handlers index by position, matches the adapter again.
                if (nearByContactsHistoryAdapter != null) {
                    Log.d(TAG, "Contacts--quickchat delete-- notified--");
                    updateContactsFinished(dbHelper.getAllNearChatContacts());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onResume() {

        super.onResume();

        notifyNearContactsQuickChatAdapter();
    }
    /**
     * Replaces the backing list and hands it to the existing adapter's updateName, so the adapter
     * must already have been created.
     */
    public void updateContactsFinished(ArrayList<QuickChat> nearTabContacts) {

        this.nearTabContacts = nearTabContacts;
        nearByContactsHistoryAdapter.updateName(this.nearTabContacts);

    }

    /**
     * Creates a new adapter from the current table contents each time instead of updating the old
     * one.
     */
    public void notifyNearContactsQuickChatAdapter() {
        nearTabContacts = dbHelper.getAllNearChatContacts();
        nearByContactsHistoryAdapter = new AdminChatHistoryAdapter(this, nearTabContacts,0);
        nearByChatList.setAdapter(nearByContactsHistoryAdapter);

    }




    //DB Listener starts-----------------------------------------
    @Override
    public void onMessageAdded(String number) {

    }

    @Override
    public void onMessageStatusUpdated(String number, String messageID, String status) {

    }

    @Override
    public void onMessageDeleted(String number, String messageID) {
    }

    @Override
    public void onClearChat(String number) {
    }

    /**
     * Updates the current adapter from the database, then sets a freshly built adapter as well, so
     * the list is rebuilt even if no adapter existed yet.
     */
    @Override
    public void onQuickChatUpdated() {
        Log.d(TAG, "onQuickChatUpdated: ");
        if (nearByContactsHistoryAdapter != null) {
            updateContactsFinished(dbHelper.getAllNearChatContacts());
        }
        notifyNearContactsQuickChatAdapter();
    }


    @Override
    public void onFileStatusUpdated(String messageID, int progress, String name) {
    }

    @Override
    public void onFilePathUpdated(String messageID, String fileStatus) {
    }


    @Override
    public void onLastSeenTimerExpired() {
        Log.d(TAG, "onLastSeenTimerExpired: ");
    }

    //DB Listener ends-----------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here stops database callbacks from reaching this activity after it is
        // destroyed.
        if(dbHelper != null) {
            dbHelper.dettach(this);
        }
    }


    /**
     * Shows the interstitial only once it reports that it has loaded.
     */
    public void displayInterstitial() {
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

}
