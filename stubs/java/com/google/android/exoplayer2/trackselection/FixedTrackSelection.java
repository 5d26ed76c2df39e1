// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

import java.util.List;

/** A single track. */
public final class FixedTrackSelection extends BaseTrackSelection {

    private final int reason;

    public FixedTrackSelection(TrackGroup group, int track, int reason) {
        super(group, track);
        this.reason = reason;
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        // Always null here; the library's FixedTrackSelection returns the data passed to its
        // constructor.
        return null;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
            List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    }
}
