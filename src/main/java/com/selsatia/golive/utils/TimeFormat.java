/*
 * Builds per-thread SimpleDateFormat instances for time text, because SimpleDateFormat cannot
 * safely be shared between threads. Each static factory returns a new ThreadLocal whose formatter
 * starts from the context's device time format and then takes another pattern. An instance wraps
 * the plain device time format and formats single times, ranges and durations.
 */
package com.selsatia.golive.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeFormat {
    private final ThreadLocal<SimpleDateFormat> format;

    public static ThreadLocal<SimpleDateFormat> getBaseDateFormat(final Context context) {
        return new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context);
                // The skeleton picks 24-hour fields or 12-hour fields with AM/PM to follow the
                // device setting. getBestDateTimePattern then orders them for the default locale.
                String timeFormat = DateFormat.is24HourFormat(context) ? "Hms" : "hmsa";
                dateFormat.applyPattern(DateFormat.getBestDateTimePattern(Locale.getDefault(), timeFormat));
                return dateFormat;
            }
        };
    }

    public static ThreadLocal<SimpleDateFormat> getCatchupDateFormat(final Context context) {
        return new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context);
                dateFormat.applyPattern(DateFormat.getBestDateTimePattern(Locale.getDefault(), "Hms"));
                // Always 24-hour and fixed to GMT, so the output does not shift with the device
                // time zone.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                return dateFormat;
            }
        };
    }

    public static ThreadLocal<SimpleDateFormat> getSearchPageDateFormat(final Context context) {
        return new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context);
                // Puts day and short month in front of the device's own time pattern.
                dateFormat.applyPattern("dd MMM " + dateFormat.toPattern());
                return dateFormat;
            }
        };
    }

    public TimeFormat(final Context context) {
        this.format = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return (SimpleDateFormat) DateFormat.getTimeFormat(context);
            }
        };
    }

    public String format(Date date) {
        return this.format.get().format(date).toLowerCase(Locale.getDefault());
    }

    public String format(long time) {
        return format(new Date(time));
    }

    public String formatLowercase(Date from, Date to) {
        return this.format.get().format(from).toLowerCase() + " - " + this.format.get().format(to).toLowerCase();
    }

    public String formatUppercase(Date from, Date to) {
        return this.format.get().format(from).toUpperCase() + " - " + this.format.get().format(to).toUpperCase();
    }

    /**
     * Counts whole minutes only and drops leftover seconds. 3725 seconds is 62 minutes, which
     * gives 1 plus hourType and 2 plus minuteType. Exactly 3600 seconds is 60 minutes, which stays
     * as 60 plus minuteType.
     */
    public String formatSecondsToHours(long seconds, String hourType, String minuteType) {
        String duration;
        long minutes = seconds / 60;
        if (minutes > 60) {
            int minutesParsed = (int) (minutes % 60);
            duration = (((int) (minutes / 60)) + hourType) + " " + minutesParsed + minuteType;
        } else {
            duration = minutes + minuteType;
        }
        return duration;
    }
}
