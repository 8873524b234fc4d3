/*
 * Lets the user pick device contacts and add them to a named complaint group stored in Firebase.
 * When the screen opens, it reads the local contacts, drops the user's own number, and reads the
 * group's current member numbers once. Then it shows each contact with a checkbox, disabled for
 * numbers already in the group. Checkbox changes build a list of selected numbers, which the
 * adapter and activity share through outer-class fields. The menu action writes the merged member
 * list to the group node, then pushes a group record under each newly chosen user.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public class AddMembertoComplaintGroup extends AppCompatActivity {

    String TAG = AddMembertoComplaintGroup.class.getSimpleName();
    CustomContactAdapter customContactAdapter;
    public ListView listView;
    DataBaseController db=null;
    ArrayList<String> groupContactList;
    String departmentTitle;
    /**
     * Never read or written in the shown code; the group's members live in groupContactList.
     */
    ArrayList<String> groupContacts=new ArrayList<>();
    private List<Contact> contacts=null;
    /**
     * Phone numbers currently ticked; the adapter's checkbox listener adds and removes entries
     * here, and the menu action later appends the existing members to it.
     */
    private ArrayList<String> checkedContactsList=new ArrayList<String>();
    /**
     * Only the newly ticked numbers, copied before the existing members are merged in, so only
     * these users receive an admin_groups record.
     */
    private ArrayList<String> checkedContactsListToGroup=new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db=DataBaseController.getInstance(this);
        // The department title doubles as the Firebase child key for the group, so it must be
        // non-null and a valid key for the reads and writes below.
        departmentTitle=getIntent().getStringExtra("ACTIVITY_TITLE");
        setContentView(R.layout.activity_add_memberto_complaint_group);
        setTitle("Add Member");
        listView = (ListView) findViewById(R.id.ID_AddContactListView);
        // Starts empty so that a group with no stored members leaves a non-null list for the merge
        // in onOptionsItemSelected.
        groupContactList=new ArrayList<>();

        contacts=db.getAllContacts();

        // Matches are collected first and removed after the loop, because removing from a list
        // while iterating over it with for-each throws ConcurrentModificationException.
        for (Contact contact : contacts) {

            if(contact.getPhoneNumber().equalsIgnoreCase(db.getMyPhNUmber())){
                toRemove.add (contact);
            }

        }

        contacts.removeAll(toRemove);
        // The adapter is only created inside this asynchronous read's callback, so the list stays
        // empty until Firebase answers.
        getMembersInGroup(departmentTitle);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.menu_add_member_complaint,menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== R.id.ID_add_contact_group){


            Log.d(TAG, "onOptionsItemSelected: checkedContactsList== "+checkedContactsList);
            checkedContactsListToGroup.addAll(checkedContactsList);

            if(checkedContactsList.size()>0){

                final DatabaseReference database=FirebaseDatabase.getInstance().getReference();

                final AdminGroupModel adminGroupModel=new AdminGroupModel();
                adminGroupModel.setDepartmentName(departmentTitle);

                // Merges in the existing members because setValue replaces the whole node.
                // Example: stored [A, B], user ticks C and D, so the written list is [C, D, A, B].
                checkedContactsList.addAll(groupContactList);

                // Each push's own listener calls finish(). The activity therefore closes when the
                // first per-user write completes, while any remaining writes keep running.
                database.child("complaints").child("group_members_info").child(departmentTitle).setValue(checkedContactsList, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // Reads the new-member list, not the merged one, so users A and B from the
                        // example get no duplicate record.
                        for (int i=0;i<checkedContactsListToGroup.size();i++) {
                            // push() creates a fresh generated key for every write. Adding the
                            // same user to the same department twice stores two records.
                            database.child("users").child(checkedContactsListToGroup.get(i))
                                    .child("admin_groups")
                                    .push().setValue(adminGroupModel)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            Log.d(TAG, "onComplete: contact added ");
                                            finish();
                                        }
                                    });
                        }
                    }
                });
            }
            else {
                Toast.makeText(getApplicationContext(), "Please select a contact to add member", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Inner class, so it reads and writes the activity's groupContactList and checkedContactsList
     * directly instead of holding its own copies.
     */
    public class CustomContactAdapter extends BaseAdapter {

        private Context context;
        DataBaseController db=null;
        /**
         * Maps a row position to its ticked state, so a recycled row view can show the correct
         * checkbox for the position it is reused for.
         */
        private SparseBooleanArray mSparseBooleanArray;
        TextView contactName,contactStatus;
        ImageView contactProfileImage;
        CheckBox checkBox;

        public CustomContactAdapter(Context context, List<Contact> arrayList) {
            this.context = context;
            db = DataBaseController.getInstance(context);
            // m_ContactsList is an activity field rather than an adapter field. Creating another
            // adapter repoints it for the whole activity.
            m_ContactsList = arrayList;
            mSparseBooleanArray = new SparseBooleanArray();
        }

        public CustomContactAdapter(Context context, List<Contact> arrayList, ArrayList<String> groupContactList) {
            this.context = context;
            db = DataBaseController.getInstance(context);
            m_ContactsList = arrayList;
            mSparseBooleanArray = new SparseBooleanArray();
            // Sets the activity's own field. In the shown caller it receives the same list it
            // already holds, so the merge in the menu action sees the fetched members.
            AddMembertoComplaintGroup.this.groupContactList =groupContactList;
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
            // Returns the position itself, not the Contact; the adapter reads contacts through
            // m_ContactsList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, final ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Reuses the recycled row if one is passed in. Children are still looked up on every
            // call and stored in shared fields, so they only refer to the row being built right
            // now.
            if (view == null) {
                view = inflater.inflate(R.layout.custom_contact_selection_adapter, null);
            }

            contactName = (TextView) view.findViewById(R.id.id_contactname_tex);
            contactStatus = (TextView) view.findViewById(R.id.id_contact_status_text);
            contactProfileImage = (ImageView) view.findViewById(R.id.id_contact_profile_image);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_contact);

            // The position tag is how the shared checkbox listener finds which contact a click
            // belongs to.
            checkBox.setTag(position);
            contactProfileImage.setTag(position);
            contactStatus.setTag(position);
            contactName.setTag(position);

            Log.d(TAG, "getView: 1111111111-- "+groupContactList+","+m_ContactsList.get(position).getPhoneNumber());
            // Compares by exact phone-number string, so a member stored in a different format than
            // the local contact is not recognised as already added.
            if (groupContactList!=null && groupContactList.contains(m_ContactsList.get(position).getPhoneNumber())) {
                checkBox.setEnabled(false);
                checkBox.setClickable(false);
                contactStatus.setText("Already added to the group");
                Log.d(TAG, "getView: 1111111111== " + groupContactList);
            }
            else {
                checkBox.setEnabled(true);
                checkBox.setClickable(true);
                contactStatus.setText("");
                // Restores the stored state before attaching the listener. A position missing from
                // the sparse array reads as false.
                checkBox.setChecked(mSparseBooleanArray.get(position));
                checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
                Log.d(TAG, "getView: 2222");
            }

            contactName.setText(m_ContactsList.get(position).getName());

            // Without a stored bitmap, the image is left unchanged, so a recycled row can keep the
            // previous contact's picture.
            if (m_ContactsList.get(position).getProfile_pic()!=null){

                contactProfileImage.setImageBitmap(m_ContactsList.get(position).getProfile_pic());

            }
            return view;
        }


        /**
         * One listener instance is shared by all rows. It relies on the tag set in getView to map
         * a checkbox back to its position and phone number.
         */
        CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    Log.d(TAG, "onCheckedChanged: checked");
                    mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
                    checkedContactsList.add(m_ContactsList.get((Integer)(buttonView.getTag())).getPhoneNumber());

                } else {
                    Log.d(TAG, "onCheckedChanged: unchecked");
                    // Deleting the key rather than storing false keeps the sparse array holding
                    // only ticked positions. remove() on the list drops the first matching number.
                    mSparseBooleanArray.delete((Integer) buttonView.getTag());
                    checkedContactsList.remove(m_ContactsList.get((Integer)(buttonView.getTag())).getPhoneNumber());
                }
            }
        };
    }

    /**
     * Set by both adapter constructors; getMembersInGroup passes the filtered contacts list, so it
     * holds the same list object.
     */
    List<Contact> m_ContactsList;

    /**
     * Typed as Object because it is only used for removeAll, which compares entries with equals.
     */
    List<Object> toRemove=new ArrayList<>();

    public void getMembersInGroup(String title){

        // addListenerForSingleValueEvent reads the node once, so later changes by other users are
        // not reflected while the screen is open.
        FirebaseDatabase.getInstance().getReference().child("complaints").child("group_members_info").child(title).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists()){

                    Log.d(TAG, "onDataChange: 1-- "+dataSnapshot.getValue().toString());
                    // Firebase returns a stored array with consecutive integer keys as a List, so
                    // the cast relies on the node having been written as a list, as the menu
                    // action does.
                    groupContactList=  (ArrayList<String>) dataSnapshot.getValue();
                    Log.d(TAG, "onDataChange: groupContactList--1 "+groupContactList);
                    customContactAdapter=new CustomContactAdapter(AddMembertoComplaintGroup.this,contacts,groupContactList);
                    listView.setAdapter(customContactAdapter);
                    customContactAdapter.notifyDataSetChanged();

                }else {
                    Log.d(TAG, "onDataChange: 2");
                    customContactAdapter=new CustomContactAdapter(AddMembertoComplaintGroup.this,contacts);
                    listView.setAdapter(customContactAdapter);
                    customContactAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
