/*
 * Shows the signed-in client's own complaints, read live from Firebase, and opens
 * ClientPostComplaintForm when one is tapped. onCreate gets the DataBaseController singleton, sets
 * the layout, starts the Firebase child listener, shows an ad and wires list clicks. Each
 * complaint that arrives is put at the front of complaints, and a fresh ComplaintHistoryAdapter is
 * bound together with a click listener that copies that complaint's fields into Intent extras. The
 * options menu and the permission callback open the same form only when location is on and
 * permission is settled, and the back key finishes the activity with a slide animation.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.app.Dialog;
import android.app.NotificationManager;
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
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class ClientComplaintHistory extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = ClientComplaintHistory.class.getSimpleName();
    /**
     * Assigned in onCreate before getComplaintsFromFcm runs, because the Firebase path is built
     * from dbHelper.getMyPhNUmber().
     */
    DataBaseController dbHelper = null;
    public Context context;
    /**
     * The constructor points both this field and context at the activity itself.
     */
    ClientComplaintHistory complaintHistory = null;
    Boolean adminClientChatTabUp = false;
    ListView complaintListView;
    /**
     * Backs the click listener installed in onCreate, which looks up unique user ids by row
     * position.
     */
    ArrayList<QuickChat> complaintList = new ArrayList<QuickChat>();
    /**
     * Filled by the Firebase listener and shown by complaintsHistoryAdapter, with the latest
     * arrival at index 0.
     */
    ArrayList<ChatModel> complaints = new ArrayList<ChatModel>();
    AdminChatHistoryAdapter adminChatHistoryAdapter;
    /**
     * Stays null until the first complaint arrives, which is why onResume checks it before
     * refreshing.
     */
    ComplaintHistoryAdapter complaintsHistoryAdapter;
    /**
     * Table name handed to dbHelper.delete when a complaint entry is removed.
     */
    private String COMPLAINT_TABLE = "complaintQuickChat";
    InterstitialAd m_Interstitial;
    AdView adViewOnline;
    AdView adView2Offline;
    BannerView bannerView;

    public ClientComplaintHistory() {
        this.complaintHistory = this;
        this.context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getComplaintsFromFcm, which reads the phone number through dbHelper.
        dbHelper = DataBaseController.getInstance(this);

        setContentView(R.layout.activity_client_complaint_history);
        setTitle("History");

        // Only registers the listener; Firebase delivers callbacks later on the main thread, after
        // onCreate has assigned complaintListView below.
        getComplaintsFromFcm();


        //get an ad
        Config.showAd(ClientComplaintHistory.this, 3);
        Log.d("APPOADRAJA", "showAd: 3");

        complaintListView = (ListView) findViewById(R.id.id_complaint_history_listview);

        adminClientChatTabUp = true;
        // This listener is in effect only until the first complaint arrives, when onChildAdded
        // installs its own. It clears the tapped user's unread count and passes "uId" only if the
        // database reports that id in the complaint table with null names; otherwise the form
        // opens with no extras.
        complaintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(ClientComplaintHistory.this, ClientPostComplaintForm.class);
                String unique_userID;
                dbHelper.clearCountInAdminChat(complaintList.get(position).getUnique_userID());

                if (dbHelper.existInComplaintTableWithNamesNull(complaintList.get(position).getUnique_userID())) {
                    unique_userID = complaintList.get(position).getUnique_userID();
                    Log.d(TAG, "onItemClick: uid" + unique_userID);
                    intent.putExtra("uId", unique_userID);
                }

                startActivity(intent);
            }
        });

        // Returning true consumes the long press, so no click is delivered after it.
        complaintListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return true;
            }
        });

        // Cancels any posted notification with id 14 once the history screen is opened.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(14);

    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: ");

    }

    private void maaQuickChatDialogListItems(final QuickChat quickChat) {
        getFragmentManager();

        LayoutInflater inflater = LayoutInflater.from(this);//context is current activity or the listener is an activity

        final ArrayList<String> deleteItems, deleteOnlyItems;
        deleteItems = new ArrayList<>();
        deleteItems.add("Delete Complaint");

        deleteOnlyItems = new ArrayList();
        deleteOnlyItems.add("Delete Complaint");


        final Dialog alertDialog = new Dialog(this);
        View convertView = inflater.inflate(R.layout.audio_dialog_box, null);
        alertDialog.setTitle("Select Options");
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(convertView);
        ListView lv = (ListView) convertView.findViewById(R.id.listView1);

        if (dbHelper.existInAdminChatTableWithNamesNull(quickChat.getName())) {
            lv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, deleteOnlyItems));
        } else {
            lv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, deleteItems));
        }

        alertDialog.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                if (pos == 0) {
                    adminChatHistoryAdapter.remove(quickChat);
                    dbHelper.delete(quickChat.getUnique_userID(), COMPLAINT_TABLE);

                    alertDialog.dismiss();
                } else if (pos == 1) {
                    dbHelper.delete(quickChat.getUnique_userID(), COMPLAINT_TABLE);
                    adminChatHistoryAdapter.remove(quickChat);
                    alertDialog.dismiss();
                } else if (pos == 2) {

                    adminChatHistoryAdapter.remove(quickChat);
                    dbHelper.delete(quickChat.getUnique_userID(), COMPLAINT_TABLE);
                    alertDialog.dismiss();
                } else if (pos == 3) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, quickChat.getNumber());

                    startActivity(intent);
                    alertDialog.dismiss();

                }

                if (adminChatHistoryAdapter != null) {
                    Log.d(TAG, "Contacts--quickchat delete-- notified--");
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_complanit_history, menu);

        // The add-complaint item is inflated but hidden; onOptionsItemSelected still handles its
        // id if it is ever shown.
        menu.findItem(R.id.id_addcomplaint).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.id_addcomplaint) {
            // GPS or network location must be on first; if both are off, a dialog offers a
            // shortcut to the system location settings instead of opening the form.
            if (isLocationServiceEnabled()) {
                Log.i(TAG, "onClick: location is enabled");
                // A false result opens the form straight away; a true result asks for location
                // permission, and onRequestPermissionsResult opens the form when request code 1
                // comes back granted.
                boolean checkSelfPermission = Config.checkPermissionForLocation(ClientComplaintHistory.this);
                if (!checkSelfPermission) {
                    startActivity(new Intent(ClientComplaintHistory.this, ClientPostComplaintForm.class));
                    return true;
                } else {
                    Config.requestLocationPermission(ClientComplaintHistory.this, complaintListView);
                }
            } else {
                Log.i(TAG, "onClick: location is not enabled");
                AlertDialog.Builder builder = new AlertDialog.Builder(ClientComplaintHistory.this);

                builder.setTitle("Enable Location");
                builder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                builder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        }
        // The direct-launch path has already returned true; every other path, including the
        // permission request and the settings dialog, falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the list on return so changes made to complaints while paused are shown.
        if (complaintsHistoryAdapter != null) {
            complaintsHistoryAdapter.notifyDataSetChanged();
        }
    }

    private void goBack() {
        finish();
        // Called after finish so the closing transition slides out with these animations instead
        // of the default one.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and returns true so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isLocationServiceEnabled() {
        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm;
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider is enough: with GPS off but network on, this returns true.
        return (gps_enabled || network_enabled);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled here; any other code goes to the superclass.
        if (requestCode == 1) {

            // Check if the only required permission (location) has been granted.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Location permission has been granted
                Snackbar.make(complaintListView, R.string.permission_location_rationale, Snackbar.LENGTH_SHORT).show();
                // On grant, a snackbar is shown and the form opens; a denial shows a snackbar and
                // stays on this screen.
                startActivity(new Intent(ClientComplaintHistory.this, ClientPostComplaintForm.class));

            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(complaintListView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }


    /**
     * Listens on complaints/client_complaints/<own phone number>. Firebase calls onChildAdded once
     * for each existing child and again for each child added later, so the list builds up one
     * complaint at a time. Changes, removals, moves and cancellation are ignored, so edited or
     * deleted complaints stay as first shown.
     */
    public void getComplaintsFromFcm() {

        FirebaseDatabase.getInstance().getReference().child("complaints")
                .child("client_complaints").child(dbHelper.getMyPhNUmber())
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        try {
                            // Children with no value are skipped and add no row.
                            if (dataSnapshot.getValue() != null) {
                                Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey());
                                ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                                Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey() + ",, " + chatModel.getComplaintModel().getMandal());

                                // Inserting at index 0 reverses arrival order: children A, B, C
                                // arrive in that order and are listed C, B, A.
                                complaints.add(0, chatModel);

                                // A new adapter and a new click listener are made for every child;
                                // the listener reads complaints at click time, so position i still
                                // matches the row shown.
                                complaintsHistoryAdapter = new ComplaintHistoryAdapter(ClientComplaintHistory.this, complaints);
                                complaintListView.setAdapter(complaintsHistoryAdapter);
                                complaintsHistoryAdapter.notifyDataSetChanged();

                                complaintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        Intent intent = new Intent(ClientComplaintHistory.this, ClientPostComplaintForm.class);
                                        // Keys the form reads back; FILE_ACTUAL_URL and the
                                        // AUTO_REPLY extras are added only when the file or
                                        // auto-reply model is present, so the form gets no such
                                        // extras otherwise.
                                        intent.putExtra("NAME", complaints.get(i).getComplaintModel().getName());
                                        intent.putExtra("LOCATION", complaints.get(i).getComplaintModel().getLocation());
                                        intent.putExtra("PH_NUMBER", complaints.get(i).getUserModel().getEmail());
                                        intent.putExtra("DEPARTMENT", complaints.get(i).getComplaintModel().getMandal());
                                        intent.putExtra("VILLAGE", complaints.get(i).getComplaintModel().getVillage());
                                        intent.putExtra("CATEGORY", complaints.get(i).getComplaintModel().getCategory());
                                        intent.putExtra("HEADING", complaints.get(i).getComplaintModel().getHeading());
                                        intent.putExtra("DETAILS", complaints.get(i).getComplaintModel().getDetails());
                                        if (complaints.get(i).getFileModel() != null) {
                                            intent.putExtra("FILE_ACTUAL_URL", complaints.get(i).getFileModel().getBlurUrl());
                                        }

                                        intent.putExtra("REPLY", complaints.get(i).getComplaintModel().getReply());
                                        if (complaints.get(i).getAutoReplyModel() != null) {
                                            intent.putExtra("AUTO_REPLY_MESSAGE", complaints.get(i).getAutoReplyModel().getMessage());
                                            intent.putExtra("AUTO_REPLY_PHNUMBER", complaints.get(i).getAutoReplyModel().getPhNumber());
                                            intent.putExtra("AUTO_REPLY_NAME", complaints.get(i).getAutoReplyModel().getName());
                                        }

                                        intent.putExtra("COMPLAINT_ID", complaints.get(i).getComplaintModel().getComplaintId());

                                        startActivity(intent);


                                    }
                                });


                            }

                        } catch (Exception e) {
                            // Any exception, such as a snapshot that does not map to ChatModel or
                            // has no complaint model when the log line above reads getMandal, is
                            // logged, and that child is left out of the list.
                            Log.d(TAG, "onChildAdded: Exception " + e);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

}
