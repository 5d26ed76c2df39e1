/*
 * Defines the cast playback contract that both CastManager and the no-op CastManagerStub
 * implement, so callers can hold either one through this type. It also carries the subtitle and
 * audio track operations of the two controller interfaces it extends.
 */
package com.selsatia.golive.cast;

import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.golive.cast.controls.CastControllerBase;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.player.AudioTracksController;
import com.selsatia.golive.player.SubtitlesController;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.google.android.gms.cast.framework.CastContext;

public interface CastManagerInterface extends SubtitlesController, AudioTracksController {

    void createNewControls();

    void setGlobalCastBtn(MediaRouteButton btn);

    void setGlobalCastBtnEnabled(boolean enabled);

    void syncControlsState();

    void togglePlayback();

    void pause();

    void stop();

    CastControllerBase getCastController();

    void setCastController(CastControllerBase castController);

    void updateViewPrograms();

    /**
     * In CastManager this sets the channel, derives the program from the player mode and current
     * time, and starts playback.
     */
    void playLive(Channel channel);

    void play(Channel channel, Program program, long seekPosition, boolean isPaused);

    /**
     * CastManager returns false only for a null channel, and the stub always returns false.
     */
    boolean setChannel(Channel channel);

    Channel getChannel();

    void addCastButton(MediaRouteButton castBtn);

    String getCastName();

    Program getProgram();

    void setProgram(Program program);

    boolean isCastConnected();

    void removeCastListeners(CastSessionManagerListener sessionManagerListener);

    void setCastListeners(CastContext castContext, CastSessionManagerListener listener, CastPlayerWrap.CastErrorListener errorListener);

    boolean isPlayingState();

    void disconnect();

    int getPlayerState();

    void setPlayerState(int playerState);

    String getCurrentMediaUrl();

    String getCurrentDrmContentId();

    long getDuration();

    void restartControlsTimer();

    VideoPlayerView getVideoPlayerView();

    void setVideoPlayerView(VideoPlayerView view);

    /**
     * The argument is a fraction of the current program's duration and is turned into a position
     * from the program start.
     */
    void setProgress(double progress);

    void setPositionFromStart(long position);

    boolean isPlaybackStarted();

    void setPlaybackStarted(boolean playbackStarted);

    boolean isStartoverInLive();
}
