/*
 * A date header for an EPG grid that labels the day at the centre of the visible time range as
 * Today, Yesterday, Tomorrow or a locale-formatted date, with two arrow buttons that ask the grid
 * to scroll a day back or forward. The grid reports its visible range through setTimeRange, which
 * stores the centre time and relabels when the day changes. The arrows read that stored centre and
 * call back through EpgControl, which must be set first or a click only logs an error.
 */
package com.selsatia.golive.ui.epg;

import android.content.Context;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsatia.golive.R;
import com.selsatia.golive.ui.epg.model.DateTitleType;
import com.selsatia.golive.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DateLineBar extends FrameLayout implements View.OnClickListener {

    private static final String TAG = DateLineBar.class.getName();

    /**
     * 24 hours in milliseconds (86,400,000); each arrow click shifts the centre by this fixed
     * amount.
     */
    private final long DAY_MS = TimeUnit.DAYS.toMillis(1);

    private TextView dateTitle;
    private View arrowLeftBtn;
    private View arrowRightBtn;

    private SimpleDateFormat dateFormat;

    /**
     * Midpoint of the last range passed to setTimeRange; 0 until the first call and after a state
     * restore.
     */
    private long currentCenterTimeMs;
    /**
     * Fixed reference, local midnight two years before construction, from which day counts are
     * taken when comparing centre times.
     */
    private long alignTimeMs;


    private EpgControl epgControl;

    private String textToday;
    private String textYesterday;
    private String textTomorrow;

    /**
     * Implemented by the grid the bar drives; this class only calls scrollToTime.
     */
    public interface EpgControl {

        void scrollToTime(long time);

        void setXtoLivePoint();
    }

    public DateLineBar(Context context) {
        super(context);
        init(context);
    }

    public DateLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateLineBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setEpgControl(EpgControl epgControl) {
        this.epgControl = epgControl;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.epg_item_date_line_bar, this, true);
        dateTitle = (TextView) view.findViewById(R.id.epg_date_text);
        arrowLeftBtn = view.findViewById(R.id.epg_date_arrow_left);
        arrowLeftBtn.setOnClickListener(this);
        arrowRightBtn = view.findViewById(R.id.epg_date_arrow_right);
        arrowRightBtn.setOnClickListener(this);
        currentCenterTimeMs = 0;
        textToday = getResources().getString(R.string.epg_date_text_today);
        textYesterday = getResources().getString(R.string.epg_date_text_yesterday);
        textTomorrow = getResources().getString(R.string.epg_date_text_tomorrow);
        // The locale's short date pattern, used for the OTHER label.
        dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);

        alignTimeMs = new DateTime(getCurrentTime()).withTime(0, 0, 0, 0).minusYears(2).getMillis();
    }


    /**
     * Example: with the centre at 12:00, the left arrow asks the grid to scroll to 12:00 the day
     * before; the label updates later, when the grid reports its new range through setTimeRange.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.epg_date_arrow_left:
                rewindEpgTo(currentCenterTimeMs - DAY_MS);
                break;
            case R.id.epg_date_arrow_right:
                rewindEpgTo(currentCenterTimeMs + DAY_MS);
                break;
        }
    }

    public View getArrowLeftBtn() {
        return arrowLeftBtn;
    }

    public View getArrowRightBtn() {
        return arrowRightBtn;
    }

    private void rewindEpgTo(long time) {
        if (epgControl != null) {
            epgControl.scrollToTime(time);
        } else {
            Log.e(TAG, "rewindEpgTo() failed: epgControl is null");
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // Clearing the centre makes the next setTimeRange compare against the epoch's day, which
        // normally differs, so the label is recomputed.
        currentCenterTimeMs = 0;
    }

    public void setTimeRange(long left, long right) {
        // These extreme values are rejected with a warning, leaving the centre and label
        // unchanged.
        if (left == Long.MAX_VALUE || right == Long.MIN_VALUE) {
            Log.w(TAG, "setTimeRange(..) failed: illegal arguments have been passed");
            return;
        }

        // Halving the span before adding keeps the sum from overflowing; e.g. 10:00 and 14:00 give
        // a centre of 12:00.
        long newCenterTimeMs = left + (right - left) / 2;

        // A centre on the same calendar day as before keeps the current label, so only the stored
        // centre is updated.
        if (Days.daysBetween(new LocalDate(alignTimeMs), new LocalDate(newCenterTimeMs)).getDays()
                == Days.daysBetween(new LocalDate(alignTimeMs), new LocalDate(currentCenterTimeMs)).getDays()) {
            currentCenterTimeMs = newCenterTimeMs;
            return;
        }

        // Stored before labelling because the OTHER case formats currentCenterTimeMs.
        currentCenterTimeMs = newCenterTimeMs;

        long newCenterTimeStart = new DateTime(newCenterTimeMs).withTime(0, 0, 0, 0).getMillis();
        long currentTimeStart = new DateTime(getCurrentTime()).withTime(0, 0, 0, 0).getMillis();
        // Both values are local midnights, so the gap in calendar days is 0 for the same day and 1
        // for adjacent days.
        long difference = Math.abs(Days.daysBetween(new LocalDate(currentTimeStart), new LocalDate(newCenterTimeStart)).getDays());

        // Example: a centre one day after today gives 1 with the current start smaller, so
        // TOMORROW; three days either way gives OTHER.
        if (difference == 0) {
            setTextLabel(DateTitleType.TODAY);
        } else if (difference == 1) {
            if (currentTimeStart < newCenterTimeStart) {
                setTextLabel(DateTitleType.TOMORROW);
            } else {
                setTextLabel(DateTitleType.YESTERDAY);
            }
        } else {
            setTextLabel(DateTitleType.OTHER);
        }
    }

    protected void setTextLabel(DateTitleType dateTitleType) {
        Log.d(TAG, "setTextLabel: " + dateTitleType);
        switch (dateTitleType) {
            case TODAY:
                dateTitle.setText(textToday);
                break;
            case YESTERDAY:
                dateTitle.setText(textYesterday);
                break;
            case TOMORROW:
                dateTitle.setText(textTomorrow);
                break;
            case OTHER:
                String text = dateFormat.format(new Date(currentCenterTimeMs));
                dateTitle.setText(text);
                break;
        }
    }

    /**
     * Subclasses can override this to supply a different clock; it feeds both alignTimeMs and the
     * relative-day labels.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
