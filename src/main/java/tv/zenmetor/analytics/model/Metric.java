/*
 * Collects the end-of-session playback metrics: timing, completion, stalls, rebuffering, bitrate
 * statistics, the per-bitrate adaptive path, and player, OS and device details. The no-argument
 * constructor gives every numeric field -1 as an unset marker and every text field "N/A" or an
 * empty string, leaving the UUID, custom parameters and adaptive path null. toString renders a
 * multi-line report that shows unset values as "N/A". getTeardownMetricsString packs a subset of
 * the fields into one '+'-separated string, passing free-text values through RequestUtils and
 * ending with the adaptive path from getAdaptivePathSimpleString.
 */
package tv.zenmetor.analytics.model;

import java.util.HashMap;
import java.util.List;

import tv.zenmetor.analytics.request.RequestUtils;

public class Metric {
	private String sessionID;
	private boolean sessionStarted;

	// Session ending status code
	public enum BPStatusCode {
		/**
		 * Each constant carries a numeric code: 200 for a normal end, and 3001 to 3005 for the
		 * error kinds.
		 */
		BPSessionEndsNormally(200), // success code
		BPFormatNotSupportedError(3001), // Unsupported format so the media cannot be played.
		BPDecodingError(3002), // Decoding error
		BPNetworkingError(3003), // Networking error
		BPAccessRightError(3004),
		BPUnspecifiedError(3005);

		private int value;

		private BPStatusCode(int v) {
			this.value = v;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Concatenating with an empty string yields the decimal text of the code, so
		 * BPDecodingError gives "3002".
		 */
		public String getStringValue() {
			return "" + value;
		}
	}

	/**
	 * Maps device kinds to 0 and 1, but the deviceType field is a free-form String, and nothing in
	 * this class converts between the two.
	 */
	public enum DeviceType {
		smartphone(0), tablet(1);

		private int value;

		private DeviceType(int v) {
			this.value = v;
		}

		public int getValue() {
			return value;
		}

		public String getStringValue() {
			return "" + value;
		}
	}
	
	/**
	 * toString prints this as the constant's name rather than its numeric code, and the teardown
	 * string does not include it.
	 */
	private BPStatusCode statusCode; // from previous enum

	// All metrics for Play sessions
	private int startUpTime; // in milliseconds
	private String playbackType;
	private int durationWatchedInPercent; // in tenths of a percent, between 0 and 1000
	private int durationPlayed; // in seconds
	private long sessionDuration; // in seconds
	private int numberOfStalls; // count
	private int maxStallDuration; // in milliseconds
	private int stallDuration; // in milliseconds
	private int numberOfRebuffering; // count
	private int maxRebufferingTime; // in milliseconds
	private int totalRebufferingTime; // in milliseconds
	private String redirectedURL; // URL of the redirected content
	private String contentURL; // URL of the content

	private String playerName;
	private String playerVersion;
	private String osName;
	private String osVersion;
	private String deviceType;

	private int maxBitrate; // max accessed bit rate
	private int minBitrate; // min accessed bit rate
	private int averageBitrate; // average bit rate computed by the player
	private int redirectionTime; // in milliseconds
	private int numberOfSwitch; // count
	/**
	 * The no-argument constructor sets this to -1, but neither toString nor the teardown string
	 * reports it.
	 */
	private long numberOfFramesDropped;
	/**
	 * Shared marker for unset numeric fields: toString compares against it to print "N/A", while
	 * getTeardownMetricsString sends it as -1 unchanged.
	 */
	private final int unset = -1; // default & unset value
	private List<BitrateRange> adaptivePath; // list of bit rates per range list
	private String uuid;

	/**
	 * Shown by toString only when non-null, and never part of the teardown string.
	 */
	private HashMap<String, String> customParameters;

