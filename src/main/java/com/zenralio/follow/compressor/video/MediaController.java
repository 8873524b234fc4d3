package com.zenralio.follow.compressor.video;

/**
 * Plain stand-in for the video compressor's transcoder: transcoding needs a device's media codecs,
 * which Robolectric lacks, so convertVideo converts nothing and returns false; ChatActivity then
 * sends the original video.
 */
public class MediaController {

    private static MediaController instance;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    public boolean convertVideo(String sourcePath, String destinationPath) {
        return false;
    }
}
