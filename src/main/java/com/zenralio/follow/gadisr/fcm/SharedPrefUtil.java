package com.zenralio.follow.gadisr.fcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's private preferences, e.g. this device's FCM token under
 * "firebaseToken".
 */
public class SharedPrefUtil {

    private static final String PREFS_NAME = "fcm";
    private SharedPreferences sharedPreferences;

    public SharedPrefUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * null when nothing was saved under key.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }
}
