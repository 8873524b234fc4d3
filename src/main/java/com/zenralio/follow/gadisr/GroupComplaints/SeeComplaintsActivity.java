/*
 * Shows, for the department named in the launching intent, one row per sub-area with its total
 * complaint count and a per-status breakdown read from Firebase. onCreate reads the intent extras,
 * clears the local notification and unread state, then picks a FcmUtil list call by
 * Config.profileDetailsLevel. Each returned name triggers getCountOfCompalintsFromFCM, whose
 * nested single-value reads append to two shared lists; the list view gets its adapter only when
 * those lists reach the length of villageList. stopprogressbar hides the loading views on a
 * separate read, and tapping a row opens AdminComplaintsHistoryActivity for that area.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.FcmUtil;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SeeComplaintsActivity extends AppCompatActivity implements DataBaseChangeListener {
    private final String TAG = SeeComplaintsActivity.class.getSimpleName();
    Toolbar toolbar;
    DataBaseController dbHelper = null;
    /**
     * Self reference, set in the constructor.
     */
    SeeComplaintsActivity seeComplaints = null;
    SeeComplaintsListAdapter seeComplaintsListAdapter;
    ListView seeComplaintsList;
    Boolean seeComplaintsChatTabUp = false;
    ArrayList<ChatModel> seeComplaintTabContacts = new ArrayList<>();
    private String ADMIN_CHAT_TABLE = "AdminQuickChat";
    ComplaintFormConfig complaintFormConfig = new ComplaintFormConfig();
    String departmetTitle = null;
    /**
     * Total child count per finished area, as text, appended in the order the reads complete; it
     * is passed to CustomListViewAdapter next to villageList.
     */
    ArrayList<String> complaintsCount= new ArrayList<String>();
    /**
     * Formatted status breakdown per finished area; its size is compared with villageList's size
     * to decide when every area has been counted.
     */
    ArrayList<String> statuscomplaintsCount= new ArrayList<String>();
    CustomListViewAdapter mListAdapter;
    FcmUtil fcmUtil = new FcmUtil();
    /**
     * Names returned by the FcmUtil callback; each name is joined to the title as "title-name" to
     * form the Firebase child key that is counted.
     */
    ArrayList<String> villageList;
    InterstitialAd m_Interstitial;

    ValueEventListener valueEventListener;
    ProgressBar progressBar;
    TextView loadtext;
    AdView adViewOnline, adView2Offline;
    /**
     * The local table, from the "TABLE_NAME" extra, whose notification, unread flags and stored
     * complaints this screen uses.
     */
    String tableName;
    BannerView bannerView;
    int title;
    @Override
    public void onMessageAdded(String s) {
        Log.d(TAG, "onMessageAdded: ");
    }

    @Override
    public void onClearChat(String s) {
        Log.d(TAG, "onClearChat: ");
    }

    @Override
    public void onQuickChatUpdated() {

        Log.d(TAG, "onQuickChatUpdated: ");
    }

    @Override
    public void onMessageStatusUpdated(String s, String s2, String s3) {

        Log.d(TAG, "onMessageStatusUpdated: ");
    }

    @Override
    public void onFileStatusUpdated(String s, int i, String s2) {

        Log.d(TAG, "onFileStatusUpdated: ");
    }

    @Override
    public void onFilePathUpdated(String s, String s2) {

        Log.d(TAG, "onFilePathUpdated: ");
    }

    @Override
    public void onMessageDeleted(String s, String s2) {

        Log.d(TAG, "onMessageDeleted: ");
    }

    @Override
    public void onLastSeenTimerExpired() {

        Log.d(TAG, "onLastSeenTimerExpired: ");
    }

    /**
     * The null check covers an activity destroyed before onCreate assigned the controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.dettach(this);
        }
    }

    /**
     * Both self references are set at construction, before any lifecycle callback runs.
     */
    public SeeComplaintsActivity() {
        seeComplaints = this;
        context = this;
    }
    int position;
    String user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared controller instance, also used later by notifySeeComplaintsQuickChatAdapter.
        dbHelper = DataBaseController.getInstance(this);
        tableName = getIntent().getStringExtra("TABLE_NAME");
        // Defaults to 0 when the extra is absent; here it only appears in log output.
        position = getIntent().getIntExtra("ITEM_POSITION", 0);
        departmetTitle = getIntent().getStringExtra("ACTIVITY_TITLE");
        setContentView(R.layout.activity_see_complaints);
        getWindow().setBackgroundDrawableResource(R.mipmap.lipbackground1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(departmetTitle);
        progressBar = findViewById(R.id.id_pd);
        loadtext = findViewById(R.id.id_loading);
        Config.showAd(this,3);
        Log.d("APPOADRAJA","showAd: 2");

        seeComplaintsList = findViewById(R.id.id_see_complaints_history_listview);
        seeComplaintsList.setDivider(null);

        // The row text comes from whatever getItem of the current adapter returns, joined by
        // string concatenation; with the title "Water" and a row "Ward1" the next screen gets
        // "Water-Ward1", the same key form counted in getCountOfCompalintsFromFCM.
        seeComplaintsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent m_Intent = new Intent(SeeComplaintsActivity.this, AdminComplaintsHistoryActivity.class);

                m_Intent.putExtra("ACTIVITY_TITLE", departmetTitle + "-" + seeComplaintsList.getAdapter().getItem(position));
                Log.d(TAG, "onItemClick: departmetTitle-- " + departmetTitle + "-" + seeComplaintsList.getAdapter().getItem(position));
                startActivity(m_Intent);
            }
        });

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Removes the status-bar notification with id 12 before the table's stored notification
        // record is cleared.
        notificationManager.cancel(12);
        dbHelper.clearNotification(tableName);
        Log.d(TAG, "onCreate: dbHelper.getUnReadMessageCountFromChatTable2 ::" + dbHelper.getUnReadMessageCountFromChatTable(tableName) + ",  " + position);
        // The table is marked all read only when the unread count is above zero, so an
        // already-read table is not written.
        if (dbHelper.getUnReadMessageCountFromChatTable(tableName) > 0) {
            dbHelper.setMessagesAllRead(tableName);
        }
        Log.d(TAG, "onCreate: ITEM_POSITION- " + position);


        // "state" fetches a constituencies list, "district" a mandals list and "constituency" a
        // villages list; for any other value no list is fetched, so the loading views stay up and
        // the list stays empty.
        if (Config.profileDetailsLevel.equals( "state")) {
            // The fetch is posted to the main looper, so it starts only after onCreate has
            // returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    fcmUtil.getFcmConstituenciesList(departmetTitle, new FcmUtil.GetProfileDetailsList() {
                        @Override
                        public void onCallback(ArrayList<String> activityList) {
                            // villageList must be assigned before any count finishes, because the
                            // completion check inside getCountOfCompalintsFromFCM reads its size.
                            villageList = new ArrayList<>(activityList);

                            for (String villageName: villageList){
                                Log.d(TAG, "villageName- " + villageName);
                                getCountOfCompalintsFromFCM(departmetTitle+"-"+villageName);
                            }
                            // Reads the department node itself, not the per-area keys, so the
                            // loading views can disappear before all area counts arrive.
                            stopprogressbar( departmetTitle );

                        }
                    });


                }
            });

        } else if (Config.profileDetailsLevel.equals( "district" )) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    fcmUtil.getFcmMandalsList(departmetTitle, new FcmUtil.GetProfileDetailsList() {
                        @Override
                        public void onCallback(ArrayList<String> activityList) {
                            villageList = new ArrayList<>(activityList);

                            for (String villageName: villageList){
                                Log.d(TAG, "villageName- " + villageName);
                                getCountOfCompalintsFromFCM(departmetTitle+"-"+villageName);
                            }
                            stopprogressbar( departmetTitle );

                        }
                    });
                }
            });


        } else if (Config.profileDetailsLevel.equals("constituency")) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    fcmUtil.getFcmVillagesList(new FcmUtil.GetProfileDetailsList() {
                        @Override
                        public void onCallback(ArrayList<String> activityList) {
                            villageList = new ArrayList<>(activityList);

                            for (String villageName: villageList){
                                Log.d(TAG, "villageName- " + villageName);
                                getCountOfCompalintsFromFCM(departmetTitle+"-"+villageName);
                            }
                            stopprogressbar( departmetTitle );

                        }
                    },departmetTitle);

                }
            });

        }

    }

    /**
     * finish is followed by overridePendingTransition so the slide animation replaces the default
     * exit transition.
     */
    private void goBack() {
        finish();
        // Slide transition when leaving this screen
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    /**
     * Returning true consumes the back key here; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back key closes this screen
                goBack();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Rebuilds the list from the local table with is_scheduled 0, so rows show message text; when
     * the table read gives null, the current adapter is left unchanged.
     */
    public void notifySeeComplaintsQuickChatAdapter() {
        if (dbHelper.readAllComplaintsFromTable(tableName) != null) {
            seeComplaintTabContacts = dbHelper.readAllComplaintsFromTable(tableName);
            seeComplaintsListAdapter = new SeeComplaintsListAdapter(SeeComplaintsActivity.this, seeComplaintTabContacts, 0);
            seeComplaintsList.setAdapter(seeComplaintsListAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void displayInterstitial() {
        // Shows the interstitial only once it has finished loading; otherwise the call does
        // nothing.
        if (m_Interstitial.isLoaded()) {

            m_Interstitial.show();
        }
    }
 public Context context;
    /**
     * For key "title-area", first reads the whole node under complaints/admin_complaints, then
     * runs four filtered reads on assignedModel/status equal to "New", "Duplicate", "In Progress"
     * and "Done", each started inside the previous callback. With five children, two New, one Done
     * and two with another status, the results are total "5" and "New: 2  Duplicate: 0  In
     * Progress: 0  Done: 1".
     */
    public void getCountOfCompalintsFromFCM(String departmentName) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference systemAdminDataBaseRef = database.getReference().child("complaints").child("admin_complaints").child(departmentName);
        // Counts the complaints of this department in total and per status, then fills the list once every entry is counted
        systemAdminDataBaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

               // The filtered queries reuse the first snapshot's reference, so every status count
               // is taken from the same department node as the total.
               dataSnapshot.getRef().orderByChild("assignedModel/status").equalTo("New").addListenerForSingleValueEvent(new ValueEventListener() {
                   @Override
                   public void onDataChange(final DataSnapshot dataSnapshotNew) {
                       Log.d(TAG, "onDataChange: dataSnapshot-count--" + dataSnapshotNew.getChildrenCount());
                       dataSnapshot.getRef().orderByChild("assignedModel/status").equalTo("Duplicate").addListenerForSingleValueEvent(new ValueEventListener() {
                           @Override
                           public void onDataChange(final DataSnapshot complaintDuplicates) {
                               dataSnapshot.getRef().orderByChild("assignedModel/status").equalTo("In Progress").addListenerForSingleValueEvent(new ValueEventListener() {
                                   @Override
                                   public void onDataChange(final DataSnapshot dataSnapshotInProgress) {

                                       dataSnapshot.getRef().orderByChild("assignedModel/status").equalTo("Done").addListenerForSingleValueEvent(new ValueEventListener() {
                                           @Override
                                           public void onDataChange(DataSnapshot complaintDones) {
                                               // Both lists grow only here, in the innermost
                                               // callback; an onCancelled at any level does
                                               // nothing, so that area is never appended and the
                                               // size check below can then never match.
                                               complaintsCount.add(String.valueOf(dataSnapshot.getChildrenCount()));
                                               statuscomplaintsCount.add("New: " + dataSnapshotNew.getChildrenCount() + "  Duplicate: " + complaintDuplicates.getChildrenCount() + "  In Progress: " + dataSnapshotInProgress.getChildrenCount() + "  Done: " + complaintDones.getChildrenCount());
                                               Log.d(TAG, "onDataChange: statuscomplaintsCount- " + statuscomplaintsCount.size());
                                               // With three areas the adapter is built on the third
                                               // completed count, whichever area that is.
                                               if (statuscomplaintsCount.size()==villageList.size()){
                                                   mListAdapter = new CustomListViewAdapter(SeeComplaintsActivity.this, villageList, complaintsCount,statuscomplaintsCount);
                                                   seeComplaintsList.setAdapter(mListAdapter);
                                                   mListAdapter.notifyDataSetChanged();
                                           }
                                           }

                                           @Override
                                           public void onCancelled(DatabaseError databaseError) {

                                           }
                                       });

                                   }

                                   @Override
                                   public void onCancelled(DatabaseError databaseError) {

                                   }
                               });
                           }

                           @Override
                           public void onCancelled(DatabaseError databaseError) {

                           }
                       });
                   }

                   @Override
                   public void onCancelled(DatabaseError databaseError) {

                   }
               });


            }

            @Override
            public void onCancelled(final DatabaseError dbError) {
            }
        });


    }
    /**
     * The loading views hide only after the department node has been read; on cancellation they
     * stay visible.
     */
    public void stopprogressbar(String departmentName) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference systemAdminDataBaseRef = database.getReference().child("complaints").child("admin_complaints").child(departmentName);
        // Hides the loading indicator once the department node has been read
        systemAdminDataBaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                progressBar.setVisibility(View.GONE);
                loadtext.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(final DatabaseError dbError) {
            }
        });
    }

}
