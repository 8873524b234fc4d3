package com.zenralio.follow.gadisr.common;

import android.app.AlertDialog;
import android.content.Context;

public class NetworkConnectionUtil {

    /**
     * context must be an activity, since the dialog is shown in its window.
     */
    public static void showNoInternetAvailableErrorDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please Check Internet Connection")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
