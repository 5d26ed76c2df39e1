// Stand-in for the ResideMenu library (not served here): only the members this app calls.
package com.special.residemenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One menu row: a marker bar and a title. Subclasses may build their own views in initViews.
 */
public class ResideMenuItem extends LinearLayout {

    protected TextView tvTitle;
    protected View marker;

    public ResideMenuItem(Context context) {
        super(context);
        initViews(context);
    }

    public ResideMenuItem(Context context, int title) {
        this(context);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public ResideMenuItem(Context context, String title) {
        this(context);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Rows here are built in code with no icon, whereas ResideMenu's own items inflate a layout
     * that holds an icon and a title.
     */
    protected void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);

        marker = new View(context);
        marker.setBackgroundColor(Color.WHITE);
        marker.setVisibility(INVISIBLE);
        addView(marker, new LayoutParams(dp(4), dp(32)));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setPadding(padding, padding, padding, padding);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMarkerVisibility(int visibility) {
        if (marker != null) {
            marker.setVisibility(visibility);
        }
    }

    public boolean isMarked() {
        return marker != null && marker.getVisibility() == VISIBLE;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
