// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A service that passes commands sent by the static send* methods to its DownloadManager. While a
 * download runs it is in the foreground with getForegroundNotification, refreshed at the given
 * interval; it stops once nothing runs.
 */
public abstract class DownloadService extends Service {

    private static final String ACTION_ADD_DOWNLOAD = "com.google.android.exoplayer.downloadService.action.ADD_DOWNLOAD";
    private static final String ACTION_REMOVE_DOWNLOAD = "com.google.android.exoplayer.downloadService.action.REMOVE_DOWNLOAD";
    private static final String ACTION_SET_STOP_REASON = "com.google.android.exoplayer.downloadService.action.SET_STOP_REASON";
    private static final String ACTION_PAUSE_DOWNLOADS = "com.google.android.exoplayer.downloadService.action.PAUSE_DOWNLOADS";
    private static final String ACTION_RESUME_DOWNLOADS = "com.google.android.exoplayer.downloadService.action.RESUME_DOWNLOADS";
    private static final String KEY_CONTENT_ID = "content_id";
    private static final String KEY_STOP_REASON = "stop_reason";
    private static final String KEY_REQUEST_TYPE = "request_type";
    private static final String KEY_REQUEST_URI = "request_uri";
    private static final String KEY_REQUEST_KEYS = "request_keys";
    private static final String KEY_REQUEST_DATA = "request_data";

