// Plain stand-in for the native Diversity multipath proxy library (not served here; a native CDN
// proxy is out of scope): only the members this app calls. No proxy runs.
package tv.zenmetor;

public class Diversity {

    public String getVersion() {
        return "stand-in";
    }

    public void setLogLevel(int logLevel) {
    }

    public void setNbConnection(int nbConnection) {
    }

    /**
     * Returns -1, "can't get a valid port": with no proxy the app leaves stream URLs unchanged.
     */
    public int startLib(String options) {
        return -1;
    }

    public void stopLib() {
    }

    public String getStats(String field, int type) {
        return "";
    }

    public String getJobStats(String jobName, int type) {
        return "";
    }
}
