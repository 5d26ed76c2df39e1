/*
 * An image view that shows itself only while checked and hides itself while unchecked, so a
 * checkmark icon appears and disappears with its state through Android's Checkable interface;
 * toggle works by calling setChecked.
 */
package com.selsatia.golive.ui.checkable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckableImageView extends AppCompatImageView implements Checkable {

    private boolean checked;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unchecked uses INVISIBLE rather than GONE, so the view keeps its layout space and nearby
     * views don't shift.
     */
    @Override
    public void setChecked(final boolean checked) {
        if (checked) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
