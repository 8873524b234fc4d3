/*
 * Binds NewsModel items to list rows showing a title, a relative post time, an HTML-rendered
 * description and a picture chosen by item type, and supports searching by title. The adapter
 * holds the caller's list by reference for display, plus a copy taken at construction. filter
 * clears the shared list and refills it from that copy, so it also changes the list the caller
 * holds. A private AsyncTask can read a frame from a video URL on a background thread and set it
 * on an ImageView.
 */
package com.zenralio.follow.gadisr.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.JustifiedTextView.StringHtmlUtils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustomNewsListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    ImageView eventimage_imgview;
    private String TAG = CustomNewsListAdapter.class.getSimpleName();
    //Ads
    public static final int ADS_MAX = 3;
    private static final int ADS_TYPE = 0;
    private static final int CONTACT_TYPE = 1;
    private static final int TYPE_COUNT = 2;

    private Context m_Context;
    /**
     * Copy of the items taken at construction. filter always searches this copy, never the current
     * display list, so narrowing and then widening a search brings items back.
     */
    private ArrayList<NewsModel> m_Arraylist;
    /**
     * The same list object the caller passed in. getCount, getItem and getView read it, and filter
     * clears and refills it.
     */
    public List<NewsModel> getNewsList;

    public CustomNewsListAdapter(Context m_Context, List<NewsModel> getNewsList) {
        this.m_Context = m_Context;
        this.getNewsList = getNewsList;
        this.m_Arraylist = new ArrayList<NewsModel>();
        // Items the caller adds to its list after this point are not in the copy, so the next
        // filter call leaves them out.
        this.m_Arraylist.addAll(getNewsList);
    }

    @Override
    public int getCount() {
        return getNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        inflater = (LayoutInflater) m_Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are recycled, so each view in the row is set again below. Any view left unset
            // would keep the previous item's value.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.custom_newslist_adapter, null);
            }
            TextView newstitle_text = (TextView) rowView.findViewById(R.id.id_newstile_tex);
            TextView postdate_text = (TextView) rowView.findViewById(R.id.id_newspost_date_text);
            eventimage_imgview = (ImageView) rowView.findViewById(R.id.id_getnews_image);
            TextView newsdesc_txt = (TextView) rowView.findViewById(R.id.id_newsdes_text);

            newstitle_text.setText(getNewsList.get(position).getTitle());
            // The timestamp is turned into text here and parsed back in converteTimestamp. A value
            // that is not a whole number makes parseLong throw; that is logged and the date text
            // is not set.
            String date = String.valueOf(getNewsList.get(position).getTimeStamp());
            try {
                postdate_text.setText(converteTimestamp(date));
            } catch (Exception e) {
                Log.d(TAG, "getView: e-- " + e);
            }
            // The description is parsed as HTML and shown as styled text.
            newsdesc_txt.setText(StringHtmlUtils.fromHtml(getNewsList.get(position).getDescription()));

            try {
                // For type "image" the picture is chosen in order: blur image, then image URL,
                // then the app icon. Glide's error() also falls back to the icon if a URL fails to
                // load. A null type makes equals throw; the catch logs it and no image is set.
                if ((getNewsList.get(position).getType()).equals("image")) {
                    Log.d(TAG, "getView: getNewsList.get(position).getType()--1 " + getNewsList.get(position).getType());
                    if (getNewsList.get(position).getBlurImage() != null) {
                        Glide.with(m_Context.getApplicationContext()).load(getNewsList.get(position).getBlurImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(eventimage_imgview);
                    } else if (getNewsList.get(position).getImageUrl() != null) {
                        Glide.with(m_Context.getApplicationContext()).load(getNewsList.get(position).getImageUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(eventimage_imgview);
                    } else {
                        Glide.with(m_Context.getApplicationContext()).load(R.mipmap.appicon)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(eventimage_imgview);
                    }

                } else {
                    Log.d(TAG, "getView: getNewsList.get(position).getType()--2 " + getNewsList.get(position).getType());
                    // For any other type, the blur image is used unless its URL contains ".gif"
                    // anywhere (for example a path ending in clip.gif). Otherwise the app icon is
                    // shown.
                    if ((getNewsList.get(position).getBlurImage() != null) && !getNewsList.get(position).getBlurImage().contains(".gif")) {
                        Glide.with(m_Context.getApplicationContext()).load(getNewsList.get(position).getBlurImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(eventimage_imgview);
                    } else {
                        Glide.with(m_Context.getApplicationContext()).load(R.mipmap.appicon)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(eventimage_imgview);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "getView: " + e);
            }

        // Every bind, including a recycled row, replays the fade-in, which starts 100 ms after the
        // call.
        Animation animation = AnimationUtils.loadAnimation(m_Context, R.anim.fade_in);
        animation.setStartOffset(100);
        rowView.startAnimation(animation);
        return rowView;
    }

    /**
     * Case-insensitive substring match on the title, using the default locale. For example, the
     * query "War" matches the title "World war recap" because both are lowercased. An empty query
     * restores every item from the copy. With a non-empty query, every item needs a non-null
     * title.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        getNewsList.clear();
        if (charText.length() == 0) {
            getNewsList.addAll(m_Arraylist);
        } else {
            for (NewsModel newsModel : m_Arraylist) {

                if (charText.length() != 0 && ((newsModel.getTitle()).toLowerCase(Locale.getDefault())).contains(charText)) {
                    getNewsList.add(newsModel);
                }
            }
        }
        // Redraws the list from the refilled shared list.
        notifyDataSetChanged();
    }

    //convert timestamp to relative time text
    public CharSequence converteTimestamp(String mileSegundos){
        // Example: a timestamp 120000 ms before now gives "2 minutes ago". SECOND_IN_MILLIS sets
        // the smallest unit, so ages under a minute are shown in seconds and future times read as
        // "in ...".
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos),System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Background task that reads one frame from the video at uriFile and shows it in imageView.
     * Each instance can run only once.
     */
    private class LoadVideoView extends AsyncTask<Void, Void, Void> {
        String uriFile;
        Bitmap bitmap = null;
        ImageView imageView;
        MediaMetadataRetriever mediaMetadataRetriever=null;


        public LoadVideoView(ImageView imageView, String uriFile) {
            this.uriFile = uriFile;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Runs off the main thread. A null uriFile does nothing. Any error opening or reading
            // the source is logged, and in both cases bitmap stays null.
            try {
                if (uriFile != null) {

                    try {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        mediaMetadataRetriever = new MediaMetadataRetriever();
//use one of overloaded setDataSource() functions to set your data source
                        if (Build.VERSION.SDK_INT >= 14)
                            mediaMetadataRetriever.setDataSource(uriFile, new HashMap<String, String>());
                        else
                            mediaMetadataRetriever.setDataSource(uriFile);

                        // With no time argument, getFrameAtTime returns a frame the retriever
                        // picks as representative, which may come from any point in the video.
                        bitmap = mediaMetadataRetriever.getFrameAtTime();
                    } catch (Exception ex) {
                        Log.d(TAG, "retriveVideoFrameFromVideo: " + ex);
                    } finally {
                        // Released in finally, so the native retriever is freed whether or not the
                        // frame was read.
                        if (mediaMetadataRetriever != null) {
                            try {
                                mediaMetadataRetriever.release();
                            } catch (Exception e) {
                                Log.d(TAG, "retriveVideoFrameFromVideo: " + e);
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                throw throwable;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // onPostExecute already runs on the main thread. Posting to the main looper only
            // defers setting the image to a later message. Nothing is drawn when no frame was
            // read.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bitmap != null) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                            imageView.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "run: " + e);
                    }
                }
            });
        }
    }
}
