/*
 * Holds the four text values for one video entry: title, id, post date and image. The constructor
 * sets them, and getters and setters expose them without validation, so any may be null.
 */
package com.zenralio.follow.gadisr.news;

public class VideoNewsModel {

    public String getVideotitle() {
        return videotitle;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideopostdate() {
        return videopostdate;
    }

    public void setVideopostdate(String videopostdate) {
        this.videopostdate = videopostdate;
    }

    public String getVideoimage() {
        return videoimage;
    }

    public void setVideoimage(String videoimage) {
        this.videoimage = videoimage;
    }



    /**
     * Arguments go in the order title, id, post date, image; since all four are Strings, swapped
     * arguments compile but put values in the wrong fields.
     */
    public VideoNewsModel(String videotitle, String videoid, String videopostdate, String videoimage) {
        this.videotitle = videotitle;
        this.videoid = videoid;
        this.videopostdate = videopostdate;
        this.videoimage = videoimage;
    }

    private  String videotitle,videoid,videopostdate,videoimage;

}
