/*
 * Draws a horizontal time ruler for a visible window of epoch milliseconds. setTimeRange sets the
 * window and zoom factor and redraws; onDraw rounds the window's left edge down to the start of
 * its hour in the default time zone and passes that to the painter picked at construction. Each
 * painter chooses a tick spacing from the zoom factor and calls drawLineWithText, which maps each
 * tick time linearly onto the view's width and labels it through drawHourText. onSizeChanged
 * supplies the width and the bottom baseline that every tick rises from.
 */
package com.selsatia.golive.ui.epg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeLineView extends View {

    private static final String TAG = TimeLineView.class.getName();

    private static final long SEC_MILLIS = 1000;
    private static final long MIN_MILLIS = 60 * SEC_MILLIS;
    private static final long HOUR_MILLIS = 60 * MIN_MILLIS;
    private static final long MINS_30_MILLIS = 30 * MIN_MILLIS;
    private static final long MINS_15_MILLIS = 15 * MIN_MILLIS;
    private static final long MINS_5_MILLIS = 5 * MIN_MILLIS;
    private static final long MINS_3_MILLIS = 3 * MIN_MILLIS;

    /**
     * Edges of the visible window in epoch millis; ticks are drawn from left inclusive to right
     * exclusive.
     */
    long left;
    long right;
    Calendar calendar;
    /**
     * right minus left, the divisor that turns a time offset into pixels.
     */
    float currentWidthMills;
    /**
     * Zero until onSizeChanged, so a draw before that puts every tick at x = 0.
     */
    int widthPx;

    /**
     * Bottom edge that ticks rise from; replaced by the view height on the first size change.
     */
    private int baselineY = 300;
    private int textBottomMargin;
    private int lineSmallHeight;
    private int lineTallHeight;

    private Paint paintLine;
    private Paint paintTimeText;
    private TimeLinePainter timeLinePainter;

    /**
     * Stays 0 until setTimeRange, which selects the widest, 30-minute spacing.
     */
    private double zoomScaleFactor;

    private TimeFormat timeFormat;

    public interface TimeLinePainter {
        void drawTimeLine(Canvas canvas, long startMillis, double zoomScaleFactor);
    }

    public TimeLineView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: w = " + w + " h = " + h);
        baselineY = getHeight();
        widthPx = getWidth();
    }

    private void init(Context context) {
        timeFormat = new TimeFormat(context);

        paintLine = new Paint();
        paintLine.setColor(ContextCompat.getColor(context, R.color.epg_time_bar_range_color));
        paintLine.setStrokeWidth(context.getResources()
                .getDimensionPixelSize(R.dimen.epg_time_bar_line_stroke_width));
        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);

        Typeface montserratFont = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
        paintTimeText = new Paint();
        paintTimeText.setColor(ContextCompat.getColor(context, R.color.epg_time_bar_time_text_color));
        paintTimeText.setAntiAlias(true);
        paintTimeText.setTypeface(montserratFont);
        paintTimeText.setTextSize(context.getResources()
                .getDimensionPixelSize(R.dimen.epg_time_bar_time_text_height));

        lineSmallHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_line_small);
        lineTallHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_line_tall);
        textBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_text_bottom_margin);

        boolean isPhone = context.getResources().getBoolean(R.bool.device_is_phone);
        // Chosen once from a boolean resource; the two painters differ only in where 15-minute
        // spacing gives way to 5-minute.
        if (isPhone)
            timeLinePainter = new PhoneTimeLinePainter();
        else
            timeLinePainter = new TabletTimeLinePainter();

        // set initial range
        calendar = new GregorianCalendar();
        // The default window spans three hours, two before now and one after, e.g. 15:20 gives
        // 13:20 to 16:20.
        left = System.currentTimeMillis() - 2 * HOUR_MILLIS;
        right = System.currentTimeMillis() + HOUR_MILLIS;

        currentWidthMills = right - left;
    }

    public void setTimeRange(long leftMillis, long rightMillis, double zoomScaleFactor) {
        left = leftMillis;
        right = rightMillis;
        currentWidthMills = rightMillis - leftMillis;
        this.zoomScaleFactor = zoomScaleFactor;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        calendar.setTimeInMillis(left);
        // Clearing minute, second and millisecond gives an hour-aligned start, e.g. 10:47:12
        // becomes 10:00:00, so ticks land on :00, :15, :30 rather than on offsets from left.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);

        long startMillis = calendar.getTimeInMillis();

        drawTimeLine(timeLinePainter, canvas, startMillis, zoomScaleFactor);
    }

    public void drawTimeLine(TimeLinePainter timeLinePainter, Canvas canvas, long startMillis, double zoomScaleFactor) {
        timeLinePainter.drawTimeLine(canvas, startMillis, zoomScaleFactor);
    }

    // Draws a tall line with time text every gapTime millis
    public void drawLineWithText(Canvas canvas, long startMillis, long gapTime) {
        long xPos = startMillis;
        // Steps from the aligned start and skips ticks before left. Example: left 10:47, right
        // 13:47 (10,800,000 ms), width 1080 px, gap 30 min: 10:00 and 10:30 are skipped and 11:00
        // maps to 780,000 * 1080 / 10,800,000 = 78 px.
        while (xPos < right) {
            if (xPos >= left) {
                float x = ((float) (xPos - left)) * widthPx / currentWidthMills;
                canvas.drawLine(x, baselineY - lineTallHeight, x, baselineY, paintLine);
                //show the time text above the line
                drawHourText(canvas, x, baselineY - (lineTallHeight + textBottomMargin), xPos);
            }
            xPos += gapTime;
        }
    }

    /**
     * Draws short ticks every gapTime, leaving out times that are an exact multiple of ignoreTime
     * since the epoch so those slots stay free; ignoreTime must be nonzero or the modulo throws.
     * Example with gap 5 min and ignore 15 min: 10:05 and 10:10 UTC are drawn, 10:15 UTC is not.
     */
    public void drawLine(Canvas canvas, long startMillis, long gapTime, long ignoreTime) {
        long xPos = startMillis;
        while (xPos < right) {
            if (xPos >= left) {
                if (xPos % ignoreTime != 0) {
                    float x = ((float) (xPos - left)) * widthPx / currentWidthMills;
                    canvas.drawLine(x, baselineY - lineSmallHeight, x, baselineY, paintLine);
                }
            }
            xPos += gapTime;
        }
    }

    /**
     * y is the text baseline, placed textBottomMargin above the top of the tall tick, and the
     * label is centred on x.
     */
    public void drawHourText(Canvas canvas, float x, float y, long timeInMillis) {
        String text = timeFormat.format(new Date(timeInMillis));
        float w = paintTimeText.measureText(text);
        // Example: a 60 px label on a tick at x = 20 gives tx = -10, so it is dropped rather than
        // clipped.
        float tx = x - w / 2;
        if (tx > 0) { //The time text in between the screen should be shown, not on partial
            canvas.drawText(text, tx, y, paintTimeText);
        }
    }

    /**
     * Inner so it can call the outer drawing helpers, which read the current window and width.
     */
    public class TabletTimeLinePainter implements TimeLinePainter {

        @Override
        public void drawTimeLine(Canvas canvas, long startMillis, double zoomScaleFactor) {
            //show only main line with text (once in every half hour)
            if (zoomScaleFactor < 1.5) {
                drawLineWithText(canvas, startMillis, MINS_30_MILLIS);
            }
            //show each 15 minute big line
            else if (zoomScaleFactor < 3.5) {
                drawLineWithText(canvas, startMillis, MINS_15_MILLIS);
            }
            //show each 5 minute line with text
            else if (zoomScaleFactor < 5) {
                drawLineWithText(canvas, startMillis, MINS_5_MILLIS);
            }
            else if (zoomScaleFactor < 8) {
                // 5-minute spacing also covers zoom 5 up to 8; at 8 or more neither painter draws
                // any tick.
                drawLineWithText(canvas, startMillis, MINS_5_MILLIS);
            }
        }
    }

    public class PhoneTimeLinePainter implements TimeLinePainter {

        @Override
        public void drawTimeLine(Canvas canvas, long startMillis, double zoomScaleFactor) {
            //show only main line with text (once in every half hour)
            if (zoomScaleFactor < 1.5) {
                drawLineWithText(canvas, startMillis, MINS_30_MILLIS);
            }
            //show each 15 minute big line
            else if (zoomScaleFactor < 4) {
                // The threshold is 4 here against 3.5 for tablets, so zoom from 3.5 up to 4 keeps
                // 15-minute spacing on phones.
                drawLineWithText(canvas, startMillis, MINS_15_MILLIS);
            }
            //show each 5 minute line with text
            else if (zoomScaleFactor < 5) {
                drawLineWithText(canvas, startMillis, MINS_5_MILLIS);
            }
            else if (zoomScaleFactor < 8) {
                drawLineWithText(canvas, startMillis, MINS_5_MILLIS);
            }
        }
    }
}
