package com.selsatia.golive.cast.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selsatia.golive.cast.CastManagerInterface;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeFormat;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;

import java.text.DateFormat;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the cast playback controls. It drives the player view's seek bars (progress on a
 * 0..10000 scale) and time labels while a cast session plays: the trickplay timer periodically
 * runs getUpdateSeekBarTask(), which reads the remote position on mHandler's (main) thread.
 * Subclasses map positions for their player mode.
 */
public abstract class CastControllerBase {

    private static final String TAG = CastControllerBase.class.getName();

    protected static final int SEEK_BAR_MAX = 10000;
    private static final long TRICKPLAY_UPDATE_PERIOD_MS = 1000;

    protected final Context context;
    protected final CastManagerInterface mCastManager;
    protected final CastPlayerWrap playerWrap;
    protected VideoPlayerView videoPlayerView;
    /** Kept in the order added, so the first one is the player view's own bar. */
    protected final Set<SeekBar> seekBars = new LinkedHashSet<>();
    private final Set<TextView> timeTextViews = new LinkedHashSet<>();
    /**
     * True from a seek or play request until its result, so the timer does not move the bars back
     * to the old position meanwhile.
     */
    protected volatile boolean isSeeking;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    private Timer trickplayTimer;
    private DateFormat dateFormat;

    public CastControllerBase(Context context,
                              CastManagerInterface castManager,
                              VideoPlayerView videoPlayerView,
                              CastPlayerWrap playerWrap) {
        this.context = context;
        this.mCastManager = castManager;
        this.videoPlayerView = videoPlayerView;
        this.playerWrap = playerWrap;
    }

    /** Maps a remote media position to the progress time stored in CastPlayerWrap. */
    protected abstract long getCastCorrectProgressTime(long position);

    /** The listener set on seekable bars; null for display-only bars. */
    protected abstract SeekBar.OnSeekBarChangeListener getSeekBarChangeListener();

    /** Text shown in the time labels for a remote media position, or null to leave them. */
    protected abstract String getTimeText(long position);

    /** Moves playback to a position counted from the start of the current program. */
    public abstract void setPositionFromStart(long position);

    /** Moves the bars for a remote position and media duration (-1 when unknown). */
    protected abstract void updateSeekBarPosition(long position, long duration);

    /** The task the trickplay timer runs; by default it follows the remote media position. */
    public TimerTask getUpdateSeekBarTask() {
        return new UpdateSeekBarTask();
    }

    /** Time of day, following the user's 12/24-hour setting. */
    public DateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = TimeFormat.getBaseDateFormat(context).get();
        }
        return dateFormat;
    }

    public void addSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            seekBars.add(seekBar);
        }
    }

    public void addTimeTextView(TextView textView) {
        if (textView != null) {
            timeTextViews.add(textView);
        }
    }

    /**
     * Sets a bar up for cast: the 0..10000 scale, the given touch listener (null for normal
     * touches), whether it can be focused and seeked, and the thumb drawable.
     */
    protected void initSeekBar(SeekBar seekBar, View.OnTouchListener touchListener, boolean isSeekable,
                               int thumbResId) {
        seekBar.setMax(SEEK_BAR_MAX);
        seekBar.setEnabled(true);
        seekBar.setOnTouchListener(touchListener);
        seekBar.setFocusable(isSeekable);
        seekBar.setOnSeekBarChangeListener(isSeekable ? getSeekBarChangeListener() : null);
        seekBar.setThumb(ContextCompat.getDrawable(context, thumbResId));
    }

    protected void setPositionSeekBar(int progress) {
        for (SeekBar seekBar : seekBars) {
            seekBar.setProgress(progress);
        }
    }

    protected void setTimeText(String text) {
        if (text == null) {
            return;
        }
        for (TextView textView : timeTextViews) {
            textView.setText(text);
        }
    }

    /** Stops the timer and releases the bars and labels, leaving them to the local player. */
    public void clearControls() {
        stopTrickplayTimer();
        mHandler.removeCallbacksAndMessages(null);
        for (SeekBar seekBar : seekBars) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setOnTouchListener(null);
        }
        seekBars.clear();
        timeTextViews.clear();
    }

    /** Moves the controls to a new player view (or none), keeping the timer running. */
    public void updateVideoPlayerView(VideoPlayerView view) {
        clearControls();
        videoPlayerView = view;
        if (view != null) {
            addTimeTextView(view.getPlayerTimeFull());
            addSeekBar(view.getProgressFullscreen());
        }
        restartTrickplayTimer();
    }

    /** Shows the remote play state on the player view and keeps the bars moving while it plays. */
    public void syncCastPlayerState() {
        if (!playerWrap.isCastConnected()) {
            return;
        }
        boolean playing = playerWrap.isRemoteMediaPlaying();
        if (videoPlayerView != null) {
            if (playing) {
                videoPlayerView.setImageResourcePlaying();
            } else {
                videoPlayerView.setImageResourcePaused();
            }
        }
        restartTrickplayTimer();
    }

    public void stopTrickplayTimer() {
        if (trickplayTimer != null) {
            trickplayTimer.cancel();
            trickplayTimer = null;
        }
    }

    public void restartTrickplayTimer() {
        stopTrickplayTimer();
        trickplayTimer = new Timer("cast-trickplay", true);
        trickplayTimer.schedule(getUpdateSeekBarTask(), 0, TRICKPLAY_UPDATE_PERIOD_MS);
    }

    /**
     * The remote queue changed, e.g. new media was loaded: a pending seek or play is over, and the
     * bars are refreshed at once.
     */
    public void onQueueStatusUpdated() {
        isSeeking = false;
        getUpdateSeekBarTask().run();
    }

    /**
     * Ends the seeking state when the remote player answers a seek request.
     */
    public class SeekResultCallback implements ResultCallback<RemoteMediaClient.MediaChannelResult> {

        @Override
        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
            if (!result.getStatus().isSuccess()) {
                Log.e(TAG, "Cast seek failed, status = " + result.getStatus().getStatusCode());
            }
            isSeeking = false;
        }
    }

    /**
     * Default timer task: while the remote media plays, moves the bars and labels to its position
     * and stores the progress time.
     */
    private class UpdateSeekBarTask extends TimerTask {

        @Override
        public void run() {
            // The timer thread only posts; the player and the views are used on mHandler's thread.
            mHandler.post(() -> {
                if (!playerWrap.isCastConnected() || isSeeking || !playerWrap.isRemoteMediaPlaying()) {
                    return;
                }
                try {
                    long position = playerWrap.getCurrentMediaPosition();
                    if (position < 0) {
                        return;
                    }
                    updateSeekBarPosition(position, playerWrap.getMediaDuration());
                    setTimeText(getTimeText(position));
                    playerWrap.setProgressTime(getCastCorrectProgressTime(position));
                    playerWrap.checkPaused();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to update cast controls", e);
                }
            });
        }
    }
}
