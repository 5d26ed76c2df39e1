package com.selsatia.golive.utils;

import android.os.SystemClock;

/**
 * Measures how long a sequence of steps takes (e.g. from starting to load the EPG to showing it):
 * reset() marks the start, and each log() writes the time elapsed since then.
 */
public final class TimeLogger {
    private static final String TAG = TimeLogger.class.getSimpleName();
    private static long startTime = SystemClock.elapsedRealtime();

    private TimeLogger() {
    }

    public static synchronized void reset() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static synchronized void log(String message) {
        Log.d(TAG, message + " (" + (SystemClock.elapsedRealtime() - startTime) + " ms since reset)");
    }
}
