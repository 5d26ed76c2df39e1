/*
 * Relative layout that stores its checked flag and copies it into the view's selected state. When
 * checked, it hides the descendant with id row_channel_bottom_line; when unchecked, it shows it
 * again.
 */
package com.selsatia.golive.ui.customview.checkable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.selsatia.golive.R;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable  {
    private boolean checked = false;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        // Looked up on every call. If this layout has no such descendant, only the flag and the
        // selected state change.
        final View viewById = findViewById(R.id.row_channel_bottom_line);
        if (viewById != null) {
            // Checking hides the line with GONE, so the row's height can shrink. Unchecking makes
            // the line visible again.
            if (this.checked) {
                viewById.setVisibility(View.GONE);
            } else {
                viewById.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
