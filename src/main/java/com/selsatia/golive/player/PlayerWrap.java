/*
 * Drives one shared video player for a channel screen. It turns the current channel, its playback
 * mode and a pair of nearby programs into an encoder. If the player kept in PlayerHolder is
 * prepared and its encoder matches, that player is reused; otherwise a fresh player is created and
 * prepared from an offline license, directly, or after an asynchronous playback-info request.
 * Entry points such as playLive, play(Channel, progress), updateChannel and maybeChangeChannel all
 * end in playNew. The player reports back through the listener built here, where onReadyToPlay
 * starts playback, applies any saved position and builds a ControlsManager matched to the encoder
 * type.
 */
package com.selsatia.golive.player;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.Surface;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;
import com.selsatia.client.integrationlayer.api.Encoder;
import com.selsatia.client.integrationlayer.api.PlaybackErrorListener;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.client.integrationlayer.api.VideoPlayerEventListener;
import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.golive.App;
import com.selsatia.golive.data.Cache;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.OfflineLicense;
import com.selsatia.golive.data.service.ServiceConstants;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StandalonePlayerProgramProgress;
import com.selsatia.golive.model.StartoverBehavior;
import com.selsatia.golive.player.controls.BaseControlsManager;
import com.selsatia.golive.player.controls.CatchupControlsManager;
import com.selsatia.golive.player.controls.ControlsManager;
import com.selsatia.golive.player.controls.ControlsManagerConstantDvr;
import com.selsatia.golive.player.controls.ControlsManagerIncreasingDvr;
import com.selsatia.golive.player.controls.ControlsManagerLiveTv;
import com.selsatia.golive.player.controls.MovieControlsManager;
import com.selsatia.golive.player.controls.SeriesControlsManager;
import com.selsatia.golive.player.data.PlaybackInfoManager;
import com.selsatia.golive.player.encoder.SelsatiaBaseEncoder;
import com.selsatia.golive.player.encoder.SelsatiaBaseVodEncoder;
import com.selsatia.golive.player.encoder.SelsatiaCatchupEncoder;
import com.selsatia.golive.player.encoder.SelsatiaConstantDvrEncoder;
import com.selsatia.golive.player.encoder.SelsatiaIncreasingDvrEncoder;
import com.selsatia.golive.player.encoder.SelsatiaLiveTvEncoder;
import com.selsatia.golive.player.encoder.SelsatiaMovieEncoder;
import com.selsatia.golive.player.encoder.SelsatiaSeriesEncoder;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeManager;
import com.google.android.exoplayer2.text.Cue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Subtitle and audio controller calls are passed to the current player; without one they return an
 * empty list or the DISABLED_TRACK constant, and setters do nothing.
 */
public class PlayerWrap implements SubtitlesController, AudioTracksController {
    private static final String TAG = PlayerWrap.class.getName();

    /**
     * UI-side host that receives every state change, error, surface request and metadata update
     * produced here; it is fixed for the wrapper's lifetime.
     */
    private final VideoPlayer videoPlayer;
    /**
     * Read once from PlayerFactory at construction and sent with every playback-info request in
     * loadPlaybackInfoAndPreparePlayerAsync.
     */
    private final String deviceId;
    /**
     * Current player, which is also registered in PlayerHolder when created here; null until
     * createMediaPlayer runs and again after destroy, so most methods check it before use.
     */
    private VideoPlayerManager player;

    /**
     * first is the program treated as playing, second the one after it; either may be null, and
     * the pair itself is null after playLive until a lookup runs.
     */
    private Pair<Program, Program> programs;
    private Channel channel;
    private ControlsManager controlsManager;
    private StandalonePlayerProgramProgress standalonePlayerProgramProgress;
    /**
     * Absolute normalized time of the frame shown when a constant-DVR stream paused; play()
     * compares it with the current time to decide whether the paused point has left the DVR
     * window.
     */
    private long pauseTime;
    /**
     * Set by play(Channel, progress) and cleared when onReadyToPlay applies the saved position or
     * the player is destroyed; while set, isNeedRestartPlayer does not count an unprepared player
     * as a reason to restart.
     */
    private boolean isRestoringPlaybackPosition;
    /**
     * Created with no looper argument, so it posts uiMetadataUpdater on the looper of the thread
     * that constructed this wrapper.
     */
    private final Handler handler = new Handler();
    /**
     * Fallback refresh interval of 60,000 ms, used when a constant-DVR channel has no current or
     * next program to time the refresh by.
     */
    private static final int DEFAULT_METADATA_UPDATE_MILLS = 60 * 1000;
    /**
     * Sentinel: as startFromProgress it selects the live or from-start encoder variant, and its
     * negation is what the position getters return when the player cannot answer.
     */
    private static final long PROGRAM_LIVE_TIME_POINT = Long.MAX_VALUE;
    /**
     * Player data updater
     */
    private Disposable playbackInfoDisposable;

    /**
     * Positions
     */
    private long currentDvrDelay = 0;


