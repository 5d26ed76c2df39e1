/*
 * Holds one span of playback at a single bitrate in kbps, with start and end in ms and a float
 * duration. The three-argument constructor derives the duration from end minus start, and the
 * four-argument one takes it as given. Instances sort by ascending bitrate, and copy builds a new
 * range field by field.
 */
package tv.zenmetor.analytics.model;

public class BitrateRange implements Comparable<BitrateRange> {
	private long start; // start time in milliseconds
	private long end; // end time in milliseconds
	private int bitrate; // in kbps
	private float duration; // in milliseconds

	public BitrateRange(long start, long end, int bitrate) {
		setStart(start);
		setEnd(end);
		setBitrate(bitrate);
		setDuration(end - start);

	}

	public BitrateRange(long start, long end, int bitrate, float duration) {
		setStart(start);
		setEnd(end);
		setBitrate(bitrate);
		setDuration(duration);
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

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public float getDuration() {
		return duration;
	}

	/**
	 * Negative durations are clamped to 0, so a range with start 5000 and end 3000 gets duration 0
	 * rather than -2000.
	 */
	public void setDuration(float d) {
		this.duration = d;
		if (d < 0) {
			this.duration = 0;
		}

	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ": duration: " + getDuration() + "ms, bitrate: " + getBitrate() + "kpbs";
	}

	@Override
	public int compareTo(BitrateRange another) {
		return getBitrate() - another.getBitrate();
	}

	public BitrateRange copy() {
		BitrateRange ranges = new BitrateRange(start, end, bitrate, duration);
		return ranges;
	}

}
