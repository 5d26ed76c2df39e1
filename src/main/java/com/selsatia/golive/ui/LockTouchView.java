/*
 * A view that, while locked, consumes every touch event it receives without passing it to the
 * standard View handling; while unlocked, touches are handled as usual.
 */
package com.selsatia.golive.ui;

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
        // Returning true when locked marks each event as handled, so views behind it do not
        // receive it.
        return locked ||  super.onTouchEvent(event);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
