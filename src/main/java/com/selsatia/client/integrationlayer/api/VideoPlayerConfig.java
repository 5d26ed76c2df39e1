package com.selsatia.client.integrationlayer.api;

/**
 * Holds listeners, bitrate limit and application name for the player. Only the bitrate limit is
 * fixed at construction.
 */
public class VideoPlayerConfig {

    private static final String TAG = VideoPlayerConfig.class.getName();

    /**
     * Used unless withApplicationName is called.
     */
    public static final String DEFAULT_APPLICATION_NAME = "GoLive Android";

    private VideoPlayerEventListener videoPlayerEventListener;
    private PlaybackErrorListener playerErrorListener;
    private final long limitedBitrate;
    private String applicationName = DEFAULT_APPLICATION_NAME;

    /**
     * @param videoPlayerEventListener (required) implement this listener in class with reference to activity where the video player will play.
     * @param playerErrorListener (required) The listener is called when video player has errors.
     * @param logger (optional) Implement this interface if application has also implemented logger.
     * @param limitedBitrate Bitrate limit for the video player.
     */
    public VideoPlayerConfig(VideoPlayerEventListener videoPlayerEventListener,
            PlaybackErrorListener playerErrorListener, Logger.ExternalLogger logger,
            long limitedBitrate) {
        // Missing listeners are only logged, not rejected, so either may stay null. The check runs
        // before the new logger is installed, so it reports through the previous one.
        verifyRequiredArguments(videoPlayerEventListener, playerErrorListener);
        this.videoPlayerEventListener = videoPlayerEventListener;
        this.playerErrorListener = playerErrorListener;
        // Replaces the process-wide logger, so the most recently constructed config decides where
        // all logging goes; null clears it.
        Logger.setExternalLogger(logger);
        this.limitedBitrate = limitedBitrate;
    }

    private void verifyRequiredArguments(VideoPlayerEventListener videoPlayerEventListener,
            PlaybackErrorListener playerErrorListener) {
        if (videoPlayerEventListener == null) {
            Logger.e(TAG, "VideoPlayerEventListener not specified");
        }
        if (playerErrorListener == null) {
            Logger.e(TAG, "playerErrorListener not specified");
        }
    }

    public long getLimitedBitrate() {
        return limitedBitrate;
    }

    public VideoPlayerEventListener getVideoPlayerEventListener() {
        return videoPlayerEventListener;
    }

    public void setVideoPlayerEventListener(VideoPlayerEventListener videoPlayerEventListener) {
        this.videoPlayerEventListener = videoPlayerEventListener;
    }

    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Returns this for chaining; null is stored as given.
     */
    public VideoPlayerConfig withApplicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    public PlaybackErrorListener getPlayerErrorListener() {
        return playerErrorListener;
    }

    public void setPlayerErrorListener(PlaybackErrorListener playerErrorListener) {
        this.playerErrorListener = playerErrorListener;
    }
}
