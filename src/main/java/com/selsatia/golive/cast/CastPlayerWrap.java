/*
 * Drives playback on a Cast receiver for the in-app video player. When a session connects, it
 * takes the local player's channel, program, start point and pause state, loads that media on the
 * receiver and releases the local player; when the session ends, it restarts local playback from
 * the last known progress. Loading runs play → prepareContentInfo → an async playback-info request
 * with time correction (skipped for the trailer channel) → getMediaInfo with JSON custom data →
 * onReady, whose load result builds the controls. Media client status callbacks feed
 * onMediaClientStatusUpdated, which tracks player state, arms a 15-second buffering nudge and
 * reacts to idle reasons. Session, media client, progress, offset and content info are shared
 * fields that onDisconnected resets; initCastListeners or a connect or resume event must bind the
 * media client before the control methods are used.
 */
package com.selsatia.golive.cast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.media.MediaRouter;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.golive.App;
import com.selsatia.golive.cast.controls.CastControllerMovieCatchup;
import com.selsatia.golive.cast.model.ContentInfo;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Pair;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StandalonePlayerProgramProgress;
import com.selsatia.golive.model.StartoverBehavior;
import com.selsatia.golive.player.PlayerFactory;
import com.selsatia.golive.player.PlayerHolder;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.player.data.PlaybackInfoManager;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper around the Cast API.
 */
public class CastPlayerWrap {

    private static final String TAG = CastPlayerWrap.class.getName();

    /**
     * Callback for errors that stop casting. It is invoked for a device-limit message on the
     * custom channel and for a failed playback-info request.
     */
    public interface CastErrorListener {
        void onError(com.selsatia.golive.model.Error.Codes error);
    }

    /**
     * Sent as the license URL or refresh token when getMediaInfo has no value of its own for them.
     */
    private static final String DEFAULT_CAST_KEY = "default";
    /**
     * Keys of the JSON custom data attached to every MediaInfo built in getMediaInfo and sent to
     * the receiver. The DRM content id key is also read back from the loaded media by
     * getCurrentPlaybackContentId.
     */
    private static final String KEY_CUSTOM_DATA_BAS_URL = "basUrl";
    private static final String KEY_CUSTOM_DATA_STREAM_TYPE = "stream_type";
    /**
     * Value of stream_type. getCustomData sets it only for modes other than catchup, movie and
     * series.
     */
    private static final String CUSTOM_DATA_STREAM_TYPE_LIVE = "live";
    private static final String KEY_CUSTOM_DATA_AUDIO_TRACK_INFO = "audioTrack";
    private static final String KEY_CUSTOM_DATA_RECEIVER_NAME = "receiverName";
    private static final String KEY_CUSTOM_DATA_SENDER_VERSION = "senderVersion";
    private static final String KEY_CUSTOM_DATA_LICENSE_URL = "licenseUrl";
    private static final String KEY_CUSTOM_DATA_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_CUSTOM_DATA_USER_IDENTIFIER = "userIdentifier";
    private static final String KEY_CUSTOM_DATA_DATE = "date";
    private static final String KEY_CUSTOM_DATA_CDN_TYPE = "cdn";
    private static final String KEY_CUSTOM_DATA_DRM_CONTENT_ID = "playbackInfoContentId";
    private static final String KEY_CUSTOM_DATA_DRM_PROGRAM_ID = "playbackInfoProgramId";
    private static final String KEY_CUSTOM_DATA_DRM_CONTENT_TYPE = "playbackInfoContentType";
    /**
     * Receiver name sent when the cast manager reports no name.
     */
    private static final String DEFAULT_RECEIVER_NAME = "Chromecast";
    /**
     * Takes a version string and a build number; for example, arguments "1.0" and 5 give
     * Widevine/1.0(5).
     */
    private static final String CUSTOM_DATA_SENDER_VERSION_FORMAT = "Widevine/%1$s(%2$d)";

    /**
     * Namespace on which the receiver sends custom messages. handleCastCustomMessage ignores
     * messages on any other namespace.
     */
    private final String CAST_CUSTOM_MESSAGE_CHANNEL = "urn:x-cast:com.google.cast.golive.CastPlayer";

    private Context context;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private CastMediaClientListener castMediaClientListener;
    private RemoteMediaClient mCastMediaClient;
    /**
     * Last known playback progress, set from outside through setProgressTime. It is -1 when
     * unknown and again after a disconnect. onDisconnected uses it as the local restore position,
     * and togglePlayback compares it with the media duration.
     */
    private long progressTime = -1;
    /**
     * Wall-clock time minus progress. setProgressTime sets it while remote media plays, and
     * performTimeCorrection sets it for increasing-startover and basic channels.
     */
    private long realTimeOffset;
    private CastManagerInterface castManager;
    private VideoPlayerView videoPlayerView;
    /**
     * Local pause flag updated by pause, togglePlayback and checkPaused. onDisconnected passes it
     * to the local player when it restores a position.
     */
    private boolean isPaused;
    /**
     * Autoplay choice of the last load. When true, the first PLAYING status after a LOADING status
     * sends one more play().
     */
    private boolean isAutoPlay = true;
    /**
     * Set on a LOADING status and cleared by the next PLAYING status.
     */
    boolean isPlayerLoading = false;
    /**
     * Handler bound to the looper of the thread that builds this object; it runs the delayed
     * drmSeek nudge.
     */
    private Handler stateHandler = new Handler();
    private CastErrorListener castErrorListener;
    /**
     * Pair from IncreasingStreamHelper. The log text names first as the parsed availability start
     * and second as that plus the first chunk offset; -1 in first means parsing failed. It is
     * written inside the playback-info chain before observeOn, and getIncreasingStartTimeMills
     * reads it, which is why it is volatile.
     */
    private volatile Pair<Long,Long> increasingPlaybackDateMills = new Pair<>(-1L,-1L);
    /**
     * False while the receiver reports PAUSED or BUFFERING and true on PLAYING. The drmSeek nudge
     * acts only if it is still false when the nudge fires.
     */
    private AtomicBoolean isPlayingForSeek = new AtomicBoolean(true);
    /**
     * Subscription of the pending playback-info request. loadPlaybackInfoAsync disposes it before
     * starting a new request, so only the latest response reaches runCast.
     */
    private Disposable playbackInfoDisposable;

