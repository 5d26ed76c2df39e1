/*
 * Drives the seek-bar controls for catch-up playback, where the bar spans the player's DVR window
 * and the time text shows the position as a formatted date. It reuses the DPAD seeking from its
 * parent and skips periodic refreshes while a DPAD series is still pending.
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

public class ControlsManagerCatchup extends BaseDpadControlsManager {

    private static final String TAG = ControlsManagerCatchup.class.getSimpleName();
    private boolean isEventWatchedAnalyticsSent = false;

    public ControlsManagerCatchup(PlayerWrap playerWrap, Context c) {
        super(playerWrap, c);
    }

    @Override
    public DateFormat getDateFormat() {
        return TimeFormat.getCatchupDateFormat(getContext()).get();
    }

    @Override
    protected boolean isSeekBarControlled() {
        return true;
    }

    @Override
    protected void updateControllers() {
        if (canPlayerWorkWithoutPrepare() && !isDpadSeeking()) {

            // The position from the DVR start over the DVR size is scaled to 0..10000, so half the
            // window gives exactly 5000. The analytics check below needs more than 5000 to count
            // as true.
            final long dvrWindowSize = getPlayerPositionFromStartDVR();
            final long eventDuration = getPlayerDvrSize();
            final long dvrWindowOffsetFromLiveMs = getAbsoluteTimeAtMinPos();

            if (eventDuration > 0) {
                final int position = (int) (10000L * dvrWindowSize / eventDuration);
                setPositionSeekBar(position);
                setPositionText(getCurrentPositionText(dvrWindowSize, dvrWindowOffsetFromLiveMs));
                PlayerAnalyticsManager.getInstance().checkIfEventWatched(position > 5000);
            } else {
                setPositionSeekBar(0);
            }
        }
    }

    @Override
    protected Pair<String, Long> getCurrentPositionText(long playerPosition, long liveDvrOffsetFromLiveMs) {
        // Formats the given position as a Date, lower-cased in the default locale, and always
        // pairs it with -1.
        return new Pair<>(getDateFormat().format(new Date(playerPosition)).toLowerCase(Locale.getDefault()), -1L);
    }

    @Override
    long getEventDuration() {
        return getPlayerDvrSize();
    }
}
