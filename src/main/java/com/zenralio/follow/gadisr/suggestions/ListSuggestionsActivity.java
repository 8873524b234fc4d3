/*
 * Shows a live, newest-first list of suggestions read from the Firebase Realtime Database path
 * suggestions/admin_suggestions, and opens ReadSuggestForm with the tapped entry's fields.
 * onCreate sets up the ListView, registers the listener through getSuggestionsList, then cancels
 * notification id 13. Each added child is prepended to two parallel lists, suggestions and
 * keyIdList, so one index gives both a model and its database key. Every add or change rebuilds
 * the adapter and re-attaches the same click handler. A change overwrites the entry at the static
 * mComplaintPosition rather than finding the changed key, so the code relies on that field already
 * holding the changed row's index.
 */
package com.zenralio.follow.gadisr.suggestions;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.GroupComplaints.ComplaintHistoryAdapter;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class ListSuggestionsActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this screen. onChildChanged reads it as the row
     * index to replace. It defaults to 0, so if it is never set, a change overwrites the newest
     * row.
     */
    public static int mComplaintPosition;
    ListView suggestionsList;
    String TAG = ListSuggestionsActivity.class.getSimpleName();
    ComplaintHistoryAdapter suggestionsHistoryAdapter;
    /**
     * Parallel to keyIdList: both are filled only by inserting at index 0 in onChildAdded, so
     * indices stay matched. For example, keys A then B arriving give suggestions [B, A] and
     * keyIdList [B, A].
     */
    ArrayList<ChatModel> suggestions = new ArrayList<>();
    ArrayList<String> keyIdList = new ArrayList<>();
    DataBaseController db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_suggestions);
        suggestionsList = (ListView) findViewById(R.id.ID_SUGGESTIONS_LIST);
        // A null divider removes the separator line between rows.
        suggestionsList.setDivider(null);
        ListSuggestionsActivity.this.setTitle("List of Suggestions");
        // The listener is registered here, so onChildAdded runs once for each existing child and
        // again for later additions.
        getSuggestionsList();
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening this screen clears the notification posted with id 13.
        notificationManager.cancel(13);

    }

    public void getSuggestionsList() {

        // Firebase calls these listener methods on the main thread, which is why they can touch
        // the ListView directly.
        FirebaseDatabase.getInstance().getReference().child("suggestions").child("admin_suggestions")
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        try {
                            // Children with no value are skipped, so nothing is added to either
                            // list for them.
                            if (dataSnapshot.getValue() != null) {
                                keyIdList.add(0, dataSnapshot.getKey());
                                ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                                // This log line dereferences the complaint model. A snapshot
                                // without one throws here and is handled by the catch below.
                                Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey() + ",, "+chatModel.getComplaintModel().getMandal());
                                suggestions.add(0, chatModel);
                                // A new adapter over the same list replaces the old one on every
                                // event, rather than only notifying the existing adapter.
                                suggestionsHistoryAdapter = new ComplaintHistoryAdapter(ListSuggestionsActivity.this, suggestions);
                                suggestionsList.setAdapter(suggestionsHistoryAdapter);
                                suggestionsHistoryAdapter.notifyDataSetChanged();
                                // A ListView keeps a single click listener, so setting it again on
                                // each event replaces the previous one.
                                suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Log.d(TAG, "onItemClick: 1111 " + suggestions.get(i).getComplaintModel().getName());
                                        Intent intent = new Intent(ListSuggestionsActivity.this, ReadSuggestForm.class);
                                        // KEY_ID prefers the complaint model's mandal value and
                                        // falls back to the database key at the same index.
                                        if (suggestions.get(i).getComplaintModel().getMandal() != null)
                                            intent.putExtra("KEY_ID", suggestions.get(i).getComplaintModel().getMandal());
                                        else
                                            intent.putExtra("KEY_ID", keyIdList.get(i));
                                        intent.putExtra("NAME", suggestions.get(i).getComplaintModel().getName());
                                        // The extra named PH_NUMBER is filled from the user
                                        // model's getEmail value.
                                        intent.putExtra("PH_NUMBER", suggestions.get(i).getUserModel().getEmail());
                                        intent.putExtra("HEADING", suggestions.get(i).getComplaintModel().getHeading());
                                        intent.putExtra("DETAILS", suggestions.get(i).getComplaintModel().getDetails());
                                        // The file, map and auto-reply extras are only put when
                                        // their sub-model is non-null, so the receiving screen
                                        // finds them absent otherwise.
                                        if (suggestions.get(i).getFileModel() != null)
                                            intent.putExtra("FILE_ACTUAL_URL", suggestions.get(i).getFileModel().getBlurUrl());
                                        // Passes the list index, which counts from the newest
                                        // entry because new items are prepended.
                                        intent.putExtra("COMPLAINT_POSITION", i);
                                        if (suggestions.get(i).getMapModel() != null) {
                                            intent.putExtra("MAP_LATTITUDE", suggestions.get(i).getMapModel().getLatitude());
                                            intent.putExtra("MAP_LONGITUDE", suggestions.get(i).getMapModel().getLongitude());
                                        }
                                        intent.putExtra("REPLY", suggestions.get(i).getComplaintModel().getReply());
                                        if (suggestions.get(i).getAutoReplyModel() != null) {
                                            intent.putExtra("AUTO_REPLY_MESSAGE", suggestions.get(i).getAutoReplyModel().getMessage());
                                            intent.putExtra("AUTO_REPLY_PHNUMBER", suggestions.get(i).getAutoReplyModel().getPhNumber());
                                            intent.putExtra("AUTO_REPLY_NAME", suggestions.get(i).getAutoReplyModel().getName());
                                        }

                                        startActivity(intent);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            // Any exception during conversion or view setup is only logged, and
                            // that child is not shown.
                            Log.d(TAG, "onChildAdded: Exception " + e);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        // This handler has no try/catch, so mComplaintPosition must be within 0 to
                        // size-1. For example, a value of 3 with two rows makes set throw
                        // IndexOutOfBoundsException.
                        Log.d(TAG, "onChildChanged: -  " + mComplaintPosition);
                        ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                        // Only the model is replaced; keyIdList is left unchanged because the key
                        // of a changed child stays the same.
                        suggestions.set(mComplaintPosition, chatModel);
                        suggestionsHistoryAdapter = new ComplaintHistoryAdapter(ListSuggestionsActivity.this, suggestions);
                        suggestionsList.setAdapter(suggestionsHistoryAdapter);
                        suggestionsHistoryAdapter.notifyDataSetChanged();
                        // Same handler as in onChildAdded, re-attached because the adapter was
                        // just replaced.
                        suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Log.d(TAG, "onItemClick: 1111 " + suggestions.get(i).getComplaintModel().getName());
                                Intent intent = new Intent(ListSuggestionsActivity.this, ReadSuggestForm.class);
                                if (suggestions.get(i).getComplaintModel().getMandal() != null)
                                    intent.putExtra("KEY_ID", suggestions.get(i).getComplaintModel().getMandal());
                                else
                                    intent.putExtra("KEY_ID", keyIdList.get(i));
                                intent.putExtra("NAME", suggestions.get(i).getComplaintModel().getName());
                                intent.putExtra("PH_NUMBER", suggestions.get(i).getUserModel().getEmail());
                                intent.putExtra("HEADING", suggestions.get(i).getComplaintModel().getHeading());
                                intent.putExtra("DETAILS", suggestions.get(i).getComplaintModel().getDetails());
                                if (suggestions.get(i).getFileModel() != null)
                                    intent.putExtra("FILE_ACTUAL_URL", suggestions.get(i).getFileModel().getBlurUrl());
                                intent.putExtra("COMPLAINT_POSITION", i);
                                if (suggestions.get(i).getMapModel() != null) {
                                    intent.putExtra("MAP_LATTITUDE", suggestions.get(i).getMapModel().getLatitude());
                                    intent.putExtra("MAP_LONGITUDE", suggestions.get(i).getMapModel().getLongitude());
                                }
                                intent.putExtra("REPLY", suggestions.get(i).getComplaintModel().getReply());
                                if (suggestions.get(i).getAutoReplyModel() != null) {
                                    intent.putExtra("AUTO_REPLY_MESSAGE", suggestions.get(i).getAutoReplyModel().getMessage());
                                    intent.putExtra("AUTO_REPLY_PHNUMBER", suggestions.get(i).getAutoReplyModel().getPhNumber());
                                    intent.putExtra("AUTO_REPLY_NAME", suggestions.get(i).getAutoReplyModel().getName());
                                }
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        // Only logged, so a removed child stays in both lists and on screen.
                        Log.d(TAG, "onChildRemoved: ");
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                        // Only logged, so the list keeps its prepend order.
                        Log.d(TAG, "onChildMoved: ");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled listener is only logged, and the screen keeps whatever rows
                        // it already has.
                        Log.d(TAG, "onCancelled: ");
                    }
                });
    }
}