    /**
     * Posted 15 seconds after a BUFFERING status. It is removed on PLAYING, on every new BUFFERING
     * status and in onDisconnected.
     */
    private Runnable drmSeek = new Runnable() {
        @Override
        public void run() {
            if (!isPlayingForSeek.get()) {
                Log.e(TAG, "playerIdleStateSeeking");
                playerIdleStateSeeking();
            }
        }

        // Seeks 100 ms past the approximate stream position. For example, when stuck at 60000 ms
        // it seeks to 60100. It does nothing when the position is 0, or -1 because there is no
        // media client.
        private void playerIdleStateSeeking() {
            // Nudges the playback forward when it stays in buffering for too long
            long currentPosition = getCurrentMediaPosition();
            Log.d(TAG, "current position = " + currentPosition);
            if (currentPosition > 0) {
                seek(currentPosition + 100);
            }
        }
    } ;

    /**
     * Stream duration captured after a successful load of catchup, movie or series media.
     * checkIsEventEnded uses it to reload 2 s before the end and then resets it to 0.
     */
    private long catchupDuration = 0;
    /**
     * Last subtitle font scale; onMediaLoadResult applies it again after every successful load.
     */
    private float scaleSubtitles = 1.0f;

    /**
     * Content identity built by the latest play call. isStartoverInLive reads it, and so do the
     * playback-info callbacks created in play.
     */
    private ContentInfo contentInfo;

    CastContext getCastContext() {
        return mCastContext;
    }

    /**
     * Creates a new instance of CastPlayerWrap.
     *
     * @param context Android context
     */
    public CastPlayerWrap(Context context, CastManagerInterface castManager) {
        this.context = context;
        this.castManager = castManager;
        // The listener keeps a reference to this wrapper. initRemoteMediaClient registers it on
        // each media client it obtains.
        castMediaClientListener = new CastMediaClientListener(this);
    }

    /**
     * Build the data that will be sent to the cast player when sending the current media.
     *
     * @param context the current activity.
     * @param contentInfo informations about the current content
     * @param channel current channel to extract information from.
     * @param receiverName friendly name of the receiver device.
     * @param licenseUrl www url of the license server.
     * @param refreshToken refresh token for the player.
     * @param date wall clock date, format: 'yyyy-MM-dd HH:mm:ss Z'.
     * @param senderVersion version of the sender.
     * @param userIdentifier unique identifier of the current user.
     * @return data to send to cast
     * @throws JSONException if a value can't be put into the json.
     */
    @NonNull
    static JSONObject getCustomData(@NonNull Context context, ContentInfo contentInfo, @NonNull Channel channel, @Nullable String receiverName, @Nullable String licenseUrl, @Nullable String refreshToken, String date, String senderVersion, String userIdentifier) throws JSONException {
        // Builds the JSON attached to MediaInfo as custom data. License URL, refresh token and
        // user identifier are put as given; Android's JSONObject.put removes the key when the
        // value is null, so a null argument leaves that key out.
        JSONObject customData = new JSONObject();

        customData.put(KEY_CUSTOM_DATA_DATE, date);
        customData.put(KEY_CUSTOM_DATA_SENDER_VERSION, senderVersion);
        customData.put(KEY_CUSTOM_DATA_LICENSE_URL, licenseUrl);
        PlayerMode mode = channel.getPlayerMode();
        // Only catchup, movie and series count as non-live. For example, BASIC and STARTOVER
        // channels get stream_type=live.
        if (mode != PlayerMode.CATCHUP && mode != PlayerMode.MOVIE && mode != PlayerMode.SERIES) {
            customData.put(KEY_CUSTOM_DATA_STREAM_TYPE, CUSTOM_DATA_STREAM_TYPE_LIVE);
        }
        customData.put(KEY_CUSTOM_DATA_REFRESH_TOKEN, refreshToken);
        customData.put(KEY_CUSTOM_DATA_USER_IDENTIFIER, userIdentifier);
        if (receiverName != null) {
            customData.put(KEY_CUSTOM_DATA_RECEIVER_NAME, receiverName);
        } else {
            customData.put(KEY_CUSTOM_DATA_RECEIVER_NAME, DEFAULT_RECEIVER_NAME);
        }

        // Only one trailing slash is stripped; a base URL ending in two slashes keeps one of them.
        String url = Settings.getInstance(context).getBackendBaseUrl();
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        customData.put(KEY_CUSTOM_DATA_BAS_URL, url);

        // The cdn key is added only for a CDN name that is neither null nor empty.
        if (channel.getCdn() != null && !channel.getCdn().isEmpty()) {
            customData.put(KEY_CUSTOM_DATA_CDN_TYPE, channel.getCdn());
        }
        // The saved audio language code, or the disabled-track code by default, wrapped by
        // buildAudioTrackInfo. It is stored as a JSON string, not as a nested object.
        customData.put(KEY_CUSTOM_DATA_AUDIO_TRACK_INFO, buildAudioTrackInfo(Settings.getInstance(context).getAudioTrackLangCode(AudioTrack.DISABLED_TRACK.getLanguageCode())));

        // The DRM identifiers are sent only when content info exists. The trailer path passes null
        // here, so trailers carry none of the three keys.
        if(contentInfo != null) {
            customData.put(KEY_CUSTOM_DATA_DRM_CONTENT_ID, contentInfo.getContentId());
            customData.put(KEY_CUSTOM_DATA_DRM_PROGRAM_ID, contentInfo.getProgramId());
            customData.put(KEY_CUSTOM_DATA_DRM_CONTENT_TYPE, contentInfo.getContentType());
        }

        // The refresh token is kept out of the log
        JSONObject loggedData = new JSONObject(customData.toString());
        // The copy made by parsing the string again lets the key be dropped for logging without
        // changing the object that is returned.
        loggedData.remove(KEY_CUSTOM_DATA_REFRESH_TOKEN);
        Log.d(TAG, loggedData.toString());
        return customData;
    }

