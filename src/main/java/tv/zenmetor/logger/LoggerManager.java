/*
 * Keeps one process-wide logger that records timestamped messages from two sources, a redirector
 * and a metrics component, in a single shared in-memory buffer, and optionally echoes them to
 * Android logcat. Every print method first appends to the buffer through appendEntry, whatever the
 * level, and only then checks logLevel to decide whether to also write to the console. The buffer
 * keeps growing until it passes 40000 characters, resetLogs is called, or releaseLoggerManager
 * runs. A listener must be set with setLoggerManagerListener before releaseLoggerManager,
 * otherwise release returns early and leaves the buffer untouched.
 */
package tv.zenmetor.logger;

import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoggerManager {
    // ***MEMBER ATTRIBUTES******************************************************************************
    //*************************************************************************************************

    // Instance of the LoggerManager class
    private static LoggerManager instance;

    // Shared handler
    public static final Handler mHandler = new Handler();

    //All recorded logs are storage in StringBuilder
    private StringBuilder logBuffer = new StringBuilder();

    // Log level
    private int logLevel = BPLogLevel.BPLogLevelVerbose.getValue(); // By default the log level is verbose, all recorded logs will be also printed in console

    // Redirector manager class name
    public static String REDIRECTOR_CLASS_NAME = "RedirectorCDNManager";

    // Metrics manager class name
    public static String METRICS_CLASS_NAME = "MetricManager";

    // Listener
    private Listener listener;

    // ***ENUM CLASSES***********************************************************************************
    //*************************************************************************************************
    //Redirector log levels
    public  enum  BPLogLevel {
        /**
         * Console gating compares logLevel against these numbers: debug and verbose output need
         * logLevel >= 1, while error, info and warn output need logLevel > -1, so Basic (0) shows
         * only those three.
         */
        BPLogLevelVerbose(1),
        BPLogLevelBasic(0),
        BPLogLevelNone(-1);

        private int value;
        BPLogLevel(int value) {
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        public String getStringValue(){
            return value+"";
        }
    }

    //Redirector log types
    public  enum  BPLogType {
        /**
         * These values only pick which logcat method is called; the numbers themselves are not
         * compared anywhere in this class.
         */
        BPVerbose(0),
        BPDebug(1),
        BPInfo(2),
        BPWarn(3),
        BPError(4);

        private int value;
        BPLogType(int value) {
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        public String getStringValue(){
            return value+"";
        }
    }

    // Listener interface
    public interface Listener {
        void onSessionFinishedWithLogs(String dataLog);
    }

    // ***INITIALIZATION*********************************************************************************
    //*************************************************************************************************

    /**
     * Constructor method
     */
    private LoggerManager(){}

    /**
     * Lazily creates the single instance; synchronized so two threads calling it at once cannot
     * create two instances, though the other methods here are not synchronized.
     */
    public static synchronized LoggerManager getInstance() {
        if (instance == null) {
            instance = new LoggerManager();

        }
        return instance;
    }

    public void releaseLoggerManager(){
        if(this.listener == null){
            return;
        }
        // The method is looked up by reflection on the listener's runtime class; if the lookup
        // throws, the stack trace is printed and the listener is not called, but the buffer is
        // still cleared below.
        try {
            Method requiredListenerMethod = listener.getClass().getMethod("onSessionFinishedWithLogs",  new Class[] { String.class});
            if(requiredListenerMethod != null){
                listener.onSessionFinishedWithLogs(logBuffer.toString());
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Clearing after delivery means the next session's logs start from an empty buffer.
        logBuffer.setLength(0);
    }

    // ***REDIRECTOR LOG MANAGEMENT**********************************************************************
    //*************************************************************************************************
    public void setLogLevel(int level){
        // Any int is accepted: values >= 1 behave as verbose, 0 as basic, and -1 or lower as none.
        this.logLevel = level;
    }

    public int getLogLevel(){
        return this.logLevel;
    }

    /**
     * Set the listener
     */
    public void setLoggerManagerListener(Listener listener){
        this.listener = listener;
    }

    /**
     * Reset  BPLogs
     */
    public void resetLogs(){
        // Empty logBuffer
        logBuffer.setLength(0);
    }

    /**
     * Get all logs
     */
    public String getLogs(){
        // Returns a copy as a String, so later appends do not change what the caller received.
        return logBuffer.toString();
    }

    /**
     * Add a new entry in logger
     */
    private void appendEntry(String logInfo , String className){
        // Entries read "day-month hour:minute:second : [source] : message" followed by a newline.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm:ss", Locale.FRANCE);
        Date date = new Date();
        String logString = dateFormat.format(date)+" : ["+className+"] : "+logInfo + "\n";
        // The size check runs before appending, so the buffer can exceed 40000 by one entry. For
        // example, at 40001 characters the whole buffer is discarded and afterwards holds only the
        // new line.
        if(logBuffer.length() > 40000){
            resetLogs();
        }
        logBuffer.append(logString);
    }


    /**
     * Save redirector logs
     * @param logInfo info to log
     */
    protected void saveRedirectorLogs(String logInfo){
        // Tags the entry with REDIRECTOR_CLASS_NAME; since that field is public and not final,
        // changing it alters the tag of later entries and console lines.
        appendEntry(logInfo,REDIRECTOR_CLASS_NAME);
    }

    /**
     * Save metrics logs
     * @param logInfo info to log
     */
    public void saveMetricsLogs(String logInfo){
        appendEntry(logInfo,METRICS_CLASS_NAME);
    }

    /**
     * Print the log in system console
     */
    private void logRedirectorToConsole(String logInfo, BPLogType type){
        // A null type makes this switch throw NullPointerException, because Java switches on enums
        // cannot take null.
        switch (type){
            case BPError:
                Log.e(REDIRECTOR_CLASS_NAME, logInfo + "\n");
                break;
            case BPWarn:
                Log.w(REDIRECTOR_CLASS_NAME, logInfo + "\n");
                break;
            case BPInfo:
                Log.i(REDIRECTOR_CLASS_NAME, logInfo + "\n");
                break;
            case BPVerbose:
                Log.v(REDIRECTOR_CLASS_NAME, logInfo + "\n");
                break;
            case BPDebug:
                Log.d(REDIRECTOR_CLASS_NAME, logInfo + "\n");
                break;
        }
    }

    public void printRedirectorDebugLogs(String logInfo){
        saveRedirectorLogs(logInfo);
        // With logLevel 0 (basic), 0 < 1 so the message is stored but not printed; with 1 it is
        // printed.
        if(logLevel < BPLogLevel.BPLogLevelVerbose.getValue()){
            return;
        }
        logRedirectorToConsole(logInfo,BPLogType.BPDebug);
    }

    public void printRedirectorErrorLogs(String logInfo){
        saveRedirectorLogs(logInfo);
        // Only the none level (-1) or lower suppresses the console here; basic and verbose both
        // print errors.
        if(logLevel <= BPLogLevel.BPLogLevelNone.getValue()){
            return;
        }
        logRedirectorToConsole(logInfo,BPLogType.BPError);
    }

    public void printRedirectorInfoLogs(String logInfo){
        saveRedirectorLogs(logInfo);
        if(logLevel <= BPLogLevel.BPLogLevelNone.getValue()){
            return;
        }
        logRedirectorToConsole(logInfo,BPLogType.BPInfo);
    }

    public void printRedirectorWarnLogs(String logInfo){
        saveRedirectorLogs(logInfo);
        if(logLevel <= BPLogLevel.BPLogLevelNone.getValue()){
            return;
        }
        logRedirectorToConsole(logInfo,BPLogType.BPWarn);
    }

    public void printRedirectorVerboseLogs(String logInfo){
        saveRedirectorLogs(logInfo);
        if(logLevel < BPLogLevel.BPLogLevelVerbose.getValue()){
            return;
        }
        logRedirectorToConsole(logInfo,BPLogType.BPVerbose);
    }


    /**
     * Print the log in system console
     */
    private void logMetricsToConsole(String logInfo, BPLogType type){
        // Same mapping as logRedirectorToConsole, but every line is tagged with
        // METRICS_CLASS_NAME.
        switch (type){
            case BPError:
                Log.e(METRICS_CLASS_NAME, logInfo + "\n");
                break;
            case BPWarn:
                Log.w(METRICS_CLASS_NAME, logInfo + "\n");
                break;
            case BPInfo:
                Log.i(METRICS_CLASS_NAME, logInfo + "\n");
                break;
            case BPVerbose:
                Log.v(METRICS_CLASS_NAME, logInfo + "\n");
                break;
            case BPDebug:
                Log.d(METRICS_CLASS_NAME, logInfo + "\n");
                break;
        }
    }

    public void printMetricsDebugLogs(String logInfo){
        saveMetricsLogs(logInfo);
        // Same rule as the redirector debug path: stored always, printed only at logLevel 1 or
        // above.
        if(logLevel < BPLogLevel.BPLogLevelVerbose.getValue()){
            return;
        }
        logMetricsToConsole(logInfo,BPLogType.BPDebug);
    }

    public void printMetricsErrorLogs(String logInfo){
        saveMetricsLogs(logInfo);
        // With logLevel -1 the error is still kept in the buffer and so still reaches the listener
        // on release.
        if(logLevel <= BPLogLevel.BPLogLevelNone.getValue()){
            return;
        }
        logMetricsToConsole(logInfo,BPLogType.BPError);
    }

    public void printMetricsInfoLogs(String logInfo){
        saveMetricsLogs(logInfo);
        if(logLevel <= BPLogLevel.BPLogLevelNone.getValue()){
            return;
        }
        logMetricsToConsole(logInfo,BPLogType.BPInfo);
    }

    public void printMetricsWarnLogs(String logInfo){
        saveMetricsLogs(logInfo);
        if(logLevel <= BPLogLevel.BPLogLevelNone.getValue()){
            return;
        }
        logMetricsToConsole(logInfo,BPLogType.BPWarn);
    }

    public void printMetricsVerboseLogs(String logInfo){
        saveMetricsLogs(logInfo);
        // Verbose metrics share the debug threshold, so basic level never prints them to the
        // console.
        if(logLevel < BPLogLevel.BPLogLevelVerbose.getValue()){
            return;
        }
        logMetricsToConsole(logInfo,BPLogType.BPVerbose);
    }

}
