/*
 * Thin wrapper over android.util.Log. Each level method writes its message to the device log at
 * the matching priority, and the Throwable variants append the stack trace after a newline.
 * logCrashlyticsException instead sends a non-fatal report to Firebase Crashlytics, but only when
 * a FirebaseApp exists; otherwise it writes a warning to the device log.
 */
package com.selsatia.golive.utils;

import com.selsatia.golive.App;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Log {

    private Log() {
        // Throwing here blocks instantiation, even through reflection.
        throw new IllegalAccessError("Utility class");
    }

    public static void logCrashlyticsException(Throwable throwable) {
        if (isCrashlyticsEnabled()) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    public static void v(String tag, String msg) {
        logToAll(tag, msg, android.util.Log.VERBOSE);
    }

    public static void d(String tag, String msg) {
        logToAll(tag, msg, android.util.Log.DEBUG);
    }

    public static void d(String tag, String ex, Throwable throwable) {
        logToAll(tag, ex + "\n" + android.util.Log.getStackTraceString(throwable), android.util.Log.DEBUG);
    }

    public static void v(String tag, String ex, Throwable throwable) {
        logToAll(tag, ex + "\n" + android.util.Log.getStackTraceString(throwable), android.util.Log.VERBOSE);
    }

    public static void i(String tag, String ex, Throwable throwable) {
        logToAll(tag, ex + "\n" + android.util.Log.getStackTraceString(throwable), android.util.Log.INFO);
    }

    public static void i(String tag, String msg) {
        logToAll(tag, msg, android.util.Log.INFO);
    }

    public static void w(String tag, String ex, Throwable throwable) {
        logToAll(tag, ex + "\n" + android.util.Log.getStackTraceString(throwable), android.util.Log.WARN);
    }

    public static void w(String tag, String msg) {
        logToAll(tag, msg, android.util.Log.WARN);
    }

    public static void e(String tag, String msg) {
        logToAll(tag, msg, android.util.Log.ERROR);
    }

    public static void e(String tag, String ex, Throwable throwable) {
        logToAll(tag, ex + "\n" + android.util.Log.getStackTraceString(throwable), android.util.Log.ERROR);
    }

    /**
     * Single funnel for every level method; only the device log is written.
     */
    private static void logToAll(String tag, String msg, int priority) {
        logToDevice(tag, msg, priority);
    }

    private static void logToDevice(String tag, String msg, int priority) {
        android.util.Log.println(priority, tag, msg);
    }

    /**
     * Returns true when any FirebaseApp is initialized; when none is, each call writes the warning
     * again, tagged with this class's name.
     */
    private static boolean isCrashlyticsEnabled() {
        if (!FirebaseApp.getApps(App.getContext()).isEmpty()) {
            return true;
        }

        String msg = "Firebase is not initialized: FirebaseApp.getApps().isEmpty()";
        logToDevice(Log.class.getName(), msg, android.util.Log.WARN);

        return false;
    }
}
