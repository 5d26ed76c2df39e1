/*
 * Declares the calls that player code can make on a player view, with no behavior of its own.
 * These cover playback state callbacks, program and countdown popup updates, screen-mode and
 * control visibility changes, delivery of track lists and subtitle cues, and access to the drawing
 * surface and cast button. StubVideoPlayerView implements every method as a no-op.
 */
package com.selsatia.golive.ui.customview.player;

import android.view.Surface;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface VideoPlayerViewInterface {
    void updateProgramsUiInformation(Channel channel, Program currentProgram, Program nextProgram);

    void initUiAfterPrepared(Channel channel);

    boolean isSurfaceValid();

    void onPlayerPrepared();

    void onPlayerPaused();

    boolean isInLivePage();

    int getCountdownPopupVisibility();

    void setCountdownPopupProgress(float progressFraction);

    void setCountdownPopupText(CharSequence humanReadableText);

    void setCountdownPopupInstantProgress(float progressFraction);

    void hideCountdownPopup();

    void showCountdownPopup();

    void togglePlayState();

    void setPositionFromStart(long t);

    void refreshSurfaceIfNeed();

    void onPlayerBufferingChanged(boolean is);

    /**
     * May be null, so callers must check before switching on the mode, since a switch on a null
     * enum throws.
     */
    @Nullable
    ScreenMode getScreenMode();

    void setVideoRatio(float ratio);

    void onSubtitleTracksListChanged(List<SubtitleTrack> subtitleTracks);

    void onAudioTracksListChanged(List<AudioTrack> audioTracks);

    void setProgress(double progress);

    void rewindBack();

    void rewindForward();

    void sendPlayerComplete(String currentPlayedUrl);

    void hideFullscreenControls(boolean animate);

    void maybeHideFullscreenControls();

    void maybeShowFullscreenControls(boolean animate);

    void onMoveRight();

    void onMoveLeft();

    boolean couldMoveRight();

    boolean couldMoveLeft();

    void setBackButton(View.OnClickListener onClickListener);

    void setLightScreenControlsMode();

    /**
     * May be null, as StubVideoPlayerView returns; check before handing it to a player.
     */
    @Nullable
    Surface getSurface();

    boolean isFullScreenMenuVisible();

    void hideFullscreenMenu();

    boolean isFullScreen();

    void changeScreenMode(ScreenMode screenMode, boolean animate);

    /**
     * Two overloads, with and without a delay; every implementation must provide both.
     */
    void showFullscreenControls(boolean animate, long delay, VideoPlayerView.FullScreenControlsAnimationCallback animationCallback);

    void showFullscreenControls(boolean animate, VideoPlayerView.FullScreenControlsAnimationCallback animationCallback);

    void setHideControlsDelayedTask();

    /**
     * Overloaded with a no-argument form; implementations supply both variants.
     */
    void setHideControlsDelayedTask(long durationHolders);

    void showLightControls();

    boolean handleBackButtonPressed();

    void showFullscreenMenu();

    void toggleControls();

    void updatePlayerMenu();

    void setImageResourcePlaying();

    void setImageResourcePaused();

    void stopView();

    void stopAndUnbindView();

    void pauseView();

    void showCastScreen(boolean shown);

    @Nullable
    MediaRouteButton getCastPlayerButton();

    /**
     * The three modes that changeScreenMode accepts and getScreenMode returns.
     */
    enum ScreenMode {
        LIGHT, COMPACT, FULLSCREEN
    }

    /**
     * Has a single abstract method, so it can be supplied as a lambda.
     */
    interface ScreenModeChanger {
        boolean changeScreenMode(ScreenMode screenMode);
    }

    void showLoading(boolean show);

    /**
     * Takes ExoPlayer Cue objects, so every implementation depends on that library's text types.
     */
    void setSubtitles(List<Cue> cues);
}
