/*
 * Supplies grid cells, each showing a label from the string array and the image resource at the
 * same index in the Integer array. The number of cells follows the string array alone, so the
 * image array needs at least that many entries. A cell is inflated and bound only when the grid
 * offers no recycled view. A recycled view is handed back unchanged, so it keeps the text and
 * image it was first given.
 */
package com.zenralio.follow.gadisr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.gadisr.R;

public class CustomGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private final String[] gridViewString;
    private final Integer[] gridViewImageId;

    public CustomGridViewAdapter(Context context, String[] gridViewString, Integer[] gridViewImageId) {
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;
    }

    @Override
    public int getCount() {
        return gridViewString.length;
    }

    @Override
    public Object getItem(int position) {
        return gridViewString[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the stored context on every call, including calls that
        // reuse a view and never inflate.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridViewAndroid;

        // This is the only path that binds data. Each null check guards one array separately, so a
        // cell can show text without an image, or the reverse.
        if (convertView == null) {

            gridViewAndroid = new View(mContext);

            // With a null parent the inflated root gets no layout params from the grid.
            gridViewAndroid = layoutInflater.inflate(R.layout.gridview_layout, null);

            TextView textViewAndroid = (TextView) gridViewAndroid.findViewById(R.id.android_gridview_text);

            ImageView imageViewAndroid = (ImageView) gridViewAndroid.findViewById(R.id.android_gridview_image);

           if(gridViewString!=null)
            textViewAndroid.setText(gridViewString[position]);

            if(gridViewImageId!=null)
            imageViewAndroid.setImageResource(gridViewImageId[position]);

        } else {

            gridViewAndroid = (View) convertView;

        } return gridViewAndroid;
    }
}
