/*
 * Builds list rows for an ArrayAdapter. Each row shows the title at a position and the image
 * resource at the same index of the array. getView inflates a fresh row on every call and ignores
 * the recycled view, then binds both values.
 */
package com.zenralio.follow.gadisr.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.gadisr.R;

import java.util.ArrayList;

public class GroupAdapter extends ArrayAdapter<String>{

    private final Activity context;
    private final ArrayList<String> title;
    private final Integer [] imageId;
    public GroupAdapter(Activity context, ArrayList<String> title, Integer[] imageId) {

        // The same list goes to ArrayAdapter, so its count and items follow title. Every position
        // in title therefore needs a matching entry in imageId.
        super(context, R.layout.group_adapter, title);
        this.context=context;
        this.title=title;
        this.imageId=imageId;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A null root with attachToRoot true still returns the inflated row itself, unattached.
        View rowView=inflater.inflate(R.layout.group_adapter, null,true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.group_txt);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.group_img);

        txtTitle.setText(title.get(position));

        imageView.setImageResource(imageId[position]);

        return rowView;

    };
}
