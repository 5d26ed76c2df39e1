// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import java.io.Closeable;

public interface DownloadCursor extends Closeable {

    boolean moveToNext();

    Download getDownload();

    @Override
    void close();
}
