package com.selsatia.golive.utils;

/**
 * The one clock for EPG progress, live positions and program changes, so that all of them agree.
 * The normalized time is the current wall-clock time in milliseconds since the epoch (UTC), the
 * same scale as the program start and stop dates.
 */
public final class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public long getNormalizedTime() {
        return System.currentTimeMillis();
    }
}
