/*
 * Shows a list of news entries read live from the news/normal node of Firebase Realtime Database,
 * opens a tapped entry in ReadNews, and lets users whose stored setting reads "true" add entries
 * or delete them with a long-press. onCreate wires the list, then starts a child listener that
 * puts each entry at the front of two parallel lists (keys and models) and rebuilds the adapter.
 * It also starts a one-time read that hides the loading views. Deletion removes the entry's image
 * from Firebase Storage, empties its database node, and then drops the same position from both
 * local lists. A scroll listener keeps page-count bookkeeping, and onResume clears the lists when
 * a shared static flag is set.
 */
package com.zenralio.follow.gadisr.view.tabsview.tabs;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.zenralio.follow.gadisr.news.AddNews;
import com.zenralio.follow.gadisr.news.AddVideoDetails;
import com.zenralio.follow.gadisr.news.CustomNewsListAdapter;
import com.zenralio.follow.gadisr.news.ReadNews;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.util.Util;
import com.appodeal.ads.BannerView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class NewsTab extends AppCompatActivity {

    private String TAG = NewsTab.class.getSimpleName();
    /**
     * Extra keys under which a tapped entry's title, description and image URL are passed to
     * ReadNews.
     */
    private String m_TAG_NEWSTITLE = "newstitle";
    private String m_TAG_NEESDES = "newsdescription";
    private String m_TAG_NES_POST_DATE = "newspostdate";
    private String m_TAG_NEWS_IMAGE = "newsimage";
    private String m_TAG_NEWS_ID = "_id";
    private ArrayList<String> getTagNewsTitl = new ArrayList<String>();
    /**
     * Database keys of the loaded entries, kept index-aligned with m_NewsDetailsArrayList so a
     * list position maps to the node to delete.
     */
    private ArrayList<String> getTagNewsId = new ArrayList<String>();
    private ArrayList<String> getTagNewsImage = new ArrayList<String>();
    private ArrayList<String> getTagNewsDescriptin = new ArrayList<String>();
    /**
     * Replaced by a new adapter over m_NewsDetailsArrayList each time a child arrives, and still
     * null until the first child has been added.
     */
    public CustomNewsListAdapter customNewsListAdapter = null;
    private ArrayList<NewsModel> m_NewsDetailsArrayList;
    public ProgressDialog mProgressDialog = null;
    ListView listv;
    int getPages;
    public String jsonString = null;
    private int m_pageNumber = 1;
    DataBaseController db = null;
    String access = null;
    String deleteId = null;
    View rootView;
    public boolean checkInternet;
    private boolean hasLoadedOnce = false;
    private boolean hasDeleteListRefresh = false;
    /**
     * Static, so its value is shared by every instance of this screen; onResume acts on it and
     * resets it.
     */
    public static boolean hasListRefresh;
    /**
     * Paging state for the scroll listener: loading turns false once the item count grows past
     * previousTotal, and visibleThreshold is how many rows short of the end count as the end.
     */
    private int visibleThreshold = 10;
    private int previousTotal = 0;
    private boolean loading = true;
    private boolean fixposion = false;
    SettingsSetterGetter settingsSetterGetter;

    FirebaseStorage storage = FirebaseStorage.getInstance();
    StorageReference storageRef;
    BannerView bannerView;
    ProgressBar progressBar;
    TextView loadtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsforgmentlist);


        db = DataBaseController.getInstance(this);
        settingsSetterGetter=new SettingsSetterGetter(NewsTab.this);
        // The same setting is read again in onPrepareOptionsMenu; only the exact string "true"
        // enables the delete gesture here and the add-post item there.
        access = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        checkInternet = checkNetworkConnection();
        m_NewsDetailsArrayList = new ArrayList<>();
        listv = (ListView) findViewById(R.id.newslistview);
        listv.setDivider(null);
        progressBar=(ProgressBar)findViewById(R.id.id_pd);
        loadtext=(TextView)findViewById(R.id.id_loading);
        storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("news/").child("normal/").child("image/");


        // Without this setting a long-press is not handled at all, so deleting is only offered to
        // these users.
        if (access.equals("true")) {
            listv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Valid because getTagNewsId is filled in the same order as the adapter's
                    // model list.
                    final String deleteId = getTagNewsId.get(position);
                    creteDialog(deleteId, position);
                    return true;
                }


            });
        }
        Config.showAd(NewsTab.this, 3);

        Log.d("APPOADTEST", "showAd: 12");
        listv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(TAG, "onScrollStateChanged: ");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging state is only updated once the list is scrolled to its end
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (loading) {
                        Log.d(TAG, "onScroll: loading :" + loading);
                        // With previousTotal 0 and totalItemCount 20, loading becomes false and
                        // previousTotal becomes 20, so the same count cannot reopen this branch.
                        if (totalItemCount > previousTotal) {
                            Log.d(TAG, "onScroll: totalItemCount:" + totalItemCount);

                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Continuing the example, 20 - 8 = 12 is at most 12 + 10 = 22, so the page
                    // number advances.
                    if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
                        Log.d(TAG, "onScroll: " + (!loading) + (totalItemCount - visibleItemCount) + "<=" + (firstVisibleItem + visibleThreshold));
                        m_pageNumber++;

                        // Paging stays open only while the page number is at most getPages; past
                        // it, loading stays false.
                        if (m_pageNumber <= getPages) {
                            fixposion = true;
                            loading = true;
                        } else {
                            loading = false;
                        }

                    }
                }
            }
        });
        // Both listeners watch the same node, and the second one only hides the progress bar and
        // loading text after its first snapshot.
        getNewsFromFirebaseUser();
        stopprogressbar();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels this app's notification posted under id 20 when this screen opens.
        notificationManager.cancel(20);


    }

    @Override
    public void onResume() {
        super.onResume();


        Log.d(TAG, "onResume: 2onResume");
        // Resets the page number and empties the key and model lists, but the child listener from
        // onCreate stays attached and the adapter is not notified here.
        if (hasListRefresh) {

            m_pageNumber = 1;
            getTagNewsTitl.clear();
            getTagNewsId.clear();

            getTagNewsDescriptin.clear();
            getTagNewsImage.clear();
            m_NewsDetailsArrayList.clear();

            m_NewsDetailsArrayList.clear();

            hasListRefresh = false;

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_features_tab, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true only if a network whose type name is WIFI or MOBILE (compared without case)
     * reports connected; any other type, or none, gives false. onCreate calls this once and stores
     * the result.
     */
    public boolean checkNetworkConnection() {


        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectionManager.getAllNetworkInfo();

        boolean wifiExists = false;
        boolean mobileExists = false;
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (netInfo.isConnected()) {
                    wifiExists = true;
                } else
                    Log.d(TAG, "checkNetworkConnection: ");
            }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netInfo.isConnected()) {
                    mobileExists = true;
                } else
                    Log.d(TAG, "checkNetworkConnection: ");
            }
        }
        if ((wifiExists) || (mobileExists)) {
            return true;

        }
        return false;
    }


    /**
     * Asks for confirmation before anything is removed; only the Delete button calls deleteNews,
     * and No just dismisses the dialog.
     */
    public void creteDialog(final String deleteId, final int position) {
        Log.d(TAG, "deleteId--->" + deleteId);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(NewsTab.this);
        alertbox.setMessage("Are you sure,Delete News");

        alertbox.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        deleteNews("news", deleteId, position);
                    }
                });
        alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertbox.create().show();

    }

    void deleteNews(final String news, final String deleteId, final int position) {

        Log.d(TAG, "deleteNews: " + deleteId + "\n");
        // Points at news/normal/<deleteId>, the same path the child listener reads entries from.
        Query applesQuery = FirebaseDatabase.getInstance().getReference().child(news).child("normal/").child(deleteId);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            // This field initializer runs when the Runnable is built, so the image URL is looked
            // up at position right away, before any list change; only the Storage delete itself is
            // posted to the main thread.
            StorageReference photoRef = storage.getReferenceFromUrl(m_NewsDetailsArrayList.get(position).getImageUrl());

            public void run() {
                // A failed image delete is only logged; the database removal below goes ahead
                // either way.
                photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // File deleted successfully
                        Log.d(TAG, "onSuccess: deleted actualfile");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.d(TAG, "onFailure: did not delete actualfile");
                    }
                });
            }
        });

        applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removing each child of the entry in turn leaves its node empty, so the entry
                // itself disappears from the database.
                for (DataSnapshot appleSnapshot : dataSnapshot.getChildren()) {
                    appleSnapshot.getRef().removeValue();
                    Log.d(TAG, "onDataChange: appleSnapshot-- " + appleSnapshot);


                }
                // The local lists are pruned by hand because onChildRemoved in the live listener
                // does nothing. remove(get(position)) drops the first element equal to the one at
                // position, which is that entry unless an earlier equal one exists.
                getTagNewsId.remove(getTagNewsId.get(position));
                m_NewsDetailsArrayList.remove(m_NewsDetailsArrayList.get(position));
                // Not null here, because the long-pressed row could only exist after onChildAdded
                // had built an adapter.
                customNewsListAdapter.notifyDataSetChanged();
                Log.d(TAG, "onDataChange:m_NewsDetailsArrayList--  " + m_NewsDetailsArrayList.size());


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemPost = menu.findItem(R.id.id_addposting);
        MenuItem itemVideo = menu.findItem(R.id.id_add_videoimage_posting);
        // The video item is hidden in both branches; only the add-post item depends on the setting
        // being "true".
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {

            itemVideo.setVisible(false);
            itemPost.setVisible(true);

        } else {
            itemVideo.setVisible(false);
            itemPost.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Shares a fixed plain-text store link through any app that accepts ACTION_SEND.
        if (id == R.id.id_Share_featuretab) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.newsreader");
            intent.setType("text/plain");
            startActivity(intent);
            return true;

        }
        if (id == R.id.id_add_videoimage_posting) {
            Intent intent = new Intent(NewsTab.this, AddVideoDetails.class);
            startActivity(intent);
            return true;
        }
        // Unlike the two branches above, this one does not return true and goes on to return the
        // superclass result.
        if (id == R.id.id_addposting) {


            Intent intent = new Intent(NewsTab.this, AddNews.class);
            startActivity(intent);

        }
        return super.onOptionsItemSelected(item);
    }

    public void getNewsFromFirebaseUser() {

        // The listener stays attached for the life of the process: onChildAdded fires once for
        // each existing child and again for each child added later, while changes, removals and
        // moves are ignored.
        FirebaseDatabase.getInstance().getReference().child("news").child("normal/").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {


                    if (dataSnapshot.getValue() != null) {
                        Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey());
                        // Inserting at index 0 in both lists reverses the order in which children
                        // arrive, so the most recently delivered entry is shown first, and key and
                        // model stay at the same index.
                        getTagNewsId.add(0, dataSnapshot.getKey());
                        NewsModel newsModel = dataSnapshot.getValue(NewsModel.class);
                        Log.d(TAG, "onChildAdded: newsModel-- " + newsModel.getBlurImage());
                        m_NewsDetailsArrayList.add(0, newsModel);
                        // A new adapter is built and set on the list for every child, so the list
                        // shows the whole model list after each arrival.
                        customNewsListAdapter = new CustomNewsListAdapter(
                                NewsTab.this, m_NewsDetailsArrayList);
                        listv.setAdapter(customNewsListAdapter);
                        customNewsListAdapter.notifyDataSetChanged();
                        // Re-registered on every child. It reads the model at the tapped position
                        // when the tap happens, so it always sees the current list.
                        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent intent_Newspage = new Intent(
                                        NewsTab.this, ReadNews.class);
                                intent_Newspage.putExtra(m_TAG_NEWSTITLE, m_NewsDetailsArrayList
                                        .get(position).getTitle());
                                intent_Newspage.putExtra(m_TAG_NEWS_IMAGE, m_NewsDetailsArrayList
                                        .get(position).getImageUrl());
                                intent_Newspage.putExtra(m_TAG_NEESDES, m_NewsDetailsArrayList
                                        .get(position).getDescription());
                                intent_Newspage.putExtra("newstype", m_NewsDetailsArrayList
                                        .get(position).getType());
                                intent_Newspage.putExtra("newsvideo", m_NewsDetailsArrayList
                                        .get(position).getVideoUrl());

                                startActivity(intent_Newspage);
                            }
                        });


                    }
                } catch (Exception e) {
                    // Any failure while mapping or showing one child, such as a snapshot that
                    // cannot be turned into a NewsModel, is logged and skips only that child.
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
    public void stopprogressbar() {
        // A one-time read of the whole node: once it returns, the progress bar and loading text
        // are hidden, even if the node is empty. If it is cancelled, they stay visible.
        FirebaseDatabase.getInstance().getReference().child("news").child("normal/").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                loadtext.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
