// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that decodes nothing: preparing loads the source (buffering), then the player is
 * ready with the source's tracks mapped to its renderers, for protected media once its DRM
 * session has the keys (a failed session is a renderer error); the position follows the clock
 * while playing, and on-demand media ends at its duration. Events are delivered on the player's
 * looper.
 */
public class SimpleExoPlayer implements Player {

    private static final long UPDATE_INTERVAL_MS = 1000;
    /** ExoPlayer's default live presentation delay (the stand-in reads no suggested one from a manifest). */
    private static final long LIVE_PRESENTATION_DELAY_MS = 30_000;
    private static final long MIN_LIVE_START_POSITION_MS = 5_000;

    private final int[] rendererTypes;
    private final MappingTrackSelector trackSelector;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final List<TextOutput> textOutputs = new CopyOnWriteArrayList<>();
    private final Timeline.Window window = new Timeline.Window();
    private final Runnable updateRunnable = this::update;

    private MediaSource mediaSource;
    private DrmSession<FrameworkMediaCrypto> drmSession;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private Timeline timeline = Timeline.EMPTY;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackGroupArray[] rendererTrackGroups;
    private TrackSelection[] trackSelections;
    private Format[] rendererFormats;
    /** Frames would be drawn here; the stand-in draws none. */
    private Surface surface;
    /** The media time at clockBaseMs: ms into the media on demand, wall-clock ms of the media live. */
    private long mediaTimeMs;
    private long clockBaseMs;

