package com.zenralio.follow.gadisr.updateversion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenralio.follow.commonutils.Log;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Tells the listener when the installed app is older than the version required in the Realtime
 * Database node versions_config/app_config:
 * <pre>
 * required_version_code : lowest versionCode that may keep running (number)
 * force_update          : true = the user must update, false = the user may postpone
 * update_url            : store page opened by "Update"
 * </pre>
 * Nothing stored there, or an installed versionCode at or above the required one, means no update
 * is needed and the listener is not called. Without update_url the app's Play Store page is
 * given. Use: ForceUpdateChecker.with(context).onUpdateNeeded(listener).check()
 */
public class ForceUpdateChecker {

    private static final String TAG = ForceUpdateChecker.class.getSimpleName();

    private static final String KEY_REQUIRED_VERSION_CODE = "required_version_code";
    private static final String KEY_FORCE_UPDATE = "force_update";
    private static final String KEY_UPDATE_URL = "update_url";

    private Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl, Boolean forceUpdate);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    /**
     * Reads the node once; the answer arrives later on the listener.
     */
    public void check() {
        FirebaseDatabase.getInstance().getReference().child("versions_config").child("app_config")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Object requiredVersion = dataSnapshot.child(KEY_REQUIRED_VERSION_CODE).getValue();
                        if (requiredVersion == null || onUpdateNeededListener == null) {
                            return;
                        }
                        try {
                            long requiredVersionCode = Long.parseLong(requiredVersion.toString());
                            long installedVersionCode = getInstalledVersionCode();
                            Log.d(TAG, "check: installed " + installedVersionCode + " required " + requiredVersionCode);
                            if (installedVersionCode < requiredVersionCode) {
                                Object forceUpdate = dataSnapshot.child(KEY_FORCE_UPDATE).getValue();
                                Object updateUrl = dataSnapshot.child(KEY_UPDATE_URL).getValue();
                                onUpdateNeededListener.onUpdateNeeded(
                                        updateUrl != null ? updateUrl.toString()
                                                : "https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                                        forceUpdate != null && Boolean.parseBoolean(forceUpdate.toString()));
                            }
                        } catch (NumberFormatException | PackageManager.NameNotFoundException e) {
                            Log.d(TAG, "check: " + e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d(TAG, "onCancelled: " + databaseError);
                    }
                });
    }

    private long getInstalledVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionCode;
    }

    public static class Builder {

        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = new ForceUpdateChecker(context, onUpdateNeededListener);
            forceUpdateChecker.check();
            return forceUpdateChecker;
        }
    }
}
