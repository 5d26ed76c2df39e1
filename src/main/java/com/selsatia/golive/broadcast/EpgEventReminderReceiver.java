/*
 * Turns a fired EPG reminder broadcast into a user notification. onReceive drops the broadcast
 * when the live feature is off. It throws on a wrong action, and it ignores the broadcast when the
 * data URI fails validation. getNotification then checks the extras and builds a notification
 * whose tap sends the same URI to PendingPlaybackBroadcast. Each notification gets a new id from
 * Settings, so reminders do not replace one another.
 */
package com.selsatia.golive.broadcast;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.utils.EpgReminderManager;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.NotificationHelper;

public class EpgEventReminderReceiver extends BaseBroadcastReceiver {
    private static final String TAG = EpgEventReminderReceiver.class.getSimpleName();
    private NotificationHelper helper;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.d(TAG, "Reminder intent received");

        if (!FeatureConfig.Companion.isFeatureLiveEnabled()) {
            return;
        }

        // Unlike the other checks, a wrong action throws instead of returning quietly.
        if (!intent.getAction().equals("com.selsatia.golive.ACTION_FIRE_EVENT_REMINDER")) {
            throw new IllegalArgumentException("EpgEventReminderReceiver received intent with inappropriate action.");
        }
        if (!EpgReminderManager.isValidReminderIntentData(intent.getData())) {
            Log.w(TAG, "Intent received from other application.");
            return;
        }
        // getNotification reads helper, so this assignment must happen before that call.
        helper = new NotificationHelper(context);
        Notification notification = getNotification(context, intent.getData(), intent.getExtras());
        if (notification != null) {
            // The id comes from a counter kept in Settings, so each posted reminder gets its own
            // slot.
            int notificationId = Settings.getInstance(context).incrementAndGetNotificationId();
            helper.notify(notificationId, notification);
        }
    }

    protected Notification getNotification(Context context, Uri uri, Bundle extras) {
        // Null or empty extras yield null, and onReceive then posts nothing.
        if (!EpgReminderManager.isValidReminderIntentExtra(extras)) {
            Log.e(TAG, "Intent contains a bad extras: null or empty");
            return null;
        }
        Intent intent = PendingPlaybackBroadcast.getIntent(context, uri);
        // The request code is the millisecond clock truncated to int, so reminders built at
        // different moments get separate PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, 0);
        String title = EpgReminderManager.getTitleFromIntentExtra(extras);
        String message = context.getString(R.string.notification_reminder_message);
        Log.d(TAG, "Reminder notification title: " + title);
        // Posts on the "reminders_channel" channel, and tapping the notification fires the
        // PendingPlaybackBroadcast intent.
        return helper.createNotification(title, message, "reminders_channel")
                .setContentIntent(pendingIntent)
                .build();
    }
}
