/*
 * Grows a view toward its parent's full size as a ValueAnimator update listener, keeping it
 * centered and moving a channel list container along with the view's right edge. The constructor
 * snapshots the view's current size and position and derives per-unit growth rates, so it has to
 * be built after layout and just before the animator starts. Each update then recomputes size and
 * position from those snapshots and the animated int value.
 */
package com.selsatia.golive.utils.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Animation that scales view by height or by width to fit parent view fullscreen.
 */
public class TabletToFullScreenAnimator implements ValueAnimator.AnimatorUpdateListener {
    private final int startWidth;
    private final int startHeight;
    private final float scaleWidth;
    private final float scaleHeight;
    private final float startX;
    private final float startY;
    private final View viewToScale;
    private final View parentView;
    private final LinearLayout channelsListContainer;

    public TabletToFullScreenAnimator(boolean scaleByHeight, View viewToScale, View parentView,
                                      LinearLayout channelsListContainer) {
        startWidth = viewToScale.getWidth();
        startHeight = viewToScale.getHeight();
        startX = viewToScale.getX();
        startY = viewToScale.getY();
        this.viewToScale = viewToScale;
        this.parentView = parentView;
        this.channelsListContainer = channelsListContainer;

        int screenHeight = parentView.getHeight();

        // The chosen axis grows one pixel per animation unit, while the other grows by the ratio
        // of the space left on each axis, so both reach the parent size together. For example, a
        // 400x300 view in a 1000x600 parent with scaleByHeight gets scaleHeight
        // (600-300)/(1000-400) = 0.5, so at value 600 it is 1000x600.
        if (scaleByHeight) {
            scaleHeight = (float) (screenHeight - viewToScale.getHeight())
                    / (parentView.getWidth() - viewToScale.getWidth());
            scaleWidth = 1f;
        } else {
            scaleWidth = (float) (parentView.getWidth() - viewToScale.getWidth())
                    / (screenHeight - viewToScale.getHeight());
            scaleHeight = 1f;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator has to produce Integer values, such as from ValueAnimator.ofInt, or this
        // cast fails.
        final int animatedValue = (int) animation.getAnimatedValue();

        int oldWidth = viewToScale.getWidth();
        final ViewGroup.LayoutParams params = viewToScale.getLayoutParams();
        params.width = startWidth + (int) (scaleWidth * animatedValue);
        if (params.width > parentView.getWidth()) {
            params.width = parentView.getWidth();
        }
        params.height = startHeight + (int) (scaleHeight * animatedValue);
        if (params.height > parentView.getHeight()) {
            params.height = parentView.getHeight();
        }
        viewToScale.setLayoutParams(params);

        int oldX = (int) viewToScale.getX();
        // Moving left by half the growth keeps the view centered, and clamping at 0 stops it
        // passing the parent's left edge.
        int x = (int) startX - (int) (scaleWidth * animatedValue) / 2;
        if (x < 0) {
            x = 0;
        }
        viewToScale.setX(x);
        int y = (int) startY - (int) (scaleHeight * animatedValue) / 2;
        if (y < 0) {
            y = 0;
        }
        viewToScale.setY(y);

        // Adding the width change to the leftward move keeps the container at the same offset from
        // the view's right edge.
        channelsListContainer.setX(channelsListContainer.getX() + (params.width - oldWidth) - (oldX - x));
    }
}
