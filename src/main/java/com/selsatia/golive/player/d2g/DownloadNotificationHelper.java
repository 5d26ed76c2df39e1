/*
 * Builds the download service's notifications, all posted to the channel given at construction.
 * Each public method goes through newBuilder, which sets the icon, the tap intent, an optional
 * title from a string resource and an optional expandable message. The progress variant also adds
 * a bar computed from the download list and marks the notification ongoing.
 */
package com.selsatia.golive.player.d2g;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.selsatia.golive.R;
import com.google.android.exoplayer2.offline.Download;

import java.util.List;

/**
 * Builds the notifications of the download service on one channel.
 */
class DownloadNotificationHelper {

    /**
     * Zero is never a valid Android resource id, so it marks "no title" for newBuilder.
     */
    private static final int NULL_STRING_ID = 0;

    private final Context context;
    private final String channelId;

    DownloadNotificationHelper(Context context, String channelId) {
        // Keeps the application context rather than the one passed in, so the helper holds no
        // activity.
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    /**
     * The progress is the average percentage of the running downloads. It is indeterminate while
     * any of them has no known percentage, or when none is running.
     */
    Notification buildProgressNotification(int smallIcon, @Nullable PendingIntent contentIntent,
                                           @Nullable String message, List<Download> downloads) {
        float totalPercentage = 0;
        int downloadingCount = 0;
        boolean percentageUnknown = false;
        for (Download download : downloads) {
            // Downloads in any other state are left out of both the sum and the count.
            if (download.state != Download.STATE_DOWNLOADING) {
                continue;
            }
            downloadingCount++;
            float percentage = download.getPercentDownloaded();
            // ExoPlayer reports a negative percentage when it cannot compute one yet; a single
            // such download makes the whole bar indeterminate.
            if (percentage < 0) {
                percentageUnknown = true;
            } else {
                totalPercentage += percentage;
            }
        }
        boolean indeterminate = downloadingCount == 0 || percentageUnknown;
        // Example: two downloads at 40 and 65 percent give 105 / 2 = 52.5, cast down to 52; with
        // no running download the count is zero and the division is never reached.
        int progress = indeterminate ? 0 : (int) (totalPercentage / downloadingCount);
        NotificationCompat.Builder builder = newBuilder(smallIcon, contentIntent, message,
                R.string.vod_info_d2g_downloading);
        // A maximum of 100 matches the percentage scale; ongoing keeps the user from swiping the
        // notification away, and the timestamp is hidden.
        builder.setProgress(100, progress, indeterminate)
                .setOngoing(true)
                .setShowWhen(false);
        return builder.build();
    }

    Notification buildDownloadCompletedNotification(int smallIcon, @Nullable PendingIntent contentIntent,
                                                    @Nullable String message) {
        return newBuilder(smallIcon, contentIntent, message, R.string.vod_info_d2g_downloaded).build();
    }

    /**
     * The message carries the reason, so no title is set.
     */
    Notification buildDownloadFailedNotification(int smallIcon, @Nullable PendingIntent contentIntent,
                                                 @Nullable String message) {
        return newBuilder(smallIcon, contentIntent, message, NULL_STRING_ID).build();
    }

    Notification buildDownloadPausedNotification(int smallIcon, @Nullable PendingIntent contentIntent,
                                                 @Nullable String message) {
        return newBuilder(smallIcon, contentIntent, message, R.string.downloads_paused).build();
    }

    private NotificationCompat.Builder newBuilder(int smallIcon, @Nullable PendingIntent contentIntent,
                                                  @Nullable String message, @StringRes int titleStringId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentIntent(contentIntent);
        if (titleStringId != NULL_STRING_ID) {
            builder.setContentTitle(context.getString(titleStringId));
        }
        if (message != null) {
            // BigTextStyle lets a long message expand beyond one line when the notification is
            // opened.
            builder.setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        return builder;
    }
}
