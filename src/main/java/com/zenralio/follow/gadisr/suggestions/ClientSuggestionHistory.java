/*
 * Lists the current user's suggestions from Firebase Realtime Database and opens
 * PostSuggestionForm for a tapped entry. onCreate loads the layout, shows an ad, attaches a
 * ChildEventListener under suggestions/client_suggestions/<own phone number> and installs a first
 * click handler. Each arriving child is put at the front of the complaints list, the adapter is
 * rebuilt over that list, and the click handler is replaced with one that passes that entry's
 * fields as Intent extras. The add path in the options menu checks location services and
 * permission, opening the form either directly or from onRequestPermissionsResult.
 */
package com.zenralio.follow.gadisr.suggestions;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.GroupComplaints.ComplaintHistoryAdapter;
import com.zenralio.follow.gadisr.R;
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

public class ClientSuggestionHistory extends AppCompatActivity implements View.OnClickListener{
    private final String TAG = ClientSuggestionHistory.class.getSimpleName();
    /**
     * Assigned at the start of onCreate and used both by the click handler and by
     * getSuggestionsFromFcm, so it must be set before the listener is attached.
     */
    DataBaseController dbHelper=null;
    ClientSuggestionHistory complaintHistory= null;
    public Context context;
    ListView complaintListView;
    /**
     * Stays null until the first child arrives from Firebase; onResume checks for that.
     */
    ComplaintHistoryAdapter complaintsHistoryAdapter;
    Boolean adminClientChatTabUp=false;
    InterstitialAd m_Interstitial;
    BannerView bannerView;
    AdView adViewOnline;
    AdView adView2Offline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = DataBaseController.getInstance(this);

