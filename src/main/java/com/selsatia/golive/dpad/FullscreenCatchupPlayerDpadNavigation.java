/*
 * Fullscreen player keys for the catch-up and VOD activity, adding up, down and escape to the
 * shared player handling. Up and down are swallowed while the controls are hidden and left
 * unhandled while they show. Escape finishes the activity, but only after setVideoPlayerActivity
 * has supplied it.
 */
package com.selsatia.golive.dpad;

import android.view.KeyEvent;

import com.selsatia.golive.VodCatchupPlayerActivity;

public class FullscreenCatchupPlayerDpadNavigation extends BaseFullscreenPlayerDpadNavigation {

    private VodCatchupPlayerActivity activity;

    public void setVideoPlayerActivity(VodCatchupPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean onDpadUp(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        return !playerView.isFullscreenControlsVisible();
    }

    @Override
    protected boolean onDpadDown(KeyEvent event) {
        if (playerView == null) {
            return false;
        }
        return !playerView.isFullscreenControlsVisible();
    }

    @Override
    protected boolean onEscape(KeyEvent event) {
        if (activity == null) {
            return false;
        }
        activity.finish();
        return true;
    }

}
