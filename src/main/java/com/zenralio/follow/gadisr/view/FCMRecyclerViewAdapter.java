package com.zenralio.follow.gadisr.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.gadisr.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of the gallery node's images shown in the second tab of DisplayImagesActivity: each cell
 * holds the uploaded image and the name given to it.
 */
public class FCMRecyclerViewAdapter extends RecyclerView.Adapter<FCMRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<ImageUploadInfo> mUploadsList;

    /**
     * The list is kept by reference: after the caller removes an entry, notifyDataSetChanged shows
     * the shorter list.
     */
    public FCMRecyclerViewAdapter(Context context, List<ImageUploadInfo> list) {
        this.context = context;
        this.mUploadsList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageUploadInfo imageUploadInfo = mUploadsList.get(position);
        holder.imageNameTextView.setText(imageUploadInfo.getImageName());
        Glide.with(context)
                .load(imageUploadInfo.getImageURL()).centerCrop()
                .crossFade()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mUploadsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView imageNameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.recycler_view_item_image);
            imageNameTextView = (TextView) itemView.findViewById(R.id.recycler_view_item_name);
        }
    }
}
