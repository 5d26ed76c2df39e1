/*
 * A deprecated singleton subclass of SmartLib kept for older callers. Each init overload logs a
 * deprecation warning and forwards to SmartLib.getInstance().init, not to this instance, passing
 * the same player, listener, name and flag, with a nanoCDN host argument and "*" as the last
 * argument. Listener is an empty alias of SmartLib.Listener.
 */
package tv.zenmetor.analytics;

import tv.zenmetor.logger.LoggerManager;

@Deprecated
public class OTTClient extends SmartLib {
    private static OTTClient instance;

    /**
     * @deprecated please use SmartLib.getInstance() instead
     * @return OTTClient singleton instance
     */
    @Deprecated
    public static synchronized OTTClient getInstance() {
        if (instance == null) {
            instance = new OTTClient();
        }
        return instance;
    }

    /**
     * @deprecated please use SmartLib.getInstance().init(..) instead
     */
    @Deprecated
    public synchronized void init(Object player, Object playerListener, String appName, boolean useMdnsSsdp) {
        LoggerManager.getInstance().printMetricsWarnLogs("WARNING: OTTClient is deprecated, please use SmartLib instead. \nSmartLib.getInstance().init(player, playerListener, analyticsAddress, allowMultipath, false, null,\"*\") to keep same behavior");
        // Forwards with forceTeardown false and a null nanoCDN host.
        SmartLib.getInstance().init(player, playerListener, appName, useMdnsSsdp, false, null, "*");
    }

    /**
     * @deprecated please use SmartLib.getInstance().init(..) instead
     */
    @Deprecated
    public synchronized void init(Object player, Object playerListener, String appName, boolean useMdnsSsdp, boolean forceTeardown) {
        LoggerManager.getInstance().printMetricsWarnLogs("WARNING: OTTClient is deprecated, please use SmartLib instead.\nSmartLib.getInstance().init(player, playerListener, analyticsAddress, allowMultipath, forceTeardown, null,\"*\") to keep same behavior");
        // Same as the shorter overload, but forceTeardown is passed through.
        SmartLib.getInstance().init(player, playerListener, appName, useMdnsSsdp, forceTeardown, null, "*");
    }

    /**
     * @deprecated please use SmartLib.getInstance().init(..) instead
     * @param allowNanoCdn use the known nanoCDN host, or "localhost" if none is known
     */
    @Deprecated
    public synchronized void init(Object player, Object playerListener, String appName, boolean useMdnsSsdp, boolean forceTeardown, boolean allowNanoCdn) {
        LoggerManager.getInstance().printMetricsWarnLogs("WARNING: OTTClient is deprecated, please use SmartLib instead.\n" +
                " SmartLib.getInstance().init(player, playerListener, analyticsAddress, allowMultipath, forceTeardown, allowNanoCdn? \"localhost\":null,\"*\") to keep same behavior");
        // Host recorded by MdnsManager after a successful probe; it is read once at call time, so
        // a host found later is not used by this call.
        String nanoCdnHostTarget = MetricManagerCmn.getMetricManager().getNanoCdnHost();
        // With allowNanoCdn false the host argument is null; otherwise the recorded host, or
        // "localhost" when none is recorded.
        SmartLib.getInstance().init(player, playerListener, appName, useMdnsSsdp, forceTeardown, allowNanoCdn?nanoCdnHostTarget = nanoCdnHostTarget != null ? nanoCdnHostTarget : "localhost":null, "*");

    }

    /**
     * @deprecated please use SmartLib.Listener instead
     */
    @Deprecated
    public interface Listener extends SmartLib.Listener {}
}
