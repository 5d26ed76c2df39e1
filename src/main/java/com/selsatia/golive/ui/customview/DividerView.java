/*
 * Draws a single dashed line through the middle of the view, either horizontally or vertically.
 * Dash length, gap, stroke width, color and orientation come from XML attributes. All styling
 * lives in one Paint built in the constructor, and only the color can change later, through
 * setColor, which also triggers a redraw.
 */
package com.selsatia.golive.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.selsatia.golive.R;

public class DividerView extends View {

    public static int ORIENTATION_VERTICAL = 1;
    public static int ORIENTATION_HORIZONTAL = 0;

    private Paint mPaint;
    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pixelLineIndent;
        int lineLength;
        int lineWidth;
        int lineColor;

        // Attributes are read by index within the DividerView styleable: 0 is color, 1 is gap, 2
        // is dash length, 3 is stroke width and 4 is orientation. The defaults give 5px dashes
        // with 5px gaps, a 3px black stroke and horizontal orientation.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DividerView,
                0, 0);
        try {
            pixelLineIndent = a.getDimensionPixelSize(1, 5);
            lineLength = a.getDimensionPixelSize(2, 5);
            lineWidth = a.getDimensionPixelSize(3, 3);
            lineColor = a.getColor(0, 0xFF000000);
            orientation = a.getInt(4, ORIENTATION_HORIZONTAL);
        } finally {
            // The recycle call sits in finally so the TypedArray is returned even if reading an
            // attribute throws.
            a.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        // Intervals alternate between drawn and skipped, starting at phase 0: lineLength pixels
        // are drawn, then pixelLineIndent pixels are skipped.
        DashPathEffect dashPath = new DashPathEffect(
                new float[]{lineLength, pixelLineIndent}, 0);
        mPaint.setPathEffect(dashPath);
    }

    public void setColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line runs through the center: for a 40px-tall horizontal divider it is drawn at y =
        // 20 across the full width.
        if(orientation == ORIENTATION_HORIZONTAL) {
            float y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        } else {
            float x = getWidth() * 0.5f;
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
    }
}
