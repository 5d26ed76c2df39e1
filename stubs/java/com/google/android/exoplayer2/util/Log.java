// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.util;

public final class Log {

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }

    private Log() {
    }
}