    /**
     * Progress used by the next encoder. PROGRAM_LIVE_TIME_POINT selects the live or from-start
     * variant in prepareEncoder.
     */
    private long startFromProgress = PROGRAM_LIVE_TIME_POINT;
    /**
     * Player error listener
     */
    private final PlaybackErrorListener playerErrorListener = new PlaybackErrorListener() {
        // All three callbacks go to handlePlayerCriticalError and differ only in the code they
        // pass: generic player, network, or DRM session failure.
        @Override
        public void onPlayerError(Exception error) {
            handlePlayerCriticalError(error, Error.Codes.PLAYER_ERROR);
        }

        @Override
        public void onNetworkError(Exception error) {
            handlePlayerCriticalError(error, Error.Codes.PLAYER_ERROR_NETWORK);
        }

        @Override
        public void onDrmSessionManagerError(Exception exception) {
            handlePlayerCriticalError(exception, Error.Codes.PLAYER_ERROR_DRM);
        }
    };
    /**
     * Re-looks up the programs around the current playback time, pushes them to the UI and
     * reschedules itself. Because scheduleMetadataUpdate only posts again for constant-DVR
     * startover channels, the chain ends by itself in every other mode.
     */
    private final Runnable uiMetadataUpdater = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "uiMetadataUpdater run");
            initPlayingProgram();
            videoPlayer.updateUiInfo(getChannel(), getProgram(), getProgramSecond());
            scheduleMetadataUpdate();
        }
    };

    /**
     * Basic channel case only
     */
    private long basicChannelCurrentTimeOffset = -1;

    /**
     * Only the UI host and device id are set here; no player exists until playNew runs
     * createMediaPlayer.
     */
    public PlayerWrap(VideoPlayer player) {
        this.videoPlayer = player;
        this.deviceId = PlayerFactory.getDeviceId(App.getContext());
    }

    /**
     * Also set by the paused callback, playLive and play(Channel, progress); the value is an
     * absolute normalized time, not an offset.
     */
    void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Program getProgram() {
        if (programs != null) {
            return programs.first;
        }
        return null;
    }

    /**
     * Private because only UI updates need the following program; it returns null both when no
     * pair exists and when the pair has no next program.
     */
    private Program getProgramSecond() {
        if (programs != null) {
            return programs.second;
        }
        return null;
    }

    /**
     * With no player yet the surface is dropped here; preparePlayer and restoreSavedPlayer attach
     * videoPlayer's surface themselves once a player exists.
     */
    public void surfaceCreated(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void removeSurface(Surface videoSurface) {
        if (player != null) {
            player.removeSurface(videoSurface);
        }
    }

    public void clearSurface() {
        if (player != null) {
            player.clearSurface();
        }
    }

    /**
     * Returns the absolute time, in ms, of the frame being shown. BASIC adds the player position
     * to the absolute time of position zero; INCREASING does the same when playing the live
     * variant, otherwise adds the position to the program start, so start 10:00 and position
     * 300,000 gives 10:05; CONSTANT returns the current normalized time. Any case that cannot
     * answer falls through to the estimate below.
     */
    private long getPlayerCurrentTime() {
        if (channel == null || player == null || !player.canPlayWithoutPrepare()) {
            Log.w(TAG, "getPlayerCurrentTime() failed because channel||player is null");
        } else {
            if (channel.getPlayerMode() == PlayerMode.BASIC) {
                if (programs != null && programs.first != null) {
                    return getAbsoluteTimeAtMinPos() + getPlayerPositionFromStart();
                } else {
                    Log.w(TAG, "getPlayerCurrentTime() failed because programs||programs.first is null");
                }
            }
            // A BASIC channel without a program does not return above and is handled here by its
            // startover behavior.
            switch (channel.getStartoverBehavior()) {
                case INCREASING:
                    if (programs != null && programs.first != null) {
                        if (isStartoverInLive()) {
                            return getAbsoluteTimeAtMinPos() + getPlayerPositionFromStart();
                        } else {
                            return programs.first.getStart().getTime() + getPlayerPositionFromStart();
                        }
                    } else {
                        Log.w(TAG, "getPlayerCurrentTime() failed because programs||programs.first is null");
                    }
                    break;
                case CONSTANT:
                    return TimeManager.getInstance().getNormalizedTime();
            }
        }
        // Fallback estimate from the current normalized time minus the measured DVR delay, used
        // when the player is not ready or the branch above had nothing to return.
        long eventCurrentTime = getEventCurrentTime();
        if (channel != null) {
            if (channel.getStartoverBehavior() == StartoverBehavior.INCREASING && programs != null && programs.first != null) {
                // For an INCREASING program the estimate is kept inside the program: a time past
                // its stop is replaced by its start, so with stop 11:00 an estimate of 11:02
                // becomes the program start.
                if (eventCurrentTime > programs.first.getStop().getTime()) {
                    eventCurrentTime = programs.first.getStart().getTime();
                }
            }
        }
        return eventCurrentTime;
    }

    /**
     * Current normalized time shifted back by currentDvrDelay, e.g. 12:00 with a 600,000 ms delay
     * gives 11:50.
     */
    public long getEventCurrentTime() {
        return TimeManager.getInstance().getNormalizedTime() - currentDvrDelay;
    }

    /**
     * For INCREASING channels the delay is how far the program has run beyond what the DVR window
     * holds. A program started 2,400,000 ms ago in a 1,800,000 ms window gives 600,000; a window
     * holding all past time gives 0. Other behaviors reset the delay to 0. It runs after playback
     * starts, because it needs the player's duration.
     */
    private void initDvrDelay() {
        currentDvrDelay = 0;
        if (channel != null) {
            if (channel.getStartoverBehavior() == StartoverBehavior.INCREASING) {
                long serverTime = TimeManager.getInstance().getNormalizedTime();
                if (player != null && programs != null && programs.first != null) {
                    long pastTime = this.programs.first.getPastTime(serverTime, false);
                    long playerDvr = getPlayerDvr();
                    currentDvrDelay = pastTime > playerDvr ? pastTime - playerDvr : 0;
                    Log.d(TAG, "initDvrDelay (pastTime - playerDvr) = " + (pastTime - playerDvr));
                }
            }
        }
    }

    /**
     * Offset of the current position from the end of the seekable window: 0 at the live edge and
     * negative behind it, e.g. position 1,500,000 in a 1,800,000 window gives -300,000. An unready
     * player gives 0.
     */
    public long getPositionInDvr() {
        if (player == null || !player.canPlayWithoutPrepare()) {
            return 0;
        }
        return this.player.getCurrentPositionMs() - this.player.getDurationMs();
    }

    /**
     * CATCHUP, MOVIE and SERIES report milliseconds from the start of the stream, or 0 before the
     * player is ready; every other mode reports the absolute time from getPlayerCurrentTime.
     */
    public long getProgressTime() {
        if (channel != null && (channel.getPlayerMode() == PlayerMode.CATCHUP
                || channel.getPlayerMode() == PlayerMode.MOVIE || channel.getPlayerMode() == PlayerMode.SERIES)) {
            return player != null && player.canPlayWithoutPrepare() ? getPlayerPositionFromStart() : 0;
        }
        return getPlayerCurrentTime();
    }

    /**
     * Length of the seekable window, in ms; an unready player gives -Long.MAX_VALUE, which
     * play(Channel, progress) tests for explicitly.
     */
    public long getPlayerDvr() {
        if (player == null || !player.canPlayWithoutPrepare()) {
            return -PROGRAM_LIVE_TIME_POINT;
        }
        return player.getDurationMs();
    }

    /**
     * Unlike the neighbouring getters this only needs a player, not a prepared one; without a
     * player it returns the negated sentinel.
     */
    public long getAbsoluteTimeAtMinPos() {
        if (player != null) {
            return player.getAbsoluteTimeAtMinPos();
        }
        return -PROGRAM_LIVE_TIME_POINT;
    }

    /**
     * Milliseconds from the start of the seekable window; the negated sentinel means the player is
     * missing or unprepared.
     */
    public long getPlayerPositionFromStart() {
        if (player == null || !player.canPlayWithoutPrepare()) {
            return -PROGRAM_LIVE_TIME_POINT;
        }

        return player.getCurrentPositionMs();
    }

    /**
     * Handlers
     **/

    private void handlePlayerCriticalError(Exception error, Error.Codes errorCode) {
        // error may be null when a playback-info request failed. videoPlayer always gets the raw
        // error, but the coded error goes to the error listener only for non-BASIC channels, so a
        // basic channel's failure never raises that listener's dialog; the controls manager is
        // told last.
        Log.e(TAG, "handlePlayerCriticalError=" + errorCode);
        videoPlayer.onPlayerError(error);
        if (videoPlayer.getErrorListener() != null && getChannel() != null && getChannel().getPlayerMode() != PlayerMode.BASIC) {
            videoPlayer.getErrorListener().onPlayerError(errorCode, null);
        }

        if (controlsManager != null) {
            controlsManager.onError();
        }
    }

    /**
     * A new listener is built for each player that is created or reused, and every callback works
     * on this wrapper's current fields rather than on values captured at build time.
     */
    private VideoPlayerEventListener createVideoPlayerEventListener() {
        return new VideoPlayerEventListener() {
            @Override
            public void onCuesReceived(List<Cue> cues) {
                videoPlayer.setSubtitles(cues);
            }

            @Override
            public void onBitrateChanged(long bandWidthKbps) {
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "#onComplete");
                onProgramFinished();
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.d(TAG, "#onVideoSizeChanged");
                // Ratio of the decoded frame, e.g. 1920 by 1080 gives about 1.78; rotation and
                // pixel aspect are not applied.
                videoPlayer.setVideoRatio((float) width / height);
            }

            @Override
            public void onBufferingStatusChanged(boolean isBuffering) {
                Log.d(TAG, "#onBufferingStatusChanged, isBuffering = " + isBuffering);
                videoPlayer.onPlayerBufferingChanged(isBuffering);

                if (controlsManager != null) {
                    controlsManager.onBufferingStatusChanged(isBuffering);
                }
            }

            @Override
            public void onPlaybackStarted() {
                Log.d(TAG, "#onPlaybackStarted");
                videoPlayer.onPlayerStarted();
            }

            @Override
            public void onPlaybackPaused() {
                Log.d(TAG, "#onPlaybackPaused");
                if (channel != null) {
                    // For constant DVR the paused frame's absolute time is now plus the negative
                    // offset from live, so pausing 120,000 ms behind live at 12:00 stores 11:58.
                    if (channel.getStartoverBehavior() == StartoverBehavior.CONSTANT) {
                        setPauseTime(TimeManager.getInstance().getNormalizedTime() + getPositionInDvr());
                    }
                }
                videoPlayer.onPlayerPaused();
            }

            @Override
            public void onPlayerDestroyed() {
                // Controls are torn down and the restore flag dropped, so a later channel update
                // may restart the player normally.
                Log.d(TAG, "#onPlayerDestroyed");
                releaseControlsManager();
                isRestoringPlaybackPosition = false;
            }

            @Override
            public void onReadyToPlay() {
                // Runs once a new player finishes preparing. Playback starts before initDvrDelay
                // because the delay reads the player's window. The encoder is rebuilt while
                // startFromProgress still holds the requested position, then the field is reset to
                // live so later rebuilds default to live. A saved position is applied next, the
                // basic-channel clock offset is measured after that seek, and a controls manager
                // is created only if none exists yet.
                Log.d(TAG, "#onReadyToPlay");
                videoPlayer.showLoading(false);
                // Without a player or channel only the loading indicator is cleared; playback is
                // not started.
                if (player == null) {
                    Log.e(TAG, "#onReadyToPlay() failed: player is null");
                    return;
                } else if (channel == null) {
                    Log.e(TAG, "#onReadyToPlay() failed: channel is null");
                    return;
                }

                player.startPlayback();
                initDvrDelay();

                if (channel.getPlayerMode() == PlayerMode.BASIC) {
                    initPlayingProgram();
                    videoPlayer.updateUiInfo(getChannel(), getProgram(), getProgramSecond());
                    scheduleMetadataUpdate();
                }

                videoPlayer.initUiAfterPrepared(getChannel());
                // Must run before the reset below, since the encoder carries startFromProgress
                // into recoverPlaybackPosition.
                SelsatiaBaseEncoder selsatiaEncoder = prepareEncoder();

                startFromProgress = PROGRAM_LIVE_TIME_POINT;
                if (isPlaybackProgressSaved()) {
                    recoverPlaybackPositionAndClearSaved(selsatiaEncoder);
                    isRestoringPlaybackPosition = false;
                }

                // Measured after any restoring seek, so the stored offset reflects the lag the
                // viewer is actually watching.
                checkBasicChannelCurrentTimeOffset();
                if (controlsManager == null) {
                    initControlsManager(selsatiaEncoder);
                }

                if (controlsManager != null) {
                    controlsManager.onReadyToPlay();
                }
                videoPlayer.onPlayerPrepared();
            }

            @Override
            public void onSubtitleListChanged(List<SubtitleTrack> subtitleTracks) {
                videoPlayer.onSubtitleTracksListChanged(subtitleTracks);
            }

            @Override
            public void onAudioListChanged(List<AudioTrack> audioTracks) {
                videoPlayer.onAudioTracksListChanged(audioTracks);
            }
        };
    }

    /**
     * This method should be used only when player has already been prepared for the playback.
     */
    private void checkBasicChannelCurrentTimeOffset() {
        // Stores device time minus the absolute time shown, e.g. device 12:00:00 showing 11:59:30
        // gives 30,000. play() later seeks to device time minus this offset, so resuming at
        // 12:05:00 lands at 12:04:30 and keeps the same lag.
        if (channel != null) {
            if (channel.getPlayerMode() == PlayerMode.BASIC) {
                basicChannelCurrentTimeOffset = System.currentTimeMillis() - getPlayerCurrentTime();
            }
        }
    }

    /**
     * Takes over an already prepared player whose encoder matches, so no onReadyToPlay will arrive
     * and this repeats that setup by hand: listeners, a fresh controls manager, the surface, the
     * DVR delay and the UI. It then restores a saved position or resumes, and for VOD encoders
     * with nothing saved seeks back to the start.
     */
    private void restoreSavedPlayer(VideoPlayerManager player, SelsatiaBaseEncoder selsatiaEncoder) {
        this.player = player;
        this.player.setVideoPlayerEventListener(createVideoPlayerEventListener());
        this.player.setPlaybackErrorListener(playerErrorListener);
        // The old manager is destroyed before the new one replaces the field, so only one manager
        // ever drives the seek bar.
        releaseControlsManager();
        initControlsManager(selsatiaEncoder);

        if (controlsManager != null) {
            controlsManager.onReadyToPlay();
        }

        if (videoPlayer.isSurfaceValid()) {
            Log.d(TAG, "#createMediaPlayer(): setSurface called");
            player.setSurface(videoPlayer.getSurface());
        }
        initDvrDelay();
        videoPlayer.initUiAfterPrepared(getChannel());

        startFromProgress = PROGRAM_LIVE_TIME_POINT;
        if (isPlaybackProgressSaved()) {
            recoverPlaybackPositionAndClearSaved(selsatiaEncoder);
        } else {
            // createMediaPlayer reuses only prepared players, so play() resumes here rather than
            // starting a new preparation.
            play();
            //Do not apply live or start point position
            //if "play video from the selected program" mode is on
            if (standalonePlayerProgramProgress == null) {
                Log.d(TAG, "createMediaPlayer(): set live playback position(or start point for VOD/Catchup)");
                if (selsatiaEncoder instanceof SelsatiaBaseVodEncoder) {
                    setProgress(0);
                }
            }
        }
        // Nothing else hides the loading indicator on this path, since the player never reports
        // ready again.
        videoPlayer.showLoading(false);
    }

    /**
     * Tells playNew whether it still has to call play() to prepare a new player, or whether
     * restoreSavedPlayer has already resumed a reused one.
     */
    enum PlayerCreationType {
        NEW_NOT_PREPARED,
        OLD_READY;
    }

    /**
     * The held player is kept only when the new encoder is non-null, is not a live TV encoder,
     * equals the player's encoder and the player is prepared. Live TV is therefore never reused,
     * and any other mismatch destroys the held player. Otherwise a new player is built and
     * registered in PlayerHolder, and its surface is attached later by preparePlayer.
     */
    private synchronized PlayerCreationType createMediaPlayer() {
        SelsatiaBaseEncoder selsatiaEncoder = prepareEncoder();
        VideoPlayerManager player = PlayerHolder.getPlayer();
        if (player != null) {
            Encoder playerEncoder = player.getEncoder();
            if (selsatiaEncoder == null
                    || selsatiaEncoder instanceof SelsatiaLiveTvEncoder
                    || !selsatiaEncoder.equals(playerEncoder)
                    || !player.canPlayWithoutPrepare()) {
                Log.d(TAG, "#createMediaPlayer(): stopping old player");
                PlayerHolder.destroyPlayer();
                player = null;
            } else {
                Log.d(TAG, "#createMediaPlayer(): continue using old player");
            }
        }

        if (player != null) {
            restoreSavedPlayer(player, selsatiaEncoder);
            Log.d(TAG, "#createMediaPlayer(): OLD_READY");
            return PlayerCreationType.OLD_READY;
        } else {
            Log.d(TAG, "#createMediaPlayer(): new player instance creation(NEW_NOT_PREPARED)");
            // The new player is given both listeners at creation, so events that arrive during
            // preparation already reach this wrapper.
            this.player = PlayerFactory.getPlayerInstance(videoPlayer.getContext(), createVideoPlayerEventListener(), playerErrorListener);
            PlayerHolder.setPlayer(this.player);

            return PlayerCreationType.NEW_NOT_PREPARED;
        }
    }

    /**
     * Subtitles management
     */

    @Override
    public List<SubtitleTrack> getSubtitleTracks() {
        if (player == null) {
            Log.e(TAG, "getSubtitleTracks() failed: player is null");
            return Collections.emptyList();
        }
        return player.getSubtitleTrackList();
    }

    @Override
    public SubtitleTrack getSelectedSubtitleTrack() {
        // Without a player the disabled-track constant is returned instead of querying anything.
        if (player != null) {
            return player.getSelectedSubtitleTrack();
        }
        return SubtitleTrack.DISABLED_TRACK;
    }

    @Override
    public void setSelectedSubtitleTrack(SubtitleTrack subtitleTrack) {
        if (player != null) {
            player.setSelectedSubtitleTrack(subtitleTrack);
        }
    }

    @Override
    public void disableSubtitles() {
        if (player != null) {
            player.setSelectedSubtitleTrack(SubtitleTrack.DISABLED_TRACK);
        }
    }

    @Override
    public void setSubtitlesSize(float scale) {
    }

    /**
     * Audio management
     */

    @Override
    public List<AudioTrack> getAudioTracks() {
        // Returns an empty list rather than null when no player exists, mirroring the subtitle
        // path.
        if (player == null) {
            Log.e(TAG, "getAudioTracks() failed: player is null");
            return Collections.emptyList();
        }
        return player.getAudioTrackList();
    }

    @Override
    public AudioTrack getSelectedAudioTrack() {
        // Returns the disabled-track constant when there is no player.
        if (player != null) {
            return player.getSelectedAudioTrack();
        }
        return AudioTrack.DISABLED_TRACK;
    }

    @Override
    public void setSelectedAudioTrack(AudioTrack audioTrack) {
        if (player != null) {
            player.setSelectedAudioTrack(audioTrack);
        }
    }

    @Override
    public void disableAudioTracks() {
        if (player != null) {
            player.setSelectedAudioTrack(AudioTrack.DISABLED_TRACK);
        }
    }

    /**
     * Saved progress counts only when its channel id equals the current channel's; progress saved
     * for another channel stays stored but is ignored.
     */
    private boolean isPlaybackProgressSaved() {
        return standalonePlayerProgramProgress != null && getChannel() != null
                && getChannel().getId().equals(standalonePlayerProgramProgress.getChannelId());
    }

    /**
     * Expects saved progress to be present, which both callers check first. It seeks, then
     * restores the saved paused or playing state, and clears the progress so the same position is
     * applied once.
     */
    private void recoverPlaybackPositionAndClearSaved(SelsatiaBaseEncoder selsatiaEncoder) {
        Log.d(TAG, "#recoverPlaybackPositionAndClearSaved(): called");
        recoverPlaybackPosition(selsatiaEncoder);
        if (standalonePlayerProgramProgress.isPaused()) {
            videoPlayer.pause();
            videoPlayer.setImageResourcePaused();
        } else {
            play();
        }
        standalonePlayerProgramProgress = null;
    }

    /**
     * The seek depends on the encoder type. Increasing-DVR and VOD encoders treat their progress
     * as ms from the start of the stream. Constant-DVR encoders treat it as an offset from live,
     * so -120,000 in a 1,800,000 window seeks to 1,680,000. Encoders without a specified progress,
     * such as the live variants, cause no seek.
     */
    private void recoverPlaybackPosition(SelsatiaBaseEncoder selsatiaEncoder) {
        boolean isRecovered = false;
        if (selsatiaEncoder instanceof SelsatiaIncreasingDvrEncoder
                && ((SelsatiaIncreasingDvrEncoder) selsatiaEncoder).isProgressSpecified()) {
            SelsatiaIncreasingDvrEncoder increasingDvrEncoder = (SelsatiaIncreasingDvrEncoder) selsatiaEncoder;
            setPositionFromStart(increasingDvrEncoder.getStartPlayFromProgress());
            isRecovered = true;
        } else if (selsatiaEncoder instanceof SelsatiaBaseVodEncoder
                && ((SelsatiaBaseVodEncoder) selsatiaEncoder).isProgressSpecified()) {
            SelsatiaBaseVodEncoder vodEncoder = (SelsatiaBaseVodEncoder) selsatiaEncoder;
            setPositionFromStart(vodEncoder.getStartPlayFromProgress());
            isRecovered = true;
        } else if (selsatiaEncoder instanceof SelsatiaConstantDvrEncoder
                && ((SelsatiaConstantDvrEncoder) selsatiaEncoder).isProgressSpecified()) {
            SelsatiaConstantDvrEncoder constantDvrEncoder = (SelsatiaConstantDvrEncoder) selsatiaEncoder;
            setPositionMillsFromLive(constantDvrEncoder.getStartPlayFromProgress());
            isRecovered = true;
        }
        if (isRecovered) {
            Log.w(TAG, "#recoverPlaybackPosition(): called, playerEncoder = " + selsatiaEncoder);
        }
    }

    /**
     * Builds the encoder from the current channel and programs, so those must be set before this
     * is called.
     */
    void initControlsManager() {
        initControlsManager(prepareEncoder());
    }

    public ControlsManager getControlsManager() {
        return controlsManager;
    }

    /**
     * A null encoder leaves the existing manager untouched. The seek bar and time text are
     * attached only when the view exists, and only series playback gets the countdown callback.
     */
    private void initControlsManager(SelsatiaBaseEncoder selsatiaEncoder) {
        Log.d(TAG, "#initControlsManager() called");
        if (selsatiaEncoder == null) {
            Log.e(TAG, "initControlsManager(..) failed: playerEncoder is null");
            return;
        }
        controlsManager = getControlsManager(selsatiaEncoder);
        VideoPlayerView playerView = videoPlayer.getView();
        if (controlsManager != null && playerView != null) {
            controlsManager.addSeekBar(playerView.getProgressFullscreen())
                    .addTimeTextView(playerView.getPlayerTimeFull());
            if (controlsManager instanceof SeriesControlsManager) {
                ((SeriesControlsManager) controlsManager).setCountdownCallback(videoPlayer.getCountdownCallback());
            }
        }
    }

    /**
     * Safe to call repeatedly: the field is nulled after destroy, so a second call does nothing.
     */
    void releaseControlsManager() {
        Log.d(TAG, "#releaseControlsManager() called");
        if (controlsManager != null) {
            controlsManager.destroy();
            controlsManager = null;
        }
    }

    /**
     * The first matching instanceof branch wins, and an encoder type with no branch throws
     * IllegalArgumentException, so each new encoder class needs its own case here.
     */
    private BaseControlsManager getControlsManager(SelsatiaBaseEncoder encoder) {
        if (encoder instanceof SelsatiaConstantDvrEncoder) {
            Log.d(TAG, "getControlsManager(): new ControlsManagerConstantDvr(..)");
            return new ControlsManagerConstantDvr(this, videoPlayer.getContext());
        } else if (encoder instanceof SelsatiaIncreasingDvrEncoder) {
            Log.d(TAG, "getControlsManager(): new ControlsManagerIncreasingDvr(..)");
            return new ControlsManagerIncreasingDvr(this, videoPlayer.getContext(),
                    (SelsatiaIncreasingDvrEncoder) encoder);
        } else if (encoder instanceof SelsatiaCatchupEncoder) {
            Log.d(TAG, "getControlsManager(): new CatchupControlsManager(..)");
            return new CatchupControlsManager(this, videoPlayer.getContext());
        } else if (encoder instanceof SelsatiaMovieEncoder) {
            Log.d(TAG, "getControlsManager(): new MovieControlsManager(..)");
            return new MovieControlsManager(this, videoPlayer.getContext());
        } else if (encoder instanceof SelsatiaSeriesEncoder) {
            Log.d(TAG, "getControlsManager(): new SeriesControlsManager(..)");
            return new SeriesControlsManager(this, videoPlayer.getContext());
        } else if (encoder instanceof SelsatiaLiveTvEncoder) {
            Log.d(TAG, "getControlsManager(): return new ControlsManagerLiveTv(..)");
            return new ControlsManagerLiveTv(this, videoPlayer.getContext(), (SelsatiaLiveTvEncoder) encoder);
        }
        throw new IllegalArgumentException("#getControlsManager(..) failed: Wrong type of Encoder");
    }

    /**
     * An end-of-event signal from outside is handled exactly like the player reporting completion.
     */
    public void onEpgEventComplete() {
        onProgramFinished();
    }

    /**
     * SERIES asks for the next episode, and CATCHUP and MOVIE stop paused at the end and report
     * completion; all three return. A constant-DVR STARTOVER channel rewinds and keeps playing.
     * INCREASING startover and BASIC report the finished program's id, stop the view and fall
     * through to playNextProgram, as does a missing channel.
     */
    private void onProgramFinished() {
        Log.d(TAG, "#onProgramFinished()");
        if (channel != null) {
            if (channel.getPlayerMode() == PlayerMode.SERIES) {
                videoPlayer.showLoading(true);
                videoPlayer.stopView();
                videoPlayer.onNextSeriesEpisode(channel.getEvent().getId(), true);
                return;
            } else if (channel.getPlayerMode() == PlayerMode.CATCHUP || channel.getPlayerMode() == PlayerMode.MOVIE) {
                videoPlayer.pause();
                videoPlayer.setImageResourcePaused();
                videoPlayer.sendPlayerComplete(null);
                return;
            }
            if (channel.getPlayerMode() == PlayerMode.STARTOVER) {
                switch (channel.getStartoverBehavior()) {
                    case INCREASING: {
                        videoPlayer.showLoading(true);
                        if (programs.first != null) {
                            videoPlayer.sendPlayerComplete(programs.first.getId());
                        }
                        videoPlayer.stopView();
                        break;
                    }
                    case CONSTANT: {
                        // In the CONSTANT branch of setProgress a fraction of 0 is raised to
                        // 30,000 ms into the window.
                        setProgress(0);
                        play();
                        return;
                    }
                }
            } else if (channel.getPlayerMode() == PlayerMode.BASIC) {
                videoPlayer.showLoading(true);
                if (programs.first != null) {
                    videoPlayer.sendPlayerComplete(programs.first.getId());
                }
                videoPlayer.stopView();
            }
        } else {
            Log.e(TAG, "onProgramFinished channel = null");
        }
        Log.d(TAG, "playNextProgram() returned " + playNextProgram());
    }

    /**
     * Finds the next program from the current progress for BASIC, or from the next program's start
     * otherwise; with no next program the pair becomes (null, null). If a program is found the
     * channel is replayed live. If none is, the channel is switched to constant DVR, the
     * content-not-available error is reported, and it still plays live. The result is only logged.
     */
    private boolean playNextProgram() {
        if (channel != null) {
            if (channel.getPlayerMode() == PlayerMode.BASIC) {
                Log.d(TAG, "progressTime: " + getProgressTime());
                programs = channel.getNearbyPrograms(getProgressTime());
            } else if (programs != null && programs.second != null) {
                programs = channel.getNearbyPrograms(this.programs.second.getStart().getTime());
            } else {
                programs = new Pair<>(null, null);
            }
            // A missing next program or invalid cached channels triggers a channel refresh
            // request; this does not wait for the refresh.
            checkForChannelUpdate();
            if (programs.first != null) {
                // playLive clears the pair and looks it up again, so the pair computed here only
                // decides which branch runs.
                playLive(channel);
                return true;
            }
        }
        if (channel != null) {
            channel.setStartoverBehavior(StartoverBehavior.CONSTANT);
        }
        showDialogBehaviorChanged();
        playLive(channel);
        return false;
    }

    /**
     * Needs both a channel and a player, and skips when the player is buffering, which is treated
     * as an earlier preparation still running. The surface is refreshed and attached before any
     * prepare. Offline content is prepared from local storage, a channel with the literal id below
     * is prepared directly, and everything else first fetches playback info.
     */
    private void preparePlayer() {
        if (channel == null) {
            Log.e(TAG, "Try to #preparePlayer() when channel is null");
            return;
        } else if (isPlayerNull()) {
            Log.e(TAG, "Try to #preparePlayer() when player is null");
            return;
        }
        final SelsatiaBaseEncoder selsatiaEncoder = prepareEncoder();
        if (selsatiaEncoder != null) {
            if (!isBuffering()) {
                videoPlayer.refreshSurfaceIfNeed();
                if (videoPlayer.isSurfaceValid()) {
                    player.setSurface(videoPlayer.getSurface());
                }
                final Uri playbackUrl = Uri.parse(selsatiaEncoder.getVideoUrl());

                if (selsatiaEncoder.isOffline()) {
                    // The key set id is passed only when a stored license exists for this content;
                    // otherwise null is sent.
                    OfflineLicense offlineLicense = DbD2gHelper.getInstance(App.getContext())
                            .getOfflineLicense(selsatiaEncoder.getContentId());
                    player.prepareStreamAsync(playbackUrl, selsatiaEncoder,
                            DrmKeyRequestData.getDummyObject(),
                            App.getInstance().getD2gFactory().getDashMediaSource(selsatiaEncoder.getContentId(), playbackUrl),
                            offlineLicense != null ? offlineLicense.getOfflineKeySetId() : null);
                } else {
                    // A channel whose id equals this literal is prepared from the encoder's URL
                    // with dummy DRM data and no media source or key set id, skipping the
                    // playback-info request.
                    if (channel.getId().equals("trailer_channel_id")) {
                        player.prepareStreamAsync(playbackUrl, selsatiaEncoder, DrmKeyRequestData.getDummyObject(), null, null);
                    } else {
                        loadPlaybackInfoAndPreparePlayerAsync(selsatiaEncoder);
                    }
                }
            } else {
                Log.e(TAG, "#preparePlayer() failed: player is already preparing");
            }
        } else {
            Log.e(TAG, "#preparePlayer() failed: prepared encoder is null");
        }
    }

    /**
     * Any pending request is disposed first, so only the latest one can prepare the player.
     * Results are observed on the main thread. On success the stream URL and DRM data come from
     * the response unless the redirect path takes over. On failure the error is read as a
     * LoadDataException: MISSING_ENTITLEMENT is passed on unchanged and every other code becomes a
     * network error.
     */
    private void loadPlaybackInfoAndPreparePlayerAsync(SelsatiaBaseEncoder selsatiaEncoder) {
        if (playbackInfoDisposable != null && !playbackInfoDisposable.isDisposed()) {
            playbackInfoDisposable.dispose();
        }

        playbackInfoDisposable = new PlaybackInfoManager(deviceId, selsatiaEncoder.getContentId(),
                selsatiaEncoder.getProgramId(), selsatiaEncoder.getContentType(), "STREAMING")
                .playbackInfoSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drmPlaybackInfoResponse -> {
                            if (!makeRedirectBeforePrepare(selsatiaEncoder.getVideoUrl())) {
                                // The player can be destroyed while the request is in flight, so
                                // it is checked again before preparing.
                                if (player != null) {
                                    player.prepareStreamAsync(Uri.parse(drmPlaybackInfoResponse.getPlaybackInfo().getStreamUrl()),
                                            selsatiaEncoder, PlaybackInfoManager.convert(drmPlaybackInfoResponse), null,
                                            null);
                                }
                            }
                        },
                        throwable -> {
                            Log.e(TAG, "#loadPlaybackInfoAndPreparePlayerAsync(): " + throwable.getMessage());

                            LoadDataException loadDataException = (LoadDataException) throwable;
                            handlePlayerCriticalError(null, loadDataException.getError() == Error.Codes.MISSING_ENTITLEMENT ?
                                    loadDataException.getError() : Error.Codes.PLAYER_ERROR_NETWORK);
                        });
    }

    /**
     * Applies only to channels whose CDN name equals the literal, ignoring case. The encoder's URL
     * is resolved on a background task and the player is prepared in the callback with the
     * original URL and the resolved one, which falls back to the original when resolution failed.
     * Returning true tells the caller not to prepare the player itself, so the response's stream
     * URL is not used on this path.
     */
    private boolean makeRedirectBeforePrepare(final String streamUrl) {
        if (channel != null && channel.getCdn().equalsIgnoreCase("Zenmetor")) {
            Log.d(TAG, "URL before redirection: " + streamUrl);
            new Redirection(videoPlayer.getContext(), streamUrl, new RedirectionCallback() {
                @Override
                public void called(String url) {
                    final Uri playbackUrl = Uri.parse(url != null ? url : streamUrl);
                    if (player != null) {
                        player.prepareStreamAsync(Uri.parse(streamUrl), playbackUrl, null);
                    }
                }
            }).execute();
            return true;
        }
        return false;
    }

    /**
     * Builds the encoder for the current mode. Returns null when there is no channel or a needed
     * program is missing. For INCREASING it first tries to find the playing program and may
     * request a channel update. PROGRAM_LIVE_TIME_POINT in startFromProgress selects the live or
     * from-start variant; any other value becomes the encoder's start progress.
     */
    private SelsatiaBaseEncoder prepareEncoder() {
        if (channel == null) {
            Log.e(TAG, "Try to #prepareEncoder() when channel is null");
            return null;
        }
        Log.d(TAG, "CDN: " + channel.getCdn());
        SelsatiaBaseEncoder selsatiaEncoder = null;
        if (channel.getPlayerMode() == PlayerMode.STARTOVER) {
            switch (channel.getStartoverBehavior()) {
                case INCREASING: {
                    // The program is looked up lazily here; the channel refresh request does not
                    // wait, so the encoder is still null when no program is found now.
                    if (programs == null || programs.first == null) {
                        Log.e(TAG, "Try to #prepareEncoder() when programs is null #1");
                        initPlayingProgram();
                        checkForChannelUpdate();
                        if (programs == null) {
                            Log.e(TAG, "Try to #prepareEncoder() when programs is null #2");
                            return null;
                        } else if (programs.first == null) {
                            Log.e(TAG, "Try to #prepareEncoder() when programs.first is null");
                            return null;
                        }
                    }
                    // The live variant uses the channel's DASH URL, no program id and content type
                    // LIVE, which isStartoverInLive later tests. The from-start variant uses the
                    // program's stream URL and id with type STARTOVER.
                    selsatiaEncoder = (startFromProgress == PROGRAM_LIVE_TIME_POINT) ?
                            new SelsatiaIncreasingDvrEncoder(channel.getDashUrl(), channel.getId(),
                                    null, "LIVE", programs.first.getStart(), programs.first.getStop()) :
                            new SelsatiaIncreasingDvrEncoder(PlayerFactory.getStreamUrl(programs.first), channel.getId(),
                                    programs.first.getId(), "STARTOVER", programs.first.getStart(), programs.first.getStop(),
                                    startFromProgress);
                    break;
                }
                case CONSTANT: {
                    // Both variants use content type LIVE; the progress is an offset from the live
                    // edge, later applied by setPositionMillsFromLive.
                    selsatiaEncoder = (startFromProgress != PROGRAM_LIVE_TIME_POINT) ?
                            new SelsatiaConstantDvrEncoder(PlayerFactory.getStreamUrl(channel),
                                    channel.getId(), "LIVE", startFromProgress) :
                            new SelsatiaConstantDvrEncoder(PlayerFactory.getStreamUrl(channel), channel.getId(), "LIVE");
                    break;
                }
            }
        } else if (channel.getPlayerMode() == PlayerMode.CATCHUP) {
            // CATCHUP, MOVIE and SERIES all need programs.first, which initCatchUpProgram fills
            // from the channel's event.
            if (programs == null || programs.first == null) {
                Log.e(TAG, "Try to #prepareEncoder() when programs.first is null");
                return null;
            }
            String channelId = channel.getId();
            String programId = programs.first.getId();
            selsatiaEncoder = (startFromProgress != PROGRAM_LIVE_TIME_POINT) ?
                    new SelsatiaCatchupEncoder(PlayerFactory.getStreamUrl(programs.first), channelId, programId, "CATCHUP",
                            channel.isOffline(), startFromProgress) :
                    new SelsatiaCatchupEncoder(PlayerFactory.getStreamUrl(programs.first), channelId, programId, "CATCHUP",
                            channel.isOffline());
        } else if (channel.getPlayerMode() == PlayerMode.MOVIE) {
            if (programs == null || programs.first == null) {
                Log.e(TAG, "Try to #prepareEncoder() when programs.first is null");
                return null;
            }
            String programId = programs.first.getId();
            selsatiaEncoder = (startFromProgress != PROGRAM_LIVE_TIME_POINT) ?
                    new SelsatiaMovieEncoder(PlayerFactory.getStreamUrl(programs.first), programId,
                            null, "VOD", channel.isOffline(), startFromProgress) :
                    new SelsatiaMovieEncoder(PlayerFactory.getStreamUrl(programs.first), programId,
                            null, "VOD", channel.isOffline());
        } else if (channel.getPlayerMode() == PlayerMode.SERIES) {
            if (programs == null || programs.first == null) {
                Log.e(TAG, "Try to #prepareEncoder() when programs.first is null");
                return null;
            }
            String programId = programs.first.getId();
            selsatiaEncoder = (startFromProgress != PROGRAM_LIVE_TIME_POINT) ?
                    new SelsatiaSeriesEncoder(PlayerFactory.getStreamUrl(programs.first), programId,
                            null, "EPISODE", channel.isOffline(), startFromProgress) :
                    new SelsatiaSeriesEncoder(PlayerFactory.getStreamUrl(programs.first), programId,
                            null, "EPISODE", channel.isOffline());
        } else {
            // BASIC and any other mode get a live TV encoder, with program bounds only when a
            // current program is known; createMediaPlayer never reuses these.
            if (programs != null && programs.first != null) {
                selsatiaEncoder = new SelsatiaLiveTvEncoder(PlayerFactory.getStreamUrl(channel),
                        channel.getId(), "LIVE", programs.first.getStart(), programs.first.getStop());
            } else {
                selsatiaEncoder = new SelsatiaLiveTvEncoder(PlayerFactory.getStreamUrl(channel), channel.getId(), "LIVE");
            }
        }

        return selsatiaEncoder;
    }

    /**
     * Expects a player to exist. True for STARTOVER channels whose player's encoder has content
     * type LIVE, which covers the live variant of increasing DVR and every constant-DVR encoder
     * built here.
     */
    public boolean isStartoverInLive() {
        return channel != null
                && channel.getPlayerMode() == PlayerMode.STARTOVER
                && player.getEncoder() != null
                && player.getEncoder().getContentType().equals("LIVE");
    }

    /**
     * Also true while the player is unprepared or buffering without playing, since only the
     * playing flag is read.
     */
    public boolean isPaused() {
        return player != null && !player.isPlaying();
    }

    public boolean isBuffering() {
        return player != null && player.isBuffering();
    }

    public boolean canPlayWithoutPrepare() {
        return player != null && player.canPlayWithoutPrepare();
    }

    public boolean isPlayerNull() {
        return player == null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (player != null) {
            player.pausePlayback();
        } else {
            Log.e(TAG, "pause() failed: player is null");
        }
    }

    /**
     * Detaches both listeners so late callbacks cannot reach this wrapper, clears the surface and
     * controls, and drops the reference without destroying the player, which PlayerHolder still
     * holds for reuse. A pending playback-info request is cancelled. The metadata timer is stopped
     * separately through stopDataUpdate.
     */
    public void destroy() {
        if (player != null) {
            player.setVideoPlayerEventListener(null);
            player.setPlaybackErrorListener(null);
            player.clearSurface();
            releaseControlsManager();
            player = null;
        }
        if (playbackInfoDisposable != null) {
            playbackInfoDisposable.dispose();
        }
        currentDvrDelay = 0;
    }

    public void stopDataUpdate() {
        stopMetadataUpdate();
    }

    /**
     * An unprepared player is prepared instead. A prepared, paused player is resumed after a
     * mode-specific correction. Constant DVR jumps near live when the paused point has left the
     * window. CATCHUP, MOVIE and SERIES restart from 0 when within 2,000 ms of the end. BASIC
     * seeks to keep the lag measured in checkBasicChannelCurrentTimeOffset.
     */
    public void play() {
        Log.d(TAG, "#play");
        if (isPlayerNull()) {
            Log.e(TAG, "Try to #PlaySimple when player is null");
            return;
        }
        if (canPlayWithoutPrepare()) {
            if (isPlaying()) {
                return;
            } else {
                if (channel != null && channel.getStartoverBehavior() == StartoverBehavior.CONSTANT) {
                    // With a 1,800,000 ms window and a pause 2,400,000 ms ago the distance exceeds
                    // the window, so the seek-exceeded error is reported and the position moves
                    // near live.
                    if (isNeedSetLivePoint(getPlayerDvr(), pauseTime - TimeManager.getInstance().getNormalizedTime())) {
                        showDialogSeekExceeded();
                        // In the CONSTANT branch of setProgress, 1 maps to the full window, which
                        // setPositionFromStart clamps to 5,000 ms before its end.
                        setProgress(1);
                    }
                } else if (channel != null && (channel.getPlayerMode() == PlayerMode.CATCHUP
                        || channel.getPlayerMode() == PlayerMode.MOVIE || channel.getPlayerMode() == PlayerMode.SERIES)) {
                    long playerDvr = Math.abs(getPlayerDvr());
                    // E.g. duration 3,600,000 and position 3,599,000: since 3,599,000 is at least
                    // 3,598,000, playback restarts from the beginning.
                    if (getPlayerPositionFromStart() >= playerDvr - 2000) {
                        videoPlayer.setImageResourcePlaying();
                        setProgress(0);
                    }
                } else if (channel != null && channel.getPlayerMode() == PlayerMode.BASIC) {
                    if (programs != null && programs.first != null) {
                        setPositionFromStart(System.currentTimeMillis()
                                - this.basicChannelCurrentTimeOffset - getAbsoluteTimeAtMinPos());
                    }
                }
                player.startPlayback();
            }
        } else {
            preparePlayer();
        }
    }

    /**
     * progress is a fraction of the seekable range. BASIC maps it onto the current program's
     * duration and converts to a player position: program 10:00 to 11:00, 0.5, window starting
     * 09:50 gives 2,400,000. VOD modes take the fraction of the window, INCREASING the fraction of
     * the program, and CONSTANT the fraction of the window with a 30,000 ms floor.
     */
    public void setProgress(double progress) {
        if (channel == null || player == null || !player.canPlayWithoutPrepare()) {
            Log.e(TAG, "setProgress(..) failed because player can not perform Seek()");
            return;
        }
        // A BASIC channel without a current program falls through to the startover switch below.
        if (channel.getPlayerMode() == PlayerMode.BASIC) {
            if (programs != null && programs.first != null) {
                setPositionFromStart(((long) (programs.first.getDuration(false) * progress))
                        + programs.first.getStart().getTime() - getAbsoluteTimeAtMinPos());
                return;
            }
        }
        if (channel.getPlayerMode() == PlayerMode.CATCHUP ||
                channel.getPlayerMode() == PlayerMode.MOVIE || channel.getPlayerMode() == PlayerMode.SERIES) {
            setPositionFromStart((long) (getPlayerDvr() * progress));
        } else {
            switch (channel.getStartoverBehavior()) {
                case INCREASING: {
                    if (programs != null && programs.first != null) {
                        setPositionFromStart((long) (programs.first.getDuration(false) * progress));
                    }
                    break;
                }
                case CONSTANT: {
                    long playerDvr = getPlayerDvr();
                    long seekPositionFromStart = (long) (playerDvr * progress);

                    setPositionFromStart((seekPositionFromStart < 30_000) ? 30_000 : seekPositionFromStart);
                    break;
                }
            }
        }
    }

    /**
     * Adds a usually negative offset to the window length, e.g. -120,000 in 1,800,000 gives
     * 1,680,000; the result is not clamped.
     */
    private void setPositionMillsFromLive(long millsDifference) {
        if (player != null && player.canPlayWithoutPrepare()) {
            player.seekToPositionMs(player.getDurationMs() + millsDifference);
        }
    }

    /**
     * Negative targets become 0, and targets at or past the window's end become 5,000 ms before
     * it, e.g. 2,000,000 in a 1,800,000 window gives 1,795,000.
     */
    public void setPositionFromStart(long seekPositionFromStart) {
        if (player == null) {
            Log.e(TAG, "setPositionFromStart(..) failed: player is null");
            return;
        } else if (!player.canPlayWithoutPrepare()) {
            Log.e(TAG, "setPositionFromStart(..) failed: player.canPlayWithoutPrepare() == false");
            return;
        }
        if (seekPositionFromStart < 0) {
            seekPositionFromStart = 0;
        }

        long playerDvr = Math.abs(getPlayerDvr());
        if (seekPositionFromStart >= playerDvr) {
            Log.d(TAG, String.format(Locale.US, "setPositionFromStart (seekPositionFromStart = %d), (playerDvr = %d)",
                    seekPositionFromStart / 1000, playerDvr / 1000));
            seekPositionFromStart = playerDvr - 5000;
        }
        player.seekToPositionMs(seekPositionFromStart);
    }

    /**
     * Compares magnitudes only: true when the requested distance from live is larger than the DVR
     * window, so the target position cannot be reached.
     */
    private boolean isNeedSetLivePoint(long playerDvr, long startPointFromStart) {
        playerDvr = Math.abs(playerDvr);
        startPointFromStart = Math.abs(startPointFromStart);
        return playerDvr < startPointFromStart;
    }

    /**
     * Changes the given channel in place: a STARTOVER channel set to INCREASING becomes CONSTANT
     * when it has no programs or none is current at device time.
     */
    private void updateStartoverBehavior(Channel channel) {
        if (channel != null) {
            if (channel.getPlayerMode() == PlayerMode.STARTOVER) {
                if (channel.getStartoverBehavior() == StartoverBehavior.INCREASING &&
                        (channel.getPrograms().isEmpty() || channel.getCurrentProgram(System.currentTimeMillis()) == null)) {
                    channel.setStartoverBehavior(StartoverBehavior.CONSTANT);
                    Log.d(TAG, "Changing behavior of the current channel to the CONSTANT DVR");
                }
            }
        }
    }

    /**
     * The dialog is raised by reporting a code through the error listener; without a listener it
     * is only logged.
     */
    private void showDialogSeekExceeded() {
        if (videoPlayer.getErrorListener() != null) {
            videoPlayer.getErrorListener().onPlayerError(Error.Codes.PLAYER_SEEK_EXCEEDED, null);
        } else {
            Log.e(TAG, "showDialogSeekExceeded() failed - errorHandler is null");
        }
    }

    /**
     * Reports CONTENT_NOT_AVAILABLE through the same listener route used for mode and behavior
     * changes.
     */
    private void showDialogBehaviorChanged() {
        if (videoPlayer.getErrorListener() != null) {
            videoPlayer.getErrorListener().onPlayerError(Error.Codes.CONTENT_NOT_AVAILABLE, null);
        } else {
            Log.e(TAG, "showDialogBehaviorChanged() failed - errorHandler is null");
        }
    }

    /**
     * Restores saved playback on a copy of the channel. CATCHUP, MOVIE and SERIES start from the
     * saved ms, and BASIC keeps only the program and paused state. INCREASING starts from the
     * saved time's offset into the program, or live when it falls outside. CONSTANT converts the
     * saved point to an offset from live now. A failed lookup falls through to the next check and
     * finally to playLive.
     */
    public void play(Channel channel, StandalonePlayerProgramProgress standalonePlayerProgramProgress) {
        Log.d(TAG, "play(channel, standalonePlayerProgramProgress)");
        // Set before anything else so a channel update arriving during preparation cannot restart
        // the player.
        isRestoringPlaybackPosition = true;
        this.channel = Channel.copy(channel);
        if (this.channel != null && this.channel.getStartoverBehavior() == StartoverBehavior.INCREASING
                && standalonePlayerProgramProgress != null) {
            this.programs = this.channel.getProgramsPair(standalonePlayerProgramProgress.getProgramId(), true);
            if (programs == null || programs.first == null) {
                // An increasing channel whose saved program is gone is switched to constant DVR,
                // which moves it into the CONSTANT case below.
                updateStartoverBehavior(this.channel);
            }
        }
        if (this.channel != null && standalonePlayerProgramProgress != null) {
            if (this.channel.getPlayerMode() == PlayerMode.CATCHUP
                    || this.channel.getPlayerMode() == PlayerMode.MOVIE || this.channel.getPlayerMode() == PlayerMode.SERIES) {
                this.programs = this.channel.getProgramsPair(standalonePlayerProgramProgress.getProgramId(), true);
                if (programs != null && programs.first != null) {
                    this.standalonePlayerProgramProgress = standalonePlayerProgramProgress;
                    startFromProgress = standalonePlayerProgramProgress.getProgramProgress();
                    playNew();
                    return;
                } else {
                    Log.e(TAG, "play(Channel, StandalonePlayerProgramProgress) failed");
                }
            }
            if (this.channel.getPlayerMode() == PlayerMode.BASIC) {
                this.programs = this.channel.getProgramsPair(standalonePlayerProgramProgress.getProgramId(), true);
                if (programs != null) {
                    this.standalonePlayerProgramProgress = standalonePlayerProgramProgress;
                    playNew();
                    return;
                } else {
                    Log.e(TAG, "play(Channel, StandalonePlayerProgramProgress) failed");
                }
            }
            switch (this.channel.getStartoverBehavior()) {
                case INCREASING: {
                    this.programs = this.channel.getProgramsPair(standalonePlayerProgramProgress.getProgramId(), true);
                    if (programs != null && programs.first != null) {
                        this.standalonePlayerProgramProgress = standalonePlayerProgramProgress;
                        long progress = standalonePlayerProgramProgress.getProgramProgress();
                        // The saved progress is treated as an absolute time: inside the program it
                        // becomes ms since program start, otherwise playback starts live.
                        startFromProgress = programs.first.isShowInTime(progress) ?
                                programs.first.getPastTime(progress, false) : PROGRAM_LIVE_TIME_POINT;
                        playNew();
                        return;
                    } else {
                        Log.e(TAG, "play(Channel, StandalonePlayerProgramProgress) failed");
                    }
                    break;
                }
                case CONSTANT: {
                    this.standalonePlayerProgramProgress = standalonePlayerProgramProgress;
                    // E.g. a saved time 60,000 ms in the past with a saved DVR offset of -120,000
                    // gives a start offset of -180,000 from live, and pauseTime becomes now minus
                    // 180,000.
                    long localTimeOffset = standalonePlayerProgramProgress.getProgramProgress() - TimeManager.getInstance().getNormalizedTime();
                    startFromProgress = standalonePlayerProgramProgress.getPositionInDvr() + localTimeOffset;
                    setPauseTime(TimeManager.getInstance().getNormalizedTime() + startFromProgress);

                    long playerDvr = standalonePlayerProgramProgress.getPlayerDvr();
                    // -Long.MAX_VALUE matches the sentinel getPlayerDvr returns for an unready
                    // player, so the window check is skipped when the saved window is unknown.
                    if (playerDvr != -Long.MAX_VALUE && isNeedSetLivePoint(playerDvr, startFromProgress)) {
                        showDialogSeekExceeded();
                    } else {
                        initPlayingProgram();
                        playNew();
                        return;
                    }

                    break;
                }
            }
        } else {
            Log.e(TAG, "play(Channel, StandalonePlayerProgramProgress) failed");
        }
        playLive(this.channel);
    }

    /**
     * Restarts when the update is a different channel, when there is no player, or when the player
     * is neither buffering nor prepared. Otherwise a changed mode after the behavior downgrade
     * restarts with a dialog, and constant DVR turning into increasing restarts silently. Without
     * a restart only the programs, UI and metadata timer are refreshed.
     */
    public void updateChannel(Channel channelUpdate) {
        Log.d(TAG, "#updateChannel(..) called");
        if (channelUpdate != null) {
            boolean needToRestartPlayer = !channelUpdate.equals(this.channel) ||
                    isPlayerNull() || (!isBuffering() && !canPlayWithoutPrepare());

            if (!needToRestartPlayer) {
                // The comparison uses a separate downgraded copy so the current channel is not
                // changed before the decision.
                Channel copy = Channel.copy(channelUpdate);
                updateStartoverBehavior(copy);
                if (this.channel != null) {
                    if (!copy.getPlayerMode().equals(this.channel.getPlayerMode())) {
                        showDialogBehaviorChanged();
                        needToRestartPlayer = true;
                    }
                    if (copy.getStartoverBehavior() == StartoverBehavior.INCREASING &&
                            this.channel.getStartoverBehavior() == StartoverBehavior.CONSTANT) {
                        needToRestartPlayer = true;
                    }
                }
            }
            Log.d(TAG, "#updateChannel(), needToRestartPlayer = " + needToRestartPlayer);
            this.channel = Channel.copy(channelUpdate);
            updateStartoverBehavior(this.channel);
            if (needToRestartPlayer) {
                playLive(this.channel);
            } else if (!isPlayerNull()) {
                initPlayingProgram();
                videoPlayer.updateUiInfo(getChannel(), getProgram(), getProgramSecond());
                scheduleMetadataUpdate();
            }
        }
    }

    /**
     * Like updateChannel, but the decision comes from isNeedRestartPlayer. Without a restart,
     * CATCHUP, MOVIE and SERIES take their program from the event and the others from the playback
     * time. The UI and controls are then refreshed as if the player had just become ready.
     */
    public void maybeChangeChannel(Channel channelUpdate, boolean checkCurrentProgram) {
        Log.d(TAG, "#maybeChangeChannel(..) called");

        boolean needToRestartPlayer = isNeedRestartPlayer(channelUpdate, checkCurrentProgram);

        Log.d(TAG, "#maybeChangeChannel(), needToRestartPlayer = " + needToRestartPlayer);
        this.channel = Channel.copy(channelUpdate);
        updateStartoverBehavior(this.channel);

        if (needToRestartPlayer) {
            playLive(this.channel);
        } else {
            if (channel != null && (channel.getPlayerMode() == PlayerMode.CATCHUP ||
                    channel.getPlayerMode() == PlayerMode.MOVIE || channel.getPlayerMode() == PlayerMode.SERIES)) {
                initCatchUpProgram();
            } else {
                initPlayingProgram();
            }
            videoPlayer.updateUiInfo(getChannel(), getProgram(), getProgramSecond());
            videoPlayer.initUiAfterPrepared(getChannel());

            scheduleMetadataUpdate();
            if (controlsManager != null) {
                controlsManager.onReadyToPlay();
            }
        }
    }

    /**
     * Adds rules to updateChannel's test. A restore in progress does not count an unprepared
     * player. The same VOD mode restarts when the event id or offline flag changes. With
     * checkCurrentProgram, a different program now current restarts. A mode change restarts, with
     * a dialog only when leaving a live mode, and constant DVR turning into increasing restarts
     * with a dialog.
     */
    private boolean isNeedRestartPlayer(Channel channelUpdate, boolean checkCurrentProgram) {
        boolean needToRestartPlayer = !channelUpdate.equals(this.channel) ||
                isPlayerNull() || (!isBuffering() && !canPlayWithoutPrepare() && !isRestoringPlaybackPosition);

        if (channel != null) {
            if (channelUpdate.getPlayerMode() == PlayerMode.CATCHUP && channel.getPlayerMode() == PlayerMode.CATCHUP
                    || channelUpdate.getPlayerMode() == PlayerMode.MOVIE && channel.getPlayerMode() == PlayerMode.MOVIE
                    || channelUpdate.getPlayerMode() == PlayerMode.SERIES && channel.getPlayerMode() == PlayerMode.SERIES) {
                // The non-short-circuit | evaluates both the event and the offline comparison.
                needToRestartPlayer |= !channelUpdate.getEvent().getId().equals(channel.getEvent().getId())
                        | (channelUpdate.isOffline() != channel.isOffline());
            }
        }

        if (checkCurrentProgram) {
            if (channelUpdate.equals(this.channel) &&
                    channelUpdate.getCurrentProgram(System.currentTimeMillis()) != null && programs.first != null) {
                needToRestartPlayer |= !channelUpdate.getCurrentProgram(System.currentTimeMillis()).getId().equals(
                        programs.first.getId());
            }
        }

        if (!needToRestartPlayer) {
            Channel copy = Channel.copy(channelUpdate);
            updateStartoverBehavior(copy);
            if (channel != null) {
                if (!copy.getPlayerMode().equals(channel.getPlayerMode())) {
                    if (channel.getPlayerMode() != PlayerMode.CATCHUP &&
                            channel.getPlayerMode() != PlayerMode.MOVIE && channel.getPlayerMode() != PlayerMode.SERIES) {
                        showDialogBehaviorChanged();
                    }
                    needToRestartPlayer = true;
                }
                if (copy.getStartoverBehavior() == StartoverBehavior.INCREASING &&
                        channel.getStartoverBehavior() == StartoverBehavior.CONSTANT) {
                    showDialogBehaviorChanged();
                    return true;
                }
            }
        }
        return needToRestartPlayer;
    }

    /**
     * Clears any saved position, start progress and DVR delay, and sets pauseTime to now so a
     * later constant-DVR resume is measured from this moment. Increasing channels look up their
     * program, may request a refresh and are downgraded to constant when no program is current.
     * VOD modes take their program from the event.
     */
    public void playLive(Channel channel) {
        Log.d(TAG, "playLive(channel)");
        this.channel = Channel.copy(channel);
        this.startFromProgress = PROGRAM_LIVE_TIME_POINT;
        this.standalonePlayerProgramProgress = null;
        this.programs = null;
        this.currentDvrDelay = 0;
        setPauseTime(TimeManager.getInstance().getNormalizedTime());
        if (this.channel != null && this.channel.getStartoverBehavior() == StartoverBehavior.INCREASING) {
            initPlayingProgram();
            checkForChannelUpdate();
            updateStartoverBehavior(this.channel);
        } else if (this.channel != null && (this.channel.getPlayerMode() == PlayerMode.CATCHUP ||
                this.channel.getPlayerMode() == PlayerMode.MOVIE || this.channel.getPlayerMode() == PlayerMode.SERIES)) {
            initCatchUpProgram();
        } else {
            initPlayingProgram();
            checkForChannelUpdate();
        }
        if (this.channel != null) {
            playNew();
        } else {
            Log.e(TAG, "#playLive(..) failed: channel is null");
        }
    }

    /**
     * The UI is told about the new playback and metadata is pushed before the player is chosen.
     * Only a new, unprepared player needs play(), which then goes to preparePlayer; a reused
     * player was already resumed by restoreSavedPlayer.
     */
    private void playNew() {
        Log.d(TAG, "#playNew()");
        if (!isPlayerNull()) {
            videoPlayer.onPlayNew();
        } else {
            Log.d(TAG, "#playNew() player is [null]");
        }

        videoPlayer.updateUiInfo(getChannel(), getProgram(), getProgramSecond());
        scheduleMetadataUpdate();

        if (createMediaPlayer() == PlayerCreationType.NEW_NOT_PREPARED) {
            play();
        }
    }

    /**
     * Only managers that implement DPadSeekable respond; any other manager ignores the key.
     */
    public void skipForward() {
        if (controlsManager instanceof ControlsManager.DPadSeekable) {
            ((ControlsManager.DPadSeekable) controlsManager).rewindForward();
        }
    }

    public void skipBack() {
        if (controlsManager instanceof ControlsManager.DPadSeekable) {
            ((ControlsManager.DPadSeekable) controlsManager).rewindBack();
        }
    }

    public void resetFastRewind() {
        if (controlsManager instanceof ControlsManager.DPadSeekable) {
            ((ControlsManager.DPadSeekable) controlsManager).resetFastRewind();
        }
    }

    /**
     * Asks for fresh channels when anything needed is missing, including the next program, or when
     * the cache holds no valid channels.
     */
    private void checkForChannelUpdate() {
        if (channel == null || programs == null || programs.first == null || programs.second == null
                || !Cache.getInstance(videoPlayer.getContext()).isContainValidChannels()) {
            videoPlayer.requestChannelsUpdate(true);
            Log.d(TAG, "#checkForChannelUpdate: request for channels update");
        }
    }

    /**
     * Uses the channel's event as the only program; it runs only when the channel's program list
     * is non-null and otherwise leaves the pair unchanged.
     */
    private void initCatchUpProgram() {
        if (channel != null && channel.getPrograms() != null) {
            programs = new Pair<>(channel.getEvent(), null);
        }
    }

    /**
     * Looks up programs around the absolute time being shown, which falls back to the normalized
     * clock minus the DVR delay when no player is ready.
     */
    private void initPlayingProgram() {
        if (channel != null) {
            programs = channel.getNearbyPrograms(getPlayerCurrentTime());
        }
    }

    /**
     * Any pending update is cancelled first, so at most one is queued. Only constant-DVR startover
     * channels queue one: 1,000 ms after the current program stops, else after the next program
     * starts, else after 60,000 ms. E.g. stop 12:30:00 at 12:20:00 gives 601,000 ms.
     */
    private void scheduleMetadataUpdate() {
        stopMetadataUpdate();
        if (channel == null) {
            Log.e(TAG, "#scheduleMetadataUpdate() failed: channels is null");
            return;
        }
        if (channel.getPlayerMode() == PlayerMode.STARTOVER
                && channel.getStartoverBehavior() == StartoverBehavior.CONSTANT) {
            if (programs != null && programs.first != null) {
                Program program = programs.first;
                long updateDelay = program.getStop().getTime() - TimeManager.getInstance().getNormalizedTime() + 1000;
                // A stop time already passed gives a delay of zero or less, so the next program's
                // start is used instead.
                if (updateDelay > 0) {
                    Log.d(TAG, "scheduleMetadataUpdate(), updateDelay#1 = " + updateDelay);
                    handler.postDelayed(uiMetadataUpdater, updateDelay);
                    return;
                }
            }
            Program nextProgram = channel.getNextProgram(getPlayerCurrentTime());
            if (nextProgram != null) {
                long updateDelay = nextProgram.getStart().getTime() - TimeManager.getInstance().getNormalizedTime() + 1000;
                Log.d(TAG, "scheduleMetadataUpdate(), updateDelay#2 = " + updateDelay);
                handler.postDelayed(uiMetadataUpdater, updateDelay);
            } else {
                Log.d(TAG, "scheduleMetadataUpdate(), DEFAULT_METADATA_UPDATE_MILLS = " + DEFAULT_METADATA_UPDATE_MILLS);
                handler.postDelayed(uiMetadataUpdater, DEFAULT_METADATA_UPDATE_MILLS);
            }
        }
    }

    /**
     * Removes every pending post of uiMetadataUpdater, which also breaks its self-rescheduling
     * chain.
     */
    private void stopMetadataUpdate() {
        Log.d(TAG, "stopMetadataUpdate");
        handler.removeCallbacks(uiMetadataUpdater);
    }

    /**
     * Resolves a URL on a background thread. It reads the URL of the final request the client
     * made, which differs from the input only if the client followed redirects, and closes the
     * response without reading the body. An IOException yields null, and the callback runs on the
     * main thread.
     */
    private static class Redirection extends AsyncTask<Void, Void, String> {
        private static final String TAG = Redirection.class.getSimpleName();

        OkHttpClient okHttpClient;
        RedirectionCallback callback;
        private String url;

        public Redirection(Context context, String url, RedirectionCallback callback) {
            this.url = url;
            this.okHttpClient = ServiceConstants.getOkHttpClient(context);
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Request request = new Request.Builder().url(url).build();
                Response response = okHttpClient.newCall(request).execute();

                HttpUrl httpUrl = response.request().url();
                response.close();
                Log.d(TAG, "Redirected URL: " + httpUrl.toString());
                return httpUrl.toString();
            } catch (IOException e) {
                Log.e(TAG, "Can't get redirected URL, will use initial one!");
                return null;
            }
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            // Receives null when the request failed, so the callback must supply the fallback URL
            // itself.
            callback.called(url);
        }
    }

    /**
     * Called on the main thread with the resolved URL, or null when resolution failed.
     */
    interface RedirectionCallback {
        void called(String url);
    }


}
