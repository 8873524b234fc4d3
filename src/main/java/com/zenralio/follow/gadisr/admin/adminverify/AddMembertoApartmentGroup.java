/*
 * Lets the user pick contacts from the local database to add to a named group, then writes the
 * merged member list to Firebase and records the group under each new member's user node. onCreate
 * loads the local contacts minus the user's own number, then reads the group's current member
 * phone numbers once from Firebase; that result decides which adapter constructor is used and
 * which rows show as already added. Checkbox changes in the adapter feed checkedContactsList,
 * which the add menu action merges with the existing members and stores under
 * profile_config/group_members_info/<group>. Only after that write completes does it push an
 * AdminGroupModel under users/<phone>/admin_groups for each newly chosen number, closing the
 * screen when a push completes.
 */
package com.zenralio.follow.gadisr.admin.adminverify;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.AdminGroupModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AddMembertoApartmentGroup extends AppCompatActivity {
    String TAG = AddMembertoApartmentGroup.class.getSimpleName();
    /**
     * Rows backing the adapter, assigned by either adapter constructor and indexed by list
     * position in getView and in the checkbox listener.
     */
    List<Contact> m_ContactsList;
    public ListView listView;
    CustomContactAdapter customContactAdapter;
    DataBaseController db = null;
    ArrayList<String> groupContacts = new ArrayList<>();
    private List<Contact> contacts = null;

    /**
     * Keyed by row position, true for checked rows; each adapter constructor creates a fresh one,
     * so a new adapter starts with nothing checked.
     */
    private SparseBooleanArray mSparseBooleanArray;
    /**
     * Phone numbers of the rows currently checked; the add action later appends the existing
     * members and writes the whole list as the group's member list.
     */
    private ArrayList<String> checkedContactsList = new ArrayList<>();
    /**
     * Holds only the newly chosen numbers, copied before the merge, and drives the per-user
     * admin_groups pushes.
     */
    private ArrayList<String> checkedContactsListToGroup = new ArrayList<>();
    /**
     * Existing member phone numbers; stays the empty list from onCreate when the group has no
     * stored members.
     */
    ArrayList<String> groupContactList;
    String groupName;
    List<Object> toRemove = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained first because both the contact list and the user's own number come from it.
        db = DataBaseController.getInstance(AddMembertoApartmentGroup.this);
        // Used as the Firebase child key for both the member read and the member write.
        groupName = getIntent().getStringExtra("GROUP_NAME");
        setContentView(R.layout.activity_add_memberto_apartment_group);
        setTitle("Add Member");
        listView = (ListView) findViewById(R.id.ID_AddContactListView);

        groupContactList = new ArrayList<>();
        contacts = db.getAllContacts();

        // the user's own number is not offered for selection
        for (Contact contact : contacts) {
            if (contact.getPhoneNumber().equalsIgnoreCase(db.getMyPhNUmber())) {
                toRemove.add(contact);
            }
        }

        // Removal happens after the loop because removing from the list while iterating it with
        // for-each would throw ConcurrentModificationException.
        contacts.removeAll(toRemove);

        // The list view gets no adapter until this asynchronous read returns, so rows appear only
        // after Firebase answers.
        getMembersInGroup(groupName);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflating the menu
        getMenuInflater().inflate(R.menu.menu_add_member_complaint, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.ID_add_contact_group) {
            Log.d(TAG, "onOptionsItemSelected: checkedContactsList== " + checkedContactsList);
            // Copied before the merge below so this list holds only the selections made on this
            // screen.
            checkedContactsListToGroup.addAll(checkedContactsList);
            // With nothing selected only a toast is shown and nothing is written.
            if (checkedContactsList.size() > 0) {
                final DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                final AdminGroupModel adminGroupModel = new AdminGroupModel();
                adminGroupModel.setDepartmentName(groupName);

                // Example: existing members ["111","222"] and the user checks "333" gives the
                // stored list ["333","111","222"], while the per-user push goes only to "333".
                checkedContactsList.addAll(groupContactList);
                // setValue replaces the whole node that getMembersInGroup reads, which is why the
                // existing members are merged in first.
                database.child("profile_config")
                        .child("group_members_info")
                        .child(groupName)
                        .setValue(checkedContactsList, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference reference) {
                                // Pushes start only once the member-list write has completed;
                                // push() makes a new unique child key, so each add creates a
                                // separate admin_groups entry.
                                for (int i = 0; i < checkedContactsListToGroup.size(); i++) {
                                    database.child("users")
                                            .child(checkedContactsListToGroup.get(i))
                                            .child("admin_groups")
                                            .push().setValue(adminGroupModel)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    Log.d(TAG, "onComplete: contact added ");
                                                    // Called from each push completion, so the first
                                                    // completed push closes the screen.
                                                    finish();
                                                }
                                            });
                                }

                            }
                        });

            } else {
                Toast.makeText(getApplicationContext(), "Please select a contact to add member", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void getMembersInGroup(String groupName) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        reference.child("profile_config")
                .child("group_members_info")
                .child(groupName)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {

                            Log.d(TAG, "onDataChange: 1-- " + dataSnapshot.getValue().toString());
                            // A list written with setValue is stored as children 0, 1, 2…, and
                            // Firebase hands such children back as a List, which is what this cast
                            // relies on.
                            groupContactList = (ArrayList<String>) dataSnapshot.getValue();
                            Log.d(TAG, "onDataChange: groupContactList--1 " + groupContactList);

                            customContactAdapter = new CustomContactAdapter(AddMembertoApartmentGroup.this, contacts, groupContactList);

                            listView.setAdapter(customContactAdapter);
                            customContactAdapter.notifyDataSetChanged();

                        } else {
                            Log.d(TAG, "onDataChange: 2");
                            // The two-argument constructor leaves groupContactList as the empty
                            // list, so no row is marked as already added.
                            customContactAdapter = new CustomContactAdapter(AddMembertoApartmentGroup.this, contacts);

                            listView.setAdapter(customContactAdapter);
                            customContactAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Shows one row per contact with a checkbox; selection state lives in the outer activity's
     * mSparseBooleanArray and checkedContactsList, so the menu action sees it directly.
     */
    public class CustomContactAdapter extends BaseAdapter {
        private Context context;
        /**
         * These view fields are overwritten on every getView call and only refer to the row bound
         * last.
         */
        TextView contactName;
        TextView contactStatus;
        ImageView contactProfileImage;
        CheckBox checkBox;

        DataBaseController db = null;

        public CustomContactAdapter(Context context, List<Contact> affectedPersonList) {
            this.context = context;

            db = DataBaseController.getInstance(context);
            m_ContactsList = affectedPersonList;
            mSparseBooleanArray = new SparseBooleanArray();
        }

        public CustomContactAdapter(Context context, List<Contact> affectedPersonList, ArrayList<String> groupContactList) {
            this.context = context;

            db = DataBaseController.getInstance(context);
            m_ContactsList = affectedPersonList;
            mSparseBooleanArray = new SparseBooleanArray();
            AddMembertoApartmentGroup.this.groupContactList = groupContactList;
        }


        public void add(Contact object) {
            m_ContactsList.add(object);
        }


        @Override
        public int getCount() {
            return m_ContactsList.size();
        }


        @Override
        public Object getItem(int position) {
            // Returns the position itself; the code here reads contacts from m_ContactsList by
            // position instead.
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled row views are reused, which is why every branch below resets enabled state,
            // status text and check state.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.custom_contact_selection_adapter, null);

            contactName = (TextView) convertView.findViewById(R.id.id_contactname_tex);
            contactStatus = (TextView) convertView.findViewById(R.id.id_contact_status_text);
            contactProfileImage = (ImageView) convertView.findViewById(R.id.id_contact_profile_image);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_contact);

            // The listener reads this tag to learn which row changed, so it must match the
            // position being bound.
            checkBox.setTag(position);
            contactProfileImage.setTag(position);
            contactStatus.setTag(position);
            contactName.setTag(position);

            Log.d(TAG, "getView: 1111111111-- " + groupContactList + "," + m_ContactsList.get(position).getPhoneNumber());
            if (AddMembertoApartmentGroup.this.groupContactList != null) {


                // Rows whose phone number is already a member are disabled and labelled instead of
                // selectable.
                if (groupContactList.contains(m_ContactsList.get(position).getPhoneNumber())) {
                    checkBox.setEnabled(false);
                    checkBox.setClickable(false);
                    contactStatus.setText("Already added to the group");
                    Log.d(TAG, "getView: 1111111111== " + groupContactList);
                } else {
                    checkBox.setEnabled(true);
                    checkBox.setClickable(true);
                    contactStatus.setText("");

                    // Restores the check from mSparseBooleanArray so a recycled view does not show
                    // the previous row's state; a missing position reads as false.
                    checkBox.setChecked(mSparseBooleanArray.get(position));

                    checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
                    Log.d(TAG, "getView: 2222");
                }

            } else {
                checkBox.setEnabled(true);
                checkBox.setClickable(true);
                contactStatus.setText("");

                checkBox.setChecked(mSparseBooleanArray.get(position));

                checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
                Log.d(TAG, "getView: 2222");
            }


            contactName.setText(m_ContactsList.get(position).getName());
            if (m_ContactsList.get(position).getProfile_pic() != null) {
                contactProfileImage.setImageBitmap(m_ContactsList.get(position).getProfile_pic());
            }


            return convertView;
        }


        /**
         * One listener shared by all rows: checking records the position and appends the row's
         * number, unchecking deletes the position and removes the number.
         */
        CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    Log.d(TAG, "onCheckedChanged: checked");
                    mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
                    int position = (int) buttonView.getTag();
                    checkedContactsList.add(m_ContactsList.get(position).getPhoneNumber());
                } else {
                    Log.d(TAG, "onCheckedChanged: unchecked");
                    mSparseBooleanArray.delete((Integer) buttonView.getTag());
                    int position = (int) buttonView.getTag();
                    // ArrayList.remove(Object) removes only the first equal entry.
                    checkedContactsList.remove(m_ContactsList.get(position).getPhoneNumber());
                }
            }
        };


    }

}
