package com.selsatia.client.integrationlayer.api;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Listener of the video player events. Implement it in the class with a reference to the activity
 * where the video player plays.
 */
public interface VideoPlayerEventListener {

    /**
     * Called once when the player becomes ready after preparing.
     */
    void onReadyToPlay();

    void onPlaybackStarted();

    void onPlaybackPaused();

    /**
     * Called when the stream reaches its end.
     */
    void onComplete();

    /**
     * Called only when the buffering status changes.
     */
    void onBufferingStatusChanged(boolean isBuffering);

    /**
     * Called after the player has been released.
     */
    void onPlayerDestroyed();

    void onCuesReceived(List<Cue> cues);

    void onAudioListChanged(List<AudioTrack> audioTracks);

    void onSubtitleListChanged(List<SubtitleTrack> subtitleTracks);

    /**
     * @param bandWidthKbps bitrate of the selected video format in kbps.
     */
    void onBitrateChanged(long bandWidthKbps);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
