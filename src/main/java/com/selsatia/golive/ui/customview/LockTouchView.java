/*
 * A plain View that, while locked, consumes every touch event without acting on it, so the touch
 * is not passed on to other views. Unlocked, it behaves as a normal View.
 */
package com.selsatia.golive.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LockTouchView extends View {
    private boolean locked = false;

    public LockTouchView(Context context) {
        super(context);
    }

    public LockTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the event as handled, so the framework stops offering it to other
        // views.
        if (locked) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
