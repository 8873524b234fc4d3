/*
 * Shows the saved complaints from the shared database controller in a list, opens the complaint
 * form when a row is tapped, and offers deletion on a long press. It also lets the user start a
 * new complaint only when location is turned on and permitted. The activity registers itself as a
 * database change listener in onCreate and unregisters in onDestroy, so database updates reload
 * the list. complaintList and adminChatHistoryAdapter are replaced on create, on resume and on
 * each quick-chat update. Click handlers index complaintList by row position, so it must stay in
 * step with the adapter's rows.
 */
package com.zenralio.follow.gadisr.view.complaint;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.admin.AdminChatHistoryAdapter;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Activity that acts as the complaint list screen and as the database listener whose callbacks
 * keep that list current.
 */
public class ComplaintHistory extends AppCompatActivity implements View.OnClickListener,DataBaseChangeListener {
    private final String TAG = ComplaintHistory.class.getSimpleName();
    public Context context;
    Toolbar toolbar;
    ComplaintHistory complaintHistory = null;
    Boolean adminClientChatTabUp = false;

    /**
     * Rows currently shown; each reload replaces the whole list with the result of
     * getAllComplaints rather than editing it in place.
     */
    ArrayList<QuickChat> complaintList = new ArrayList<>();
    ArrayList<String> data = new ArrayList<>();
    ListView complaintListView;
    AdminChatHistoryAdapter adminChatHistoryAdapter;
    /**
     * Table name passed to the controller's delete call when a complaint is removed from the
     * long-press dialog.
     */
    private String COMPLAINT_TABLE = "complaintQuickChat";
    DataBaseController dbHelper = null;
    InterstitialAd m_Interstitial;

    AdView adViewOnline,adView2Offline;
    BannerView bannerView;

