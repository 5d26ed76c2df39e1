/*
 * Wraps an ExoPlayer adaptive track selection so that, while a control callback says bitrate is
 * limited, tracks above a fixed bitrate ceiling are excluded before the adaptive choice is made.
 * On each update, the wrapper first blacklists the over-ceiling tracks in the delegate. It then
 * copies its own blacklist into the delegate, lets the delegate pick, and caches the delegate's
 * index and reason for the getters. The Factory gives every selection it creates the same control
 * and ceiling.
 */
package com.selsatia.client.integrationlayer.internal;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.List;

/**
 * Selecting of quality based on bandwidth and limitUpperBitrateControl
 * Uses internal "adaptive" track selection to get track index (quality level)
 */
public class LimitedBitrateTrackSelection extends BaseTrackSelection {
    private final LimitUpperBitrateControl   limitUpperBitrateControl;
    private final long maximumBitrate;
    private final AdaptiveTrackSelection     trackSelectionDelegate;
    /**
     * The delegate's index and reason are cached here, and the constructor seeds them so the
     * getters are valid before the first update.
     */
    private int selectedIndex, reason;

    public LimitedBitrateTrackSelection(TrackGroup trackGroup, int[] tracks, BandwidthMeter bandwidthMeter,
                                        LimitUpperBitrateControl limitUpperBitrateControl, long maximumBitrate) {
        super(trackGroup, tracks);
        this.limitUpperBitrateControl = limitUpperBitrateControl;
        this.maximumBitrate = maximumBitrate;
        // The delegate is built from the same group and track array, so index i names the same
        // format here and in the delegate.
        trackSelectionDelegate = new AdaptiveTrackSelection(trackGroup, tracks, bandwidthMeter);
        selectedIndex = trackSelectionDelegate.getSelectedIndex();
        reason = trackSelectionDelegate.getSelectionReason();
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
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
                                    long availableDurationUs, List<? extends MediaChunk> queue,
                                    MediaChunkIterator[] mediaChunkIterators) {
        // ask whether to limit bitrate
        if (limitUpperBitrateControl != null && limitUpperBitrateControl.isLimitedBitrate()) {
            // The control is polled on every update, so switching it takes effect at the next
            // update. A null control means the bitrate is never limited.
            blacklistTracksBelowMaximum();
        }
        // blacklist tracks based on super's isBlackListed result
        final long nowMs = SystemClock.elapsedRealtime();
        // The delegate keeps its own blacklist, so tracks blacklisted on this selection (for
        // example by the player after a load error) are copied into it for 1000 ms on every
        // update.
        for (int i = 0; i < length; i++) {
            if (isBlacklisted(i, nowMs)) {
                trackSelectionDelegate.blacklist(i, 1000);
            }
        }
        // select best track using delegate (AdaptiveTrackSelection)
        trackSelectionDelegate.updateSelectedTrack(playbackPositionUs, bufferedDurationUs,
                availableDurationUs, queue, mediaChunkIterators);
        // The result is cached so that getSelectedIndex and getSelectionReason keep returning it
        // until the next update.
        selectedIndex = trackSelectionDelegate.getSelectedIndex();
        reason = trackSelectionDelegate.getSelectionReason();
    }

    // blacklist tracks above maximum bitrate
    private void blacklistTracksBelowMaximum() {
        // Tracks are blacklisted for only 1000 ms, but this runs on every update while the limit
        // is on, so they stay excluded as long as updates keep coming.
        final long nowMs = SystemClock.elapsedRealtime();
        // count available tracks
        int countAvailable = 0;
        // This counts the tracks not blacklisted on this selection, so the loop below can keep at
        // least one of them.
        for (int i = 0; i < length; i++) {
            if (!isBlacklisted(i, nowMs))
                countAvailable++;
        }
        for (int i = 0; i < length; i++) {
            // Example with bitrates 3M, 1.5M and 500k and a ceiling of 1M: the count goes from 3
            // to 2 to 1, and only the 500k track is left. If all three tracks exceed the ceiling,
            // the last one in index order is kept, because the count has reached 1.
            if (!isBlacklisted(i, nowMs) && getFormat(i).bitrate > maximumBitrate && countAvailable > 1) {
                countAvailable--; // at least one available track should stay
                trackSelectionDelegate.blacklist(i, 1000);
            }
        }
    }

    /**
     * Factory for {@link LimitedBitrateTrackSelection} instances.
     */
    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;
        private final LimitUpperBitrateControl   limitUpperBitrateControl;
        private final long maximumBitrate;

        public Factory(BandwidthMeter bandwidthMeter, LimitUpperBitrateControl limitUpperBitrateControl, long maximumBitrate) {
            this.bandwidthMeter = bandwidthMeter;
            this.limitUpperBitrateControl = limitUpperBitrateControl;
            this.maximumBitrate = maximumBitrate;
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter meter, int... tracks) {
            // Every selection gets this factory's shared control and ceiling, together with the
            // meter supplied by the caller.
            return new LimitedBitrateTrackSelection(group, tracks, meter, limitUpperBitrateControl, maximumBitrate);
        }
    }

    /** Interface to control limit on upper bitrate */
    public interface LimitUpperBitrateControl {
        boolean isLimitedBitrate();
    }

}
