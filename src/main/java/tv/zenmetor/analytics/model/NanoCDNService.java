/*
 * Pairs a terminal identifier with a discovered network service record. A null identifier is
 * stored as an empty string, while a null service is logged as an error but still kept.
 */
package tv.zenmetor.analytics.model;

import android.net.nsd.NsdServiceInfo;

import tv.zenmetor.logger.LoggerManager;

public class NanoCDNService {

    private String terminalID;
    private NsdServiceInfo service;

    public NanoCDNService(String terminalID, NsdServiceInfo service) {
        if(terminalID == null) this.terminalID = "";
        else this.terminalID = terminalID;

        if (service == null) {
            LoggerManager.getInstance().printMetricsErrorLogs("mdns: Error while creating NanoCDNService, missing 'service' parameter");
        }
        // Assigned even when null, so getService can return null.
        this.service = service;
    }

    public String toString() {
        return "NanoCDNService: terminalID=" + terminalID + " service=" + service;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public NsdServiceInfo getService() {
        return service;
    }


}
