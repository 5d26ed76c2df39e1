/*
 * Starts and stops two native libraries, a core one and an "rr" one, both with one shared option
 * string. The no-argument init builds default options from the log level, the first active
 * multicast interface, fixed tuning values, an optional WAN bitrate cap and optional extra
 * options, then passes them to init(String). init(String) needs setContext to have run; it creates
 * each library on first use and starts core, then rr, logging each status according to the log
 * level. The initialized flag stops a second start until release stops both libraries. Settings
 * are static: setLogLevel also updates existing libraries, while the bitrate and extra options are
 * read only when default options are built.
 */
package tv.zenmetor.analytics;

import android.content.Context;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import tv.zenmetor.NanoCdnLib;
import tv.zenmetor.NanoCdnRrLib;

public class NanoCdnManager {
    private static NanoCdnManager instance;
    private static NanoCdnLib coreLib = null;
    private static NanoCdnRrLib rrLib = null;

    public static final String LOGCAT_TAG = "NanoCdnAndroid";
    public static final String LOGCAT_NANO_CORE_TAG = "NanoCdnLib";
    public static final String LOGCAT_NANO_RR_TAG = "NanoCdnLib-rr";
    /**
     * Messages below ERROR are logged only when this is at INFO or higher; the value is also
     * passed to both libraries.
     */
    private static int logLevel = NanoCdnManager.NANOCDN_LOG_LEVEL_ERROR;
    /**
     * In kbps; 0 means no cap. Only read by the no-argument init.
     */
    private static int maxBitrate = 0;
    /**
     * Appended verbatim after a space when non-empty; setting null would fail on the isEmpty check
     * in init.
     */
    private static String advOptions = "";

    public static final int NANOCDN_LOG_LEVEL_DEBUG = 7;
    public static final int NANOCDN_LOG_LEVEL_INFO = 6;
    public static final int NANOCDN_LOG_LEVEL_NOTICE = 5;
    public static final int NANOCDN_LOG_LEVEL_WARN = 4;
    public static final int NANOCDN_LOG_LEVEL_ERROR = 3;
    public static final int NANOCDN_LOG_LEVEL_FATAL = 2;
    public static final int NANOCDN_LOG_LEVEL_PANIC = 1;

    protected Context mContext = null;
    /**
     * Set at the start of init(String) and cleared in release.
     */
    private Boolean    initialized = false;

    public void setLogLevel(int logLevel) {
        NanoCdnManager.logLevel = logLevel;
        if (null != coreLib) {
            coreLib.setLogLevel(logLevel);
        }

        if (null != rrLib) {
            rrLib.setLogLevel(NanoCdnManager.logLevel);
        }
    }

    public void setAdvOptions(String options) {
        NanoCdnManager.advOptions = options;
    }

    public void setMaxBitrate(int kbps) {
        NanoCdnManager.maxBitrate = kbps;
    }

    private NanoCdnManager() {

    }

    public static synchronized NanoCdnManager getInstance() {
        if (instance == null) {
            instance = new NanoCdnManager();
        }
        return instance;
    }

    protected void setContext(Context context) {
        mContext = context;
    }

    public synchronized void init() {
        if (initialized) {
            Log.i(LOGCAT_TAG, "Nanocdn is already launched");
        } else {
            Log.i(LOGCAT_TAG, "Use default configuration");

            // get mediacast network interface
            String mediacastIf = getMulticastNetworkInterface();

            // The first multicast-capable interface found is passed as the --multicast value.
            String options = " --lan-if lo --log-level " + logLevel + " --multicast " + mediacastIf;
                // rise multicast received socket buffer to 1Mo and measure current requested bitrate over a 32Mbps window
                options += " --bkstba_params=SocketMulticastRcvBufSize=1048576;MaxInputRateKbits=32000 ";
                // fast
                options += " --hls-wait-live 1 --dash-wait-live 1 --dash-obs-factor 2 ";

                // limit wan bitrate (optionnal)
                if (maxBitrate != 0) {
                    // Converted to bits per second for the option, e.g. 5000 kbps becomes
                    // --max-wanbps 5000000.
                    options += " --max-wanbps " + maxBitrate*1000 + " --wanbps-rate-ctrl 1 --hls_wan-rate-flt 1 ";
                }

                if (!advOptions.isEmpty()) {
                    options += " " + advOptions;
                }

            // with --rr-nano-addr, the last parameter is the port to connect to nanocdn
            options += " --rr-nano-addr 18081 --rr-service-router-mode 1 --rr-log-level "+logLevel;

            // The built string is never empty, so init(String) does not call back here; it can
            // still refuse when no context was set.
            init(options);
        }

    }

