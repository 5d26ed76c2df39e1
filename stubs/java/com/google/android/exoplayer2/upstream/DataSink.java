// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream;

/** Where cached data would be written; playback through the stand-in never writes to a cache. */
public interface DataSink {

    interface Factory {

        DataSink createDataSink();
    }
}
