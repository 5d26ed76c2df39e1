/*
 * Drives controls for a program whose start and end times are known while its DVR window grows
 * with the live edge. The seek bar spans the whole program (end minus start), not the window, and
 * the text shows the clock time at program start plus position. A drag records whether it starts
 * and ends at the live edge or at an offset. On release, that choice decides whether to seek
 * within the stream, restart the program at the chosen time, or return to live. A position past
 * the program end tells the player the EPG event is complete.
 */
package com.selsatia.golive.player.controls;

import android.content.Context;
import android.util.Pair;
import android.widget.SeekBar;

import com.selsatia.golive.model.StandalonePlayerProgramProgress;
import com.selsatia.golive.player.PlayerWrap;
import com.selsatia.golive.player.encoder.SelsatiaIncreasingDvrEncoder;
import com.selsatia.golive.utils.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ControlsManagerIncreasingDvr extends BaseControlsManager {

    private static final long POSITION_CHANGED_FILTER = 2000;
    
    /**
     * Drag states: at the live point, or at an offset behind it.
     */
    final int STREAM_STATE_LIVE_POINT = 0;
    final int STREAM_STATE_OFFSET = 1;
    
    /**
     * State when the drag began, set in onStartTrackingTouch; on release it is compared with
     * currentStreamState to choose the action.
     */
    int previousStreamState;
    int currentStreamState;
    
    /**
     * Taken from the encoder once, so the program bounds stay fixed for this manager's lifetime.
     */
    final Date eventStartTime;
    final Date eventEndTime;
    
    private final String TAG = ControlsManagerIncreasingDvr.class.getName();

    private long lastPositionFromStart = 0;

    public ControlsManagerIncreasingDvr(PlayerWrap playerWrap, Context context, SelsatiaIncreasingDvrEncoder selsatiaIncreasingDvrEncoder) {
        super(playerWrap, context);
        this.eventStartTime = selsatiaIncreasingDvrEncoder.getStartTime();
        this.eventEndTime = selsatiaIncreasingDvrEncoder.getEndTime();

        barChangeListener = new IncreasingOnSeekBarChangeListener();
    }

    @Override
    public void onReadyToPlay() {
        super.onReadyToPlay();
        // This check only logs. A window longer than the time since program start means the window
        // reaches back before the program.
        long pastTime = System.currentTimeMillis() - eventStartTime.getTime();
        long dvrWindowSize = getPlayerDvrSize();
        if (pastTime < dvrWindowSize) {
            Log.e(TAG, "#onReadyToPlay(), dvr check ERROR! The player DVR is greater than the event past time!");
            Log.e(TAG, String.format(Locale.US, "(dvrWindowSizeMs - pastTime) = %dms", dvrWindowSize - pastTime));
            Log.e(TAG, "#onReadyToPlay(), dvr check ERROR! Even switching probably will be broken!");
        }
    }

    @Override
    protected void updateControllers() {
        if (canPlayerWorkWithoutPrepare()) {
            long dvrWindowSize = getPlayerDvrSize();
            if (dvrWindowSize > 0) {
                long currentPosition;
                // In start-over-in-live mode the player position counts from the window start, so
                // it is converted to an offset from program start. Example: window start
                // 1,000,000, position 500,000, program start 1,200,000 gives 300,000.
                if(playerWrap.isStartoverInLive()){
                    currentPosition = getAbsoluteTimeAtMinPos() + getPlayerPositionFromStartDVR() - eventStartTime.getTime();
                }else {
                    currentPosition = getPlayerPositionFromStartDVR();
                }
                // Scaled by the program duration, not the window; for example, 900,000 ms of a
                // 3,600,000 ms program gives 2500.
                setPositionSeekBar((int) (SEEK_BAR_MAX * currentPosition / getEventDuration()));
                if (isPlayerPlayingState() || (Math.abs(lastPositionFromStart - currentPosition) > POSITION_CHANGED_FILTER)) {
                    lastPositionFromStart = currentPosition;
                    // Program start is the base, so the text shows the clock time at the position.
                    setPositionText(getCurrentPositionText(currentPosition, eventStartTime.getTime()));
                }
                // While the position stays past the program end, every tick calls
                // onEpgEventComplete again.
                if (currentPosition > getEventDuration()) {
                    Log.d(TAG, String.format(
                            Locale.US, "calling onEpgEventComplete(); positionFromStart = %d, dvrWindowSize = %d, eventDuration = %d",
                            currentPosition, getPlayerDvrSize(), getEventDuration()
                    ));
                    playerWrap.onEpgEventComplete();
                }
            } else {
                // With no usable window, the bar is pinned at the end.
                setPositionSeekBar(SEEK_BAR_MAX);
            }
        }
    }

    @Override
    protected Pair<String, Long> getCurrentPositionText(long playerPositionFromStart, long absoluteTimeAtMinPos) {
        long timeForDate = absoluteTimeAtMinPos + playerPositionFromStart;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeForDate);
        return new Pair<>(
                getDateFormat().format(calendar.getTime()).toLowerCase(Locale.getDefault()),
                timeForDate
        );
    }



    @Override
    long getEventDuration() {
        return eventEndTime.getTime() - eventStartTime.getTime();
    }

    @Override
    protected boolean isSeekBarControlled() {
        return true;
    }

    private class IncreasingOnSeekBarChangeListener extends BaseControlsManager.BaseOnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            stopUpdatingControllers();
            // The initial target comes from the current progress over the program duration.
            newPositionFromStartDVR = seekBar.getProgress() * getEventDuration() / SEEK_BAR_MAX;
            // Both states start equal and follow the player's mode: start-over-in-live counts as
            // the live point, otherwise offset.
            if(playerWrap.isStartoverInLive()){
                previousStreamState = STREAM_STATE_LIVE_POINT;
                currentStreamState = STREAM_STATE_LIVE_POINT;
            } else {
                previousStreamState = STREAM_STATE_OFFSET;
                currentStreamState = STREAM_STATE_OFFSET;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                long dvrWindowSize = getPlayerDvrSize();
                // The live edge as an offset from program start: window start time plus window
                // size minus program start.
                long currentEdge = dvrWindowSize + getAbsoluteTimeAtMinPos() - eventStartTime.getTime();
                if (dvrWindowSize > 0) {
                    newPositionFromStartDVR = progress * getEventDuration() / SEEK_BAR_MAX;

                    // Each move defaults to offset; only the clamps below switch it back to live.
                    currentStreamState = STREAM_STATE_OFFSET;

                    // Dragging beyond the live edge clamps the target to the edge, marks live and
                    // pulls the thumb back. Example: duration 3,600,000, edge 1,800,000 and
                    // progress 7000 give a target of 2,520,000, clamped to 1,800,000, which is
                    // progress 5000.
                    if (previousStreamState == STREAM_STATE_LIVE_POINT && newPositionFromStartDVR > currentEdge) {
                        newPositionFromStartDVR = currentEdge;

                        currentStreamState = STREAM_STATE_LIVE_POINT;

                        long progressToSet = (SEEK_BAR_MAX * newPositionFromStartDVR) / getEventDuration();
                        setPositionSeekBar((int) progressToSet);
                    } else {
                        // From offset mode the limit is the window size, because positions then
                        // count from the window start rather than from program start.
                        if (previousStreamState == STREAM_STATE_OFFSET && newPositionFromStartDVR > dvrWindowSize) {
                            newPositionFromStartDVR = dvrWindowSize;

                            currentStreamState = STREAM_STATE_LIVE_POINT;

                            long progressToSet = (SEEK_BAR_MAX * newPositionFromStartDVR) / getEventDuration();
                            setPositionSeekBar((int) progressToSet);
                        }
                    }

                    // The text previews the clock time at the target while dragging.
                    setPositionText(getCurrentPositionText(newPositionFromStartDVR, eventStartTime.getTime()));
                } else {
                    Log.e(TAG, "ControlsManagerIncreasingDvr.IncreasingOnSeekBarChangeListener#onProgressChanged() failed: dvrWindowSize is invalid");
                }
            }
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The pair of states chooses the action. Live to live seeks, with the target converted
            // back to a position from the window start. Offset to offset seeks to the target as
            // is. Live to offset restarts the program at its start time plus the target, keeping
            // the pause state. Offset to live switches to the live stream.
            if(previousStreamState == currentStreamState && currentStreamState == STREAM_STATE_LIVE_POINT) {
                // Example: target 600,000 plus program start 1,000,000 minus window start
                // 1,200,000 gives 400,000 from the window start.
                setPlayerPosFromStartDVR(newPositionFromStartDVR + eventStartTime.getTime() - getAbsoluteTimeAtMinPos());
            } else if(previousStreamState == currentStreamState && currentStreamState == STREAM_STATE_OFFSET) {
                setPlayerPosFromStartDVR(newPositionFromStartDVR);
            } else if(previousStreamState == STREAM_STATE_LIVE_POINT && currentStreamState == STREAM_STATE_OFFSET) {
                // Without a current channel and program, this case plays nothing.
                if(playerWrap.getChannel() != null && playerWrap.getProgram() != null) {
                    StandalonePlayerProgramProgress program = new StandalonePlayerProgramProgress(playerWrap.getChannel().getId(), playerWrap.getProgram().getId(), newPositionFromStartDVR + eventStartTime.getTime(), playerWrap.isPaused());
                    playerWrap.play(playerWrap.getChannel(), program);
                }
            } else if(previousStreamState == STREAM_STATE_OFFSET && currentStreamState == STREAM_STATE_LIVE_POINT) {
                playerWrap.playLive(playerWrap.getChannel());
            }
            // Periodic updates resume after the standard delay in every case.
            delayedControllersUpdate();
        }
    }
}
