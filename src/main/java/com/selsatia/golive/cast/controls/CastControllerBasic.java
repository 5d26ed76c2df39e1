/*
 * Drives cast seek bars for live playback, where the bar only shows progress and cannot be
 * dragged. A cast media position becomes a wall-clock time by adding castFirstChunkTime, taken
 * from the player wrapper when the controller is built. That time is shown as text, and it is
 * drawn on the bar as an offset from the current program's start. Once the position passes the
 * program's stop time, the controller moves on to the next program or falls back to live. Seek
 * bars are hidden while no program is known, and clearControls restores their original visibility.
 */
package com.selsatia.golive.cast.controls;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManagerInterface;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StartoverBehavior;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Cast version of live playback controller
 */

public class CastControllerBasic extends CastControllerBase {

    private final static String TAG = CastControllerBasic.class.getName();

    /**
     * Wall-clock milliseconds matching media position zero; -1 means unknown, and then absolute
     * positions cannot be computed.
     */
    private long castFirstChunkTime = -1;

    /**
     * Original visibility of each seek bar hidden by addSeekBar, kept so clearControls can restore
     * it.
     */
    private Map<SeekBar,Integer> seekBarVisibilityMap = new HashMap<>();

    /**
     * Returning true consumes every touch event, so a bar with this listener ignores user drags.
     */
    private View.OnTouchListener emptyTouchListener = (view, event) -> true;


    public CastControllerBasic(Context context,
                               CastManagerInterface castManager,
                               VideoPlayerView playerView,
                               CastPlayerWrap playerWrap) {
        super(context, castManager, playerView, playerWrap);

        castFirstChunkTime = playerWrap.getIncreasingStartTimeMills();

        Log.d(TAG, "Basic playback castFirstChunkTime = " + castFirstChunkTime);
    }


    /**
     * Milliseconds from the program start to the current cast position; 0 when there is no
     * program.
     */
    private long getPositionFromStartEvent() {
        long position = 0;
        Program program = mCastManager.getProgram();
        if (program != null) {
            long eventStartTime = program.getStart().getTime();
            position = getAbsolutePlayerPosition() - eventStartTime;
        }

        return position;
    }

    private long getAbsolutePlayerPosition() {
        return getAbsolutePlayerPosition(playerWrap.getCurrentMediaPosition());
    }

    /**
     * Adds castFirstChunkTime to a media position, e.g. 60000 + 1700000000000 = 1700000060000;
     * returns -1 while castFirstChunkTime is unknown.
     */
    private long getAbsolutePlayerPosition(long position) {

        long absolutePlayerPosition = -1;
        if (castFirstChunkTime != -1)
            absolutePlayerPosition =  position + castFirstChunkTime;
        else
            Log.e(TAG, "#getAbsolutePlayerPosition(): availabilityTime = -1!");

        return absolutePlayerPosition;
    }


    /**
     * Caps a position so that castFirstChunkTime plus the position never passes the current time.
     */
    private long getLegalPosition(long position) {

        if (castFirstChunkTime + position > System.currentTimeMillis()) {
            return System.currentTimeMillis() - castFirstChunkTime;
        }

        return position;
    }

    /**
     * Returns 1 instead of 0 without a program, so the seek bar divisions by this value cannot
     * divide by zero.
     */
    private long getEventDuration() {
        Program program = mCastManager.getProgram();
        if (program != null) {
            return program.getDuration(false);
        }

        Log.e(TAG, "getEventDuration failed: program is null");
        return 1;
    }

    @Override
    protected String getTimeText(long position) {

        // Returns null when the absolute time is unknown; otherwise the formatted wall-clock time,
        // lowercased.
        long playerPosition = getAbsolutePlayerPosition(position);
        if (playerPosition > -1) {
            String text = getDateFormat().format(new Date(playerPosition));
            return text.toLowerCase(Locale.getDefault());
        }
        Log.w(TAG, "#getTimeText() failed: absolutePlayerPosition < 0");
        return null;
    }


    @Override
    protected long getCastCorrectProgressTime(long position) {
        // Ignores the given position and reads the live position from the player.
        return getAbsolutePlayerPosition();
    }


    @Override
    protected void updateSeekBarPosition(long position, long duration) {
        // The arguments are ignored; progress is recomputed from the player, and then program
        // switching is checked.
        updateSeekBarPosition();
        checkSwitchPrograms();
    }

