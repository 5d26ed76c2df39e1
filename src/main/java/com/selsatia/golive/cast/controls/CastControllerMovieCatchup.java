/*
 * Drives cast seek bars for catchup playback, where positions are media positions scaled against
 * the media duration reported by the player. Dragging a bar updates the bar and the time text as
 * it moves. The seek is sent only on release, and then isSeeking blocks progress updates.
 * Positions given relative to the program are scaled to the media duration before seeking.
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

/**
 * Cast version of movie catchup playback controller
 */

public class CastControllerMovieCatchup extends CastControllerBase {

    private final static String TAG = CastControllerMovieCatchup.class.getName();

    public static final long END_POSITION_OFFSET = 2000; // 2 seconds
    public static final long END_POSITION_FILTER = 3000; // 3 seconds

    /**
     * True only between the start and the end of a user drag.
     */
    boolean isSeekBarMoving;

    public CastControllerMovieCatchup(Context context,
                                      CastManagerInterface castManager,
                                      VideoPlayerView playerView,
                                      CastPlayerWrap playerWrap) {
        super(context, castManager, playerView, playerWrap);
    }


    @Override
    public DateFormat getDateFormat() {
        return TimeFormat.getCatchupDateFormat(context).get();
    }

    @Override
    protected String getTimeText(long currentPos) {
        // Formats the position as a date value in the catchup format; negative positions give
        // null.
        if (currentPos > -1) {
            String text = getDateFormat().format(new Date(currentPos));
            return text.toLowerCase(Locale.getDefault());
        }
        Log.w(TAG, "#getTimeText() failed: currentPos < 0");
        return null;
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

                if (!fromUser)
                    return;

                // Progress is in ten-thousandths of the media duration: 4000 of a 5400000 ms
                // stream gives 2160000 ms.
                long duration = playerWrap.getMediaDuration();
                if (duration > 0) {
                    newPositionFromStart = progress * duration / 10000L;
                    updateSeekBarPosition(newPositionFromStart, duration);
                    setTimeText(getTimeText(newPositionFromStart));
                } else {
                    Log.e(TAG, "CastControllerCatchup: stream duration is invalid");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (playerWrap.isCastConnected()) {
                    isSeekBarMoving = true;
                    stopTrickplayTimer();
                    long duration = playerWrap.getMediaDuration();
                    newPositionFromStart = seekBar.getProgress() * duration / 10000L;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only on release. isSeeking is then set, so updates do not pull
                // the bar back before the seek completes.
                playerWrap.seek(newPositionFromStart, new SeekResultCallback());
                restartTrickplayTimer();

                isSeekBarMoving = false;
                isSeeking = true;
            }
        };
    }


    @Override
    protected void updateSeekBarPosition(long position, long duration) {
        // Skipped during a seek or while remote media is not playing; duration must be non-zero
        // for the division.
        if (isSeeking) return;
        if (playerWrap.isRemoteMediaPlaying()) {
            setPositionSeekBar((int) (position * 10000L / duration));
        }
    }

    @Override
    public void setPositionFromStart(long position) {
        long duration = playerWrap.getMediaDuration();
        // Scales a position within the program onto the media: 30 minutes of a 60-minute program
        // on 62 minutes of media seeks to 31 minutes.
        double doublePosition = (double) position / (double) mCastManager.getProgram().getDuration(false);
        long absolutePostition = (long) (duration * doublePosition);
        playerWrap.seek(absolutePostition);
    }


    /**
     * Stops the progress timer and shows the paused state on the player view when the event ends.
     */
    public void onEventEnd() {
        Log.d(TAG, "#onEventEnd catchup event end");

        stopTrickplayTimer();

        if (videoPlayerView != null)
            videoPlayerView.setImageResourcePaused();
    }

    public long getEventProgressBySeekBar() {

        // Reads the first bar that the seekBars collection returns and converts its progress to
        // milliseconds of media; returns 0 when there are no bars.
        SeekBar seekBar = seekBars.isEmpty() ? null : (SeekBar) seekBars.toArray()[0];
        if (seekBar != null) {
            long duration = playerWrap.getMediaDuration();
            return seekBar.getProgress() * duration / 10000L;

        } else {
            Log.e(TAG, "there is no any seek bars in controls");
            return 0;
        }
    }

    @Override
    protected long getCastCorrectProgressTime(long position) {
        // Catchup positions are already media positions, so they are returned unchanged.
        return position;
    }



}
