/*
 * Receives the player's analytics callbacks and writes each as a debug or error log line. Each
 * line is stamped with the time since this logger was built and the playback position. Video
 * bitrate and size changes are also passed on to the optional event listener. On each track
 * change, the track selector given at construction is queried to list every renderer's tracks with
 * their support level. Both forwards are skipped when the event listener is null, so logging works
 * without one.
 */
package com.selsatia.client.integrationlayer.internal;

import android.os.SystemClock;

import com.selsatia.client.integrationlayer.api.Logger;
import com.selsatia.client.integrationlayer.api.VideoPlayerEventListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Logs the player's events. Video format and size changes are also forwarded to the event
 * listener, which gets them from nowhere else.
 */
class EventLogger implements AnalyticsListener {

    private static final String TAG = "EventLogger";

    private final DefaultTrackSelector trackSelector;
    private final VideoPlayerEventListener eventListener;
    /**
     * Set from elapsedRealtime, the same clock as EventTime.realtimeMs, so subtracting it gives ms
     * since this logger was created.
     */
    private final long startTimeMs;

    /**
     * eventListener may be null; the callbacks below check it before each forward.
     */
    EventLogger(DefaultTrackSelector trackSelector, VideoPlayerEventListener eventListener) {
        this.trackSelector = trackSelector;
        this.eventListener = eventListener;
        this.startTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        Logger.d(TAG, "state [" + getEventTimeString(eventTime) + ", " + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        // Errors are only logged here, with the exception passed to Logger.e for its stack trace.
        Logger.e(TAG, "playerFailed [" + getEventTimeString(eventTime) + "]", error);
    }

    @Override
    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Null until the selector has made its first selection; the early return logs that case
        // instead of listing tracks.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Logger.d(TAG, "tracksChanged [" + getEventTimeString(eventTime) + ", no mapped tracks]");
            return;
        }
        Logger.d(TAG, "tracksChanged [" + getEventTimeString(eventTime) + "]");
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                TrackGroup group = rendererTrackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    // Only exactly FORMAT_HANDLED counts as supported; any lesser support level
                    // gets " (unsupported)" in the log line.
                    boolean handled = mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex)
                            == RendererCapabilities.FORMAT_HANDLED;
                    Logger.d(TAG, "  renderer " + rendererIndex + ", group " + groupIndex + ", track " + trackIndex
                            + ": " + group.getFormat(trackIndex) + (handled ? "" : " (unsupported)"));
                }
            }
        }
    }

    /**
     * A video format change means the adaptive selection switched, so its bitrate is reported in
     * kbps. Formats without a known bitrate are only logged.
     */
    @Override
    public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
        Logger.d(TAG, "decoderInputFormatChanged [" + getEventTimeString(eventTime) + ", " + trackType + ", " + format + "]");
        // format.bitrate is in bits per second, so integer division gives kbps: 2500000 becomes
        // 2500, and a bitrate under 1000 becomes 0. Audio and text changes, and formats with
        // NO_VALUE, are not forwarded.
        if (trackType == C.TRACK_TYPE_VIDEO && format != null && format.bitrate != Format.NO_VALUE
                && eventListener != null) {
            eventListener.onBitrateChanged(format.bitrate / 1000);
        }
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        Logger.d(TAG, "videoSizeChanged [" + getEventTimeString(eventTime) + ", " + width + ", " + height + "]");
        if (eventListener != null) {
            eventListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    private String getEventTimeString(EventTime eventTime) {
        // Example: a logger created at elapsedRealtime 10000 and an event at realtimeMs 12500 with
        // position 3000 gives "2500ms, position 3000ms".
        return (eventTime.realtimeMs - startTimeMs) + "ms, position " + eventTime.currentPlaybackPositionMs + "ms";
    }
}
