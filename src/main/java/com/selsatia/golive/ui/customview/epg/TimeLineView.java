/*
 * Draws the time ruler above the EPG grid as tall ticks with time labels across the visible range
 * from left to right. setTimeRange stores the range and zoom factor and redraws. onDraw rounds
 * left down to a full hour and passes that hour to the painter chosen in init from the
 * device_is_phone resource, and the painter picks the tick step from the zoom factor and calls
 * drawLineWithText. Until setTimeRange is first called, the range is now − 2 h to now + 1 h and
 * the zoom factor is 0, which gives 30-minute ticks.
 */
package com.selsatia.golive.ui.customview.epg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressWarnings("unused")
public class TimeLineView extends View {

    private static final String TAG = TimeLineView.class.getCanonicalName();

    private Paint paintLine;
    private Paint paintTimeText;

    private int lineSmallHeight;
    private int lineTallHeight;
    private int textBottomMargin;
    private TimeFormat timeFormat;

    int widthPx;
    /**
     * Replaced by the view height in onSizeChanged. Ticks are drawn upward from this line.
     */
    private int baselineY = 300;
    long left;
    long right;
    /**
     * Length of the visible range in ms, and the divisor when mapping times to pixels.
     */
    float currentWidthMills;
    Calendar calendar;
    /**
     * Stays 0 until setTimeRange is called.
     */
    private double zoomScaleFactor;

    public TimeLineView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onSizeChanged(int width, int height, int widthPrevious, int heightPrevious) {
        super.onSizeChanged(width, height, widthPrevious, heightPrevious);
        Log.d(TAG, "onSizeChanged: w = " + width + " h = " + height);
        // Ticks hang from the bottom edge and labels sit above them.
        this.baselineY = this.getHeight();
        this.widthPx = this.getWidth();
    }

