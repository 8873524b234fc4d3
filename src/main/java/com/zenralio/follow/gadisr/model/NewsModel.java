/*
 * Holds one feed entry as plain fields with a getter and setter each, with the posting user nested
 * as a whole UserModel. The empty constructor leaves every reference null and timeStamp 0, while
 * the UserModel constructor fills only the author, so callers set the rest through the setters.
 */
package com.zenralio.follow.gadisr.model;

import java.io.Serializable;

/**
 * A news, video, job or article entry. type is "image" or "video"; for video entries description
 * holds the YouTube video id. Serializable because lists of it are put in a Bundle.
 */
public class NewsModel implements Serializable {

    private String id;
    private String title;
    private String type;
    private String imageUrl;
    /**
     * A primitive long, so an entry whose time was never set reads as 0 rather than null, unlike
     * ProgramModel's boxed postDate.
     */
    private long timeStamp;
    private String description;
    private String videoUrl;
    private String blurImage;
    /**
     * Java serialization writes this nested object along with the entry, so UserModel must stay
     * Serializable or writing a NewsModel throws NotSerializableException.
     */
    private UserModel userModel;

    public NewsModel() {
    }

    public NewsModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getBlurImage() {
        return blurImage;
    }

    public void setBlurImage(String blurImage) {
        this.blurImage = blurImage;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
}
