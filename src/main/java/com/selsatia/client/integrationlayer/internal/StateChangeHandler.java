/*
 * Turns ExoPlayer's (playWhenReady, playbackState) pairs into listener callbacks for buffering
 * changes, start, pause, readiness and completion. Three flags remember what was last seen or
 * reported, so repeated events do not repeat callbacks. reset clears the flags for new playback.
 * previousPlayWhenReady is updated after every event, including idle ones. A null listener
 * suppresses callbacks, but the flags still change.
 */
package com.selsatia.client.integrationlayer.internal;

import com.selsatia.client.integrationlayer.api.Logger;
import com.selsatia.client.integrationlayer.api.VideoPlayerEventListener;
import com.google.android.exoplayer2.Player;

class StateChangeHandler {

    private VideoPlayerEventListener playerEventListener;

    /**
     * This is set on the first READY event and cleared on IDLE or reset, so onReadyToPlay fires
     * once per preparation.
     */
    private boolean isPlaybackReadyToPlay     = false;
    private boolean previousPlayWhenReady     = false;
    private boolean lastReportedIsBuffering   = false;

    StateChangeHandler(VideoPlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    public void setPlayerEventListener(VideoPlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    void reset() {
        Logger.d(StateChangeHandler.class.getName(), "#reset() called");
        lastReportedIsBuffering = false;
        previousPlayWhenReady = false;
        isPlaybackReadyToPlay = false;
    }

    void processEvent(boolean isPlayWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                maybeReportBufferingChange(true);
                break;
            case Player.STATE_IDLE:
                isPlaybackReadyToPlay = false;
                break;
            case Player.STATE_ENDED:
                maybeReportBufferingChange(false);
                // Completion is reported only when playWhenReady is unchanged since the previous
                // event. For example, if the previous event and ENDED both have it true,
                // onComplete fires; if it flipped on this event, it does not.
                if (previousPlayWhenReady == isPlayWhenReady) {
                    if (playerEventListener != null)
                        playerEventListener.onComplete();
                }
                break;
            case Player.STATE_READY:
                maybeReportBufferingChange(false);
                // Start and pause fire only on a change of playWhenReady while READY. For example,
                // READY with false followed by READY with true calls onPlaybackStarted once, and a
                // second READY with true calls nothing.
                if (isPlayWhenReady && !previousPlayWhenReady) {
                    if (playerEventListener != null)
                        playerEventListener.onPlaybackStarted();
                } else if (!isPlayWhenReady && previousPlayWhenReady) {
                    if (playerEventListener != null)
                        playerEventListener.onPlaybackPaused();
                }
                if (!isPlaybackReadyToPlay) {
                    isPlaybackReadyToPlay = true;
                    if (playerEventListener != null)
                        playerEventListener.onReadyToPlay();
                }
                break;
        }
        previousPlayWhenReady = isPlayWhenReady;
    }

    private void maybeReportBufferingChange(boolean isBuffering) {
        // This only reports a change, so a run of BUFFERING events gives one true callback, and
        // the first READY or ENDED after them gives one false callback.
        if (lastReportedIsBuffering != isBuffering) {
            if (playerEventListener != null)
                playerEventListener.onBufferingStatusChanged(isBuffering);
            lastReportedIsBuffering = isBuffering;
        }
    }
}
