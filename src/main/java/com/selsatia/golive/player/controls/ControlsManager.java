package com.selsatia.golive.player.controls;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Updates the player's seek bars and time text views, and seeks the player from them.
 */
public interface ControlsManager {

    /**
     * Returns this, for chaining.
     */
    ControlsManager addSeekBar(SeekBar seekBar);

    /**
     * Returns this, for chaining.
     */
    ControlsManager addTimeTextView(TextView timeTextView);

    void onReadyToPlay();

    void onBufferingStatusChanged(boolean isBuffering);

    void onError();

    /**
     * Stops the updates and detaches the views. The manager is not used after this.
     */
    void destroy();

    /**
     * Controls that seek by DPAD presses.
     */
    interface DPadSeekable {

        void rewindForward();

        void rewindBack();

        /**
         * The next press starts again with short steps.
         */
        void resetFastRewind();

        /**
         * @return true while a DPAD seek is pending.
         */
        boolean isDpadSeeking();
    }
}
