/*
 * Runs ExoPlayer downloads as a foreground service, using the download manager and tracker shared
 * through the application's D2gFactory. Each time the progress notification is rebuilt, it checks
 * free space and stops any active download that cannot fit. Each state change is first written to
 * the local database through DbManager. Completion, failure and non-pause stops then get their own
 * notification, and completion also logs an analytics event. Pauses share one notification that is
 * replaced each time, and it is cleared when downloading or removal resumes.
 */
package com.selsatia.golive.player.d2g;

import android.app.Notification;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.analytics.PlayerAnalyticsManager;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.vod.VodDetailsResponse;
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode;
import com.selsatia.golive.utils.Log;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public class CxDownloadService extends DownloadService {
    private static final String TAG = "CxDownloadService";
    private static final String CHANNEL_ID = "download_channel";
    private static final int JOB_ID = 132;

    private static final int FOREGROUND_NOTIFICATION_ID = 110;
    private static final int PAUSED_NOTIFICATION_ID = 1;
    /**
     * Completed and failed notifications each take a new id from this counter, so they don't
     * replace one another. The constructor resets it, so ids start again above the foreground id.
     */
    private static int nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;

    private DownloadTracker downloadTracker;
    private DownloadNotificationHelper notificationHelper;
    private DbManager dbManager;

    public CxDownloadService() {
        // Passes the foreground notification id, a 1000 ms update interval, the channel id, the
        // channel name resource, and 0 for the channel description.
        super(FOREGROUND_NOTIFICATION_ID, 1000L, CHANNEL_ID, R.string.vod_info_d2g_download, 0);
        nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
        dbManager = new DbManager(this);
        downloadTracker = ((App)getApplication()).getD2gFactory().getDownloadTracker();
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return ((App)getApplication()).getD2gFactory().getDownloadManager();
    }

    @Override
    protected Scheduler getScheduler() {
        // PlatformScheduler is built on JobScheduler, which needs API 21. Below that no scheduler
        // is returned.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        checkAvailableSpace(downloads);
        return notificationHelper.buildProgressNotification(R.drawable.ic_vod_download,
            null,
            null, downloads);
    }

    private void checkAvailableSpace(List<Download> downloads){
        for (Download download:downloads){
            Log.d(TAG, "Remaining VOD size to download: " + (download.getBytesDownloaded() / (download.getPercentDownloaded() / 100f) - download.getBytesDownloaded()) / 1000000f
                + " MB; free space: " + downloadTracker.getFreeSpace()/ 1000000L + " MB");
            // Estimates the full size from the bytes so far and the percent done. Example: 200 MB
            // at 25% gives 800 MB total, so 600 MB must still fit in free space.
            long total = (long)(download.getBytesDownloaded()/ (download.getPercentDownloaded() / 100f));
            // Only active downloads are stopped. This stop reason later turns into a failed
            // notification that carries a "not enough space" message.
            if (download.state == Download.STATE_DOWNLOADING && total - download.getBytesDownloaded() > downloadTracker.getFreeSpace()){
                Log.w(TAG, "Not enough space to download vod: " + download.request.id);
                downloadTracker.stopDownload(download.request.id, DownloadTracker.STOP_REASON_NOT_ENOUGH_SPACE);
            }
        }
    }

    @Override
    protected void onDownloadChanged(Download download) {
        Log.d(TAG, "onDownloadChanged[contentId=" + Util.fromUtf8Bytes(download.request.data) + "; state=" + download.state + "]");

        // The database is updated for every state, before any notification logic and its early
        // returns.
        dbManager.updateState(download.request.id, download.state);
        Notification notification;
        if (download.state == Download.STATE_COMPLETED) {
            notification = notificationHelper.buildDownloadCompletedNotification(
                R.drawable.ic_vod_download_complete_check_mark,
                null,
                Util.fromUtf8Bytes(download.request.data));
            // The episode lookup comes first, and the movie is checked only when no episode
            // matches the id.
            DownloadedEpisode episode = DbD2gHelper.getInstance(getApplicationContext()).getDownloadedEpisode(download.request.id);
            if (episode != null) {
                PlayerAnalyticsManager.getInstance().episodeDownloadedEvent(episode);
            } else {
                VodDetailsResponse movie = DbD2gHelper.getInstance(getApplicationContext()).getMovieDetails(download.request.id);
                if (movie != null) {
                    PlayerAnalyticsManager.getInstance().movieDownloadedEvent(movie);
                }
            }
        } else if (download.state == Download.STATE_FAILED) {
            notification =
                notificationHelper.buildDownloadFailedNotification(
                    R.drawable.ic_vod_download_failed,
                    null,
                    Util.fromUtf8Bytes(download.request.data));
        } else if (download.state == Download.STATE_STOPPED){
            String contentId = Util.fromUtf8Bytes(download.request.data);
            if (download.stopReason == DownloadTracker.STOP_REASON_PAUSE) {
                // Pauses all reuse one id, so a newer pause notification replaces the older one.
                // The early return also keeps the counter from advancing.
                NotificationUtil.setNotification(this, PAUSED_NOTIFICATION_ID, notificationHelper.buildDownloadPausedNotification(R.drawable.ic_d2g_pause,
                    null, contentId));
                return;
            }
            if (download.stopReason == DownloadTracker.STOP_REASON_NOT_ENOUGH_SPACE){
                contentId += ". " + getString(R.string.error_msg_not_enough_space);
            }

            // Any stop that is not a pause removes the download and is reported as a failure. For
            // a stop caused by low space, the message adds the space error.
            sendRemoveDownload(this, CxDownloadService.class, download.request.id, false);
            notification =
                notificationHelper.buildDownloadFailedNotification(
                    R.drawable.ic_vod_download_failed,
                    null,
                    contentId);
        } else if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_REMOVING) {
            // Once downloading or removal is under way, any pause notification is cleared.
            NotificationUtil.setNotification(this, PAUSED_NOTIFICATION_ID, null);
            return;
        } else {
            return;
        }
        NotificationUtil.setNotification(this, nextNotificationId++, notification);
    }
}
