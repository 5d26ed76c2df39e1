/*
 * Finds nanoCDN services on the local network through Android NSD (DNS-SD, type "_nanocdn._tcp"),
 * checks each one, and keeps a list of the confirmed ones. init must run first: it gets the
 * NsdManager, records the current SSID, registers this receiver for Wi-Fi state broadcasts,
 * creates the list and starts discovery. Each found service is resolved; onServiceResolved probes
 * the host through RedirectorCDNManager, records it in MetricManagerCmn, and stores and reports
 * new terminals. A failed probe is routed into the discovery listener's onServiceLost, which
 * removes the entry and reports the loss. When the connected SSID changes, discovery is restarted
 * with a fresh listener.
 */
package tv.zenmetor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import tv.zenmetor.analytics.model.NanoCDNService;
import tv.zenmetor.logger.LoggerManager;

public class MdnsManager extends BroadcastReceiver {

    /**
     * Guards init so the receiver is registered and discovery started only once; release clears it
     * so init can run again.
     */
    private boolean initialized = false;

    private NsdManager.ResolveListener resolveListener;
    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener discoveryListener;
    private static MdnsManager instance;
    public static final String MDNS_NANOCDN_SERVICE_TYPE = "_nanocdn._tcp";
    /**
     * Confirmed services, matched by service name only. The list is created in init, so the lookup
     * and both listeners depend on init having run.
     */
    private List<NanoCDNService> services;

    /**
     * SSID as WifiManager reports it, including surrounding quotes; onReceive compares new values
     * against it.
     */
    private String ssid;

    private MdnsManager() {

    }

    /**
     * Lazily created, process-wide instance; synchronized so concurrent first calls share one
     * object.
     */
    public static synchronized MdnsManager getInstance() {
        if (instance == null) {
            instance = new MdnsManager();
        }

        return instance;
    }

