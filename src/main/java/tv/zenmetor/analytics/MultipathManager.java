/*
 * Wraps the native Diversity multipath library as a singleton that runs a local proxy. init starts
 * the library bound to the loopback interface and stores the returned proxy port; a positive port
 * is the running state that gates a second init, URL rewriting and stats. Log level and connection
 * count are kept in static fields, forwarded at once if the library object exists, and otherwise
 * applied at the next init. rewriteUrl points matching URLs from port 18080 to the proxy and
 * remembers a bracketed tag that getJobStats uses as a default job name. Timestamped stats lines
 * are also collected in memory.
 */
package tv.zenmetor.analytics;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.zenmetor.Diversity;

public class MultipathManager {
    private static MultipathManager instance;
    public static final String LOGCAT_TAG = "MultipathAndroid";
    public static final String LOGCAT_DIVERSITY_TAG = "Multipath";
    /**
     * Positive only while the library runs; zero or a negative start status means not running.
     */
    private static int port = 0; // port of local proxy
    private static Diversity diversity = null;
    private static int nbConnection = 0;
    /**
     * Last tag taken from a bracketed URL segment; it stays set until a later URL with brackets
     * replaces it.
     */
    private static String urlTag = null;
    /**
     * Higher values are more verbose; the number is passed unchanged to the library's --log-level
     * option.
     */
    private static int logLevel = MultipathManager.MULTIPATH_LOG_LEVEL_ERROR;
    /**
     * Grows with every saveDiversityStats call; nothing in this class clears it.
     */
    private String diversityStats = "";

    public static final int MULTIPATH_LOG_LEVEL_DEBUG = 7;
    public static final int MULTIPATH_LOG_LEVEL_INFO = 6;
    public static final int MULTIPATH_LOG_LEVEL_NOTICE = 5;
    public static final int MULTIPATH_LOG_LEVEL_WARN = 4;
    public static final int MULTIPATH_LOG_LEVEL_ERROR = 3;
    public static final int MULTIPATH_LOG_LEVEL_FATAL = 2;
    public static final int MULTIPATH_LOG_LEVEL_PANIC = 1;

    public static final int MULTIPATH_STATS_PERIODIC = 0;
    public static final int MULTIPATH_STATS_SINCE_START = 1;

    private MultipathManager() {

    }

    public void printLogs(String logs) {
    }

    public void setLogLevel(int logLevel) {
        MultipathManager.logLevel = logLevel;
        if (null != diversity) {
            diversity.setLogLevel(logLevel);
        }
    }

    public static synchronized MultipathManager getInstance() {
        if (instance == null) {
            instance = new MultipathManager();
        }
        return instance;
    }

    /**
     * Start the multipath library with the --lan-if option set to the loopback interface.
     */
    public synchronized void init() {
        // Already running, so the library is not started twice. After a failed start the port is
        // not positive, so a new call builds a new Diversity and retries.
        if (port > 0) {
            return;
        }

        diversity = new Diversity();

        String version = diversity.getVersion();

        if (version == null) {
            version = "multipath get version not working";
        }

        diversity.setNbConnection(nbConnection);

        Log.i(LOGCAT_TAG, version);
        Log.i(LOGCAT_TAG, "nbconn:" + nbConnection);
        // With the default level this gives "--lan-if lo --log-level 3 --blacklist_timeout_cdn
        // 200".
        String options = "--lan-if lo --log-level " + logLevel + " --blacklist_timeout_cdn 200";

        this.port = diversity.startLib(options);

        if (port <= 0) {
            String logs = "";
            // Maps the library's known negative statuses to text; 0 and any other value are logged
            // as the raw number.
            switch (port) {
                case -3:
                    logs = "options parsing error" ;
                    break;
                case -2:
                    logs = "problem to launch modules";
                    break;
                case -1:
                    logs = "can't get a valid port";
                    break;
                default:
                    logs = port + "";
            }
            Log.e(LOGCAT_TAG, "Init lib multipath failed, status:" + logs);
        } else {
            Log.i(LOGCAT_TAG, "Init lib multipath Successfull, port:"+this.port);
        }
    }

    public String getVersion() {
        return (diversity != null)? diversity.getVersion() : "";
    }

    public String rewriteUrl(String url) {
        if (port > 0) {
            // Get SequenceID between brackets ex: http://perdu.com/[stream_01]vieuxmp4.mpd
            int posStart = url.indexOf("[");
            int posEnd = url.indexOf("]");
            if (posStart > 0 && posEnd > 0) {
                posStart++; // skip bracket
                urlTag = "" + url.subSequence(posStart, posEnd);
            }
            // With these patterns any URL containing "us=" or "us%3d" qualifies; the match is
            // case-sensitive.
            if (url.matches("(.*)?(.*)(&*)us=(.*)") || url.matches("(.*)?(.*)(&*)us%3d(.*)")) {
                url = url.replaceFirst(":18080/", ":"+this.port+"/");
            }
        }
        return url;
    }

    public void setNbConnection(int nbConnection) {
        MultipathManager.nbConnection = nbConnection;
        if (null != diversity) {
            diversity.setNbConnection(MultipathManager.nbConnection);
            Log.i(LOGCAT_TAG, "nbconn:" + MultipathManager.nbConnection);
        }
    }

    public int getNbConnection() {
        return this.nbConnection;
    }

    /**
     * @param field Field for the stats.
     * @param type Type of stats. MultipathManager.MULTIPATH_STATS_PERIODIC for example.
     * @return Stats string for the given field. Can be empty.
     */
    public String getStats(String field, int type) {
        String stats = "";

        // Returns "" unless the library is running; the debug log appears only when it was created
        // but is not running.
        if (diversity != null && port > 0) {
            stats = diversity.getStats(field, type);
        } else if (diversity != null){
            Log.d(LOGCAT_TAG, "diversity not detected, don't get diversity stat");
        }
        return stats;
    }

    public String getJobStats(String jobName, int type) {
        String jobStats = "";

        if (diversity != null && port > 0) {
            // An empty job name falls back to the last URL tag; other names are passed as given.
            if ("".equals(jobName) && urlTag != null) { // auto populate job name
                jobName = urlTag;
            }
            jobStats = diversity.getJobStats(jobName, type);
        }

        // A null or empty result becomes a zeroed JSON record whose id is the type, e.g. type 0
        // gives {"id":0,...,"Cdn":[] }.
        if (jobStats == null || jobStats.isEmpty()) {
            jobStats = "{\"id\":" + type + ",\"Bytes\":0,\"DurationMs\":0,\"Bitratebps\":0,\"ResponseTimeMs\":0,\"Cdn\":[] }";
        }
        return jobStats;
    }

    public void saveDiversityStats(String logLine) {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM HH:mm:ss");
        String cDateTime = sdf.format(today);

        // Each stored line is "day-month time;text" ending in a newline.
        logLine = cDateTime + ";" + logLine + "\n";
        diversityStats += logLine;
    }

    public String getDiversityStats() {
        return diversityStats;
    }

    /**
     * Port is reset to 0, so a later init restarts the library and URLs are no longer rewritten.
     */
    public void release()
    {
        // The Diversity object is kept, so setters still forward to it; the next init creates a
        // new one.
        if (null != diversity) {
           diversity.stopLib();
           port = 0;
        }
    }

}
