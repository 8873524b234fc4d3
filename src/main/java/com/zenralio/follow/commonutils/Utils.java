/*
 * Holds application-wide constants in one static class with no methods. They cover network
 * timeouts, request codes for permission and media-picking results, permission groups, fixed
 * string identifiers for profile, student and settings entries, and integer codes for download
 * states and message content types. Callers read these values directly, and this class contains no
 * code that changes them.
 */
package com.zenralio.follow.commonutils;

import android.Manifest;

public class Utils {
    /**
     * Connection timeout of 5000 is one sixth of the socket timeout of 30000; both are plain ints,
     * and the code that passes them on sets their unit.
     */
    public static final int TIMEOUT_CONNECTION = 5000;
    public static final int TIMEOUT_SOCKET = 30000;

    /**
     * Permission request codes take the consecutive values 1 to 7, so each is distinct within this
     * group, including the second location code REQUEST_LOCATION1.
     */
    public static final int REQUEST_LOCATION = 1;
    public static final int REQUEST_READWRITE = 2;
    public static final int REQUEST_AUDIO = 3;
    public static final int REQUEST_CONTACT = 4;
    public static final int REQUEST_CAMERA = 5;
    public static final int REQUEST_VIDEO = 6;
    public static final int REQUEST_LOCATION1 = 7;
    /**
     * Media and wallpaper codes sit at 100 to 500, well above the permission codes 1 to 7, so the
     * two groups never share a value; gallery image and gallery video differ by only 8.
     */
    public static final int REQUEST_TAKE_CAMERA_IMAGE = 100;
    public static final int REQUEST_TAKE_GALLERY_IMAGE = 200;
    public static final int REQUEST_TAKE_GALLERY_VIDEO = 208;
    public static final int REQUEST_TAKE_GALLER_AUDIO = 300;
    public static final int REQUEST_CAMERA_WALLPAPER = 400;
    public static final int REQUEST_Gallery_WALLPAPER = 500;
    /**
     * Cap of 20 on history entries.
     */
    public static final int MAX_HISTORY_COUNT = 20;
    /**
     * These values 1, 2 and 3 equal REQUEST_LOCATION, REQUEST_READWRITE and REQUEST_AUDIO, so one
     * switch cannot take case labels from both sets, since Java rejects duplicate case constants.
     */
    public static final int PICK_FROM_CAMERA = 1;
    public static final int CROP_FROM_CAMERA = 2;
    public static final int PICK_FROM_FILE = 3;