    private void updateSeekBarPosition() {

        // Progress is in ten-thousandths of the event duration: 30 minutes into a 60-minute
        // program gives 1800000 * 10000 / 3600000 = 5000.
        long currentPosition = getPositionFromStartEvent();
        long legalPosition = getLegalPosition(currentPosition);

        if (currentPosition > legalPosition ) {

            Log.e(TAG, "Cast position is wrong! need to set to a legal position. " +
                    "Legal position = " + legalPosition +
                    ", current position = " + currentPosition );
        }

        setPositionSeekBar((int) (currentPosition * 10000L / getEventDuration()));
    }


    /**
     * Runs after each progress update; it acts only when the absolute position is past the current
     * program's stop time.
     */
    private void checkSwitchPrograms() {
        Program program = mCastManager.getProgram();
        if (program != null && getAbsolutePlayerPosition() > program.getStop().getTime()) {
            // The next program is the one the channel lists at the current absolute time, and
            // playback resumes at now minus the player's real-time offset.
            Program nextProgram = mCastManager.getChannel().getCurrentProgram(getAbsolutePlayerPosition());
            if (nextProgram != null) {
                mCastManager.setProgram(nextProgram);
                mCastManager.updateViewPrograms();
                long utc = System.currentTimeMillis() - playerWrap.getRealTimeOffset();
                playerWrap.play(mCastManager.getChannel(), nextProgram, utc, false, true);
                return;
            }
            // With no next program, an error is reported, the channel's startover behaviour is set
            // to constant, and live playback restarts.
            if (videoPlayerView != null) {
                videoPlayerView.getErrorListener().onPlayerError(com.selsatia.golive.model.Error.Codes.CONTENT_NOT_AVAILABLE, null);
            } else {
                Log.e(TAG, "cast showDialogBehaviorChanged() failed - errorHandler is null");
            }
            mCastManager.getChannel().setStartoverBehavior(StartoverBehavior.CONSTANT);
            mCastManager.playLive(mCastManager.getChannel());
        }
    }


    //----------------------------------------------------------------------------------------------
    // Overrides
    //----------------------------------------------------------------------------------------------



    @Override
    protected SeekBar.OnSeekBarChangeListener getSeekBarChangeListener() {
        // Returns no change listener, because this controller never seeks from the bar.
        return null;
    }

    @Override
    public void setPositionFromStart(long position) {
        // do nothing for seek bar
    }


    @Override
    public void addSeekBar(SeekBar seekBar) {
        super.addSeekBar(seekBar);

        if (seekBar != null) {
            // Gives the bar a transparent thumb and the touch-consuming listener, so it works as a
            // read-only progress display.
            initSeekBar(seekBar, emptyTouchListener, false, R.drawable.thumb_player_progress_transparent);

            Program currentProgram = mCastManager.getProgram();
            if (currentProgram == null) {
                // The visibility is recorded only once, so a second add while hidden does not save
                // INVISIBLE as the original.
                if (!seekBarVisibilityMap.containsKey(seekBar)) {
                    seekBarVisibilityMap.put(seekBar, seekBar.getVisibility());
                }
                seekBar.setVisibility(View.INVISIBLE);

            } else {
                setupProgress(currentProgram, seekBar);
            }
        }

    }

    /**
     * Sets progress from the time already elapsed in the program; when the duration is not
     * positive, the bar is left unchanged.
     */
    private void setupProgress(Program program, SeekBar seekBar) {

        long duration = program.getDuration(false);
        if (duration > 0) {
            long pastTime = program.getPastTime(System.currentTimeMillis(), false);
            int progress = (int) (pastTime * 10000L / duration);
            seekBar.setProgress(progress);
        } else
            Log.e(TAG, "stream duration is invalid");
    }

    @Override
    public void clearControls() {

        // Each bar gets back the normal thumb and no touch listener, and regains the visibility
        // saved before it was hidden.
        for (SeekBar seekBar : seekBars) {
            initSeekBar(seekBar, null, true, R.drawable.thumb_player_progress);

            if (seekBarVisibilityMap.containsKey(seekBar)) {
                seekBar.setVisibility(seekBarVisibilityMap.get(seekBar));
                seekBarVisibilityMap.remove(seekBar);
            }

        }
        seekBarVisibilityMap.clear();
        super.clearControls();
    }
}
