/*
 * Keeps seek bars and time text views in step with a player's position inside its DVR window. A
 * Handler loop calls the subclass's updateControllers about once per second. Each tick,
 * startUpdatingControllers clears pending callbacks, updates the views and posts itself again,
 * while buffering, a seek-bar drag or destroy stop the loop. Seek-bar progress maps linearly to
 * the position from the DVR start on a 0..SEEK_BAR_MAX scale, and the shared change listener turns
 * a drag into a player seek on release. Subclasses supply the text format, whether seek bars are
 * driven, and the per-tick update.
 */
package com.selsatia.golive.player.controls;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.player.PlayerWrap;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeFormat;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class with methods for controls initialization and updates related to TV content playing
 * where player position is taking in account as absolute time and updates with some period.
 */
public abstract class BaseControlsManager implements ControlsManager {
    
    private static final int DEFAULT_LIST_ITEMS_COUNT = 4;
    private static final int PROGRESS_UPDATE_DELAY = 1000;
    private static final String TAG = BaseControlsManager.class.getName();

    protected static final int SEEK_BAR_MAX = 10000;

    /**
     * Views are kept in sets, so registering the same view twice has no effect, and the order in
     * which they are updated is unspecified.
     */
    Set<SeekBar> seekBars = new HashSet<>(DEFAULT_LIST_ITEMS_COUNT);
    Set<TextView> timeTextViews = new HashSet<>(DEFAULT_LIST_ITEMS_COUNT);
    /**
     * Text that clearPositionText writes to every time view.
     */
    String defaultTimeText = "";
    SeekBar.OnSeekBarChangeListener barChangeListener;
    /**
     * Consumes every touch event; destroy installs it so seek bars left on screen ignore touches.
     */
    View.OnTouchListener emptyTouchListener = (v, ev) -> true;
    protected PlayerWrap playerWrap;
    private Handler controllersHandler;
    private Context context;

    BaseControlsManager(PlayerWrap playerWrap, Context context) {
        this.playerWrap = playerWrap;
        this.context = context;
        // prepare runs inside the base constructor, before subclass constructor bodies, so
        // subclasses that replace barChangeListener do so afterwards. No text views can be
        // registered yet at this point, so prepare's clearing branch finds the set empty.
        prepare();
    }

    public DateFormat getDateFormat() {
        return TimeFormat.getBaseDateFormat(getContext()).get();
    }

    /**
     * Uses the context of a registered text view (the first in the set's iteration order) and
     * falls back to the construction context only when no text view is registered.
     */
    protected Context getContext() {
        if (timeTextViews.isEmpty()) {
            return context;
        }
        return ((TextView) (timeTextViews.toArray())[0]).getContext();
    }

    private void prepare() {
        // The no-argument Handler binds to the constructing thread's Looper, so every posted
        // update runs on that thread.
        controllersHandler = new Handler();
        barChangeListener = new BaseOnSeekBarChangeListener();
        if (!timeTextViews.isEmpty()) {
            clearPositionText();
        }
    }

    @Override
    public void onReadyToPlay() {
        // Posts the first tick with no delay. When the player can already report a position and
        // its DVR window is non-empty, the text is also filled right away instead of waiting for
        // that tick.
        delayedControllersUpdate(0);
        if (canPlayerWorkWithoutPrepare()) {
            long playerPositionFromStart = getPlayerPositionFromStartDVR();
            long absoluteTimeAtMinPos = getAbsoluteTimeAtMinPos();
            if (getPlayerDvrSize() > 0) {
                setPositionText(getCurrentPositionText(playerPositionFromStart, absoluteTimeAtMinPos));
            }
        }
    }

    @Override
    public void onBufferingStatusChanged(boolean isBuffering) {
        if (isBuffering) {
            // While buffering, periodic updates stop; an immediate tick restarts them once
            // buffering ends.
            stopUpdatingControllers();
        } else {
            delayedControllersUpdate(0);
        }
    }

    @Override
    public void onError() {
        destroy();
    }