    /**
     * Permission groups, each asked for as one request; location lists the fine and coarse
     * permissions as literal strings, which hold the same values as the matching
     * Manifest.permission constants used for audio.
     */
    public static String[] PERMISSIONS_LOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Bundles CAMERA with the two storage permissions, so all three are asked for together.
     */
    public static String[] PERMISSIONS_READWRITE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    public static String[] PERMISSIONS_AUDIO = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] PERMISSIONS_CONTACT = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};


    /**
     * Fixed opaque identifiers for profile fields; many share all but their last few characters,
     * so editing one by hand can make it equal another.
     */
    public static final String ID_PROFILE_IMAGE = "93625e69-dbcf-4765-bfe7-7d9f0e2943sh";
    public static final String ID_PROFILE_NAME = "04625e69-dbcf-4765-bfe7-7d9f0e2970b1";
    public static final String ID_PROFILE_AGE = "66d64ccc-7ce9-11e7-bb31-be2e44b06b34";
    public static final String ID_PROFILE_DOB = "4f2835fb-f3ef-4666-b2d4-bac1d2467ea4";
    public static final String ID_PROFILE_VOTERID = "qt2835fb-f4ef-4u76-b2d4-9ijjd24659mx";
    public static final String ID_PROFILE_GENDER = "4f2835fb-f3ef-4666-b2d4-bac1d2464sb2";
    public static final String ID_PROFILE_PROFESSION = "4f2835fb-f3ef-4666-b2d4-bac1d246321c";
    public static final String ID_PROFILE_BLOODGROUP = "24afc614-3297-4e61-9000-064547bdfb7f";
    public static final String ID_PROFILE_CONSTITUENCY = "4f2835fb-f3ef-4666-b2d4-bac1d2466c4s";
    public static final String ID_PROFILE_MANDAL = "4f2835fb-f3ef-4666-b2d4-bac1d2463ed4";
    public static final String ID_PROFILE_VILLAGE = "32vc35fb-f3ef-4666-b2d4-bac1d2469in5";
    public static final String ID_PROFILE_PINCODE = "7f2835fb-f3ef-4666-b2d4-bac1d24655ts";
    public static final String ID_PROFILE_DISTRICT = "4f2835fb-f3ef-4666-b2d4-bac1d2460pnb";
    public static final String ID_PROFILE_STATE = "c2s535fb-f3ef-4666-b2d4-bac1d24699bs";
    public static final String ID_PROFILE_APARTMENT = "f40b3db0-7387-11e8-adc0-fa7ae01bbebc";
    public static final String ID_PROFILE_PHOTO = "447991fc-0f0c-4670-aea2-834474cf5d9a";
    public static final String ID_PROFILE_STATUS = "4f2835fb-f3ef-4666-b2d4-bac1d246447c";
    public static final String ID_PROFILE_EMAILID = "6ds435fb-f3ef-4666-b2d4-bac1d246447c";
    public static final String ID_PROFILE_INTENT = "33625e69-dbcf-5765-bfe7-7d9f0e2943du";
    public static final String ID_PROFILE_LOAD_STATUS = "4f2835fb-f3ef-4666-b2d4-bac1d245325s";
    public static final String ID_CONTACTS_STATUS = "4f2835fb-f3ef-4666-b2d4-bac1d246447d";
    public static final String ID_CONTACT_COUNTRY_CODE = "4f2835fb-f3ef-4666-b2d4-bac1d246447e";
    public static final String ID_LANGUAGE_SELECTION = "e3frc614-3297-456y-9111-064547bd2frn";
    public static final String ID_SHOW_ALL_CONTACTS = "8d38343f-610f-496e-b4e6-823b1bfbf736";
    public static final String ID_LAST_SEEN = "877d66e2-bc3c-4d63-9c3c-d4620f91722a";

    /**
     * Identifiers for student details, in the same form as the profile keys above.
     */
    public static final String ID_PARENT_NAME = "7n2835fb-f3ef-4666-b2d4-bac1d24656bu";
    public static final String ID_SCHOOL_NAME = "7y2835fb-f4ef-4u76-b2d4-bacjd24656nm";
    public static final String ID_CLASS_NAME = "yh2835fb-f3ef-4666-b2d4-hyc1d24656b7";
    public static final String ID_SECTION_NAME = "gn2835fb-f3ef-4u76-b2d4-bacjd24656bu";
    public static final String ID_STUDENT_CITY = "5t2835fb-f4ef-4u76-b2d4-9ijjd24659m7";



    public static final String ID_FONT_SIZE = "b1a61177-5a35-49b7-839f-b4ec86811779";
    public static final String ID_FONT_COLOR = "568ffec8-0d75-49d6-a126-84e49b786c14";

    /**
     * Identifiers for admin, notification, lock and download settings; ID_SUPER_ADMIN and
     * ID_NEWS_ADMIN differ only in their final characters.
     */
    public static final String ID_ADMIN_VERSION = "e017e580-08a1-411b-9bf9-f3c0f0a9e7ae";
    public static final String ID_SUPER_ADMIN = "0a848b80-c8eb-11e6-9d9d-cec0c932abe1";
    public static final String ID_STATUS = "cf573927-56c2-4d07-8521-9c44a2313664";
    public static final String ID_BLOCKED_CONTENTS = "342c52d8-cd14-4904-a08d-909c985ad72c";
    public static final String ID_AUTO_DOWNLOAD = "1af3131a-4ee8-433a-8143-253c8b0c552f";
    public static final String ID_NEWS_ADMIN ="0a848b80-c8eb-11e6-9d9d-cec0c932ce01";
    public static final String ID_NEWS_VIDEO_NOTIFICATION = "r5625e69-decf-9868-ufe5-6d9f0e2945tg";
    public static final String ID_NEWS_NORMAL_NOTIFICATION = "12625e69-decf-3868-rfe7-6d9f0e29432g";
    public static final String ID_NEAR_ME_VISIBILITY ="7nfrc614-3297-456y-9000-064547bd2fr6";
    public static final String ID_SHOWCASE_QUECK_ACTIVITY = "2ac21c3b-dacb-4b55-b7b9-07a2c248dc23";
    public static final String ID_SHOWCASE_CHAT_ACTIVITY = "2ac21c3b-dacb-4b55-b7b9-07a2c248dc24";
    public static final String ID_CHAT_BACK_GROUNG_WALL = "80cebfe1-4be9-4f05-b751-7179b56dd98f";
    public static final String ID_UPDATE_REQUIRED = "4f2835fb-f3ef-4666-b2d4-bac1d247895F";
    public static final String ID_APP_LOCK_PASSWORD = "4f2835fb-f3ef-4666-b2d4-bac1d246447f";
    public static final String ID_POPUP_NOTIFICATION = "7589eaee-a201-477c-ba1c-65687693af70";
    public static final String ID_NOTIFICATION_SWITCH = "2ac21c3b-dacb-4b55-b7b9-07a2c248dc25";
    public static final String ID_NEWS_VERSION = "de8ebf9c-a4a3-4fac-81de-fcd94b4caaaa";
    public static final String ID_NOTIFICATION_TONE = "184126dc-6fc5-41ca-8931-030dd7ab3280";

    /**
     * Download states run 1 to 5 with no 0, so an int field left unset, which Java starts at 0,
     * matches none of them.
     */
    public static final int not_download = 1;
    public static final int downloading = 2;
    public static final int downloaded = 3;
    public static final int download_fails = 4;
    public static final int packet_fails = 5;

    /**
     * Content types start at TYPE_NORAML = 0, so an unset int field matches it;
     * TYPE_CLIENT_RECEIVED and TYPE_CLIENT_READ share this range at 5 and 6, so every value here
     * must stay distinct.
     */
    public static final int TYPE_NORAML = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_CONTACT = 4;
    public static final int TYPE_CLIENT_RECEIVED = 5;
    public static final int TYPE_CLIENT_READ = 6;
    public static final int TYPE_MAP =7;


}
