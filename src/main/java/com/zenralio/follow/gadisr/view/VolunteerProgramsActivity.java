/*
 * Lists volunteer programs or donations from a Firebase node chosen by the REFERENCE intent extra,
 * newest first, and opens a detail screen for a tapped row. getProgramsFromServer fills two
 * parallel lists, child keys and ProgramModel items, that share indices with the rows. The nested
 * adapter draws rows from the model list, and a long press passes the matching key to createDialog
 * and then deletePost. The TITLE extra sets the screen title and decides which notification is
 * cleared and which labels and interest-list path are passed on. Adding and deleting are offered
 * only when a stored setting reads "true".
 */
package com.zenralio.follow.gadisr.view;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ProgramModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public class VolunteerProgramsActivity extends AppCompatActivity {

    ListView programsListView;
    /**
     * Models shown by the adapter and their Firebase keys; both are filled at index 0 together, so
     * position n in one matches position n in the other.
     */
    ArrayList<ProgramModel> mProgramsArrayList = new ArrayList<>();
    ArrayList<String> mSnapshotKeys = new ArrayList<>();
    CustomProgramsListAdapter customProgramsListAdapter;
    /**
     * dbReference is the Firebase path this screen reads and deletes from, and title is the screen
     * title; both come from intent extras.
     */
    String dbReference,title;
    DataBaseController db;
    String TAG = VolunteerProgramsActivity.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_programs);

        dbReference =getIntent().getStringExtra("REFERENCE");
        title =getIntent().getStringExtra("TITLE");
        db =DataBaseController.getInstance(this);

        setTitle(title);
        programsListView =(ListView)findViewById(R.id.volunteer_programs_list);
        // Must run after dbReference is set, since the listener path is built from it.
        getProgramsFromServer();

        // Long-press deletion is offered only when this stored setting reads exactly "true".
        String access =db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        if (access.equals("true")) {
            programsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // The key at the same index as the pressed row identifies the entry to delete.
                    String snapshotId = mSnapshotKeys.get(position);
                    createDialog(snapshotId, position);
                    return true;
                }
            });
        }

        // Clears the notification that matches this screen: id 26 for "Donations", 27 for
        // "Volunteer Programs", and none for any other title.
        if (title.equals("Donations")){
            final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(26);
        }else if (title.equals("Volunteer Programs")){
            final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(27);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_volunteer, menu);

        // The add item is visible only when the setting reads "true", checked each time the menu
        // is created.
        MenuItem menuItem=menu.findItem(R.id.id_add_program);
        String access =db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        if (access.equals("true")) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(VolunteerProgramsActivity.this, AddVolunteerProgramActivity.class);
                intent.putExtra("REFERENCE",dbReference);
                // Labels the add screen by title: "Donations" in any letter case gives "Add
                // Donation", while other or missing titles give "Add Volunteer Program".
                if (title!=null&&title.equalsIgnoreCase("donations")){
                    intent.putExtra("TITLE","Add Donation");
                }else {
                    intent.putExtra("TITLE","Add Volunteer Program");
                }
                startActivity(intent);
                // Returns false, leaving the click unconsumed after the add screen starts.
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Listens to the children of dbReference; Firebase delivers each existing child through
     * onChildAdded and then each new one, so the same code loads and updates the list.
     */
    public void getProgramsFromServer() {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference ref = db.getReference().child(dbReference);
        ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey());
                        // Key and model both go to index 0, putting the latest-delivered child
                        // first and keeping the two lists aligned.
                        mSnapshotKeys.add(0, dataSnapshot.getKey());
                        ProgramModel mProgramModel = dataSnapshot.getValue(ProgramModel.class);
                        Log.d(TAG, "onChildAdded: newsModel-- " + mProgramModel.getImageUrl());
                        mProgramsArrayList.add(0, mProgramModel);
                        // The adapter is recreated and the click listener registered again for
                        // every added child; the adapter holds this same list, so later removals
                        // show after notifyDataSetChanged.
                        customProgramsListAdapter = new CustomProgramsListAdapter(VolunteerProgramsActivity.this, mProgramsArrayList);
                        programsListView.setAdapter(customProgramsListAdapter);
                        customProgramsListAdapter.notifyDataSetChanged();
                        programsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(VolunteerProgramsActivity.this, ReadProgramActivity.class);
                                intent.putExtra("TITLE", mProgramsArrayList.get(position).getTitle());
                                intent.putExtra("DETAILS", mProgramsArrayList.get(position).getDetails());
                                intent.putExtra("DATE", mProgramsArrayList.get(position).getEventDate());
                                intent.putExtra("IMAGE_URL", mProgramsArrayList.get(position).getImageUrl());
                                intent.putExtra("SNAPSHOT_KEY", mSnapshotKeys.get(position).toString());
                                // Picks the interest list path: a reference containing "donations"
                                // gives "donations/interested_list", and any other reference gives
                                // "volunteers/interested_list".
                                if (dbReference.contains("donations")){
                                intent.putExtra("REFERENCE","donations/interested_list");

                                }else {
                                    intent.putExtra("REFERENCE","volunteers/interested_list");

                                }
                                intent.putExtra("ACTIONBAR_TITLE",title);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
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

    /**
     * Adapter over the activity's model list; it stores that list reference itself, so changes the
     * activity makes are drawn on the next refresh.
     */
    class CustomProgramsListAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<ProgramModel> mProgramsList;

        CustomProgramsListAdapter(Context mContext, ArrayList<ProgramModel> mProgramsList) {
            this.mContext = mContext;
            this.mProgramsList = mProgramsList;
        }

        @Override
        public int getCount() {
            return mProgramsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mProgramsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused; a new one is inflated from the news row layout only
            // when none is given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_newslist_adapter, null);
            }
            TextView titleText = (TextView) convertView
                    .findViewById(R.id.id_newstile_tex);
            TextView postDateText = (TextView) convertView
                    .findViewById(R.id.id_newspost_date_text);
            ImageView newsImageView = (ImageView) convertView.findViewById(R.id.id_getnews_image);
            TextView descText = (TextView) convertView
                    .findViewById(R.id.id_newsdes_text);
            // The description is limited to three lines, and the event date field is made visible
            // for program rows.
            descText.setLines(3);
            TextView eventDateText = (TextView) convertView
                    .findViewById(R.id.id_event_date);
            eventDateText.setVisibility(View.VISIBLE);


            if (mProgramsList != null) {
                if (mProgramsList.get(position).getTitle() != null) {
                    titleText.setText(mProgramsList.get(position).getTitle());
                }
                if (mProgramsList.get(position).getPostDate() != null) {
                    // The post date is turned into text and then into a relative phrase by
                    // converteTimestamp.
                    postDateText.setText("Posted On:"+converteTimestamp(String.valueOf(mProgramsList.get(position).getPostDate())));
                }

                if (mProgramsList.get(position).getDetails() != null) {
                    descText.setText(mProgramsList.get(position).getDetails());
                }
                // Glide loads the image with full disk caching and falls back to the app icon on
                // error; a missing URL loads the icon directly.
                if (mProgramsList.get(position).getImageUrl() != null) {
                    Glide.with(mContext.getApplicationContext())
                            .load(mProgramsList.get(position).getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.appicon)
                            .into(newsImageView);

                } else {
                    Glide.with(mContext.getApplicationContext())
                            .load(R.mipmap.appicon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(newsImageView);
                }
                if (mProgramsList.get(position).getEventDate() != null) {
                    eventDateText.setText("Event Date:"+mProgramsList.get(position).getEventDate());

                }
            }
            return convertView;
        }
    }

    /**
     * Parses a millisecond epoch string and formats it relative to now at one-second resolution; a
     * post date 120000 ms old gives a phrase like "2 minutes ago". A non-numeric string makes
     * Long.parseLong throw NumberFormatException.
     */
    public CharSequence converteTimestamp(String mileSegundos){
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS);
    }



    /**
     * Confirmation dialog; only Delete calls deletePost against dbReference, and No just
     * dismisses.
     */
    public void createDialog(final String deleteId,final int position) {
        Log.d(TAG, "deleteId--->" + deleteId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to delete?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deletePost(dbReference,deleteId,position);

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Reads reference/key once, removes each child value separately, then drops the row at
     * position from the key and model lists and refreshes the adapter.
     */
    void deletePost(String reference,String key,final int position) {
        Log.d(TAG, "deletePost: "+key+"\n");

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference ref = db.getReference();
        ref.child(reference).child(key).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                        while(iterator.hasNext()){

                            DataSnapshot childSnapShot = iterator.next();
                            Log.d(TAG, "onDataChange: childSnapShot-- "+childSnapShot);
                            // Removing every child this way also removes the entry node, as
                            // Firebase keeps no empty nodes.
                            childSnapShot.getRef().removeValue();
                        }
                        // remove(Object) takes out the first equal element; keys and models are
                        // trimmed together, keeping their indices matched.
                        mSnapshotKeys.remove(mSnapshotKeys.get(position));
                        mProgramsArrayList.remove(mProgramsArrayList.get(position));
                        customProgramsListAdapter.notifyDataSetChanged();
                        Log.d(TAG, "onDataChange:mProgramsArrayList--  "+mProgramsArrayList.size());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read is only logged and leaves both lists unchanged.
                        Log.e(TAG, "onCancelled", databaseError.toException());
                    }
                });
    }




}
