/*
 * A FrameLayout that fills itself with the load-more footer layout when created. The one- and
 * two-argument constructors chain to the three-argument one, passing null attributes and style 0.
 */
package com.selsatia.golive.ui.customview.epg.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selsatia.golive.R;

public class LoadMoreFooterView extends FrameLayout {

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, the inflated layout becomes a child of this frame, so no
        // separate addView is needed.
        LayoutInflater.from(context).inflate(R.layout.epg_layout_load_more_footer_view, this, true);
    }
}
