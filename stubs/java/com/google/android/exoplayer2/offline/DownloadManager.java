// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.scheduler.Requirements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs downloads on worker threads, up to MAX_PARALLEL_DOWNLOADS at a time, and keeps their state
 * in the index. State changes happen on the looper the manager was made on, and listeners are
 * told there: queued, downloading, then completed or failed; stopped while a stop reason is set;
 * removing, then removed.
 */
public final class DownloadManager {

    public interface Listener {

        default void onDownloadChanged(DownloadManager downloadManager, Download download) {
        }

        default void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        }
    }

    private static final String TAG = "DownloadManager";
    private static final int MAX_PARALLEL_DOWNLOADS = 3;

    private final Context context;
    private final DefaultDownloadIndex downloadIndex;
    private final DownloaderFactory downloaderFactory;
    private final Handler handler;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Download> downloads = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new HashMap<>();
    /**
     * Starts with no requirements, so downloads run without any network check, whereas ExoPlayer's
     * manager by default requires a network connection.
     */
    private Requirements requirements = new Requirements(0);
    private boolean downloadsPaused;

    public DownloadManager(Context context, DefaultDownloadIndex downloadIndex, DownloaderFactory downloaderFactory) {
        this.context = context.getApplicationContext();
        this.downloadIndex = downloadIndex;
        this.downloaderFactory = downloaderFactory;
        this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        try (DownloadCursor cursor = downloadIndex.getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                // A download that was running when the process ended starts again from the queue.
                if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_RESTARTING) {
                    download = copy(download, Download.STATE_QUEUED, download.stopReason);
                }
                downloads.put(download.request.id, download);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to load the download index", e);
        }
        handler.post(() -> {
            for (Download download : new ArrayList<>(downloads.values())) {
                if (download.state == Download.STATE_REMOVING) {
                    startRemoval(download);
                }
            }
            startQueued();
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public DownloadIndex getDownloadIndex() {
        return downloadIndex;
    }

    public void setRequirements(Requirements requirements) {
        this.requirements = requirements;
        startQueued();
    }

    /** Downloads that are not yet completed or failed. */
    public List<Download> getCurrentDownloads() {
        List<Download> current = new ArrayList<>();
        for (Download download : downloads.values()) {
            if (download.state != Download.STATE_COMPLETED && download.state != Download.STATE_FAILED) {
                current.add(download);
            }
        }
        return current;
    }

    public boolean isIdle() {
        return tasks.isEmpty();
    }

    /** Adds a download, or restarts an existing one with the new request. */
    public void addDownload(DownloadRequest request) {
        Download existing = downloads.get(request.id);
        cancelTask(request.id);
        int stopReason = existing != null ? existing.stopReason : Download.STOP_REASON_NONE;
        long now = System.currentTimeMillis();
        // The new request replaces the stored one and progress starts over. ExoPlayer's manager
        // instead merges the stream keys of the two requests, and it restarts a download that is
        // being removed once the removal ends, where this stub cancels the removal.
        update(new Download(request, stopReason != Download.STOP_REASON_NONE ? Download.STATE_STOPPED : Download.STATE_QUEUED,
                existing != null ? existing.startTimeMs : now, now, stopReason, new Download.Progress()));
        startQueued();
    }

    public void removeDownload(String id) {
        Download download = downloads.get(id);
        if (download == null || download.state == Download.STATE_REMOVING) {
            return;
        }
        cancelTask(id);
        download = copy(download, Download.STATE_REMOVING, download.stopReason);
        update(download);
        startRemoval(download);
    }

    /** A reason other than STOP_REASON_NONE stops the download (all of them when id is null). */
    public void setStopReason(String id, int stopReason) {
        for (Download download : new ArrayList<>(downloads.values())) {
            if (id != null && !id.equals(download.request.id) || download.stopReason == stopReason) {
                continue;
            }
            int state = download.state;
            if (stopReason != Download.STOP_REASON_NONE && (state == Download.STATE_QUEUED || state == Download.STATE_DOWNLOADING)) {
                cancelTask(download.request.id);
                state = Download.STATE_STOPPED;
            } else if (stopReason == Download.STOP_REASON_NONE && state == Download.STATE_STOPPED) {
                state = Download.STATE_QUEUED;
            }
            update(copy(download, state, stopReason));
        }
        startQueued();
    }

    /** Running downloads go back to the queue, and nothing starts until resumeDownloads. */
    public void pauseDownloads() {
        downloadsPaused = true;
        for (Download download : new ArrayList<>(downloads.values())) {
            if (download.state == Download.STATE_DOWNLOADING) {
                cancelTask(download.request.id);
                update(copy(download, Download.STATE_QUEUED, download.stopReason));
            }
        }
    }

    public void resumeDownloads() {
        downloadsPaused = false;
        startQueued();
    }

    private void startQueued() {
        // Requirements are tested only when this runs, after a call or a finished task.
        // ExoPlayer's manager also watches for network changes and starts queued downloads once
        // the requirements are met.
        if (downloadsPaused || !requirements.checkRequirements(context)) {
            return;
        }
        for (Download download : new ArrayList<>(downloads.values())) {
            if (tasks.size() >= MAX_PARALLEL_DOWNLOADS) {
                return;
            }
            if (download.state == Download.STATE_QUEUED) {
                Download running = copy(download, Download.STATE_DOWNLOADING, download.stopReason);
                update(running);
                Task task = new Task(running, false);
                tasks.put(download.request.id, task);
                task.start();
            }
        }
    }

    private void startRemoval(Download download) {
        Task task = new Task(download, true);
        tasks.put(download.request.id, task);
        task.start();
    }

    private void cancelTask(String id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.cancel();
        }
    }

    private void onTaskFinished(Task task, Exception error) {
        String id = task.download.request.id;
        if (tasks.get(id) != task) {
            return;
        }
        tasks.remove(id);
        Download download = downloads.get(id);
        if (task.isRemove) {
            downloads.remove(id);
            try {
                downloadIndex.removeDownload(id);
            } catch (IOException e) {
                Log.e(TAG, "Failed to update the download index", e);
            }
            for (Listener listener : listeners) {
                listener.onDownloadRemoved(this, download);
            }
        } else {
            if (error == null) {
                download.progress.percentDownloaded = 100f;
            } else {
                Log.e(TAG, "Download failed: " + id, error);
            }
            update(copy(download, error == null ? Download.STATE_COMPLETED : Download.STATE_FAILED, download.stopReason));
        }
        startQueued();
    }

    private void update(Download download) {
        downloads.put(download.request.id, download);
        try {
            downloadIndex.putDownload(download);
        } catch (IOException e) {
            Log.e(TAG, "Failed to update the download index", e);
        }
        for (Listener listener : listeners) {
            listener.onDownloadChanged(this, download);
        }
    }

    private static Download copy(Download download, int state, int stopReason) {
        return new Download(download.request, state, download.startTimeMs, System.currentTimeMillis(), stopReason,
                download.progress);
    }

    /** Downloads or removes one request on its own thread and reports back on the manager's looper. */
    private final class Task extends Thread {

        final Download download;
        final boolean isRemove;
        private final Downloader downloader;
        private volatile boolean cancelled;

        Task(Download download, boolean isRemove) {
            super("Download:" + download.request.id);
            this.download = download;
            this.isRemove = isRemove;
            this.downloader = downloaderFactory.createDownloader(download.request);
        }

        void cancel() {
            cancelled = true;
            downloader.cancel();
        }

        @Override
        public void run() {
            Exception error = null;
            try {
                if (isRemove) {
                    downloader.remove();
                } else {
                    downloader.download((contentLength, bytesDownloaded, percentDownloaded) -> {
                        download.progress.bytesDownloaded = bytesDownloaded;
                        download.progress.percentDownloaded = percentDownloaded;
                    });
                }
            } catch (IOException | InterruptedException e) {
                // Any failure marks the download failed after a single attempt, whereas
                // ExoPlayer's manager retries a failing download several times before marking it
                // failed.
                error = e;
            }
            if (!cancelled) {
                final Exception finalError = error;
                handler.post(() -> onTaskFinished(this, finalError));
            }
        }
    }
}