    @Override
    public BaseControlsManager addSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            seekBars.add(seekBar);
            // Only a manager that drives seek bars attaches the listener, enables the bar and sets
            // its thumb and range; otherwise the bar is just stored.
            if ((barChangeListener != null) && isSeekBarControlled()) {
                initSeekBar(seekBar, barChangeListener, null, true, R.drawable.thumb_player_progress);
            }
        }
        return this;
    }

    @Override
    public BaseControlsManager addTimeTextView(TextView timeTextView) {
        if (timeTextView != null) {
            timeTextViews.add(timeTextView);
        }
        return this;
    }

    public BaseControlsManager removeSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            seekBars.remove(seekBar);
            // Detaching the listener only in the driven case mirrors addSeekBar, which attached it
            // only then.
            if (isSeekBarControlled()) {
                seekBar.setOnSeekBarChangeListener(null);
            }
        }
        return this;
    }

    public BaseControlsManager removeTimeTextView(TextView timeTextView) {
        if (timeTextView != null) {
            timeTextViews.remove(timeTextView);
        }
        return this;
    }

    protected void setPlayerPosFromStartDVR(long positionFromStart) {
        playerWrap.setPositionFromStart(positionFromStart);

    }

    protected long getPlayerPositionFromStartDVR() {
        return playerWrap.getPlayerPositionFromStart();
    }

    long getEventDuration() {
        return getPlayerDvrSize();
    }

    protected long getPlayerDvrSize() {
        return playerWrap.getPlayerDvr();
    }

    protected boolean canPlayerWorkWithoutPrepare() {
        return playerWrap.canPlayWithoutPrepare();
    }

    protected boolean isPlayerPlayingState() {
        return playerWrap.isPlaying();
    }

    protected final long getAbsoluteTimeAtMinPos() {
        return playerWrap.getAbsoluteTimeAtMinPos();
    }

    @Override
    public void destroy() {
        // Seek bars are disabled, given a transparent thumb and the touch-consuming listener
        // before the sets are cleared, so they stay visible but inert.
        if (isSeekBarControlled()) {
            for (SeekBar seekBar : seekBars) {
                initSeekBar(seekBar, null, emptyTouchListener, false, R.drawable.thumb_player_progress_transparent);
            }
        }
        stopUpdatingControllers();
        // With the handler null, every later start, delayed or stop call does nothing, so the
        // update loop cannot restart after destroy.
        controllersHandler = null;
        seekBars.clear();
        timeTextViews.clear();
    }

    void initSeekBar(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener, View.OnTouchListener touchListener, boolean enabled, int thumb) {
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setOnTouchListener(touchListener);
        seekBar.setThumb(ContextCompat.getDrawable(seekBar.getContext(), thumb));
        seekBar.setEnabled(enabled);
        // Every driven bar shares the 0..SEEK_BAR_MAX scale that all progress and position
        // conversions here rely on.
        seekBar.setMax(SEEK_BAR_MAX);
    }

    private void clearPositionText() {
        // The -1 ends up as each view's content description, marking that no position is shown.
        setPositionText(new Pair<>(defaultTimeText, -1L));
    }

    void setPositionText(Pair<String, Long> timeText) {
        for (TextView timeTextView : timeTextViews) {
            timeTextView.setText(timeText.first);
            // The pair's number, written as a decimal string, becomes the content description.
            timeTextView.setContentDescription(Long.toString(timeText.second));
        }
    }

    protected void setPositionSeekBar(int seekBarProgress) {
        if (isSeekBarControlled()) {
            for (SeekBar seekBar : seekBars) {
                seekBar.setProgress(seekBarProgress);
                // The content description is the progress as a percentage; for example, progress
                // 2500 of max 10000 gives "25.0".
                seekBar.setContentDescription(Float.toString(100f * seekBarProgress / seekBar.getMax()));
            }
        }
    }


    /**
     * One stored Runnable instance, so every postDelayed call refers to the same object.
     */
    private final Runnable updateControllersRunnable = this::startUpdatingControllers;

    /**
     * Method for cancel possible previously delayed call of execution {@link #startUpdatingControllers() } and running its immediately
     * if handler exist
     */
    protected void startUpdatingControllers() {
        if (controllersHandler != null) {
            // Removing pending callbacks first keeps at most one tick queued, even when this is
            // called while a tick is already posted.
            stopUpdatingControllers();
            updateControllers();
            delayedControllersUpdate();
        }
    }

    protected void delayedControllersUpdate() {
        delayedControllersUpdate(PROGRESS_UPDATE_DELAY);
    }

    protected void delayedControllersUpdate(int delayMillis) {
        if (controllersHandler != null) {
            controllersHandler.postDelayed(updateControllersRunnable, delayMillis);
        }
    }

    /**
     * Method for cancel possible previously delayed call of execution {@link #startUpdatingControllers() } if handler exist
     */
    protected void stopUpdatingControllers() {
        if (controllersHandler != null) {
            // A null token removes every callback and message posted to this handler, not only the
            // update runnable.
            controllersHandler.removeCallbacksAndMessages(null);
        }
    }

    protected abstract Pair<String, Long> getCurrentPositionText(long playerPositionFromStart, long absoluteTimeAtMinPos);

    protected abstract boolean isSeekBarControlled();

    protected abstract void updateControllers();

    class BaseOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Target in milliseconds from the DVR start. It is set on touch start and while dragging,
         * and applied to the player on release.
         */
        protected long newPositionFromStartDVR;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The player seeks only when the drag ends; periodic updates then resume after
            // PROGRESS_UPDATE_DELAY.
            setPlayerPosFromStartDVR(newPositionFromStartDVR);
            delayedControllersUpdate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            stopUpdatingControllers();
            long dvrWindowSize = getPlayerDvrSize();
            // Example: progress 5000 with a 3,600,000 ms window gives 5000*3600000/10000 =
            // 1,800,000 ms, the middle. The int progress is widened to long by the multiplication,
            // so the product does not overflow int.
            newPositionFromStartDVR = seekBar.getProgress() * dvrWindowSize / SEEK_BAR_MAX;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                long dvrWindowSize = getPlayerDvrSize();
                long absoluteTimeAtMinPos = getAbsoluteTimeAtMinPos();
                // A zero or negative window leaves the previous target and text unchanged.
                if (dvrWindowSize > 0) {
                    newPositionFromStartDVR = progress * dvrWindowSize / SEEK_BAR_MAX;
                    setPositionText(getCurrentPositionText(newPositionFromStartDVR, absoluteTimeAtMinPos));
                } else {
                    Log.e(TAG, "BaseControlsManager.BaseOnSeekBarChangeListener#onProgressChanged() failed: dvrWindowSize is invalid");
                }
            }
        }
    }
}
