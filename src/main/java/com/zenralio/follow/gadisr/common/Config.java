package com.zenralio.follow.gadisr.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Build settings, run-time flags filled from the server, and small shared helpers.
 * <p>
 * The build values are set by init, which AlipApplication.onCreate calls before anything else.
 * Util, FcmNotificationBuilder, DataBaseController and NotificationHelper copy some of them when
 * they are first used, so none of those may be touched before init has run.
 */
public class Config {

    private static final String TAG = Config.class.getSimpleName();

    // Build values, set by init
    /**
     * App folder under the external storage root. It must start and end with a path separator.
     */
    public static String FOLDERNAME;
    public static String DATABASE_NAME;
    public static String URL_STORAGE_REFERENCE;
    public static String SERVER_API_KEY;
    public static String ShareVia;
    public static String appKey;
    public static String appNotification;
    /**
     * Host of the app's own server, with no scheme, port or slash. Callers add ":3000".
     */
    public static String hostName;
    public static String appService;
    public static String m_urlAdmin;
    public static String m_adminVersion;
    public static String m_adminContacts;
    public static String m_smsId;
    public static String serviceName;
    public static String complaint_template;
    public static String aboutTitle;
    public static boolean newsListVisibleInTabs;
    /**
     * Top administrative level of the build: "state", "district" or "constituency".
     */
    public static String profileDetailsLevel = "state";
    public static boolean IS_SCHOOL_APP;

    // Run-time state
    public static boolean isAdmin = false;
    public static boolean isSuperAdmin = false;
    public static String alteredReceiverContact;

    /**
     * An ad of a kind is shown on every n-th request for it; HomeScreen reads n from the server.
     */
    public static int ad_count_banner = 1;
    public static int ad_count_interestial = 1;
    public static int ad_count_rewarded = 1;
    public static int ad_count_nonskippable = 1;

    public static String media0, media1, media2, media3;
    public static String media0_title, media1_title, media2_title, media3_title;
    public static String media0_image, media1_image, media2_image, media3_image;
    public static String media0_extBrowser = "false", media1_extBrowser = "false",
            media2_extBrowser = "false", media3_extBrowser = "false";

    public static String about0, about1, about2, about3;
    public static String about0_eng, about1_eng, about2_eng, about3_eng;
    public static String about0_title, about1_title, about2_title, about3_title;
    public static String about0_image, about1_image, about2_image, about3_image;

    private static int adRequests = 0;

    /**
     * This tree holds a single build, so every package name gets the same values. Server
     * addresses name this machine, where the app's server stand-in listens on port 3000.
     */
    public static void init(String packageName) {
        Log.d(TAG, "init: " + packageName);
        FOLDERNAME = "/Follow/";
        DATABASE_NAME = "follow.db";
        URL_STORAGE_REFERENCE = "gs://follow-app.appspot.com";
        SERVER_API_KEY = "local-server-key";
        ShareVia = "Shared via Follow";
        appKey = "local-app-key";
        appNotification = "Follow";
        hostName = "localhost";
        appService = "follow";
        m_urlAdmin = "http://" + hostName + ":3000/admin/access?number=";
        m_adminVersion = "http://" + hostName + ":3000/admin/version";
        m_adminContacts = "http://" + hostName + ":3000/admin/contacts";
        m_smsId = "follow_messages";
        serviceName = "follow.example.com";
        complaint_template = "CMP-";
        aboutTitle = "About";
        newsListVisibleInTabs = true;
        profileDetailsLevel = "state";
        IS_SCHOOL_APP = false;
    }

    /**
     * True while storage read, storage write or camera access is still missing.
     */
    public static boolean checkPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True while neither fine nor coarse location is granted.
     */
    public static boolean checkPermissionForLocation(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity, View view) {
        requestPermissions(activity, view, Utils.PERMISSIONS_LOCATION, R.string.permission_location_rationale, Utils.REQUEST_LOCATION);
    }

    public static void requestLocationPermission1(Activity activity, View view) {
        requestPermissions(activity, view, Utils.PERMISSIONS_LOCATION, R.string.permission_location_rationale, Utils.REQUEST_LOCATION1);
    }

    public static void requestReadWritePermission(Activity activity, View view) {
        requestPermissions(activity, view, Utils.PERMISSIONS_READWRITE, R.string.permission_read_write_rationale, Utils.REQUEST_READWRITE);
    }

    public static void requestReadWritePermission1(Activity activity, View view) {
        requestPermissions(activity, view, Utils.PERMISSIONS_READWRITE, R.string.permission_read_write_rationale, Utils.REQUEST_READWRITE);
    }

    public static void requestCameraReadWritePermission(Activity activity, View view) {
        requestPermissions(activity, view, Utils.PERMISSIONS_READWRITE, R.string.permission_read_write_rationale, Utils.REQUEST_CAMERA);
    }

    public static void requestVideoReadWritePermission(Activity activity, View view) {
        requestPermissions(activity, view, Utils.PERMISSIONS_READWRITE, R.string.permission_read_write_rationale, Utils.REQUEST_VIDEO);
    }

    /**
     * When the user has refused before, a snackbar on the view explains why and asks again on OK;
     * otherwise the permissions are requested at once. The activity's
     * onRequestPermissionsResult receives requestCode.
     */
    private static void requestPermissions(final Activity activity, View view, final String[] permissions, int rationale, final int requestCode) {
        boolean showRationale = false;
        for (String permission : permissions) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (showRationale) {
            Snackbar.make(view, rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Every caller asks for an interstitial (type 1 or 3), so one is shown on every
     * ad_count_interestial-th call.
     */
    public static void showAd(Activity activity, int adType) {
        adRequests++;
        if (adRequests % ad_count_interestial == 0) {
            Appodeal.show(activity, adType);
        }
    }

    /**
     * Today as "dd-MM-yyyy".
     */
    public static String getDate() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /**
     * The current time in epoch milliseconds, the sort key of the quick-chat lists.
     */
    public static long timeForQuickChat1() {
        return System.currentTimeMillis();
    }

    /**
     * For example 1536 gives "1.5 KB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Duration of the video in seconds, or 0 when it can't be read.
     */
    public static long getvideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            Log.d(TAG, "getvideoDuration: " + e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.d(TAG, "getvideoDuration: " + e);
            }
        }
    }

    /**
     * File size in bytes, 0 when the file is missing.
     */
    public static long getSize(String path) {
        return new File(path).length();
    }

    /**
     * Average bit rate in kbit/s of size bytes played over the given seconds; 0 for no duration.
     */
    public static long getBitRate(long seconds, long size) {
        if (seconds <= 0) {
            return 0;
        }
        return size * 8 / 1000 / seconds;
    }

    /**
     * Reads the whole stream as text, lines joined with "\n".
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            Log.d(TAG, "convertStreamToString: " + e);
        }
        return sb.toString();
    }
}
