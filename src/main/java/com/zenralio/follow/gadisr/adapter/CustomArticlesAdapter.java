/*
 * Lists news articles in a ListView, one row each with title, relative posting time, HTML
 * description and a thumbnail. The rows come from the list given to the constructor, and a private
 * copy of that list is kept so filter can refill the shown list by a case-insensitive title match.
 * The thumbnail is the article image for "image" articles and the blur image for other types, with
 * the app icon as the fallback. Each bound row fades in.
 */
package com.zenralio.follow.gadisr.adapter;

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
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustomArticlesAdapter extends BaseAdapter {
    private Context m_Context;
    /**
     * The caller's own list object is stored without copying, so filter clears and refills the
     * caller's list in place.
     */
    public List<NewsModel>getNewsList;
    LayoutInflater inflater=null;
    private String TAG=CustomArticlesAdapter.class.getSimpleName();
    /**
     * A copy of the full article list made at construction; filter always searches it, so articles
     * added to the shown list later are lost on the next filter.
     */
    private ArrayList<NewsModel> m_Arraylist;
    private static final int ADS_TYPE = 0;
    private static final int CONTACT_TYPE = 1;
    /**
     * getViewTypeCount reports this value, 2.
     */
    private static final int TYPE_COUNT = CONTACT_TYPE + 1;
    public static final int ADS_MAX = 3;
    private List<Object> itemlist;

    public CustomArticlesAdapter(Context mContext, List<NewsModel> getNEWSlist){
        m_Context=mContext;
        this.getNewsList=getNEWSlist;
        m_Arraylist = new ArrayList<NewsModel>();
        m_Arraylist.addAll(getNewsList);
    }
    @Override
    public int getCount(){
        // Counts the shown, possibly filtered, list rather than the full copy.
        return getNewsList.size();
    }
    @Override
    public Object getItem(int position){
        return getNewsList.get(position);
    }
    @Override
    public long getItemId(int i){
        return i;
    }
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
    /**
     * Reassigned on every getView call, so it only ever refers to the row bound most recently.
     */
    ImageView eventimage_imgview;
    NativeExpressAdView bannerView;
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as is, so every text and image below must be set on each call
        // to overwrite the previous article's content.
        if(view==null){
            view=inflater.inflate(R.layout.custom_artical_adapter,null);
        }
        TextView getnewTitle=view.findViewById(R.id.id_newstile_tex);
        TextView getpostedDate=view.findViewById(R.id.id_newspost_date_text);
        eventimage_imgview=view.findViewById(R.id.id_getnews_image);
        TextView getnewsDescription=view.findViewById(R.id.id_newsdes_text);

        getnewTitle.setText(getNewsList.get(i).getTitle());

        // The timestamp is turned into a string and parsed back to milliseconds; if parsing fails,
        // the exception is logged and the date text keeps whatever the view held before.
        String mPostedDate = String.valueOf(getNewsList.get(i).getTimeStamp());
        try {
            getpostedDate.setText(converteTimestamp(mPostedDate));
        }catch(Exception e){
            Log.d(TAG,"getView: e-- "+e);
        }
        // The description is stored as HTML and rendered into styled text.
        getnewsDescription.setText(StringHtmlUtils.fromHtml(getNewsList.get(i).getDescription()));

        // If getType returns null, the exception from equals is caught and logged, and the row is
        // shown without a new image load.
        try {
            if(getNewsList.get(i).getType().equals("image")){
                Log.d(TAG,"getView: getNewsList.get(position).getType()--1 "+getNewsList.get(i).getType());

                    // An image article with no URL shows the app icon directly; a URL that fails
                    // to load falls back to the app icon through error().
                    if(getNewsList.get(i).getImageUrl()!=null) {
                        Glide.with(m_Context.getApplicationContext())
                                .load(getNewsList.get(i).getImageUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.mipmap.appicon)
                                .into(eventimage_imgview);


                    }else{

                        Glide.with(m_Context.getApplicationContext())
                                .load(R.mipmap.appicon)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(eventimage_imgview);

                    }
            }else{
                Log.d(TAG,"getView: getNewsList.get(position).getType()--2 "+getNewsList.get(i).getType());

                    // Non-image articles use the blur image as the preview unless it is missing or
                    // contains ".gif", and either case shows the app icon instead.
                    if (getNewsList.get(i).getBlurImage() != null &&!getNewsList.get(i).getBlurImage().contains(".gif")) {

                        Glide.with(m_Context.getApplicationContext())
                                .load(getNewsList.get(i).getBlurImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.mipmap.appicon)
                                .into(eventimage_imgview);
                    }else{


                        Glide.with(m_Context.getApplicationContext())
                                .load(R.mipmap.appicon)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(eventimage_imgview);
                    }
            }
        }catch (Exception e){

            Log.d(TAG,"getView: "+e);
        }
        // The fade-in starts 100 ms after binding and runs again each time a row is bound,
        // including recycled rows when scrolling.
        Animation aniFade = AnimationUtils.loadAnimation(m_Context, R.anim.fade_in);
        aniFade.setStartOffset(100);

        view.startAnimation(aniFade);


        return view;
    }
    /**
     * Example: with full titles "Rain alert" and "Market news", filter("RAIN") lowercases the
     * query to "rain" and keeps only "Rain alert"; an empty query restores every article from the
     * full copy.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        getNewsList.clear();
        if (charText.length() == 0) {
            getNewsList.addAll(m_Arraylist);
        } else {
            for (NewsModel wp : m_Arraylist) {
                if (charText.length() != 0 && wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    getNewsList.add(wp);
                }
            }
        }
        // Redraws the list from the refilled shown list.
        notifyDataSetChanged();
    }

    /**
     * Grabs one frame from a video path on a worker thread and sets it on the given image view; if
     * decoding fails, the bitmap stays null and the view is left unchanged.
     */
    private class LoadVideoView extends AsyncTask<Void, Void, Void> {
        String uriFile;
        Bitmap bitmap = null;
        ImageView imageView;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        public LoadVideoView(ImageView imageView,String path) {

            uriFile = path;
            this.imageView=imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if(uriFile!=null ){
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    if (Build.VERSION.SDK_INT >= 14)
                        mediaMetadataRetriever.setDataSource(uriFile, new HashMap<String, String>());
                    else
                        mediaMetadataRetriever.setDataSource(uriFile);
                    bitmap = mediaMetadataRetriever.getFrameAtTime();
                } catch (Exception e) {
                    Log.d(TAG, "retriveVideoFrameFromVideo: " + e);

                } finally {
                    if (mediaMetadataRetriever != null) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception e) {
                            Log.d(TAG, "retriveVideoFrameFromVideo: " + e);
                        }
                    }
                }


            }



            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bitmap !=null) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                            // The decoded bitmap itself is set on the view, on the main thread.
                            imageView.setImageBitmap(bitmap);
                        }
                    }catch(Exception e){

                        Log.d(TAG,"run: "+e);
                    }


                }
            });

        }
    }


    /**
     * Parses epoch milliseconds and formats them relative to now, e.g. 3,600,000 ms ago gives "1
     * hour ago"; getView catches the NumberFormatException from a non-numeric value.
     */
    public CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    }
