package com.zenralio.follow.compressor;

/**
 * The temp path is built from the compressed-videos path: "/video/sent/" + "Temp/" gives
 * "/video/sent/Temp/".
 */
public class Config {

    public static final String VIDEO_COMPRESSOR_APPLICATION_DIR_NAME = "HoodiVS";

    /**
     * Video compressor Resource Common Directory
     */
    public static final String VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR = "/video/sent/";

    /**
     * Video compressor Resource Specific Temp Directory
     */
    public static final String VIDEO_COMPRESSOR_TEMP_DIR = VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR + "Temp/";
}