    public synchronized void init(String options) {
        if (mContext == null) {
            Log.e(LOGCAT_TAG, "You have to initiate context with SmartLib.getInstance().setContext(applicationContext); " +
                    "before calling NanoCdnManager.getInstance().init(...)");
        } else if (initialized) {
            Log.i(LOGCAT_TAG, "Nanocdn is already launched");
        } else if(options.isEmpty()) {
            init();
        } else if (!initialized) {
            // Set before either library starts, so a failed Start still counts as launched;
            // another attempt needs release first.
            initialized = true;

            // Library objects are kept after release and reused on the next start.
            if (coreLib == null) {
                coreLib = new NanoCdnLib();
            }
            coreLib.setContext(mContext);

            String version = coreLib.getVersion();
            if (version == null) {
                version = "nanocdn-core get version not working";
            }

            int status;

            if (logLevel >= NANOCDN_LOG_LEVEL_INFO) {
                Log.i(LOGCAT_TAG, version);
            }

            // 0 means success; a failure is only logged and does not stop the rr library from
            // starting.
            status = coreLib.Start(options);
            if (status == 0) {
                if (logLevel >= NANOCDN_LOG_LEVEL_INFO) {
                    Log.i(LOGCAT_TAG, "Init lib nanocdn-core Successfull (options:" + options + ")");
                }
            } else {
                if (logLevel >= NANOCDN_LOG_LEVEL_ERROR) {
                    Log.e(LOGCAT_TAG, "Init lib nanocdn-core failed, status:" + status + " (options:" + options + ")");
                }
            }

            if ( rrLib == null ) {
                rrLib = new NanoCdnRrLib();
            }
            rrLib.setContext(mContext);

            version = rrLib.getVersion();
            if (version == null) {
                version = "nanocdn-rr get version not working";
            }
            if (logLevel >= NANOCDN_LOG_LEVEL_INFO) {
                Log.i(LOGCAT_TAG, version);
            }

            // Receives the same options as the core library.
            status = rrLib.Start(options);
            if (status == 0) {
                if (logLevel >= NANOCDN_LOG_LEVEL_INFO) {
                    Log.i(LOGCAT_TAG, "Init lib nanocdn-rr Successfull (options:" + options + ")");
                }
            } else {
                if (logLevel >= NANOCDN_LOG_LEVEL_ERROR) {
                    Log.e(LOGCAT_TAG, "Init lib nanocdn-rr  failed, status:" + status + " (options:" + options + ")");
                }
            }
        }
    }

    public String getMulticastNetworkInterface() {
        String interfaceName="";

        try {
            // Walks interfaces in enumeration order and stops after the first that is up and
            // supports multicast sets the name.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements() && interfaceName == "";) {
                NetworkInterface ni = en.nextElement();
                if (ni.isUp() && ni.supportsMulticast()) {
                    // The display name is returned; "" means no such interface or a
                    // SocketException.
                    interfaceName = ni.getDisplayName();
                    // Logging here happens only once the core library exists.
                    if (logLevel >= NANOCDN_LOG_LEVEL_DEBUG && null != coreLib) {
                        Log.d(LOGCAT_TAG, "getMulticastNetworkInterface found if: " + interfaceName);
                    }
                }
            }
        }
        catch(SocketException ex) {
            String errorMessage = ex.getMessage();
            if (logLevel >= NANOCDN_LOG_LEVEL_ERROR && null != coreLib) {
                Log.e(LOGCAT_TAG, "getMulticastNetworkInterface exception: " + errorMessage);
            }
        }
        return interfaceName;
    }

    public String getVersion() {
        String version = "";
        if (coreLib != null) {
            version = coreLib.getVersion();
        }

        // With both libraries present the result is the core version, a newline, then the rr
        // version.
        if (rrLib != null) {
            version += "\n" + rrLib.getVersion();
        }

        return version;
    }

    public void release() {
        if (initialized) {
            Log.i(LOGCAT_TAG, "Stopping nanocdn-core Lib");

            // Core is stopped before rr; both objects stay for a later init.
            coreLib.Stop();

            Log.w(LOGCAT_TAG, "Lib nanocdn-core Stopped");

            Log.i(LOGCAT_TAG, "Stopping nanocdn-rr Lib");

            rrLib.Stop();

            Log.w(LOGCAT_TAG, "Lib nanocdn-rr Stopped");
            initialized = false;
        } else {
            Log.w(LOGCAT_TAG, "Nanocdn was not started");
        }
    }
}
