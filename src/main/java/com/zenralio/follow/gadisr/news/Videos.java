/*
 * Shows a list of video entries read from the Firebase node "news/video/", and tapping a row opens
 * Player with that entry's description. A child listener adds each delivered child to the top of
 * two index-aligned lists, the Firebase keys and the NewsModel values, then rebinds the adapter. A
 * one-shot read of the same node hides the loading views once it answers. When a stored setting
 * reads "true", a long press offers deletion and the options menu shows an add-video entry. The
 * scroll listener only moves a page counter against getPages.
 */
package com.zenralio.follow.gadisr.news;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.youtube.Player;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Videos extends AppCompatActivity
{
	private String TAG = Videos.class.getSimpleName();

	private String m_TAG_VIDEO_TITLE = "videotitle";
	private String m_TAG_VIDEO_YOUTUBE_ID = "videoid";
	private String m_TAG_VIDEO_POST_DATE = "videopostdate";
	private String m_TAG_VIDEO_IMAGE = "videoimage";
	private String m_TAG_VIDEO_DELETE_ID = "_id";
	private ArrayList<String> getTagVideoTitl = new ArrayList<String>();
	private ArrayList<String> getTagVideoDeleteId = new ArrayList<String>();
	private ArrayList<String> getTagVideoImages = new ArrayList<String>();
	/**
	 * Row models in display order. Index i here and index i in getTagVideoDeleteId describe the
	 * same row, so both lists must be grown and shrunk together.
	 */
	private ArrayList<NewsModel> getTagVideoYouTubeId = new ArrayList<NewsModel>();
	CustomList adapter;
	public ProgressDialog mProgressDialog = null;
	public String jsonString = null;
	AdView adView2Offline;
	AdView adViewOnline;
	ProgressBar progressBar,videoprogressBar;
	/**
	 * Starts at 1 and is raised by the scroll listener each time the bottom threshold is hit.
	 */
	private int m_pageNumber = 1;
	SettingsSetterGetter settingsSetterGetter;
	ListView list;
	String deleteId= null;
	private ArrayList<VideoNewsModel> m_VideosDetails;
	InterstitialAd m_Interstitial;

	View rootView;
	int getPages;
	TextView loadtext;
	private boolean fixposion = false;
	DataBaseController db = null;

	String access = null;
	BannerView bannerView;

	/**
	 * The scroll listener uses these three fields to avoid counting the same list growth twice.
	 */
	private int previousTotal = 0;
	private boolean loading = true;
	private int visibleThreshold = 10;
	public boolean hasDeleteListRefresh = false;

	@Nullable
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_videos);

		db = DataBaseController.getInstance(Videos.this);

		settingsSetterGetter = new SettingsSetterGetter(Videos.this);
		videoprogressBar = (ProgressBar) findViewById(R.id.video_progress);
		// MULTIPLY tints the spinner drawable green.
		videoprogressBar.getIndeterminateDrawable().setColorFilter(0xFF00ff00, PorterDuff.Mode.MULTIPLY);
		videoprogressBar.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.id_pd);
		loadtext = (TextView) findViewById(R.id.id_loading);
		// When offline, only a dialog is shown; the Firebase listeners below are still registered.
		if (!ConnectionDetector.getInstance(Videos.this).isOnline())
		{
			NetworkConnectionUtil.showNoInternetAvailableErrorDialog(Videos.this);
			videoprogressBar.setVisibility(View.GONE);
		}

		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		// Clears any notification posted with id 21.
		notificationManager.cancel(21);

		Config.showAd(Videos.this, 3);
		Log.d("APPOADRAJA", "showAd: 24");

		m_VideosDetails = new ArrayList<VideoNewsModel>();

		list = (ListView) findViewById(R.id.list);

		list.setDivider(null);

		getTagVideoYouTubeId = new ArrayList<NewsModel>();

		// The child listener is registered before the one-shot read, so row loading and the hiding
		// of the loader run side by side on the same node.
		getNewsFromFirebaseUser();
		StopProgressBar();
		// getSettingValue must return non-null here, because equals is called on the result.
		access = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
		if (access.equals("true"))
		{
			// Only attached when the setting is "true". The row position indexes
			// getTagVideoDeleteId, which follows the adapter's order.
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int postion, long l)
				{

					deleteId = getTagVideoDeleteId.get(postion);

					creteDialog(deleteId, postion);

					return true;

				}
			});
		}

		list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState)
			{
				Log.d(TAG, "onScrollStateChanged: " + scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Acts only when the last row is on screen.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount)
				{
					if (loading)
					{
						Log.d(TAG, "onScroll: loading :" + loading);
						// For example, totalItemCount grows from 0 to 12, so loading becomes false
						// and previousTotal becomes 12, and the same total is not counted again.
						if (totalItemCount > previousTotal)
						{
							Log.d(TAG, "onScroll: totalItemCount:" + totalItemCount);
							loading = false;
							previousTotal = totalItemCount;
						}
					}
					// For example, with 12 rows, 8 visible and the first visible at 4, 12 - 8 = 4
					// <= 4 + 10, so the page number moves from 1 to 2.
					if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
					{
						Log.d(TAG, "onScroll: " + (!loading) + (totalItemCount - visibleItemCount) + "<=" + (firstVisibleItem + visibleThreshold));
						m_pageNumber++;
						// Within getPages, loading is set again so the next increase in rows is
						// awaited. Past it, loading stays false.
						if (m_pageNumber <= getPages)
						{
							fixposion = true;
							loading = true;
						} else
						{
							loading = false;

						}

					}
				}

			}
		});


	}

	/**
	 * Confirms before deleting. "No" only closes the dialog.
	 */
	public void creteDialog(final String deleteId, final int postion)
	{
		Log.d(TAG, "deleteId--->" + deleteId);
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("Are you sure,Delete Video");
		alert.setPositiveButton("Delete", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// "news" is the root node that deleteNews reads under.
				deleteNews("news", deleteId, postion);
			}
		});

		alert.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();

	}

	/**
	 * Reads news/video/<id> once and removes each child reference under it. Only after Firebase
	 * answers does it drop the row at postion from both lists and refresh the adapter.
	 */
	void deleteNews(String text, final String id, final int postion)
	{
		Log.d(TAG, "deleteNews: " + id + "\n");

		FirebaseDatabase.getInstance().getReference().child(text).child("video/").child(id).addListenerForSingleValueEvent(new ValueEventListener()
		{
			@Override
			public void onDataChange(DataSnapshot dataSnapshot)
			{
				for (DataSnapshot appleSnapshot : dataSnapshot.getChildren())
				{

					appleSnapshot.getRef().removeValue();
					Log.d(TAG, "onDataChange: appleSnapshot-- " + appleSnapshot);
				}
				// remove(Object) drops the first element equal to the one at postion. Keys are
				// unique, so for this list that is the element at postion.
				getTagVideoDeleteId.remove(getTagVideoDeleteId.get(postion));
				getTagVideoYouTubeId.remove(getTagVideoYouTubeId.get(postion));

				// The adapter exists here, because a long press needs a row, and rows only appear
				// after onChildAdded has built the adapter.
				adapter.notifyDataSetChanged();

				Log.d(TAG, "onDataChange:m_NewsDetailsArrayList--  " + getTagVideoYouTubeId.size());

			}


			@Override
			public void onCancelled(DatabaseError databaseError)
			{
				Log.e(TAG, "onCancelled", databaseError.toException());
			}
		});
	}

	public void getNewsFromFirebaseUser()
	{
		// Fires once for each existing child and then once for each child added later.
		FirebaseDatabase.getInstance().getReference().child("news").child("video/").addChildEventListener(new ChildEventListener()
		{
			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String s)
			{
				try
				{

					// Children with no value are skipped, so neither list grows for them.
					if (dataSnapshot.getValue() != null)
					{
						Log.d(TAG, "onChildAdded: dataSnapshot-- " + dataSnapshot.getKey());
						// Adding at index 0 puts each newly delivered child at the top of the
						// list.
						getTagVideoDeleteId.add(0, dataSnapshot.getKey());
						NewsModel newsModel = dataSnapshot.getValue(NewsModel.class);
						Log.d(TAG, "onChildAdded: newsModel-- " + newsModel.getDescription());
						getTagVideoYouTubeId.add(0, newsModel);

						// Each child builds a new adapter over the same list and sets it on the
						// ListView.
						adapter = new CustomList(Videos.this, getTagVideoYouTubeId);
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						// The player receives the row's description as the "youurl" extra.
						list.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
							{
								Intent playerIntent = new Intent(Videos.this, Player.class);
								playerIntent.putExtra("youurl", getTagVideoYouTubeId.get(position).getDescription());
								startActivity(playerIntent);
							}
						});
					}
				} catch (Exception e)
				{
					Log.d(TAG, "onChildAdded: Exception " + e);
				}

			}

			// Changes, removals and moves on the server are not reflected in the lists.
			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String s)
			{

			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot)
			{

			}

			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String s)
			{

			}

			@Override
			public void onCancelled(DatabaseError databaseError)
			{

			}
		});

	}

	/**
	 * Firebase calls onDataChange once the whole node has been read, even when it is empty, so the
	 * loader then hides. On cancellation, the loading views stay visible.
	 */
	public void StopProgressBar()
	{
		FirebaseDatabase.getInstance().getReference().child("news").child("video/").addListenerForSingleValueEvent(new ValueEventListener()
		{
			@Override
			public void onDataChange(DataSnapshot dataSnapshot)
			{
				progressBar.setVisibility(View.GONE);
				loadtext.setVisibility(View.GONE);
			}

			@Override
			public void onCancelled(DatabaseError databaseError)
			{


			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_features_tab, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{

		// The generic posting entry is always hidden on this screen.
		MenuItem postingNews = menu.findItem(R.id.id_addposting);
		postingNews.setVisible(false);

		MenuItem postingVideoNews = menu.findItem(R.id.id_add_videoimage_posting);

		// Uses the same setting key as the long-press gate in onCreate.
		if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true"))
		{

			postingVideoNews.setVisible(true);
		} else
		{
			postingVideoNews.setVisible(false);
		}

		postingVideoNews.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem menuItem)
			{
				Intent mindentModel = new Intent(Videos.this, AddVideoDetails.class);
				startActivity(mindentModel);
				// Returning false leaves the menu's normal item handling in place.
				return false;
			}
		});

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shows the interstitial only when it has finished loading; otherwise it does nothing.
	 */
	public void displayInterstitial()
	{
		// If Ads are loaded, show Interstitial else show nothing.
		if (m_Interstitial.isLoaded())
		{
			m_Interstitial.show();
		}
	}


}
