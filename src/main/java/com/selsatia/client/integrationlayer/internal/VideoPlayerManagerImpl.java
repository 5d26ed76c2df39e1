/*
 * Wraps an ExoPlayer SimpleExoPlayer so a caller can play DASH streams from the network, or from
 * an offline manifest with stored Widevine keys, and control playback, the video surface and audio
 * or subtitle selection. A prepareStreamAsync call validates the URI and stores it.
 * loadStreamInternal then releases any current player, and preparePlayer builds a fresh track
 * selector, DRM session manager, player and media source before calling prepare. Player callbacks
 * come back into this class. State changes are posted to the main looper for StateChangeHandler,
 * and the audio and subtitle lists are rebuilt, compared with the stored ones and reported only
 * when they differ. The surface, listeners, config and bitrate control outlive each player, so the
 * next prepare applies them again.
 */
package com.selsatia.client.integrationlayer.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.selsatia.client.integrationlayer.R;
import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.BaseTrack;
import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;
import com.selsatia.client.integrationlayer.api.Encoder;
import com.selsatia.client.integrationlayer.api.Logger;
import com.selsatia.client.integrationlayer.api.PlaybackErrorListener;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.client.integrationlayer.api.VideoPlayerConfig;
import com.selsatia.client.integrationlayer.api.VideoPlayerEventListener;
import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.zenmetor.analytics.SmartLib;

public class VideoPlayerManagerImpl implements VideoPlayerManager, Player.EventListener, TextRenderer.Output {

    private static final String TAG = "VideoPlayerManagerImpl";

    /**
     * One static meter serves every instance and every player built here, so its bandwidth
     * estimate carries over across releases and new streams.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Installed by the constructor as the process-wide default cookie handler, so HTTP connections
     * that use java.net cookie handling share it.
     */
    private static final CookieManager defaultCookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps a cookie only when its domain matches the server that sent
        // it.
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Used for the user agent, renderers, error strings, SmartLib and the connectivity service.
     */
    private final Context activityContext;

    /**
     * Holds the event and error listeners. The setters below write into it, so each preparePlayer
     * reads the latest listeners.
     */
    private final VideoPlayerConfig videoPlayerConfig;
    /**
     * Null before the first prepare and after releasePlayer; every public control method checks
     * for null and becomes a no-op or returns a default.
     */
    private SimpleExoPlayer player;
    private EventLogger eventLogger;

    /**
     * Receives the DRM session callbacks. preparePlayer creates it before getDrmSessionManager
     * registers the listener on it.
     */
    private Handler mainHandler;

    /**
     * Recreated on each prepare around the config's error listener and ended on release, so errors
     * from one player session reach only that session's proxy.
     */
    private PlaybackErrorListenerProxy playerErrorListenerFacade;
    /**
     * Final and reused by every player. releasePlayer detaches its listener and resets it, and
     * preparePlayer attaches the listener again.
     */
    private final StateChangeHandler stateChangeHandler;
    private LimitUpperBitrateControlImpl limitUpperBitrateControl;

    /**
     * Set only by the first prepareStreamAsync overload; the second overload keeps whatever an
     * earlier call stored.
     */
    private Encoder encoder;
    /**
     * The stream identity reported by getCurrentUri, which can differ from the URI actually loaded
     * in the second overload.
     */
    private Uri contentUri;

    /**
     * Posts state events to the main looper. It is nulled on release after its pending messages
     * are removed, so queued events from an old player never run.
     */
    private Handler stateHandler;

    /**
     * Kept after a player is released, so a surface set while no player exists is attached during
     * the next preparePlayer.
     */
    private Surface surface;

    /**
     * Replaced on every prepare and left in place by releasePlayer.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Both lists start empty and are replaced wholesale, only when trackListChanged reports a
     * difference or on release.
     */
    private List<SubtitleTrack> currentSubtitleTrackList = Collections.emptyList();
    private List<AudioTrack> currentAudioTrackList = Collections.emptyList();


