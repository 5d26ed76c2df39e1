// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2;

/**
 * A single window: a fixed-length on-demand stream, or a live one whose window either slides
 * (time-shift depth known, never reaching back before the stream's start) or grows from a fixed
 * start.
 */
public final class Timeline {

    public static final Timeline EMPTY = new Timeline(false, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, 0);

    private final boolean isLive;
    private final long liveStartMs;
    private final long liveDepthMs;
    private final long durationMs;
    private final int windowCount;

    private Timeline(boolean isLive, long liveStartMs, long liveDepthMs, long durationMs, int windowCount) {
        this.isLive = isLive;
        this.liveStartMs = liveStartMs;
        this.liveDepthMs = liveDepthMs;
        this.durationMs = durationMs;
        this.windowCount = windowCount;
    }

    public static Timeline forOnDemand(long durationMs) {
        return new Timeline(false, C.TIME_UNSET, C.TIME_UNSET, durationMs, 1);
    }

    /** A live window from startMs (wall clock) on, sliding when depthMs is set, otherwise growing. */
    public static Timeline forLive(long startMs, long depthMs) {
        return new Timeline(true, startMs, depthMs, C.TIME_UNSET, 1);
    }

    public int getWindowCount() {
        return windowCount;
    }

    public Window getWindow(int windowIndex, Window window) {
        if (windowIndex < 0 || windowIndex >= windowCount) {
            throw new IndexOutOfBoundsException("window " + windowIndex + " of " + windowCount);
        }
        window.isDynamic = isLive;
        if (isLive) {
            long now = System.currentTimeMillis();
            window.windowStartTimeMs = liveDepthMs != C.TIME_UNSET ? Math.max(liveStartMs, now - liveDepthMs) : liveStartMs;
            window.durationMs = now - window.windowStartTimeMs;
        } else {
            window.windowStartTimeMs = C.TIME_UNSET;
            window.durationMs = durationMs;
        }
        return window;
    }

    public static final class Window {

        public long windowStartTimeMs;
        public long durationMs;
        public boolean isDynamic;
    }
}
