/*
 * Acts as a single shared front for playback: each command is sent either to the local player
 * wrapper or to the cast manager, depending on whether a cast session is connected, and player
 * events are passed on to whichever view is bound. When no real view is bound, a stub view
 * receives those calls. Errors on BASIC channels start a retry cycle through a lazily created
 * RetryingManager, whose attempts come back through onAttempt to replay the current channel. For
 * series, countdown ticks drive a small popup state machine. The next episode is fetched
 * asynchronously from the episode provider, and its callback switches channel through
 * maybeChangeChannel. The isSeriesAutoStart flag, set before that fetch, decides whether the
 * episode starts playing or pauses once it is prepared.
 */
package com.selsatia.golive.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.R;
import com.selsatia.golive.analytics.PlayerAnalyticsManager;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.cast.CastManagerInterface;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.RetryingManager;
import com.selsatia.golive.model.StandalonePlayerProgramProgress;
import com.selsatia.golive.player.data.TvSeriesEpisodeProvider;
import com.selsatia.golive.ui.customview.player.StubVideoPlayerView;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.ui.customview.player.VideoPlayerViewInterface;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdateRequesterListener;
import com.selsatia.golive.ui.listener.OnAttemptConnectionListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeManager;
import com.google.android.exoplayer2.text.Cue;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class is responsible for player functionality
 */
public class VideoPlayer implements ChannelsInformationUpdateRequesterListener, OnAttemptConnectionListener, SeriesCountdownPopupListener {
    /**
     * Popup states move like this: NONE becomes SHOWING when a tick reaches 15 seconds or less
     * while playing. SHOWING becomes SHOWN when the popup is hidden through hideCountdownPopup.
     * SHOWN goes back to NONE after more than 15 seconds remain, or on the next episode.
     * DO_NOT_SHOW is only set from outside and is cleared by maybeChangeChannel.
     */
    public static final int COUNTDOWN_POPUP_NONE_STATE = 0;
    public static final int COUNTDOWN_POPUP_SHOWING_STATE = 1;
    public static final int COUNTDOWN_POPUP_SHOWN_STATE = 2;
    public static final int COUNTDOWN_POPUP_DO_NOT_SHOW_STATE = 3;
    private static final String TAG = "com.selsatia.golive.player.VideoPlayer";
    /**
     * Created on the first getInstance call and kept afterwards, so the context from that first
     * call is the one used for the life of the process.
     */
    private static VideoPlayer instance;
    /**
     * Local playback wrapper; it receives this instance so it can report buffering, prepare, pause
     * and error events back here.
     */
    PlayerWrap playerWrap = new PlayerWrap(this);
    /**
     * Starts as a stub so that view calls made before setView, or after unbindView, go to a
     * harmless object and never to null.
     */
    VideoPlayerViewInterface videoPlayerView = new StubVideoPlayerView();
    /**
     * Null until the first BASIC-mode error; released once playback prepares successfully.
     */
    RetryingManager retryingManager;
    /**
     * Held weakly so that the long-lived singleton does not keep the requester, such as a screen,
     * from being collected.
     */
    private WeakReference<ChannelsInformationUpdateRequesterListener> channelsUpdaterReference;
    private final Context context;
    /**
     * Last ratio passed to setVideoRatio; it is cached here as well as pushed to the view, so it
     * survives a view swap.
     */
    private float videoRatio;
    private PlayerErrorListener errorListener;
    private TvSeriesEpisodeProvider episodeProvider;
    /**
     * Set only for errors on channels that are not BASIC, since those are not retried; cleared on
     * every successful prepare.
     */
    private boolean isInErrorMode;
    private int countdownPopupState = COUNTDOWN_POPUP_NONE_STATE;
    /**
     * Used only to build the countdown popup text with the next episode's title.
     */
    private Channel nextEpisodeChannel;
    /**
     * True by default. onNextSeriesEpisode makes it false when the popup had already been shown
     * and dismissed, so the next prepared episode pauses instead of playing; each prepare resets
     * it to true.
     */
    private boolean isSeriesAutoStart = true;
    /**
     * Receives the result of nextTvSeriesEpisodeAsync. Success switches channel, the end of the
     * series reports completion to the view, and failure runs both the local error path and the
     * external listener.
     */
    private TvSeriesEpisodeProvider.NextEpisodeCallback nextEpisodeCallback = new TvSeriesEpisodeProvider.NextEpisodeCallback() {
        @Override
        public void onNextEpisode(Channel channel) {
            // Passes true so the wrapper checks the current program when it switches to the
            // episode channel.
            maybeChangeChannel(channel, true);
        }

        @Override
        public void onSeriesCompleted() {
            videoPlayerView.sendPlayerComplete(null);
        }

        @Override
        public void onFailed(Error.Codes code) {
            // The message is resolved from the error code through the context; onPlayerError then
            // picks retry or error mode from the current channel's mode.
            onPlayerError(new Exception(Error.getMessage(context, code)));
            if (errorListener != null) {
                errorListener.onPlayerError(code, null);
            }
        }
    };

