package com.selsatia.client.integrationlayer.api;

import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

import java.util.List;

/**
 * API for controlling the video player of the integration layer.
 * Send one of two requests: {@link #prepareStreamAsync(Uri, Uri, DrmKeyRequestData)}
 * or {@link #prepareStreamAsync(Uri, Encoder, DrmKeyRequestData, DashMediaSource, byte[])}
 *
 * Implementation:
 * 1. Use {@link VideoPlayerManagerFactory} to create one instance of {@link VideoPlayerManager}.
 * 2. Be ready to add surface to {@link VideoPlayerManager} as soon as it is available (see {@link #setSurface(Surface)}).
 * 3. Send a request to prepare stream (see {@link #prepareStreamAsync(Uri, Uri, DrmKeyRequestData)} OR
 * {@link #prepareStreamAsync(Uri, Encoder, DrmKeyRequestData, DashMediaSource, byte[])}).
 * 4. Start playback with {@link #startPlayback()}.
 */
public interface VideoPlayerManager {

    /**
     * Equals Long.MIN_VALUE + 1. It marks an unknown duration, position or absolute time, so
     * compare with == before doing arithmetic on those values.
     */
    long TIME_UNSET = -9223372036854775807L;

    /**
     * Prepares media.<br>
     * After this call, the user must call  startPlayback() to start playback.
     *
     * @param zenmetorRedirectorUri (Required) Uri on Zenmetor Redirector.
     * @param userSessionUri (Required) User session URL.
     * @param drmKeyRequestData (Required) Metadata for DRM server license requests.
     */
    void prepareStreamAsync(Uri zenmetorRedirectorUri, Uri userSessionUri,
            DrmKeyRequestData drmKeyRequestData);

    /**
     * Prepares media described by an {@link Encoder}.<br>
     * After this call, the user must call  startPlayback() to start playback.
     *
     * @param zenmetorRedirectorUri (Required) Uri on Zenmetor Redirector.
     * @param encoder (Required) Holds data to use at endpoint for Zenmetor Redirector.
     * @param drmKeyRequestData (Required) Metadata for DRM server license requests.
     * @param dashMediaSource Provides original DASH manifest.
     * @param userData (Optional) User data to include in the request.
     */
    void prepareStreamAsync(Uri zenmetorRedirectorUri, Encoder encoder,
            DrmKeyRequestData drmKeyRequestData, DashMediaSource dashMediaSource, byte[] userData);

    /**
     * Clears the surface, releasing it from VideoPlayer.
     */
    void clearSurface();

    /**
     * Releases the player and its system resources.
     */
    void destroyPlayer();

    /**
     * Get state whether the player is buffering.
     * @return true if media source is still buffering, otherwise false.
     */
    boolean isBuffering();

    /**
     * Starts video playback.
     */
    void startPlayback();

    /**
     * Pauses media playback.
     */
    void pausePlayback();

    /**
     * @return <i>true</i> if currently playing stream. Otherwise, <i>false</i>.
     */
    boolean isPlaying();

    /**
     * @param positionMs (Required) Position to go to in milliseconds
     */
    void seekToPositionMs(long positionMs);

    /**
     * Gets the current stream's duration.
     * @return the duration in milliseconds or TIME_UNSET if unknown.
     */
    long getDurationMs();

    /**
     * Gets the current stream position.
     * @return the current position in milliseconds or TIME_UNSET if unknown.
     */
    long getCurrentPositionMs();

    /**
     * Gets the absolute time at the beginning of the timeline.
     * @return the absolute time in milliseconds or TIME_UNSET if unknown.
     */
    long getAbsoluteTimeAtMinPos();

    /**
     * Gets the uri which was set when preparing stream.
     * @return current {@link Uri}.
     */
    Uri getCurrentUri();

    /**
     * Gets current encoder.
     * @return current {@link Encoder}.
     */
    Encoder getEncoder();

    /**
     * @return true if the current content is offline content.
     */
    boolean isOffline();

    /**
     * Gets audio tracks currently available for video player.
     * @return list of audio tracks
     */
    List<AudioTrack> getAudioTrackList();

    /**
     * Gets current audio track selected by Exoplayer.
     * @return {@link AudioTrack} as current audio track selected by Exoplayer
     */
    AudioTrack getSelectedAudioTrack();

    /**
     * Selects track used for playback. Can be {@link AudioTrack#DISABLED_TRACK} to disable audio.
     * @param audioTrack (Required) {@link AudioTrack} as selected audioTrack to use.
     *                   It can be one of those that were previously returned by getAudioTrackList() method or {@link AudioTrack#DISABLED_TRACK}
     */
    void setSelectedAudioTrack(AudioTrack audioTrack);

    // TEXT (SUBTITLES)
    /**
     * Gets subtitle tracks currently available for video player.
     * @return list of text tracks
     */
    List<SubtitleTrack> getSubtitleTrackList();

    /**
     * Gets current subtitle text track selected by Exoplayer.
     * @return {@link SubtitleTrack} as current subtitle text track selected by Exoplayer
     */
    SubtitleTrack getSelectedSubtitleTrack();

    /**
     * Selects text track shown during playback. Can be {@link SubtitleTrack#DISABLED_TRACK} to disable text.
     * @param subtitleTrack (Required) {@link SubtitleTrack} as selected subtitleTrack to use.
     *                   It can be one of those that were previously returned by getSubtitleTrackList() method or {@link SubtitleTrack#DISABLED_TRACK}
     */
    void setSelectedSubtitleTrack(SubtitleTrack subtitleTrack);

    /**
     * Sets the surface that will be used by the VideoPlayer.
     * @param surface surface for VideoPlayer
     */
    void setSurface(Surface surface);

    /**
     * Takes the surface to detach, unlike clearSurface, which takes none.
     */
    void removeSurface(Surface surface);

    /*
     * PlayerEvent api
     */

    /**
     * Implement this listener in class with reference to activity where the video player will play.
     */
    void setVideoPlayerEventListener(VideoPlayerEventListener videoPlayerEventListener);

    /**
     * Sets listener called on playback errors.
     * @param playerErrorListener (Required) Listener to set for callback on playback errors.
     */
    void setPlaybackErrorListener(PlaybackErrorListener playerErrorListener);

    /**
     * @return true if playback can start without preparing the stream, otherwise false.
     */
    boolean canPlayWithoutPrepare();
}
