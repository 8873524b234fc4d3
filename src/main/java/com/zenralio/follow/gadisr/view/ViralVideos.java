/*
 * Shows a live, newest-first list of viral video entries read from the Firebase node news/viral
 * video/ and opens the player for a tapped row. getNewsFromFirebaseUser keeps two parallel lists,
 * child keys and NewsModel items, that share indices with the ListView rows. A row position
 * therefore picks both the video to play and the key that deleteNews removes. StopProgressBar
 * makes a one-time read of the same node to hide the loading views, and the scroll listener only
 * updates paging flags. Admin actions depend on a stored setting and on Config.isSuperAdmin.
 */
package com.zenralio.follow.gadisr.view;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.zenralio.follow.gadisr.common.NetworkConnectionUtil;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.zenralio.follow.gadisr.news.ConnectionDetector;
import com.zenralio.follow.gadisr.news.VideoNewsModel;
import com.zenralio.follow.gadisr.news.Videos;
import com.zenralio.follow.gadisr.news.customViralVideosListAdapter;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.youtube.Player;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public class ViralVideos extends AppCompatActivity {

    ListView list;
    ProgressBar videoprogressBar;
    /**
     * Log lines from this screen are tagged with the simple name of Videos, not of this class.
     */
    private String TAG = Videos.class.getSimpleName();
    customViralVideosListAdapter adapter;
    private String m_TAG_VIDEO_TITLE = "videotitle";
    private String m_TAG_VIDEO_YOUTUBE_ID = "videoid";
    private String m_TAG_VIDEO_POST_DATE = "videopostdate";
    private String m_TAG_VIDEO_IMAGE = "videoimage";
    private String m_TAG_VIDEO_DELETE_ID = "_id";
    private ArrayList<String> getTagVideoTitl = new ArrayList<String>();
    /**
     * Firebase child keys, kept at the same indices as getTagVideoYouTubeId so a row position maps
     * to the key of that entry.
     */
    private ArrayList<String> getTagVideoDeleteId = new ArrayList<String>();
    private ArrayList<String> getTagVideoImages = new ArrayList<String>();
    /**
     * Row models shared with the adapter; the adapter is built on this list, so changes here show
     * after notifyDataSetChanged.
     */
    private ArrayList<NewsModel> getTagVideoYouTubeId=new ArrayList<NewsModel>();
    private ArrayList<VideoNewsModel> m_VideosDetails;
    public ProgressDialog mProgressDialog = null;
    public String jsonString = null;
    /**
     * Page counter advanced by the scroll listener and compared against getPages.
     */
    private int m_pageNumber = 1;
    /**
     * Key of the last long-pressed row; it is set only when the access setting reads "true".
     */
    String deleteId=null;
    private boolean fixposion = false;
    String video;
    InterstitialAd m_Interstitial;
    AdView adView2Offline;
    AdView adViewOnline;
    DataBaseController db=null;
    String access=null;

    int getPages;

    SettingsSetterGetter settingsSetterGetter;
    BannerView bannerView;

    ProgressBar progressBar;
    TextView loadtext;
    /**
     * Scroll paging state: previousTotal is the item count seen when the list last grew, loading
     * is cleared once that growth is noticed, and visibleThreshold is the row margin used in the
     * near-the-end test.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 10;
    public boolean hasDeleteListRefresh=false;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viral_videos);
        db= DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(this);
        setTitle("Viral Videos");
        videoprogressBar = (ProgressBar) findViewById(R.id.video_progress);
        // Tints the spinner graphic green by multiplying its colours; the bar is then hidden
        // straight away.
        videoprogressBar.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        videoprogressBar.setVisibility(View.GONE);
        progressBar = (ProgressBar)findViewById(R.id.id_pd);
        loadtext=(TextView)findViewById(R.id.id_loading);
        // When offline, an error dialog is shown, but setup continues and the Firebase listeners
        // below are still attached.
        if (!ConnectionDetector.getInstance(this).isOnline()){
            NetworkConnectionUtil.showNoInternetAvailableErrorDialog(this);
            videoprogressBar.setVisibility(View.GONE);
        }

        video = getIntent()
                .getStringExtra("ACTIVITY_TITLE");

        final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 23 when this screen opens.
        notificationManager.cancel(23);


        Config.showAd(this,3);
        Log.d("APPOADRAJA", "showAd: 20");


        m_VideosDetails = new ArrayList<VideoNewsModel>();
        list = (ListView) findViewById(R.id.list);
        list.setDivider(null);

        // The list is created anew here, before the Firebase listener that fills it is attached.
        getTagVideoYouTubeId = new ArrayList<NewsModel>();
        // Attaches the live child listener first, then a one-time read of the same node that hides
        // the loading views once the node has been read.
        getNewsFromFirebaseUser();
        StopProgressBar();

        // Long-press handling is registered only when this stored setting reads exactly "true".
        access =db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        if (access.equals("true")) {
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the key at the pressed row and returns true, so the long press is
                    // consumed.
                    deleteId = getTagVideoDeleteId.get(position);
                    return true;
                }
            });
        }

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(TAG, "onScrollStateChanged: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastInScreen equals totalItemCount only when the last row is on screen; with
                // first 0, 5 visible and 5 total, 0 + 5 == 5.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen == totalItemCount) {
                    if (loading) {

                        Log.d(TAG, "onScroll: loading :" + loading);
                        // Growth since the last pass clears loading; with previousTotal 0 and 5
                        // rows, previousTotal becomes 5 and loading becomes false.
                        if (totalItemCount > previousTotal) {

                            Log.d(TAG, "onScroll: totalItemCount:" + totalItemCount);
                            previousTotal = totalItemCount;
                            loading = false;


                        }

                    }
                    // Rows above the window when scrolled to the end; the page step runs when this
                    // is within visibleThreshold of firstVisibleItem, e.g. 5 - 5 = 0 <= 0 + 10.
                    int totalCount = totalItemCount - visibleItemCount;
                    if (!loading && totalCount <= (firstVisibleItem + visibleThreshold)) {
                        Log.d(TAG, "onScroll: " + !loading + totalCount + "<=" + (firstVisibleItem+visibleThreshold));
                        m_pageNumber++;
                        // A page number within getPages sets fixposion and loading; past getPages,
                        // loading stays false.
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

    }


    /**
     * Asks for confirmation before deleting; only the Delete button calls deleteNews, with the
     * node fixed to "news".
     */
    public void creteDialog(final String deleteId,final int position) {
        Log.d(TAG, "deleteId--->" + deleteId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure,Delete Video");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteNews("news",deleteId,position);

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
     * Reads the entry at node/viral video/key once, removes each of its child values, then drops
     * the row at position from both parallel lists and refreshes the adapter.
     */
    void deleteNews(String node,String key,final int position) {
        Log.d(TAG, "deleteNews: "+key+"\n");

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference ref = db.getReference();
        ref.child(node).child("viral video/").child(key).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                        while(iterator.hasNext()){

                            DataSnapshot nextNode = iterator.next();
                            Log.d(TAG, "onDataChange: appleSnapshot-- "+nextNode);
                            // Each child is removed through its own reference; once the last child
                            // is gone the entry key disappears too, since Firebase keeps no empty
                            // nodes.
                            nextNode.getRef().removeValue();
                        }
                        // remove(Object) takes out the first element equal to the one at position;
                        // keys and models are trimmed together so their indices stay aligned.
                        getTagVideoDeleteId.remove(getTagVideoDeleteId.get(position));
                        getTagVideoYouTubeId.remove(getTagVideoYouTubeId.get(position));
                        adapter.notifyDataSetChanged();
                        Log.d(TAG, "onDataChange:m_NewsDetailsArrayList--  "+getTagVideoYouTubeId.size());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read is only logged, and both lists stay unchanged.
                        Log.e(TAG, "onCancelled", databaseError.toException());
                    }
                });
    }


    /**
     * Subscribes to news/viral video/; Firebase calls onChildAdded once for each existing child
     * and again for each later one, so this both loads and keeps the list live.
     */
    public void getNewsFromFirebaseUser() {

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference ref = db.getReference().child("news").child("viral video/");
        ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(final DataSnapshot dataSnapshot, String s) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey());
                        // Inserting at index 0 in both lists puts the latest-delivered child on
                        // top and keeps each key and its model at the same index.
                        getTagVideoDeleteId.add(0,dataSnapshot.getKey());
                        NewsModel newsModel = dataSnapshot.getValue(NewsModel.class);
                        Log.d(TAG, "onChildAdded: newsModel-- " + newsModel.getDescription());
                        getTagVideoYouTubeId.add(0,newsModel);
                        // A new adapter is built and set for every added child, and the click
                        // listener is registered again each time, so the rows follow the full
                        // current list.
                        adapter = new customViralVideosListAdapter(ViralVideos.this,getTagVideoYouTubeId);
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                                Intent intent = new Intent(ViralVideos.this, Player.class);
                                // The model's description is passed to the player as the video
                                // link under "youurl".
                                intent.putExtra("youurl", getTagVideoYouTubeId.get(position).getDescription());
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
     * One-time read of the same node; its callback runs after the node has been loaded and hides
     * the spinner and loading text. If the read is cancelled, they stay visible.
     */
    public void StopProgressBar() {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference ref = db.getReference().child("news").child("viral video/");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_features_tab, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The generic add item is always hidden here; the add-video item is shown only when
        // Config.isSuperAdmin is set.
        menu.findItem(R.id.id_addposting).setVisible(false);
        MenuItem menuItem=menu.findItem(R.id.id_add_videoimage_posting);
        if (Config.isSuperAdmin) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent=new Intent(ViralVideos.this,AddViralVideos.class);
                startActivity(intent);
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the add screen starts.
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }



    // Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial() {
        // Shows the interstitial only once it has finished loading; otherwise the call does
        // nothing.
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

}
