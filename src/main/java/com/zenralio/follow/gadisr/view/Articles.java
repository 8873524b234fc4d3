/*
 * Shows a list of articles read live from the Firebase path articals/normal, and lets users whose
 * stored setting allows it delete or add them. onCreate wires up the list and attaches a child
 * listener that puts each article and its key at the front of two parallel lists. It also starts a
 * single read whose only job is to hide the loading indicator. A long press, allowed only when a
 * stored setting equals "true", opens a confirm dialog whose Delete button removes the entry from
 * Firebase and from both lists by position. Tapping a row opens ReadNews with the article's
 * fields, and the options menu offers sharing and adding a post.
 */
package com.zenralio.follow.gadisr.view;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import com.zenralio.follow.gadisr.adapter.CustomArticlesAdapter;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.zenralio.follow.gadisr.news.AddVideoDetails;
import com.zenralio.follow.gadisr.news.ReadNews;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Articles extends AppCompatActivity {

    /**
     * Static, so every instance shares it; when it is set, the next onResume empties the article
     * lists and resets it to false.
     */
    public static boolean hasListRefresh;
    BannerView bannerView;
    public boolean checkInternet;
    int getPages;
    ListView listv;
    TextView loadtext;
    /**
     * Articles in display order. Index i matches index i of getTagNewsId, which the long-press and
     * delete code rely on, so both lists must always be changed together.
     */
    private ArrayList<NewsModel> m_NewsDetailsArrayList;
    String news;
    ProgressBar progressBar;
    SettingsSetterGetter settingsSetterGetter;
    private String TAG = Articles.class.getSimpleName();
    private List<Object> itemlist = null;
    private ArrayList<String> getTagNewsTitl = new ArrayList<>();
    private ArrayList<String> getTagNewsId = new ArrayList<>();
    private ArrayList<String> getTagNewsImage = new ArrayList<>();
    private ArrayList<String> getTagNewsDescriptin = new ArrayList<>();
    public CustomArticlesAdapter customArticlesAdapter = null;
    public ProgressDialog mProgressDialog = null;
    /**
     * Page counter that the scroll listener advances; onResume resets it to 1.
     */
    private int m_pageNumber = 1;
    DataBaseController db = null;
    String access = null;
    /**
     * Scroll paging state: visibleThreshold is how many rows from the end still count as near the
     * end, previousTotal is the item count last seen at the bottom, and loading says whether a
     * larger total is still awaited.
     */
    private int visibleThreshold = 10;
    private int previousTotal = 0;
    private boolean loading = true;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_articals);

        db = DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(Articles.this);

        // Reads a stored setting under a fixed key; the string "true" turns on long-press delete
        // here and the add-post menu item in onPrepareOptionsMenu.
        access = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        checkInternet = checkNetworkConnection();

        m_NewsDetailsArrayList = new ArrayList<>();
        listv = (ListView) findViewById(R.id.newslistview);
        listv.setDivider(null);
        progressBar = (ProgressBar) findViewById(R.id.id_pd);
        loadtext = (TextView) findViewById(R.id.id_loading);

        news = getIntent().getStringExtra("ACTIVITY_TITLE");
        setTitle("Articles");

        if (access.equals("true")) {

            listv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    String deleteId = getTagNewsId.get(position);
                    creteDialog(deleteId,position);
                    return true;
                }
            });
        }

        Config.showAd(this, 3);
        Log.d("APPOADRAJA", "showAd: 14");

        listv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(TAG, "onScrollStateChanged: ");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Acts only when the last row is visible; for example, with first 10, visible 5
                // and total 15, 10 + 5 equals 15.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // Check if there's more content to load

                    if (loading) {
                        Log.d(TAG, "onScroll: loading :" + loading);
                        // A total above the last recorded one means new rows have arrived, so
                        // waiting ends and 15 becomes previousTotal.
                        if (totalItemCount > previousTotal) {
                            Log.d(TAG, "onScroll: totalItemCount:" + totalItemCount);
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    // The right side reduces to firstVisibleItem + visibleThreshold; with the
                    // numbers above, 15 - 5 = 10 is at most 10 + 10 = 20, so the page counter
                    // moves to 2.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleItemCount + visibleThreshold - visibleItemCount)) {
                        Log.d(TAG, "onScroll: " + !loading + (totalItemCount - visibleItemCount) + "<=" + (firstVisibleItem + visibleThreshold));
                        m_pageNumber++;

                        // loading stays true only while the page counter has not passed getPages,
                        // so the block above waits for a larger total before another page is
                        // counted.
                        if (m_pageNumber <= getPages) {
                            loading = true;
                        } else {
                            loading = false;
                        }
                    }
                }
            }
        });
        // The child listener fills the list; the single read started next on the same path hides
        // the progress views when it returns.
        getNewsFromFirebaseUser();
        stopprogressbar();

        // Clears any posted notification with id 24 once this screen opens.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(24);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: 2onResume");

        // Clears the two parallel lists together along with the other tag lists so that positions
        // stay aligned; the adapter is not notified here.
        if (hasListRefresh == true) {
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_features_tab, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Returns true when any network entry of type WIFI or MOBILE reports that it is connected;
     * onCreate stores the result in checkInternet.
     */
    public boolean checkNetworkConnection(){
        NetworkInfo[] networkInfo = ((ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        boolean isWiFi = false;
        boolean isRange =false;
        boolean checkInternet = false;

        for (NetworkInfo netInfo : networkInfo) {
            // The else belongs to the inner if, so it logs only for a WIFI entry that is not
            // connected; the MOBILE check below has the same shape.
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    isWiFi = true;
            else
                    Log.d(TAG,"checkNetworkConnection: ");

            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    isRange = true;
            else
                    Log.d(TAG,"checkNetworkConnection: ");

        }
        if(isWiFi == true || isRange == true){
            checkInternet = true;
        }
        return checkInternet;
    }
    /**
     * Asks for confirmation; only the Delete button calls deleteNews, passing the key and list
     * position captured at the time of the long press.
     */
    public  void creteDialog(final String deleteId, final int position){

        Log.d(TAG, "deleteId--->" +deleteId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure,Delete News");

        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteNews("articals",deleteId,position);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    void deleteNews(String table,String key,final  int position) {
        Log.d(TAG, "deleteNews: "+  key + "\n");
        // Reads table/normal/key once; the delete and the local list update happen only when that
        // read returns, and onCancelled only logs the error.
        FirebaseDatabase.getInstance().getReference().child(table).child("normal/").child(key).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removes each child under the key one at a time, not the key node itself.
                for (DataSnapshot appleSnapshot: dataSnapshot.getChildren()) {
                    appleSnapshot.getRef().removeValue();
                    Log.d(TAG, "onDataChange: appleSnapshot-- "+ appleSnapshot);
                }
                // Removes the entry by position from both parallel lists and refreshes the
                // adapter, so the row disappears without waiting for a Firebase event.
                getTagNewsId.remove(getTagNewsId.get(position));
                m_NewsDetailsArrayList.remove(m_NewsDetailsArrayList.get(position));
                customArticlesAdapter.notifyDataSetChanged();
                Log.d(TAG, "onDataChange:m_NewsDetailsArrayList--  "+m_NewsDetailsArrayList.size());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.id_addposting);
        MenuItem item1 = menu.findItem(R.id.id_add_videoimage_posting);

        // When the setting equals "true", only the add-post item is shown; the video/image item is
        // hidden in both cases.
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {

            item1.setVisible(false);
            item.setVisible(true);
        } else {
            item1.setVisible(false);
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sends a plain-text share intent carrying the app's store address.
        if (id == R.id.id_Share_featuretab) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenralio.follow.ysrcp.rachpr.app");
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
            return true;
        } else if (id == R.id.id_add_videoimage_posting) {
            startActivity(new Intent(Articles.this, AddVideoDetails.class));
            return true;
        } else if (id == R.id.id_addposting) {
            // Unlike the other branches, this one does not return true and falls through to the
            // superclass result.
            startActivity(new Intent(Articles.this, AddArticals.class));
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * onChildAdded fires for each child already under articals/normal and for each one added
     * later, so the list grows while the screen is open.
     */
    public void getNewsFromFirebaseUser() {

        FirebaseDatabase.getInstance().getReference().child("articals").child("normal/")
                .addChildEventListener(new ChildEventListener() {
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                        try {
                            if (dataSnapshot.getValue() != null) {

                                Log.d(TAG, "onChildAdded: dataSnapshot-- "+dataSnapshot.getKey());

                                // Inserting at index 0 in both lists puts the most recently
                                // delivered article at the top and keeps key and model at the same
                                // index.
                                getTagNewsId.add(0,dataSnapshot.getKey());

                                NewsModel newsModel = dataSnapshot.getValue(NewsModel.class);

                                Log.d(TAG, "onChildAdded: newsModel-- "+newsModel.getBlurImage());

                                m_NewsDetailsArrayList.add(0,newsModel);

                                // A new adapter is built and set for every added child, and the
                                // item click listener is registered again each time.
                                customArticlesAdapter = new CustomArticlesAdapter(Articles.this, m_NewsDetailsArrayList);

                                listv.setAdapter(customArticlesAdapter);
                                customArticlesAdapter.notifyDataSetChanged();

                                listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent aa = new Intent(Articles.this, ReadNews.class);
                                        aa.putExtra("newstitle", m_NewsDetailsArrayList.get(position).getTitle());
                                        aa.putExtra("newsimage", m_NewsDetailsArrayList.get(position).getImageUrl());
                                        aa.putExtra("newsdescription", m_NewsDetailsArrayList.get(position).getDescription());
                                        aa.putExtra("newstype", m_NewsDetailsArrayList.get(position).getType());
                                        aa.putExtra("newsvideo", m_NewsDetailsArrayList.get(position).getVideoUrl());
                                        startActivity(aa);
                                    }
                                });
                            }
                        }catch (Exception e){
                            // Any failure while reading a child is logged and that child is
                            // skipped.
                            Log.d(TAG, "onChildAdded: Exception "+ e);
                        }
                    }

                    // Edits, removals and moves made elsewhere are ignored, so the list does not
                    // show such changes.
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

    public void stopprogressbar(){
        // Reads the same path once; whenever the read returns, the progress bar and loading text
        // are hidden, even if the path is empty, while a cancelled read leaves them visible.
        FirebaseDatabase.getInstance().getReference().child("articals").child("normal/").addListenerForSingleValueEvent(new ValueEventListener() {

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

    /**
     * Inserts a native ad view into itemlist at index 4, but only when the list holds more than 4
     * entries.
     */
    void addadsitems() {

        int updateTime = 4;
        if(updateTime<itemlist.size()){
            NativeExpressAdView adView = new NativeExpressAdView(this);
            itemlist.add(updateTime,adView);
        }
    }
}
