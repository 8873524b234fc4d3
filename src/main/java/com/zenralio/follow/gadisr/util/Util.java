/*
 * Holds shared string constants used as storage folder segments (ending in a slash) and as
 * reference key names (no slash), plus integer codes for item transfer states and three static
 * helpers: a short toast, a network check and a map image URL builder. The news, jobs, groups and
 * viral news media folders are aliases of the generic image, video and blur segments, so editing
 * those three also changes every alias. The article media folders are separate literals with the
 * same values, so they do not follow such an edit.
 */
package com.zenralio.follow.gadisr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.zenralio.follow.gadisr.common.Config;

public class Util {

    /**
     * Segments end with "/" so that joining a parent and a child gives a path directly, e.g.
     * FOLDER_STORAGE_NEWS + FOLDER_STORAGE_NEWS_IMAGE is "news/" + "image/" = "news/image/".
     */
    public static final String FOLDER_STORAGE_IMAGE = "image/";
    public static final String FOLDER_STORAGE_VIDEO = "video/";
    public static final String FOLDER_STORAGE_BLUR = "blur/";
    public static final String FOLDER_STORAGE_COMPL_SUGG = "compl_sugg/";


    public static final String FOLDER_STORAGE_ARTICAL = "articals/";
    /**
     * Independent literal equal to FOLDER_STORAGE_IMAGE, not an alias; the same holds for the
     * article video and blur segments below.
     */
    public static final String FOLDER_STORAGE_ARTICAL_IMAGES = "image/";
    public static final String FOLDER_STORAGE_ARTICAL_VIDEO = "video/";
    public static final String FOLDER_STORAGE_ARTICAL_BLUR = "blur/";
    /**
     * Re-exposes the Config value so callers can take every storage location from this class.
     */
    public static final String URL_STORAGE_REFERENCE = Config.URL_STORAGE_REFERENCE;


    public static final String FOLDER_STORAGE_ONE_TO_ONE = "oneToOne/";

    //News
    public static final String FOLDER_STORAGE_NEWS = "news/";
    /**
     * Alias of the generic segment; editing FOLDER_STORAGE_VIDEO, FOLDER_STORAGE_IMAGE or
     * FOLDER_STORAGE_BLUR changes this group and the jobs, groups and viral news groups too.
     */
    public static final String FOLDER_STORAGE_NEWS_VIDEO = FOLDER_STORAGE_VIDEO;
    public static final String FOLDER_STORAGE_NEWS_IMAGE = FOLDER_STORAGE_IMAGE;
    public static final String FOLDER_STORAGE_NEWS_BLUR = FOLDER_STORAGE_BLUR;

    //viralnews
    public static final String FOLDER_STORAGE_VIRALNEWS = "viralnews/";
    public static final String FOLDER_STORAGE_VIRALNEWS_IMAGES = FOLDER_STORAGE_IMAGE;
    public static final String FOLDER_STORAGE_VIRALNEWS_BLUR = FOLDER_STORAGE_BLUR;


    //jobs
    public static final String FOLDER_STORAGE_JOBS = "jobs/";
    public static final String FOLDER_STORAGE_JOBS_VIDEO = FOLDER_STORAGE_VIDEO;
    public static final String FOLDER_STORAGE_JOBS_IMAGE = FOLDER_STORAGE_IMAGE;
    public static final String FOLDER_STORAGE_JOBS_BLUR = FOLDER_STORAGE_BLUR;

    //groups
    public static final String FOLDER_STORAGE_GROUPS = "groups/";
    public static final String FOLDER_STORAGE_GROUPS_VIDEO = FOLDER_STORAGE_VIDEO;
    public static final String FOLDER_STORAGE_GROUPS_IMAGE = FOLDER_STORAGE_IMAGE;
    public static final String FOLDER_STORAGE_GROUPS_BLUR = FOLDER_STORAGE_BLUR;

    //volunteers donations
    public static final String FOLDER_STORAGE_VOLUNTEERS_DONATIONS = "volunt_donations/";