    /**
     * Stores a reference to this activity before onCreate runs, so the fields hold the instance as
     * soon as it is constructed.
     */
    public ComplaintHistory() {
        this.complaintHistory = this;
        this.context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attach registers this activity as a listener, so controller callbacks such as
        // onQuickChatUpdated reach it; onDestroy undoes this with dettach.
        dbHelper = DataBaseController.getInstance(this);
        if (dbHelper != null) {
            dbHelper.attach(this);
        }
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_complaint_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        Config.showAd(this, 3);
        Log.d("APPOADRAJA", "showAd: 11");



        // The list view must be found before notifyAdminQuickChatAdapter runs, because that method
        // sets its adapter on this view.
        complaintListView = (ListView) findViewById(R.id.id_complaint_history_listview);
        adminClientChatTabUp = true;
        notifyAdminQuickChatAdapter();
        complaintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ComplaintHistory.this, PostComplaintForm.class);
                // Clears the unread count stored for this user before the form opens.
                dbHelper.clearCountInAdminChat(complaintList.get(position).getUnique_userID());
                // The uId extra is added only when this check returns true; otherwise the form
                // opens with no uId, just as it does from the add-complaint menu.
                if (dbHelper.existInComplaintTableWithNamesNull(complaintList.get(position).getUnique_userID())) {
                    String uid = complaintList.get(position).getUnique_userID();
                    Log.d(TAG, "onItemClick: uid" + uid);
                    intent.putExtra("uId", uid);
                }
                startActivity(intent);
            }
        });
        complaintListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (complaintList != null) {
                    maaQuickChatDialogListItems(complaintList.get(position));
                }
                // Returning true consumes the long press, so the tap handler does not also open
                // the form.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
    }

    /**
     * Builds a plain dialog whose list holds the options for one complaint and acts on the chosen
     * row, then re-reads every complaint so the screen matches the table.
     */
    private void maaQuickChatDialogListItems(final QuickChat quickChat) {
        getFragmentManager();
        LayoutInflater inflater = LayoutInflater.from(this);

        final ArrayList<String> Options = new ArrayList<String>();
        Options.add("Delete Complaint");

        final ArrayList<String> existOptions = new ArrayList<String>();
        existOptions.add("Delete Complaint");
        //create dialog box
        final Dialog ad = new Dialog(this);
        final View dialogView = inflater.inflate(R.layout.audio_dialog_box, null);
        ad.setTitle("Select Options");
        // The dialog ignores taps outside it, so the user has to choose an option or press back to
        // close it.
        ad.setCanceledOnTouchOutside(false);
        ad.setContentView(dialogView);
        final ListView listView = (ListView) dialogView.findViewById(R.id.listView1);
        if (dbHelper.existInAdminChatTableWithNamesNull(quickChat.getName())) {
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, existOptions));
        } else {
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Options));
        }
        ad.show();
        //listview click function
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // The row is removed from the adapter first, so it disappears at once, and
                    // then the complaint is deleted from the table by unique user id.
                    adminChatHistoryAdapter.remove(quickChat);
                    dbHelper.delete(quickChat.getUnique_userID(), COMPLAINT_TABLE);
                    ad.dismiss();

                } else if (position == 1) {
                    dbHelper.delete(quickChat.getUnique_userID(), COMPLAINT_TABLE);
                    adminChatHistoryAdapter.remove(quickChat);
                    ad.dismiss();
                } else if (position == 2) {
                    adminChatHistoryAdapter.remove(quickChat);
                    dbHelper.delete(quickChat.getUnique_userID(), COMPLAINT_TABLE);
                    ad.dismiss();
                } else if (position == 3) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, quickChat.getNumber());
                    startActivity(intent);
                    ad.dismiss();
                }
                // Runs after any choice. It re-reads every complaint and passes the result through
                // updateContactsFinished, so complaintList again matches what the adapter shows.
                if (adminChatHistoryAdapter != null) {
                    Log.d(TAG, "Contacts--quickchat delete-- notified--");
                    updateContactsFinished(dbHelper.getAllComplaints());
                }

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_complanit_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ((item.getItemId())) {
            // Adding a complaint takes one of three paths: open the form, request location
            // permission, or ask the user to turn location on.
            case R.id.id_addcomplaint:
                if (isLocationServiceEnabled()) {
                    Log.i(TAG, "onClick: location is enabled");
                    // The form opens directly when this check returns false; when it returns true,
                    // Config is asked to request the permission, with the list view passed as the
                    // anchor view.
                    if (!Config.checkPermissionForLocation(this)) {
                        startActivity(new Intent(ComplaintHistory.this, PostComplaintForm.class));
                        // Only this path reports the item as handled; the other paths fall through
                        // to the superclass call.
                        return true;
                    } else {
                        Config.requestLocationPermission(this, complaintListView);
                    }
                } else {
                    Log.i(TAG, "onClick: location is not enabled");
                    // Reached when neither the GPS nor the network provider is enabled. The
                    // dialog's only button opens the system location settings.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    // Setting Dialog Title
                    alertDialog.setTitle("Enable Location");
                    // Setting Dialog Message
                    alertDialog.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");

                    // On pressing Settings button
                    alertDialog.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    // Showing Alert Message
                    alertDialog.create().show();
                }
        }
        // Other menu items, and the add-complaint paths that do not return early, end up here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume shows changes made in PostComplaintForm when the user comes back to
        // this screen.
        notifyAdminQuickChatAdapter();
    }

    /**
     * Calls getAllComplaints twice: once to test for null and once to load the rows. On null, the
     * previous list and adapter are kept; otherwise a new adapter is built and attached each time.
     */
    public void notifyAdminQuickChatAdapter() {
        if (dbHelper.getAllComplaints() != null) {
            complaintList = dbHelper.getAllComplaints();
            adminChatHistoryAdapter = new AdminChatHistoryAdapter(this, complaintList, 0);
            complaintListView.setAdapter(adminChatHistoryAdapter);
        }
    }

    /**
     * Needs an adapter to already exist, which means getAllComplaints must have returned a
     * non-null result at least once.
     */
    public void updateProfilePicAndStatus(String uniqueUserId, final ArrayList<QuickChat> noOfActiveChats) {
        adminChatHistoryAdapter.updateProfilePicAndStatus(uniqueUserId, noOfActiveChats);
    }

    /**
     * Swaps in the given list and passes it to the adapter, so the list that position lookups use
     * stays the same as the list the adapter shows.
     */
    public void updateContactsFinished(ArrayList<QuickChat> complaintList) {
        this.complaintList = complaintList;
        adminChatHistoryAdapter.updateName(complaintList);
    }

    /**
     * overridePendingTransition is called right after finish, so the slide-out animation replaces
     * the default exit transition.
     */
    private void goBack() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed here, so the custom exit animation is used. Every
        // other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //interface from database methods

    @Override
    public void onMessageAdded(String uniqueUserId) {
        Log.d(TAG, "onMessageAdded: ");
    }

    @Override
    public void onMessageStatusUpdated(String uniqueUserId, String messageId, String status) {

    }

    @Override
    public void onClearChat(String uniqueUserId) {
        Log.d(TAG, "onClearChat: ");
    }

    /**
     * Refreshes the controller's quick-chat table, rebuilds the adapter, and then pushes a freshly
     * fetched list through updateContactsFinished.
     */
    @Override
    public void onQuickChatUpdated() {
        Log.d(TAG, "onQuickChatUpdated: ");
        dbHelper.refreshAdminQuickChatTable();
        notifyAdminQuickChatAdapter();
        if ((adminChatHistoryAdapter != null)) {
            Log.d(TAG, "onQuickChatUpdated: adminChatHistoryAdapter-1");
            updateContactsFinished(dbHelper.getAllComplaints());
        }
    }

    @Override
    public void onFileStatusUpdated(String uniqueUserId, int index, String messageId) {
        Log.d(TAG, "onFileStatusUpdated: ");
    }

    @Override
    public void onFilePathUpdated(String messageId, String filePath) {
        Log.d(TAG, "onFilePathUpdated: ");
    }

    @Override
    public void onMessageDeleted(String uniqueUserId, String messageId) {
        Log.d(TAG, "onMessageDeleted: ");
    }

    @Override
    public void onLastSeenTimerExpired() {
        Log.d(TAG, "onLastSeenTimerExpired: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching, which mirrors the attach in onCreate, stops the controller from calling back
        // into a destroyed activity.
        if (dbHelper != null) {
            dbHelper.dettach(this);
        }
    }

    //Identify if Location service is enabled or not
    private boolean isLocationServiceEnabled() {
        // Location counts as enabled if either provider is on. For example, with GPS off and
        // network location on, this method returns true.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false, network_enabled = false;
        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return (gps_enabled == true || network_enabled == true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 is handled here; every other request code goes to the superclass.
        if (requestCode == 1) {
            // Check if the only required permission has been granted
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Location permission has been granted, open the complaint form
                Snackbar.make(complaintListView, R.string.permission_location_rationale,
                        Snackbar.LENGTH_SHORT).show();
                startActivity(new Intent(ComplaintHistory.this, PostComplaintForm.class));
            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(complaintListView, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();

            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void displayInterstitial() {
        // Shows the interstitial only once it has loaded; otherwise the call does nothing.
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }
}
