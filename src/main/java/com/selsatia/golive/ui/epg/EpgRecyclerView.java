/*
 * Lets a two-finger horizontal pinch zoom the timeline of a list laid out by EpgLayoutManager,
 * damps flings, and limits focus moves to program items. Multi-pointer moves are intercepted from
 * children, then onTouchEvent tracks the first two pointers and later moves hand their old and new
 * x to setTimelineZoom. Ending the pinch notifies the listener and stamps a time that fling reads
 * to drop the flick left over from lifting the fingers. focusSearch records each focused view for
 * isEpgProgramItemFocused.
 */
package com.selsatia.golive.ui.epg;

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
     * Optional; told when a pinch begins and when it ends.
     */
    OnScaleGestureListener listener;
    boolean isOnScalingState = false;
    /**
     * Pointer ids rather than indices, so the same two fingers are found again after others go
     * down or up; the x fields hold their positions at the previous move.
     */
    int finger1id;
    int finger2id;
    float finger1x;
    float finger2x;

    private View focusedView;

    /**
     * Halves every fling, e.g. 4000 px/s becomes 2000.
     */
    private float FLING_SCALE_DOWN_FACTOR = 0.5f;

    /**
     * Zero until the first pinch ends, far enough in the past that the 200 ms check in fling does
     * not match.
     */
    private long lastScaleEndTimeMillis;

    public EpgRecyclerView(Context context) {
        super(context);
    }

    public EpgRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpgRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScaleGestureListener(OnScaleGestureListener l) {
        listener = l;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        Log.d(TAG, "#fling(), velocityX=" + velocityX + " velocityY=" + velocityY);

        int vX = (int) (velocityX * FLING_SCALE_DOWN_FACTOR);
        int vY = (int) (velocityY * FLING_SCALE_DOWN_FACTOR);

        // Suppress the fling right after a scale gesture has ended
        if (System.currentTimeMillis() - lastScaleEndTimeMillis < 200) {
            Log.d(TAG, "#fling() skipped after scale");
            // With zero velocity in both axes the base fling starts no scroll.
            vX = vX * 0;
            vY = vY * 0;
        }

        return super.fling(vX, vY);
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Received event to Scale timeline zoom
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            // Returning true takes the gesture from child views so the later events reach
            // onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The move that starts a pinch is consumed without zooming; it only records the
                // baseline positions.
                if (updateScalingStatus(event)) {
                    return true;
                }
                if (processScaleGesture(event)) {
                    return true;
                }
            // A move falls through to here only when no pinch is active, so the check below leaves
            // moves alone.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // The pointer count still includes the finger being lifted, hence the minus one.
                if ((event.getPointerCount() - 1) < 2 && isOnScalingState) {
                    endScaleGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isOnScalingState) {
                    endScaleGesture();
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private boolean updateScalingStatus(MotionEvent event) {
        // Ending the pinch when a tracked id has gone keeps processScaleGesture from reading an
        // index of -1.
        if (isOnScalingState) {
            // If touch has stopped
            if (event.getPointerCount() < 2) {
                endScaleGesture();
            }
            else if ((event.findPointerIndex(finger1id) == -1 || event.findPointerIndex(finger2id) == -1)) {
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

    private void startScaleGesture(MotionEvent event) {
        Log.d(TAG, "---start scaling");
        isOnScalingState = true;
        // Any third finger is not tracked.
        finger1id = event.getPointerId(0);
        finger2id = event.getPointerId(1);
        finger1x = event.getX(0);
        finger2x = event.getX(1);

        if (listener != null)
            listener.onScaleBegin();
    }

    private void endScaleGesture() {
        Log.d(TAG, "---scaling ended");
        isOnScalingState = false;
        if (listener != null)
            listener.onScaleEnd();

        lastScaleEndTimeMillis = System.currentTimeMillis();
    }

    private boolean processScaleGesture(MotionEvent event) {
        if (!isOnScalingState) {
            return false;
        }

        float newFinger1x = event.getX(event.findPointerIndex(finger1id));
        float newFinger2x = event.getX(event.findPointerIndex(finger2id));

        // Crossed fingers, e.g. stored 100 and 300, now 320 and 300: the move is consumed, nothing
        // zooms, and the stored positions stay until the original order returns.
        if (finger1x > finger2x && newFinger1x < newFinger2x) {
            return true;
        }
        if (finger1x < finger2x && newFinger1x > newFinger2x) {
            return true;
        }

        // The layout manager must be an EpgLayoutManager, or this cast throws.
        if (Math.abs(newFinger1x - finger1x) > 0 || Math.abs(newFinger2x - finger2x) > 0) {
            ((EpgLayoutManager) getLayoutManager()).setTimelineZoom(newFinger1x, newFinger2x, finger1x, finger2x);
        }

        finger1x = newFinger1x;
        finger2x = newFinger2x;

        return true;
    }

    /**
     * Checks the view last recorded by focusSearch, which may differ from the view focused right
     * now.
     */
    public boolean isEpgProgramItemFocused() {
        if (focusedView == null) return false;

        Object o = focusedView.getTag(R.id.epg_item_view_type);
        if (!(o instanceof Integer)) return false;

        int vt = (int) o;
        // view types 6 and 7 are program items
        return vt == 6
                || vt == 7;
    }

    @Override
    public View focusSearch(View focused, int direction) {

        focusedView = focused;
        View result = super.focusSearch(focused, direction);

        if (result == null) return null;

        // Allow any target while focus is in the header area and the grid is not scrolled
        EpgLayoutManager epgLayoutManager = (EpgLayoutManager) getLayoutManager();
        // The band is the header plus one channel row, judged by the focused view's y, and it
        // applies only while the grid is unscrolled.
        if (focused.getY() < epgLayoutManager.getHeaderHeight() + epgLayoutManager.getChannelRowHeight()
                && epgLayoutManager.getScrollY() == 0) {
            focusedView = result;
            return result;
        }

        // Ignore non Program view
        Object o = result.getTag(R.id.epg_item_view_type);
        // Returning null rejects the base search's target, so focus stays where it is.
        if (o == null) {
            return null;
        }
        int vt = (int) o;
        if (vt == 6 || vt == 7) {
            focusedView = result;
            return result;
        }

        return null;
    }

    public interface OnScaleGestureListener {
        void onScaleBegin();

        void onScaleEnd();
    }
}
