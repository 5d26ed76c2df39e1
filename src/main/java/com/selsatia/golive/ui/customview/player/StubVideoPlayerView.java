/*
 * Implements VideoPlayerViewInterface with no behavior. Every void method is an empty body, and
 * every query returns a fixed value: false for each boolean, 0 for the countdown popup visibility,
 * and null for the screen mode, surface and cast button. An instance can therefore be passed
 * wherever the interface is required, and it absorbs every call without touching any view.
 */
package com.selsatia.golive.ui.customview.player;

import android.view.Surface;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public class StubVideoPlayerView implements VideoPlayerViewInterface {
    @Override
    public void showLoading(boolean show) { }

    @Override
    public void updateProgramsUiInformation(Channel channel, Program currentProgram, Program nextProgram) { }

    @Override
    public void initUiAfterPrepared(Channel channel) { }

    /**
     * Always false, consistent with getSurface returning null.
     */
    @Override
    public boolean isSurfaceValid() {
        return false;
    }

    @Override
    public void onPlayerPrepared() { }

    @Override
    public void onPlayerPaused() { }

    @Override
    public boolean isInLivePage() {
        return false;
    }

    @Override
    public int getCountdownPopupVisibility() {
        // Returns 0, which equals View.VISIBLE, while every boolean query here reports false.
        return 0;
    }

    @Override
    public void setCountdownPopupProgress(float progressFraction) { }

    @Override
    public void setCountdownPopupText(CharSequence humanReadableText) { }

    @Override
    public void setCountdownPopupInstantProgress(float progressFraction) { }

    @Override
    public void hideCountdownPopup() { }

    @Override
    public void showCountdownPopup() { }

    @Override
    public void togglePlayState() { }

    @Override
    public void setPositionFromStart(long l) { }

    @Override
    public void refreshSurfaceIfNeed() { }

    @Override
    public void onPlayerBufferingChanged(boolean buffering) { }

    @Override
    public ScreenMode getScreenMode() {
        // The interface marks getScreenMode @Nullable, so callers must already handle this null.
        return null;
    }

    @Override
    public void setVideoRatio(float ratio) { }

    /**
     * Track-list changes are ignored, and updatePlayerMenu below does nothing either, so no menu
     * state is kept.
     */
    @Override
    public void onSubtitleTracksListChanged(List<SubtitleTrack> subtitleTracks) { }

    @Override
    public void onAudioTracksListChanged(List<AudioTrack> audioTracks) { }

    @Override
    public void setProgress(double v) { }

    @Override
    public void rewindBack() { }

    @Override
    public void rewindForward() { }

    @Override
    public void sendPlayerComplete(String url) { }

    @Override
    public void hideFullscreenControls(boolean animate) { }

    @Override
    public void maybeHideFullscreenControls() { }

    @Override
    public void maybeShowFullscreenControls(boolean animate) { }

    @Override
    public void onMoveRight() { }

    @Override
    public void onMoveLeft() { }

    @Override
    public boolean couldMoveRight() {
        // Both move checks return false, and onMoveRight and onMoveLeft do nothing regardless.
        return false;
    }

    @Override
    public boolean couldMoveLeft() {
        return false;
    }

    @Override
    public void setBackButton(View.OnClickListener onClickListener) { }

    @Override
    public void setLightScreenControlsMode() { }

    @Override
    public Surface getSurface() {
        // Null is allowed by the @Nullable on the interface method.
        return null;
    }

    @Override
    public boolean isFullScreenMenuVisible() {
        return false;
    }

    @Override
    public void hideFullscreenMenu() { }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void changeScreenMode(ScreenMode screenMode, boolean animate) { }

    @Override
    public void showFullscreenControls(boolean animate, long delay, VideoPlayerView.FullScreenControlsAnimationCallback animationCallback) { }

    @Override
    public void showFullscreenControls(boolean animate, VideoPlayerView.FullScreenControlsAnimationCallback animationCallback) { }

    @Override
    public void setHideControlsDelayedTask() { }

    @Override
    public void setHideControlsDelayedTask(long durationHolders) { }

    @Override
    public void showLightControls() { }

    @Override
    public boolean handleBackButtonPressed() {
        return false;
    }

    @Override
    public void showFullscreenMenu() { }

    @Override
    public void toggleControls() { }

    @Override
    public void updatePlayerMenu() { }

    @Override
    public void setImageResourcePlaying() { }

    @Override
    public void setImageResourcePaused() { }

    @Override
    public void stopView() { }

    @Override
    public void stopAndUnbindView() { }

    @Override
    public void pauseView() { }

    @Override
    public void showCastScreen(boolean shown) { }

    @Override
    public MediaRouteButton getCastPlayerButton() {
        // Null is allowed by the @Nullable on the interface method; callers must check before
        // using the button.
        return null;
    }

    /**
     * Subtitle cues are discarded.
     */
    @Override
    public void setSubtitles(List<Cue> cues) { }
}
