/*
 * Shows an admin a list of complaint groups and opens the matching complaint screen when a row is
 * tapped. When a stored setting reads "true", it loads place names from FcmUtil for the level in
 * Config.profileDetailsLevel and shows them in a CustomListViewAdapter. Otherwise it reads the
 * admin's groups from Firebase and, for each department, counts complaints by status, filling
 * three parallel lists that feed the same adapter. statemethod, districtmethod and
 * constituencymethod repeat this setup for one fixed level. Of the DataBaseChangeListener
 * callbacks, only onQuickChatUpdated does more than log: it reloads the quick-chat contacts.
 */
package com.zenralio.follow.gadisr.admin;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.GroupComplaints.AdminComplaintsHistoryActivity;
import com.zenralio.follow.gadisr.GroupComplaints.ComplaintFormConfig;
import com.zenralio.follow.gadisr.GroupComplaints.CustomListViewAdapter;
import com.zenralio.follow.gadisr.GroupComplaints.SeeComplaintsActivity;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.FcmUtil;
import com.zenralio.follow.gadisr.model.AdminGroupModel;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class AdminChatHistory extends AppCompatActivity implements View.OnClickListener, DataBaseChangeListener {
    /**
     * Quick-chat contact adapter, created only in notifyAdminQuickChatAdapter;
     * updateProfilePicAndStatus and updateContactsFinished dereference it, so callers null-check
     * it first.
     */
    AdminChatHistoryAdapter adminChatHistoryAdapter;
    /**
     * The single list view shared by every mode; whichever adapter was set last decides what it
     * shows and what the click listeners read.
     */
    ListView adminClientChatList;
    /**
     * Replaced with a new instance each time a place list or a department count finishes loading.
     */
    CustomListViewAdapter customListViewAdapter;
    ArrayAdapter<String> departmentsList;
    Boolean adminClientChatTabUp = false;
    /**
     * Latest contact list read from dbHelper; replaced whole on each reload, never edited in place
     * here.
     */
    ArrayList<QuickChat> adminClientTabContacts = new ArrayList();
    DataBaseController dbHelper = null;
    private final String TAG = AdminChatHistory.class.getSimpleName();
    /**
     * Self-reference assigned in the constructor.
     */
    AdminChatHistory adminChatHistory1 = null;
    Toolbar toolbar;
    /**
     * Department titles; index i lines up with complaintsCount and statuscomplaintsCount at the
     * same index.
     */
    ArrayList<String> adminGroupsList = new ArrayList();
    /**
     * Table name passed to dbHelper.delete when a contact row is removed.
     */
    private String ADMIN_CHAT_TABLE = "AdminQuickChat";
    ComplaintFormConfig complaintFormConfig = new ComplaintFormConfig();
    /**
     * Total complaint count per department, stored as text, aligned by index with adminGroupsList.
     */
    ArrayList<String> complaintsCount = new ArrayList();
    /**
     * Per-status summary line per department, aligned by index with adminGroupsList.
     */
    ArrayList<String> statuscomplaintsCount = new ArrayList();
    FcmUtil fcmUtil = new FcmUtil();
    /**
     * Points at this activity; the dialog click handler uses it to reach the notification service.
     */
    public Context context;
    ValueEventListener valueEventListener;
    AdView adView2Offline, adViewOnline;
    BannerView bannerView;
    InterstitialAd m_Interstitial;

    /**
     * Runs before onCreate, so both self-references are set before any lifecycle or listener code
     * reads them.
     */
    public AdminChatHistory() {
        this.adminChatHistory1 = this;
        this.context = this;
    }

    /**
     * Steps run in this order: get the database controller, inflate the layout, set up the toolbar
     * and ad, find the list view, then pick a mode. The setting lookup needs dbHelper, and both
     * branches need adminClientChatList.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dbHelper = DataBaseController.getInstance(this);
        setContentView(R.layout.activity_admin_chat_history);
        getWindow().setBackgroundDrawableResource(R.mipmap.lipbackground1);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        Config.showAd(AdminChatHistory.this, 3);
        Log.d("APPOADRAJA", "showAd: 9");

        this.adminClientChatList = findViewById(R.id.id_nearby_chat_history_listview);

        // Only the exact text "true" picks the place-list mode; any other stored value falls
        // through to the department-count mode.
        if (this.dbHelper.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            // onCreate already runs on the main thread, so posting defers the fetch until onCreate
            // returns. The click listener below is therefore attached before any list data
            // arrives.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // The level picks one list. For example, "state" loads districts and
                    // "district" loads constituencies. If the level matches none of the three,
                    // nothing is fetched and the title stays unchanged.
                    if (Config.profileDetailsLevel.equals("state")) {
                        setTitle("Districts");
                        // The setting value passed here is the key FcmUtil uses to look up
                        // districts.
                        fcmUtil.getFcmDistrictsList(dbHelper.getSettingValue("c2s535fb-f3ef-4666-b2d4-bac1d24699bs"), new FcmUtil.GetProfileDetailsList() {
                            @Override
                            public void onCallback(ArrayList<String> date1) {
                                // Each callback builds a fresh adapter from the names returned and
                                // swaps it in.
                                customListViewAdapter = new CustomListViewAdapter(AdminChatHistory.this, date1);
                                adminClientChatList.setAdapter(customListViewAdapter);
                            }
                        });
                    } else if (Config.profileDetailsLevel.equals("district")) {
                        setTitle("Constituencies");

                        fcmUtil.getFcmConstituenciesList(dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb"), new FcmUtil.GetProfileDetailsList() {
                            @Override
                            public void onCallback(ArrayList<String> date1) {
                                customListViewAdapter = new CustomListViewAdapter(AdminChatHistory.this, date1);
                                adminClientChatList.setAdapter(customListViewAdapter);
                            }
                        });
                    } else if (Config.profileDetailsLevel.equals("constituency")) {
                        setTitle("Mandals");
                        fcmUtil.getFcmMandalsList(dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s"), new FcmUtil.GetProfileDetailsList() {
                            @Override
                            public void onCallback(ArrayList<String> date1) {
                                customListViewAdapter = new CustomListViewAdapter(AdminChatHistory.this, date1);
                                adminClientChatList.setAdapter(customListViewAdapter);
                            }
                        });
                    }
                }
            });
            // Reads the tapped row from whichever adapter is current at click time, so it works
            // even though the adapter is replaced after this listener is set.
            this.adminClientChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // A row whose text is exactly "Other" opens the general history screen with
                    // only its title; every other row opens SeeComplaintsActivity.
                    if (adminClientChatList.getAdapter().getItem(pos).toString().equals("Other")) {

                        Intent intent = new Intent(AdminChatHistory.this, AdminComplaintsHistoryActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(AdminChatHistory.this, SeeComplaintsActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                        // ITEM_POSITION is one-based. Tapping the third row (pos 2) sends 3.
                        int position = pos + 1;
                        Log.d(TAG, "onItemClick: ITEM_POSITION- " + position);
                        intent.putExtra("ITEM_POSITION", position);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // The phone number from dbHelper becomes the key in users/<phone>/admin_groups, whose
            // departments fill the list asynchronously.
            getDepartmentsFromFcm(dbHelper.getMyPhNUmber());
            // In this mode every row, including one named "Other", opens
            // AdminComplaintsHistoryActivity titled with the row's text.
            this.adminClientChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                    Intent intent = new Intent(AdminChatHistory.this, AdminComplaintsHistoryActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                    startActivity(intent);
                }
            });
        }
    }

    public void onClick(View view) {
        Log.d(this.TAG, "onClick: ");
    }

    /**
     * Builds a modal options list for one quick-chat contact. A contact found by
     * existInAdminChatTableWithNamesNull gets only "Delete Contact"; any other contact gets
     * "Delete Contact" and "Add Contact". After any pick, the contacts are reloaded from the
     * database.
     */
    private void maaQuickChatDialogListItems(final QuickChat contact) {
        getFragmentManager();
        LayoutInflater adbInflater2 = LayoutInflater.from(this);
        ArrayList<String> dialogData = new ArrayList();
        dialogData.add("Delete Contact");
        dialogData.add("Add Contact");
        final ArrayList<String> dialogData1 = new ArrayList();
        dialogData1.add("Delete Contact");
        final Dialog MyDialog = new Dialog(this);
        View viewDialog = adbInflater2.inflate(R.layout.audio_dialog_box, null);
        MyDialog.setTitle("Select Options");
        // Touching outside does not close the dialog, so it stays up until a row is picked (each
        // handled row dismisses it) or back is pressed.
        MyDialog.setCanceledOnTouchOutside(false);
        MyDialog.setContentView(viewDialog);
        ListView listView = viewDialog.findViewById(R.id.listView1);
        if (this.dbHelper.existInAdminChatTableWithNamesNull(contact.getName())) {
            listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, dialogData1));
        } else {
            listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, dialogData));
        }
        MyDialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row 0 removes the contact from the adapter, its row in AdminQuickChat, and its
                // per-contact table. It also cancels notification id 2 and clears the stored
                // notification for that table name.
                if (position == 0) {
                    adminChatHistoryAdapter.remove(contact);
                    dbHelper.delete(contact.getUnique_userID(), ADMIN_CHAT_TABLE);
                    // Per-contact tables are named "c" plus the number; a number 5551234 gives
                    // table "c5551234".
                    dbHelper.deleteTable("c" + contact.getNumber());
                    ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(2);
                    dbHelper.clearNotification("c" + contact.getNumber());
                    MyDialog.dismiss();
                } else if (position == 1) {
                    // Row 1 deletes the same row and table and removes the contact from the
                    // adapter, but leaves notifications as they are.
                    dbHelper.delete(contact.getUnique_userID(), ADMIN_CHAT_TABLE);
                    dbHelper.deleteTable("c" + contact.getNumber());
                    adminChatHistoryAdapter.remove(contact);
                    MyDialog.dismiss();
                } else if (position == 2) {
                    adminChatHistoryAdapter.remove(contact);
                    dbHelper.delete(contact.getUnique_userID(), ADMIN_CHAT_TABLE);
                    MyDialog.dismiss();
                } else if (position == 3) {
                    Intent intentContact = new Intent("android.intent.action.INSERT");
                    intentContact.setType("vnd.android.cursor.dir/raw_contact");
                    intentContact.putExtra("phone", contact.getNumber());
                    startActivity(intentContact);
                    MyDialog.dismiss();
                }
                // Re-reading all contacts from the database makes the adapter match the table
                // after the deletes, rather than relying only on the in-memory remove.
                if (adminChatHistoryAdapter != null) {
                    Log.d(TAG, "Contacts--" + "quickchat delete-- notified--");
                    updateContactsFinished(dbHelper.getAllAdminClientChatContacts());
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Queries the database once for the null check and again for the data. It then replaces the
     * list view's adapter with a contact adapter, displacing any place or department adapter shown
     * before.
     */
    public void notifyAdminQuickChatAdapter() {
        if (this.dbHelper.getAllAdminClientChatContacts() != null) {
            this.adminClientTabContacts = this.dbHelper.getAllAdminClientChatContacts();
            this.adminChatHistoryAdapter = new AdminChatHistoryAdapter(this, this.adminClientTabContacts, 0);
            this.adminClientChatList.setAdapter(this.adminChatHistoryAdapter);
        }
    }

    /**
     * Forwards to the contact adapter; adminChatHistoryAdapter must already be set by
     * notifyAdminQuickChatAdapter.
     */
    public void updateProfilePicAndStatus(String number, ArrayList<QuickChat> contacts) {
        this.adminChatHistoryAdapter.updateProfilePicAndStatus(number, contacts);
    }

    /**
     * Stores the new list and passes it to the adapter's updateName. It needs a non-null adapter,
     * which is why both callers in this class check it first.
     */
    public void updateContactsFinished(ArrayList<QuickChat> contacts) {
        this.adminClientTabContacts = contacts;
        this.adminChatHistoryAdapter.updateName(contacts);
    }

    /**
     * overridePendingTransition is called right after finish so the closing activity uses these
     * two animations instead of the default.
     */
    private void goBack() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Back is handled on key release and consumed by returning
        // true; every other key goes to the default handling.
        if (keyCode != 4) {
            return super.onKeyUp(keyCode, event);
        }
        goBack();
        return true;
    }

    public void onMessageAdded(String messageID) {
        Log.d(this.TAG, "onMessageAdded: ");
    }

    public void onClearChat(String chatID) {
        Log.d(this.TAG, "onClearChat: ");
    }

    /**
     * The table is refreshed before the contacts are read, so the reload sees the updated rows.
     * Nothing is redrawn when no contact adapter exists yet.
     */
    public void onQuickChatUpdated() {
        Log.d(this.TAG, "onQuickChatUpdated: ");
        this.dbHelper.refreshAdminQuickChatTable();
        if (this.adminChatHistoryAdapter != null) {
            Log.d(this.TAG, "onQuickChatUpdated: adminChatHistoryAdapter-1");
            updateContactsFinished(this.dbHelper.getAllAdminClientChatContacts());
        }
    }

    public void onMessageStatusUpdated(String messageId, String status, String baseJid) {
        Log.d(this.TAG, "onMessageStatusUpdated: ");
    }

    public void onFileStatusUpdated(String messageID, int status, String fileName) {
        Log.d(this.TAG, "onFileStatusUpdated: ");
    }

    public void onFilePathUpdated(String messageID, String filePath) {
        Log.d(this.TAG, "onFilePathUpdated: ");
    }

    public void onMessageDeleted(String chatID, String messageID) {
        Log.d(this.TAG, "onMessageDeleted: ");
    }

    public void onLastSeenTimerExpired() {
        Log.d(this.TAG, "onLastSeenTimerExpired: ");
    }

    /**
     * dbHelper is set only in onCreate, hence the null check before passing this activity to
     * dettach on the shared controller.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.dbHelper != null) {
            this.dbHelper.dettach(this);
        }
    }

    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

    /**
     * Attaches a child listener to users/<phone>/admin_groups. Firebase calls onChildAdded once
     * for each existing child and again for each one added later. Changes, removals, moves and
     * errors are ignored, so the list only grows while this listener lives.
     */
    public void getDepartmentsFromFcm(String phoneNumber) {
        FirebaseDatabase rootRef = FirebaseDatabase.getInstance();

        DatabaseReference dataRef = rootRef.getReference().child("users").child(phoneNumber).child("admin_groups");
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Each child is mapped to AdminGroupModel, and only entries with a department name
                // start a count.
                AdminGroupModel adminGroupModel = dataSnapshot.getValue(AdminGroupModel.class);

                if (adminGroupModel.getDepartmentName() != null) {
                    getCountOfCompalintsFromFCM(adminGroupModel.getDepartmentName());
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
        };
        dataRef.addChildEventListener(childEventListener);

    }

    /**
     * Reads complaints/admin_complaints/<title> once, then runs four queries in a nested chain,
     * filtering assignedModel/status for New, Duplicate, In Progress and Done. Nesting keeps all
     * four result snapshots in scope in the innermost callback. The total is the outer snapshot's
     * child count, so a complaint with any other status counts in the total but in no bucket. If
     * any read is cancelled, its empty handler ends the chain and that department never appears.
     */
    public void getCountOfCompalintsFromFCM(final String title) {
        FirebaseDatabase rootRef = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = rootRef.getReference().child("complaints").child("admin_complaints").child(title);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                // Each status query is built on the same path as the outer read and runs as its
                // own server query, rather than filtering the outer snapshot in memory.
                dataSnapshot.getRef().orderByChild("assignedModel/status").equalTo("New").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshotNew) {

                        Log.d(TAG, "onDataChange: dataSnapshot-count--" + dataSnapshotNew.getChildrenCount());

                        dataSnapshot.getRef().orderByChild("assignedModel/status").equalTo("Duplicate").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshotDuplicate) {

                                dataSnapshot.getRef().orderByChild("assignedModel/status").equalTo("In Progress").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(final DataSnapshot dataSnapshotInProgress) {

                                        dataSnapshot.getRef().orderByChild("assignedModel/status").equalTo("Done").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot snapshot) {

                                                // Example with 10 complaints, 3 New, 1 Duplicate, 4
                                                // In Progress and 2 Done: count is "10" and the
                                                // status line is "New: 3  Duplicate: 1  In Progress:
                                                // 4  Done: 2".
                                                Log.d(TAG, "onDataChange: dataSnapshot-count-- " + dataSnapshot.getChildrenCount());
                                                // All three lists insert at index 0 together, which
                                                // keeps them aligned. Departments finish in any
                                                // order, so the most recently finished one appears
                                                // first.
                                                adminGroupsList.add(0, title);
                                                complaintsCount.add(0, String.valueOf(dataSnapshot.getChildrenCount()));
                                                statuscomplaintsCount.add(0, "New: " + dataSnapshotNew.getChildrenCount() + "  Duplicate: " + dataSnapshotDuplicate.getChildrenCount() + "  In Progress: " + dataSnapshotInProgress.getChildrenCount() + "  Done: " + snapshot.getChildrenCount());
                                                // Both lists grow together just above, so the check
                                                // passes on each completion. The adapter is rebuilt
                                                // once per department, and the list grows as the
                                                // counts arrive.
                                                if (statuscomplaintsCount.size() == adminGroupsList.size()) {
                                                    customListViewAdapter = new CustomListViewAdapter(AdminChatHistory.this, adminGroupsList, complaintsCount, statuscomplaintsCount);
                                                    adminClientChatList.setAdapter(customListViewAdapter);
                                                    customListViewAdapter.notifyDataSetChanged();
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
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same setup as onCreate, but fixed to the mandals list and without setting a title. In
     * department mode, calling this again adds another child listener without clearing the three
     * lists, so each department is added again.
     */
    void constituencymethod() {
        if (dbHelper.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fcmUtil.getFcmMandalsList(dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s"), new FcmUtil.GetProfileDetailsList() {
                        @Override
                        public void onCallback(ArrayList<String> date1) {
                            customListViewAdapter = new CustomListViewAdapter(AdminChatHistory.this, date1);
                            adminClientChatList.setAdapter(customListViewAdapter);
                        }
                    });
                }
            });
            // Same click rules as onCreate: "Other" opens the general history, and any other row
            // opens SeeComplaintsActivity with a one-based ITEM_POSITION.
            this.adminClientChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    if (adminClientChatList.getAdapter().getItem(pos).toString().equals("Other")) {

                        Intent intent = new Intent(AdminChatHistory.this, AdminComplaintsHistoryActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(AdminChatHistory.this, SeeComplaintsActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                        int position = pos + 1;
                        Log.d(TAG, "onItemClick: ITEM_POSITION- " + position);
                        intent.putExtra("ITEM_POSITION", position);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // Department mode starts another Firebase child listener for the same phone number,
            // adding to lists earlier loads already filled.
            getDepartmentsFromFcm(dbHelper.getMyPhNUmber());
            this.adminClientChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                    Intent intent = new Intent(AdminChatHistory.this, AdminComplaintsHistoryActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Same setup as constituencymethod, but loads districts using the district setting key and
     * sets no title.
     */
    void districtmethod() {
        if (dbHelper.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // Uses the same setting key as onCreate's state branch, so both show the same
                    // district list.
                    fcmUtil.getFcmDistrictsList(dbHelper.getSettingValue("c2s535fb-f3ef-4666-b2d4-bac1d24699bs"), new FcmUtil.GetProfileDetailsList() {
                        @Override
                        public void onCallback(ArrayList<String> date1) {

                            customListViewAdapter = new CustomListViewAdapter(AdminChatHistory.this, date1);
                            adminClientChatList.setAdapter(customListViewAdapter);
                        }
                    });
                }
            });
            this.adminClientChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    if (adminClientChatList.getAdapter().getItem(pos).toString().equals("Other")) {

                        Intent intent = new Intent(AdminChatHistory.this, AdminComplaintsHistoryActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(AdminChatHistory.this, SeeComplaintsActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                        int position = pos + 1;
                        Log.d(TAG, "onItemClick: ITEM_POSITION- " + position);
                        intent.putExtra("ITEM_POSITION", position);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // As in the other fixed-level methods, this appends to the existing department lists
            // instead of rebuilding them.
            getDepartmentsFromFcm(dbHelper.getMyPhNUmber());
            this.adminClientChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                    Intent intent = new Intent(AdminChatHistory.this, AdminComplaintsHistoryActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Same setup with the top-level list: getFcmStatesList takes no setting key, only the
     * callback.
     */
    void statemethod() {
        if (dbHelper.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fcmUtil.getFcmStatesList(new FcmUtil.GetProfileDetailsList() {
                        @Override
                        public void onCallback(ArrayList<String> date1) {

                            customListViewAdapter = new CustomListViewAdapter(AdminChatHistory.this, date1);
                            adminClientChatList.setAdapter(customListViewAdapter);
                        }
                    });
                }
            });
            // Row handling matches the other place modes, so "Other" and the one-based position
            // behave the same at every level.
            this.adminClientChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                    if (adminClientChatList.getAdapter().getItem(pos).toString().equals("Other")) {

                        Intent intent = new Intent(AdminChatHistory.this, AdminComplaintsHistoryActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(AdminChatHistory.this, SeeComplaintsActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                        int position = pos + 1;
                        Log.d(TAG, "onItemClick: ITEM_POSITION- " + position);
                        intent.putExtra("ITEM_POSITION", position);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // Department mode here behaves as in onCreate, reusing the phone number from dbHelper.
            getDepartmentsFromFcm(dbHelper.getMyPhNUmber());
            this.adminClientChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    Intent intent = new Intent(AdminChatHistory.this, AdminComplaintsHistoryActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", adminClientChatList.getAdapter().getItem(pos).toString());
                    startActivity(intent);
                }
            });
        }
    }
}
