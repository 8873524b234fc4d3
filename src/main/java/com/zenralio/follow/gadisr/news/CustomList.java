/*
 * Adapter that shows each NewsModel in the list as a row with its title and an image that Glide
 * loads from the item's image URL. It reads the caller's list directly, so changes to that list
 * appear once the view is refreshed.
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

public class CustomList extends BaseAdapter {
    private final Activity context;
    public ArrayList<NewsModel> getVideosList;
    private String TAG = CustomList.class.getSimpleName();

    public CustomList(Activity context, ArrayList<NewsModel> getVideosList) {
        super();
        this.context = context;
        this.getVideosList = getVideosList;
    }

    @Override
    public int getCount() {
        return getVideosList.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow the order of the list, not the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.video_list, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);

        // A null title is allowed here; the TextView then shows empty text.
        txtTitle.setText(getVideosList.get(position).getTitle());

        try {
            // Glide loads asynchronously, and DiskCacheStrategy.ALL keeps both the source image
            // and the resized result on disk. A failed download does not throw here; the catch
            // only covers errors raised while the request is being set up.
            Glide.with(context.getApplicationContext()).load(getVideosList.get(position).getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.d(TAG, "getView: " + e);
        }
        return rowView;
    }
}
