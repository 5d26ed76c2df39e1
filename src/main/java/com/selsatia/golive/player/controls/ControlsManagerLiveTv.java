/*
 * Drives the live TV seek bars and position text from the player's DVR window. When the encoder
 * has EPG data, the bar shows progress through the scheduled event, and a position past the
 * event's end notifies the player wrapper. Without EPG data the bars are hidden, and their earlier
 * visibility is kept so that destroy can put it back. updateControllers reads position, window
 * size and absolute time from the base class on each call.
 */
package com.selsatia.golive.player.controls;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.SeekBar;

import com.selsatia.golive.R;
import com.selsatia.golive.player.PlayerWrap;
import com.selsatia.golive.player.encoder.SelsatiaLiveTvEncoder;
import com.selsatia.golive.utils.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ControlsManagerLiveTv extends BaseControlsManager {
    private final static String TAG = ControlsManagerLiveTv.class.getSimpleName();

    /**
     * Holds each hidden bar's visibility from before it was first added, so a bar that is added
     * twice keeps its first value.
     */
    Map<SeekBar, Integer> seekBarVisibilityMap = new HashMap<>();
    private final boolean encoderWithEpg;
    private final Date eventStartTime;
    private final Date eventEndTime;

    public ControlsManagerLiveTv(PlayerWrap playerWrap, Context context, SelsatiaLiveTvEncoder encoder) {
        super(playerWrap, context);
        // The EPG flag and event times are read from the encoder once, at construction, and never
        // change afterwards.
        encoderWithEpg = encoder.isEncoderWithEpg();
        eventStartTime = encoder.getStartTime();
        eventEndTime = encoder.getEndTime();
    }

    @Override
    public BaseControlsManager addSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            seekBars.add(seekBar);
            if (!encoderWithEpg) {
                if (!seekBarVisibilityMap.containsKey(seekBar)) {
                    seekBarVisibilityMap.put(seekBar, seekBar.getVisibility());
                }
                // Always set invisible
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                // With EPG data the bar stays visible with a transparent thumb, and a touch
                // listener that does nothing blocks dragging.
                initSeekBar(seekBar, null, emptyTouchListener, false, R.drawable.thumb_player_progress_transparent);
            }
        }
        return this;
    }

    @Override
    public void destroy() {
        // Only bars hidden by addSeekBar have entries, so bars set up for EPG keep the visibility
        // they have now.
        for (SeekBar seekBar : seekBars) {
            if (seekBarVisibilityMap.containsKey(seekBar)) {
                seekBar.setVisibility(seekBarVisibilityMap.get(seekBar));
                seekBarVisibilityMap.remove(seekBar);
            }
        }
        seekBarVisibilityMap.clear();
        super.destroy();
    }

    @Override
    protected void updateControllers() {
        // Until the player can report positions, the bar and text keep their last values.
        if (!canPlayerWorkWithoutPrepare()) {
            return;
        }
        long played = getPlayerPositionFromStartDVR();
        long dvrWindowSize = getPlayerDvrSize();
        long absolutePositionInPastInMillis = getAbsoluteTimeAtMinPos();
        long eventDuration = getEventDuration();
        if (dvrWindowSize > 0) {
            if (encoderWithEpg) {
                // Converts the player's offset into the DVR window to wall-clock time, then
                // measures it from the event start.
                long positionFromStart = played + absolutePositionInPastInMillis - eventStartTime.getTime();
                // The bar runs from 0 to 10000, and the long multiply keeps it from overflowing.
                // Example: 15 minutes into a 60-minute event gives 10000*15/60 = 2500.
                int progress = (int) ((10000L * positionFromStart) / eventDuration);
                setPositionSeekBar(progress);
                // A position past the event's duration means the EPG event has finished.
                if (positionFromStart > eventDuration) {
                    Log.d(TAG, String.format("calling onEpgEventComplete(); positionFromStart = %d, dvrWindowSize = %d, eventDuration = %d",
                            positionFromStart, dvrWindowSize, eventDuration));
                    playerWrap.onEpgEventComplete();
                }
            } else {
                // Without EPG data, or with an empty DVR window, the bar is held full at the live
                // edge.
                setPositionSeekBar(10000);
            }
            if (isPlayerPlayingState()) {
                setPositionText(getCurrentPositionText(played, absolutePositionInPastInMillis));
            }
        } else {
            setPositionSeekBar(10000);
        }
    }

    @Override
    protected Pair<String, Long> getCurrentPositionText(long played, long absolutePositionInPastInMillis) {
        Calendar calendar = Calendar.getInstance();
        long currentTimePosition = played + absolutePositionInPastInMillis;
        calendar.setTimeInMillis(currentTimePosition);
        String positionText = getDateFormat().format(calendar.getTime()).toLowerCase(Locale.getDefault());
        return new Pair<>(positionText, currentTimePosition);
    }

    @Override
    long getEventDuration() {
        // Returns -1 without EPG data; updateControllers divides by this value only when EPG data
        // is present.
        return encoderWithEpg ? eventEndTime.getTime() - eventStartTime.getTime() : -1;
    }

    @Override
    protected boolean isSeekBarControlled() {
        return true;
    }
}
