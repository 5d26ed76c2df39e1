// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

/**
 * A snapshot of a download's state. Its progress is shared with the running download, so a
 * snapshot's bytes and percentage go on changing while it downloads.
 */
public final class Download {

    public static final int STATE_QUEUED = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_REMOVING = 5;
    public static final int STATE_RESTARTING = 7;

    public static final int STOP_REASON_NONE = 0;

    /** Progress written by the download thread. */
    static final class Progress {

        volatile long bytesDownloaded;
        volatile float percentDownloaded;
    }

    public final DownloadRequest request;
    public final int state;
    public final long startTimeMs;
    public final long updateTimeMs;
    public final int stopReason;
    final Progress progress;

    Download(DownloadRequest request, int state, long startTimeMs, long updateTimeMs, int stopReason,
            Progress progress) {
        this.request = request;
        this.state = state;
        this.startTimeMs = startTimeMs;
        this.updateTimeMs = updateTimeMs;
        this.stopReason = stopReason;
        this.progress = progress;
    }

    public long getBytesDownloaded() {
        return progress.bytesDownloaded;
    }

    /** From 0 to 100. */
    public float getPercentDownloaded() {
        return progress.percentDownloaded;
    }
}
