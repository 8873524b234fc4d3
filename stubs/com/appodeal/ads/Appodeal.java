package com.appodeal.ads;

import android.app.Activity;

/**
 * Plain stand-in for the Appodeal ads SDK (ad services are not rebuilt here): it loads and shows no
 * ad.
 */
public class Appodeal {

    public static void disableNetwork(Activity activity, String network) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    /** Shows nothing; false says no ad was shown. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}
