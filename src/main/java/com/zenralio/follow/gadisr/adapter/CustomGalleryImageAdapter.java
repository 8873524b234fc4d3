/*
 * Shows the images of a list of news items as a grid of cropped thumbnails. Each cell inflates
 * custom_image_grid once and, on each bind, loads the item's image URL with Glide.
 */
package com.zenralio.follow.gadisr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CustomGalleryImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewsModel> mImagesList;



    /**
     * Keeps the caller's list itself, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    public CustomGalleryImageAdapter(Context c, ArrayList<NewsModel> list)
    {
        mContext =c;
        mImagesList=list;


    }
    public int getCount() {
        return mImagesList.size();
    }

    public Object getItem(int pos) {
        return mImagesList.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View child, ViewGroup parent) {



        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when no recycled cell is passed in.
        if(child == null)
        {
            View view = new View(mContext);
            view = mInflater.inflate(R.layout.custom_image_grid, null);

            child = view;

        }
        // Bind on every call so recycled views show the image of their new position
        ImageView getimages_image=child.findViewById(R.id.ID_CUSTOM_IMAGE_GRID);
        if(mImagesList!=null){

            NewsModel img=mImagesList.get(pos);
            // Crops to fill the cell, shows the background colour while loading and cross-fades in
            // the loaded image.
            Glide.with(mContext)
                    .load(img.getImageUrl()).centerCrop()
                    .placeholder(R.color.background)
                    .crossFade()
                    .into(getimages_image);

        }
        return child;
    }
}
