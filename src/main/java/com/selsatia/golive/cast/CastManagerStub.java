/*
 * Implements the cast contract with methods that have no effect. Every void method is empty, and
 * every query returns a fixed value: null, false, 0, an empty list or the DISABLED track
 * constants. Code that holds a CastManagerInterface can call this object in place of CastManager
 * without checking for cast support, and nothing is ever sent to a cast device.
 */
package com.selsatia.golive.cast;

import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.cast.controls.CastControllerBase;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.google.android.gms.cast.framework.CastContext;

import java.util.Collections;
import java.util.List;

public class CastManagerStub implements CastManagerInterface {
    /**
     * Lazily created shared instance. It holds no state of its own.
     */
    private static CastManagerStub instance;

    /**
     * Not synchronized, unlike CastManager.getInstance, and it needs no context because nothing is
     * built from one.
     */
    public static CastManagerInterface getInstance() {
        if (instance == null) {
            instance = new CastManagerStub();
        }
        return instance;
    }

    @Override
    public void createNewControls() {

    }

    @Override
    public void setGlobalCastBtn(MediaRouteButton btn) {

    }

    @Override
    public void setGlobalCastBtnEnabled(boolean enabled) {

    }

    @Override
    public void syncControlsState() {

    }

    @Override
    public void togglePlayback() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public CastControllerBase getCastController() {
        // Callers that use this result must handle null, because no controller ever exists here.
        return null;
    }

    @Override
    public void setCastController(CastControllerBase castController) {

    }

    @Override
    public void updateViewPrograms() {

    }

    @Override
    public void playLive(Channel channel) {

    }

    @Override
    public void play(Channel channel, Program program, long seekPosition, boolean isPaused) {

    }

    @Override
    public boolean setChannel(Channel channel) {
        // Matches what CastManager returns for a null channel.
        return false;
    }

    @Override
    public Channel getChannel() {
        return null;
    }

    @Override
    public void addCastButton(MediaRouteButton castBtn) {

    }

    @Override
    public String getCastName() {
        return null;
    }

    @Override
    public Program getProgram() {
        return null;
    }

    @Override
    public void setProgram(Program program) {

    }

    @Override
    public boolean isCastConnected() {
        // Always false, so any caller that checks the connection before casting never proceeds.
        return false;
    }

    @Override
    public void removeCastListeners(CastSessionManagerListener sessionManagerListener) {

    }

    @Override
    public void setCastListeners(CastContext castContext, CastSessionManagerListener listener, CastPlayerWrap.CastErrorListener errorListener) {

    }

    @Override
    public boolean isPlayingState() {
        return false;
    }

    @Override
    public void disconnect() {

    }

    @Override
    public int getPlayerState() {
        // The same value as CastManager's initial player state.
        return 0;
    }

    @Override
    public void setPlayerState(int playerState) {

    }

    @Override
    public String getCurrentMediaUrl() {
        return null;
    }

    @Override
    public String getCurrentDrmContentId() {
        return null;
    }

    @Override
    public long getDuration() {
        // Reports a zero duration, because no remote media is ever loaded.
        return 0;
    }

    @Override
    public void restartControlsTimer() {

    }

    @Override
    public VideoPlayerView getVideoPlayerView() {
        return null;
    }

    @Override
    public void setVideoPlayerView(VideoPlayerView view) {

    }

    @Override
    public void setProgress(double progress) {

    }

    @Override
    public void setPositionFromStart(long position) {

    }

    @Override
    public boolean isPlaybackStarted() {
        return false;
    }

    @Override
    public void setPlaybackStarted(boolean isPlaybackStarted) {

    }

    @Override
    public SubtitleTrack getSelectedSubtitleTrack() {
        // Returns the DISABLED constant and not null, so track pickers can treat it as "no
        // subtitles".
        return SubtitleTrack.DISABLED_TRACK;
    }

    @Override
    public void setSelectedSubtitleTrack(SubtitleTrack subtitleTrack) {

    }

    @Override
    public List<SubtitleTrack> getSubtitleTracks() {
        // Collections.emptyList is immutable, so callers must not add to the result.
        return Collections.emptyList();
    }

    @Override
    public void disableSubtitles() {

    }

    @Override
    public void setSubtitlesSize(float scale) {

    }

    @Override
    public boolean isStartoverInLive() {
        return false;
    }

    @Override
    public AudioTrack getSelectedAudioTrack() {
        // Returns the DISABLED constant and not null, in the same way as the subtitle getter.
        return AudioTrack.DISABLED_TRACK;
    }

    @Override
    public void disableAudioTracks() {

    }

    @Override
    public void setSelectedAudioTrack(AudioTrack audioTrack) {

    }

    @Override
    public List<AudioTrack>getAudioTracks() {
        return Collections.emptyList();
    }
}
