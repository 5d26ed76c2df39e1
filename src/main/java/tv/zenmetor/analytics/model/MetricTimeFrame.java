/*
 * Holds one periodic snapshot of a session's playback: stall and rebuffering counts and durations
 * in ms, the instant bitrate in kbps, the switch count and the seconds played. All values come
 * from the single constructor or the setters. toString renders them as a labelled report, printing
 * "N/A" for any value equal to -1.
 */
package tv.zenmetor.analytics.model;

public class MetricTimeFrame {
	/**
	 * Kept and exposed through its accessors, but not printed by toString.
	 */
	private String sessionId;
	private int numberOfStalls; // count
	private int stallDuration; // in ms
	private int numberOfRebuffering;
	private int rebufferingDuration; // in ms
	private int instantBitrate; // kbps
	private int numberOfSwitch;
	private int durationPlayed; // in seconds
	/**
	 * Nothing here assigns this marker, so callers must pass -1 themselves to mark a value as
	 * unknown.
	 */
	private final int unset = -1; // default & unset value

	/**
	 * Takes every value positionally, and all values after the id are ints, so two swapped
	 * arguments still compile.
	 */
	public MetricTimeFrame(String sessionId, int numberOfStalls, int stallDuration, int numberOfRebuffering, int rebufferingDuration, int instantBitrate, int numberOfSwitch, int durationPlayed) {

		setSessionId(sessionId);
		setNumberOfStalls(numberOfStalls);
		setStallDuration(stallDuration);
		setNumberOfRebuffering(numberOfRebuffering);
		setRebufferingDuration(rebufferingDuration);
		setInstantBitrate(instantBitrate);
		setNumberOfSwitch(numberOfSwitch);
		setDurationPlayed(durationPlayed);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getNumberOfStalls() {
		return numberOfStalls;
	}

	public void setNumberOfStalls(int numberOfStalls) {
		this.numberOfStalls = numberOfStalls;
	}

	public int getStallDuration() {
		return stallDuration;
	}

	public void setStallDuration(int stallDuration) {
		this.stallDuration = stallDuration;
	}

	public int getNumberOfRebuffering() {
		return numberOfRebuffering;
	}

	public void setNumberOfRebuffering(int numberOfRebuffering) {
		this.numberOfRebuffering = numberOfRebuffering;
	}

	public int getRebufferingDuration() {
		return rebufferingDuration;
	}

	public void setRebufferingDuration(int rebufferingDuration) {
		this.rebufferingDuration = rebufferingDuration;
	}

	public int getInstantBitrate() {
		return instantBitrate;
	}

	public void setInstantBitrate(int instantBitrate) {
		this.instantBitrate = instantBitrate;
	}

	public int getNumberOfSwitch() {
		return numberOfSwitch;
	}

	public void setNumberOfSwitch(int numberOfSwitch) {
		this.numberOfSwitch = numberOfSwitch;
	}

	public int getDurationPlayed() {
		return durationPlayed;
	}

	public void setDurationPlayed(int durationPlayed) {
		this.durationPlayed = durationPlayed;
	}

	@Override
	public String toString() {
		String message = "";
		// Both branches begin the message with the header, so the report always opens with
		// "periodic metrics" whichever branch runs.
		if (numberOfStalls == unset) {
			message = "periodic metrics : \n" + "number of stalls : " + "N/A" + " \n";
		} else {
			message = "periodic metrics : \n" + "number of stalls : " + numberOfStalls + " \n";
		}

		if (stallDuration == unset) {
			message += "stall duration : " + "N/A" + " \n";
		} else {
			message += "stall duration : " + stallDuration + " ms \n";
		}

		if (numberOfRebuffering == unset) {
			message += "number of rebufferings : " + "N/A" + " \n";
		} else {
			message += "number of rebufferings : " + numberOfRebuffering + " \n";
		}

		if (rebufferingDuration == unset) {
			message += "rebuffering duration : " + "N/A" + " \n";
		} else {
			message += "rebuffering duration : " + rebufferingDuration + " ms \n";
		}

		if (instantBitrate == unset) {
			message += "instant bitrate : " + "N/A" + " \n";
		} else {
			message += "instant bitrate : " + instantBitrate + " kbps \n";
		}

		if (numberOfSwitch == unset) {
			message += "number of switch : " + "N/A" + " \n";
		} else {
			message += "number of switch : " + numberOfSwitch + "\n";
		}
		// Unlike the other lines, the unset case adds no trailing newline, so an unknown duration
		// ends the report without one.
		if (durationPlayed == unset) {
			message += "duration played : " + "N/A";
		} else {
			message += "duration played : " + durationPlayed + " secs \n";
		}

		return message;
	}
}
