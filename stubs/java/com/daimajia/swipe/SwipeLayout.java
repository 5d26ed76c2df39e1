// Stand-in for the AndroidSwipeLayout library (not served here): only the members this app calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The last child is the surface and the first child the bottom view, laid out under the surface's
 * right end. Dragging the surface to the left reveals the bottom view; on release it opens fully
 * past half the bottom view's width, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown,
        PullOut
    }

    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean rightSwipeEnabled = true;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library's SwipeLayout, which reads its own XML attributes such as show_mode and
     * drag_edge, this constructor hands attrs only to FrameLayout, so a layout file cannot set the
     * show mode here; only setShowMode can.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        close();
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        setOffset(getOffset());
    }

    /**
     * The library's open() and close() animate the surface by default, but here the offset jumps
     * at once, so the row is fully open or shut as soon as the call returns.
     */
    public void open() {
        View bottom = getBottomView();
        setOffset(bottom != null ? -bottom.getWidth() : 0);
    }

    public void close() {
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!rightSwipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rightSwipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(event)) {
                    setOffset(startOffset + event.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getOffset() < -getBottomView().getWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        startOffset = getOffset();
        dragging = false;
    }

    private boolean checkDrag(MotionEvent event) {
        if (!dragging) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private float getOffset() {
        View surface = getSurfaceView();
        return surface != null ? surface.getTranslationX() : 0;
    }

    private void setOffset(float offset) {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null || bottom == null || surface == bottom) {
            return;
        }
        int width = bottom.getWidth();
        offset = Math.max(-width, Math.min(0, offset));
        surface.setTranslationX(offset);
        bottom.setTranslationX(showMode == ShowMode.PullOut ? width + offset : 0);
        // Hidden while closed, so it takes no clicks under the surface.
        bottom.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
