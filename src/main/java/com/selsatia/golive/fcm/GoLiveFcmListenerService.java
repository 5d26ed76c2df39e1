/*
 * Turns incoming Firebase push messages into system notifications. onMessageReceived creates a
 * NotificationHelper, asks getNotification to build a notification, and posts it under an id taken
 * from Settings. Messages without a notification payload produce nothing. Tapping the notification
 * opens LoginActivity the way a launcher entry would.
 */
package com.selsatia.golive.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.activity.login.LoginActivity;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GoLiveFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = GoLiveFcmListenerService.class.getSimpleName();

    /**
     * Reassigned on every message. getNotification reads this field, so it must be set before that
     * call.
     */
    private NotificationHelper helper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification pushMessage = remoteMessage.getNotification();
        Log.d(TAG, "Push notification received from: " + remoteMessage.getFrom());
        helper = new NotificationHelper(this);
        Notification notification = getNotification(pushMessage);
        if (notification != null) {
            // The id comes from a counter kept in Settings, so separate messages get separate ids
            // instead of replacing one another.
            int id = Settings.getInstance(getApplicationContext()).incrementAndGetNotificationId();
            helper.notify(id, notification);
        }
    }

    protected Notification getNotification(RemoteMessage.Notification pushMessage) {
        // A data-only message has no notification part, so null here means nothing is shown.
        if (pushMessage == null) {
            return null;
        }

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // Request code 0 and an identical intent on every call mean all notifications share one
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes that PendingIntent instead of creating a
        // new one.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String message = pushMessage.getBody();
        String title = pushMessage.getTitle();
        Log.d(TAG, "Push notification message: " + message);
        android.app.Notification notification = helper.createNotification(title, message, "push_channel")
                .setColor(ContextCompat.getColor(this, R.color.secondary_color))
                .setContentIntent(pi)
                .build();
        return notification;
    }

}
