/*
 * A do-nothing implementation of VideoPlayerViewInterface. Every void method has an empty body,
 * and every query returns false or null. A caller can hold it where a player view is expected, and
 * all view calls then have no effect.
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

/**
 * Holds no state, so any number of calls in any order give the same results.
 */
public class StubVideoPlayerView implements VideoPlayerViewInterface
{

    @Override
    public void showLoading(boolean isLoading)
    {

    }

    @Override
    public void showLightControls()
    {

    }

    @Override
    public void initUiAfterPrepared(Channel mChannel)
    {

    }

    @Override
    public void updateProgramsUiInformation(Channel currentChannel, Program previousProgram, Program currentProgram)
    {

    }

    @Override
    public void refreshSurfaceIfNeed()
    {

    }

    @Override
    public void updatePlayerMenu()
    {

    }

    @Override
    public void showFullscreenControls(boolean force, VideoPlayerView.FullScreenControlsAnimationCallback callback)
    {

    }

    @Override
    public void showFullscreenMenu()
    {

    }

    @Override
    public void hideFullscreenMenu()
    {

    }

    /**
     * Always false, so callers see the fullscreen menu as hidden.
     */
    @Override
    public boolean isFullScreenMenuVisible()
    {
        return false;
    }

    @Override
    public boolean isSurfaceValid()
    {
        // Always false, so any caller that checks surface validity before using getSurface will
        // not use it.
        return false;
    }

    @Override
    public void onMoveLeft()
    {

    }

    @Override
    public void onMoveRight()
    {

    }

    /**
     * Both movement checks report false, so callers that ask first never call onMoveLeft or
     * onMoveRight here.
     */
    @Override
    public boolean couldMoveLeft()
    {
        return false;
    }

    @Override
    public boolean couldMoveRight()
    {
        return false;
    }

    @Override
    public void setImageResourcePaused()
    {

    }

    @Override
    public void setImageResourcePlaying()
    {

    }

    @Override
    public void setBackButton(View.OnClickListener onClick)
    {

    }

    @Override
    public void changeScreenMode(ScreenMode mode, boolean forced)
    {

    }

    /**
     * Reports false even though getScreenMode gives no mode at all.
     */
    @Override
    public boolean isFullScreen()
    {
        return false;
    }

    @Override
    public ScreenMode getScreenMode()
    {
        // Returns null rather than a ScreenMode value, so callers comparing or switching on the
        // result must allow for null.
        return null;
    }

    @Override
    public void onSubtitleTracksListChanged(List<SubtitleTrack> subtitlesList)
    {

    }

    @Override
    public void closeDescriptions()
    {

    }

    @Override
    public void setProgress(double positionInSeconds)
    {

    }

    @Override
    public void onAudioTracksListChanged(List<AudioTrack> audioTracksList)
    {

    }

    @Override
    public void setSubtitles(List<Cue> cueList)
    {

    }

    @Override
    public void maybeShowFullscreenControls(boolean force)
    {

    }

    @Override
    public void setHideControlsDelayedTask()
    {

    }

    @Override
    public void onPlayerPrepared()
    {

    }

    @Override
    public void onPlayerBufferingChanged(boolean buffering)
    {

    }

    @Override
    public void showCastScreen(boolean show)
    {

    }

    /**
     * No cast button exists, so callers receive null.
     */
    @Override
    public MediaRouteButton getCastPlayerButton()
    {
        return null;
    }

    @Override
    public void setVideoRatio(float ratio)
    {

    }

    @Override
    public void rewindForward()
    {

    }

    @Override
    public void rewindBack()
    {

    }

    @Override
    public void setLightScreenControlsMode()
    {

    }

    /**
     * Always false, so a caller that treats true as a handled press goes on with its own back
     * handling.
     */
    @Override
    public boolean handleBackButtonPressed()
    {
        return false;
    }

    @Override
    public void toggleControls()
    {

    }

    @Override
    public void togglePlayState()
    {

    }

    @Override
    public void onPlayerPaused()
    {

    }

    @Override
    public void stopAndUnbindView()
    {

    }

    @Override
    public void stopView()
    {

    }

    @Override
    public void pauseView()
    {

    }

    @Override
    public void setPositionFromStart(long mStartFromBegin)
    {

    }

    @Override
    public void sendPlayerComplete(String channelGuid)
    {

    }

    @Override
    public boolean isInLivePage()
    {
        return false;
    }

    /**
     * No surface is provided, and isSurfaceValid reports false to match.
     */
    @Override
    public Surface getSurface()
    {
        return null;
    }

    @Override
    public void checkDescriptionAndHideFullscreenControls()
    {

    }

}
