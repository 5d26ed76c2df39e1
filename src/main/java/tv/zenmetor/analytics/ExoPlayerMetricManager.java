package tv.zenmetor.analytics;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import tv.zenmetor.analytics.model.Metric;
import tv.zenmetor.logger.LoggerManager;

/**
 * Metric manager for ExoPlayer. MetricManagerCmn loads this class by name, and its static block
 * makes it the active metric manager. It follows the player through its analytics events, and is
 * also the media source listener that SmartLib.getListener() hands out.
 */
public class ExoPlayerMetricManager extends MetricManagerCmn implements AnalyticsListener, MediaSourceEventListener
{
    private static final String PLAYER_NAME = "ExoPlayer";
    /**
     * The player API this manager is written against.
     */
    private static final String PLAYER_VERSION = "2.10";
    private static final String SDK_VERSION = "exo";

    static
    {
        new ExoPlayerMetricManager().useMetricManager();
    }

    private SimpleExoPlayer player;
    private boolean listening;
    /**
     * Player position when the current seek started, in milliseconds.
     */
    private long seekStartPosition;

    protected ExoPlayerMetricManager()
    {
        super();
    }

    /**
     * Anything other than a SimpleExoPlayer is ignored and leaves no player.
     */
    @Override
    protected void initPlayer(Object player)
    {
        detachPlayer();
        if (player instanceof SimpleExoPlayer)
        {
            this.player = (SimpleExoPlayer) player;
        }
        else
        {
            this.player = null;
            LoggerManager.getInstance().printMetricsErrorLogs("Player is not an ExoPlayer: " + player);
        }
    }

    /**
     * Player events come from the player itself, so no separate listener is needed.
     */
    @Override
    protected void initPlayerListener(Object playerListener)
    {
        if (playerListener != null)
            LoggerManager.getInstance().printMetricsDebugLogs("Player listener is not used: " + playerListener);
    }

    /**
     * -1 when there is no player.
     */
    @Override
    protected long getPlayerPosition()
    {
        if (player == null)
            return -1;
        return player.getCurrentPosition();
    }

    /**
     * An unknown duration, as for live streams, is reported as 0.
     */
    @Override
    protected long getPlayerTotalDuration()
    {
        if (player == null)
            return 0;
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    protected String getSDKVersion()
    {
        return SDK_VERSION;
    }

    @Override
    protected void initSessionPlayerObjects()
    {
        if (player != null && !listening)
        {
            player.addAnalyticsListener(this);
            listening = true;
        }
    }

    /**
     * The player is dropped too: each session is given its player again through init().
     */
    @Override
    protected void releaseSessionPlayerObjects()
    {
        detachPlayer();
        player = null;
    }

    @Override
    protected String retrievePlayerName()
    {
        return PLAYER_NAME;
    }

    @Override
    protected String retrievePlayerVersion()
    {
        return PLAYER_VERSION;
    }

    private void detachPlayer()
    {
        if (player != null && listening)
            player.removeAnalyticsListener(this);
        listening = false;
    }

    /*****************
     *  AnalyticsListener
     *****************/

    /**
     * The first READY while playing is the startup. After it, READY ends a buffering and
     * playWhenReady tells a pause from a resume.
     */
    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState)
    {
        switch (playbackState)
        {
            case Player.STATE_BUFFERING:
                onStartBuffering();
                break;
            case Player.STATE_READY:
                if (!mIsStarted)
                {
                    if (playWhenReady)
                        onStartup();
                    break;
                }
                if (mIsBuffering)
                    onBufferingEnd(playWhenReady);
                if (playWhenReady)
                    onResume();
                else
                    onPause();
                break;
            case Player.STATE_ENDED:
                if (mIsStarted)
                    onEndOfContent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekStarted(EventTime eventTime)
    {
        seekStartPosition = eventTime.currentPlaybackPositionMs;
    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime, int reason)
    {
        if (reason == Player.DISCONTINUITY_REASON_SEEK && mIsStarted)
            onJump(seekStartPosition, eventTime.currentPlaybackPositionMs);
    }

    /**
     * A new video format is a layer change; the bitrate is reported in kbps.
     */
    @Override
    public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format)
    {
        if (trackType == C.TRACK_TYPE_VIDEO && format != null && format.bitrate != Format.NO_VALUE)
            onLayerChanged(format.bitrate / 1000f);
    }

    /**
     * Source errors come from loading, so they count as networking errors.
     */
    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error)
    {
        LoggerManager.getInstance().printMetricsErrorLogs("Player error: " + error);
        if (error.type == ExoPlaybackException.TYPE_SOURCE)
            setStatusCode(Metric.BPStatusCode.BPNetworkingError);
        else if (error.type == ExoPlaybackException.TYPE_RENDERER)
            setStatusCode(Metric.BPStatusCode.BPDecodingError);
        else
            setStatusCode(Metric.BPStatusCode.BPUnspecifiedError);
    }
}
