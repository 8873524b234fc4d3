/*
 * An Android screen that shows a live list of news entries from the Firebase Realtime Database
 * node news/"viral news/" and opens a reading screen when a row is tapped. onCreate wires the
 * list, then registers a child listener that puts each entry's key and model at index 0 of two
 * parallel lists, so rows appear in reverse of delivery order. It also registers a one-shot value
 * listener that hides the loading widgets. Deletion runs through creteDialog and deleteNews, which
 * remove the Firebase children and then the same position from both lists. A static hasListRefresh
 * flag asks onResume to empty the lists and reset paging.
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
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.zenralio.follow.gadisr.news.AddVideoDetails;
import com.zenralio.follow.gadisr.news.CustomViralNewsListAdapter;
import com.zenralio.follow.gadisr.news.ReadNews;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.view.tabsview.tabs.NewsTab;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ViralNews extends AppCompatActivity {

    /**
     * Tagged with NewsTab's simple name, so this activity's log lines carry that class name.
     */
    private  String TAG = NewsTab.class.getSimpleName();
    /**
     * Paging guard for onScroll: true while waiting for the row count to grow past previousTotal,
     * false once it has.
     */
    private boolean loading = true;
    /**
     * Another page is requested when the end of the list comes within this many rows of the first
     * visible row.
     */
    private int visibleThreshold = 10;
    private int previousTotal = 0;
    public boolean checkInternet;
    DataBaseController db = null;
    private String m_TAG_NEWSTITLE = "newstitle";
    private String m_TAG_NEESDES = "newsdescription";
    private String m_TAG_NES_POST_DATE = "newspostdate";
    private String m_TAG_NEWS_IMAGE = "newsimage";
    private String m_TAG_NEWS_ID = "_id";
    /**
     * Set to true by onScroll when another page number is still within getPages.
     */
    private boolean fixposion = false;


    /**
     * Four parallel lists; in this class only getTagNewsId is filled and read, and all four are
     * cleared in onResume.
     */
    private ArrayList<String> getTagNewsTitl = new ArrayList<String>();
    private ArrayList<String> getTagNewsId = new ArrayList<String>();
    private ArrayList<String> getTagNewsImage = new ArrayList<String>();
    private ArrayList<String> getTagNewsDescriptin = new ArrayList<String>();
    /**
     * Models in display order; index i here matches index i in getTagNewsId, which deleteNews
     * relies on.
     */
    private ArrayList<NewsModel> m_ViralNewsDetailsArrayList;
    public CustomViralNewsListAdapter customViralNewsListAdapter = null;
    public ProgressDialog mProgressDialog = null;
    public String jsonString = null;
    ProgressBar progressBar;

    /**
     * Starts at 1, is raised by onScroll and goes back to 1 in onResume.
     */
    private int m_pageNumber = 1;

    TextView loadtext;
    String news;
    String access = null;
    String deleteId = null;
    /**
     * Upper bound for m_pageNumber in onScroll; as an int field it starts at 0, so while it stays
     * 0 every increment takes the else branch.
     */
    int getPages;
    View rootView;
    ListView listv;
    /**
     * Static, so it is shared by every instance; setting it to true makes the next onResume clear
     * the lists and consume the flag.
     */
    public static boolean hasListRefresh;
    private boolean hasLoadedOnce = false;
    BannerView bannerView;
    private boolean hasDeleteListRefresh = false;
    private List<Object> itemlist;

    SettingsSetterGetter settingsSetterGetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viral_news);
        db = DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(ViralNews.this);
        // access must be non-null, because the check below calls equals on it.
        access = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");

        // Computed once at creation and not refreshed when connectivity changes.
        checkInternet = checkNetworkConnection();
        m_ViralNewsDetailsArrayList = new ArrayList<NewsModel>();

        listv = (ListView) findViewById(R.id.newslistview);
        listv.setDivider(null);
        this.setTitle("Viral News");
        progressBar = (ProgressBar) findViewById(R.id.id_pd);
        loadtext = (TextView) findViewById(R.id.id_loading);

        Intent intent1 = getIntent();
        news = intent1.getStringExtra("ACTIVITY_TITLE");

        // Long click only looks up the news id when posting access is granted
        if (access.equals("true")) {
            listv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent,
                                               View view, int position, long id) {
                    // Returning true consumes the long press, so no item click follows it.
                    final String deleteId = getTagNewsId.get(position);
                    return true;
                }
            });
        }


        Config.showAd(ViralNews.this,3);
        Log.d("APPOADRAJA", "showAd: 16");
        // Infinite-scroll logic that only moves paging counters; no load is started from here.
        listv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(TAG, "onScrollStateChanged: ");

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Acts only when the last row is on screen, e.g. first 5 plus visible 5 equals
                // total 10.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    if (loading) {
                        Log.d(TAG, "onScroll: loading :" + loading);
                        // Example: loading true, total 12, previousTotal 10, so loading becomes
                        // false and previousTotal becomes 12.
                        if (totalItemCount > previousTotal) {
                            Log.d(TAG, "onScroll: totalItemCount:" + totalItemCount);
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example: total 12, visible 5, first 7 gives 7 <= 17, so the page number is
                    // raised.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                        Log.d(TAG, "onScroll: " + !loading + (totalItemCount - visibleItemCount) + "<=" + (firstVisibleItem + visibleThreshold));
                        m_pageNumber++;
                        // Within range, loading goes back to true so the next trigger waits until
                        // the row count grows again.
                        if (m_pageNumber <= getPages) {
                            fixposion = true;
                            loading = true;
                        }else {
                            loading = false;
                        }
                    }

                }
            }// end of onscroll
        });
        // Two independent listeners on the same node: one fills the list as children arrive, the
        // other only hides the progress widgets.
        getNewsFromFirebaseUser();
        stopprogressbar();
        // Clears notification id 22 from this app when the screen opens.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(22);


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: 2onResume");
        // Resets paging and empties the lists; the flag is cleared so this runs once per request.
        if (hasListRefresh) {
            m_pageNumber = 1;
            getTagNewsTitl.clear();
            getTagNewsId.clear();
            getTagNewsDescriptin.clear();
            getTagNewsImage.clear();
            m_ViralNewsDetailsArrayList.clear();
            m_ViralNewsDetailsArrayList.clear();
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
     * Returns true when any network reporting type name WIFI or MOBILE is connected; an empty
     * array or only disconnected entries give false.
     */
    public boolean checkNetworkConnection() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;

        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {

                if (netInfo.isConnected()) {
                    wifiAvailable = true;

                } else
                    Log.d(TAG, "checkNetworkConnection: ");
            }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netInfo.isConnected()) {
                    mobileAvailable = true;

                } else
                    Log.d(TAG, "checkNetworkConnection: ");

            }
        }
        if (wifiAvailable == true || mobileAvailable == true) {
            return true;

        } else
            return false;
    }

    /**
     * Confirmation dialog: the positive button passes the captured id and row position to
     * deleteNews under the "news" root, and the negative button only dismisses.
     */
    public void creteDialog(final String deleteId, final int position) {
        Log.d(TAG, "deleteId--->" + deleteId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure,Delete News");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteNews("news", deleteId, position);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads <getTag>/viral news//<deleteId> once, deletes each child of that node rather than the
     * node itself, then drops the row locally.
     */
    void deleteNews(String getTag, final String deleteId, final int position) {
        Log.d(TAG, "deleteNews: " + deleteId + "\n");
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        Query applesQuery = database.child(getTag).child("viral news/").child(deleteId);
        applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty or missing node has no children, so nothing is removed remotely, but
                // the local row is still dropped below.
                for (DataSnapshot appleSnapshot : dataSnapshot.getChildren()) {
                    appleSnapshot.getRef().removeValue();
                    Log.d(TAG, "onDataChange: appleSnapshot-- " + appleSnapshot);

                }

                // position must still index both lists when this callback runs, or get throws
                // IndexOutOfBoundsException; remove(Object) drops the first equal element, which
                // is the same row unless an equal element sits earlier.
                getTagNewsId.remove(getTagNewsId.get(position));
                m_ViralNewsDetailsArrayList.remove(m_ViralNewsDetailsArrayList.get(position));
                // Needs customViralNewsListAdapter to be non-null, which holds only after at least
                // one onChildAdded has run.
                customViralNewsListAdapter.notifyDataSetChanged();
                Log.d(TAG, "onDataChange:m_NewsDetailsArrayList--  " + m_ViralNewsDetailsArrayList.size());


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The video/image posting item is hidden in both branches; only the news posting item
        // depends on Config.isSuperAdmin.
        MenuItem login_menu = menu.findItem(R.id.id_addposting);
        MenuItem id_add_videoimage_posting = menu.findItem(R.id.id_add_videoimage_posting);

        if (Config.isSuperAdmin) {
            id_add_videoimage_posting.setVisible(false);
            login_menu.setVisible(true);
        } else {
            id_add_videoimage_posting.setVisible(false);
            login_menu.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Shares a fixed store address as plain text through ACTION_SEND.
        if (id == R.id.id_Share_featuretab) {
            Intent shareintent = new Intent();
            shareintent.setAction(shareintent.ACTION_SEND);
            shareintent.putExtra(shareintent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenralio.follow.ysrcp.rachpr.app");
            shareintent.setType("text/plain");
            startActivity(shareintent);
            return true;
        }
        if (id == R.id.id_add_videoimage_posting) {
            startActivity(new Intent(ViralNews.this, AddVideoDetails.class));
            return true;
        }
        // No return here, so this case falls through to the superclass result.
        if (id == R.id.id_addposting) {
            startActivity(new Intent(ViralNews.this, AddViralNews.class));

        }


        return super.onOptionsItemSelected(item);
    }

    public void getNewsFromFirebaseUser() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference();
        Query applesQuery = myRef.child("news").child("viral news/");
        // Firebase calls onChildAdded once for each existing child and again for every later
        // addition while the listener stays registered.
        applesQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String b) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey());
                        // Key and model both go to index 0 in the same callback, which keeps the
                        // two lists aligned.
                        getTagNewsId.add(0, dataSnapshot.getKey());
                        NewsModel newsModel = dataSnapshot.getValue(NewsModel.class);
                        Log.d(TAG, "onChildAdded: newsModel-- " + newsModel.getBlurImage());
                        m_ViralNewsDetailsArrayList.add(0, newsModel);
                        // A new adapter is built and set on every arrival, and the click listener
                        // is re-registered each time.
                        customViralNewsListAdapter = new CustomViralNewsListAdapter(ViralNews.this, m_ViralNewsDetailsArrayList);
                        listv.setAdapter(customViralNewsListAdapter);
                        customViralNewsListAdapter.notifyDataSetChanged();
                        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent readnewsintent = new Intent(ViralNews.this,
                                        ReadNews.class);
                                // Reads the model at click time, so the row tapped matches the
                                // current list order.
                                readnewsintent.putExtra(m_TAG_NEWSTITLE, m_ViralNewsDetailsArrayList.get(position).getTitle());
                                readnewsintent.putExtra(m_TAG_NEWS_IMAGE, m_ViralNewsDetailsArrayList.get(position).getImageUrl());
                                readnewsintent.putExtra(m_TAG_NEESDES, m_ViralNewsDetailsArrayList.get(position).getDescription());
                                readnewsintent.putExtra("newstype", m_ViralNewsDetailsArrayList.get(position).getType());
                                readnewsintent.putExtra("newsvideo", m_ViralNewsDetailsArrayList.get(position).getVideoUrl());
                                startActivity(readnewsintent);

                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions are logged and not rethrown, so one failing child does not stop
                    // later callbacks.
                    Log.d(TAG, "onChildAdded: Exception " + e);
                }
            }

            // Left empty, so changes, removals and moves made elsewhere do not update the list on
            // screen.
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
     * The one-shot value event fires after the node's data has loaded, even when the node is
     * empty, and then hides the spinner and text; on cancellation they stay visible.
     */
    public void stopprogressbar() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference();
        Query applesQuery = myRef.child("news").child("viral news/");
        applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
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
     * Inserts a native ad view at index 4 only when itemlist has more than 4 items, e.g. size 5
     * becomes 6 with the ad fifth; itemlist must be non-null.
     */
    void addadsitems() {
        NativeExpressAdView adView;

        if (4 < itemlist.size()) {
            adView = new NativeExpressAdView(this);
            itemlist.add(4, adView);

        }

    }
}
