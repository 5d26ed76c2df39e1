// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.trackselection;

import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.List;

/**
 * Selects the highest-bitrate track that is not blacklisted and fits in a fraction of the
 * estimated bandwidth, or the lowest usable one when none fits.
 */
public class AdaptiveTrackSelection extends BaseTrackSelection {

    private static final float BANDWIDTH_FRACTION = 0.75f;
    private static final long DEFAULT_BITRATE_ESTIMATE = 1_000_000;

    private final BandwidthMeter bandwidthMeter;
    private int selectedIndex;
    private int reason;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        super(group, tracks);
        this.bandwidthMeter = bandwidthMeter;
        selectedIndex = determineIdealSelectedIndex(SystemClock.elapsedRealtime());
        reason = C.SELECTION_REASON_INITIAL;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
            List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        // Buffer levels are ignored, so any change takes effect at once, whereas ExoPlayer holds
        // back switches up or down depending on how much is buffered.
        int idealIndex = determineIdealSelectedIndex(SystemClock.elapsedRealtime());
        if (idealIndex != selectedIndex) {
            selectedIndex = idealIndex;
            reason = C.SELECTION_REASON_ADAPTIVE;
        }
    }

    private int determineIdealSelectedIndex(long nowMs) {
        long estimate = bandwidthMeter != null ? bandwidthMeter.getBitrateEstimate() : DEFAULT_BITRATE_ESTIMATE;
        long effectiveBitrate = (long) (estimate * BANDWIDTH_FRACTION);
        int lowestUsable = 0;
        for (int i = 0; i < length; i++) {
            if (!isBlacklisted(i, nowMs)) {
                if (getFormat(i).bitrate <= effectiveBitrate) {
                    return i;
                }
                lowestUsable = i;
            }
        }
        return lowestUsable;
    }
}
