/*
 * Wraps a Context to create one high-importance notification channel on API 26 and above, then
 * builds and posts notifications through it. The constructor swaps CHANNEL_ID for Config.m_smsId
 * before createChannels() runs, so the channel and every later builder share that id.
 * getNotification() returns an unbuilt builder, and notify() builds it and posts it. The
 * NotificationManager is looked up once and cached for later calls.
 */
package com.zenralio.follow.gadisr.fcm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;

class NotificationHelper extends ContextWrapper {
    public String CHANNEL_ID = "Channel Id";
    public final String CHANNEL_NAME = "Channel";
    Context baseCntxt = null;

    private NotificationManager notifManager;

    public NotificationHelper(Context base) {
        super(base);
        baseCntxt = base;
        // Must run before createChannels(), because the channel is registered under this id and
        // getNotification() targets the same id. Changing the order would make the two ids differ.
        CHANNEL_ID = Config.m_smsId;
        createChannels();
    }

    // for API >= 26
    public void createChannels() {

        // NotificationChannel exists only from API 26, so on older versions no channel is created
        // and nothing happens here.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // In milliseconds: the first value is the delay before vibrating, and the values after
            // it alternate between vibrate time and pause time.
            notificationChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
            getManager().createNotificationChannel(notificationChannel);
        }

    }

    /**
     * On API 26 and above the builder is tied to the channel, which sets the lights, vibration and
     * importance. Below that there is no channel, so the default notification sound is set
     * directly on the builder.
     */
    public Notification.Builder getNotification(String title, String body, PendingIntent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(baseCntxt, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setContentIntent(intent);
        } else {
            return new Notification.Builder(baseCntxt)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.mipmap.notification)
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentIntent(intent);
        }
    }

    /**
     * Posting again with an id already in use replaces the notification shown under that id.
     */
    public void notify(int id, Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }

    /**
     * Fetched on first use and then reused, so createChannels() and notify() share one manager.
     */
    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }
}