    /**
     * Changes an increasing-startover channel to constant DVR when it has no programs or when no
     * program covers the current time. Other channels, and null, come back unchanged. The channel
     * is changed in place and the same reference is returned.
     */
    public static Channel updateStartoverBehavior(Channel channel){
        if (channel != null && PlayerMode.STARTOVER == channel.getPlayerMode() &&
                StartoverBehavior.INCREASING == channel.getStartoverBehavior()) {
            if (channel.getPrograms().isEmpty()) {
                channel.setStartoverBehavior(StartoverBehavior.CONSTANT);
                Log.d(TAG, "Changing behavior of the current channel to the CONSTANT DVR");
            } else {
                long timestamp = System.currentTimeMillis();
                Program program = channel.getCurrentProgram(timestamp);
                if (program == null) {
                    channel.setStartoverBehavior(StartoverBehavior.CONSTANT);
                    Log.d(TAG, "Changing behavior of the current channel to the CONSTANT DVR");
                }
            }
        }
        return channel;
    }

    /**
     * Null when no media client is bound yet, or when the client reports no status.
     */
    @Nullable
    private MediaStatus getMediaStatus(){
        if(null == mCastMediaClient){
            return null;
        }
        return mCastMediaClient.getMediaStatus();
    }

    /**
     * Handles a newly started session. It binds the media client and the message callback, then
     * passes the local player's channel, program, start point and pause state to play before
     * destroying the local player. Without a channel the session is ended. Without a view nothing
     * is loaded and the session stays open.
     */
    void onConnected(CastSession castSession) {
        mCastSession = castSession;
        initRemoteMediaClient();
        registerCustomMessagesCallback();

        if (videoPlayerView != null) {
            Channel channel = videoPlayerView.getChannelFromExo();
            if (channel != null) {
                PlayerMode playerMode = channel.getPlayerMode();
                Log.d(TAG, "onApplicationConnected: Live mode = " + playerMode.name());

                castManager.setChannel(channel);

                Program program = videoPlayerView.getProgramFromExo();

                castManager.setProgram(program);

                // The start point depends on mode and startover behavior; getStartProgress shows
                // how each one is chosen.
                long startPoint = getStartProgress(channel, videoPlayerView);
                Log.d(TAG, "#onApplicationConnected start point = " + startPoint);

                play(channel, program, startPoint, videoPlayerView.isPaused(), videoPlayerView.isStartoverInLiveFromExo());
                // The view's player and the shared holder player are both released so only the
                // receiver plays. The view then switches to the cast screen without fullscreen
                // controls.
                videoPlayerView.destroyPlayer();
                PlayerHolder.destroyPlayer();
                videoPlayerView.showCastScreen(true);
                videoPlayerView.maybeShowFullscreenControls(false);
            } else {
                Log.e(TAG, "channel is null");
                disconnect();
            }
        } else {
            Log.e(TAG, "#onConnected failed: videoPlayerView is null");
        }
    }

    /**
     * Rebinds to a resumed session without loading any media, so what the receiver is already
     * playing carries on.
     */
    void onSessionResumed(CastSession session) {
        mCastSession = session;
        initRemoteMediaClient();
        registerCustomMessagesCallback();
    }

    /**
     * Returns either a media position or a wall-clock time. Constant startover and basic channels
     * start live at System.currentTimeMillis(). Increasing startover, catchup, movie and series
     * use the view's progress, and startover with NONE uses 0. Any mode or behavior not listed,
     * and a null channel, fall through to the log and 0.
     */
    private long getStartProgress(@Nullable Channel channel, VideoPlayerView videoPlayerView) {
        if (channel != null) {
            PlayerMode playerMode = channel.getPlayerMode();
            switch (playerMode) {
                case STARTOVER:
                    switch (channel.getStartoverBehavior()) {
                        case NONE:
                            return 0;
                        case CONSTANT:
                            //Live start.
                            return System.currentTimeMillis();
                        case INCREASING:
                            return videoPlayerView.getProgressTime();
                    }
                    break;
                case BASIC:
                    //Basic always starts in live
                    return System.currentTimeMillis();
                case CATCHUP:
                case MOVIE:
                case SERIES:
                    return videoPlayerView.getProgressTime();
            }
        }
        Log.e(TAG, "#getStartProgress() failed: channel = null");
        return 0;
    }

    /**
     * Cancels the buffering nudge and clears the controls, then restarts local playback. Resumable
     * content continues at progressTime with the current pause flag; everything else plays live.
     * Cast state is then reset so the next session starts fresh.
     */
    public void onDisconnected(CastSession session) {
        stateHandler.removeCallbacks(drmSeek);

        Log.d(TAG, "onDisconnected called");
        if (castManager.getCastController() != null) {
            castManager.getCastController().clearControls();
            castManager.setCastController(null);
        }

        if (videoPlayerView != null) {
            Channel channel = castManager.getChannel();

            // && binds tighter than ||, so the behavior test applies only to STARTOVER. For
            // example, CATCHUP alone qualifies, while STARTOVER with CONSTANT does not.
            boolean shouldContinuePlayback = channel != null &&
                    (channel.getPlayerMode() == PlayerMode.CATCHUP
                            || channel.getPlayerMode() == PlayerMode.MOVIE
                            || channel.getPlayerMode() == PlayerMode.SERIES
                            || channel.getPlayerMode() == PlayerMode.STARTOVER
                            && channel.getStartoverBehavior() == StartoverBehavior.INCREASING);
            if (shouldContinuePlayback) {
                Log.d(TAG, "Trying Restoring position");
                Program program = castManager.getProgram();
                if (program == null) {
                    Log.e(TAG, "Can't restore position, program = null. Play live");
                    videoPlayerView.playLive(channel);
                } else {
                    // This is -1 when nothing called setProgressTime during the session.
                    long positionRestore = progressTime;
                    Log.d(TAG, "Restoring position, position = " + positionRestore);
                    boolean isPaused = this.isPaused();
                    StandalonePlayerProgramProgress programProgress = new StandalonePlayerProgramProgress(channel.getId(),
                            program.getId(), positionRestore, isPaused);
                    videoPlayerView.play(channel, programProgress);
                }
            } else {
                videoPlayerView.playLive(channel);
            }

            videoPlayerView.showCastScreen(false);
            videoPlayerView.maybeShowFullscreenControls(true);
            videoPlayerView.setHideControlsDelayedTask();
        } else {
            Log.e(TAG, "onDisconnected partially failed: videoPlayerView is null");
        }
        // Channel, program and progress are cleared even when there was no view to restore.
        castManager.setChannel(null);
        castManager.setProgram(null);
        setProgressTime(-1);
        removeRemoteMediaClient();
        mCastSession = null;
    }

