/*
 * Static logging facade: each call is passed to the ExternalLogger set through setExternalLogger,
 * or, when none is set, to logInternal, whose empty body drops the message. The logger is one
 * process-wide static slot, so the last call to setExternalLogger wins and passing null makes
 * every later message be dropped.
 */
package com.selsatia.client.integrationlayer.api;

import android.util.Log;

/**
 * Logger that may use external logger for internal logging.
 */
public class Logger {

    private static ExternalLogger externalLogger;

    public static void setExternalLogger(ExternalLogger externalLogger) {
        Logger.externalLogger = externalLogger;
    }

    public static void d(String tag, String msg) {
        // Reading the static field once into a local means a setExternalLogger(null) from another
        // thread between the null check and the call cannot cause a NullPointerException.
        ExternalLogger logger = externalLogger;
        if (logger != null) {
            logger.d(tag, msg);
        } else {
            logInternal(tag, msg, Log.DEBUG);
        }
    }

    public static void w(String tag, String msg) {
        ExternalLogger logger = externalLogger;
        if (logger != null) {
            logger.w(tag, msg);
        } else {
            logInternal(tag, msg, Log.WARN);
        }
    }

    public static void v(String tag, String msg) {
        ExternalLogger logger = externalLogger;
        if (logger != null) {
            logger.v(tag, msg);
        } else {
            logInternal(tag, msg, Log.WARN);
        }
    }

    public static void i(String tag, String msg) {
        ExternalLogger logger = externalLogger;
        if (logger != null) {
            logger.i(tag, msg);
        } else {
            logInternal(tag, msg, Log.WARN);
        }
    }

    public static void e(String tag, String msg) {
        ExternalLogger logger = externalLogger;
        if (logger != null) {
            logger.e(tag, msg);
        } else {
            logInternal(tag, msg, Log.WARN);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        ExternalLogger logger = externalLogger;
        if (logger != null) {
            logger.e(tag, msg, tr);
        } else {
            logInternal(tag, msg, Log.WARN);
        }
    }

    /**
     * Ignores all three arguments; every fallback call ends here, so the level values passed in
     * have no effect.
     */
    private static void logInternal(String tag, String msg, int level) {
        // Internal logging is disabled.
    }

    /**
     * Interface for logger which can be shared with application.
     */
    public interface ExternalLogger {
        // Log levels: verbose, debug, info, warn, error

        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        // (String tag, String msg, Throwable tr) functions log exception details
        void v(String tag, String msg, Throwable tr);

        /**
         * Of the Throwable overloads Logger itself calls only e, but implementations must still
         * provide all ten methods.
         */
        void d(String tag, String msg, Throwable tr);

        void i(String tag, String msg, Throwable tr);

        void w(String tag, String msg, Throwable tr);

        void e(String tag, String msg, Throwable tr);
    }
}
