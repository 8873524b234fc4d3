/*
 * Shows news items read from a Firebase Realtime Database node as a list, and opens one in
 * ReadNews when a row is tapped. onCreate attaches a child listener to the inbox node. Each child
 * that arrives is converted to a NewsModel, put at the head of m_NewsDetailsArrayList, and that
 * list is handed to a fresh CustomNewsListAdapter. The adapter and the click handler read the same
 * list object, so a row position picks out the same item in both.
 */
package com.zenralio.follow.gadisr.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class AdminNewsListActivity extends AppCompatActivity {
    String TAG = AdminNewsListActivity.class.getSimpleName();
    ListView newsList;
    public CustomNewsListAdapter customNewsListAdapter = null;
    /**
     * Most recent arrival first: if children arrive as A, B, C, the list ends up as [C, B, A].
     */
    private ArrayList<NewsModel> m_NewsDetailsArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_news_list);
        setTitle("Level1 News");
        newsList=(ListView) findViewById(R.id.news_list_view);

        // The listener gets one onChildAdded call for each child already stored when it is
        // attached, then one for each child added later, so the first load and live updates take
        // the same path.
        FirebaseDatabase.getInstance().getReference().child("alipsysweb").child("news").child("normal/").child("Level1").child("inbox")
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        try {
                            // A child with no value is skipped. Any exception from conversion or
                            // binding is caught below and only logged, so one bad record does not
                            // stop the ones after it.
                            if(dataSnapshot.getValue() != null) {
                                Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey());
                                NewsModel newsModel = dataSnapshot.getValue(NewsModel.class);
                                Log.d(TAG, "onChildAdded: newsModel-- " + newsModel.getDescription());
                                m_NewsDetailsArrayList.add(0,newsModel);
                                // A new adapter is built on every arrival. It keeps this list by
                                // reference and copies it now, so its searchable copy holds
                                // everything received so far.
                                customNewsListAdapter = new CustomNewsListAdapter(getApplicationContext(), m_NewsDetailsArrayList);
                                newsList.setAdapter(customNewsListAdapter);
                                customNewsListAdapter.notifyDataSetChanged();

                                // Set again on each arrival, replacing the previous listener.
                                // Position i indexes the list the adapter shows, so tapping row 0
                                // opens the newest item.
                                newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Each field is sent as its own string extra under a fixed
                                        // key rather than passing the NewsModel object.
                                        Intent intent = new Intent(AdminNewsListActivity.this, ReadNews.class);
                                        intent.putExtra("newstitle", m_NewsDetailsArrayList.get(i).getTitle());
                                        intent.putExtra("newsimage", m_NewsDetailsArrayList.get(i).getImageUrl());
                                        intent.putExtra("newsdescription", m_NewsDetailsArrayList.get(i).getDescription());
                                        intent.putExtra("newstype", m_NewsDetailsArrayList.get(i).getType());
                                        intent.putExtra("newsvideo", m_NewsDetailsArrayList.get(i).getVideoUrl());
                                        startActivity(intent);
                                    }
                                });
                            }
                            } catch (Exception e){
                            Log.d(TAG, "onChildAdded: Exception "+e);
                        } }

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
