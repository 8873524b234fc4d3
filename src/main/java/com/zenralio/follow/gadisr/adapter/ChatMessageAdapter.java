/*
 * Feeds a RecyclerView with chat messages from the shared mMessages list, picking one of four row
 * layouts per message from whether it has a map or file model and whether its sender uid equals
 * nameUser. Binding fills the avatar, text, relative timestamp, delivery icon and selection
 * background, then hands off to fileModel, which sets progress indicators and then calls
 * getFilePath for the image source, or to mapModel, which shows a static map. The status and file
 * update methods change models in place and call no notify method, so the change shows only when a
 * row is next bound. Taps on a chat photo go to the ClickListenerChatFirebase given to the
 * constructor.
 */
package com.zenralio.follow.gadisr.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.util.Util;
import com.bumptech.glide.Glide;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MyChatViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than 0, 1 or 2 gets the left image layout.
     */
    private int RIGHT_MSG = 0;
    private int LEFT_MSG = 1;
    private int RIGHT_MSG_IMG = 2;
    private int LEFT_MSG_IMG = 3;
    /**
     * Compared with each message's sender uid: a match puts the row on the right side, anything
     * else on the left.
     */
    private String nameUser;
    /**
     * Read only by setIvUser, where it picks which avatar is loaded.
     */
    private String tableName;
    /**
     * File types that getItemViewType treats as media for a sender-sided image row; other non-null
     * types always get the left image layout.
     */
    private String img = "img";
    private String video = "video";
    private ClickListenerChatFirebase mClickListenerChatFirebase;

    /**
     * Replaced in the constructor by the caller's list, so the caller and the adapter share one
     * list and changes from either side are seen by both.
     */
    public List<ChatModel> mMessages = new ArrayList<>();

    String TAG = ChatMessageAdapter.class.getSimpleName();
    private Context mContext;
    DataBaseController db;

    /**
     * Rows whose model this list contains, by ChatModel.equals, get the selected background colour
     * on bind; the list reference also comes from the caller.
     */
    public List<ChatModel> selected_usersList = new ArrayList<ChatModel>();

    public ChatMessageAdapter(Context mContext, List<ChatModel> ChatMessageAdapters, String nameUser, String tableName,
                              ClickListenerChatFirebase mClickListenerChatFirebase, List<ChatModel> selected_usersList) {

        // The database controller is fetched here because setIvUser needs the user's own phone
        // number on every avatar bind.
        this.mContext = mContext;
        this.mMessages = ChatMessageAdapters;
        this.nameUser = nameUser;
        this.tableName = tableName;
        this.mClickListenerChatFirebase = mClickListenerChatFirebase;
        db = DataBaseController.getInstance(mContext);
        this.selected_usersList = selected_usersList;
    }

    /**
     * Add a message to the bottom of the list
     *
     * @param cm a ChatModel object
     */

    public void add(ChatModel cm)
    {
        // The list is changed before the notify calls so the adapter already reports the new size
        // when the RecyclerView asks for it.
        mMessages.add(cm);
        notifyDataSetChanged();
        notifyItemInserted(mMessages.size() - 1);
    }

    /**
     * Insert a message at a particular index in the list
     *
     * @param index should be less than or equal to list size
     * @param cm a ChatModel object
     */
    public void add(int index, ChatModel cm)
    {
        // The index must lie between 0 and the list size, or List.add throws
        // IndexOutOfBoundsException.
        mMessages.add(index, cm);
        notifyDataSetChanged();
        notifyItemInserted(mMessages.size() - 1);
    }

    /**
     * Every message whose id equals key is changed, not just the first; key must not be null, as
     * equals is called on it.
     */
    public void updateStatus(String key, String value) {
        for(int i = 0; i < mMessages.size(); i++) {
            if (key.equals(mMessages.get(i).getId())) {
                mMessages.get(i).setStatus(value);
            }
        }
    }

    /**
     * Moves every message with status "3" to "4"; setStatus shows these as the delivered and read
     * icons. Each message needs a non-null status, or equals throws.
     */
    public void updateStatusAllRead() {
        for(int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getStatus().equals("3")) {
                mMessages.get(i).setStatus("4");
            }
        }
    }

    /**
     * Each message whose id matches must have a file model, or the setter call throws
     * NullPointerException.
     */
    public void updateFileStatus(int status, String key) {
        for(int i = 0; i < mMessages.size(); i++) {
            if (key.equals(mMessages.get(i).getId())) {
                mMessages.get(i).getFileModel().setFileStatus(status);
            }
        }
    }

    /**
     * Only the model changes here; getFilePath prefers this path over the blur image and remote
     * URL on the next bind.
     */
    public void updateFilePath(String value, String key) {
        for(int i = 0; i < mMessages.size(); i++) {
            if (key.equals(mMessages.get(i).getId())) {
                mMessages.get(i).getFileModel().setFilePath(value);
            }
        }
    }

    /**
     * clear() also empties the caller's list, since both hold the same reference.
     */
    public void clearChat() {
        mMessages.clear();
        notifyDataSetChanged();
    }

    /**
     * Removal happens inside the index loop, so the list shrinks as it goes; one full
     * notifyDataSetChanged after the loop redraws all rows.
     */
    public void deleteMessage(String key) {
        for(int i = 0; i < mMessages.size(); i++){
            if(key.equals(mMessages.get(i).getId())){
                mMessages.remove(mMessages.get(i));
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public MyChatViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {


        // Own messages (RIGHT_*) and others (LEFT_*) differ in layout, and the *_IMG layouts carry
        // the photo and progress views that the file and map helpers use.
        if (viewType == RIGHT_MSG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_right, parent, false);
            return new MyChatViewHolder(view);
        } else if (viewType == LEFT_MSG){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_left, parent, false);
            return new MyChatViewHolder(view);
        } else if (viewType == RIGHT_MSG_IMG){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_right_img, parent, false);
            return new MyChatViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_left_img, parent, false);
            return new MyChatViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(MyChatViewHolder holder, int position) {
        // Rows are recycled, so every bind resets the location label, status icon and background
        // that an earlier message may have left set.
        ChatModel chatMessage = mMessages.get(position);
        holder.setIvUser(chatMessage, chatMessage.getUserModel().getPhoto_profile());
        holder.setTxtMessage(chatMessage.getMessage());
        holder.setTvTimestamp(chatMessage.getTimeStamp());
        holder.tvIsLocation(View.GONE);
        holder.setStatus( chatMessage.getStatus());

        // Selection is tested on each bind, so a row takes on the selected colour only when it is
        // next bound.
        if (selected_usersList.contains(mMessages.get(position)))
            holder.ll_listitem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_selected_state));
        else
            holder.ll_listitem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_normal_state));


        // A message with a file model is handled as a file even if it also has a map model; one
        // with neither keeps the plain text setup above.
        if (chatMessage.getFileModel() != null) {
            holder.tvIsLocation(View.GONE);
            fileModel(holder, position);
        } else if (chatMessage.getMapModel() != null) {
            mapModel(holder, position);
        }
    }

    /**
     * ivRightProgress and ivLefttProgress exist only in layouts that declare those ids, so each
     * null check limits its block to own or other rows. Right side: file status 4 shows the cancel
     * icon and a 0 to 100 progress animation over 15000 ms that slows toward the end; 3 shows the
     * upload icon; any other value hides the bar. Left side: 0 shows the download icon and hides
     * the bar; 1 hides the icon and animates the bar with the cancel icon; 2 hides both; any other
     * value hides only the bar.
     */
    public void fileModel(MyChatViewHolder holder, int position) {
        ChatModel chatModel = mMessages.get(position);
        if (holder.ivRightProgress != null) {
            Log.d(TAG, "onBindViewHolder: getStatus::" + chatModel.getFileModel().getFileStatus());
            if (chatModel.getFileModel().getFileStatus() == 4){
                holder.ivRightProgress.setBackgroundResource(R.mipmap.cancel);
                holder.ivRightProgress.setVisibility(View.VISIBLE);
                final ObjectAnimator animation =  ObjectAnimator.ofInt(holder.ivRightProgress, "progress", 0, 100);
                animation.setDuration(15000);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
            } else if (chatModel.getFileModel().getFileStatus() == 3){
                holder.ivRightProgress.setBackgroundResource(R.mipmap.upload);
                holder.ivRightProgress.setVisibility(View.VISIBLE);
            } else {
                holder.ivRightProgress.setVisibility(View.GONE);
            }
        }
        if (holder.ivLefttProgress != null) {
            Log.d(TAG, "onBindViewHolder: getStatus::" + chatModel.getFileModel().getFileStatus());
            if (chatModel.getFileModel().getFileStatus() == 0){

                holder.ivLeftImagePro.setBackgroundResource(R.mipmap.download);
                holder.ivLeftImagePro.setVisibility(View.VISIBLE);

                holder.ivLefttProgress.setVisibility(View.GONE);
            } else if (chatModel.getFileModel().getFileStatus() == 1){
                holder.ivLeftImagePro.setVisibility(View.GONE);
                holder.ivLefttProgress.setBackgroundResource(R.mipmap.cancel);
                holder.ivLefttProgress.setVisibility(View.VISIBLE);
                final ObjectAnimator animation =  ObjectAnimator.ofInt(holder.ivLefttProgress, "progress", 0, 100);
                animation.setDuration(15000);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
            } else if (chatModel.getFileModel().getFileStatus() == 2){
                holder.ivLefttProgress.setVisibility(View.GONE);
                holder.ivLeftImagePro.setVisibility(View.GONE);
            } else {
                holder.ivLefttProgress.setVisibility(View.GONE);
            }
        }
        // The image source is set after the indicators, for own and other rows alike.
        getFilePath(holder, position);
    }


    /**
     * Sources are tried in order: local file path, then blur image bytes, then remote URL. If all
     * three are null, no image is loaded and the view keeps whatever the recycled row last showed.
     */
    public void getFilePath(MyChatViewHolder holder, int position) {
        ChatModel chatModel = mMessages.get(position);
        if ( chatModel.getFileModel().getFilePath() != null){
            Log.d(TAG, "onBindViewHolder: getFilePath::" + chatModel.getFileModel().getFilePath());
            holder.setIvChatPhoto(chatModel.getFileModel().getFilePath());
        } else if ( chatModel.getFileModel().getBlurImage() != null ) {
            Log.d(TAG, "onBindViewHolder: getBlurImage::" + chatModel.getFileModel().getBlurImage());
            holder.setIvChatPhotob(chatModel.getFileModel().getBlurImage());
        }else if ( chatModel.getFileModel().getActualUrl() != null) {
            Log.d(TAG, "onBindViewHolder: getActualUrl::" + chatModel.getFileModel().getActualUrl());
            holder.setIvChatPhoto(chatModel.getFileModel().getActualUrl());
        }
    }

    /**
     * Util.local turns the coordinates into an image URL for the photo view; the location label is
     * shown and every progress or download indicator is cleared, so a recycled file row leaves
     * none behind.
     */
    public void mapModel(MyChatViewHolder holder, int position){
        ChatModel model = mMessages.get(position);
        String urlMap = Util.local(model.getMapModel().getLatitude(), model.getMapModel().getLongitude());
        holder.setIvChatPhoto(urlMap);
        holder.tvIsLocation(View.VISIBLE);

        if (holder.ivRightProgress != null) {
            holder.ivRightProgress.setBackgroundResource(0);
            holder.ivRightProgress.setVisibility(View.GONE);
        }
        if (holder.ivLefttProgress != null) {
            holder.ivLefttProgress.setBackgroundResource(0);
            holder.ivLefttProgress.setVisibility(View.GONE);
        }
        if (holder.ivLeftImagePro != null) {
            holder.ivLeftImagePro.setBackgroundResource(0);
            holder.ivLeftImagePro.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are asked for.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a map message whose sender uid equals nameUser returns RIGHT_MSG_IMG (2); a
        // file message of type "doc" returns LEFT_MSG_IMG (3) whoever sent it; a message with
        // neither model from another uid returns LEFT_MSG (1). The user model and its uid must be
        // non-null, as equals is called on the uid.
        ChatModel chatMessage = mMessages.get(position);
        Log.d(TAG, "getItemViewType: position::"+ position + "::getDbUid::" + chatMessage.getUserModel().getUid() + "::uid::" + nameUser);
        if (chatMessage.getMapModel() != null) {
            if (chatMessage.getUserModel().getUid().equals(nameUser)) {
                return RIGHT_MSG_IMG;
            } else {
                return LEFT_MSG_IMG;
            }
        } else if (chatMessage.getFileModel() != null && chatMessage.getFileModel().getType() != null){
            if (chatMessage.getFileModel().getType().equals(img) || chatMessage.getFileModel().getType().equals(video)) {
                if (chatMessage.getUserModel().getUid().equals(nameUser)) {
                    return RIGHT_MSG_IMG;
                } else {
                    return LEFT_MSG_IMG;
                }
            } else {
                return LEFT_MSG_IMG;
            }
        } else {
            // File messages without a type are shown like plain text messages
            if (chatMessage.getUserModel().getUid().equals(nameUser)) {
                return RIGHT_MSG;
            } else {
                return LEFT_MSG;
            }
        }
    }


    /**
     * The same holder serves all four layouts; findViewById returns null for ids the inflated
     * layout lacks, which is why each setter checks its view before use.
     */
    public class MyChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView ivUser, ivChatPhoto, ivImgStatus;
        EmojiconTextView txtMessage;
        TextView tvTimestamp, tvLocation;
        ProgressBar ivRightProgress, ivLefttProgress;
        public RelativeLayout ll_listitem;
        ImageView id_status,ivLeftImagePro;

        public MyChatViewHolder(View itemView) {
            super(itemView);
            tvTimestamp = (TextView) itemView.findViewById(R.id.timestamp);
            txtMessage = (EmojiconTextView) itemView.findViewById(R.id.txtMessage);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            ivChatPhoto = (ImageView) itemView.findViewById(R.id.img_chat);
            ivUser = (ImageView) itemView.findViewById(R.id.ivUserChat);
            ivRightProgress = (ProgressBar) itemView.findViewById(R.id.img_right_progress);
            ivLefttProgress = (ProgressBar) itemView.findViewById(R.id.img_left_progress);
            ivLeftImagePro = (ImageView) itemView.findViewById(R.id.img_left);
            id_status = (ImageView)itemView.findViewById(R.id.id_status);
            ivImgStatus = (ImageView)itemView.findViewById(R.id.id_imgstatus);
            ll_listitem = (RelativeLayout)itemView.findViewById(R.id.ll_listitem);
        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition returns a negative value (NO_POSITION) when the row is no longer
            // bound to an item, for example just after removal, so the tap is dropped.
            final int position = getAdapterPosition();

            if (position < 0)
                return;

            ChatModel chatMessage = mMessages.get(position);
            // Map taps pass the coordinates. File taps pass the local path when one exists and the
            // remote URL otherwise; type "img" opens as an image, and any other type, null
            // included, opens as a video.
            if (chatMessage.getMapModel() != null) {
                mClickListenerChatFirebase.clickImageMapChat(view, position,
                        chatMessage.getMapModel().getLatitude(),
                        chatMessage.getMapModel().getLongitude());
            } else if (chatMessage.getFileModel().getFilePath() != null) {
                if ("img".equals(chatMessage.getFileModel().getType())) {
                    mClickListenerChatFirebase.clickImageChat(chatMessage, view, position,
                            chatMessage.getUserModel().getName(),
                            chatMessage.getUserModel().getPhoto_profile(),
                            chatMessage.getFileModel().getFilePath());
                } else {
                    Log.d(TAG, "onClick: " + chatMessage.getFileModel().getFilePath());
                    mClickListenerChatFirebase.clickVideoChat(chatMessage, view, position, chatMessage.getUserModel().getName(),
                            chatMessage.getUserModel().getPhoto_profile(), chatMessage.getFileModel().getFilePath());
                }
            } else {
                if ("img".equals(chatMessage.getFileModel().getType())) {
                    mClickListenerChatFirebase.clickImageChat(chatMessage, view, position,
                            chatMessage.getUserModel().getName(),
                            chatMessage.getUserModel().getPhoto_profile(),
                            chatMessage.getFileModel().getActualUrl());
                } else {
                    mClickListenerChatFirebase.clickVideoChat(chatMessage, view, position, chatMessage.getUserModel().getName(),
                            chatMessage.getUserModel().getPhoto_profile(), chatMessage.getFileModel().getActualUrl());
                }
            }
        }

        public void setTxtMessage(String message) {
            // Layouts without a text view, such as the image rows, skip the text.
            if (txtMessage == null) return;
            txtMessage.setText(message);
        }

        public void setIvUser(ChatModel chatMessage, String urlPhotoUser) {
            if (ivUser == null) return;

            // For the table named "c" plus the user's own phone number plus "_admin" (for a number
            // "123", "c123_admin"), messages from nameUser show their profile photo and all others
            // show the app icon.
            if (tableName.equals("c"+db.getMyPhNUmber()+"_admin")){
                Log.d(TAG, "setIvUser: client-table-- " + tableName);
                if (chatMessage.getUserModel().getUid().equals(nameUser)) {
                    Glide.with(ivUser.getContext())
                            .load(urlPhotoUser)
                            .centerCrop()
                            .transform(new CircleTransform(ivUser.getContext()))
                            .override(40, 40)
                            .into(ivUser);
                } else {
                    Glide.with(ivUser.getContext())
                            .load(R.mipmap.appicon)
                            .centerCrop()
                            .transform(new CircleTransform(ivUser.getContext()))
                            .override(40, 40)
                            .into(ivUser);
                }
            } else {
                // Outside that table the a, b and c branches all load the given photo; they differ
                // only in the log line. Since contains is used, a name with both "a" and "c" takes
                // the "a" branch, and a name with none of the three letters loads nothing, so the
                // recycled avatar stays.
                if (tableName.contains("a")) {
                    Log.d(TAG, "setIvUser: a-table " + tableName);
                    Glide.with(ivUser.getContext())
                            .load(urlPhotoUser)
                            .centerCrop()
                            .transform(new CircleTransform(ivUser.getContext()))
                            .override(40, 40)
                            .into(ivUser);
                } else if (tableName.contains("b")) {
                    Log.d(TAG, "setIvUser: b-table " + tableName);
                    Glide.with(ivUser.getContext())
                            .load(urlPhotoUser)
                            .centerCrop()
                            .transform(new CircleTransform(ivUser.getContext()))
                            .override(40, 40)
                            .into(ivUser);
                } else if (tableName.contains("c")) {
                    Log.d(TAG, "setIvUser: c-table " + tableName);
                    Glide.with(ivUser.getContext())
                            .load(urlPhotoUser)
                            .centerCrop()
                            .transform(new CircleTransform(ivUser.getContext()))
                            .override(40, 40)
                            .into(ivUser);
                }
            }
        }

        /**
         * The timestamp string must hold epoch milliseconds; converteTimestamp parses it as a
         * long.
         */
        public void setTvTimestamp(String time) {
            if (tvTimestamp == null) return;
            tvTimestamp.setText(converteTimestamp(time));
        }

        //Triple Tick Symbol
        public void setStatus(String status) {

            // The text-row icon id_status is used when present; ivImgStatus is tried only when it
            // is absent. Status "2", or any value not listed, leaves the previous icon in place,
            // and a null status throws on equals.
            if (id_status != null) {
                if (status.equals("0")) {
                    Log.d(TAG, "setStatus: 0-- " + status);
                    id_status.setBackgroundResource(R.mipmap.processing);
                } else if (status.equals("1")) {
                    Log.d(TAG, "setStatus: 1-- " + status);
                    id_status.setBackgroundResource(R.mipmap.server);
                } else if (status.equals("3")) {
                    Log.d(TAG, "setStatus: 3-- " + status);
                    id_status.setBackgroundResource(R.mipmap.delivered);
                } else if (status.equals("4")) {
                    Log.d(TAG, "setStatus: 4-- " + status);
                    id_status.setBackgroundResource(R.mipmap.read);
                }
            } else if (ivImgStatus != null) {
                if (status.equals("0")) {
                    Log.d(TAG, "setStatus: 0-- " + status);
                    ivImgStatus.setBackgroundResource(R.mipmap.processing);
                } else if (status.equals("1")) {
                    Log.d(TAG, "setStatus: 1-- " + status);
                    ivImgStatus.setBackgroundResource(R.mipmap.server);
                } else if (status.equals("3")) {
                    Log.d(TAG, "setStatus: 3-- " + status);
                    ivImgStatus.setBackgroundResource(R.mipmap.delivered);
                } else if (status.equals("4")) {
                    Log.d(TAG, "setStatus: 4-- " + status);
                    ivImgStatus.setBackgroundResource(R.mipmap.read);
                }
            }
        }

        /**
         * Loads at 100 by 100 and scaled to fit. The holder is set as click listener here, so a
         * photo becomes tappable only after a source has been loaded into it.
         */
        public void setIvChatPhoto(String url) {
            if (ivChatPhoto == null) return;
            Glide.with(ivChatPhoto.getContext())
                    .load(url)
                    .override(100, 100)
                    .fitCenter()
                    .into(ivChatPhoto);

            ivChatPhoto.setOnClickListener(this);
        }

        /**
         * Same as setIvChatPhoto, but takes the blur image bytes that getFilePath falls back to.
         */
        public void setIvChatPhotob(byte[] url) {
            if (ivChatPhoto == null) return;
            Glide.with(ivChatPhoto.getContext())
                    .load(url)
                    .override(100, 100)
                    .fitCenter()
                    .into(ivChatPhoto);

            ivChatPhoto.setOnClickListener(this);
        }

        /**
         * Takes a View visibility constant such as View.GONE or View.VISIBLE; rows without a
         * location label ignore it.
         */
        public void tvIsLocation(int islocation) {
            if (tvLocation == null) return;
            tvLocation.setVisibility(islocation);
        }
    }

    /**
     * Turns epoch milliseconds into text relative to now with one-second resolution; for example a
     * value 90000 ms before now reads as one minute ago. A non-numeric or null string makes
     * Long.parseLong throw.
     */
    public CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }
}