    private VideoPlayer(final Context context) {
        this.context = context;
    }

    /**
     * Not synchronized and ignores the argument once the instance exists, so callers on other
     * threads or with other contexts still get the first instance.
     */
    public static VideoPlayer getInstance(final Context context) {
        if (instance == null) {
            instance = new VideoPlayer(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    CastManagerInterface getCastManager() {
        return CastManager.getInstance(getContext());
    }

    TimeManager getTimeManager() {
        return TimeManager.getInstance();
    }

    public void onPlayerBufferingChanged(final boolean isBuffering) {
        videoPlayerView.onPlayerBufferingChanged(isBuffering);
    }

    /**
     * getChannel resolves through the cast manager when casting is connected and through the local
     * wrapper otherwise. For a series, a pending no-autostart request pauses the episode;
     * otherwise fullscreen controls are shown and hidden after the start delay.
     */
    public void onPlayerPrepared() {
        if (getChannel().getPlayerMode() == PlayerMode.SERIES) {
            if (isSeriesAutoStart) {
                videoPlayerView.showFullscreenControls(true, VideoPlayerView.HIDE_CONTROLS_ON_START_DELAY_MS, null);
            } else {
                // getInstance returns this same singleton, so this pauses both the local player
                // and the bound view.
                getInstance(context).pause();
            }
        }
        // Reset here so that a no-autostart request affects only the one prepare that follows
        // onNextSeriesEpisode.
        isSeriesAutoStart = true;
        videoPlayerView.onPlayerPrepared();

        // Content that prepares while the view is neither on the live page nor fullscreen is kept
        // paused.
        if (!videoPlayerView.isInLivePage() && !videoPlayerView.isFullScreen()) {
            getInstance(context).pause();
        }
        setIsInErrorMode(false);
        // A successful prepare ends any retry cycle: the manager's callbacks are cleared and it is
        // dropped, so the next error starts a fresh one.
        releaseRetryingManager();
    }

    public void onCastPrepared() {
        // Cast counterpart of the series autostart check; the flag is reset afterwards just as in
        // the local prepare.
        if (getChannel().getPlayerMode() == PlayerMode.SERIES && !isSeriesAutoStart) {
            if (getCastManager() != null) {
                getCastManager().pause();
            }
        }
        videoPlayerView.maybeShowFullscreenControls(false);
        isSeriesAutoStart = true;
    }

    public void onPlayerPaused() {
        videoPlayerView.onPlayerPaused();
    }

    public void onPlayerStarted() {
        videoPlayerView.setImageResourcePlaying();
    }

    public void onPlayNew() {
        videoPlayerView.setHideControlsDelayedTask();
    }


    public void updateUiInfo(Channel currentChannel, Program currentProgram, Program nextProgram) {
        videoPlayerView.updateProgramsUiInformation(currentChannel, currentProgram, nextProgram);
    }

    public void showLoading(boolean show) {
        videoPlayerView.showLoading(show);
    }

    public void setImageResourcePlaying() {
        videoPlayerView.setImageResourcePlaying();
    }

    public void setImageResourcePaused() {
        videoPlayerView.setImageResourcePaused();
    }

    public void setGlobalCastBtn(MediaRouteButton btn) {
        getCastManager().setGlobalCastBtn(btn);
        getCastManager().addCastButton(btn);
    }

    public void setGlobalCastBtnEnabled(boolean isEnabled) {
        getCastManager().setGlobalCastBtnEnabled(isEnabled);
    }

    /**
     * Returns null while the stub is bound, so callers must handle having no real view.
     */
    public VideoPlayerView getView() {
        if (videoPlayerView instanceof VideoPlayerView) {
            return (VideoPlayerView) videoPlayerView;
        }
        return null;
    }

    /**
     * Passing null is the same as calling unbindView, which also detaches the surface or the cast
     * view.
     */
    public void setView(final VideoPlayerView view) {
        if (view == null) {
            unbindView();
        } else {
            videoPlayerView = view;
        }
    }

    /**
     * BASIC channels are retried and the loading indicator is shown again for the coming attempt;
     * other modes only enter error mode. Without a channel, neither happens, but the player menu
     * is still refreshed.
     */
    public void onPlayerError(final Exception exception) {
        Log.w(TAG, "onPlayerError(): " + (exception == null ? "Exception is null" : exception.getMessage()));

        showLoading(false);

        if (getChannel() != null) {
            if (getChannel().getPlayerMode() == PlayerMode.BASIC) {
                // Retry playback
                activateRetryingMode();
                showLoading(true);
            } else {
                // Other modes are not retried
                setIsInErrorMode(true);
            }
        } else {
            Log.e(TAG, "#onPlayerError(e) failed: channel is null");
        }
        videoPlayerView.updatePlayerMenu();
    }

    public PlayerErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(final PlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setTVSeriesEpisodeProvider(final TvSeriesEpisodeProvider provider) {
        this.episodeProvider = provider;
    }

    public void setSubtitles(final List<Cue> cues) {
        videoPlayerView.setSubtitles(cues);
    }

    public Surface getSurface() {
        return videoPlayerView.getSurface();
    }

    public boolean isSurfaceValid() {
        return videoPlayerView.isSurfaceValid();
    }

    public boolean isInErrorMode() {
        return isInErrorMode;
    }

    public void setIsInErrorMode(boolean isInErrorMode) {
        this.isInErrorMode = isInErrorMode;
    }

    public void setVideoRatio(float videoRatio) {
        videoPlayerView.setVideoRatio(videoRatio);
        this.videoRatio = videoRatio;
    }

    public float getVideoRatio() {
        return videoRatio;
    }

    /**
     * Check if local player is playing or buffering.
     *
     * @return bool
     */
    public boolean isLocalPlayerPlaying() {
        // Counts buffering as playing and always asks the local player, even during a cast
        // session.
        return playerWrap.isPlaying() || playerWrap.isBuffering();
    }

    /**
     * During a cast session, only the cast manager's playing state counts; locally, buffering also
     * counts as playing.
     */
    public boolean isPlaying() {
        if (isCastConnected()) {
            return getCastManager().isPlayingState();
        } else {
            return playerWrap.isPlaying() || playerWrap.isBuffering();
        }
    }

    public boolean isBuffering() {
        return playerWrap.isBuffering();
    }

    /**
     * Without a cast button on the bound view, nothing is registered and the cast controls are not
     * synced.
     */
    public void initCast() {
        CastManagerInterface castManager = getCastManager();
        MediaRouteButton castButton = videoPlayerView.getCastPlayerButton();
        if (castButton == null) {
            return;
        }
        castManager.addCastButton(castButton);

        initCastControlsState();

    }

    /**
     * Syncing needs a real view; with the stub bound, the situation is reported as a logged
     * exception instead.
     */
    void initCastControlsState() {
        CastManagerInterface castManager = getCastManager();
        if (videoPlayerView instanceof VideoPlayerView) {
            castManager.setVideoPlayerView((VideoPlayerView) videoPlayerView);
            castManager.syncControlsState();
        } else {
            Log.logCrashlyticsException(new IllegalStateException("VideoPlayer.initCastControlsState() failed: check the code"));
        }
    }

    public boolean isCastConnected() {
        return getCastManager().isCastConnected();
    }

    public String getCastName() {
        return getCastManager().getCastName();
    }

    /**
     * During a cast session, time comes from the normalized clock of TimeManager rather than from
     * the local player's position.
     */
    public long getEventCurrentTime() {
        if (isCastConnected()) {
            return getTimeManager().getNormalizedTime();
        }
        return playerWrap.getEventCurrentTime();
    }

    public long getPositionInDvr() {
        return playerWrap.getPositionInDvr();
    }

    public long getProgressTime() {
        return playerWrap.getProgressTime();
    }

    public void onSubtitleTracksListChanged(final List<SubtitleTrack> availableTracks) {
        videoPlayerView.onSubtitleTracksListChanged(availableTracks);
    }

    public void onAudioTracksListChanged(final List<AudioTrack> availableTracks) {
        videoPlayerView.onAudioTracksListChanged(availableTracks);
    }

    public void sendPlayerComplete(final String input) {
        videoPlayerView.sendPlayerComplete(input);
    }

    /**
     * Covers the same three on-demand modes that playCast uses to choose the channel's event over
     * the live program.
     */
    public boolean isOnDemandPlaying() {
        return getChannel() != null &&
                (getChannel().getPlayerMode() == PlayerMode.CATCHUP ||
                        getChannel().getPlayerMode() == PlayerMode.MOVIE ||
                        getChannel().getPlayerMode() == PlayerMode.SERIES);
    }

    /**
     * The source follows the cast connection; getChannelFromExo and getProgramFromExo always read
     * the local wrapper instead.
     */
    public Channel getChannel() {
        if (isCastConnected()) {
            return getCastManager().getChannel();
        }
        return playerWrap.getChannel();
    }

    public String getCastDrmContentId() {
        return getCastManager().getCurrentDrmContentId();
    }

    public void destroyChannel() {
        playerWrap.setChannel(null);
    }

    public Program getProgram() {
        if (isCastConnected()) {
            return getCastManager().getProgram();
        }
        return playerWrap.getProgram();
    }

    public Channel getChannelFromExo() {
        return playerWrap.getChannel();
    }

    public Program getProgramFromExo() {
        return playerWrap.getProgram();
    }


    /**
     * Hands the new surface to the local player first, then resyncs cast controls, which in turn
     * needs a real view to be bound.
     */
    public void surfaceCreated(final SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated(..) called");

        playerWrap.surfaceCreated(holder.getSurface());
        initCastControlsState();
    }

    public void removeSurface(final Surface surface) {
        playerWrap.removeSurface(surface);
    }

    public void refreshSurfaceIfNeed() {
        videoPlayerView.refreshSurfaceIfNeed();
    }

    public void clearSurface() {
        playerWrap.clearSurface();
    }

    /**
     * Called for each retry attempt; with no progress given, play falls back to playLive for local
     * playback.
     */
    @Override
    public void onAttempt() {
        play(getChannel(), null);
    }

    /**
     * Unlike stopRetryingManager, this clears the manager and drops it, so the next error creates
     * a new one.
     */
    public void releaseRetryingManager() {
        if (retryingManager != null) {
            retryingManager.clear();
            retryingManager = null;
        }
    }

    /**
     * Remove all callbacks saving retryingManager
     */
    public void stopRetryingManager() {
        if (retryingManager != null) {
            retryingManager.removeCallbacks();
        }
    }

    /**
     * Reuses an existing manager, so repeated errors continue the same retry sequence instead of
     * starting over.
     */
    public void activateRetryingMode() {
        Log.d(TAG, "#activateRetryingMode()");

        if (retryingManager == null) {
            retryingManager = createRetryingManager();
        }
        retryingManager.notifyNext();
    }

    RetryingManager createRetryingManager() {
        return new RetryingManager(this);
    }

    public void initUiAfterPrepared(final Channel currentChannel) {
        videoPlayerView.initUiAfterPrepared(currentChannel);
    }

    public boolean isPaused() {
        return playerWrap.isPaused();
    }

    public boolean canLocalPlayWithoutPrepare() {
        return playerWrap.canPlayWithoutPrepare();
    }

    public void setChannelsUpdater(final ChannelsInformationUpdateRequesterListener requester) {
        channelsUpdaterReference = new WeakReference<>(requester);
    }

    @Override
    public void requestChannelsUpdate(final boolean isManual) {
        // Does nothing when no requester was set or it has been collected.
        if (channelsUpdaterReference != null) {
            final ChannelsInformationUpdateRequesterListener requester = channelsUpdaterReference.get();
            if (requester != null) {
                requester.requestChannelsUpdate(isManual);
            }
        }
    }

    public void updateChannel(final Channel channel) {
        playerWrap.updateChannel(channel);
    }

    /**
     * Clears DO_NOT_SHOW so that the countdown can appear for the new content, starts analytics
     * tracking for the channel, and then switches either on the cast device or locally.
     */
    public void maybeChangeChannel(final Channel channel, boolean checkCurrentProgram) {
        if (countdownPopupState == COUNTDOWN_POPUP_DO_NOT_SHOW_STATE) {
            countdownPopupState = COUNTDOWN_POPUP_NONE_STATE;
        }

        PlayerAnalyticsManager.getInstance().startTrackEvent(channel);
        setGlobalCastBtnEnabled(true);
        if (isCastConnected()) {
            videoPlayerView.showCastScreen(true);
            playCast(getCastManager(), channel);
        } else {
            videoPlayerView.showCastScreen(false);
            playerWrap.maybeChangeChannel(channel, checkCurrentProgram);
        }
    }

    public void refreshControlsManager() {
        playerWrap.releaseControlsManager();
        playerWrap.initControlsManager();
    }

    /**
     * Handy method for external state controll
     */
    public void startPlayLocal() {
        playerWrap.play();
    }

    /**
     * @param playerProgress will be used only if channelId is the same
     */
    public void play(final Channel channel, final StandalonePlayerProgramProgress playerProgress) {
        setGlobalCastBtnEnabled(true);
        if (isCastConnected()) {
            videoPlayerView.showCastScreen(true);
            playCast(getCastManager(), channel);
        } else {
            videoPlayerView.showCastScreen(false);
            // Saved progress is used only when the channel ids match. For example, progress saved
            // for channel id "A" while playing channel "B", or a channel with a null id, goes to
            // playLive instead.
            if (playerProgress != null && channel.getId() != null && channel.getId().equals(playerProgress.getChannelId())) {
                playerWrap.play(channel, playerProgress);
            } else {
                Log.d(TAG, "#play(channel, playerProgress) call simplified with playLive(..): playerProgress is unsuitable");

                playerWrap.playLive(channel);
            }
        }
    }

    /**
     * Both arguments must be non-null; the program is looked up on the channel by the program id
     * stored in the position.
     */
    public void playCast(final Channel channel, final StandalonePlayerProgramProgress playPosition) {
        setGlobalCastBtnEnabled(true);
        videoPlayerView.showCastScreen(true);
        final Program program = channel.getProgram(playPosition.getProgramId());
        getCastManager().play(channel, program, playPosition.getProgramProgress(), playPosition.isPaused());
    }


    void playCast(final CastManagerInterface castManager, final Channel newChannel) {
        // A null result means there is nothing to cast, and the request is only logged.
        Channel drmChannel = CastPlayerWrap.updateStartoverBehavior(newChannel);
        if (drmChannel != null) {
            // Getting current program
            Program currentProgram;

            // On-demand modes use the channel's event, while live channels use the program airing
            // at the current wall-clock time.
            if (drmChannel.getPlayerMode() == PlayerMode.CATCHUP ||
                    drmChannel.getPlayerMode() == PlayerMode.MOVIE ||
                    drmChannel.getPlayerMode() == PlayerMode.SERIES) {
                currentProgram = drmChannel.getEvent();
            } else {
                currentProgram = drmChannel.getCurrentProgram(System.currentTimeMillis());
            }

            // Getting current Chromecast program
            final Channel castChannel = castManager.getChannel();
            final Program castProgram = castManager.getProgram();
            // Performing new channel selected for playback
            if (drmChannel.equals(castChannel)) {
                // Same channel and same program, or no program found, means no new cast playback:
                // only the views are refreshed. A different program on the same channel, or a
                // different channel, starts live playback on the cast device.
                if (currentProgram == null || currentProgram.equals(castProgram)) {
                    Log.e(TAG, "Cast.play(progress) has been rejected");
                    castManager.updateViewPrograms();
                    initUiAfterPrepared(drmChannel);
                } else {
                    castManager.playLive(drmChannel);
                }
            } else {
                castManager.playLive(drmChannel);
            }
        } else {
            Log.e(TAG, "Cast.play(progress) failed: channel is null and has been rejected");
        }
    }

    /**
     * When casting from a paused state, control hiding is arranged before the toggle according to
     * the screen mode. Locally, the player either pauses, or plays and then shows the controls for
     * the current mode; nothing happens without a player.
     */
    public synchronized void togglePlayState() {
        if (isCastConnected()) {
            if (!getCastManager().isPlayingState()) {
                if (videoPlayerView.getScreenMode() == VideoPlayerViewInterface.ScreenMode.FULLSCREEN) {
                    videoPlayerView.maybeHideFullscreenControls();
                } else if (videoPlayerView.getScreenMode() == VideoPlayerViewInterface.ScreenMode.LIGHT) {
                    videoPlayerView.setHideControlsDelayedTask();
                }
            }
            getCastManager().togglePlayback();
        } else {
            if (!playerWrap.isPlayerNull()) {
                if (playerWrap.isPlaying()) {
                    pause();
                } else {
                    playerWrap.play();
                    if (videoPlayerView.getScreenMode() == VideoPlayerViewInterface.ScreenMode.FULLSCREEN) {
                        videoPlayerView.showFullscreenControls(true, null);
                    } else if (videoPlayerView.getScreenMode() == VideoPlayerViewInterface.ScreenMode.LIGHT) {
                        videoPlayerView.showLightControls();
                    }
                }
            } else {
                Log.e(TAG, "togglePlayState() failed: player is null");
            }
        }
    }

    public long getDuration() {
        if (isCastConnected()) {
            return getCastManager().getDuration();
        }
        // For local playback, the duration is the DVR value reported by the wrapper.
        return playerWrap.getPlayerDvr();
    }

    public void pause() {
        playerWrap.pause();
        videoPlayerView.pauseView();
    }

    public void stopView() {
        videoPlayerView.stopView();
    }

    /**
     * Stops data updates and pending retry callbacks but keeps the retry manager and only pauses,
     * so playback can resume; destroyPlayer runs this first before destroying.
     */
    public void stopPlayer() {
        playerWrap.stopDataUpdate();
        stopRetryingManager();
        playerWrap.pause();
    }

    public void stopCast() {
        if (getCastManager().isCastConnected()) {
            // Clears the cast channel after stopping, so getChannel returns whatever the cast
            // manager reports for a null channel while still connected.
            getCastManager().stop();
            getCastManager().setChannel(null);
        }
    }

    /**
     * A popup that was shown and then dismissed (SHOWN) means the next episode will not autostart;
     * any other state autostarts. The state always returns to NONE. Without a provider, the popup
     * and controls still change but no episode is requested.
     */
    public void onNextSeriesEpisode(final String currentEpisodeId, final boolean useOffline) {
        videoPlayerView.hideCountdownPopup();
        videoPlayerView.showFullscreenControls(true, null);
        if (countdownPopupState == COUNTDOWN_POPUP_SHOWN_STATE) {
            isSeriesAutoStart = false;
        } else {
            isSeriesAutoStart = true;
        }
        countdownPopupState = COUNTDOWN_POPUP_NONE_STATE;
        if (episodeProvider != null) {
            episodeProvider.nextTvSeriesEpisodeAsync(currentEpisodeId, useOffline, nextEpisodeCallback);
        }
    }

    public String getCurrentSeriesId() {
        if (episodeProvider != null) {
            return episodeProvider.getCurrentSeriesId();
        }
        return null;
    }

    /**
     * Returns -1 when there is no provider, channel or event to look up.
     */
    public int getCurrentSeasonIndex() {
        if (episodeProvider != null && getChannel() != null && getChannel().getEvent() != null) {
            return episodeProvider.getCurrentSeasonIndex(getChannel().getEvent().getId());
        }
        return -1;
    }

    public void isNextEpisodeAvailableAsync(final String currentSeriesId, final TvSeriesEpisodeProvider.IsNextEpisodeAvailableCallback isNextEpisodeAvailableCallback) {
        if (episodeProvider != null) {
            episodeProvider.isNextEpisodeAvailable(currentSeriesId, isNextEpisodeAvailableCallback);
        }
    }

    public void setNextEpisodeChannel(final Channel nextEpisodeChannel) {
        this.nextEpisodeChannel = nextEpisodeChannel;
    }

    public void destroyPlayer() {
        stopPlayer();
        playerWrap.destroy();
    }

    /**
     * @function used for detaching views from player, player itself prepared to reattach any real View
     */
    public void unbindView() {
        hideCountdownPopup();
        videoPlayerView = new StubVideoPlayerView();

        if (isCastConnected()) {
            getCastManager().setVideoPlayerView(null);
        } else {
            playerWrap.clearSurface();
            playerWrap.releaseControlsManager();
        }
    }

    public void skipForward() {
        playerWrap.skipForward();
    }

    public void skipBack() {
        playerWrap.skipBack();
    }

    public void resetFastRewind() {
        playerWrap.resetFastRewind();
    }

    public void setProgress(final double progress) {
        if (isCastConnected()) {
            getCastManager().setProgress(progress);
        } else {
            playerWrap.setProgress(progress);
        }
    }

    public boolean isStartoverInLiveOnCast() {
        return getCastManager().isStartoverInLive();
    }

    public boolean isStartoverInLiveOnExo() {
        return playerWrap.isStartoverInLive();
    }

    public void setPositionFromStart(long time) {
        if (isCastConnected()) {
            getCastManager().setPositionFromStart(time);
        } else {
            playerWrap.setPositionFromStart(time);
        }
    }

    /**
     * Only SHOWING moves to SHOWN, so a popup hidden by the user is not shown again until more
     * than 15 seconds remain.
     */
    public void hideCountdownPopup() {
        videoPlayerView.hideCountdownPopup();
        if (countdownPopupState == COUNTDOWN_POPUP_SHOWING_STATE) {
            countdownPopupState = COUNTDOWN_POPUP_SHOWN_STATE;
        }
    }

    public void setCountdownPopupState(int countdownPopupState) {
        this.countdownPopupState = countdownPopupState;
    }

    /**
     * The view is hidden directly, so the state stays SHOWING; onNextSeriesEpisode then sees
     * SHOWING and autostarts. Offline sources are allowed only when playing locally.
     */
    @Override
    public void onCountdownPopupNextEpisodeClick() {
        videoPlayerView.hideCountdownPopup();

        if (isCastConnected()) {
            videoPlayerView.showFullscreenControls(false, null);
        }
        boolean useOffline = !isCastConnected();
        onNextSeriesEpisode(getProgram().getId(), useOffline);
        videoPlayerView.showFullscreenControls(true, null);
    }

    /**
     * Moving SHOWING to SHOWN keeps later ticks from showing the popup again during the same
     * countdown.
     */
    @Override
    public void onCountdownPopupCancel() {
        hideCountdownPopup();

        if (isCastConnected()) {
            videoPlayerView.showFullscreenControls(false, null);
        }
    }

    /**
     * Besides dismissing the popup, switches the view back to compact mode.
     */
    @Override
    public void onCountdownPopupClose() {
        hideCountdownPopup();
        videoPlayerView.changeScreenMode(VideoPlayerViewInterface.ScreenMode.COMPACT, true);
    }

    public CountdownCallback getCountdownCallback() {
        return countdownCallback;
    }

    /**
     * Both the cast manager and the local wrapper act as controllers, so callers get whichever one
     * currently drives playback.
     */
    public SubtitlesController getSubtitlesController() {
        if (isCastConnected()) {
            return getCastManager();
        }
        return playerWrap;
    }

    public AudioTracksController getAudioTracksController() {
        if (isCastConnected()) {
            return getCastManager();
        }
        return playerWrap;
    }

    public interface PlayerErrorListener {
        void onPlayerError(final Error.Codes code, final ErrorDialog.OnErrorDialogListener onErrorDialogListener);
    }

    public interface CountdownCallback {
        void tick(long millisUntilFinished);
    }

    /**
     * Ticks are truncated to whole seconds. For example, 14500 ms gives 14 seconds and a progress
     * of 14/15, about 0.93. The popup appears once at 15 seconds or less while playing, then
     * updates while SHOWING; a dismissed popup resets to NONE when more than 15 seconds remain,
     * for example after seeking back.
     */
    private final CountdownCallback countdownCallback = new CountdownCallback() {
        @Override
        public void tick(long millisUntilFinished) {
            Log.d(TAG, "Countdown popup state: " + countdownPopupState);

            if (countdownPopupState == COUNTDOWN_POPUP_DO_NOT_SHOW_STATE) {
                return;
            }

            long secondsUntilFinished = millisUntilFinished / 1000;
            if (countdownPopupState == COUNTDOWN_POPUP_NONE_STATE && secondsUntilFinished <= 15
                    && isPlaying()) {
                // The visibility check keeps an already visible popup from being set up again; its
                // progress is still updated below.
                if (videoPlayerView.getCountdownPopupVisibility() != View.VISIBLE) {
                    videoPlayerView.hideFullscreenControls(true);
                    videoPlayerView.showCountdownPopup();
                    videoPlayerView.setCountdownPopupInstantProgress(secondsUntilFinished / 15f);
                    countdownPopupState = COUNTDOWN_POPUP_SHOWING_STATE;
                }
                showCountdownPopupProgress(secondsUntilFinished);
            } else if (countdownPopupState == COUNTDOWN_POPUP_SHOWING_STATE) {
                showCountdownPopupProgress(secondsUntilFinished);
            } else if (countdownPopupState == COUNTDOWN_POPUP_SHOWN_STATE && secondsUntilFinished > 15) {
                countdownPopupState = COUNTDOWN_POPUP_NONE_STATE;
            }
        }

        private void showCountdownPopupProgress(long secondsUntilFinished) {
            // The text is set only when the next episode's event is known, while the progress bar
            // is always updated; at 0 seconds the progress reaches 0.
            if (nextEpisodeChannel != null && nextEpisodeChannel.getEvent() != null) {
                videoPlayerView.setCountdownPopupText(getContext().getString(R.string.player_countdown_popup_text,
                        nextEpisodeChannel.getEvent().getTitle(), String.valueOf(secondsUntilFinished)));
            }

            float progress = secondsUntilFinished / 15f;
            videoPlayerView.setCountdownPopupProgress(progress);
        }
    };

}
