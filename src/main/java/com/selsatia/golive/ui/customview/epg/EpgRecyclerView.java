/*
 * Extends RecyclerView for the EPG grid. It damps flings, turns two-finger horizontal movement
 * into timeline zoom through EpgLayoutManager.setTimelineZoom, and limits directional focus to
 * program cells once focus has left the top area. onInterceptTouchEvent claims multi-pointer
 * moves, and onTouchEvent sends them through updateScalingStatus, which starts or ends the scale
 * state, and then processScaleGesture, which applies the zoom. Ending a scale records a timestamp
 * that fling uses to cancel any fling that follows. The layout manager is cast to
 * EpgLayoutManager, so it must be one.
 */
package com.selsatia.golive.ui.customview.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.Log;

public class EpgRecyclerView extends RecyclerView {

    private static final String TAG = EpgRecyclerView.class.getSimpleName();

    /**
     * The view focusSearch last accepted or started from; isEpgProgramItemFocused reads it.
     */
    private View focusedView;
    // used to skip EPG fling right after scaling ends
    private long lastScaleEndTimeMillis;

    public interface OnScaleGestureListener {
        void onScaleBegin();
        void onScaleEnd();
    }

    /**
     * Optional. Begin and end are only reported when it is set.
     */
    OnScaleGestureListener listener;

    public EpgRecyclerView(Context context) {
        super(context);
    }

    public EpgRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpgRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScaleGestureListener(OnScaleGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Compound assignment on an int truncates the result, so a velocity of 1001 becomes 500.
     */
    private float FLING_SCALE_DOWN_FACTOR = 0.5f;

    @Override
    public boolean fling(int velocityX, int velocityY) {
        Log.d(TAG, "#fling(), velocityX=" + velocityX + " velocityY=" + velocityY);
        velocityX *= FLING_SCALE_DOWN_FACTOR;
        velocityY *= FLING_SCALE_DOWN_FACTOR;
        // Within 200 ms after endScaleGesture both velocities become 0, so lifting the fingers
        // after a pinch does not scroll.
        if (System.currentTimeMillis() - lastScaleEndTimeMillis < 200L) {
            Log.d(TAG, "#fling() skipped after scale");
            velocityX *= 0;
            velocityY *= 0;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        Log.d(TAG, "#scrollToPosition()");
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        Log.d(TAG, "#smoothScrollToPosition()");
    }

    //scale parameters

    float finger1x, finger2x;
    /**
     * Pointer ids rather than indexes are stored, because indexes can shift as other pointers go
     * down or up.
     */
    int finger1id, finger2id;
    boolean isOnScalingState = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every two-pointer move so child views never receive the pinch.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A move that starts scaling or applies zoom is consumed. Otherwise it falls through to
        // the up handling and then to default scrolling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                if (isOnScalingState) {
                    endScaleGesture();
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (updateScalingStatus(event)) return true;
                if (processScaleGesture(event)) return true;
                // no break here, default processing of action move is needed
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // On an up event getPointerCount still includes the lifting pointer, hence the
                // minus one. Two pointers with one lifting gives 1, which ends the scale.
                if (event.getPointerCount() - 1 < 2 && isOnScalingState) {
                    endScaleGesture();
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Returns true only on the event that starts scaling, so that event only sets the baseline and
     * does not zoom. When scaling ends here, the same event then reaches processScaleGesture,
     * which returns false because the state is no longer scaling.
     */
    private boolean updateScalingStatus(MotionEvent event) {
        if (isOnScalingState) {
            if (event.getPointerCount() < 2) {
                endScaleGesture();
            }
            else if (event.findPointerIndex(finger1id) == -1 || event.findPointerIndex(finger2id) == -1) {
                // find changed number of fingers
                endScaleGesture();
            }
        } else {
            if (event.getPointerCount() >= 2) {
                startScaleGesture(event);
                return true;
            }
        }
        return false;
    }

    /**
     * Tracks the pointers at indexes 0 and 1; any further pointers are ignored.
     */
    private void startScaleGesture(MotionEvent event) {
        Log.d(TAG, "---start scaling");
        isOnScalingState = true;
        finger1id = event.getPointerId(0);
        finger2id = event.getPointerId(1);
        finger1x = event.getX(0);
        finger2x = event.getX(1);
        if (listener != null) {
            listener.onScaleBegin();
        }
    }

    private void endScaleGesture() {
        Log.d(TAG, "---scaling ended");
        isOnScalingState = false;
        if (listener != null) {
            listener.onScaleEnd();
        }
        // Recorded after the listener runs, and read by fling.
        lastScaleEndTimeMillis = System.currentTimeMillis();
    }

    private boolean processScaleGesture(MotionEvent event) {
        if (!isOnScalingState) {
            return false;
        }

        float newFinger1X = event.getX(event.findPointerIndex(finger1id));
        float newFinger2X = event.getX(event.findPointerIndex(finger2id));

        // When the two fingers started at equal x, neither branch runs and crossing is not
        // checked. Example: fingers at 100 and 300 moving to 320 and 300 have crossed, so the
        // event is consumed without zoom and the old baselines are kept.
        if (finger1x > finger2x) { // first finger right side; second finger left side
            if (newFinger1X < newFinger2X) {
                return true; // ignore movement that has lead to fingers cross
            }
        } else if (finger1x < finger2x) { // first finger left side; second finger right side
            if (newFinger1X > newFinger2X) {
                return true; // ignore movement that has lead to fingers cross
            }
        }

        // Zoom is applied relative to the previous event's positions, so each move adds a small
        // step.
        if (Math.abs(newFinger1X - finger1x) > 0 || Math.abs(newFinger2X - finger2x) > 0) {
            EpgLayoutManager epgLayoutManager = (EpgLayoutManager) getLayoutManager();
            epgLayoutManager.setTimelineZoom(newFinger1X, newFinger2X, finger1x, finger2x);
        }

        // remember current fingers coordinates
        finger1x = newFinger1X;
        finger2x = newFinger2X;
        return true;
    }

    /**
     * Reads the view-type tag that the item views carry under R.id.epg_item_view_type.
     */
    public boolean isEpgProgramItemFocused() {
        if (focusedView == null) return false;
        Object tag = focusedView.getTag(R.id.epg_item_view_type);
        if (!(tag instanceof Integer)) return false;
        int type = (int) tag;
        return  type == EpgProvider.VIEW_TYPE_PROGRAM || type == EpgProvider.VIEW_TYPE_PROGRAM_EMPTY;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        focusedView = focused;
        View nextFocused = super.focusSearch(focused, direction);
        if (nextFocused == null) return null; // couldn't find anything

        EpgLayoutManager layoutManager = (EpgLayoutManager) getLayoutManager();

        // focus moves freely while the focused view is above the end of the first channel row and the layout is not scrolled
        if (focused.getY() < layoutManager.getHeaderHeight() + layoutManager.getChannelRowHeight()
                && layoutManager.getScrollY() == 0) {
            focusedView = nextFocused;
            return nextFocused;
        }

        Object tag = nextFocused.getTag(R.id.epg_item_view_type);
        if (tag == null) {
            return null;
        }
        int type = (int) tag;
        if (type == EpgProvider.VIEW_TYPE_PROGRAM || type == EpgProvider.VIEW_TYPE_PROGRAM_EMPTY) {
            focusedView = nextFocused;
            return nextFocused;
        }

        return null;
    }
}
