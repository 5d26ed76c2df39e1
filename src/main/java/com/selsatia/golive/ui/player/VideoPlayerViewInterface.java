/*
 * Declares every call the player code makes on its on-screen view: loading state, control
 * visibility, screen modes, the fullscreen menu, subtitle and audio track lists, subtitle cues,
 * progress, casting and lifecycle. Implementations include StubVideoPlayerView, which ignores all
 * of them.
 */
package com.selsatia.golive.ui.player;

import android.view.Surface;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface VideoPlayerViewInterface
{
    void showLoading(boolean isLoading);

    void showLightControls();

    void initUiAfterPrepared(Channel mChannel);

    void updateProgramsUiInformation(Channel currentChannel, Program previousProgram, Program currentProgram);

    void refreshSurfaceIfNeed();

    /**
     * Takes no arguments, so the implementation must obtain the current track controllers itself.
     */
    void updatePlayerMenu();

    void showFullscreenControls(boolean force, VideoPlayerView.FullScreenControlsAnimationCallback callback);

    void showFullscreenMenu();

    void hideFullscreenMenu();

    boolean isFullScreenMenuVisible();

    boolean isSurfaceValid();

    void onMoveLeft();

    void onMoveRight();

    boolean couldMoveLeft();

    boolean couldMoveRight();

    void setImageResourcePaused();

    void setImageResourcePlaying();

    void setBackButton(View.OnClickListener onClick);

    /**
     * forced is passed through for the implementation to act on; its effect is not fixed here.
     */
    void changeScreenMode(ScreenMode mode, boolean forced);

    boolean isFullScreen();

    /**
     * Implementations may return null, as StubVideoPlayerView does.
     */
    ScreenMode getScreenMode();

    void onSubtitleTracksListChanged(List<SubtitleTrack> subtitlesList);

    void closeDescriptions();

    /**
     * Position is given in seconds as a double, not in milliseconds.
     */
    void setProgress(double positionInSeconds);

    void onAudioTracksListChanged(List<AudioTrack> audioTracksList);

    /**
     * Cues come from ExoPlayer's text package.
     */
    void setSubtitles(List<Cue> cueList);

    void maybeShowFullscreenControls(boolean force);

    void setHideControlsDelayedTask();

    void onPlayerPrepared();

    void onPlayerBufferingChanged(boolean isBuffering);

    void showCastScreen(boolean showScreen);

    MediaRouteButton getCastPlayerButton();

    void setVideoRatio(float ratio);

    void rewindForward();

    void rewindBack();

    void setLightScreenControlsMode();

    boolean handleBackButtonPressed();

    void toggleControls();

    void togglePlayState();

    void onPlayerPaused();

    void stopAndUnbindView();

    void stopView();

    void pauseView();

    void setPositionFromStart(long mStartFromBegin);

    void sendPlayerComplete(String channelGuid);

    boolean isInLivePage();

    Surface getSurface();

    void checkDescriptionAndHideFullscreenControls();

    /**
     * Single-method callback that asks for a switch to a ScreenMode and reports the outcome as a
     * boolean.
     */
    interface ScreenModeChanger
    {
        boolean changeScreenMode(ScreenMode mode);
    }

    /**
     * The three display modes used by changeScreenMode and getScreenMode.
     */
    enum ScreenMode
    {
        LIGHT,
        COMPACT,
        FULLSCREEN
    }
}
