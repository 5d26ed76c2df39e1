/*
 * Keeps the cast-side playback state for the process and passes playback, session and track calls
 * on to the CastPlayerWrap built in the constructor. That state is the selected channel and
 * program, the on-screen cast controller, the player view, and the chosen audio and subtitle track
 * ids. A typical sequence is setChannel or playLive to pick content, then createNewControls to
 * build the controller that fits the channel's player mode, then setVideoPlayerView to bind it to
 * a view. setChannel always clears the program, so the program must be set after it. Track
 * selection reads the remote media tracks and sends combined audio and subtitle id arrays.
 */
package com.selsatia.golive.cast;

import android.content.Context;
import android.text.TextUtils;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.cast.controls.CastControllerBase;
import com.selsatia.golive.cast.controls.CastControllerBasic;
import com.selsatia.golive.cast.controls.CastControllerIncreasing;
import com.selsatia.golive.cast.controls.CastControllerMovieCatchup;
import com.selsatia.golive.cast.controls.CastControllerNoEpg;
import com.selsatia.golive.cast.controls.CastControllerSeries;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StartoverBehavior;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CastManager implements CastManagerInterface {
    private static final String TAG = CastManager.class.getName();

    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the class.
     */
    private static CastManager instance;
    private Context context;

    private VideoPlayerView videoPlayerView;
    private CastControllerBase castController;
    private MediaRouteButton btnCast;
    /**
     * Starts at 0 and is only stored and read back here; setPlayerState also notifies the player
     * view.
     */
    private int playerState = 0;
    private boolean isPlaybackStarted;

    private CastPlayerWrap castPlayerWrap;

    /**
     * current selected channel
     */
    private Channel channel;

    /**
     * current playing program
     */
    private Program program;

    /**
     * -1 means no subtitle track is recorded. Otherwise it holds the cast media track id that was
     * last sent to the player.
     */
    private int subtitleTrack = -1;
    /**
     * -1 means no audio track is recorded. Otherwise it is set by setSelectedAudioTrack or as a
     * side effect of getSelectedAudioTrack.
     */
    private int audioTrack = -1;

    private CastManager(Context context) {
        this.context = context;
        castPlayerWrap = new CastPlayerWrap(context, this);
    }

    /**
     * Synchronized so that two first calls cannot build two managers. Only the context from the
     * first call is kept; the argument of later calls is ignored.
     */
    public static synchronized CastManagerInterface getInstance(Context context) {
        if (instance == null) {
            instance = new CastManager(context);
        }
        return instance;
    }

    /**
     * Recreates the cast controls matching the current channel's player mode.
     */
    public void createNewControls() {
        Log.d(TAG, "#createNewControls()");
        // The old controller is cleared before any check. A null channel therefore leaves
        // castController null, not stale.
        if (castController != null) {
            castController.clearControls();
            castController = null;
        }

        if (channel == null || channel.getPlayerMode() == null) {
            Log.e(TAG, "#initControls() failed: channel is null");
            return;
        }

        // Maps the player mode to a controller. BASIC uses Basic when a program is known and NoEpg
        // otherwise. SERIES uses Series. MOVIE and CATCHUP share MovieCatchup. STARTOVER depends
        // on its behavior: INCREASING works like BASIC, and CONSTANT always uses NoEpg.
        switch (channel.getPlayerMode()) {
            case BASIC:
                if (program != null) {
                    castController = new CastControllerBasic(context, this, videoPlayerView, castPlayerWrap);
                } else {
                    castController = new CastControllerNoEpg(context, this, videoPlayerView, castPlayerWrap);
                }
                break;
            case SERIES:
                castController = new CastControllerSeries(context, this, videoPlayerView, castPlayerWrap);
                break;
            case MOVIE:
            case CATCHUP:
                castController = new CastControllerMovieCatchup(context, this, videoPlayerView, castPlayerWrap);
                break;
            case STARTOVER:
                StartoverBehavior startoverBehavior = channel.getStartoverBehavior();
                if (startoverBehavior != null) {
                    switch (startoverBehavior) {
                        case INCREASING:
                            if (program != null) {
                                castController = new CastControllerIncreasing(context, this, videoPlayerView, castPlayerWrap);
                            } else {
                                castController = new CastControllerNoEpg(context, this, videoPlayerView, castPlayerWrap);
                            }
                            break;
                        case CONSTANT:
                            castController = new CastControllerNoEpg(context, this, videoPlayerView, castPlayerWrap);
                            break;
                    }
                }
                break;
        }

        // Reached when the switch picked nothing, for example STARTOVER with a null startover
        // behavior, or a mode with no case above.
        if (castController == null) {
            Log.e(TAG, "createNewControls alert: creating default CastControllerBasic");
            castController = new CastControllerBasic(context, this, videoPlayerView, castPlayerWrap);
        }

        initControls();
    }

    public void setGlobalCastBtn(MediaRouteButton btn) {
        this.btnCast = btn;
    }

    public void setGlobalCastBtnEnabled(boolean enabled) {
        if (btnCast == null) {
            return;
        }
        // The merged selector from the CastContext lets the button discover cast routes. Otherwise
        // an empty selector is set, which matches no routes, so the button offers nothing.
        if (enabled && castPlayerWrap.getCastContext() != null) {
            btnCast.setRouteSelector(castPlayerWrap.getCastContext().getMergedSelector());
        } else {
            btnCast.setRouteSelector(MediaRouteSelector.EMPTY);
        }
    }

    /**
     * Needs both a controller and a view, so calling it before setVideoPlayerView binds nothing.
     * setVideoPlayerView later passes the view to the controller through updateVideoPlayerView.
     */
    private void initControls() {
        if (castController != null && videoPlayerView != null) {
            castController.addTimeTextView(videoPlayerView.getPlayerTimeFull());
            castController.addSeekBar(videoPlayerView.getProgressFullscreen());

            // The cast below relies on createNewControls having built a CastControllerSeries for
            // SERIES mode. The countdown callback is taken from the VideoPlayer singleton.
            if (channel.getPlayerMode() == PlayerMode.SERIES) {
                CastControllerSeries castControllerSeries = ((CastControllerSeries) castController);
                VideoPlayer videoPlayer = VideoPlayer.getInstance(context);
                castControllerSeries.setCountdownCallback(videoPlayer.getCountdownCallback());
            }
        }
    }

    public void syncControlsState() {
        if (castController != null) {
            castController.syncCastPlayerState();
        }
    }

    @Override
    public void togglePlayback() {
        castPlayerWrap.togglePlayback();
    }

    @Override
    public void pause() {
        castPlayerWrap.pause();
    }

    public void stop() {
        castPlayerWrap.stop();
    }

    public CastControllerBase getCastController() {
        return castController;
    }

    public void setCastController(CastControllerBase castController) {
        this.castController = castController;
    }

    /**
     * Shows the current and next program of the channel in the player view.
     */
    public void updateViewPrograms() {
        Channel currentChannel = getChannel();
        if (currentChannel == null) {
            Log.e(TAG, "updateViewPrograms failed. Alert! channel is null");
            return;
        }

        if (videoPlayerView == null) {
            Log.e(TAG, "updateViewPrograms failed. Alert! videoPlayerView is null");
            return;
        }

        // The next program is looked up by the current program's start time. With no program, both
        // current and next reach the view as null.
        Program current = program;
        Program next = null;
        if (current != null) {
            long startTime = current.getStart().getTime();
            next = getChannel().getNextProgram(startTime);
        }

        videoPlayerView.updateProgramsUiInformation(currentChannel, current, next);
    }

    public void playLive (Channel channel) {
        Log.d(TAG, "playLive(channel)");
        // The time is captured once, so the program lookup below uses a single instant.
        long now = System.currentTimeMillis();
        // setChannel clears the program and resets the progress time to -1, so the program is
        // derived again below.
        setChannel(channel);
        long seekPosition = -1;
        // On-demand style modes start at the channel's event with seek position 0 and stop the
        // trickplay timer. Every other mode, startover included, takes the program airing at now
        // and keeps seek position -1.
        if (channel.getPlayerMode() == PlayerMode.CATCHUP ||
                channel.getPlayerMode() == PlayerMode.MOVIE || channel.getPlayerMode() == PlayerMode.SERIES) {
            // Seek from beginning of program
            this.program = channel.getEvent();
            seekPosition = 0;
            if (castController != null) {
                castController.stopTrickplayTimer();
            }
        } else if (channel.getPlayerMode() == PlayerMode.STARTOVER &&
                channel.getStartoverBehavior() == StartoverBehavior.INCREASING) {
            this.program = channel.getCurrentProgram(now);
        } else {
            this.program = channel.getCurrentProgram(now);
        }

        updateViewPrograms();
        // Unlike play, this passes true as the last argument to the wrap.
        castPlayerWrap.play(channel, program, seekPosition, false, true);
    }

    @Override
    public void play(Channel channel, Program program, long seekPosition, boolean isPaused) {
        castPlayerWrap.play(channel, program, seekPosition, isPaused, false);
    }

    /**
     * Both paths drop the program and reset the progress time to -1. It returns false only for a
     * null channel, which also clears the stored channel.
     */
    public boolean setChannel(Channel channel) {
        if (channel == null) {
            this.program = null;
            this.channel = null;
            castPlayerWrap.setProgressTime(-1);
            return false;
        }
        this.channel = channel;
        this.program = null;
        castPlayerWrap.setProgressTime(-1);
        return true;
    }

    public Channel getChannel() {
        return channel;
    }

    public void addCastButton(MediaRouteButton castBtn) {
        CastButtonFactory.setUpMediaRouteButton(context, castBtn);
    }

    public String getCastName() {
        return castPlayerWrap.getCastName();
    }

    @Override
    public Program getProgram() {
        return program;
    }

    @Override
    public void setProgram(Program program) {
        this.program = program;
    }

    @Override
    public boolean isCastConnected() {
        return castPlayerWrap.isCastConnected();
    }

    public void removeCastListeners(CastSessionManagerListener sessionManagerListener) {
        castPlayerWrap.removeCastListeners(sessionManagerListener);
    }

    public void setCastListeners(CastContext castContext, CastSessionManagerListener listener, CastPlayerWrap.CastErrorListener errorListener) {
        castPlayerWrap.initCastListeners(castContext, listener, errorListener);
    }

    public boolean isPlayingState() {
        return castPlayerWrap.isRemoteMediaPlaying();
    }

    @Override
    public void disconnect() {
        castPlayerWrap.disconnect();
    }

    public int getPlayerState() {
        return playerState;
    }

    /**
     * The view is notified before the field changes. A view that reads getPlayerState inside
     * onCastStatusUpdated still gets the previous value.
     */
    public void setPlayerState(int playerState) {
        if (videoPlayerView != null) {
            videoPlayerView.onCastStatusUpdated();
        }
        this.playerState = playerState;
    }

    public String getCurrentMediaUrl() {
        return castPlayerWrap.getCurrentMediaUrl();
    }

    public String getCurrentDrmContentId() {
        return castPlayerWrap.getCurrentPlaybackContentId();
    }

    public long getDuration() {
        return castPlayerWrap.getMediaDuration();
    }

    public void restartControlsTimer() {
        if (castController != null) {
            castController.restartTrickplayTimer();
        }
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    /**
     * Both the wrap and any existing controller receive the new view, which may be null. The
     * loading indicator is hidden only when a controller exists.
     */
    public void setVideoPlayerView(VideoPlayerView view) {
        Log.d(TAG, "#setVideoPlayerView(..) called");
        videoPlayerView = view;
        castPlayerWrap.setVideoPlayerView(view);

        if (castController != null) {
            castController.updateVideoPlayerView(view);
            if (view != null) {
                view.showLoading(false);
            }
        } else {
            Log.e(TAG, "#setVideoPlayerView castController = null");
        }
    }

    /**
     * progress is a fraction of the program's duration. For example, 0.25 of a duration of 3600000
     * gives position 900000; the cast to long drops any fraction.
     */
    public void setProgress(double progress) {
        Program current = program;
        if (current == null) {
            Log.e(TAG, "setProgress failed: program is null");
            return;
        }

        long pos = (long) (current.getDuration(false) * progress);
        setPositionFromStart(pos);
    }

    /**
     * Each guard logs and returns, so seeking needs a channel, a program, a connected session and
     * a controller.
     */
    public void setPositionFromStart(long position) {
        Channel currentChannel = channel;
        if (currentChannel == null) {
            Log.e(TAG, "setProgress failed: channel is null");
            return;
        }

        Program current = program;
        if (current == null) {
            Log.e(TAG, "setProgress failed: program is null");
            return;
        }

        if (!castPlayerWrap.isCastConnected()) {
            Log.e(TAG, "setProgress failed: isCastConnected() = false");
            return;
        }

        CastControllerBase castControllerLocal = castController;
        if (castControllerLocal == null) {
            Log.e(TAG, "setProgress failed: castController is null");
            return;
        }

        // The && binds tighter than ||, so the test is (CATCHUP, MOVIE or SERIES with a
        // MovieCatchup controller) or STARTOVER. A SERIES channel built with a
        // CastControllerSeries is not forwarded, while STARTOVER is forwarded with any controller.
        if ((currentChannel.getPlayerMode() == PlayerMode.CATCHUP ||
                currentChannel.getPlayerMode() == PlayerMode.MOVIE ||
                currentChannel.getPlayerMode() == PlayerMode.SERIES) &&
                castControllerLocal instanceof CastControllerMovieCatchup ||
                channel.getPlayerMode() == PlayerMode.STARTOVER) {
            castControllerLocal.setPositionFromStart(position);
        }
    }

    public boolean isPlaybackStarted() {
        return isPlaybackStarted;
    }

    public void setPlaybackStarted(boolean playbackStarted) {
        isPlaybackStarted = playbackStarted;
    }

    @Override
    public SubtitleTrack getSelectedSubtitleTrack() {
        // Returns the first text track, in media track order, whose id is among the selected ids.
        // It returns DISABLED_TRACK when there are no tracks, no selection or no match.
        List<MediaTrack> mediaTracks = castPlayerWrap.getMediaTracks();

        if (mediaTracks == null) {
            return SubtitleTrack.DISABLED_TRACK;
        }

        long[] activeTracks = castPlayerWrap.getSelectedTracks();
        if (activeTracks == null) {
            return SubtitleTrack.DISABLED_TRACK;
        }

        for (MediaTrack mediaTrack : mediaTracks) {
            if (mediaTrack.getType() == MediaTrack.TYPE_TEXT) {
                for (long trackId : activeTracks) {
                    if (trackId == mediaTrack.getId()) {
                        return createSubtitleTrack(mediaTrack);
                    }
                }
            }
        }

        return SubtitleTrack.DISABLED_TRACK;
    }

    @Override
    public void setSelectedSubtitleTrack(SubtitleTrack subtitleTrack) {
        Log.d(TAG, "Subtitle track is changed: " + subtitleTrack.getLanguageCode());
        // Track indices here are cast media track ids, because createSubtitleTrack builds each
        // track from mediaTrack.getId().
        this.subtitleTrack = subtitleTrack.getTrackIndex();
        // The audio id goes first, and it is left out while no audio track is recorded. For
        // example, audio 2 and subtitle 5 give {2, 5}, and audio -1 gives {5}.
        long[] selectedTracks = (audioTrack != -1) ? new long[]{audioTrack, this.subtitleTrack} : new long[]{this.subtitleTrack};
        castPlayerWrap.selectAudioAndSubtitleTrack(selectedTracks);
    }

    @Override
    public List<SubtitleTrack> getSubtitleTracks() {
        List<SubtitleTrack> result = new ArrayList<>();

        List<MediaTrack> mediaTracks = castPlayerWrap.getMediaTracks();
        if(mediaTracks == null) {
            return Collections.emptyList();
        }

        for (MediaTrack mediaTrack : mediaTracks) {

            if (mediaTrack.getType() == MediaTrack.TYPE_TEXT) {
                result.add(createSubtitleTrack(mediaTrack));
            }
        }

        return result;
    }

    @Override
    public void disableSubtitles() {
        Log.d(TAG, "Subtitle track off");
        this.subtitleTrack = -1;
        // Only the stored audio id is sent, so no text track remains selected. If no audio track
        // has been recorded, the array is {-1}.
        long[] selectedTracks = {audioTrack};
        castPlayerWrap.selectAudioAndSubtitleTrack(selectedTracks);
    }

    @Override
    public void setSubtitlesSize(float scale) {
        castPlayerWrap.setSubtitleSize(scale);
    }

    @Override
    public boolean isStartoverInLive() {
        return castPlayerWrap.isStartoverInLive();
    }

    @Override
    public AudioTrack getSelectedAudioTrack() {
        List<MediaTrack> mediaTracks = castPlayerWrap.getMediaTracks();

        if(mediaTracks == null) {
            return AudioTrack.DISABLED_TRACK;
        }

        long[] activeTracks = castPlayerWrap.getSelectedTracks();
        if (activeTracks == null) {
            return AudioTrack.DISABLED_TRACK;
        }

        for (MediaTrack mediaTrack : mediaTracks) {

            if (mediaTrack.getType() == MediaTrack.TYPE_AUDIO) {
                for (long trackId : activeTracks) {
                    if (trackId == mediaTrack.getId()) {
                        // Recording the id here means that a later subtitle change resends the
                        // audio track that is currently playing.
                        audioTrack = (int) mediaTrack.getId();
                        return createAudioTrack(mediaTrack);
                    }
                }
            }
        }

        return AudioTrack.DISABLED_TRACK;
    }

    @Override
    public void disableAudioTracks() {
        //not supported
    }

    @Override
    public void setSelectedAudioTrack(AudioTrack audioTrack) {
        Log.d(TAG, "Audio track is changed: " + audioTrack.getLanguageCode());
        this.audioTrack = audioTrack.getTrackIndex();

        // Mirrors setSelectedSubtitleTrack: audio first, with the subtitle id added only while one
        // is recorded.
        long[] selectedTracks = (subtitleTrack != -1) ? new long[]{this.audioTrack, subtitleTrack} : new long[]{this.audioTrack};
        castPlayerWrap.selectAudioAndSubtitleTrack(selectedTracks);
    }

    public List<AudioTrack>getAudioTracks() {
        // Lists every audio track in the order the wrap reports. A null track list gives an
        // immutable empty list, while the normal path gives a new mutable list.
        List<AudioTrack> result = new ArrayList<>();

        List<MediaTrack> mediaTracks = castPlayerWrap.getMediaTracks();
        if(mediaTracks == null) {
            return Collections.emptyList();
        }

        for (MediaTrack mediaTrack : mediaTracks) {

            if (mediaTrack.getType() == MediaTrack.TYPE_AUDIO) {
                result.add(createAudioTrack(mediaTrack));
            }
        }

        return result;
    }

    private AudioTrack createAudioTrack(MediaTrack mediaTrack) {
        // TextUtils.isEmpty is true for a null or zero-length name, and such tracks use the
        // constructor without a name. The long id is narrowed to int.
        return TextUtils.isEmpty(mediaTrack.getName()) ?
                new AudioTrack((int) mediaTrack.getId(), mediaTrack.getLanguage()) :
                new AudioTrack((int) mediaTrack.getId(), mediaTrack.getLanguage(), mediaTrack.getName());
    }

    private SubtitleTrack createSubtitleTrack(MediaTrack mediaTrack) {
        return TextUtils.isEmpty(mediaTrack.getName()) ?
                new SubtitleTrack((int)mediaTrack.getId(), mediaTrack.getLanguage()) :
                new SubtitleTrack((int)mediaTrack.getId(), mediaTrack.getLanguage(), mediaTrack.getName());
    }
}
