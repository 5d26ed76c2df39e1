// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

/** The stored downloads. */
public interface DownloadIndex {

    Download getDownload(String id) throws IOException;

    /** The downloads in the given states, or all of them when no state is given. */
    DownloadCursor getDownloads(int... states) throws IOException;
}
