// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

/** Downloads, or removes, the content of one request. */
public interface Downloader {

    interface ProgressListener {

        /** percentDownloaded runs from 0 to 100. */
        void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded);
    }

    /** Blocks until done; throws InterruptedException when cancelled. */
    void download(ProgressListener progressListener) throws IOException, InterruptedException;

    void cancel();

    void remove() throws InterruptedException;
}