    private void init(Context context) {
        timeFormat = new TimeFormat(context);
        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();
        paintLine = new Paint();
        paintLine.setColor(remoteResources.getPrimaryColor());
        paintLine.setStrokeWidth(
                context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_line_stroke_width)
        );

        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
        // The font asset is loaded again each time a view is constructed.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
        paintTimeText = new Paint();
        paintTimeText.setColor(remoteResources.getPrimaryColor());
        paintTimeText.setAntiAlias(true);
        paintTimeText.setTypeface(typeface);
        paintTimeText.setTextSize(
                context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_time_text_height)
        );

        lineSmallHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_line_small);
        lineTallHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_line_tall);
        textBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_text_bottom_margin);

        if (context.getResources().getBoolean(R.bool.device_is_phone)) {
            timeLinePainter = new PhoneTimeLinePainter();
        } else {
            timeLinePainter = new TabletTimeLinePainter();
        }

        calendar = new GregorianCalendar();
        left = System.currentTimeMillis() - 2 * HOUR_MILLIS;
        right =  System.currentTimeMillis() + HOUR_MILLIS;
        currentWidthMills = right - left;
    }

    /**
     * right should be greater than left. With equal values the float division in drawLineWithText
     * yields infinite or NaN coordinates.
     */
    public void setTimeRange(long left, long right, double scaleFactor) {
        this.left = left;
        this.right = right;
        currentWidthMills = right - left;
        this.zoomScaleFactor = scaleFactor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the calendar's default time zone. Example: left at 10:37:12 becomes 10:00, so with
        // a 15-minute step the ticks fall on 10:00, 10:15 and so on, and the first one drawn is
        // 10:45.
        calendar.setTimeInMillis(left);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        long timeStartHour =  calendar.getTimeInMillis();
        drawTimeLine(timeLinePainter, canvas, timeStartHour, zoomScaleFactor);
    }

    public interface TimeLinePainter {
        void drawTimeLine(Canvas canvas, long timeStartHour, double scaleFactor);
    }
    private TimeLinePainter timeLinePainter;

    public void drawTimeLine(TimeLinePainter linePainter, Canvas canvas, long timeStartHour, double scaleFactor) {
        linePainter.drawTimeLine( canvas, timeStartHour, scaleFactor);
    }

    public class PhoneTimeLinePainter implements TimeLinePainter {

        @Override
        public void drawTimeLine( Canvas canvas, long timeStartHour, double scaleFactor) {
            // Zoom below 1.5 gives a 30-minute step, below 4 gives 15 minutes, and below 8 gives 5
            // minutes. A factor of 8 or more draws nothing.
            if (scaleFactor < 1.5) {

                drawLineWithText( canvas, timeStartHour, MINS_30_MILLIS);
            } else if (scaleFactor < 4.0) {
                drawLineWithText( canvas, timeStartHour, MINS_15_MILLIS);

            } else if (scaleFactor < 5.0) {
                drawLineWithText( canvas, timeStartHour, MINS_5_MILLIS);

            } else if (scaleFactor < 8.0) {
                drawLineWithText( canvas, timeStartHour, MINS_5_MILLIS);
            }
        }
    }
    public  class TabletTimeLinePainter implements TimeLinePainter {

        @Override
        public void drawTimeLine( Canvas canvas, long timeStartHour, double scaleFactor) {
            // Same steps as the phone painter, except the 15-minute band ends at 3.5 instead of 4.
            if (scaleFactor < 1.5) {
                drawLineWithText( canvas, timeStartHour, MINS_30_MILLIS);
            } else if (scaleFactor < 3.5) {
                drawLineWithText( canvas, timeStartHour, MINS_15_MILLIS);
            } else if (scaleFactor < 5) {
                drawLineWithText( canvas, timeStartHour, MINS_5_MILLIS);
            } else if (scaleFactor < 8.0) {
                drawLineWithText( canvas, timeStartHour, MINS_5_MILLIS);

            }
        }
    }
    public void drawLineWithText(Canvas canvas, long timeStartHour, long timeStep) {
        // Steps start from the whole hour and skip times before left. x = (time − left) × widthPx
        // / range. Example: a range of 10:00–13:00 (10,800,000 ms) on 1080 px puts 10:30 at 180
        // px. Each label's baseline sits textBottomMargin above the tall tick.
        for (long time = timeStartHour; time < right; time += timeStep) {
            if (time >= left) {
                float timePixelCoordinate = (float) (time - left) * widthPx / currentWidthMills;
                canvas.drawLine(
                        timePixelCoordinate, baselineY - lineTallHeight,
                        timePixelCoordinate, baselineY,
                        paintLine
                );
                drawHourText(canvas, timePixelCoordinate, baselineY - (lineTallHeight + textBottomMargin), time);
            }
        }
    }

    /**
     * Draws short ticks at each step except at times that are exact multiples of timeSkip in epoch
     * milliseconds.
     */
    public void drawLine(Canvas canvas, long timeStartHour, long timeStep, long timeSkip) {
        for (long time = timeStartHour; time < right; time += timeStep) {
            if (time >= left) {
                if (time % timeSkip != 0) {
                    float timePixelCoordinate = (float) (time - left) * widthPx / currentWidthMills;
                    canvas.drawLine(
                            timePixelCoordinate, baselineY - lineSmallHeight,
                            timePixelCoordinate, baselineY,
                            paintLine
                    );
                }
            }
        }

    }

    /**
     * The label is centred on pixelX. It is drawn only when its left edge is past 0, so the first
     * label that would be clipped on the left is dropped, while the right edge is not checked.
     */
    public void drawHourText(Canvas canvas, float pixelX, float pixelY, long time) {
        String timeText = timeFormat.format(new Date(time));
        float textWidth = paintTimeText.measureText(timeText);
        float textPixelX = pixelX - textWidth / 2;
        if (textPixelX > 0) { // draw only if the text starts inside the view
            canvas.drawText(timeText, textPixelX, pixelY, paintTimeText);
        }
    }

    /**
     * Durations in milliseconds used for the tick steps and for the default range.
     */
    private static final long SEC_MILLIS = 1000;
    private static final long MIN_MILLIS = 60 * SEC_MILLIS;
    private static final long MINS_3_MILLIS = 3 * MIN_MILLIS;
    private static final long MINS_5_MILLIS = 5 * MIN_MILLIS;
    private static final long MINS_15_MILLIS = 15 * MIN_MILLIS;
    private static final long MINS_30_MILLIS = 30 * MIN_MILLIS;
    private static final long HOUR_MILLIS = 60 * MIN_MILLIS;
}