    SimpleExoPlayer(RenderersFactory renderersFactory, MappingTrackSelector trackSelector,
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Looper looper) {
        this.rendererTypes = renderersFactory.getRendererTypes();
        this.trackSelector = trackSelector;
        this.drmSessionManager = drmSessionManager;
        this.handler = new Handler(looper);
        trackSelector.init(() -> handler.post(this::selectTracks), new DefaultBandwidthMeter());
        clearTracks();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void prepare(final MediaSource source) {
        if (mediaSource != null) {
            mediaSource.releaseSource();
        }
        releaseDrmSession();
        handler.removeCallbacksAndMessages(null);
        mediaSource = source;
        timeline = Timeline.EMPTY;
        clearTracks();
        mediaTimeMs = 0;
        setPlaybackState(STATE_BUFFERING);
        source.prepareSource(new MediaSource.SourceListener() {
            @Override
            public void onSourcePrepared(final Timeline sourceTimeline, final Object manifest,
                    final TrackGroupArray groups, final int[] groupTypes, final DrmInitData drmInitData) {
                handler.post(() -> {
                    if (mediaSource == source) {
                        onPrepared(sourceTimeline, manifest, groups, groupTypes, drmInitData);
                    }
                });
            }

            @Override
            public void onSourceError(final IOException error) {
                handler.post(() -> {
                    if (mediaSource == source) {
                        onError(ExoPlaybackException.createForSource(error));
                    }
                });
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebaseClock();
        this.playWhenReady = playWhenReady;
        notifyStateChanged();
        scheduleUpdate();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onSeekStarted(eventTime());
        }
        if (timeline.getWindowCount() == 0) {
            mediaTimeMs = Math.max(0, positionMs);
            clockBaseMs = SystemClock.elapsedRealtime();
            return;
        }
        timeline.getWindow(0, window);
        long target = Math.max(0, window.durationMs != C.TIME_UNSET ? Math.min(positionMs, window.durationMs) : positionMs);
        mediaTimeMs = window.isDynamic ? window.windowStartTimeMs + target : target;
        clockBaseMs = SystemClock.elapsedRealtime();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPositionDiscontinuity(eventTime(), DISCONTINUITY_REASON_SEEK);
        }
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            setPlaybackState(STATE_BUFFERING);
        }
        // The seek is ready again one handler turn later and loads nothing, whereas ExoPlayer
        // stays buffering until the source has loaded data at the new position.
        handler.post(() -> {
            if (playbackState == STATE_BUFFERING && timeline.getWindowCount() > 0 && hasKeys()) {
                setPlaybackState(STATE_READY);
                scheduleUpdate();
            }
            for (Player.EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
    }

    public long getCurrentPosition() {
        long media = currentMediaTimeMs();
        if (timeline.getWindowCount() == 0) {
            return media;
        }
        timeline.getWindow(0, window);
        long position = window.isDynamic ? media - window.windowStartTimeMs : media;
        if (window.durationMs != C.TIME_UNSET) {
            position = Math.min(position, window.durationMs);
        }
        return Math.max(0, position);
    }

    public long getDuration() {
        return timeline.getWindowCount() == 0 ? C.TIME_UNSET : timeline.getWindow(0, window).durationMs;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public int getRendererCount() {
        return rendererTypes.length;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
        releaseDrmSession();
        listeners.clear();
        analyticsListeners.clear();
        textOutputs.clear();
        playbackState = STATE_IDLE;
        timeline = Timeline.EMPTY;
        clearTracks();
        surface = null;
    }

    private void onPrepared(Timeline sourceTimeline, Object manifest, TrackGroupArray groups, int[] groupTypes,
            DrmInitData drmInitData) {
        timeline = sourceTimeline;
        trackGroups = groups;
        timeline.getWindow(0, window);
        if (window.isDynamic) {
            // Live playback starts the presentation delay behind the live edge, but no nearer the
            // window's start than 5 s, or at its middle when the window is shorter than 10 s.
            long startMs = window.durationMs - LIVE_PRESENTATION_DELAY_MS;
            if (startMs < MIN_LIVE_START_POSITION_MS) {
                startMs = Math.min(MIN_LIVE_START_POSITION_MS, window.durationMs / 2);
            }
            mediaTimeMs = window.windowStartTimeMs + startMs;
        }
        clockBaseMs = SystemClock.elapsedRealtime();
        for (int r = 0; r < rendererTypes.length; r++) {
            List<TrackGroup> rendererGroups = new ArrayList<>();
            if (indexOfType(rendererTypes[r]) == r) {
                for (int g = 0; g < groups.length; g++) {
                    if (groupTypes[g] == rendererTypes[r]) {
                        rendererGroups.add(groups.get(g));
                    }
                }
            }
            rendererTrackGroups[r] = new TrackGroupArray(rendererGroups.toArray(new TrackGroup[0]));
        }
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, manifest, TIMELINE_CHANGE_REASON_PREPARED);
        }
        selectTracks();
        if (drmInitData != null) {
            if (drmSessionManager == null) {
                onError(ExoPlaybackException.createForRenderer(
                        new IllegalStateException("Protected media needs a DrmSessionManager")));
                return;
            }
            drmSession = drmSessionManager.acquireSession(handler.getLooper(), drmInitData, this::onDrmSessionStateChanged);
            return;
        }
        setPlaybackState(STATE_READY);
        scheduleUpdate();
    }

    /** Protected media waits in buffering for its keys, as renderers do. */
    private void onDrmSessionStateChanged() {
        if (drmSession == null || playbackState != STATE_BUFFERING) {
            return;
        }
        if (drmSession.getState() == DrmSession.STATE_ERROR) {
            onError(ExoPlaybackException.createForRenderer(drmSession.getError()));
        } else if (hasKeys()) {
            setPlaybackState(STATE_READY);
            scheduleUpdate();
        }
    }

    private boolean hasKeys() {
        return drmSession == null || drmSession.getState() == DrmSession.STATE_OPENED_WITH_KEYS;
    }

    private void releaseDrmSession() {
        if (drmSession != null) {
            drmSessionManager.releaseSession(drmSession);
            drmSession = null;
        }
    }

    private void onError(ExoPlaybackException error) {
        setPlaybackState(STATE_IDLE);
        AnalyticsListener.EventTime eventTime = eventTime();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerError(eventTime, error);
        }
    }

    private void selectTracks() {
        if (timeline.getWindowCount() == 0) {
            return;
        }
        trackSelections = trackSelector.selectTracks(rendererTypes, rendererTrackGroups);
        TrackSelectionArray selectionArray = new TrackSelectionArray(trackSelections);
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, selectionArray);
        }
        AnalyticsListener.EventTime eventTime = eventTime();
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onTracksChanged(eventTime, trackGroups, selectionArray);
        }
        int textRenderer = indexOfType(C.TRACK_TYPE_TEXT);
        if (textRenderer >= 0 && trackSelections[textRenderer] == null) {
            List<Cue> noCues = Collections.emptyList();
            for (TextOutput output : textOutputs) {
                output.onCues(noCues);
            }
        }
        updateFormats();
    }

    /** Lets each selection choose its track for the current position and reports new formats. */
    private void updateFormats() {
        if (trackSelections == null) {
            return;
        }
        long positionUs = getCurrentPosition() * 1000;
        for (int r = 0; r < trackSelections.length; r++) {
            TrackSelection selection = trackSelections[r];
            Format format = null;
            if (selection != null) {
                // Each selection is updated once per UPDATE_INTERVAL_MS from the clock, with
                // nothing buffered and no chunks. In ExoPlayer the chunk source updates it as
                // chunks load and passes the real buffered duration, so adaptive selections here
                // never see a buffer.
                selection.updateSelectedTrack(positionUs, 0, C.TIME_UNSET, Collections.emptyList(),
                        new MediaChunkIterator[0]);
                format = selection.getSelectedFormat();
            }
            if (format == rendererFormats[r]) {
                continue;
            }
            rendererFormats[r] = format;
            if (format == null) {
                continue;
            }
            AnalyticsListener.EventTime eventTime = eventTime();
            for (AnalyticsListener listener : analyticsListeners) {
                // The format is reported as soon as a selection picks it, not when samples of it
                // reach a decoder as in ExoPlayer.
                listener.onDecoderInputFormatChanged(eventTime, rendererTypes[r], format);
                if (rendererTypes[r] == C.TRACK_TYPE_VIDEO && format.width > 0 && format.height > 0) {
                    // The video size comes from the selected format's width and height, with no
                    // rotation and square pixels. ExoPlayer reports the size of the decoded output
                    // instead.
                    listener.onVideoSizeChanged(eventTime, format.width, format.height, 0, 1f);
                }
            }
        }
    }

    private void update() {
        if (playbackState != STATE_READY) {
            return;
        }
        updateFormats();
        long durationMs = getDuration();
        if (playWhenReady && !window.isDynamic && durationMs != C.TIME_UNSET && currentMediaTimeMs() >= durationMs) {
            mediaTimeMs = durationMs;
            setPlaybackState(STATE_ENDED);
            return;
        }
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        handler.removeCallbacks(updateRunnable);
        if (playbackState == STATE_READY) {
            handler.postDelayed(updateRunnable, UPDATE_INTERVAL_MS);
        }
    }

    private void setPlaybackState(int state) {
        rebaseClock();
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        AnalyticsListener.EventTime eventTime = eventTime();
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
        }
    }

    private long currentMediaTimeMs() {
        boolean playing = playWhenReady && playbackState == STATE_READY;
        return playing ? mediaTimeMs + SystemClock.elapsedRealtime() - clockBaseMs : mediaTimeMs;
    }

    private void rebaseClock() {
        mediaTimeMs = currentMediaTimeMs();
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    private void clearTracks() {
        trackGroups = TrackGroupArray.EMPTY;
        trackSelections = null;
        rendererTrackGroups = new TrackGroupArray[rendererTypes.length];
        rendererFormats = new Format[rendererTypes.length];
        for (int r = 0; r < rendererTypes.length; r++) {
            rendererTrackGroups[r] = TrackGroupArray.EMPTY;
        }
    }

    private int indexOfType(int type) {
        for (int r = 0; r < rendererTypes.length; r++) {
            if (rendererTypes[r] == type) {
                return r;
            }
        }
        return -1;
    }

    private AnalyticsListener.EventTime eventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), getCurrentPosition());
    }
}
