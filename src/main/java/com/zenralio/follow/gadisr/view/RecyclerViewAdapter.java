package com.zenralio.follow.gadisr.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of the news/normal images shown in the first tab of DisplayImagesActivity: each cell holds
 * the news image and its title.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<NewsModel> mNewsList;

    /**
     * The list is kept by reference, so a later reorder by the caller shows in the grid.
     */
    public RecyclerViewAdapter(Context context, List<NewsModel> list) {
        this.context = context;
        this.mNewsList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewsModel newsModel = mNewsList.get(position);
        holder.imageNameTextView.setText(newsModel.getTitle());
        Glide.with(context)
                .load(newsModel.getImageUrl()).centerCrop()
                .crossFade()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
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

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on the rows of a RecyclerView into ClickListener calls with the
     * adapter position of the row under the finger. Both are looked up in the RecyclerView that
     * delivers the touch, which is the one this listener was added to; the view given to the
     * constructor is only used until the first touch arrives.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;
        private RecyclerView touchedRecyclerView;

        public RecyclerTouchListener(Context context, RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            touchedRecyclerView = recyclerView;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = touchedRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, touchedRecyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            touchedRecyclerView = rv;
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