    /**
     * Receives the result of the load issued in onReady. On success it rebuilds the controls and
     * restarts their timer. For catchup, movie and series it stores the stream duration for end
     * detection, and it applies the subtitle style from scaleSubtitles again. Any status other
     * than success ends the session.
     */
    private void onMediaLoadResult(int statusCode) {
        Log.d(TAG, "#onMediaLoadResult(), statusCode = " + statusCode);
        if (statusCode == Status.RESULT_SUCCESS.getStatusCode()) {
            castManager.createNewControls();
            castManager.restartControlsTimer();

            if (videoPlayerView != null) {
                videoPlayerView.initUiAfterPrepared(castManager.getChannel());
                if (castManager.getChannel() != null && (castManager.getChannel().getPlayerMode() == PlayerMode.CATCHUP || castManager.getChannel().getPlayerMode() == PlayerMode.MOVIE || castManager.getChannel().getPlayerMode() == PlayerMode.SERIES)) {
                    catchupDuration = getMediaDuration();
                    VideoPlayer.getInstance(App.getContext()).onCastPrepared();
                    Log.d(TAG, "onMediaLoadResult; catchupDuration = " + catchupDuration);
                }
            } else {
                Log.e(TAG, "onMediaLoadResult failed: videoPlayerView is null");
            }

            setStyleForSubtitles(scaleSubtitles);

        } else {
            disconnect();
        }
    }

    /**
     * Passes the queue update on to the current controller, if there is one.
     */
    public void onQueueStatusUpdated() {
        if (castManager.getCastController() == null) {
            return;
        }
        castManager.getCastController().onQueueStatusUpdated();
    }

    /**
     * Runs on each media status change. It copies the player state into the cast manager and shows
     * the loading indicator on BUFFERING. It hides the indicator on PLAYING or PAUSED and leaves
     * it unchanged for IDLE and LOADING. It also drives idle handling, the autoplay play() after
     * LOADING, and the 15 s buffering nudge.
     */
    public void onMediaClientStatusUpdated() {
        MediaStatus mediaStatus = getMediaStatus();
        if (mediaStatus == null) {
            Log.e(TAG, "onRemoteMediaPlayerStatusUpdated failed: mediaStatus is null");
            return;
        }

        Log.d("CastMediaClientStatus", "MediaStatus: streamPosition=" + mediaStatus.getStreamPosition());
        Log.d("CastMediaClientStatus", "MediaStatus.CustomData=" + mediaStatus.getCustomData());
        if (mediaStatus.getMediaInfo() != null) {
            Log.d("CastMediaClientStatus", "MediaStatus.startAbsoluteTime=" + mediaStatus.getMediaInfo().getStartAbsoluteTime());
        }
        Log.d("CastMediaClientStatus", "MediaStatus.playerState=" + mediaStatus.getPlayerState());
        Log.d("CastMediaClientStatus", "MediaStatus.idleReason=" + mediaStatus.getIdleReason());

        int playerState = mediaStatus.getPlayerState();
        logState(playerState);
        castManager.setPlayerState(playerState);

        if (playerState == MediaStatus.PLAYER_STATE_LOADING) {
            isPlayerLoading = true;
        }
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            if (videoPlayerView != null) {
                videoPlayerView.showLoading(true);
            }
        } else {
            if (playerState == MediaStatus.PLAYER_STATE_PLAYING || playerState == MediaStatus.PLAYER_STATE_PAUSED) {
                if (videoPlayerView != null) {
                    videoPlayerView.showLoading(false);
                }
            }
        }

