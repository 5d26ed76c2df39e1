/*
 * Image view whose checked state is shown only through its visibility: checking makes it visible,
 * unchecking makes it invisible, and toggle flips the stored flag through the same path.
 */
package com.selsatia.golive.ui.customview.checkable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Implementation of {@link android.widget.ImageView} that implements {@link android.widget.Checkable}
 */
public class CheckableImageView extends AppCompatImageView implements Checkable {

    /**
     * Starts false, but the constructors do not change visibility, so the view can be showing
     * while it reports unchecked.
     */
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

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout, so siblings do not
            // shift when it is unchecked.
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
