package com.zenralio.follow.gadisr.adapter;

import android.view.View;

import com.zenralio.follow.gadisr.model.ChatModel;

/**
 * Callbacks for taps on chat rows. The adapter passes the tapped view and its adapter position.
 */
public interface ClickListenerChatFirebase {

    /**
     * Click layout image chat.
     * @param chatModel current object.
     * @param image the image viewed by user.
     * @param position adapter position.
     * @param userName the name of user send the image.
     * @param urlPhotoUser the photo of user send the image;
     * @param urlPhotoClick the url of image.
     */
    void clickImageChat(ChatModel chatModel,View image, int position,String userName,String urlPhotoUser,String urlPhotoClick);

    /**
     * Same arguments as clickImageChat. Called for every file whose type is not "img".
     */
    void clickVideoChat(ChatModel chatModel,View image, int position,String userName,String urlPhotoUser,String urlPhotoClick);

    void clickVideoPathChat(View image, int position,String userName,String urlPhotoUser,String urlPhotoClick);
    /**
     * Click layout Map chat.
     * @param view view viewed by user.
     * @param position adapter position.
     * @param latitude the latitude of the shared location.
     * @param longitude the longitude of the shared location.
     */
    void clickImageMapChat(View view, int position, String latitude, String longitude);


}
