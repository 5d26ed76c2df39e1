/*
 * Holds the metrics known when a session is created: a session id, the startup time in ms and a
 * started flag, with -1 marking an unknown startup time.
 */
package tv.zenmetor.analytics.model;

public class CreationMetric {
	private String sessionID;
	private boolean sessionStarted;
	private int startUpTime; // in milliseconds
	/**
	 * toString prints "N/A" instead of the startup time whenever it equals this marker.
	 */
	private final int unset = -1;

	public CreationMetric() {
		setSessionID("N/A");
		setStartUpTime(unset);
		setSessionStarted(false);
	}

	public CreationMetric(String sessionID, int startUpTime, boolean isSessionStarted) {
		setSessionID(sessionID);
		setStartUpTime(startUpTime);
		setSessionStarted(isSessionStarted);
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public boolean isSessionStarted() {
		return sessionStarted;
	}

	public void setSessionStarted(boolean sessionStarted) {
		this.sessionStarted = sessionStarted;
	}

	public int getStartUpTime() {
		return startUpTime;
	}

	public void setStartUpTime(int startUpTime) {
		this.startUpTime = startUpTime;
	}

	@Override
	public String toString() {
		String message = "Session metrics: \n";
		// A null id prints "N/A", and the no-argument constructor stores the literal "N/A", which
		// prints the same way.
		if (sessionID == null) {
			message += "session id: " + "N/A" + " \n";
		} else {
			message += " session id: " + sessionID + "\n";
		}
		if (startUpTime == unset) {
			message += " startup time: " + "N/A" + " \n";
		} else {
			message += " startup time: " + startUpTime+ " ms \n";
		}
		return message;
	}

}
