/*
 * Shows one department's complaints as a live list read from the Firebase path
 * complaints/admin_complaints/<department title>, where the title comes from the launching intent.
 * onCreate binds the list view and then subscribes once through getDepartmentComplaints. Its child
 * listener keeps an in-memory list newest-first and rebuilds the adapter and the row click handler
 * on every add or change. Tapping a row copies that complaint's fields into intent extras and
 * opens ReadComplaintForm. The options menu and the permission callback both open
 * AddMembertoComplaintGroup with the same department title, and the menu can also open
 * AddAuthorizePersonActivity.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class AdminComplaintsHistoryActivity extends AppCompatActivity {

    String TAG = AdminComplaintsHistoryActivity.class.getSimpleName();

    ListView complaintsList;
    /**
     * Backing list shared by the adapter and the click handlers; index 0 holds the most recently
     * added child, and row positions are used directly as indexes into it.
     */
    ArrayList<ChatModel> complaints = new ArrayList<>();
    DataBaseController db;
    String departmentTitle;
    /**
     * Replaced with a new instance on every child add or change rather than reused.
     */
    ComplaintHistoryAdapter complaintsHistoryAdapter;
    /**
     * Static, so one value is shared by every instance of this activity. onChildChanged writes the
     * changed snapshot to this index, so it must point at the changed complaint and be below
     * complaints.size() when a change arrives, or List.set throws IndexOutOfBoundsException.
     */
    public static int mComplaintPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only in onCreateOptionsMenu to read a stored setting.
        db = DataBaseController.getInstance(AdminComplaintsHistoryActivity.this);
        Intent intent = getIntent();
        // The title names the screen, is the last segment of the Firebase query path, and is
        // forwarded as ACTIVITY_TITLE in every intent started here.
        departmentTitle = intent.getStringExtra("ACTIVITY_TITLE");

        // setContentView must come before findViewById, otherwise the lookup returns null.
        setContentView(R.layout.activity_department_complaints);
        complaintsList = (ListView) findViewById(R.id.ID_DEPT_COMPLAINTS);
        complaintsList.setDivider(null);
        setTitle(departmentTitle);

        // Called after complaintsList is assigned because the listener callbacks call setAdapter
        // on it.
        getDepartmentComplaints();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_complanit_history, menu);
        MenuItem allgroups = menu.findItem(R.id.id_addcomplaint);
        MenuItem authorizePerson = menu.findItem(R.id.id_add_authorize_person);
        allgroups.setIcon(R.mipmap.add2);
        // The key names a stored setting; its value is compared with the literal "true".
        String deviceId = "0a848b80-c8eb-11e6-9d9d-cec0c932ce01";
        String resultDeviceId = db.getSettingValue(deviceId);
        String notificationCount="true";
        // Both branches hide the add-complaint and authorize-person items, so neither shows in the
        // action bar whatever the setting holds.
        if (resultDeviceId.equals(notificationCount)) {
            allgroups.setVisible(false);
            authorizePerson.setVisible(false);

        } else {
            allgroups.setVisible(false);
            authorizePerson.setVisible(false);
        }
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.id_addcomplaint:
                // Opens the add-member screen for this department.
                Intent complaintsGroup = new Intent(AdminComplaintsHistoryActivity.this, AddMembertoComplaintGroup.class);
                complaintsGroup.putExtra("ACTIVITY_TITLE", departmentTitle);
                startActivity(complaintsGroup);
                break;
            case R.id.id_add_authorize_person:
                Intent authorizedperson = new Intent(AdminComplaintsHistoryActivity.this, AddAuthorizePersonActivity.class);
                authorizedperson.putExtra("ACTIVITY_TITLE", departmentTitle);
                startActivity(authorizedperson);

                break;
        }

        // After starting an activity the call still falls through to super, whose result is
        // returned, so this method never returns true itself for the handled items.
        return super.onOptionsItemSelected(item);
    }


    public void getDepartmentComplaints() {
        FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference userRef = mFirebaseDatabase.getReference().child("complaints").child("admin_complaints").child(departmentTitle);

        // A ChildEventListener gets onChildAdded once for each existing child and then once for
        // each child added later.
        userRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(final DataSnapshot dataSnapshot, String s) {
                try {
                    // Snapshots with no value are skipped without touching the list.
                    if (dataSnapshot.getValue() != null) {
                        ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                        // The log line dereferences getComplaintModel() before the add, so a child
                        // with no complaint model throws a NullPointerException here, is caught
                        // below, and never enters the list.
                        Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey() + ",, " + chatModel.getComplaintModel().getMandal());
                        // Inserting at 0 reverses arrival order: children A, B, C arriving in that
                        // order leave the list as [C, B, A].
                        complaints.add(0, (chatModel));
                        // A fresh adapter is built for each added child, so loading n existing
                        // complaints creates n adapters in turn.
                        complaintsHistoryAdapter = new ComplaintHistoryAdapter(AdminComplaintsHistoryActivity.this, complaints);
                        complaintsList.setAdapter(complaintsHistoryAdapter);
                        complaintsHistoryAdapter.notifyDataSetChanged();

                        // The click listener is replaced each time; it reads complaints at click
                        // time, so it always sees the list's current contents.
                        complaintsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.d(TAG, "onItemClick: 1111 " + complaints.get(position).getComplaintModel().getName());

                                Intent complaintView = new Intent(AdminComplaintsHistoryActivity.this, ReadComplaintForm.class);
                                // Assigned-model extras are optional; when the complaint has no
                                // assigned model, ReadComplaintForm gets no KEY_ID or
                                // COMPLAINT_STATUS.
                                if (complaints.get(position).getAssignedModel() != null)
                                    complaintView.putExtra("KEY_ID", complaints.get(position).getAssignedModel().getId());
                                complaintView.putExtra("ACTIVITY_TITLE", departmentTitle);
                                if (complaints.get(position).getAssignedModel() != null)
                                    complaintView.putExtra("COMPLAINT_STATUS", complaints.get(position).getAssignedModel().getStatus());
                                // The complaint model and user model are dereferenced with no null
                                // check; PH_NUMBER carries the user model's email value.
                                complaintView.putExtra("NAME", complaints.get(position).getComplaintModel().getName());
                                complaintView.putExtra("VOTER_ID", complaints.get(position).getComplaintModel().getVoterId());
                                complaintView.putExtra("LOCATION", complaints.get(position).getComplaintModel().getLocation());
                                complaintView.putExtra("PH_NUMBER", complaints.get(position).getUserModel().getEmail());
                                complaintView.putExtra("DEPARTMENT", complaints.get(position).getComplaintModel().getMandal());
                                complaintView.putExtra("VILLAGE", complaints.get(position).getComplaintModel().getVillage());
                                complaintView.putExtra("CATEGORY", complaints.get(position).getComplaintModel().getCategory());
                                complaintView.putExtra("HEADING", complaints.get(position).getComplaintModel().getHeading());
                                complaintView.putExtra("DETAILS", complaints.get(position).getComplaintModel().getDetails());
                                // Only present when a file is attached; the blur URL is sent under
                                // FILE_ACTUAL_URL.
                                if (complaints.get(position).getFileModel() != null)
                                    complaintView.putExtra("FILE_ACTUAL_URL", complaints.get(position).getFileModel().getBlurUrl());
                                if (complaints.get(position).getMapModel() != null) {
                                    complaintView.putExtra("MAP_LATTITUDE", complaints.get(position).getMapModel().getLatitude());
                                    complaintView.putExtra("MAP_LONGITUDE", complaints.get(position).getMapModel().getLongitude());
                                }

                                // The row index in the newest-first list, taken from the click.
                                complaintView.putExtra("COMPLAINT_POSITION", position);
                                complaintView.putExtra("REPLY", complaints.get(position).getComplaintModel().getReply());
                                // The three auto-reply extras are sent together or not at all.
                                if (complaints.get(position).getAutoReplyModel() != null) {
                                    complaintView.putExtra("AUTO_REPLY_MESSAGE", complaints.get(position).getAutoReplyModel().getMessage());
                                    complaintView.putExtra("AUTO_REPLY_PHNUMBER", complaints.get(position).getAutoReplyModel().getPhNumber());
                                    complaintView.putExtra("AUTO_REPLY_NAME", complaints.get(position).getAutoReplyModel().getName());
                                }

                                complaintView.putExtra("COMPLAINT_ID", complaints.get(position).getComplaintModel().getComplaintId());
                                startActivity(complaintView);

                            }
                        });
                    }

                } catch (Exception e) {
                    // Anything thrown while parsing or binding this child is only logged, and the
                    // list keeps its earlier state.
                    Log.d(TAG, "onChildAdded: Exception " + e);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildChanged: -  " + mComplaintPosition);
                // Unlike onChildAdded, there is no null check and no try block here.
                ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                // The slot is chosen by the stored index, not by the changed child's key: with [C,
                // B, A] and mComplaintPosition 1, B's slot gets the new snapshot whichever child
                // changed.
                complaints.set(mComplaintPosition, chatModel);
                complaintsHistoryAdapter = new ComplaintHistoryAdapter(AdminComplaintsHistoryActivity.this, complaints);
                complaintsList.setAdapter(complaintsHistoryAdapter);
                complaintsHistoryAdapter.notifyDataSetChanged();

                // Same handler as in onChildAdded, re-attached because the adapter was rebuilt.
                complaintsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d(TAG, "onItemClick: 1111 " + complaints.get(position).getComplaintModel().getName());

                        Intent complaintView = new Intent(AdminComplaintsHistoryActivity.this, ReadComplaintForm.class);
                        if (complaints.get(position).getAssignedModel() != null)
                            complaintView.putExtra("KEY_ID", complaints.get(position).getAssignedModel().getId());
                        complaintView.putExtra("ACTIVITY_TITLE", departmentTitle);
                        if (complaints.get(position).getAssignedModel() != null)
                            complaintView.putExtra("COMPLAINT_STATUS", complaints.get(position).getAssignedModel().getStatus());
                        complaintView.putExtra("NAME", complaints.get(position).getComplaintModel().getName());
                        complaintView.putExtra("VOTER_ID", complaints.get(position).getComplaintModel().getVoterId());
                        complaintView.putExtra("LOCATION", complaints.get(position).getComplaintModel().getLocation());
                        complaintView.putExtra("PH_NUMBER", complaints.get(position).getUserModel().getEmail());
                        complaintView.putExtra("DEPARTMENT", complaints.get(position).getComplaintModel().getMandal());
                        complaintView.putExtra("VILLAGE", complaints.get(position).getComplaintModel().getVillage());
                        complaintView.putExtra("CATEGORY", complaints.get(position).getComplaintModel().getCategory());
                        complaintView.putExtra("HEADING", complaints.get(position).getComplaintModel().getHeading());
                        complaintView.putExtra("DETAILS", complaints.get(position).getComplaintModel().getDetails());
                        if (complaints.get(position).getFileModel() != null)
                            complaintView.putExtra("FILE_ACTUAL_URL", complaints.get(position).getFileModel().getBlurUrl());
                        if (complaints.get(position).getMapModel() != null) {
                            complaintView.putExtra("MAP_LATTITUDE", complaints.get(position).getMapModel().getLatitude());
                            complaintView.putExtra("MAP_LONGITUDE", complaints.get(position).getMapModel().getLongitude());
                        }
                        complaintView.putExtra("COMPLAINT_POSITION", position);
                        complaintView.putExtra("REPLY", complaints.get(position).getComplaintModel().getReply());
                        if (complaints.get(position).getAutoReplyModel() != null) {
                            complaintView.putExtra("AUTO_REPLY_MESSAGE", complaints.get(position).getAutoReplyModel().getMessage());
                            complaintView.putExtra("AUTO_REPLY_PHNUMBER", complaints.get(position).getAutoReplyModel().getPhNumber());
                            complaintView.putExtra("AUTO_REPLY_NAME", complaints.get(position).getAutoReplyModel().getName());
                        }

                        complaintView.putExtra("COMPLAINT_ID", complaints.get(position).getComplaintModel().getComplaintId());
                        startActivity(complaintView);

                    }
                });
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removals are only logged; the removed complaint stays in the list until the
                // activity is recreated.
                Log.d(TAG, "onChildRemoved: ");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                // Moves are only logged and the list order is left unchanged.
                Log.d(TAG, "onChildMoved: ");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener is only logged, so the list keeps whatever it already
                // loaded.
                Log.d(TAG, "onCancelled: ");

            }
        });

    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Log.d(TAG, "onRequestPermissionsResult: requestCode- "+requestCode);

        // Only request code 4 is handled here; every other code is passed to super.
        if (requestCode == 4) {
            // Success is judged only on grantResults.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Permission has been granted. Open the add-member screen.
                Snackbar.make(complaintsList, R.string.permision_available_read_write,
                        Snackbar.LENGTH_SHORT)
                        .show();

                // Same target and extra as the add-complaint menu action.
                Intent complaintsGroup = new Intent(AdminComplaintsHistoryActivity.this, AddMembertoComplaintGroup.class);
                complaintsGroup.putExtra("ACTIVITY_TITLE", departmentTitle);
                startActivity(complaintsGroup);
            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                // Both snackbars anchor to the list view, which must already be bound by onCreate.
                Snackbar.make(complaintsList, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    @Override
    protected void onResume() {
        // No reload happens on resume; updates arrive only through the child listener.
        super.onResume();

    }
}
