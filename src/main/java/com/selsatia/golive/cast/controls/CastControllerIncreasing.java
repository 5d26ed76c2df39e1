/*
 * Drives cast seek bars for live streams whose available range grows over time, where the user may
 * seek back within the current program but never past the current time. A timer task posts a job
 * to the handler that refreshes the bar, the time text and the player's progress time from the
 * cast position, and moves to the next program when the current one has ended. During a drag, the
 * seek listener tracks whether the target is the live point or an offset. On release it picks one
 * of three actions: seek within the stream, restart playback at an absolute time, or restart at
 * live. isSeeking is set during seeks, and both the timer task and updateSeekBarPosition skip
 * their work while it is set.
 */
package com.selsatia.golive.cast.controls;

import android.content.Context;
import android.widget.SeekBar;

import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManagerInterface;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StartoverBehavior;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;

import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

public class CastControllerIncreasing extends CastControllerBase {

    private final static String TAG = CastControllerIncreasing.class.getName();

    /**
     * Drag states: the target is clamped to the live point, or it lies at an offset before it.
     */
    final int STREAM_STATE_LIVE_POINT = 0;
    final int STREAM_STATE_OFFSET = 1;

    /**
     * State when the drag started, set in onStartTrackingTouch; compared on release with
     * currentStreamState.
     */
    int previousStreamState;
    int currentStreamState;


    /**
     * Wall-clock milliseconds matching media position zero; -1 means unknown.
     */
    private long castFirstChunkTime = -1;



    public CastControllerIncreasing(Context context,
                                    CastManagerInterface castManager,
                                    VideoPlayerView playerView,
                                    CastPlayerWrap playerWrap) {
        super(context, castManager, playerView, playerWrap);

        castFirstChunkTime = playerWrap.getIncreasingStartTimeMills();

        Log.d(TAG, "Increasing playback castFirstChunkTime = " + castFirstChunkTime);
    }




    @Override
    public TimerTask getUpdateSeekBarTask() {
        return new UpdateSeekBarTaskIncreasing();
    }




    private class UpdateSeekBarTaskIncreasing extends TimerTask {

        @Override
        public void run() {

            // The work is posted through mHandler, so the views are updated from the handler's
            // thread rather than the timer's thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (!playerWrap.isCastConnected()) {
                        Log.e(TAG, "UpdateSeekBarTaskIncreasing failed: playerWrap is null or Cast not connected");
                        return;
                    }

                    if (isSeeking) return;