    /**
     * Key names from here on carry no trailing slash, unlike the folder segments above, so they
     * are not joined as path prefixes the same way.
     */
    public static final String PROFILE_CONFIGURATION = "profile_config";
    public static final String PROFILE_VISIBILITY = "profile_visibility";
    public static final String COMPLAINTS_AUTO_REPLY_INFO = "auto_reply_info";
    public static final String COMPLAINTS_VISIBILITY = "complaints_visibility";

    public static final String AD_REPEAT_COUNT = "ad_repeat_count";

    public static final String CHAT_REFERENCE = "chatroom";
    public static final String NEAR_CHAT_REFERENCE = "near_chatroom";
    public static final String ADMIN_CHAT_REFERENCE = "admin_chatroom";

    //articals
    public static final String ARTICAL_NORMAL = "normal/";
    public static final String ARTICAL_REFERENCE = "articals";

    //Jobs
    public static final String JOBS_YOU_TUBE_VIDEOS = "video/";
    public static final String JOBS_NORMAL = "normal/";
    public static final String JOBS_REFERENCE = "jobs";

    //Donation
    public static final String DONATIONS = "donations";
    public static final String DONATIONS_LIST = "donations_list";
    /**
     * Same value as VOLUNTEER_INTRESTED; the two lists are told apart only by the parent key they
     * sit under.
     */
    public static final String DONATIONS_INTRESTED= "interested_list";

    //Volunteers
    public static final String VOLUNTEERS = "volunteers";
    public static final String VOLUNTEER_PROGRAMS = "programs";
    public static final String VOLUNTEER_INTRESTED= "interested_list";

    //News
    public static final String NEWS_REFERENCE = "news";
    public static final String NEWS_YOU_TUBE_VIDEOS = "video/";
    /**
     * These two values contain a space, unlike the other segments.
     */
    public static final String NEWS_VIRALNEWS = "viral news/";
    public static final String NEWS_YOU_TUBE_VIRAL_VIDEOS = "viral video/";
    public static final String NEWS_NORMAL = "normal/";

    //viralnews
    public static final String VIRALNEWS_REFERENCE = "viralnews";

    //profile
    public static final String PROFILE_STATES = "states";
    public static final String PROFILE_DISTRICTS = "districts";
    public static final String PROFILE_CONSTITUENCIES = "constituencies";
    public static final String PROFILE_MANDALS = "mandals";
    public static final String PROFILE_VILLAGE = "villages";
    public static final String PROFILE_AREA = "areas";
    public static final String PROFILE_APARTMENTS = "apartments";

    //complaints & suggestions
    public static final String COMPLAINTS= "complaints";
    public static final String COMPLAINT_REPLY= "complaintReply";
    public static final String SUGGESTIONS= "suggestions";
    public static final String SUGGESTION_REPLY= "suggestionReply";

    public static final String CLIENT_COMPLAINTS= "client_complaints";
    public static final String CLIENT_SUGGESTIONS= "client_suggestions";
    public static final String ADMIN_COMPLAINTS= "admin_complaints";
    public static final String ADMIN_SUGGESTIONS= "admin_suggestions";




    public static final String ADMIN_NUMBER = "_admin";

//code for Item states
    public static final int downloading = 1;
    public static final int downloaded = 2;
    public static final int not_download = 0;
    public static final int not_upload = 3;
    public static final int uploading = 4;
    public static final int uploaded = 5;
    public static final int not_sent = 8;


    /**
     * Shows a short-duration toast immediately; Toast needs a thread with a Looper, normally the
     * UI thread.
     */
    public static void initToast(Context cxt, String text) {
        Toast.makeText(cxt, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when there is an active network that reports both available and connected;
     * with no active network the null check stops evaluation and the result is false.
     * getActiveNetworkInfo is called again for each test, so each test reads a fresh value.
     */
    public static boolean verificaConexao(Context context) {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected() ) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    public static String local(String lat, String lng){
        // Builds a Google Static Maps URL from the raw strings without encoding, using the same
        // point for center and marker, e.g. lat "17.4" and lng "78.5" give center=17.4,78.5 and
        // markers=color:red|17.4,78.5 at zoom 18 in a 280x280 image.
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=18&size=280x280&markers=color:red|" + lat + "," + lng;
    }

}
