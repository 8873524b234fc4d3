/*
 * Binds a list of NewsModel to rows of the viral_videos_list layout, with the title in a text view
 * and the image URL loaded into an image view by Glide. The list is kept by reference, so the
 * caller's changes show after notifyDataSetChanged. The item id is the row position.
 */
package com.zenralio.follow.gadisr.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class customViralVideosListAdapter extends BaseAdapter
{
	private final Activity context;
	public ArrayList<NewsModel> getVideosList;
	/**
	 * The log tag is taken from CustomList's simple name.
	 */
	private String TAG = CustomList.class.getSimpleName();

	public customViralVideosListAdapter(Activity context, ArrayList<NewsModel> newsList)
	{
		this.context = context;
		getVideosList = newsList;
	}

	@Override
	public int getCount()
	{
		return getVideosList.size();
	}

	@Override
	public Object getItem(int i)
	{
		return getVideosList.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}


	@Override
	public View getView(final int postion, View view, ViewGroup parent)
	{
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, and the recycled view passed in is not used.
		View rowView = inflater.inflate(R.layout.viral_videos_list, null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
		ImageView imageView = null;


		imageView = (ImageView) rowView.findViewById(R.id.img);

		txtTitle.setText(getVideosList.get(postion).getTitle());

		try
		{

			// The image loads with the application context, and DiskCacheStrategy.ALL caches both
			// the source and the resized image. Any exception is logged and the row is returned
			// without the image being made visible.
			Glide.with(context.getApplicationContext()).load(getVideosList.get(postion).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
			imageView.setVisibility(View.VISIBLE);
		} catch (Exception exception)
		{
			Log.d(TAG, "getView: " + exception);
		}

		return rowView;
	}
}
