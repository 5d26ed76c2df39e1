package com.selsatia.golive.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Circular progress wheel. Progress is a fraction from 0 to 1 drawn as an arc clockwise from the
 * top; setProgress animates towards the value, setInstantProgress jumps to it. spin() shows an
 * indeterminate rotating arc until stopSpinning().
 */
public class ProgressWheelView extends View {

    private static final float SPIN_SPEED_DEGREES_PER_SECOND = 230f;
    private static final float SPIN_ARC_DEGREES = 90f;
    private static final float BAR_WIDTH_DP = 3f;

    private final Paint barPaint = new Paint();
    private final RectF circleBounds = new RectF();

    /** Drawn and target arc, in degrees. */
    private float currentDegrees;
    private float targetDegrees;
    private boolean spinning;
    /** With linear progress the arc moves at a constant speed, otherwise it slows down near the target. */
    private boolean linearProgress;
    private long lastTimeAnimated;

    public ProgressWheelView(Context context) {
        this(context, null);
    }

    public ProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.WHITE);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WIDTH_DP,
                context.getResources().getDisplayMetrics()));
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setLinearProgress(boolean isLinear) {
        linearProgress = isLinear;
        if (!spinning) {
            invalidate();
        }
    }

    /** Starts the indeterminate rotation. */
    public void spin() {
        lastTimeAnimated = SystemClock.uptimeMillis();
        spinning = true;
        invalidate();
    }

    /** Stops the rotation and shows no progress until the next progress value arrives. */
    public void stopSpinning() {
        spinning = false;
        currentDegrees = 0f;
        targetDegrees = 0f;
        invalidate();
    }

    /** Returns the target progress from 0 to 1, or -1 while spinning. */
    public float getProgress() {
        return spinning ? -1f : targetDegrees / 360f;
    }

    /** Animates the arc from its current value to the given fraction. */
    public void setProgress(float progress) {
        if (spinning) {
            currentDegrees = 0f;
            spinning = false;
        }
        float degrees = clamp(progress) * 360f;
        if (degrees == targetDegrees) {
            return;
        }
        // When the arc was at rest, the clock restarts so the first step is not the idle time.
        if (currentDegrees == targetDegrees) {
            lastTimeAnimated = SystemClock.uptimeMillis();
        }
        targetDegrees = degrees;
        invalidate();
    }

    /** Shows the given fraction at once, without animation. */
    public void setInstantProgress(float progress) {
        spinning = false;
        targetDegrees = clamp(progress) * 360f;
        currentDegrees = targetDegrees;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = barPaint.getStrokeWidth() / 2f;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float step = (now - lastTimeAnimated) * SPIN_SPEED_DEGREES_PER_SECOND / 1000f;
        lastTimeAnimated = now;

        if (spinning) {
            currentDegrees = (currentDegrees + step) % 360f;
            canvas.drawArc(circleBounds, currentDegrees - 90f, SPIN_ARC_DEGREES, false, barPaint);
            postInvalidateOnAnimation();
            return;
        }

        if (currentDegrees != targetDegrees) {
            float distance = targetDegrees - currentDegrees;
            if (!linearProgress) {
                // Eased: the step shrinks with the distance left, but never below a tenth of it.
                step = Math.max(step * Math.min(1f, Math.abs(distance) / 90f), step / 10f);
            }
            if (Math.abs(distance) <= step) {
                currentDegrees = targetDegrees;
            } else {
                currentDegrees += Math.signum(distance) * step;
            }
            postInvalidateOnAnimation();
        }
        if (currentDegrees > 0f) {
            canvas.drawArc(circleBounds, -90f, currentDegrees, false, barPaint);
        }
    }

    private static float clamp(float progress) {
        return Math.max(0f, Math.min(1f, progress));
    }
}
