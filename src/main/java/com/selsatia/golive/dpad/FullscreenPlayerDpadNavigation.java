/*
 * Fullscreen player keys for the live video activity. While the controls are hidden, up calls
 * scrollFullScreen with -1 and down with 1, and both keys are consumed. With the controls showing,
 * or before both the player view and the activity are set, they are left unhandled. Escape
 * finishes the activity once it is set.
 */
package com.selsatia.golive.dpad;

import android.view.KeyEvent;

import com.selsatia.golive.VideoPlayerActivity;

public class FullscreenPlayerDpadNavigation extends BaseFullscreenPlayerDpadNavigation {

    private VideoPlayerActivity activity;

    public void setVideoPlayerActivity(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean onDpadUp(KeyEvent event) {
        if (playerView != null && activity != null && !playerView.isFullscreenControlsVisible()) {
            activity.scrollFullScreen(-1);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onDpadDown(KeyEvent event) {
        if (playerView != null && activity != null && !playerView.isFullscreenControlsVisible()) {
            activity.scrollFullScreen(1);
            return true;
        }
        return false;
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
