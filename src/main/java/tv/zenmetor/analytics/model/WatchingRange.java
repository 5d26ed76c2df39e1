/*
 * Represents a span between start and end positions, with its duration computed once at
 * construction as end minus start. Ranges sort by start, then by end.
 */
package tv.zenmetor.analytics.model;

public class WatchingRange implements Comparable<WatchingRange> {

    private long start;
    private long end;
    private long duration;

    /**
     * Duration is derived only here, so later setStart or setEnd calls leave it stale. For
     * example, (1000, 4000) gives 3000.
     */
    public WatchingRange(long start, long end) {
        this.setStart(start);
        this.setEnd(end);
        this.setDuration(end - start);
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Orders by ascending start and breaks ties by end. Equal starts and ends return 0, even if
     * the durations were later set differently.
     */
    @Override
    public int compareTo(WatchingRange o) {

        if (this.start < o.start) return -1;
        if (this.start > o.start) return 1;

        if (this.start == o.start) {
            if (this.end < o.end) return -1;
            else if (this.end > o.end) return 1;
            return 0;
        }
        return 0;
    }

    public String toString() {
        return "WatchingRange{" +
                "mStart=" + start +
                ", mEnd=" + end +
                ", mDuration=" + duration +
                '}';
    }
}