    /**
     * Builds only the state that outlives players; no player exists until a prepareStreamAsync
     * call.
     */
    public VideoPlayerManagerImpl(VideoPlayerConfig videoPlayerConfig, Context activity) {
        this.activityContext = activity;
        this.videoPlayerConfig = videoPlayerConfig;
        this.stateChangeHandler = new StateChangeHandler(videoPlayerConfig.getVideoPlayerEventListener());

        // The bitrate control reads PlayerSettings and the connectivity service on every query, so
        // one instance serves every player this manager builds.
        limitUpperBitrateControl = new LimitUpperBitrateControlImpl(
                PlayerSettings.getInstance(activity),
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));

        // Sets the default only when another handler, or none, is installed, so creating several
        // managers leaves the same cookie store in place.
        CookieHandler handler = CookieHandler.getDefault();
        if (handler != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
    }

    @Override
    public void startPlayback() {
        // Before a prepare this does nothing. Otherwise playback starts as soon as the player is
        // ready, or right away if it already is.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pausePlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void seekToPositionMs(long position) {
        Logger.d(TAG, "#seekToPositionMs(" + position + ") called");
        // Without a player the seek is dropped, not stored for the next prepare.
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public long getCurrentPositionMs() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        // C.TIME_UNSET signals that no player exists; callers must check for it before doing
        // arithmetic.
        return C.TIME_UNSET;
    }

