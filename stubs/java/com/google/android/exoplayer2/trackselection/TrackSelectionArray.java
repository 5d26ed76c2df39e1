// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.trackselection;

/** The selection of each renderer; null where a renderer has none. */
public final class TrackSelectionArray {

    public final int length;
    private final TrackSelection[] trackSelections;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        this.trackSelections = trackSelections;
        this.length = trackSelections.length;
    }

    public TrackSelection get(int index) {
        return trackSelections[index];
    }
}
