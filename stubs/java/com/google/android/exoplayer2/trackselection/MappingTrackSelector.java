// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/** Maps track groups to renderers by type, then selects tracks for each renderer. */
public abstract class MappingTrackSelector {

    /** The track groups that each renderer can play. */
    public static final class MappedTrackInfo {

        private final int[] rendererTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        public MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTypes = rendererTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        /** Groups are mapped to a renderer of their own type, and nothing is decoded, so all are handled. */
        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return RendererCapabilities.FORMAT_HANDLED;
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;
    private Runnable invalidationListener;
    protected BandwidthMeter bandwidthMeter;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** Called by the player: the listener reselects tracks when the selector's settings change. */
    public final void init(Runnable invalidationListener, BandwidthMeter bandwidthMeter) {
        this.invalidationListener = invalidationListener;
        this.bandwidthMeter = bandwidthMeter;
    }

    /** Maps the groups and returns one selection per renderer (null for none). */
    public final TrackSelection[] selectTracks(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
        return selectTracks(currentMappedTrackInfo);
    }

    protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo);

    protected final void invalidate() {
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }
}