    /**
     * A null context only logs an error; the flag is set before any work, so a repeat call does
     * nothing even if this one fails later.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            LoggerManager.getInstance().printMetricsErrorLogs(  "mdns: Can't start without context. Call SmartLib.setContext(context) to init the context");
        } else if (!initialized) {
            initialized = true;
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ssid = wifiManager.getConnectionInfo().getSSID();

            // Monitor Wifi state to force a mdns broadcast when SSID changes
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Registered on the application context; release unregisters through the application
            // context of the context it is given, so both must refer to the same application.
            context.getApplicationContext().registerReceiver(this, intentFilter);

            services = new ArrayList<>();

            // A first resolve listener is built here; onServiceFound builds a fresh one for
            // each resolveService call.
            initializeResolveListener();
            discoverServices();
        }
    }


    /**
     * Replaces the shared field; onServiceFound calls this just before each resolveService so
     * every resolve has its own listener.
     */
    public void initializeResolveListener() {
        resolveListener = new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                LoggerManager.getInstance().printMetricsWarnLogs( "mdns: Resolve failed for service " + serviceInfo.getServiceName() + "...");
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                String serviceName = serviceInfo.getServiceName();
                String serviceHostIp = serviceInfo.getHost().getHostAddress();
                LoggerManager.getInstance().printMetricsDebugLogs( "mdns: Found service " + serviceName + " ip:" + serviceHostIp);

                // A non-null reply is taken as proof that a nanoCDN answers at this host; null
                // sends the service down the lost path below.
                String terminalResponse = RedirectorCDNManager.getInstance().checkNanoCDNExists(serviceHostIp, 1000);

                if(terminalResponse != null) {
                    // Set NanoCdnHost to know its host
                    MetricManagerCmn.getMetricManager().addNanoCdnHost(serviceHostIp);
                    // A service already in the list is not added again, but the host is still
                    // recorded and the list is still logged.
                    NanoCDNService existingNanoCDNService = findServiceWithService(serviceInfo);
                    if(existingNanoCDNService == null){
                        String nanoCdnId = "";
                        // The terminal ID is the text between the first two double quotes of the
                        // reply, e.g. a reply containing "ABC" yields ABC; with fewer than two
                        // quotes the ID stays empty.
                        int startIndex = terminalResponse.indexOf('\"');
                        int endIndex =  terminalResponse.indexOf('\"', startIndex+1);
                        if(startIndex != -1 && endIndex != -1 && endIndex > startIndex) {
                            nanoCdnId = terminalResponse.substring(startIndex+1,  endIndex);
                        }
                        // Services are tracked only while a receiver is registered; otherwise
                        // nothing is stored, so the same name is probed again on its next resolve.
                        if (MetricManagerCmn.getMetricManager().getNanoCDNReceiver() != null) {
                            try{
                                NanoCDNService nanoCDNService = new NanoCDNService(nanoCdnId, serviceInfo);
                                MetricManagerCmn.getMetricManager().getNanoCDNReceiver().onNanoCDNFound(nanoCdnId);
                                // Added only after the constructor and onNanoCDNFound both return,
                                // so an exception in either leaves the service untracked.
                                services.add(nanoCDNService);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LoggerManager.getInstance().printMetricsDebugLogs( "mdns: Can't init nanoCDNService");
                            }
                        }
                    }
                    // Builds a debug summary of every tracked service: terminal ID, host, port,
                    // name and type.
                    String listOfValues = "";
                    for(NanoCDNService nanoCDNService : services) {
                        listOfValues += "ID: " + nanoCDNService.getTerminalID();
                        listOfValues += " (host: " + nanoCDNService.getService().getHost();
                        listOfValues += ", port: " + nanoCDNService.getService().getPort();
                        listOfValues += ", name: " + nanoCDNService.getService().getServiceName();
                        listOfValues += ", type: " + nanoCDNService.getService().getServiceType() + "); ";
                    }
                    LoggerManager.getInstance().printMetricsDebugLogs( "mdns: nanoCDN list: " + listOfValues);
                } else {
                    // Simulate onServiceLost when checkNanoCDNExists failed
                    NsdManager.DiscoveryListener listener = discoveryListener;
                    if (listener != null) {
                        listener.onServiceLost(serviceInfo);
                    }
                }
            }
        };
    }

    /**
     * A new listener object is created on every discoverServices call.
     */
    public void initializeDiscoveryListener() {
        discoveryListener = new NsdManager.DiscoveryListener() {

            @Override
            public void onDiscoveryStarted(String regType) {
                LoggerManager.getInstance().printMetricsDebugLogs( "mdns: Service discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                LoggerManager.getInstance().printMetricsDebugLogs( "mdns: Service discovery success: " + serviceInfo.getServiceName());
                // The outcome arrives in resolveListener, which may drop the service again.
                // Each resolve gets its own listener, since a listener can serve only one resolve.
                initializeResolveListener();
                nsdManager.resolveService(serviceInfo, resolveListener);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                LoggerManager.getInstance().printRedirectorDebugLogs("mdns: Service Lost: " + serviceInfo.getServiceName() + " ; " + serviceInfo.getServiceType() + " ; " + serviceInfo.getHost() + " ; " + serviceInfo.getPort());
                // Only services already in the list are handled; an unknown name is just logged.
                NanoCDNService serviceLost = findServiceWithService(serviceInfo);
                if (serviceLost != null) {
                    String serviceHostIp = serviceLost.getService().getHost().getHostAddress();
                    // Passing null clears the nanoCDN host recorded in MetricManagerCmn, even if
                    // other services are still tracked.
                    MetricManagerCmn.getMetricManager().addNanoCdnHost(null);
                    String lostMessage = "mdns: Service lost: " + serviceHostIp;
                    if (services.size() != 0) {
                        services.remove(serviceLost);
                        // The receiver is notified only for entries with a terminal ID; removal
                        // from the list happens either way.
                        if (serviceLost.getTerminalID() != null) {
                            lostMessage += " (terminal ID: " + serviceLost.getTerminalID() + ")";
                            if (MetricManagerCmn.getMetricManager().getNanoCDNReceiver() != null) {
                                MetricManagerCmn.getMetricManager().getNanoCDNReceiver().onNanoCDNLost(serviceLost.getTerminalID());
                            }
                        }
                    }
                    LoggerManager.getInstance().printMetricsDebugLogs(lostMessage);
                }
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                LoggerManager.getInstance().printMetricsDebugLogs( "mdns: Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                LoggerManager.getInstance().printMetricsWarnLogs( "mdns: Discovery failed: Error code:" + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                LoggerManager.getInstance().printMetricsWarnLogs( "mdns: Discovery failed: Error code:" + errorCode);
            }
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ( action != null && action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only a connected Wi-Fi network can trigger a new discovery; other state changes are
            // ignored.
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    String newSsid = wifiManager.getConnectionInfo().getSSID();
                    // An SSID counts only when wrapped in double quotes, e.g. "\"HomeNet\"";
                    // unquoted values are ignored and the stored SSID is left unchanged.
                    boolean validSSID = newSsid.startsWith("\"") && newSsid.endsWith("\"");

                    if ( validSSID && !newSsid.equals(ssid)) {
                        ssid = newSsid;
                        // Restarts discovery on the new network; entries already in the list are
                        // kept.
                        discoverServices();
                    }
                }
            }
        }
    }

    /**
     * Stops the running discovery first, so the old listener is unregistered before a new one is
     * created and passed to NsdManager, which does not accept a listener that is still active.
     * Needs nsdManager, so init must have run.
     */
    public void discoverServices() {
        stopDiscovery();

        initializeDiscoveryListener();

        nsdManager.discoverServices(
                MDNS_NANOCDN_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void stopDiscovery() {
        // No-op before the first discovery. Clearing the field also makes the resolve-failure path
        // skip its simulated loss.
        if (discoveryListener != null) {
            nsdManager.stopServiceDiscovery(discoveryListener);
            discoveryListener = null;
        }
    }

    /**
     * Does nothing unless initialized; the list is not cleared here, but the next init replaces
     * it.
     */
    public void release(Context context) {
        if (initialized) {
            context.getApplicationContext().unregisterReceiver(this);
            stopDiscovery();
            initialized = false;
        }
    }

    /**
     * Returns the first entry with the same service name, or null; host and port are not compared.
     */
    public NanoCDNService findServiceWithService(NsdServiceInfo serviceInfo){
        for(NanoCDNService nanocdnService : services){
            if(nanocdnService.getService().getServiceName().equals(serviceInfo.getServiceName())){
                return nanocdnService;
            }
        }
        return null;
    }
}
