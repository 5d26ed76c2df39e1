/*
 * Keeps a header view hidden just above a list and slides it into view when the list reports an
 * overscroll, moving the list down so it stays directly below the header. Both children are found
 * through ids given as layout attributes. The list's overscroll callback sets overscrollEnabled;
 * after that, upward finger moves on this layout push the header back. Lifting the finger, or the
 * list going idle, animates the header back to its hidden position. All movement goes through
 * moveOverscrollView, which clamps the header and clears the flag once the header is fully hidden.
 */
package com.selsatia.golive.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.selsatia.golive.R;
import com.selsatia.golive.ui.customview.DynamicListView;

public class OverscrollableFrameLayout extends FrameLayout implements DynamicListView.OnOverscrollListener,
        ValueAnimator.AnimatorUpdateListener {

    private static final int HIDE_OVERSCROLL_VIEW_DURATION = 150;

    private View overscrollView;
    private View scrollView;
    /**
     * Read from the layout attributes; 0 means unset, and then neither child is resolved.
     */
    private int overscrollViewId;
    private int scrollViewId;
    private int overscrollViewHeight;
    /**
     * Always the negative of the header height, so the whole header sits above the layout's top
     * edge.
     */
    private int overscrollViewDefaultTopPosition;
    private float lastTouchY;
    /**
     * Set by onOverscroll; cleared when the header becomes fully hidden or the touch ends.
     */
    private volatile boolean overscrollEnabled;
    private ValueAnimator hideOverscrollViewAnimator;

    public OverscrollableFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public OverscrollableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OverscrollableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OverscrolableLayout, 0, 0);
            overscrollViewId = a.getResourceId(0, 0);
            scrollViewId = a.getResourceId(1, 0);
            a.recycle();
        }

        initAnimator();
    }

    /**
     * Builds one animator that is reused for every hide; the animator sends each frame to
     * onAnimationUpdate.
     */
    private void initAnimator() {
        if (hideOverscrollViewAnimator == null) {
            hideOverscrollViewAnimator = new ValueAnimator();
            hideOverscrollViewAnimator.setDuration(HIDE_OVERSCROLL_VIEW_DURATION);
            hideOverscrollViewAnimator.setInterpolator(new DecelerateInterpolator());
            hideOverscrollViewAnimator.addUpdateListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are resolved only when both ids were given, and the listeners are attached only
        // if the scroll child is a DynamicListView.
        if (overscrollViewId > 0 && scrollViewId > 0) {
            overscrollView = findViewById(overscrollViewId);
            scrollView = findViewById(scrollViewId);
            if (scrollView instanceof DynamicListView) {
                ((DynamicListView) scrollView).setOverscrollListener(this);
                ((DynamicListView) scrollView).setOnScrollListener(listScrollListener);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On each size change, hides the header again and puts the list back at the top, dropping
        // any partly revealed state.
        if (changed && overscrollView != null && scrollView != null) {
            overscrollViewHeight = overscrollView.getHeight();
            overscrollViewDefaultTopPosition = -overscrollViewHeight;

            overscrollView.setY(overscrollViewDefaultTopPosition);
            scrollView.setY(0);
        }
    }

    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When the list stops scrolling, any visible header is slid away.
            if (scrollState == SCROLL_STATE_IDLE) {
                startOverscrollHideAnimation();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void startOverscrollHideAnimation() {
        // Skips the call while a hide is already running, so an idle event right after a release
        // does not restart it from a midway point.
        if (!hideOverscrollViewAnimator.isRunning()) {
            hideOverscrollViewAnimator.setIntValues((int) overscrollView.getY(), overscrollViewDefaultTopPosition);
            hideOverscrollViewAnimator.start();
        }
    }

    private void moveOverscrollView(int deltaY) {
        if (deltaY == 0) {
            return;
        }
        // Clamps the header between fully hidden and fully shown; with height 200, hidden Y -200
        // and delta 60, the header moves to -140 and the list to 60.
        int newOverScrollViewPosition = (int) overscrollView.getY() + deltaY;
        if (newOverScrollViewPosition > 0) {
            newOverScrollViewPosition = 0;
        } else if(newOverScrollViewPosition < overscrollViewDefaultTopPosition){
            newOverScrollViewPosition = overscrollViewDefaultTopPosition;
        }

        overscrollView.setY(newOverScrollViewPosition);
        scrollView.setY(overscrollViewHeight + newOverScrollViewPosition);

        // Reaching the hidden position ends overscroll mode, so later touches are no longer
        // handled here.
        if (newOverScrollViewPosition == overscrollViewDefaultTopPosition) {
            overscrollEnabled = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overscrollEnabled) {

            switch (event.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves up since the last event.
                    final int deltaY = Math.round(lastTouchY - event.getY());
                    lastTouchY = event.getY();
                    if (deltaY > 0) {
                        // Doubles the upward motion and negates it, so the header retracts twice
                        // as fast as the finger moves.
                        moveOverscrollView(deltaY * -2);
                        return true;
                    } else {
                        // Downward motion is not consumed; a zero delta is.
                        return deltaY == 0;
                    }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    overscrollEnabled = false;
                    startOverscrollHideAnimation();
                    break;
            }



        }
        return false;
    }

    @Override
    public void onOverscroll(int deltaY) {
        overscrollEnabled = true;
        // Halves the reported delta and negates it, so a delta of -80 lowers the header by 40.
        moveOverscrollView(-deltaY / 2);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Converts the animator's absolute target into a delta from the current Y, because
        // moveOverscrollView works with deltas; the last frame at the hidden position also clears
        // overscrollEnabled.
        moveOverscrollView((Integer) animation.getAnimatedValue() - (int) overscrollView.getY());
    }
}
