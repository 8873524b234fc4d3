/*
 * Backs a chat RecyclerView with messages from a Firebase query and picks a left or right bubble,
 * with or without an image, for each message. getItemViewType compares the sender's name with the
 * current user's name and chooses one of four view-type codes. onCreateViewHolder turns that code
 * into a layout, and populateViewHolder fills the shared holder from the ChatModel. Map and file
 * messages get a thumbnail whose taps go back to the ClickListenerChatFirebase. Video thumbnails
 * can also come from a background frame grab that hands JPEG bytes to the holder.
 */
package com.zenralio.follow.gadisr.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.Query;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatStateFirebaseAdapter extends FirebaseRecyclerAdapter<ChatModel, ChatStateFirebaseAdapter.MyChatViewHolder> {


    /**
     * Name of the current user; a message whose sender name equals it is drawn on the right side.
     */
    private String nameUser;
    private ClickListenerChatFirebase mClickListenerChatFirebase;
    public static String TAG=ChatStateFirebaseAdapter.class.getSimpleName();

    public List<ChatModel>mMessages = new ArrayList<>();

    /**
     * View-type codes returned by getItemViewType and mapped back to layouts in
     * onCreateViewHolder; the IMG variants are used for both file and map messages.
     */
    private int RIGHT_MSG = 0;
    private int LEFT_MSG = 1;
    private int RIGHT_MSG_IMG = 2;
    private int LEFT_MSG_IMG = 3;
    /**
     * Compared with FileModel.getType(); a file whose type is not "img" is handled as a video in
     * both binding and clicks.
     */
    private String img ="img";
    private String video ="video";

    public ChatStateFirebaseAdapter(Query ref, String name , ClickListenerChatFirebase clickListenerChatFirebase) {
        // The layout passed to super is only a default, because onCreateViewHolder is overridden
        // and inflates one of four layouts chosen by view type.
        super(ChatModel.class, R.layout.item_message_left, MyChatViewHolder.class, ref);
        this.nameUser = name;
        this.mClickListenerChatFirebase=clickListenerChatFirebase;
    }

    /**
     * One holder class serves all four layouts, and findViewById returns null for a view a layout
     * lacks, so each setter checks its view for null before touching it.
     */
    public class MyChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        EmojiconTextView txtMessage;
        TextView tvTimestamp,tvLocation;
        ImageView ivUser, ivChatPhoto;


        public MyChatViewHolder(View v) {
            super(v);
            tvTimestamp = (TextView) v.findViewById(R.id.timestamp);
            txtMessage = (EmojiconTextView) v.findViewById(R.id.txtMessage);
            tvLocation = (TextView) v.findViewById(R.id.tvLocation);
            ivChatPhoto = (ImageView) v.findViewById(R.id.img_chat);
            ivUser = (ImageView) v.findViewById(R.id.ivUserChat);

        }

        @Override
        public void onClick(View v) {
                // The position is read at click time so it matches the current snapshot order, and
                // getItem returns the parsed ChatModel at that position.
                int itemPosition = getAdapterPosition();
                ChatModel chatModel = getItem(itemPosition);
            // A map message wins over a file; only rows given a thumbnail through setIvChatPhoto
            // or setIvChatPhotob register this listener, so a click comes from a map or file row.
            if (chatModel.getMapModel() != null) {
                mClickListenerChatFirebase.clickImageMapChat(v,itemPosition,chatModel.getMapModel().getLatitude(),chatModel.getMapModel().getLongitude());
            } else {

                // An "img" file opens the image callback; any other type opens the video callback,
                // and both receive the file's actual URL.
                if (img.equals(chatModel.getFileModel().getType())) {

                    mClickListenerChatFirebase.clickImageChat(chatModel, v, itemPosition, chatModel.getUserModel().getName(), chatModel.getUserModel().getPhoto_profile(), chatModel.getFileModel().getActualUrl());
                }else {

                    mClickListenerChatFirebase.clickVideoChat(chatModel, v, itemPosition, chatModel.getUserModel().getName(), chatModel.getUserModel().getPhoto_profile(), chatModel.getFileModel().getActualUrl());
                }
            }
        }


        public void setTxtMessage(String message) {
            if (txtMessage == null) return;
            txtMessage.setText(message);
        }

        public void setIvUser() {
            if (ivUser == null) return;
            // Every row gets the app icon as the user picture, whoever sent it.
            ivUser.setBackgroundResource(R.mipmap.appicon);

        }

        public void setTvTimestamp(String timestamp) {
            if (tvTimestamp == null) return;
            // The timestamp string holds epoch milliseconds and is shown as relative text such as
            // "5 minutes ago".
            tvTimestamp.setText(converteTimestamp(timestamp));
        }

        public void setIvChatPhoto(String uriFile) {
            if (ivChatPhoto == null) return;
            try {
                // Loads a 100x100 fit-centred thumbnail from the URL and caches both source and
                // result on disk; the click listener is set only after the load request succeeds,
                // so a failed request leaves the image untappable.
                Glide.with(ivChatPhoto.getContext())
                        .load(uriFile)
                        .override(100, 100)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .into(ivChatPhoto);
                        ivChatPhoto.setOnClickListener(this);

            }catch(Exception e){

                Log.d(TAG,"setIvChatPhoto: Exception-- "+e);
            }
        }

        /**
         * Same as setIvChatPhoto but decodes raw image bytes, such as the JPEG frame produced by
         * VideoToFirebase.
         */
        public void setIvChatPhotob(byte[] dataByte) {
            if (ivChatPhoto == null) return;
            try {
                Glide.with(ivChatPhoto.getContext())
                        .load(dataByte)
                        .override(100, 100)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivChatPhoto);
                ivChatPhoto.setOnClickListener(this);

            }catch(Exception e){

                Log.d(TAG,"setIvChatPhotob: Exception-1- "+e);
            }
        }

        /**
         * Despite its name, the argument is a View visibility constant such as View.GONE or
         * View.VISIBLE.
         */
        public void tvIsLocation(int position) {
            if (tvLocation == null) return;
            tvLocation.setVisibility(position);
        }
    }

    @Override
    public MyChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == RIGHT_MSG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_right, parent, false);
            return new MyChatViewHolder(view);
        } else if (viewType == LEFT_MSG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_left, parent, false);
            return new MyChatViewHolder(view);
        } else if (viewType == RIGHT_MSG_IMG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_right_img, parent, false);
            return new MyChatViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_left_img, parent, false);
            return new MyChatViewHolder(view);
        }
    }

    @Override
    protected void populateViewHolder(MyChatViewHolder holder, ChatModel chatModel, int i) {
        // The location label is hidden first because holders are recycled, and a row that earlier
        // showed a map would otherwise keep the label visible.
        holder.setIvUser();
        holder.setTxtMessage(chatModel.getMessage());
        holder.setTvTimestamp(chatModel.getTimeStamp());
        holder.tvIsLocation(View.GONE);
        if (chatModel.getFileModel() != null) {
            holder.tvIsLocation(View.GONE);
            // Images show their full URL, while other file types show their blur URL as a preview.
            if(chatModel.getFileModel().getType().equals(img)) {
                holder.setIvChatPhoto(chatModel.getFileModel().getActualUrl());
            }else {

                Log.d(TAG,"populateViewHolder: model.getFileModel().getBlurUrl()-- "+chatModel.getFileModel().getBlurUrl());
                holder.setIvChatPhoto(chatModel.getFileModel().getBlurUrl());

            }
        } else if (chatModel.getMapModel() != null) {
            // Map messages show an image built by Util.local from the coordinates, and the label
            // marks the row as a location.
            holder.setIvChatPhoto(Util.local(chatModel.getMapModel().getLatitude(), chatModel.getMapModel().getLongitude()));
            holder.tvIsLocation(View.VISIBLE);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Example: with nameUser "A", a file or map message sent by "A" gives RIGHT_MSG_IMG (2),
        // and a plain text message sent by "B" gives LEFT_MSG (1).
        ChatModel model = getItem(position);
        if (model.getMapModel() != null) {
            if (model.getUserModel().getName().equals(nameUser)) {
                return RIGHT_MSG_IMG;
            } else {
                return LEFT_MSG_IMG;
            }
        }

        else if (model.getFileModel() != null) {
            if (model.getUserModel().getName().equals(nameUser)) {
                return RIGHT_MSG_IMG;
            } else {
                return LEFT_MSG_IMG;
            }
        } else if (model.getUserModel().getName().equals(nameUser)) {
            return RIGHT_MSG;
        } else {
            return LEFT_MSG;
        }
    }

    /**
     * Decodes one representative frame of a video at a path or URL; on any failure the exception
     * is logged and null is returned.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From SDK 14 the overload with a header map is used, which also accepts network URLs;
            // older versions take only the path.
            if (Build.VERSION.SDK_INT >= 14)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        }
        catch (Exception e)
        {
            Log.d(TAG,"retriveVideoFrameFromVideo: "+e);

        } finally
        {
            // The retriever is released in finally so its native resources are freed on both
            // success and failure; a failing release is logged rather than thrown.
            if (mediaMetadataRetriever != null)
            {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    Log.d(TAG,"retriveVideoFrameFromVideo: "+e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Grabs a video frame on a worker thread and then shows it in the given holder as JPEG bytes;
     * bitmap is written in doInBackground and read after it, on the main thread.
     */
    class VideoToFirebase extends AsyncTask<Void, Void, Void> {
        String uriFile;
        Bitmap bitmap = null;
        MyChatViewHolder mViewHolder;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        public VideoToFirebase(MyChatViewHolder mViewHolder, String path) {
            this.mViewHolder=mViewHolder;

            uriFile = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

                if(uriFile!=null ){
                    try {
                        // Applies a permit-all StrictMode policy to the worker thread before the
                        // retriever reads the source.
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
            // onPostExecute already runs on the main thread; posting to the main looper defers the
            // image update to a later turn of the message loop.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bitmap !=null) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            // The frame is compressed to JPEG at quality 100 so setIvChatPhotob
                            // can hand Glide a byte array.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            byte[] data = outputStream.toByteArray();

                            mViewHolder.setIvChatPhotob(data);
                        }
                    }catch(Exception e){

                        Log.d(TAG,"run: "+e);
                    }


                }
            });

        }
    }

    /**
     * Parses the string as epoch milliseconds, so a non-numeric value throws
     * NumberFormatException; the result is relative to the current clock, e.g. 90,000 ms in the
     * past gives "1 minute ago".
     */
    public CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

}
