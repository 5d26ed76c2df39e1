/*
 * Shrinks a view from its current size back to a given minimum size and end position, acting as a
 * ValueAnimator update listener and also handling the animation's end. The constructor snapshots
 * the view's size and position and derives per-unit shrink rates. Each update reduces the size,
 * slides the view right and down by half the shrink toward the end point, and moves a channel list
 * container with the view's right edge. At the end, the view and container are set to their exact
 * end positions, which removes any rounding left by the per-frame integer math.
 */
package com.selsatia.golive.utils.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Animation that scales view back down to the given minimal size and end position.
 */
public class TabletToPartScreenAnimator extends SimpleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final int startWidth;
    private final int startHeight;
    private final float scaleWidth;
    private final float scaleHeight;
    private final View viewToScale;
    private final LinearLayout channelsListContainer;
    private final float endX;
    private final float endY;
    private final float startX;
    private final float startY;
    private final int channelsListEndX;
    private final int minWidth;
    private final int minHeight;

    public TabletToPartScreenAnimator(boolean scaleByHeight, View viewToScale,
                                      LinearLayout channelsListContainer,
                                      int minWidth, int minHeight,
                                      float endX, float endY,
                                      int channelsListEndX) {
        this.endX = endX;
        this.endY = endY;
        this.channelsListEndX = channelsListEndX;
        this.viewToScale = viewToScale;
        this.channelsListContainer = channelsListContainer;
        this.minWidth = minWidth;
        this.minHeight = minHeight;

        startWidth = viewToScale.getWidth();
        startHeight = viewToScale.getHeight();
        startX = viewToScale.getX();
        startY = viewToScale.getY();

        // A 1000x600 view shrinking to 400x300 with scaleByHeight gets scaleHeight =
        // |(300-600)/(400-1000)| = 0.5. Width then drops by 1 and height by 0.5 per unit, and both
        // reach the minimum at value 600. Math.abs keeps the rate positive, because both
        // differences are negative when shrinking.
        if (scaleByHeight) {
            scaleHeight = Math.abs((float) (minHeight - viewToScale.getHeight())
                    / (minWidth - viewToScale.getWidth()));
            scaleWidth = 1f;
        } else {
            scaleWidth = Math.abs((float) (minWidth - viewToScale.getWidth())
                    / (minHeight - viewToScale.getHeight()));
            scaleHeight = 1f;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int animatedValue = (int) animation.getAnimatedValue();

        int oldWidth = viewToScale.getWidth();
        final ViewGroup.LayoutParams params = viewToScale.getLayoutParams();
        params.width = startWidth - (int) (scaleWidth * animatedValue);
        if (params.width < minWidth) {
            params.width = minWidth;
        }
        params.height = startHeight - (int) (scaleHeight * animatedValue);
        if (params.height < minHeight) {
            params.height = minHeight;
        }
        viewToScale.setLayoutParams(params);

        int oldX = (int) viewToScale.getX();
        int x = (int) viewToScale.getX();
        // Only a view still left of endX is moved, and the target is clamped to endX so it never
        // overshoots. A view already at or past endX keeps its x, so the container shift below
        // sees no horizontal move.
        if (x < endX) {
            x = (int) startX + (int) (scaleWidth * animatedValue) / 2;
            if (x > endX) {
                x = (int) endX;
            }
            viewToScale.setX(x);
        }
        int y = (int) viewToScale.getY();
        if (y < endY) {
            y = (int) startY + (int) (scaleHeight * animatedValue) / 2;
            if (y > endY) {
                y = (int) endY;
            }
            viewToScale.setY(y);
        }

        // Once the width reaches the minimum, the container is pinned to its final x instead of
        // adding up per-frame deltas. Otherwise it moves by the width lost and the view's
        // rightward shift, so it stays at the view's right edge.
        if (params.width == minWidth) {
            channelsListContainer.setX(channelsListEndX);
        } else {
            channelsListContainer.setX(channelsListContainer.getX() - (oldWidth - params.width) + (x - oldX));
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        viewToScale.setX(endX);
        viewToScale.setY(endY);
        channelsListContainer.setX(channelsListEndX);
    }
}
