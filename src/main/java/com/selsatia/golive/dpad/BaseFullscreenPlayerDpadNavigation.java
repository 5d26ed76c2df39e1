/*
 * Shared remote-control behaviour for fullscreen video, acting on a VideoPlayerView supplied
 * through setPlayerView. Each handler returns false while no view is set. Back closes the
 * fullscreen menu first, then the controls, one layer per press. Center, left, right, rewind and
 * fast-forward first bring up hidden controls and focus the play button. Once the controls show,
 * the seek keys step backward or forward unless the menu is open. Releasing any of the four seek
 * keys resets fast rewind, and the play, pause and play-pause keys toggle playback.
 */
package com.selsatia.golive.dpad;

import android.view.KeyEvent;

import com.selsatia.golive.ui.player.VideoPlayerView;

public abstract class BaseFullscreenPlayerDpadNavigation extends BaseDpadNavigation {

    /**
     * This is null until setPlayerView is called, and every handler checks it before using it.
     */
    protected VideoPlayerView playerView;

    public void setPlayerView(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    protected boolean onBack(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        // The menu is checked before the controls, so one back press removes one layer: menu
        // first, then controls, and only then does back go unhandled.
        if(playerView.isFullScreenMenuVisible()) {
            playerView.hideFullscreenMenu();
            // The delayed hide task is scheduled only while playing, so the controls are not set
            // to hide while paused.
            if(!playerView.isPaused()) {
                playerView.setHideControlsDelayedTask();
            }
            return true;
        }

        if(playerView.isFullscreenControlsVisible()) {
            playerView.hideFullscreenControls();
            return true;
        }

        return false;
    }

    @Override
    protected boolean onDpadCenter(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        // A press while the controls are hidden only reveals them and is consumed. Once the
        // controls are visible, center is reported as unhandled.
        if(!playerView.isFullscreenControlsVisible()) {
            playerView.maybeShowFullscreenControls(true);

            // Focus on the play button is requested 500 ms after the show call, through the view's
            // message queue.
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.getFsPlayBtn().requestFocus();
                }
            }, 500);
            return true;
        }

        return false;
    }

    @Override
    protected boolean onDpadLeft(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        if(!playerView.isFullscreenControlsVisible()) {
            playerView.maybeShowFullscreenControls(true);

            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.getFsPlayBtn().requestFocus();
                }
            }, 500);
            return true;
        }

        // With the controls visible and the menu closed, left steps back and re-arms hiding of the
        // controls. With the menu open, left is reported as unhandled.
        if(!playerView.isFullScreenMenuVisible()) {
            playerView.rewindBack();
            playerView.maybeSetHideFsControlsDelayedTask();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onDpadRight(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        if(!playerView.isFullscreenControlsVisible()) {
            playerView.maybeShowFullscreenControls(true);
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.getFsPlayBtn().requestFocus();
                }
            }, 500);
            return true;
        }

        // This mirrors left: it steps forward only while the controls show and the menu is closed.
        if(!playerView.isFullScreenMenuVisible()) {
            playerView.rewindForward();
            playerView.maybeSetHideFsControlsDelayedTask();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onPlayPause(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        // This toggles whatever the current state is, unlike play and pause below, which act only
        // when the toggle would change something.
        playerView.togglePlayState();
        return true;
    }

    @Override
    protected boolean onPlay(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        // Play toggles only when paused and pause only when playing, so a repeated play or pause
        // key does nothing and returns false.
        if(playerView.isPaused()) {
            playerView.togglePlayState();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onPause(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        if (!playerView.isPaused()) {
            playerView.togglePlayState();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onRewind(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        // Rewind and fast-forward follow the same steps as left and right: reveal the controls
        // first, then seek while the menu is closed.
        if(!playerView.isFullscreenControlsVisible()) {
            playerView.maybeShowFullscreenControls(true);
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.getFsPlayBtn().requestFocus();
                }
            }, 500);
            return true;
        }

        if(!playerView.isFullScreenMenuVisible()) {
            playerView.rewindBack();
            playerView.maybeSetHideFsControlsDelayedTask();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFastForward(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        if (!playerView.isFullscreenControlsVisible()) {
            playerView.maybeShowFullscreenControls(true);
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.getFsPlayBtn().requestFocus();
                }
            }, 500);
            return true;
        }

        if (!playerView.isFullScreenMenuVisible()) {
            playerView.rewindForward();
            playerView.maybeSetHideFsControlsDelayedTask();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onDpadLeftUp(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        // Every seek-key release resets fast rewind, even when the press only revealed the
        // controls.
        playerView.resetFastRewind();
        return true;
    }

    @Override
    protected boolean onDpadRightUp(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        playerView.resetFastRewind();
        return true;
    }

    @Override
    protected boolean onRewindUp(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        playerView.resetFastRewind();
        return true;
    }

    @Override
    protected boolean onFastForwardUp(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        playerView.resetFastRewind();
        return true;
    }
}
