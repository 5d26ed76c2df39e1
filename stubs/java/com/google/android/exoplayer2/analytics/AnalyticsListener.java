// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** Player events with the time they happened; the stand-in player reports these ones. */
public interface AnalyticsListener {

    final class EventTime {

        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    }

    default void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {
    }

    default void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
    }

    /** The format now played for a track type (C.TRACK_TYPE_*). */
    default void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
    }

    default void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
    }

    default void onSeekStarted(EventTime eventTime) {
    }

    default void onPositionDiscontinuity(EventTime eventTime, int reason) {
    }
}
