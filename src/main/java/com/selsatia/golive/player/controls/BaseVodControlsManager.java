/*
 * Drives controls for on-demand playback, where the DVR size is the whole duration. The seek bar
 * shows the position as a fraction of that duration. The text shows elapsed and total time,
 * formatted with the catch-up date format.
 */
package com.selsatia.golive.player.controls;

import android.content.Context;
import android.util.Pair;

import com.selsatia.golive.analytics.PlayerAnalyticsManager;
import com.selsatia.golive.player.PlayerWrap;
import com.selsatia.golive.utils.TimeFormat;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseVodControlsManager extends BaseControlsManager {

    private static final String TAG = BaseVodControlsManager.class.getSimpleName();

    public BaseVodControlsManager(PlayerWrap playerWrap, Context context) {
        super(playerWrap, context);
    }

    @Override
    public DateFormat getDateFormat() {
        return TimeFormat.getCatchupDateFormat(getContext()).get();
    }

    @Override
    protected void updateControllers() {
        if (canPlayerWorkWithoutPrepare()) {
            long playerPositionFromStart = getPlayerPositionFromStartDVR();
            long absoluteTimeAtMinPos = getAbsoluteTimeAtMinPos();
            long dvrWindowSize = getPlayerDvrSize();
            if (dvrWindowSize > 0) {
                // Example: position 900,000 ms in a 3,600,000 ms window gives 10000*900000/3600000
                // = 2500.
                long progress = (SEEK_BAR_MAX * playerPositionFromStart) / dvrWindowSize;
                setPositionSeekBar((int) progress);
                setPositionText(getCurrentPositionText(playerPositionFromStart, absoluteTimeAtMinPos));
                // The flag passed to analytics becomes true once progress exceeds half of
                // SEEK_BAR_MAX, that is, above 5000.
                PlayerAnalyticsManager.getInstance().checkIfEventWatched(progress > (SEEK_BAR_MAX / 2));
            } else {
                setPositionSeekBar(0);
            }
        }
    }

    @Override
    protected Pair<String, Long> getCurrentPositionText(long playerPositionFromStart, long absoluteTimeAtMinPos) {
        // Both durations are handed to the date format as Date values built from their millisecond
        // counts, and both are upper-cased.
        String timePastToCurrentTime = getDateFormat().format(new Date(playerPositionFromStart)).toUpperCase(Locale.getDefault());
        String totalTime = getDateFormat().format(new Date(getEventDuration())).toUpperCase(Locale.getDefault());
        // The pair's number, used as content description, is the absolute time at the DVR start
        // rather than the current position.
        return new Pair<>(String.format("%s / %s", timePastToCurrentTime, totalTime), absoluteTimeAtMinPos);
    }

    @Override
    long getEventDuration() {
        return getPlayerDvrSize();
    }

    @Override
    protected boolean isSeekBarControlled() {
        return true;
    }

}