    @Override
    public long getDurationMs() {
        if (player != null) {
            return player.getDuration();
        }
        return C.TIME_UNSET;
    }

    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override
    public long getAbsoluteTimeAtMinPos() {
        // Returns the wall-clock start of the current timeline window, which matters for live DASH
        // streams. The library reports C.TIME_UNSET for windowStartTimeMs when that start is
        // unknown.
        if (player != null && player.getCurrentTimeline() != null) {
            try {
                Timeline.Window window = new Timeline.Window();
                player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), window);
                return window.windowStartTimeMs;
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "Can't get window start time", e);
                return C.TIME_UNSET;
            }
        }
        return C.TIME_UNSET;
    }


    @Override
    public void prepareStreamAsync(Uri contentUri, final Encoder encoder, DrmKeyRequestData drmKeyRequestData,
                                   DashMediaSource offlineManifest, byte[] keySetId) {
        // An invalid URI returns silently and leaves the current player, URI and encoder
        // untouched.
        if (!isValidUri(contentUri)) {
            return;
        }

        this.contentUri = contentUri;
        this.encoder = encoder;

        // encoder must be non-null here, or isOffline() throws. In this overload contentUri equals
        // the loaded URI, so maybeInitZenmetorLibrary never starts a SmartLib session for it.
        loadStreamInternal(contentUri, drmKeyRequestData, offlineManifest, keySetId, encoder.isOffline());
    }

    @Override
    public void prepareStreamAsync(Uri streamUri, Uri resultUri, DrmKeyRequestData drmKeyRequestData) {
        if (!isValidUri(resultUri)) {
            return;
        }
        this.contentUri = streamUri;
        loadStreamInternal(resultUri, drmKeyRequestData, null, null, false);
    }

    private boolean isValidUri(Uri uri) {
        boolean isValid = true;

        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            Logger.e(TAG, "isValidUri = false: Invalid http(s) address");
            isValid = false;
        }
        try {
            new URL(uri.toString());
        } catch (MalformedURLException e) {
            Logger.e(TAG, "isValidUri = false: Invalid http(s) address");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.getPlayWhenReady();
        } else {
            return false;
        }
    }

    /**
     * Releases before preparing so that at most one player exists at a time.
     */
    private void loadStreamInternal(Uri resultUri, DrmKeyRequestData drmKeyRequestData, DashMediaSource offlineManifest, byte[] keySetId, boolean isOffline) {
        if (resultUri != null) {
            releasePlayer();
            preparePlayer(resultUri, drmKeyRequestData, offlineManifest, keySetId, isOffline);
        }
    }

    private VideoPlayerEventListener getVideoPlayerEventListener() {
        return videoPlayerConfig.getVideoPlayerEventListener();
    }

    /**
     * The steps run in a fixed order. The handlers and error proxy come first because
     * getDrmSessionManager registers on mainHandler and reports unsupported DRM through the proxy.
     * Then the track selector, then the player, which needs both the selector and the DRM manager,
     * and the media source last. This class reaches it only through loadStreamInternal.
     */
    public void preparePlayer(Uri uri, DrmKeyRequestData drmKeyRequestData,
                              DashMediaSource offlineManifest, byte[] keySetId,
                              boolean isOffline) {
        // Both handlers use the main looper, so state and DRM callbacks reach listeners on the
        // main thread whatever thread the player calls back on.
        stateHandler = new Handler(Looper.getMainLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Reattaches the listener that releasePlayer detached.
        stateChangeHandler.setPlayerEventListener(videoPlayerConfig.getVideoPlayerEventListener());

        Logger.d(TAG, "preparePlayer() called, uri:" + uri);

        playerErrorListenerFacade = new PlaybackErrorListenerProxy(videoPlayerConfig.getPlayerErrorListener());
        DefaultBandwidthMeter bandwidthMeter = BANDWIDTH_METER;

        // Video track choices go through the bitrate control and the configured limit, so on a
        // mobile network with the low-quality setting the upper bitrate is capped.
        LimitedBitrateTrackSelection.Factory videoTrackSelectionFactory = new LimitedBitrateTrackSelection.Factory(bandwidthMeter, limitUpperBitrateControl, videoPlayerConfig.getLimitedBitrate());

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        String userAgent = Util.getUserAgent(activityContext, videoPlayerConfig.getApplicationName());
        // The manager is null when Widevine is unavailable, and the player is still built with it.
        DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = getDrmSessionManager(new WidevineMediaDrmCallback(
                drmKeyRequestData,
                userAgent));

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activityContext);
        player = ExoPlayerFactory.newSimpleInstance(activityContext, renderersFactory,
                trackSelector, new DefaultLoadControl(), drmSessionManager);
        player.addListener(this);

        // The logger receives the listener that is current at this point.
        eventLogger = new EventLogger(trackSelector, videoPlayerConfig.getVideoPlayerEventListener());
        player.addAnalyticsListener(eventLogger);

        player.addTextOutput(this);

        // Applies a surface stored earlier. One that became invalid in the meantime is skipped but
        // stays stored.
        if (surface != null) {
            if (surface.isValid()) {
                Logger.d(TAG, "#preparePlayer()#player.setSurface(..)");
                player.setVideoSurface(surface);
            }
        }

        // Produces MediaSource instance.
        final MediaSource mediaSource;
        // The offline path needs both the flag and a manifest. Offline with a null manifest falls
        // through and loads the URI from the network.
        if (isOffline && offlineManifest != null) {
            if (drmSessionManager == null) {
                // The DRM error has already been sent to the error listener.
                return;
            }
            // MODE_PLAYBACK with keySetId makes the session use the stored offline licence instead
            // of requesting new keys.
            drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keySetId);
            mediaSource = offlineManifest;
        } else {
            // The segment data source reports to the bandwidth meter, so segment downloads drive
            // adaptive selection. The manifest source is given a null meter, so manifest fetches
            // do not.
            DefaultDataSourceFactory manifestUrlDataSourceFactory =
                    new DefaultDataSourceFactory(activityContext, bandwidthMeter, new DefaultHttpDataSourceFactory("buildHttpDataSourceFactory Agent", bandwidthMeter));

            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(manifestUrlDataSourceFactory);
            DefaultDataSourceFactory manifestDataSourceFactory = new DefaultDataSourceFactory(activityContext, null, new DefaultHttpDataSourceFactory(userAgent));
            mediaSource = new DashMediaSource.Factory(dashChunkSourceFactory, manifestDataSourceFactory)
                    .createMediaSource(uri);
            // Only network DASH sources can get a SmartLib session; offline playback never starts
            // one.
            maybeInitZenmetorLibrary(uri, (DashMediaSource) mediaSource);
        }
        // Loading runs asynchronously; tracks and state arrive later through onPlayerStateChanged.
        player.prepare(mediaSource);

        // The selector usually has no mapped track info this early, in which case getTracks
        // returns empty lists. The real lists come from later state changes.
        checkTracksAvailability(false);
    }

    /**
     * contentUri is set by both overloads before loading, so it is non-null here. The first
     * overload passes the same URI twice and returns at once. For example, stream A with result B
     * starts a session keyed by A and B.
     */
    private void maybeInitZenmetorLibrary(Uri uri, DashMediaSource mediaSource) {
        if (contentUri.equals(uri)) {
            return;
        }
        SmartLib.getInstance().setContext(activityContext);
        SmartLib.getInstance().init(player, null, null, false, true, "", "");
        SmartLib.getInstance().setUserAgent("Android");
        // new Handler() binds to the calling thread's looper, so preparePlayer must run on a
        // looper thread for these media source events to be delivered.
        mediaSource.addEventListener(new Handler(), (MediaSourceEventListener) SmartLib.getInstance().getListener());
        SmartLib.getInstance().startStreamingSession(contentUri.toString(), uri.toString());
    }


    /**
     * Returns null when Widevine is unsupported on the device. By then the error has already gone
     * to the error proxy, which preparePlayer relies on.
     */
    private DefaultDrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager(WidevineMediaDrmCallback midiaDrmCallback) {
        DefaultDrmSessionManager<FrameworkMediaCrypto> sessionManager = null;
        try {

            sessionManager = new DefaultDrmSessionManager<FrameworkMediaCrypto>(C.WIDEVINE_UUID,
                    FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID), midiaDrmCallback, null,
                    true);

            // DRM events are delivered on mainHandler. Only errors reach the caller; key load,
            // restore and removal are just logged.
            sessionManager.addListener(mainHandler, new DefaultDrmSessionEventListener() {
                @Override
                public void onDrmKeysLoaded() {
                    Logger.d(TAG, "onDrmKeysLoaded()");
                }

                @Override
                public void onDrmSessionManagerError(Exception e) {
                    Logger.e(TAG, "onDrmSessionManagerError() ", e);
                    // The proxy is null once releasePlayer has run, so a late DRM error is only
                    // logged.
                    if (playerErrorListenerFacade != null) {
                        playerErrorListenerFacade.onDrmSessionManagerError(e);
                    } else {
                        Logger.e(TAG, "onDrmSessionManagerError() has not been handled - playerErrorListenerFacade is null");
                    }
                }

                @Override
                public void onDrmKeysRestored() {
                    Logger.d(TAG, "onDrmKeysRestored()");
                }

                @Override
                public void onDrmKeysRemoved() {
                    Logger.d(TAG, "onDrmKeysRemoved()");
                }
            });
        } catch (UnsupportedDrmException e) {
            // The message chosen here is only logged; the listener receives the exception itself.
            String errorString = activityContext.getString(R.string.integration_layer_error_drm_unknown);
            if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                errorString = activityContext.getString(R.string.integration_layer_error_drm_unsupported_scheme);
            }
            Logger.e(TAG, "UnsupportedDrmException occurred, type = " + errorString, e);
            if (playerErrorListenerFacade != null) {
                playerErrorListenerFacade.onDrmSessionManagerError(e);
            } else {
                Logger.e(TAG, "UnsupportedDrmException has not been handled - playerErrorListenerFacade is null");
            }
        }
        return sessionManager;
    }

    @Override
    public void destroyPlayer() {
        releasePlayer();
    }

    @Override
    public boolean canPlayWithoutPrepare() {
        // Checks is player prepared
        if (player != null) {
            int state = player.getPlaybackState();
            return state == Player.STATE_BUFFERING || state == Player.STATE_READY || state == Player.STATE_ENDED;
        }
        return false;
    }

    @Override
    public boolean isBuffering() {
        return player != null && player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_BUFFERING;
    }

    @Override
    public Encoder getEncoder() {
        return encoder;
    }

    @Override
    public Uri getCurrentUri() {
        return contentUri;
    }

    @Override
    public boolean isOffline() {
        return encoder != null && encoder.isOffline();
    }

    /**
     * Removing the listener first keeps release() from calling back into this class. Pending state
     * posts are dropped and the track lists are emptied without notifying the listener. The error
     * proxy's session is ended before onPlayerDestroyed fires. With no player, nothing happens,
     * including no callback. The surface, track selector and config survive.
     */
    private void releasePlayer() {
        if (player != null) {
            player.removeListener(this);

            if (stateHandler != null) {
                stateHandler.removeCallbacksAndMessages(null);
                stateHandler = null;
            }
            stateChangeHandler.setPlayerEventListener(null);
            stateChangeHandler.reset();

            currentSubtitleTrackList = Collections.emptyList();
            currentAudioTrackList = Collections.emptyList();

            player.release();
            player = null;

            if (eventLogger != null) {
                eventLogger = null;
            }

            if (playerErrorListenerFacade != null) {
                playerErrorListenerFacade.endSession();
                playerErrorListenerFacade = null;
            }

            if (getVideoPlayerEventListener() != null) {
                getVideoPlayerEventListener().onPlayerDestroyed();
            }

            // Called whether or not maybeInitZenmetorLibrary started a session for this player.
            SmartLib.getInstance().stopStreamingSession();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        Logger.d(TAG, "#setSurface() called");

        if (!surface.isValid()) {
            Logger.e(TAG, "Surface is not valid according to Surface#isValid");
            clearSurface();
        } else {
            this.surface = surface;

            if (player != null) {
                player.setVideoSurface(surface);
            } else {
                Logger.d(TAG, "#setSurface() action postponed: player is null");
            }
        }
    }

    @Override
    public void removeSurface(Surface surface) {
        Logger.d(TAG, "#removeSurface() called");

        // Compares references, so only the surface currently stored is detached. With no player
        // the stored surface is kept and will be attached on the next prepare.
        if (player != null && surface == this.surface) {
            Logger.d(TAG, "#removeSurface() called: surface removed");
            this.surface = null;
            player.setVideoSurface(null);
        }
    }

    @Override
    public void clearSurface() {
        Logger.d(TAG, "#clearSurface() called");
        this.surface = null;
        if (player != null) {
            player.setVideoSurface(null);
        }
    }

    @Override
    public void setVideoPlayerEventListener(VideoPlayerEventListener eventListener) {
        this.stateChangeHandler.setPlayerEventListener(eventListener);
        videoPlayerConfig.setVideoPlayerEventListener(eventListener);
    }

    @Override
    public void setPlaybackErrorListener(PlaybackErrorListener exceptionListener) {
        videoPlayerConfig.setPlayerErrorListener(exceptionListener);
        if (playerErrorListenerFacade != null) {
            playerErrorListenerFacade.setDelegate(exceptionListener);
        }
    }

    @Override
    public List<SubtitleTrack> getSubtitleTrackList() {
        return currentSubtitleTrackList;
    }

    @Override
    public List<AudioTrack> getAudioTrackList() {
        return currentAudioTrackList;
    }

    @Override
    public SubtitleTrack getSelectedSubtitleTrack() {
        if (currentSubtitleTrackList != null && currentSubtitleTrackList.size() > 0) {
            int rendererIndex = currentSubtitleTrackList.get(0).getRendererIndex();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
            DefaultTrackSelector.SelectionOverride selection = trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroupArray);

            if (selection != null) {
                int groupIndex = selection.groupIndex;
                for (SubtitleTrack subtitleTrack : currentSubtitleTrackList) {
                    if (subtitleTrack.getGroupIndex() == groupIndex && selection.containsTrack(subtitleTrack.getTrackIndex())) {
                        return subtitleTrack;
                    }
                }
            }
        }
        return SubtitleTrack.DISABLED_TRACK;
    }

    @Override
    public AudioTrack getSelectedAudioTrack() {
        if (currentAudioTrackList != null && currentAudioTrackList.size() > 0) {
            int rendererIndex = currentAudioTrackList.get(0).getRendererIndex();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
            DefaultTrackSelector.SelectionOverride selection = trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroupArray);

            if (selection != null) {
                int groupIndex = selection.groupIndex;
                for (AudioTrack audioTrack : currentAudioTrackList) {
                    if (audioTrack.getGroupIndex() == groupIndex && selection.containsTrack(audioTrack.getTrackIndex())) {
                        return audioTrack;
                    }
                }
            }
        }
            return AudioTrack.DISABLED_TRACK;
    }


    /**
     * Subtitle tracks is determined by #getSubtitleTrackList()
     */
    @Override
    public void setSelectedSubtitleTrack(SubtitleTrack selectedSubtitleTrack) {
        setSelectedTrack(selectedSubtitleTrack, SubtitleTrack.DISABLED_TRACK, C.TRACK_TYPE_TEXT);
    }

    /**
     * Audio tracks is determined by #getAudioTrackList()
     */
    @Override
    public void setSelectedAudioTrack(AudioTrack selectedAudioTrack) {
        setSelectedTrack(selectedAudioTrack, AudioTrack.DISABLED_TRACK, C.TRACK_TYPE_AUDIO);
    }

    /**
     * Does nothing until the player has mapped tracks. A real track enables its renderer and pins
     * a single-track override there. DISABLED_TRACK, matched by equals, disables the first
     * renderer of trackType instead.
     */
    private void setSelectedTrack(BaseTrack selectedTrack, BaseTrack disabledTrack, @C.TrackType int trackType) {
        if (player == null || trackSelector == null || trackSelector.getCurrentMappedTrackInfo() == null) {
            Logger.w(TAG, "setSelectedTrack() failed: player or trackSelector is null");
            return;
        }

        int rendererIndex = -1;

        // For the disabled track, the first renderer of the matching type is used. Overrides are
        // cleared below and that renderer is switched off.
        if (disabledTrack.equals(selectedTrack)) {
            int rendererCount = player.getRendererCount();
            for (int i = 0; i < rendererCount; i++) {
                if (player.getRendererType(i) == trackType) {
                    rendererIndex = i;
                    break;
                }
            }
        } else {
            // The renderer index was recorded when the list was built, so a track from a previous
            // player's list can point at a renderer or group that no longer matches.
            rendererIndex = selectedTrack.getRendererIndex();
        }

        // Stays -1 only when no renderer of the type exists.
        if (rendererIndex < 0) {
            Logger.e(TAG, "setSelectedTrack() failed: rendererIndex is invalid");
            return;
        }

        DefaultTrackSelector.SelectionOverride selectionOverride = null;

        if (!disabledTrack.equals(selectedTrack)) {
            selectionOverride = new DefaultTrackSelector.SelectionOverride(selectedTrack.getGroupIndex(), selectedTrack.getTrackIndex());
        }

        if (selectionOverride != null) {
            // The override is keyed to the renderer's current track groups. Enabling the renderer
            // here undoes any earlier disable. For example, selecting (renderer 2, group 1, track
            // 0) enables renderer 2 and pins group 1, track 0.
            TrackGroupArray trackGroups = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
            DefaultTrackSelector.ParametersBuilder paramsBuilder = trackSelector.buildUponParameters();
            paramsBuilder.setRendererDisabled(rendererIndex, false);
            paramsBuilder.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
            trackSelector.setParameters(paramsBuilder);
        } else {
            // Disable the renderer and clear its overrides
            DefaultTrackSelector.ParametersBuilder paramsBuilder = trackSelector.buildUponParameters();
            paramsBuilder.setRendererDisabled(rendererIndex, true);
            // Clearing the override is what makes getSelected... return DISABLED_TRACK afterwards.
            paramsBuilder.clearSelectionOverrides(rendererIndex);
            trackSelector.setParameters(paramsBuilder);
        }
    }

    /**
     * Checks is there any tracks available
     */
    private void checkTracksAvailability(boolean skip) {
        // skip is true when the player is idle, which empties both lists.
        checkSubtitleTracksAvailability(skip);
        checkAudioTracksAvailability(skip);
    }

    private void checkSubtitleTracksAvailability(boolean skip) {
        // Without a listener the lists are neither rebuilt nor stored, so the getters keep
        // returning the previous lists.
        if (videoPlayerConfig.getVideoPlayerEventListener() == null) {
            return;
        }

        List<SubtitleTrack> changedSubtitleTrackList =
                new TracksProvider<SubtitleTrack>().getTracks(skip, C.TRACK_TYPE_TEXT, new TrackFactory<SubtitleTrack>() {
                    @Override
                    public SubtitleTrack newTrack(int rendererIndex, int groupIndex, int trackIndex, String language) {
                        return new SubtitleTrack(rendererIndex, groupIndex, trackIndex, language);
                    }
                });

        // The listener hears only real changes, so repeated state changes with the same tracks
        // stay silent.
        if (trackListChanged(currentSubtitleTrackList, changedSubtitleTrackList)) {
            currentSubtitleTrackList = changedSubtitleTrackList;
            videoPlayerConfig.getVideoPlayerEventListener().onSubtitleListChanged(changedSubtitleTrackList);
        }
    }


    private void checkAudioTracksAvailability(boolean skip) {
        if (videoPlayerConfig.getVideoPlayerEventListener() == null) {
            return;
        }

        List<AudioTrack> changedAudioTrackList =
                new TracksProvider<AudioTrack>().getTracks(skip, C.TRACK_TYPE_AUDIO, new TrackFactory<AudioTrack>() {
                    @Override
                    public AudioTrack newTrack(int rendererIndex, int groupIndex, int trackIndex, String language) {
                        return new AudioTrack(rendererIndex, groupIndex, trackIndex, language);
                    }
                });

        if (trackListChanged(currentAudioTrackList, changedAudioTrackList)) {
            currentAudioTrackList = changedAudioTrackList;
            videoPlayerConfig.getVideoPlayerEventListener().onAudioListChanged(changedAudioTrackList);
        }
    }

    /**
     * Compares the lists as multisets using equals, ignoring order. [A,B] against [B,A] empties
     * the copy and returns false. [A,B] against [A] leaves B and returns true. [A] against [A,A]
     * fails the second remove and returns true. A null existing list always counts as changed.
     */
    protected static <M extends BaseTrack> boolean trackListChanged(List<M> existList, List<M> changedList) {
        if (existList == null) {
            return true;
        }

        ArrayList<M> exists = new ArrayList<M>(existList);
        for (M obj : changedList) {
            if (!exists.remove(obj)) { // Same tracks removed from 'exists' list
                return true; // Unknown track found;
            }
        }

        return !exists.isEmpty(); // tracks removed
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Logger.d(TAG, "onTimelineChanged(" + timeline + ")");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        //skip
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Logger.d(TAG, "onLoadingChanged(" + isLoading + ")");
    }

    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        logStateChange(playWhenReady, playbackState);

        if (stateHandler != null) {
            stateHandler.post(new Runnable() {
                @Override
                public void run() {
                    stateChangeHandler.processEvent(playWhenReady, playbackState);
                }
            });
        }

        checkTracksAvailability(playbackState == Player.STATE_IDLE);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Logger.d(TAG, "onRepeatModeChanged(" + repeatMode + ")");
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "playbackParameters " + String.format("[speed=%.2f, pitch=%.2f]", playbackParameters.speed, playbackParameters.pitch));
    }

    /**
     * Builds a readable log line. Values outside the four known states print as "unknown".
     */
    private void logStateChange(boolean playWhenReady, int playbackState) {
        String toWrite = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                toWrite += "buffering";
                break;
            case Player.STATE_ENDED:
                toWrite += "ended";
                break;
            case Player.STATE_IDLE:
                toWrite += "idle";
                break;
            case Player.STATE_READY:
                toWrite += "ready";
                break;
            default:
                toWrite += "unknown";
                break;
        }
        Logger.d(TAG, toWrite);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Logger.d(TAG, "onShuffleModeEnabledChanged(" + shuffleModeEnabled + ")");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (playerErrorListenerFacade != null) {
            playerErrorListenerFacade.onPlayerError(error);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Logger.d(TAG, "onPositionDiscontinuity(" + reason + ")");
    }

    @Override
    public void onSeekProcessed() {
        Logger.d(TAG, "onSeekProcessed()");
    }

    @Override
    public void onCues(List<Cue> cues) {
        if (videoPlayerConfig.getVideoPlayerEventListener() != null) {
            videoPlayerConfig.getVideoPlayerEventListener().onCuesReceived(cues);
        }
    }

    /**
     * Inner, non-static class created once in the constructor. It answers fresh on each query, so
     * a switch between Wi-Fi and mobile data takes effect on the next query.
     */
    private class LimitUpperBitrateControlImpl implements LimitedBitrateTrackSelection.LimitUpperBitrateControl {

        private PlayerSettings playerSettings;
        private ConnectivityManager connectivityManager;

        private LimitUpperBitrateControlImpl(PlayerSettings playerSettings, ConnectivityManager connectivityManager) {
            this.playerSettings = playerSettings;
            this.connectivityManager = connectivityManager;
        }

        @Override
        public boolean isLimitedBitrate() {
            // The limit applies only when both conditions hold; Wi-Fi with the setting on is
            // unlimited.
            return isMobileNetwork() && playerSettings.isLowVideoQualityInMobileNetwork();
        }

        /**
         * To check if mobile network is used to receive/transmit data
         */
        private boolean isMobileNetwork() {
            // A null connectivity service or no active network counts as not mobile.
            boolean isMobileData = false;
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobileData = true;
                }
            }

            return isMobileData;
        }
    }

    /**
     * Collects the tracks of the first renderer of one type, keeping only those whose support is
     * FORMAT_HANDLED. Original group and track indices are preserved so overrides point at the
     * right tracks. For example, in a three-track group whose track 1 is unsupported, tracks 0 and
     * 2 are returned with indices 0 and 2.
     */
    private class TracksProvider<T extends BaseTrack> {

        private List<T> getTracks(boolean skip, @C.TrackType int type, TrackFactory<T> factory) {
            if (skip) {
                return Collections.emptyList();
            }
            // Before the selector has mapped tracks, the result is empty rather than null.
            if (player == null || trackSelector == null || trackSelector.getCurrentMappedTrackInfo() == null) {
                return Collections.emptyList();
            }
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();

            TrackGroupArray trackGroups = null;
            int rendererIndex = 0;
            // Only the first renderer of the requested type is scanned. If none exists,
            // trackGroups stays null and the list is empty.
            for (int i = 0; i < player.getRendererCount(); i++) {
                if (player.getRendererType(i) == type) {
                    trackGroups = trackInfo.getTrackGroups(i);
                    rendererIndex = i;
                    break;
                }
            }

            List<T> newTrackList = new ArrayList<T>();
            if (trackGroups != null) {
                for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                    TrackGroup group = trackGroups.get(groupIndex);

                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        boolean isHandled = trackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) ==
                                RendererCapabilities.FORMAT_HANDLED;

                        if (isHandled) {
                            Format format = group.getFormat(trackIndex);
                            // format.language is passed through unchanged and can be null.
                            newTrackList.add(factory.newTrack(rendererIndex, groupIndex, trackIndex, format.language));
                        }
                    }
                }
            }

            return newTrackList;
        }
    }

    /**
     * Lets the same scan in TracksProvider build either SubtitleTrack or AudioTrack objects.
     */
    private interface TrackFactory<T extends BaseTrack> {
        T newTrack(int rendererIndex, int groupIndex, int trackIndex, String language);
    }

}
