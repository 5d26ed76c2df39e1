/*
 * Wraps a Context to register notification channels, build notifications and post them through a
 * NotificationManager fetched on first use. Each builder is tied to a channel id such as
 * PUSH_CHANNEL or REMINDERS_CHANNEL, so on Android 8.0 and higher registerChannels must run before
 * posting. The reminders channel is created only when the live feature is enabled.
 */
package com.selsatia.golive.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;

public class NotificationHelper extends ContextWrapper {

    public static final String PUSH_CHANNEL = "push_channel";
    public static final String REMINDERS_CHANNEL = "reminders_channel";

    private NotificationManager manager;


    public NotificationHelper(Context base) {
        super(base);
    }

    public void registerChannels() {
        // Every notification must have a channel (Android 8.0, API 26 and Higher)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Creating a channel whose id already exists is allowed, so this can run on every start.
        NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL, getString(R.string.push_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(channel);

        if (FeatureConfig.Companion.isFeatureLiveEnabled()) {
            NotificationChannel channel_reminders = new NotificationChannel(REMINDERS_CHANNEL, getString(R.string.reminder_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel_reminders.setLightColor(Color.GREEN);
            channel_reminders.setShowBadge(true);
            channel_reminders.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            getManager().createNotificationChannel(channel_reminders);
        }
    }

    /**
     * Build a notification builder for the given channel.
     */
    public NotificationCompat.Builder createNotification(String title, String body, String notificationChannelId) {
        // Returns an unbuilt builder; the caller adds anything else, calls build() and passes the
        // result to notify. PRIORITY_MAX applies below Android 8.0, while from 8.0 on the
        // channel's importance decides.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(this, notificationChannelId)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.notification_icon_default)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body))
                .setLargeIcon(bitmap)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(notificationSound);
    }

    /**
     * Posting with an id that is already shown replaces that notification.
     */
    public void notify(int id, Notification notification) {
        getManager().notify(id, notification);
    }

    /**
     * Get the notification manager.
     *
     * Utility method as this helper works with it a lot.
     *
     * @return The system service NotificationManager
     */
    private NotificationManager getManager() {
        // Fetched on first use and reused for later calls.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
}
