/*
 * Draws one dashed line through the centre of the view, horizontal or vertical, styled from XML
 * attributes that the constructor reads once into a Paint. setColor is the only later change, and
 * it triggers a redraw.
 */
package com.selsatia.golive.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selsatia.golive.R;

public class DividerView extends View {

    /**
     * Any orientation value other than 0 draws a vertical line, since onDraw tests only for
     * horizontal.
     */
    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;
    private Paint mPaint;
    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getDimensionPixelSize returns these defaults as they are, so they are raw pixels, not
        // dp.
        int defaultDashLength = 5;
        int defaultDashThickness = 3;

        int dashOnLength = defaultDashLength;
        int dashOffLength = defaultDashLength;
        int dashThickness = defaultDashThickness;
        int color = Color.BLACK;

        orientation = ORIENTATION_HORIZONTAL;

        //init strict attributes
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DividerView, 0, 0);
        // The finally block recycles the TypedArray even if a read throws.
        try {
            dashOnLength = ta.getDimensionPixelSize(R.styleable.DividerView_DASH_ON, defaultDashLength);
            dashOffLength = ta.getDimensionPixelSize(R.styleable.DividerView_DASH_OFF, defaultDashLength);
            dashThickness = ta.getDimensionPixelSize(R.styleable.DividerView_DASH_THICKNESS, defaultDashThickness);
            color = ta.getColor(R.styleable.DividerView_COLOR, Color.BLACK);
            orientation = ta.getInt(R.styleable.DividerView_ORIENTATATION, ORIENTATION_HORIZONTAL);
        } finally {
            ta.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dashThickness);
        // The intervals are {on, off} with phase 0, so with the defaults the line is 5 px drawn,
        // then a 5 px gap, repeating from the start.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashOnLength, dashOffLength}, 0));
    }

    public void setColor(int color) {
        mPaint.setColor(color);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == ORIENTATION_HORIZONTAL) {
            // Centred on the midpoint: a 9 px tall view draws at y 4.5 across the full width, and
            // the stroke extends half its thickness to each side.
            float centralLinePosition = getHeight() * 0.5f;
            canvas.drawLine(0, centralLinePosition, getWidth(), centralLinePosition, mPaint);
        } else {
            float centralLinePosition = getWidth() * 0.5f;
            canvas.drawLine(centralLinePosition, 0, centralLinePosition, getHeight(), mPaint);
        }

    }
}
