/*
 * Keeps a live listener on the database node named by the REFERENCE and SNAPSHOT_KEY extras, turns
 * each child into an InterestedModel and shows them in a ListView through an inner BaseAdapter.
 * The activity and the adapter share one ArrayList. The listener clears and refills it on every
 * change and then notifies the adapter, which reads it by position. While the list is empty the
 * ListView shows its empty view instead of rows.
 */
package com.zenralio.follow.gadisr.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.InterestedModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Admin view of the users who pressed "Interested" on one program: lists the InterestedModel
 * entries under <REFERENCE>/<SNAPSHOT_KEY> with name, phone number and area.
 */
public class InterestedListActivity extends AppCompatActivity {

    String TAG = InterestedListActivity.class.getSimpleName();
    ListView interestedListView;
    /**
     * The same list object is handed to the adapter. It is changed only inside onDataChange, and
     * always followed there by notifyDataSetChanged, so the ListView never reads a count that
     * differs from its rows.
     */
    ArrayList<InterestedModel> mInterestedList = new ArrayList<>();
    InterestedListAdapter interestedListAdapter;
    String dbReference, key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interested_list);
        setTitle("Interested List");

        // Both extras become path segments of the listener's database reference, key below
        // dbReference.
        key = getIntent().getStringExtra("SNAPSHOT_KEY");
        dbReference = getIntent().getStringExtra("REFERENCE");

        interestedListView = (ListView) findViewById(R.id.interested_list_view);
        // Shown in place of rows whenever getCount is zero, for example before the first snapshot
        // arrives or when the node has no children.
        interestedListView.setEmptyView(findViewById(R.id.interested_list_empty));
        interestedListAdapter = new InterestedListAdapter(this, mInterestedList);
        interestedListView.setAdapter(interestedListAdapter);

        // Each change delivers the whole node, so the list is rebuilt from it.
        FirebaseDatabase.getInstance().getReference().child(dbReference).child(key)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Cleared first so that an entry removed from the database disappears here
                        // too, instead of rows piling up on each change.
                        mInterestedList.clear();
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            InterestedModel interestedModel = dataSnapshot1.getValue(InterestedModel.class);
                            // A child whose value maps to null is skipped, so getView never
                            // receives a null model.
                            if (interestedModel != null) {
                                mInterestedList.add(interestedModel);
                            }
                        }
                        interestedListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The listener is only logged on cancel, so the list keeps whatever it
                        // last showed.
                        Log.d(TAG, "onCancelled: " + databaseError);
                    }
                });
    }

    /**
     * Reads the activity's list by reference, so it has no copy of its own to keep in sync.
     */
    class InterestedListAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<InterestedModel> mList;

        InterestedListAdapter(Context context, ArrayList<InterestedModel> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public InterestedModel getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so an entry's id changes when entries before it are
            // added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the ListView offers one, and a new row is inflated
            // only otherwise. The three fields are then set on every call, so no text from an
            // earlier position stays.
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(mContext).inflate(R.layout.interested_list_item, parent, false);
            }
            TextView nameText = (TextView) row.findViewById(R.id.interested_item_name);
            TextView phoneText = (TextView) row.findViewById(R.id.interested_item_phone);
            TextView areaText = (TextView) row.findViewById(R.id.interested_item_area);

            InterestedModel interestedModel = mList.get(position);
            nameText.setText(interestedModel.getName());
            phoneText.setText(interestedModel.getPhoneNumber());
            areaText.setText(interestedModel.getArea());
            return row;
        }
    }
}