                    if (playerWrap.isRemoteMediaPlaying()) {
                        try {
                            long currentMediaPosition = playerWrap.getCurrentMediaPosition();
                            Log.d(TAG, "UpdateSeekBarTaskIncreasing: current cast position = " + currentMediaPosition);

                            // With no usable cast position, the position is taken from the first
                            // seek bar instead: progress 2500 of a 3600000 ms program gives 900000
                            // ms.
                            if (currentMediaPosition > 0) {
                                updateSeekBarPosition(currentMediaPosition, -1);
                            } else if (mCastManager.getProgram() != null) {

                                long eventDuration = getEventDuration();
                                if (seekBars.iterator().hasNext()) {
                                    currentMediaPosition= eventDuration * seekBars.iterator().next().getProgress() / 10000L;
                                }
                            }

                            setTimeText(getTimeText(currentMediaPosition));
                            // getCastCorrectProgressTime returns media position plus
                            // castFirstChunkTime, so this equals program start plus media
                            // position; 5 minutes into a program starting at 12:00 gives 12:05.
                            playerWrap.setProgressTime(getCastCorrectProgressTime(currentMediaPosition) - castFirstChunkTime + mCastManager.getProgram().getStart().getTime());

                            playerWrap.checkPaused();

                        } catch (Exception e) {
                            // Any exception in this block is logged and this tick is skipped.
                            Log.e(TAG, "Failed to get current media position", e);
                        }

                    }
                }
            });

        }
    }


    /**
     * Milliseconds from the program start to the current cast position; 0 when there is no
     * program.
     */
    private long getPositionFromStartEvent() {
        long position = 0;
        Program program = mCastManager.getProgram();
        if (program  != null) {
            long eventStartTime = program.getStart().getTime();
            position = getAbsolutePlayerPosition() - eventStartTime;
        }

        return position;
    }


    private long getAbsolutePlayerPosition() {
        return getAbsolutePlayerPosition(playerWrap.getCurrentMediaPosition());
    }

    /**
     * Converts a media position to wall-clock time by adding castFirstChunkTime; returns -1 while
     * that is unknown.
     */
    private long getAbsolutePlayerPosition(long position) {

        long absolutePlayerPosition = -1;
        if (castFirstChunkTime != -1)
            absolutePlayerPosition =  position + castFirstChunkTime;
        else
            Log.e(TAG, "#getAbsolutePlayerPosition(): availabilityTime = -1!");

        return absolutePlayerPosition;
    }


    @Override
    protected String getTimeText(long position) {

        // Returns null when the absolute time is unknown; otherwise the lowercased formatted time.
        long playerPosition = getAbsolutePlayerPosition(position);
        if (playerPosition > -1) {
            String text = getDateFormat().format(new Date(playerPosition));
            return text.toLowerCase(Locale.getDefault());
        }
        Log.w(TAG, "#getTimeText() failed: absolutePlayerPosition < 0");
        return null;
    }


    @Override
    public void addSeekBar(SeekBar seekBar) {

        super.addSeekBar(seekBar);
        if (seekBar != null) {
            // Unlike the basic controller, bars here keep the normal thumb and no blocking touch
            // listener, so they can be dragged.
            initSeekBar(seekBar, null, true, R.drawable.thumb_player_progress);
        }
    }



    @Override
    protected SeekBar.OnSeekBarChangeListener getSeekBarChangeListener() {
        return new SeekBar.OnSeekBarChangeListener() {

            private long newPositionFromStart;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer so its updates cannot move the bar during the drag. The starting
                // state is live when the player reports startover in live, and offset otherwise.
                stopTrickplayTimer();
                if (mCastManager.isCastConnected()) {
                    Log.d(TAG, "onStartTrackingTouch");
                    newPositionFromStart = seekBar.getProgress() * getEventDuration() / 10000L;
                    if (playerWrap.isStartoverInLive()) {
                        previousStreamState = STREAM_STATE_LIVE_POINT;
                        currentStreamState = STREAM_STATE_LIVE_POINT;
                    } else {
                        previousStreamState = STREAM_STATE_OFFSET;
                        currentStreamState = STREAM_STATE_OFFSET;
                    }
                } else {
                    Log.e(TAG, "onStartTrackingTouch failed: mCastManager.isCastConnected() = false");
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }

                // Dragging past the current time clamps the target to now. Example: 20 minutes
                // into a 60-minute program, dragging to 5000 (30 min) clamps to 20 min, marks the
                // live point and snaps the bar to 3333.
                if (getEventDuration() > 0) {
                    newPositionFromStart = progress * getEventDuration() / 10000L;
                    long legalPosition = getLegalPosition(newPositionFromStart);
                    currentStreamState = STREAM_STATE_OFFSET;
                    if (newPositionFromStart > legalPosition) {
                        newPositionFromStart = legalPosition;
                        currentStreamState = STREAM_STATE_LIVE_POINT;
                        setPositionSeekBar((int) (newPositionFromStart * 10000L / getEventDuration()));
                    }
                    setTimeText(getTimeText(newPositionFromStart));
                } else {
                    Log.e(TAG, "stream duration is invalid");
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The same state at start and release means the target stays within the current
                // stream, so a plain seek is enough.
                if (previousStreamState == currentStreamState && currentStreamState == STREAM_STATE_LIVE_POINT) {
                    setPositionFromStart(newPositionFromStart);

                } else if (previousStreamState == currentStreamState && currentStreamState == STREAM_STATE_OFFSET) {
                    setPositionFromStart(newPositionFromStart);

                } else if (previousStreamState == STREAM_STATE_LIVE_POINT && currentStreamState == STREAM_STATE_OFFSET) {
                    // Moving from live to an offset restarts playback at the program start plus
                    // the chosen offset.
                    if (mCastManager.getChannel() != null && mCastManager.getProgram() != null) {

                        isSeeking = true;

                        long absolutePostition = newPositionFromStart + mCastManager.getProgram().getStart().getTime();

                        playerWrap.play(mCastManager.getChannel(), mCastManager.getProgram(), absolutePostition, playerWrap.isPaused(), false);
                    }
                } else if (previousStreamState == STREAM_STATE_OFFSET && currentStreamState == STREAM_STATE_LIVE_POINT) {
                    if (mCastManager.getChannel() != null && mCastManager.getProgram() != null) {
                        isSeeking = true;
                        // Moving from an offset to live restarts playback with -1 as the time.
                        playerWrap.play(mCastManager.getChannel(), mCastManager.getProgram(), -1, playerWrap.isPaused(), true);
                    }
                }
                restartTrickplayTimer();
            }
        };
    }


    @Override
    public void setPositionFromStart(long position) {
        // Marks a seek in progress so that progress updates pause. The target is clamped to now
        // before the seek is sent with SeekResultCallback.
        isSeeking = true;
        long legalPosition = getLegalPosition(position);
        playerWrap.seek(legalPosition, new SeekResultCallback());
    }


    @Override
    protected long getCastCorrectProgressTime(long position) {
        // Ignores the argument and returns the player's current absolute position.
        return getAbsolutePlayerPosition();
    }


    @Override
    protected void updateSeekBarPosition(long position, long duration) {
        // Progress is not redrawn during a seek or while remote media is not playing.
        if (isSeeking) return;
        if (playerWrap.isRemoteMediaPlaying()) {
            updateSeekBarPosition();
            checkSwitchPrograms();
        }
    }


    private void checkSwitchPrograms() {
        Program program = mCastManager.getProgram();
        if (program != null && getAbsolutePlayerPosition() > program.getStop().getTime()) {
            // The next program is the first one the channel lists after the current program's id,
            // and it plays from its own start time.
            Program nextProgram = mCastManager.getChannel().getProgramsAfter(program.getId()).first;
            if (nextProgram != null) {
                mCastManager.setProgram(nextProgram);
                mCastManager.updateViewPrograms();
                playerWrap.play(mCastManager.getChannel(), nextProgram, nextProgram.getStart().getTime(), false, true);
                return;
            }

            // With no next program, an error is reported, startover behaviour becomes constant,
            // and live playback restarts.
            if (videoPlayerView != null) {
                videoPlayerView.getErrorListener().onPlayerError(com.selsatia.golive.model.Error.Codes.CONTENT_NOT_AVAILABLE, null);
            } else {
                Log.e(TAG, "cast showDialogBehaviorChanged() failed - errorHandler is null");
            }
            mCastManager.getChannel().setStartoverBehavior(StartoverBehavior.CONSTANT);
            mCastManager.playLive(mCastManager.getChannel());
        }
    }


    private void updateSeekBarPosition() {
        long currentPosition = getPositionFromStartEvent();
        long legalPosition = getLegalPosition(currentPosition);

        if (currentPosition > legalPosition ) {
            Log.e(TAG, "Cast position is wrong! need to set to a legal position. " +
                    "Legal position = " + legalPosition +
                    ", current position = " + currentPosition );
        }

        // Progress is in ten-thousandths of the event duration; a position beyond the legal one is
        // only logged, not clamped.
        setPositionSeekBar((int) (currentPosition * 10000L / getEventDuration()));
    }


    /**
     * Caps a position measured from the program start at now minus the program start; returns 0
     * without a program.
     */
    private long getLegalPosition(long position) {

        if (mCastManager.getProgram() != null) {
            long eventStartTime = mCastManager.getProgram().getStart().getTime();
            if (eventStartTime + position > System.currentTimeMillis()) {
                return System.currentTimeMillis() - eventStartTime;
            }

            return position;
        }

        return 0;
    }


    private long getEventDuration() {
        Program program = mCastManager.getProgram();
        if (program != null) {
            return program.getDuration(false);
        }

        Log.e(TAG, "getEventDuration failed: program is null");
        // Returns 1 instead of 0 without a program, so the divisions that use this value cannot
        // divide by zero.
        return 1;
    }



}
