/*
 * Reports whether the device has a usable network connection, through one shared instance.
 * getInstance stores the application context in a static field that isOnline reads, so getInstance
 * has to be called at least once before isOnline.
 */
package com.zenralio.follow.gadisr.news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenralio.follow.commonutils.Log;

public class ConnectionDetector {
    private static ConnectionDetector instance = new ConnectionDetector();
    static Context context;
    ConnectivityManager connectivityManager;
    boolean connected = false;


    public static ConnectionDetector getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when there is an active network and it is both available and connected. No
            // active network gives false.
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        } catch (Exception e) {
            Log.d("ConnectionDetector", "doInBackground: " + e);
        }

        return connected;
    }
}