	public Metric() {
		setSessionID("N/A");
		// The status stays at code 3005 until a caller sets an outcome, so a session that never
		// reports one reads as an unspecified error.
		setStatusCode(BPStatusCode.BPUnspecifiedError); // BPUnspecifiedError=3005
		setRedirectionTime(unset);
		setStartUpTime(unset);
		setPlaybackType("N/A");

		setDurationWatchedInPercent(unset); // in tenths of a percent [0,1000]
		setDurationPlayed(unset); // in seconds
		setSessionDuration(unset);
		setNumberOfStalls(unset);
		setMaxStallDuration(unset);
		setStallDuration(unset);
		setNumberOfRebuffering(unset);
		setMaxRebufferingTime(unset);
		setTotalRebufferingTime(unset);
		// The URLs default to empty strings rather than "N/A", so toString prints them blank.
		setContentURL("");
		setRedirectedURL("");
		setMaxBitrate(unset);
		setMinBitrate(unset);
		setAverageBitrate(unset);
		setNumberOfSwitch(unset);
		setAdaptivePath(null);
		setNumberOfFramesDropped(unset);

		setPlayerName("N/A");
		setPlayerVersion("N/A");
		setOsName("N/A");
		setOsVersion("N/A");
		setDeviceType("N/A");// DeviceType smartphone=0 tablet=1
	}

	/**
	 * Sets only these three fields. The rest keep Java defaults of 0, false or null rather than
	 * -1, so toString prints 0 for the numeric fields instead of "N/A".
	 */
	public Metric(String sessionID, int startUpTime, boolean isSessionStarted) {
		setSessionID(sessionID);
		setStartUpTime(startUpTime);
		setSessionStarted(isSessionStarted);
	}

