// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationUtil {

    public static final int IMPORTANCE_LOW = NotificationManager.IMPORTANCE_LOW;

    /** Creates the channel on API 26 and up; a description resource of 0 means none. */
    public static void createNotificationChannel(Context context, String id, int nameResourceId,
            int descriptionResourceId, int importance) {
        if (Util.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(id, context.getString(nameResourceId), importance);
            if (descriptionResourceId != 0) {
                channel.setDescription(context.getString(descriptionResourceId));
            }
            manager.createNotificationChannel(channel);
        }
    }

    /** Posts the notification under the id, or cancels the id when it is null. */
    public static void setNotification(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null) {
            manager.notify(id, notification);
        } else {
            manager.cancel(id);
        }
    }

    private NotificationUtil() {
    }
}
