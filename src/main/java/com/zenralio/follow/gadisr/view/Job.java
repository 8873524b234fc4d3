/*
 * Shows posts from the realtime database node jobs/normal as a list, newest first, and lets users
 * whose stored access setting is "true" delete a post by long press. getNewsFromFirebaseUser
 * prepends every child into two parallel lists, getTagNewsId and m_NewsDetailsArrayList, whose
 * indexes match the list rows. deleteNews removes the same index from both once the database
 * removal callback runs. stopprogressbar hides the loading views after a one-time read of the node
 * returns, the scroll listener only keeps paging counters, and onResume empties the lists when the
 * static hasListRefresh flag is true.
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

public class Job extends AppCompatActivity {

    private String TAG= Job.class.getSimpleName();
    ListView listv;
    BannerView bannerView;
    SettingsSetterGetter settingsSetterGetter;
    StorageReference storageRef;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Upper page bound compared against m_pageNumber in onScroll to decide whether another page
     * may be requested.
     */
    int getPages;
    ProgressBar progressBar;
    TextView loadtext;
    View rootView;

    /**
     * Extra keys under which onItemClick passes the tapped post's fields to ReadNews.
     */
    private String  m_TAG_NEWSTITLE="newstitle";
    private String  m_TAG_NEESDES="newsdescription";
    private String  m_TAG_NES_POST_DATE="newspostdate";
    private String  m_TAG_NEWS_IMAGE="newsimage";
    private String  m_TAG_NEWS_ID="_id";
    /**
     * Row models in display order; index i here must match index i of getTagNewsId, because clicks
     * and deletions use the list position for both.
     */
    private ArrayList<NewsModel> m_NewsDetailsArrayList;
	public boolean checkInternet;
    private ArrayList<String> getTagNewsTitl = new ArrayList<String>();
    /**
     * Holds each row's database key, in the same order as m_NewsDetailsArrayList.
     */
    private ArrayList<String> getTagNewsId = new ArrayList<String>();
    private ArrayList<String> getTagNewsImage = new ArrayList<String>();
    private ArrayList<String> getTagNewsDescriptin = new ArrayList<String>();
    public CustomNewsListAdapter customNewsListAdapter = null;
	public ProgressDialog mProgressDialog = null;
	public String jsonString = null;
    private int m_pageNumber=1;
    /**
     * Static, so it can be set from outside this instance; onResume clears the lists when it is
     * true and then resets it to false.
     */
    public static boolean hasListRefresh = false;
    DataBaseController db=null;
	String access=null;
	String deleteId=null;
	private boolean hasLoadedOnce = false;
	private boolean hasDeleteListRefresh = false;
	/**
	 * Paging state for onScroll: previousTotal is the item count seen when the last page arrived,
	 * loading is true while a page is expected, and visibleThreshold is how many rows from the end
	 * allow the next page.
	 */
	private int visibleThreshold = 10;
	private int previousTotal = 0;
	private boolean loading = true;
	private boolean fixposion=false;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);
        db = DataBaseController.getInstance(this);
        settingsSetterGetter=new SettingsSetterGetter(this);
        // The setting must hold a value, because equals is called on the result; long-press delete
        // is offered only when it is exactly "true".
        access=db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        checkInternet= checkNetworkConnection();
             
        m_NewsDetailsArrayList=new ArrayList<NewsModel>();
        listv=(ListView) findViewById(R.id.newslistview);
        listv.setDivider(null);
        progressBar=(ProgressBar)findViewById(R.id.id_pd);
        loadtext=(TextView)findViewById(R.id.id_loading);
        // Points at jobs/normal/image/ under the storage root URL from Util.
        storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("jobs/").child("normal/").child("image/");
        if (access.equals("true")){
            // Long press maps the row position to its database key and asks for confirmation
            // before anything is deleted.
            listv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    String	newsId=getTagNewsId.get(position);
                    creteDialog(newsId, position);
                    return true;
                }
            });
        }
        Config.showAd(this, 3);
        Log.d("APPOADRAJA","showAd: 12");

            listv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                	Log.d(TAG,"onScrollStateChanged: ");

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Runs only when the last row is on screen, for example first visible 5 plus 5
                    // visible equals 10 total.
                    if(firstVisibleItem+visibleItemCount==totalItemCount){
                    	if (loading) {
        					Log.d(TAG,"onScroll: loading :"+loading);
        					// Trace: with loading true and previousTotal 0, a total of 10 marks
        					// the page as arrived, so loading becomes false and previousTotal
        					// becomes 10.
        					if (totalItemCount > previousTotal) {
        						Log.d(TAG,"onScroll: totalItemCount:"+totalItemCount);
                                loading = false;
                                previousTotal = totalItemCount;
                            }
                        }
                        // Continuing: 10 - 5 = 5 <= 5 + 10 = 15, so m_pageNumber goes to 2, and
                        // loading is set back to true only if 2 is within getPages; otherwise it
                        // stays false.
                        if (!loading && (totalItemCount - visibleItemCount)
                                <= (firstVisibleItem + visibleThreshold)) {

                            Log.d(TAG, "onScroll: "+!loading+(totalItemCount - visibleItemCount)
                                    +"<="+(firstVisibleItem + visibleThreshold));
                            m_pageNumber++;
                            if (m_pageNumber <= getPages) {
                                fixposion=true;
                                loading = true ;
                            }else {
                                loading=false;
                            }
                        }
                    }

                }
            });




        // The child listener is attached first, then the one-time read that hides the loading
        // views.
        getNewsFromFirebaseUser();
        stopprogressbar();
        // Removes any notification this app posted with id 25.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(25);
    }
	public void onResume() {

       super.onResume();
            Log.d(TAG, "onResume: 2onResume");

        // Resets paging to page 1 and empties every row list; clearing the flag makes this happen
        // once per request.
        if (hasListRefresh) {
            m_pageNumber=1;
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
     * Returns true when any network whose type name is WIFI or MOBILE reports connected; other
     * types are ignored, and an empty array gives false.
     */
    public boolean checkNetworkConnection()
	{
		
		int haveConnectedWifi  = 0;
		int haveConnectedMobile = 0;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		for (NetworkInfo ni : netInfo) {
			
			if (ni.getTypeName().equalsIgnoreCase("WIFI")){
				
				
				if (ni.isConnected()){
					haveConnectedWifi  = 1;
				}
				else
					Log.d(TAG,"checkNetworkConnection: "); 
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")){
				
				
				if (ni.isConnected()){
					haveConnectedMobile = 1;
				}
				else
					Log.d(TAG,"checkNetworkConnection: "); 
			}
		}
		if(haveConnectedWifi  == 1 || haveConnectedMobile ==1)
			return true;
		else
			return false;

	}


    /**
     * Only the Delete button calls deleteNews, passing the node name "news" and the row position
     * captured for the later callbacks.
     */
    public  void creteDialog( final String deleteId , final int position){
        Log.d(TAG, "deleteId--->" + deleteId);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure,Delete News" );
        alertDialog.setPositiveButton("Delete" , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteNews("news", deleteId,position);
            }
        });
        alertDialog.setNegativeButton("No" , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    void deleteNews(String nodeName,String id, final int position){
        Log.d(TAG, "deleteNews: "+id+"\n");
        // Resolves to news/normal/<id> under the database root, since creteDialog passes "news" as
        // nodeName.
        final Query applesQuery = FirebaseDatabase.getInstance().getReference().child(nodeName).child("normal/").child(id);
        Handler handler = new Handler(Looper.getMainLooper());
        // The photoRef field is initialised when this Runnable is built, before the database
        // callback below shifts the list, so it resolves the image URL of the row being deleted;
        // run then deletes that file on the main thread and only logs the outcome.
        handler.post(new Runnable() {
            StorageReference photoRef =storage.getReferenceFromUrl(( m_NewsDetailsArrayList.get(position)).getImageUrl());
            @Override
            public void run() {
                photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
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

        // After one read of the post's node, every child is removed, then the row at position is
        // dropped from the id list and the model list and the adapter is redrawn, keeping both
        // lists aligned.
        applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot appleSnapshot: dataSnapshot.getChildren()) {

                    appleSnapshot.getRef().removeValue();
                    Log.d(TAG, "onDataChange: appleSnapshot-- "+appleSnapshot);
                }
                // remove(get(position)) removes the first element equal to the one at position,
                // which is that row as long as entries are distinct.
                getTagNewsId.remove(getTagNewsId.get(position));
                m_NewsDetailsArrayList.remove(m_NewsDetailsArrayList.get(position));
                customNewsListAdapter.notifyDataSetChanged();
                Log.d(TAG, "onDataChange:m_NewsDetailsArrayList--  "+ m_NewsDetailsArrayList.size());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The video-and-image item is hidden in both branches; the add-post item shows only when
        // the access setting is "true", and this is rechecked each time the menu is prepared.
        MenuItem item_image=menu.findItem(R.id.id_addposting);
        MenuItem item_VideoandImage=menu.findItem(R.id.id_add_videoimage_posting);
        if(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")){
            item_VideoandImage.setVisible(false);
            item_image.setVisible(true);
        }else{
            item_VideoandImage.setVisible(false);
            item_image.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shares the store link as plain text through any app that accepts ACTION_SEND.
        if(id== R.id.id_Share_featuretab){
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenralio.follow.ysrcp.rachpr.app");
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
            return true;
        }
        if(id == R.id.id_add_videoimage_posting) {
            startActivity(new Intent(this, AddVideoDetails.class));
            return true;
        }

        // Opening AddNews does not return true here, so the result comes from super.
        if(id==R.id.id_addposting){
            Intent intent = new Intent(this,AddNews.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
    public void getNewsFromFirebaseUser(){
        // The listener stays attached: it fires once for each child already present and again for
        // each child added later.
        FirebaseDatabase.getInstance().getReference().child("jobs").child("normal/").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    if(dataSnapshot.getValue() !=null){
                        Log.d(TAG, "onChildAdded: dataSnapshot-- "+dataSnapshot.getKey());
                        // Key and model are both inserted at index 0, so the newest child is shown
                        // first and the two lists stay index-aligned.
                        getTagNewsId.add(0,dataSnapshot.getKey());
                        NewsModel newsModel = dataSnapshot.getValue(NewsModel.class);
                        Log.d(TAG, "onChildAdded: newsModel-- "+ newsModel.getBlurImage());
                        m_NewsDetailsArrayList.add(0,newsModel);

                        // A new adapter over the same list is built and set for every added child,
                        // and the click listener is registered again each time.
                        customNewsListAdapter = new CustomNewsListAdapter(Job.this, m_NewsDetailsArrayList);
                        listv.setAdapter(customNewsListAdapter);
                        customNewsListAdapter.notifyDataSetChanged();

                        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Passes the tapped post's title, image URL, description, type and
                                // video URL to ReadNews.
                                Intent intent = new Intent(Job.this,ReadNews.class);
                                intent.putExtra(m_TAG_NEWSTITLE,m_NewsDetailsArrayList.get(position).getTitle());
                                intent.putExtra(m_TAG_NEWS_IMAGE, m_NewsDetailsArrayList.get(position).getImageUrl());
                                intent.putExtra(m_TAG_NEESDES, m_NewsDetailsArrayList.get(position).getDescription());
                                intent.putExtra("newstype", m_NewsDetailsArrayList.get(position).getType());
                                intent.putExtra("newsvideo", m_NewsDetailsArrayList.get(position).getVideoUrl());

                                startActivity(intent);
                            }
                        });

                    }
                }catch (Exception e){
                    // Any exception while reading a snapshot is logged and that child is skipped.
                    Log.d(TAG, "onChildAdded: Exception "+e);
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
    public void stopprogressbar(){
        // One-time read of the same node; when it returns, the progress bar and loading text are
        // hidden whether or not the node has children.
        FirebaseDatabase.getInstance().getReference().child("jobs").child("normal/").addListenerForSingleValueEvent(new ValueEventListener() {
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