        // IDLE may mean an error, which ends the session, or finished media, which triggers a
        // reload or the next episode. In both cases playback counts as not started.
        if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
            checkIdleError();
            checkIsEventEnded();
            castManager.setPlaybackStarted(false);
        }

        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            castManager.setPlaybackStarted(true);
            isPlayingForSeek.set(true);
            stateHandler.removeCallbacks(drmSeek);
            if (videoPlayerView != null) {
                videoPlayerView.setImageResourcePlaying();
            }

            // Sends play() once, on the first PLAYING status after a LOADING status, and only when
            // the load asked for autoplay.
            if (isPlayerLoading) {
                isPlayerLoading = false;
                if (isAutoPlay) {
                    mCastMediaClient.play();
                }
            }
        } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
            isPlayingForSeek.set(false);
            // The pause icon changes only after playback has started since the last load; before
            // that, onReady has already set the icon itself.
            if (videoPlayerView != null && castManager.isPlaybackStarted()) {
                videoPlayerView.setImageResourcePaused();
            }
        }

        // Each BUFFERING status restarts the 15 s timer. The nudge therefore fires only after 15 s
        // with neither a PLAYING status nor a new BUFFERING status.
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            isPlayingForSeek.set(false);
            stateHandler.removeCallbacks(drmSeek);
            stateHandler.postDelayed(drmSeek, 15000);
        }
    }

    /**
     * Ends the session only when the receiver went idle because of an error; other idle reasons
     * are just logged.
     */
    private void checkIdleError() {
        Log.d(TAG, "Idle reason = " + getIdleReason());
        if (getIdleReason() == MediaStatus.IDLE_REASON_ERROR) {
            disconnect();
        }
    }

    /**
     * When catchup or movie media finishes, it reloads the same program paused 2 s before its end
     * and reports completion. For example, a duration of 3600000 ms reloads at 3598000.
     * catchupDuration is reset to 0, so a second FINISHED status before the reload succeeds only
     * logs. A finished series asks for the next episode, and other modes do nothing.
     */
    private void checkIsEventEnded() {
        if (getIdleReason() == MediaStatus.IDLE_REASON_FINISHED && castManager.getChannel() != null) {
            Channel channel = castManager.getChannel();
            if (castManager.getChannel().getPlayerMode() == PlayerMode.CATCHUP || castManager.getChannel().getPlayerMode() == PlayerMode.MOVIE) {
                if (catchupDuration > 0) {
                    // For catchup and movie channels the controller is expected to be a
                    // CastControllerMovieCatchup.
                    CastControllerMovieCatchup castControllerCatchup = (CastControllerMovieCatchup) castManager.getCastController();
                    if (castControllerCatchup != null) {
                        castControllerCatchup.onEventEnd();
                        long position = catchupDuration - 2000;
                        catchupDuration = 0;
                        play(channel, castManager.getProgram(), position, true, false);
                        VideoPlayer.getInstance(App.getContext()).sendPlayerComplete(null);
                    }
                } else {
                    Log.e(TAG, "When a catchup event is finishing, duration = " + catchupDuration);
                }
            } else if (castManager.getChannel().getPlayerMode() == PlayerMode.SERIES) {
                VideoPlayer.getInstance(App.getContext()).onNextSeriesEpisode(castManager.getProgram().getId(), false);
            }
        }
    }

    private void logState(int playerState) {
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            Log.d(TAG, "player state = PLAYER_STATE_BUFFERING");
        } else if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
            Log.d(TAG, "player state = PLAYER_STATE_IDLE");
        } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            Log.d(TAG, "player state = PLAYER_STATE_PLAYING");
        } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
            Log.d(TAG, "player state = PLAYER_STATE_PAUSED");
        } else {
            Log.d(TAG, "player state other, state " + playerState);
        }
    }

    /**
     * Entry point that stores the context, registers the session listener and links it to this
     * wrapper. It binds any session already running, so an existing cast is picked up without
     * waiting for a new session event.
     */
    void initCastListeners(CastContext castContext, CastSessionManagerListener castListener, CastErrorListener castErrorListener) {
        Log.d(TAG, "#initCastListeners()");
        this.mCastContext = castContext;
        castListener.setCastPlayerWrap(this);
        mCastContext.getSessionManager().addSessionManagerListener(castListener, CastSession.class);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        this.castErrorListener = castErrorListener;
        initRemoteMediaClient();
        registerCustomMessagesCallback();
    }

    /**
     * Counterpart of initCastListeners. The media client callback and the message channel are
     * detached even when no context was stored.
     */
    void removeCastListeners(CastSessionManagerListener castListener) {
        Log.d(TAG, "#removeCastListeners()");
        if (mCastContext != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(castListener, CastSession.class);
            castListener.setCastPlayerWrap(null);
        }
        removeRemoteMediaClient();
        unregisterCustomMessageCallback();
    }

    /**
     * The client comes from the current session. If the session is null or has no client, no
     * callback is registered and the previous client field is left as it was.
     */
    private void initRemoteMediaClient() {
        if (mCastSession != null) {
            mCastMediaClient = mCastSession.getRemoteMediaClient();
            if (mCastMediaClient != null) {
                mCastMediaClient.registerCallback(castMediaClientListener);
            }
        }
    }

    private void removeRemoteMediaClient() {
        if (mCastMediaClient != null) {
            mCastMediaClient.unregisterCallback(castMediaClientListener);
        }
    }

    /**
     * Listens on the custom namespace. Failures are only logged, so connection handling goes on
     * without error messages from the receiver.
     */
    private void registerCustomMessagesCallback() {
        if (mCastSession == null) {
            return;
        }

        try {
            mCastSession.setMessageReceivedCallbacks(CAST_CUSTOM_MESSAGE_CHANNEL, castCustomMessagesReceiverCallback);
        } catch (IOException | IllegalStateException exception) {
            Log.e(TAG, "Can't register cast message callback: " + exception.getMessage());
        }
    }

    private void unregisterCustomMessageCallback() {
        if (mCastSession == null) {
            return;
        }

        try {
            mCastSession.removeMessageReceivedCallbacks(CAST_CUSTOM_MESSAGE_CHANNEL);
        } catch (IOException | IllegalStateException exception) {
            Log.e(TAG, "Can't unregister cast message callback: " + exception.getMessage());
        }
    }


    private Cast.MessageReceivedCallback castCustomMessagesReceiverCallback = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            handleCastCustomMessage(namespace, message);
        }
    };

    /**
     * Acts only on an error object whose code equals DEVICE_LIMIT_EXCEEDED, ignoring case. For
     * example, {"error":{"code":"device_limit_exceeded"}} reports the device-limit error. Other
     * messages are ignored, and malformed JSON only produces a log line.
     */
    private void handleCastCustomMessage(String namespace, String message) {
        if (!namespace.equalsIgnoreCase(CAST_CUSTOM_MESSAGE_CHANNEL)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(message);
            if (json.has("error") && json.getJSONObject("error").has("code")
                    && json.getJSONObject("error").getString("code").equalsIgnoreCase("DEVICE_LIMIT_EXCEEDED")) {
                if (castErrorListener != null) {
                    castErrorListener.onError(com.selsatia.golive.model.Error.Codes.CHROMECAST_DEVICE_LIMIT);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Can't parse Cast custom channel message");
        }
    }

    /**
     * progressTime is stored every time, but the offset changes only while remote media is
     * playing. For example, at wall time 1000000 with progress 400000 the offset becomes 600000.
     */
    public void setProgressTime(long progressTime) {
        Log.d(TAG, "setting progress time = " + progressTime);
        this.progressTime = progressTime;
        if (isRemoteMediaPlaying()) {
            this.realTimeOffset = System.currentTimeMillis() - progressTime;
        }
    }

    public void setVideoPlayerView(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
    }

    public long getRealTimeOffset() {
        return realTimeOffset;
    }

    /**
     * Does nothing without a client; otherwise it sends pause and marks the local flag.
     */
    void pause() {
        if (mCastMediaClient == null) {
            return;
        }

        mCastMediaClient.pause();
        isPaused = true;
    }

    /**
     * Pauses if the receiver is playing. Otherwise, for catchup, movie and series near the end
     * (duration below progress + 3000), it reloads from the seek bar position, or from 0 if that
     * position is also within 3 s of the end. For example, with duration 100000, progress 98000
     * and seek bar 98500, it reloads at 0. Basic channels are then reloaded at -1 instead of
     * resumed. All other channels, including the reloaded catchup media, also get a plain play().
     */
    void togglePlayback() {
        if (mCastMediaClient == null) {
            return;
        }

        if (mCastMediaClient.isPlaying()) {
            mCastMediaClient.pause();
            isPaused = true;
        } else {
            if (castManager.getChannel() != null && (castManager.getChannel().getPlayerMode() == PlayerMode.CATCHUP || castManager.getChannel().getPlayerMode() == PlayerMode.MOVIE || castManager.getChannel().getPlayerMode() == PlayerMode.SERIES)) {
                if (getMediaDuration() < progressTime + 3000) {
                    long position = 0;
                    if (castManager.getCastController() != null) {
                        position = ((CastControllerMovieCatchup)castManager.getCastController()).getEventProgressBySeekBar();
                    }
                    if (position >= getMediaDuration() - 3000) {
                        position = 0; // restart from the beginning
                    }
                    Log.d(TAG, "restart catchup event with " + position + " position");
                    play(castManager.getChannel(), castManager.getProgram(), position, false, false);
                }
            }

            if (castManager.getChannel() != null && castManager.getChannel().getPlayerMode() == PlayerMode.BASIC) {
                play(castManager.getChannel(), castManager.getProgram(), -1, false, false);
            } else {
                mCastMediaClient.play();
            }
            isPaused = false;
        }
    }

    public void stop() {
        if (mCastMediaClient == null) {
            return;
        }

        mCastMediaClient.stop();
    }

    /**
     * Negative positions are only logged; 0 and above are sent to the media client.
     */
    public void seek(long position) {
        Log.d(TAG, "seek() called with: position = [" + position + "]");
        if (position >= 0) {
            mCastMediaClient.seek(position);
        } else {
            Log.e(TAG, "seek failed: position < 0");
        }
    }

    /**
     * Same position check as above; the callback receives the result of the seek request.
     */
    public void seek(long position, ResultCallback<RemoteMediaClient.MediaChannelResult> resultCallback) {
        Log.d(TAG, "seek() called with: position = [" + position + "]");
        if (position >= 0) {
            mCastMediaClient.seek(position)
                    .setResultCallback(resultCallback);
        } else {
            Log.e(TAG, "seek failed: position < 0");
        }
    }

    /**
     * Name of the media route currently selected, or null when there is no router instance.
     */
    String getCastName() {
        if (MediaRouter.getInstance(context) == null) {
            return null;
        } else {
            return MediaRouter.getInstance(context).getSelectedRoute().getName();
        }
    }

    /**
     * Ends the current session with stopCasting set to true, which also stops playback on the
     * receiver.
     */
    void disconnect() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            mCastContext.getSessionManager().endCurrentSession(true);
        }
    }

    public boolean isRemoteMediaPlaying() {
        return mCastMediaClient != null && mCastMediaClient.isPlaying();
    }

    /**
     * Stream duration in ms as reported by the client, or -1 without a client.
     */
    public long getMediaDuration() {
        if (mCastMediaClient == null) {
            return -1;
        }
        return mCastMediaClient.getStreamDuration();
    }

    /**
     * Position in ms that the client estimates from the last status and the elapsed time, or -1
     * without a client.
     */
    public long getCurrentMediaPosition() {
        if (mCastMediaClient == null) {
            return -1;
        }
        return mCastMediaClient.getApproximateStreamPosition();
    }

    /**
     * True only for a startover channel whose last prepared content type is LIVE, which happens
     * with constant behavior or with increasing behavior played as live.
     */
    public boolean isStartoverInLive() {
        if (castManager != null && castManager.getChannel() != null
                && castManager.getChannel().getPlayerMode() == PlayerMode.STARTOVER) {
            return contentInfo != null && contentInfo.getContentType().equals("LIVE");
        } else {
            return false;
        }
    }

    /**
     * Builds content info, shows loading and loads the media. The trailer channel id skips the
     * playback-info request and uses the program's DASH URL directly. Every other channel first
     * fetches playback info, whose stream and license URLs feed getMediaInfo. When that request
     * fails, the view's error listener gets either missing entitlement or a network error, the
     * cast error listener gets a network error, and the session ends.
     */
    public void play(final Channel channel, Program program, long progress, final boolean localIsPaused, boolean asLive) {
        Log.d(TAG, "CastPlayerWrap play, create progress = " + progress);

        contentInfo = prepareContentInfo(channel, program, asLive);
        if (contentInfo == null) {
            Log.e(TAG, "#play() failed: contentInfo is null");
            return;
        }

        if (videoPlayerView != null) {
            videoPlayerView.showLoading(true);
        }

        if (channel.getId().equals("trailer_channel_id")) {
            runCast(getMediaInfo(program.getDashUrl(), channel, program), contentInfo.getContentType(), progress, localIsPaused);
        } else {
            Consumer<DrmPlaybackInfoResponse> consumer = drmPlaybackInfoResponse -> runCast(
                    getMediaInfo(drmPlaybackInfoResponse, contentInfo, channel, program),
                    contentInfo.getContentType(), progress, localIsPaused);

            Consumer<Throwable> onError = throwable -> {
                Log.e(TAG, "#play() error, playback info request error");
                LoadDataException e = (LoadDataException) throwable;

                // Only MISSING_ENTITLEMENT passes through to the view; any other error code
                // becomes a network error.
                com.selsatia.golive.model.Error.Codes error = e.getError()
                        == com.selsatia.golive.model.Error.Codes.MISSING_ENTITLEMENT ?
                        e.getError() : com.selsatia.golive.model.Error.Codes.PLAYER_ERROR_NETWORK;

                if (videoPlayerView.getErrorListener() != null) {
                    videoPlayerView.getErrorListener().onPlayerError(error, null);
                }
                castErrorListener.onError(com.selsatia.golive.model.Error.Codes.PLAYER_ERROR_NETWORK);
                disconnect();
            };

            loadPlaybackInfoAsync(contentInfo, channel, program, progress, consumer, onError);
        }
    }

    /**
     * Disposes any pending request first, so an older response cannot load stale media. The new
     * chain sends the device id and the STREAMING type, applies time correction, and delivers the
     * result on the main thread.
     */
    private void loadPlaybackInfoAsync(ContentInfo contentInfo,
                                       Channel channel, Program program, long progress,
                                       Consumer<DrmPlaybackInfoResponse> consumer,
                                       Consumer<Throwable> onError) {

        if(playbackInfoDisposable != null && !playbackInfoDisposable.isDisposed()) {
            playbackInfoDisposable.dispose();
        }

        String deviceId = PlayerFactory.getDeviceId(context);
        playbackInfoDisposable = new PlaybackInfoManager(deviceId, contentInfo.getContentId(),
                contentInfo.getProgramId(),
                contentInfo.getContentType(), "STREAMING")
                .playbackInfoSingle()
                .flatMap(response -> performTimeCorrection(response, channel, program, progress))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, onError);
    }

    /**
     * For increasing-startover or basic channels with a program, it parses stream timing from the
     * URL and sets realTimeOffset so that offset + (progress - program start) equals now. For
     * example, with now 10000000, start 9000000 and progress 9600000, the correction is 600000 and
     * the offset is 9400000. If parsing throws or yields -1, the offset is left unchanged. The
     * response is passed on unchanged in every case.
     */
    private Single<DrmPlaybackInfoResponse> performTimeCorrection(DrmPlaybackInfoResponse response,
                                                                  Channel channel, Program program, long progress) {
        return Single.fromCallable(() -> {
            // The inner parentheses group the two mode tests, so the program null check applies to
            // both modes.
            if ((channel.getPlayerMode() == PlayerMode.STARTOVER
                    && channel.getStartoverBehavior() == StartoverBehavior.INCREASING
                    || channel.getPlayerMode() == PlayerMode.BASIC)
                    && program != null) {
                try {
                    String url = response.getPlaybackInfo().getStreamUrl();
                    Log.d(TAG, "PlayCastTaskIncreasing#URL=" + url);

                    increasingPlaybackDateMills = IncreasingStreamHelper.getPlaybackDateMills(url, program.getStart());
                    if(-1 == increasingPlaybackDateMills.first){
                        Log.e(TAG, "PlayCastTaskIncreasing#doInBackground: increasingPlaybackDateMills == -1");
                        return response;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "doInBackground failed. ", e);
                    return response;
                }

                Log.d(TAG, "PlayCastTaskIncreasing result: "
                        + "parsedAvailabilityStart = " + increasingPlaybackDateMills.first
                        + " with (parsedAvailabilityStart+firstChunkTimeOffset) = " + increasingPlaybackDateMills.second);
                long localCorrection = progress - program.getStart().getTime();
                realTimeOffset = System.currentTimeMillis() - localCorrection;
            }
            return response;
        });
    }

    /**
     * Maps the player mode to content id, program id and type. Constant startover and unlisted
     * modes give the channel as LIVE. Increasing startover gives channel and program as STARTOVER,
     * or LIVE when asLive is set or there is no program. Catchup gives channel and program as
     * CATCHUP, movie gives the program as VOD, and series gives the program as EPISODE. The result
     * is null for a null channel, a missing program, or any other startover behavior.
     */
    @Nullable
    private ContentInfo prepareContentInfo(Channel channel, Program program, boolean asLive) {
        ContentInfo contentInfo;
        if (channel == null) {
            Log.e(TAG, "Try to #getPlaybackInfo() when channel is null");
            return null;
        }

        Log.d(TAG, "CDN: " + channel.getCdn());

        if (channel.getPlayerMode() == PlayerMode.STARTOVER) {
            switch (channel.getStartoverBehavior()) {
                case CONSTANT:
                    contentInfo = new ContentInfo(channel.getId(), null, "LIVE");
                    break;
                case INCREASING:
                    if (program != null && !asLive) {
                        contentInfo = new ContentInfo(channel.getId(), program.getId(), "STARTOVER");
                    } else {
                        contentInfo = new ContentInfo(channel.getId(), null, "LIVE");
                    }
                    break;
                default:
                    contentInfo = null;
            }
        } else if (channel.getPlayerMode() == PlayerMode.CATCHUP) {
            if (program != null) {
                contentInfo = new ContentInfo(channel.getId(), program.getId(), "CATCHUP");
            } else {
                Log.e(TAG, "Attempt to #getPlaybackInfo() when #program is null");
                return null;
            }
        } else if (channel.getPlayerMode() == PlayerMode.MOVIE) {
            if (program != null) {
                contentInfo = new ContentInfo(program.getId(), null, "VOD");
            } else {
                Log.e(TAG, "Attempt to #getPlaybackInfo() when #program is null");
                return null;
            }
        } else if (channel.getPlayerMode() == PlayerMode.SERIES) {
            if (program != null) {
                contentInfo = new ContentInfo(program.getId(), null, "EPISODE");
            } else {
                Log.e(TAG, "Attempt to #getPlaybackInfo() when #program is null");
                return null;
            }
        } else {
            contentInfo = new ContentInfo(channel.getId(), null, "LIVE");
        }
        return contentInfo;
    }

    /**
     * LIVE content loads at position -1, and other types load at the given progress. Autoplay is
     * the inverse of the local pause state.
     */
    private void runCast(@Nullable MediaInfo mediaInfo, String mediaType, long progress, boolean localIsPaused) {
        if (mediaInfo != null) {
            if (mediaType.equals("LIVE")) {
                onReady(mediaInfo, !localIsPaused, -1);
            } else {
                onReady(mediaInfo, !localIsPaused, progress);
            }
        } else {
            Log.e(TAG, "PlayCastTask failed: mediaInfo is null");
        }
    }

    /**
     * Stores autoplay for the status handler and issues the load, whose result goes to
     * onMediaLoadResult. It then resets playbackStarted and sets the play or pause icon right
     * away. Any exception, including one from a missing client, is only logged.
     */
    private void onReady(MediaInfo mediaInfo, boolean shouldPlay, long position) {
        try {
            Log.d(TAG, "mCastMediaClient.loadMedia, mediaInfo.contentId = " + mediaInfo.getContentId() + ", startPoint, mills = " + position);
            isAutoPlay = shouldPlay;

            MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder()
                    .setAutoplay(shouldPlay)
                    .setPlayPosition(position)
                    .build();

            mCastMediaClient.load(mediaInfo, mediaLoadOptions)
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            onMediaLoadResult(mediaChannelResult.getStatus().getStatusCode());
                        }
                    });

            castManager.setPlaybackStarted(false);

            if (videoPlayerView != null) {
                if(shouldPlay) {
                    videoPlayerView.setImageResourcePlaying();
                } else {
                    videoPlayerView.setImageResourcePaused();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception load view e = ", e);
        }
    }

    public boolean isCastConnected() {
        return mCastSession != null && mCastSession.isConnected();
    }

    /**
     * Overload without DRM data: with no license URL and no content info, the default key is sent
     * as license URL and the DRM ids are left out.
     */
    @Nullable
    private MediaInfo getMediaInfo(String url, Channel channel, Program program) {
        return getMediaInfo(url, null, null, channel, program);
    }

    /**
     * Takes the stream URL and the license server URL from the playback-info response.
     */
    @Nullable
    private MediaInfo getMediaInfo(DrmPlaybackInfoResponse response, ContentInfo contentInfo, Channel channel, Program program) {
        return getMediaInfo(response.getPlaybackInfo().getStreamUrl(),
                response.getDrmInfo().getLicenseServerUrl(), contentInfo, channel, program);
    }

    /**
     * Builds buffered DASH MediaInfo titled with the program title, or the channel name when there
     * is no program, plus the channel logo if one exists. Returns null when the channel or URL is
     * null. If building the custom data throws, the media is still returned with null custom data.
     */
    @Nullable
    private MediaInfo getMediaInfo(String url, String licenseServerUrl, ContentInfo contentInfo,
                                   Channel channel, Program program) {
        if (channel == null) {
            Log.e(TAG, "#getMediaInfo(..) failed: channel is null");
            return null;
        }

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        JSONObject customData = null;

        if (program != null) {
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, program.getTitle());
        } else {
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, channel.getName());
        }

        if (url == null) {
            Log.e(TAG, "#getMediaInfo(..) failed: url is null");
            return null;
        }

        String imageUrl = channel.getLogoImageUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            mediaMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
        }

        try {
            Log.d(TAG, "#getMediaInfo()");

            String licenseUrl;
            if (licenseServerUrl != null && !licenseServerUrl.isEmpty()) {
                licenseUrl = licenseServerUrl;
            } else {
                Log.w(TAG, "getCustomData: licenseUrl is null, using default value");
                licenseUrl = DEFAULT_CAST_KEY;
            }

            BasToken basToken = SecureStorage.getInstance(context).loadBasToken();
            String refreshToken;
            if (basToken != null) {
                refreshToken = basToken.getRefreshToken();
            } else {
                Log.e(TAG, "getCustomData: access token is null, using default value");
                refreshToken = DEFAULT_CAST_KEY;
            }

            // Fixed pattern, US locale and UTC zone, so the receiver always gets the same layout
            // with a +0000 offset.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = dateFormat.format(System.currentTimeMillis());

            String senderVersion = String.format(Locale.US, CUSTOM_DATA_SENDER_VERSION_FORMAT, "4.63.7029", 7029);

            String userIdentifier = Settings.getInstance(context).getCurrentUserName();

            customData = getCustomData(context, contentInfo, channel,
                    castManager.getCastName(), licenseUrl, refreshToken, date,
                    senderVersion, userIdentifier);
        } catch (JSONException e) {
            Log.e(TAG, "#getMediaInfo.getCustomData() failed:", e);
        }

        return new MediaInfo.Builder(url)
                .setContentUrl(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/dash+xml")
                .setCustomData(customData)
                .setMetadata(mediaMetadata)
                .build();
    }

    /**
     * Returns null when there is no client, no media, no custom data or no contentUrl key.
     */
    @Nullable
    String getCurrentMediaUrl() {
        if (mCastMediaClient == null || mCastMediaClient.getMediaInfo() == null ||
                mCastMediaClient.getMediaInfo().getCustomData() == null || !mCastMediaClient.getMediaInfo().getCustomData().has("contentUrl")) {
            return null;
        } else {
            try {
                return mCastMediaClient.getMediaInfo().getCustomData().getString("contentUrl");
            } catch (JSONException ignored) {
                return null;
            }
        }
    }

    /**
     * Returns the content id that getCustomData sent; null when nothing is loaded or no content
     * info was sent, as with trailers.
     */
    public String getCurrentPlaybackContentId() {
        if (mCastMediaClient == null || mCastMediaClient.getMediaInfo() == null ||
                mCastMediaClient.getMediaInfo().getCustomData() == null ||
                !mCastMediaClient.getMediaInfo().getCustomData().has(KEY_CUSTOM_DATA_DRM_CONTENT_ID)) {
            return null;
        } else {
            try {
                return mCastMediaClient.getMediaInfo().getCustomData()
                        .getString(KEY_CUSTOM_DATA_DRM_CONTENT_ID);
            } catch (JSONException ignored) {
                return null;
            }
        }
    }

    /**
     * Second element of the parsed pair; -1 until the first parse replaces the initial pair.
     */
    public long getIncreasingStartTimeMills() {
        return increasingPlaybackDateMills.second;
    }

    private int getIdleReason() {
        return mCastMediaClient.getIdleReason();
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Sets the local pause flag from the receiver's current state.
     */
    public void checkPaused() {
        isPaused = mCastMediaClient.isPaused();
    }

    /**
     * Tracks declared by the loaded media; null when nothing is loaded.
     */
    @Nullable
    public List<MediaTrack> getMediaTracks() {
        if (mCastMediaClient.getMediaInfo() == null) {
            return null;
        } else {
            return mCastMediaClient.getMediaInfo().getMediaTracks();
        }
    }

    /**
     * Ids of the tracks active in the current media status.
     */
    @NonNull
    public long[] getSelectedTracks() {
        return mCastMediaClient.getMediaStatus().getActiveTrackIds();
    }

    /**
     * Replaces the whole set of active tracks, so callers pass audio and subtitle ids together.
     */
    public void selectAudioAndSubtitleTrack(long[] selectedTracks) {
        mCastMediaClient.setActiveMediaTracks(selectedTracks);
    }


    public void setSubtitleSize(float scale) {
        setStyleForSubtitles(scale);
    }

    /**
     * Stores the scale so onMediaLoadResult can apply it again after the next load. The style uses
     * drop-shadow edges, with edge and background colors taken from resources.
     */
    private void setStyleForSubtitles(float scale) {
        scaleSubtitles = scale;

        TextTrackStyle textTrackStyle = new TextTrackStyle();
        textTrackStyle.setFontScale(scale);
        textTrackStyle.setEdgeType(TextTrackStyle.EDGE_TYPE_DROP_SHADOW);
        textTrackStyle.setEdgeColor(ContextCompat.getColor(context, com.selsatia.golive.R.color.black_20_transparent));
        textTrackStyle.setBackgroundColor(ContextCompat.getColor(context, com.selsatia.golive.R.color.red_0_transparent));

        mCastMediaClient.setTextTrackStyle(textTrackStyle);
    }

    /**
     * Builds the JSON text by string concatenation. For example, "en" gives
     * {"langISO":"","matchISOLangs":["en"],"langName":""}.
     */
    @NonNull
    private static String buildAudioTrackInfo(String audioLang) {
        return "{" +
                    "\"langISO\":\"\"," +
                    "\"matchISOLangs\":[\"" + audioLang + "\"]," +
                    "\"langName\":\"\"" +
                "}";
    }

}