	/**
	 * collectionPoint is stored as the playback type and os as the OS name. The UUID, custom
	 * parameters and started flag are left unset here.
	 */
	public Metric(String sessionID, BPStatusCode statusCode, int redirectionTime, int startUpTime, String collectionPoint, int durationWatchedInPercent, int durationPlayed, long sessionDuration,
			int numberOfStalls, int maxStallDuration, int stallDuration, int numberOfRebuffering, int maxRebufferingTime, int totalRebufferingTime, String contentURL, String redirectedURL, int maxBitrate,
			int minBitrate, int averageBitrate, int numberOfSwitch, List<BitrateRange> adaptivePath,long numberOfFramesDropped, String playerName, String playerVersion, String os, String osVersion, String deviceType) {

		setSessionID(sessionID);
		setStatusCode(statusCode);
		setRedirectionTime(redirectionTime);
		setStartUpTime(startUpTime);
		setPlaybackType(collectionPoint);

		setDurationWatchedInPercent(durationWatchedInPercent);
		setDurationPlayed(durationPlayed);
		setSessionDuration(sessionDuration);
		setNumberOfStalls(numberOfStalls);
		setMaxStallDuration(maxStallDuration);
		setStallDuration(stallDuration);
		setNumberOfRebuffering(numberOfRebuffering);
		setMaxRebufferingTime(maxRebufferingTime);
		setTotalRebufferingTime(totalRebufferingTime);
		setContentURL(contentURL);
		setRedirectedURL(redirectedURL);
		setMaxBitrate(maxBitrate);
		setMinBitrate(minBitrate);
		setAverageBitrate(averageBitrate);
		setNumberOfSwitch(numberOfSwitch);
		setAdaptivePath(adaptivePath);
		setNumberOfFramesDropped(numberOfFramesDropped);
		setPlayerName(playerName);
		setPlayerVersion(playerVersion);
		setOsName(os);
		setOsVersion(osVersion);
		setDeviceType(deviceType);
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

	public BPStatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(BPStatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public int getStartUpTime() {
		return startUpTime;
	}

	public void setStartUpTime(int startUpTime) {
		this.startUpTime = startUpTime;
	}

	public String getPlaybackType() {
		return playbackType;
	}

	public void setPlaybackType(String playbackType) {
		this.playbackType = playbackType;
	}

	public double getDurationWatchedInPercent() {
		return durationWatchedInPercent;
	}

	public void setDurationWatchedInPercent(int durationWatchedInPercent) {
		this.durationWatchedInPercent = durationWatchedInPercent;
	}

	public double getDurationPlayed() {
		return durationPlayed;
	}

	public void setDurationPlayed(int durationPlayed) {
		this.durationPlayed = durationPlayed;
	}

	public int getMaxStallDuration() {
		return maxStallDuration;
	}

	public void setMaxStallDuration(int maxStallDuration) {
		this.maxStallDuration = maxStallDuration;
	}

	public int getNumberOfRebuffering() {
		return numberOfRebuffering;
	}

	public void setNumberOfRebuffering(int numberOfRebuffering) {
		this.numberOfRebuffering = numberOfRebuffering;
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

	public int getMaxRebufferingTime() {
		return maxRebufferingTime;
	}

	public void setMaxRebufferingTime(int maxRebufferingTime) {
		this.maxRebufferingTime = maxRebufferingTime;
	}

	public int getTotalRebufferingTime() {
		return totalRebufferingTime;
	}

	public void setTotalRebufferingTime(int totalRebufferingTime) {
		this.totalRebufferingTime = totalRebufferingTime;
	}

	public String getRedirectedURL() {
		return redirectedURL;
	}

	public void setRedirectedURL(String redirectedURL) {
		this.redirectedURL = redirectedURL;
	}

	public String getContentURL() {
		return contentURL;
	}

	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	public double getMaxBitrate() {
		return maxBitrate;
	}

	public void setMaxBitrate(int maxBitrate) {
		this.maxBitrate = maxBitrate;
	}

	public int getMinBitrate() {
		return minBitrate;
	}

	public void setMinBitrate(int minBitrate) {
		this.minBitrate = minBitrate;
	}

	public int getAverageBitrate() {
		return averageBitrate;
	}

	public void setAverageBitrate(int averageBitrate) {
		this.averageBitrate = averageBitrate;
	}

	public double getRedirectionTime() {
		return redirectionTime;
	}

	public void setRedirectionTime(int redirectionTime) {
		this.redirectionTime = redirectionTime;
	}
	
	public long getNumberOfFramesDropped() {
		return numberOfFramesDropped;
	}

	public void setNumberOfFramesDropped(long numberOfFramesDropped) {
		this.numberOfFramesDropped = numberOfFramesDropped;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public HashMap<String, String> getCustomParameters() {
		return customParameters;
	}

	public void setCustomParameters(HashMap<String, String> customParameters) {
		this.customParameters = customParameters;
	}

	@Override
	public String toString() {
		String message = "Session metrics: \n";

		// Fields with a null check print "N/A" when null. Player name, OS name, OS version and
		// status code are concatenated directly and print "null" when unset.
		if (sessionID == null) {
			message += "session id: " + "N/A" + " \n";
		} else {
			message += "session id: " + sessionID + "\n";
		}
		message += "status code: " + statusCode + "\n";
		message += "player name: " + playerName + "\n";

		message += "is session started: " + sessionStarted + "\n";

		if (playerVersion == null) {
			message += " player version : " + "N/A" + " \n";
		} else {
			message += "player version: " + playerVersion + "\n";
		}
		message += "os name: " + osName + "\n";
		message += "os version: " + osVersion + "\n";
		if (deviceType == null) {
			message += "device type: " + "N/A" + " \n";
		} else {
			message += "device type: " + deviceType + "\n";
		}

		// The UUID line is left out entirely when no UUID was set.
		if (uuid != null)
			message += "uuid: " + uuid + "\n";

		// Each numeric field prints "N/A" when it equals -1, and otherwise its value with a unit.
		if (startUpTime == unset) {
			message += "startup time: " + "N/A" + " \n";
		} else {
			message += "startup time: " + startUpTime + "ms \n";
		}
		if (redirectionTime == unset) {
			message += "redirection time: " + "N/A" + " \n";
		} else {
			message += "redirection time: " + redirectionTime + "ms \n";
		}
		if (playbackType == null) {
			message += "playback type: " + "N/A" + " \n";
		} else {
			message += "playback type: " + playbackType + "\n";
		}
		if (durationWatchedInPercent == unset) {
			message += "completion: " + "N/A" + " \n";
		} else {
			// The value is stored in tenths of a percent, so dividing by 10.0f gives the
			// percentage: 875 prints as 87.5%.
			message += "completion: " + durationWatchedInPercent / 10.0f + "% \n";
		}
		if (durationPlayed == unset) {
			message += "duration played: " + "N/A" + " \n";
		} else {
			message += "duration played: " + durationPlayed + "secs \n";
		}
		if (sessionDuration == unset) {
			message += "session duration: " + "N/A" + " \n";
		} else {
			message += "session duration: " + sessionDuration + "secs \n";
		}
		if (numberOfStalls == unset) {
			message += "number of stalls: " + "N/A" + " \n";
		} else {
			message += "number of stalls: " + numberOfStalls + "\n";
		}

		if (maxStallDuration == unset) {
			message += "max stall duration: " + "N/A" + " \n";
		} else {
			message += "max stall duration: " + maxStallDuration + "ms \n";
		}

		if (stallDuration == unset) {
			message += "stall duration: " + "N/A" + " \n";
		} else {
			message += "stall duration: " + stallDuration + "ms \n";
		}
		if (numberOfRebuffering == unset) {
			message += "number of rebuffering: " + "N/A" + " \n";
		} else {
			message += "number of rebuffering: " + numberOfRebuffering + "\n";
		}

		if (maxRebufferingTime == unset) {
			message += "max rebuffering time (trick): " + "N/A" + " \n";
		} else {
			message += "max rebuffering time: " + maxRebufferingTime + "ms \n";
		}

		if (totalRebufferingTime == unset) {
			message += "total rebuffering time (trick): " + "N/A" + " \n";
		} else {
			message += "total rebuffering time: " + totalRebufferingTime + "ms \n";
		}
		if (contentURL == null) {
			message += "content URL: " + "N/A" + " \n";
		} else {
			message += "content URL: " + contentURL + "\n";
		}
		if (redirectedURL == null) {
			message += "redirect URL: " + "N/A" + " \n";
		} else {
			message += "redirect URL: " + redirectedURL + "\n";
		}
		if (maxBitrate == unset) {
			message += "max bitrate: " + "N/A" + " \n";
		} else {
			message += "max bitrate: " + maxBitrate + "kbps \n";
		}
		if (minBitrate == unset) {
			message += "min bitrate: " + "N/A" + " \n";
		} else {
			message += "min bitrate: " + minBitrate + "kbps \n";
		}
		if (averageBitrate == unset) {
			message += "average bitrate: " + "N/A" + " \n";
		} else {
			message += "average bitrate: " + averageBitrate + "kbps \n";
		}
		if (numberOfSwitch == unset) {
			message += "number of layers switch: " + "N/A" + " \n";
		} else {
			message += "number of layers switch: " + numberOfSwitch + " \n";
		}
		// Each entry prints its bitrate and its duration divided by 1000 to turn ms into seconds,
		// so 2500 shows as 2.5secs.
		if (adaptivePath == null) {
			message += "time per layer: " + "N/A";
		} else {
			message += "time per layer: ";
			for (int i = 0; i < adaptivePath.size(); i++) {
				message += "\n" + " layer " + adaptivePath.get(i).getBitrate() + "kbps: " + adaptivePath.get(i).getDuration() / 1000f + "secs";
			}
		}
		// Uses HashMap's own toString, for example {key=value}, and appears only when the map is
		// set.
		if (customParameters != null)
			message += "\ncustom parameters: " + customParameters.toString();
		return message;
	}

	public int getNumberOfSwitch() {
		return numberOfSwitch;
	}

	public void setNumberOfSwitch(int numberOfSwitch) {
		this.numberOfSwitch = numberOfSwitch;
	}

	public List<BitrateRange> getAdaptivePath() {
		return adaptivePath;
	}

	public void setAdaptivePath(List<BitrateRange> ranges) {
		this.adaptivePath = ranges;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	public void setPlayerVersion(String playerVersion) {
		this.playerVersion = playerVersion;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String os_version) {
		this.osVersion = os_version;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public double getSessionDuration() {
		return sessionDuration;
	}

	public void setSessionDuration(long sessionDuration) {
		this.sessionDuration = sessionDuration;
	}

	/**
	 * Joins entries as bitrate:duration separated by commas, adding a comma only once res is
	 * non-empty. Because duration is a float, 500 kbps for 2000 ms and 800 kbps for 3000 ms give
	 * "500:2000.0,800:3000.0", and an empty list gives "". The adaptive path must be non-null
	 * here, and the no-argument constructor leaves it null.
	 */
	public String getAdaptivePathSimpleString() {
		String res = "";
		for (BitrateRange br : adaptivePath) {
			if (!res.isEmpty())
				res += ",";
			res += Integer.toString(br.getBitrate()) + ":" + br.getDuration();

		}
		return res;
	}

	/**
	 * Fields are positional and separated only by '+', so inserting or reordering one shifts the
	 * meaning of every later field. Unset values go out as -1. Content and redirect URLs, status
	 * code, started flag, dropped frames and custom parameters are not included.
	 */
	public String getTeardownMetricsString() {
		StringBuilder sb = new StringBuilder();

		sb.append(Integer.toString(redirectionTime));
		sb.append("+");
		// Player, OS and device strings go through RequestUtils.urlEncode before they are joined.
		sb.append(RequestUtils.getInstance().urlEncode(playerName));
		sb.append("+");
		sb.append(RequestUtils.getInstance().urlEncode(playerVersion));
		sb.append("+");
		sb.append(RequestUtils.getInstance().urlEncode(osName));
		sb.append("+");
		sb.append(RequestUtils.getInstance().urlEncode(osVersion));
		sb.append("+");
		sb.append(RequestUtils.getInstance().urlEncode(deviceType));
		sb.append("+");
		sb.append(Integer.toString(startUpTime));
		sb.append("+");
		sb.append(Integer.toString(durationWatchedInPercent));
		sb.append("+");
		sb.append(Integer.toString(durationPlayed));
		sb.append("+");
		// The playback type, the tenth field, is appended without encoding, unlike the other text
		// fields.
		sb.append(playbackType);
		sb.append("+");
		sb.append(Integer.toString(numberOfStalls));
		sb.append("+");
		sb.append(Integer.toString(maxStallDuration));
		sb.append("+");
		sb.append(Integer.toString(stallDuration));
		sb.append("+");
		sb.append(Integer.toString(numberOfRebuffering));
		sb.append("+");
		sb.append(Integer.toString(maxRebufferingTime));
		sb.append("+");
		sb.append(Integer.toString(totalRebufferingTime));
		sb.append("+");
		sb.append(Integer.toString(maxBitrate));
		sb.append("+");
		sb.append(Integer.toString(minBitrate));
		sb.append("+");
		sb.append(Integer.toString(averageBitrate));
		sb.append("+");
		sb.append(Integer.toString(numberOfSwitch));
		sb.append("+");
		sb.append(Long.toString(sessionDuration));
		sb.append("+");
		// The adaptive path's own commas and colons all sit inside this single '+' position, which
		// is the 22nd.
		sb.append(getAdaptivePathSimpleString());
		// The UUID is added as an optional 23rd field, so the string has 22 or 23 fields depending
		// on whether a UUID was set.
		if (uuid != null)
		{
			sb.append("+");
			sb.append(RequestUtils.getInstance().urlEncode(uuid));
		}

		return sb.toString();
	}
	
	
}