    private final int foregroundNotificationId;
    private final long foregroundNotificationUpdateInterval;
    private final String channelId;
    private final int channelNameResourceId;
    private final int channelDescriptionResourceId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable foregroundUpdate = this::updateForegroundNotification;
    private final DownloadManager.Listener managerListener = new DownloadManager.Listener() {
        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download) {
            DownloadService.this.onDownloadChanged(download);
            if (download.state == Download.STATE_DOWNLOADING) {
                updateForegroundNotification();
            }
            maybeStop();
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            DownloadService.this.onDownloadRemoved(download);
            maybeStop();
        }
    };

    private DownloadManager downloadManager;
    private boolean foreground;
    private int lastStartId;

    protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
            String channelId, int channelNameResourceId, int channelDescriptionResourceId) {
        this.foregroundNotificationId = foregroundNotificationId;
        this.foregroundNotificationUpdateInterval = foregroundNotificationUpdateInterval;
        this.channelId = channelId;
        this.channelNameResourceId = channelNameResourceId;
        this.channelDescriptionResourceId = channelDescriptionResourceId;
    }

    public static void sendAddDownload(Context context, Class<? extends DownloadService> clazz,
            DownloadRequest downloadRequest, boolean foreground) {
        // The request travels as separate extras, with the stream keys flattened into three ints
        // per key. ExoPlayer's service sends the whole DownloadRequest as one parcelable extra.
        int[] keys = new int[downloadRequest.streamKeys.size() * 3];
        for (int i = 0; i < downloadRequest.streamKeys.size(); i++) {
            StreamKey key = downloadRequest.streamKeys.get(i);
            keys[i * 3] = key.periodIndex;
            keys[i * 3 + 1] = key.groupIndex;
            keys[i * 3 + 2] = key.trackIndex;
        }
        start(context, intent(context, clazz, ACTION_ADD_DOWNLOAD)
                .putExtra(KEY_CONTENT_ID, downloadRequest.id)
                .putExtra(KEY_REQUEST_TYPE, downloadRequest.type)
                .putExtra(KEY_REQUEST_URI, downloadRequest.uri.toString())
                .putExtra(KEY_REQUEST_KEYS, keys)
                .putExtra(KEY_REQUEST_DATA, downloadRequest.data), foreground);
    }

    public static void sendRemoveDownload(Context context, Class<? extends DownloadService> clazz, String id,
            boolean foreground) {
        start(context, intent(context, clazz, ACTION_REMOVE_DOWNLOAD).putExtra(KEY_CONTENT_ID, id),
                foreground);
    }

    public static void sendSetStopReason(Context context, Class<? extends DownloadService> clazz, String id,
            int stopReason, boolean foreground) {
        start(context, intent(context, clazz, ACTION_SET_STOP_REASON)
                .putExtra(KEY_CONTENT_ID, id).putExtra(KEY_STOP_REASON, stopReason), foreground);
    }

    public static void sendPauseDownloads(Context context, Class<? extends DownloadService> clazz, boolean foreground) {
        start(context, intent(context, clazz, ACTION_PAUSE_DOWNLOADS), foreground);
    }

    public static void sendResumeDownloads(Context context, Class<? extends DownloadService> clazz, boolean foreground) {
        start(context, intent(context, clazz, ACTION_RESUME_DOWNLOADS), foreground);
    }

    private static Intent intent(Context context, Class<? extends DownloadService> clazz, String action) {
        return new Intent(context, clazz).setAction(action);
    }

    private static void start(Context context, Intent intent, boolean foreground) {
        if (foreground && Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    protected abstract Notification getForegroundNotification(List<Download> downloads);

    /** Called on the main thread for each change of a download's state. */
    protected void onDownloadChanged(Download download) {
    }

    protected void onDownloadRemoved(Download download) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (channelId != null) {
            NotificationUtil.createNotificationChannel(this, channelId, channelNameResourceId,
                    channelDescriptionResourceId, NotificationUtil.IMPORTANCE_LOW);
        }
        downloadManager = getDownloadManager();
        downloadManager.addListener(managerListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        String action = intent != null ? intent.getAction() : null;
        String id = intent != null ? intent.getStringExtra(KEY_CONTENT_ID) : null;
        if (ACTION_ADD_DOWNLOAD.equals(action)) {
            int[] keys = intent.getIntArrayExtra(KEY_REQUEST_KEYS);
            List<StreamKey> streamKeys = new ArrayList<>();
            for (int i = 0; keys != null && i + 2 < keys.length; i += 3) {
                streamKeys.add(new StreamKey(keys[i], keys[i + 1], keys[i + 2]));
            }
            // sendAddDownload does not send the custom cache key, so it comes back null here,
            // whereas ExoPlayer's service keeps it with the request.
            downloadManager.addDownload(new DownloadRequest(id, intent.getStringExtra(KEY_REQUEST_TYPE),
                    Uri.parse(intent.getStringExtra(KEY_REQUEST_URI)), streamKeys, null,
                    intent.getByteArrayExtra(KEY_REQUEST_DATA)));
        } else if (ACTION_REMOVE_DOWNLOAD.equals(action)) {
            downloadManager.removeDownload(id);
        } else if (ACTION_SET_STOP_REASON.equals(action)) {
            downloadManager.setStopReason(id, intent.getIntExtra(KEY_STOP_REASON, Download.STOP_REASON_NONE));
        } else if (ACTION_PAUSE_DOWNLOADS.equals(action)) {
            downloadManager.pauseDownloads();
        } else if (ACTION_RESUME_DOWNLOADS.equals(action)) {
            downloadManager.resumeDownloads();
        }
        // Requirements are checked by the manager itself, so no restart job is needed.
        Scheduler scheduler = getScheduler();
        if (scheduler != null) {
            // The scheduler is only ever cancelled here, whereas ExoPlayer's service schedules a
            // restart through it when the requirements are not met.
            scheduler.cancel();
        }
        updateForegroundNotification();
        maybeStop();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(foregroundUpdate);
        if (downloadManager != null) {
            downloadManager.removeListener(managerListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields null in this stub, whereas ExoPlayer's service throws
        // UnsupportedOperationException.
        return null;
    }

    private void updateForegroundNotification() {
        handler.removeCallbacks(foregroundUpdate);
        if (!isDownloading()) {
            return;
        }
        startForeground(foregroundNotificationId, getForegroundNotification(downloadManager.getCurrentDownloads()));
        foreground = true;
        handler.postDelayed(foregroundUpdate, foregroundNotificationUpdateInterval);
    }

    private boolean isDownloading() {
        for (Download download : downloadManager.getCurrentDownloads()) {
            if (download.state == Download.STATE_DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /** Stops once nothing runs: no download in progress and no pending task. */
    private void maybeStop() {
        if (isDownloading() || !downloadManager.isIdle()) {
            return;
        }
        handler.removeCallbacks(foregroundUpdate);
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
        stopSelf(lastStartId);
    }
}
