/*
 * Drives cast playback controls for catchup content, showing positions as catchup-formatted dates
 * and mapping seek bars on a 0 to 10000 scale onto the remote media duration. While the user
 * drags, the trickplay timer is stopped and the target position is tracked. On release it seeks
 * the cast player, restarts the timer and sets isSeeking, which keeps updateSeekBarPosition from
 * moving the bar under the user.
 */
package com.selsatia.golive.cast.controls;

import android.content.Context;
import android.widget.SeekBar;

import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManagerInterface;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeFormat;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class CastControllerCatchup extends CastControllerBase {
    private static final String TAG = CastControllerCatchup.class.getName();

    public static final long END_POSITION_OFFSET = 2000L;
    public static final long END_POSITION_FILTER = 3000L;

    public CastControllerCatchup(Context context, CastManagerInterface castManager,
                                 VideoPlayerView videoPlayerView, CastPlayerWrap playerWrap) {
        super(context, castManager, videoPlayerView, playerWrap);
    }

    @Override
    public DateFormat getDateFormat() {
        return TimeFormat.getCatchupDateFormat(context).get();
    }

    @Override
    protected String getTimeText(long currentPos) {
        // Negative positions produce no text and a warning, and callers get null.
        if (currentPos > -1L) {
            return getDateFormat().format(new Date(currentPos)).toLowerCase(Locale.getDefault());
        } else {
            Log.w(TAG, "#getTimeText() failed: currentPos < 0");
            return null;
        }
    }

    @Override
    public void addSeekBar(SeekBar seekBar) {
        super.addSeekBar(seekBar);

        if (seekBar != null) {
            initSeekBar(seekBar, null, true, R.drawable.thumb_player_progress);
        }
    }

    @Override
    protected SeekBar.OnSeekBarChangeListener getSeekBarChangeListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            private long newPositionFromStart;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    long duration = playerWrap.getMediaDuration();
                    if (duration > 0) {
                        // Progress is scaled to milliseconds: progress 2500 of a 3,600,000 ms
                        // stream gives 900,000 ms.
                        newPositionFromStart = progress * duration / 10000L;
                        updateSeekBarPosition(newPositionFromStart, duration);
                        setTimeText(getTimeText(newPositionFromStart));
                    } else {
                        Log.e(TAG, "CastControllerCatchup: stream duration is invalid");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The start position is captured and the timer stopped only while cast is
                // connected.
                if (playerWrap.isCastConnected()) {
                    stopTrickplayTimer();
                    long duration = playerWrap.getMediaDuration();
                    newPositionFromStart = seekBar.getProgress() * duration / 10000L;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerWrap.seek(newPositionFromStart, new SeekResultCallback());
                restartTrickplayTimer();
                isSeeking = true;
            }
        };
    }

    @Override
    protected void updateSeekBarPosition(long currentPos, long duration) {
        if (!isSeeking && playerWrap.isRemoteMediaPlaying()) {
            // Inverse of the seek mapping: 900,000 ms of a 3,600,000 ms stream gives progress
            // 2500.
            setPositionSeekBar((int) ((currentPos * 10000L) / duration));
        }
    }

    @Override
    public void setPositionFromStart(long desiredAbsolutePosition) {
        long duration = playerWrap.getMediaDuration();
        // The position is taken as a fraction of the program's own duration and scaled onto the
        // media duration, so half of the program on a 3,000,000 ms stream seeks to 1,500,000 ms.
        double fraction = (double) desiredAbsolutePosition / (double) mCastManager.getProgram().getDuration(false);
        playerWrap.seek((long) (fraction * duration));
    }

    /**
     * Stops the trickplay timer and, when a player view is attached, switches it to the paused
     * image.
     */
    public void onEventEnd() {
        Log.d(TAG, "#onEventEnd catchup event end");
        stopTrickplayTimer();
        if (videoPlayerView != null) {
            videoPlayerView.setImageResourcePaused();
        }
    }

    @Override
    protected long getCastCorrectProgressTime(long progressTimeMs) {
        // Catchup progress times are used as they are, with no correction applied.
        return progressTimeMs;
    }

    public long getEventProgressBySeekBar() {
        // Reads the first seek bar in the collection's iteration order; with none registered it
        // logs an error and reports 0.
        SeekBar seekBar = seekBars.isEmpty() ? null : (SeekBar) seekBars.toArray()[0];
        if (seekBar != null) {
            long duration = playerWrap.getMediaDuration();
            return seekBar.getProgress() * duration / 10000L;
        } else {
            Log.e(TAG, "there is no any seek bars in controls");
            return 0;
        }
    }
}
