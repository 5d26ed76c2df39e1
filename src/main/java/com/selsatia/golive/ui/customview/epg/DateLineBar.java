/*
 * Date header for a programme guide. It shows Today, Yesterday, Tomorrow or a formatted date for
 * the day at the centre of the visible time range, and its arrows ask an EpgControl to scroll one
 * day back or forward. The owner installs the control with setEpgControl and reports each new
 * visible range through setTimeRange. setTimeRange stores the range's midpoint in
 * currentCenterTimeMs and relabels only when that midpoint falls on a different day. The arrow
 * handlers then step from that stored midpoint.
 */
package com.selsatia.golive.ui.customview.epg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.epg.model.DateTitleType;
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
     * One day in milliseconds (86,400,000), used as the step for both arrows.
     */
    private final long        DAY_MS = TimeUnit.DAYS.toMillis(1);

    // Reference time-stamp (midnight two years back); day indices are counted relative to it.
    private long      alignTimeMs;
    private TextView  dateTitle;
    private ImageView arrowLeftBtn;
    private ImageView arrowRightBtn;

    private String           textToday;
    private String           textYesterday;
    private String           textTomorrow;
    /**
     * Midpoint of the last range accepted by setTimeRange. It is 0 until the first call and again
     * after a state restore.
     */
    private long             currentCenterTimeMs;
    private SimpleDateFormat dateFormat;

    /**
     * Callbacks into the guide. Only scrollToTime is called in this class.
     */
    public interface EpgControl {
        void scrollToTime(long time);

        void setXtoLivePoint();
    }

    private EpgControl epgControl;

    public DateLineBar(Context context) {
        super(context);
        init(context);
    }

    public DateLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateLineBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setEpgControl(EpgControl epgControl) {
        this.epgControl = epgControl;
    }


    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the lookups below find the arrows and the title
        // among this layout's children.
        View view = inflater.inflate(R.layout.epg_item_date_line_bar, this, true);

        dateTitle = view.findViewById(R.id.epg_date_text);

        arrowLeftBtn = view.findViewById(R.id.epg_date_arrow_left);
        arrowLeftBtn.setOnClickListener(this);

        arrowRightBtn = view.findViewById(R.id.epg_date_arrow_right);
        arrowRightBtn.setOnClickListener(this);

        currentCenterTimeMs = 0;

        // Set all constants
        textToday = getResources().getString(R.string.epg_date_text_today);
        textYesterday = getResources().getString(R.string.epg_date_text_yesterday);
        textTomorrow = getResources().getString(R.string.epg_date_text_tomorrow);

        // Locale-dependent date format from the system settings, used only for the OTHER label.
        dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);

        // Computed once at construction. Day indices in setTimeRange are compared against this
        // fixed local midnight.
        alignTimeMs = new DateTime(getCurrentTime()).withTime(0, 0, 0, 0)
                                                    .minusYears(2)
                                                    .getMillis();

        // apply colours
        Settings.RemoteResources remoteResources = Settings.getInstance(context)
                                                           .getRemoteResources();
        ImageViewCompat.setImageTintList(arrowLeftBtn, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ImageViewCompat.setImageTintList(arrowRightBtn, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        dateTitle.setTextColor(remoteResources.getPrimaryColor());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.epg_date_arrow_left:
                // Steps from the stored centre, not from midnight: a centre at 14:30 today scrolls
                // to 14:30 yesterday.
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

    /**
     * Only forwards the target time. The label changes only on a later setTimeRange call, and
     * without a control the click is just logged.
     */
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
        // Zeroing the centre gives it a different day index from any realistic new centre, so the
        // next setTimeRange rewrites the label.
        currentCenterTimeMs = 0;
    }

    public void setTimeRange(long minTimeMs, long maxTimeMs) {
        // Rejects these two extreme values and leaves all state untouched. Other inverted ranges
        // are not checked.
        if (minTimeMs == Long.MAX_VALUE || maxTimeMs == Long.MIN_VALUE) {
            Log.w(TAG, "setTimeRange(..) failed: illegal arguments have been passed");
            return;
        }

        // Subtracting before halving keeps the sum from overflowing: min 1,000 and max 5,000 give
        // a centre of 3,000.
        long timeCenterMs = minTimeMs + (maxTimeMs - minTimeMs) / 2;

        // Label only needs updating when the center moves to another day
        long currentDiff = Days.daysBetween(new LocalDate(alignTimeMs), new LocalDate(timeCenterMs)).getDays();
        // Within the same day only the stored centre moves, which keeps arrow steps anchored to
        // the current view.
        long prevDiff = Days.daysBetween(new LocalDate(alignTimeMs), new LocalDate(currentCenterTimeMs)).getDays();
        if (currentDiff == prevDiff) {
            currentCenterTimeMs = timeCenterMs;
            return;
        }
        currentCenterTimeMs = timeCenterMs;

        // Both values are local midnights; the calendar days between them decide the label: 0 gives
        // today, one day gives tomorrow or yesterday.
        long startDayMs = new DateTime(timeCenterMs).withTime(0, 0, 0, 0).getMillis();
        long todayMs = new DateTime(getCurrentTime()).withTime(0, 0, 0, 0).getMillis();

        // For example, a centre two days ahead gives 2, which selects OTHER. Math.abs drops the
        // direction, which the comparison below recovers for the one-day case.
        int dayDiff = Math.abs(Days.daysBetween(new LocalDate(todayMs), new LocalDate(startDayMs)).getDays());

        if (dayDiff == 0) {
            setTextLabel(DateTitleType.TODAY);
        } else if (dayDiff == 1) {
            if (todayMs < startDayMs) {
                setTextLabel(DateTitleType.TOMORROW);
            } else {
                setTextLabel(DateTitleType.YESTERDAY);
            }
        } else {
            setTextLabel(DateTitleType.OTHER);
        }
    }

    /**
     * The OTHER case formats currentCenterTimeMs, so that field must already hold the new centre,
     * as setTimeRange ensures before calling this.
     */
    protected void setTextLabel(DateTitleType type) {
        Log.d(TAG, "setTextLabel: " + type);
        switch (type) {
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
                String currDateString = dateFormat.format(new Date(currentCenterTimeMs));
                dateTitle.setText(currDateString);
                break;
        }
    }

    /**
     * Single source of "now" for init and setTimeRange. It is protected, so a subclass can supply
     * another clock.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
