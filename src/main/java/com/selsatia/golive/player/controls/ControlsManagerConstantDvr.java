/*
 * Drives controls for a live stream with a fixed-size DVR window. The seek bar shows the position
 * within the window, and the text shows the clock time at that position: the window's absolute
 * start time plus the offset. When the player is not playing, text refreshes are limited to
 * noticeable position changes.
 */
package com.selsatia.golive.player.controls;

import android.content.Context;
import android.util.Pair;
import android.widget.SeekBar;

import com.selsatia.golive.player.PlayerWrap;
import com.selsatia.golive.utils.Log;

import java.util.Calendar;
import java.util.Locale;

public class ControlsManagerConstantDvr extends BaseControlsManager {

    private static final long POSITION_CHANGED_FILTER = 2000;
    private final String TAG = ControlsManagerConstantDvr.class.getName();

    /**
     * Position last written to the text; the throttle in updateControllers compares against it.
     */
    private long lastPositionFromStart = 0;

    public ControlsManagerConstantDvr(PlayerWrap playerWrap, Context context) {
        super(playerWrap, context);
        // Replaces the base listener that prepare set during the super constructor, so seek bars
        // added afterwards get this listener.
        barChangeListener = new ConstantOnSeekBarChangeListener();
    }

    @Override
    protected void updateControllers() {
        if (canPlayerWorkWithoutPrepare()) {
            long playerPositionFromStart = getPlayerPositionFromStartDVR();
            long absoluteTimeAtMinPos = getAbsoluteTimeAtMinPos();
            long dvrWindowSize = getPlayerDvrSize();
            if (dvrWindowSize > 0) {
                // Example: 1,200,000 ms into a 2,400,000 ms window gives progress 5000.
                setPositionSeekBar((int) (SEEK_BAR_MAX * playerPositionFromStart / dvrWindowSize));
                // While playing, the text refreshes every tick. Otherwise it refreshes only when
                // the position moved more than POSITION_CHANGED_FILTER (2000 ms) from the last
                // shown value, as after a seek while paused.
                if (isPlayerPlayingState() || (Math.abs(lastPositionFromStart - playerPositionFromStart) > POSITION_CHANGED_FILTER)) {
                    lastPositionFromStart = playerPositionFromStart;
                    setPositionText(getCurrentPositionText(playerPositionFromStart, absoluteTimeAtMinPos));
                }
            } else {
                // With no usable window, the bar is pinned at the live end.
                setPositionSeekBar(SEEK_BAR_MAX);
            }
        }
    }

    @Override
    protected Pair<String, Long> getCurrentPositionText(long playerPositionFromStart, long absoluteTimeAtMinPos) {
        Calendar calendar = Calendar.getInstance();
        // The value is in milliseconds: window start time plus offset, for example 1,000,000 +
        // 60,000 = 1,060,000. It also becomes the content description.
        long pastSeconds = absoluteTimeAtMinPos + playerPositionFromStart;
        calendar.setTimeInMillis(pastSeconds);
        return new Pair<>(
                getDateFormat().format(calendar.getTime()).toLowerCase(Locale.getDefault()),
                pastSeconds
        );
    }

    @Override
    long getEventDuration() {
        return getPlayerDvrSize();
    }

    @Override
    protected boolean isSeekBarControlled() {
        return true;
    }

    private class ConstantOnSeekBarChangeListener extends BaseControlsManager.BaseOnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                long dvrWindowSize = getPlayerDvrSize();
                long absoluteTimeAtMinPos = getAbsoluteTimeAtMinPos();
                if (dvrWindowSize > 0) {
                    // While dragging, the text previews the clock time at the target; the player
                    // is moved only on release by the inherited onStopTrackingTouch.
                    newPositionFromStartDVR = progress * dvrWindowSize / SEEK_BAR_MAX;
                    setPositionText(getCurrentPositionText(newPositionFromStartDVR, absoluteTimeAtMinPos));
                } else {
                    Log.e(TAG, "ControlsManagerConstantDvr.ConstantOnSeekBarChangeListener#onProgressChanged() failed: dvrWindowSize is invalid");
                }
            }
        }
    }
}
