// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.scheduler;

/** Restarts the download service when its requirements are met. */
public interface Scheduler {

    /** Cancels a scheduled restart; returns whether that succeeded. */
    boolean cancel();
}