        setContentView(R.layout.activity_client_complaint_history);
        this.setTitle("History");
        Config.showAd(this,3);
        Log.d("APPODEAL_AD","showAd: 5");
        // The list view must be found before getSuggestionsFromFcm, because the listener sets the
        // adapter and click handler on it.
        complaintListView=(ListView)findViewById(R.id.id_complaint_history_listview);
        getSuggestionsFromFcm();
        adminClientChatTabUp=true;
        // Indexes complaintList by the tapped position; it is replaced by the handler set in
        // onChildAdded once the first suggestion arrives.
        complaintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClientSuggestionHistory.this, PostSuggestionForm.class);
                // Clears the admin-chat count for that user id first; uId is attached only when
                // existInComplaintTableWithNamesNull returns true, otherwise the form opens
                // without it.
                dbHelper.clearCountInAdminChat(complaintList.get(position).getUnique_userID());
                if(dbHelper.existInComplaintTableWithNamesNull(complaintList.get(position).getUnique_userID())){
                    String uid = complaintList.get(position).getUnique_userID();
                    Log.d(TAG, "onItemClick: uid"+uid);
                    intent.putExtra("uId",uid);
                }
                startActivity(intent);
            }
        });
        complaintListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so it triggers nothing else.
                return true;
            }
        });
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 15 when this screen opens.
        nMgr.cancel(15);


    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
    }

    ArrayList<QuickChat> complaintList = new ArrayList<>();
    ArrayList<ChatModel> complaints= new ArrayList<>();


    public ClientSuggestionHistory() {
        // Both fields refer to this activity instance itself.
        complaintHistory=this;
        context=this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complanit_history, menu);
        MenuItem menuItem = menu.findItem(R.id.id_addcomplaint);
        // The add item is inflated but hidden on this screen.
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_addcomplaint) {
            if(isLocationServiceEnabled()){
                Log.i(TAG, "onClick: location is enabled");
                // The form opens at once when checkPermissionForLocation returns false; when it
                // returns true, requestLocationPermission is called and the form opens from
                // onRequestPermissionsResult instead.
                if(!Config.checkPermissionForLocation(this)){
                    Intent intent = new Intent(this,PostSuggestionForm.class);
                    startActivity(intent);
                    return true;
                }else {
                    Config.requestLocationPermission(this,complaintListView);
                }

            }else{
                Log.i(TAG, "onClick: location is not enabled");
                // This path only offers the system location settings screen and does not open the
                // form, so the menu item has to be picked again after location is turned on.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Enable Location");
                builder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                builder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                    }

                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        }
        // Reached for every other item, and for the add item whenever the form was not opened
        // directly.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        // The adapter exists only after a suggestion has arrived, so the check covers resumes that
        // happen before that.
        if(complaintsHistoryAdapter != null)
            complaintsHistoryAdapter.notifyDataSetChanged();
    }

    private void goBack() {
        finish();
        // The custom transition must follow finish() so the closing animation replaces the default
        // one.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Handling the back key here and returning true keeps the superclass from also handling
        // it, so the custom transition in goBack is the one used.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    private boolean isLocationServiceEnabled(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is on: GPS off and network on gives false || true = true; both
        // off gives false.
        return gps_enabled || network_enabled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 is handled here; any other code is passed to the superclass.
        if (requestCode == 1 ) {
            // Request for location permission.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Location permission has been granted, open the suggestion form.
                Snackbar.make(complaintListView, R.string.permission_location_rationale,
                        Snackbar.LENGTH_SHORT).show();
                Intent intent = new Intent(this,PostSuggestionForm.class);
                startActivity(intent);
            } else {
                // Permission request was denied.
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(complaintListView, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    public void displayInterstitial() {
        // Shows the interstitial only once it reports loaded; otherwise the call does nothing.
        if (m_Interstitial.isLoaded())
            m_Interstitial.show();
    }
    // Listens for this user's suggestions and shows them newest first.
    public void getSuggestionsFromFcm() {
        // The path ends in the number from getMyPhNUmber(), so only the node under this user's own
        // number is read. Firebase calls onChildAdded once for each child already there and again
        // for every later addition.
        FirebaseDatabase
                .getInstance()
                .getReference().child("suggestions").child("client_suggestions").child(dbHelper.getMyPhNUmber())
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                        try {
                            if(snapshot.getValue()!=null){
                                Log.d(TAG, "onChildAdded: dataSnapshot-- "+snapshot.getKey());
                                ChatModel model = snapshot.getValue(ChatModel.class);

                                // getComplaintModel() is dereferenced before the model is added,
                                // so a child without a complaint model throws here, is caught
                                // below and never reaches the list.
                                Log.d(TAG, "onChildAdded: dataSnapshot-- "+snapshot.getKey()+",, "+model.getComplaintModel().getMandal());
                                // Inserting at index 0 puts the latest delivered child first:
                                // children A, B, C delivered in that order show as C, B, A.
                                complaints.add(0,model);
                                // A new adapter is built over the same complaints list for every
                                // child and set on the list view each time.
                                complaintsHistoryAdapter = new ComplaintHistoryAdapter(ClientSuggestionHistory.this, complaints);
                                complaintListView.setAdapter(complaintsHistoryAdapter);
                                complaintsHistoryAdapter.notifyDataSetChanged();
                                // Positions map directly into complaints because the adapter is
                                // built over that same list in the same order.
                                complaintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(ClientSuggestionHistory.this, PostSuggestionForm.class);
                                        intent.putExtra("NAME", complaints.get(position).getComplaintModel().getName());
                                        intent.putExtra("HEADING", complaints.get(position).getComplaintModel().getHeading());
                                        intent.putExtra("DETAILS", complaints.get(position).getComplaintModel().getDetails());
                                        // The file and auto-reply extras are added only when those
                                        // sub-models exist, so the Intent lacks those keys for
                                        // entries without them.
                                        if (complaints.get(position).getFileModel() != null)
                                            intent.putExtra("FILE_ACTUAL_URL", complaints.get(position).getFileModel().getBlurUrl());
                                        intent.putExtra("REPLY", complaints.get(position).getComplaintModel().getReply());
                                        if (complaints.get(position).getAutoReplyModel() != null) {
                                            intent.putExtra("AUTO_REPLY_MESSAGE", complaints.get(position).getAutoReplyModel().getMessage());
                                            intent.putExtra("AUTO_REPLY_PHNUMBER", complaints.get(position).getAutoReplyModel().getPhNumber());
                                            intent.putExtra("AUTO_REPLY_NAME", complaints.get(position).getAutoReplyModel().getName());
                                        }
                                        startActivity(intent);
                                    }
                                });
                                Log.d(TAG, "onChildAdded: client suggestions");
                            }
                        } catch (Exception ex) {
                            Log.d(TAG, "onChildAdded: Exception "+ex);
                        }
                    }

                    // Changes, removals, moves and cancellation are all ignored, so the list only
                    // grows while the activity lives and edits to an existing suggestion appear
                    // only when the screen is built again.
                    @Override
                    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot snapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

}
