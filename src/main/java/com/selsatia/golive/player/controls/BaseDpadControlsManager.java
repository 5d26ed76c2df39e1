/*
 * Turns repeated DPAD left and right presses into one delayed seek inside the DVR window. Each
 * press moves a pending position and updates the seek bar and time text at once. It then
 * reschedules a single task that performs the real player seek 600 ms after the last press.
 * Presses that come close together grow from short to long steps, and subclasses supply the event
 * duration that scales the seek bar.
 */
package com.selsatia.golive.player.controls;

import android.content.Context;
import android.os.Handler;

import com.selsatia.golive.player.PlayerWrap;
import com.selsatia.golive.utils.Log;

abstract class BaseDpadControlsManager extends BaseControlsManager implements ControlsManager.DPadSeekable {

    private static final String TAG = BaseDpadControlsManager.class.getSimpleName();

    BaseDpadControlsManager(PlayerWrap playerWrap, Context c) {
        super(playerWrap, c);
    }

    /**
     * Seek distance accumulated during the current series of DPAD seeking presses (Left and Right).
     * It decides whether short or long rewind steps are used.
     */
    long dpadSeekingTimeDelta;
    /**
     * Wall-clock time of the previous press; a gap longer than DPAD_SEEKING_DELAY starts a new
     * series from the current player position.
     */
    long lastDpadSeekingTime;
    Runnable dpadSeekingTask;
    Handler dpadSeekingHandler = new Handler();
    final long SHORT_DPAD_REWIND_STEP_MS = 10000L;
    final long LONG_DPAD_REWIND_STEP_MS = 60000L;
    final long DPAD_SEEKING_DELAY = 600L;
    final int DPAD_SHORT_SEEKING_STEPS_COUNT = 3;            // 3 * 10s = 30s
    final int DPAD_START_DVR_OFFSET = 2000; // don't allow to jump to the beginning of window
    long dpadSeekingTimeProgress;
    boolean isDpadSeeking;

    @Override public void rewindForward() {
        rewindInternal(1);
    }

    @Override public void rewindBack() {
        rewindInternal(-1);
    }

    void rewindInternal(long direction) {
        long time = System.currentTimeMillis();
        isDpadSeeking = true;
        // Example with presses 200 ms apart: the accumulated delta before each press is 0, 10000
        // and 20000, so the first three presses move 10 s each. The fourth sees 30000, which is
        // not below 30000, so it and every later press move 60 s.
        if (time - lastDpadSeekingTime > DPAD_SEEKING_DELAY) {
            dpadSeekingTimeProgress = getPlayerPositionFromStartDVR();
            dpadSeekingTimeDelta = 0;
        }
        lastDpadSeekingTime = time;
        if (dpadSeekingTimeDelta < SHORT_DPAD_REWIND_STEP_MS * DPAD_SHORT_SEEKING_STEPS_COUNT) {
            dpadSeekingTimeProgress += direction * SHORT_DPAD_REWIND_STEP_MS;
            dpadSeekingTimeDelta += SHORT_DPAD_REWIND_STEP_MS;
        } else {
            dpadSeekingTimeProgress += direction * LONG_DPAD_REWIND_STEP_MS;
            dpadSeekingTimeDelta += LONG_DPAD_REWIND_STEP_MS;
        }

        final long dvrWindowSize = getPlayerDvrSize();
        final long timelineDuration = getEventDuration();
        final long liveDvrOffsetFromLiveMs = getAbsoluteTimeAtMinPos();

        if (dvrWindowSize > 0) {
            // The lower bound is the larger of 2 s and 1% of the window, so a one-hour window of
            // 3,600,000 ms gives 36,000 ms.
            final long minProgress = Math.max(DPAD_START_DVR_OFFSET, (long) (0.01 * dvrWindowSize));
            if (dpadSeekingTimeProgress > dvrWindowSize) {
                dpadSeekingTimeProgress = dvrWindowSize;
            } else if (dpadSeekingTimeProgress < minProgress) {
                dpadSeekingTimeProgress = minProgress;
            }

            // The seek bar runs on a 0..10000 scale, so progress of 1,800,000 within a 3,600,000
            // ms duration gives 5000.
            setPositionSeekBar((int) ((dpadSeekingTimeProgress * 10000L) / timelineDuration));
            setPositionText(getCurrentPositionText(dpadSeekingTimeProgress, liveDvrOffsetFromLiveMs));
            // Cancelling the pending task first means only the last press of a series seeks the
            // player.
            dpadSeekingHandler.removeCallbacks(dpadSeekingTask);
            dpadSeekingTask = () -> {
                isDpadSeeking = false;
                setPlayerPosFromStartDVR(dpadSeekingTimeProgress);
                delayedControllersUpdate();
            };
            dpadSeekingHandler.postDelayed(dpadSeekingTask, DPAD_SEEKING_DELAY);
        } else {
            isDpadSeeking = false;
            setPositionSeekBar(0);
            Log.w(TAG, "BaseDpadControlsManager#rewindInternal() failed: dvrWindowSize is invalid");
        }
    }

    /**
     * Only the step size starts over; the pending progress, the last press time and any scheduled
     * seek stay as they are.
     */
    @Override public void resetFastRewind() {
        dpadSeekingTimeDelta = 0;
    }

    @Override public boolean isDpadSeeking() {
        return isDpadSeeking;
    }

    abstract long getEventDuration();

}
