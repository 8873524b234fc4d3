package com.zenralio.follow.gadisr.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Shows a two-button confirmation dialog and reports the chosen button to the activity that
 * created the helper. That activity must implement AlertDialogListener.
 */
public class AlertDialogHelper {

    private Context context;
    private AlertDialogListener callBack;

    public AlertDialogHelper(Context context) {
        this.context = context;
        this.callBack = (AlertDialogListener) context;
    }

    /**
     * from is handed back unchanged to the listener, so one activity can tell its dialogs apart.
     */
    public void showAlertDialog(String title, String message, String positive, String negative, final int from, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onPositiveClick(from);
            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onNegativeClick(from);
            }
        });
        builder.show();
    }

    public interface AlertDialogListener {
        void onPositiveClick(int from);

        void onNegativeClick(int from);

        void onNeutralClick(int from);
    }
}
