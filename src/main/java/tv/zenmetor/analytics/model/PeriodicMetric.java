/*
 * Holds one periodic playback sample for a session: counts and durations of stalls and
 * rebuffering, the current bitrate, the switch count and the time played. The constructor passes
 * every value through its setter. toString renders each field as a labelled line and prints N/A
 * for any field equal to -1.
 */
package tv.zenmetor.analytics.model;

public class PeriodicMetric {

    /**
     * Marker for a metric with no value. It is only compared in toString; the setters never check
     * for it, so -1 is stored like any other number.
     */
    private final int undefinedValue = -1;

    private String sessionId;
    private int numberOfStalls;
    private int stallDuration;
    private int numberOfRebuffering;
    private int rebufferingDuration;
    private int instantBitrate;
    private int numberOfSwitch;
    private int durationPlayed;
    

    /**
     * No validation is done: negative or out-of-range values are stored as given, and only -1 is
     * treated specially when printed.
     */
    public PeriodicMetric(String sessionId, int numberOfStalls, int stallDuration, int numberOfRebuffering, int rebufferingDuration, int instantBitrate, int numberOfSwitch, int durationPlayed){
        setSessionId(sessionId) ;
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

    /**
     * Appends one line per field, using ms for the two durations, kbps for the bitrate and secs
     * for the duration played. For example, numberOfStalls 3 and stallDuration -1 give "number of
     * stalls : 3" followed by "stall duration : N/A".
     */
    public String toString() {

        String ret = "";

        // The "periodic metrics" header appears in both branches, so it always opens the text.
        if(numberOfStalls == this.undefinedValue) ret += "periodic metrics : \nnumber of stalls : N/A \n";
        else ret += "periodic metrics : \nnumber of stalls : " + numberOfStalls + " \n";

        if(stallDuration == this.undefinedValue) ret += "stall duration : N/A \n";
        else ret += "stall duration : " + stallDuration + " ms \n";

        if(numberOfRebuffering == this.undefinedValue) ret += "number of rebufferings : N/A \n";
        else ret += "number of rebufferings : " + numberOfRebuffering + " \n";

        if(rebufferingDuration == this.undefinedValue) ret += "rebuffering duration : N/A \n";
        else ret += "rebuffering duration : " + rebufferingDuration + " ms \n";

        if(instantBitrate == this.undefinedValue) ret += "instant bitrate : N/A \n";
        else ret += "instant bitrate : " + instantBitrate + " kbps \n";

        if(numberOfSwitch == this.undefinedValue) ret += "number of switch : N/A \n";
        else ret += "number of switch : " + numberOfSwitch + "\n";

        // The N/A branch here adds no trailing newline, so the text ends without one when duration
        // played is -1.
        if(durationPlayed == this.undefinedValue) ret += "duration played : N/A";
        else ret += "duration played : " + durationPlayed + " secs \n";
       
        return  ret;
    }
}
