package tv.zenmetor.analytics;

import android.content.Context;

import tv.zenmetor.analytics.model.Metric;
import tv.zenmetor.logger.LoggerManager;

/**
 * Process-wide facade. Nearly every call is delegated to the shared metric manager.
 */
public class SmartLib {

	public interface Listener {
		void onSessionEndsWithMetric(String result);
	}

	public interface NanoCDNReceiver {
		void onNanoCDNFound(String nanoCDNHost);
		void onNanoCDNLost(String nanoCDNHost);
	}

	private static SmartLib instance;
	private boolean multipathEnabled;
	private boolean initialized = false;

	/**
	 * This method creates and return instance of SmartLib
	 * @return instance
	 */
	public static synchronized SmartLib getInstance() {
		if (instance == null) {
			instance = new SmartLib();
		}
		return instance;
	}

	/**
	 * This method initialize the SmartLib
	 * 
	 * @param manageMultipath
	 *            true : multipath managed by smartlib
	 */
	public synchronized void init(Object nanoCdnListener, Object l, String accountName, 
			boolean manageMultipath, boolean dumpMetricInLog, String bkmUrl,
			String bkmDeploymentDomainName) {

		// getURL and getQuery return "" until this has run.
		initialized = true;
		multipathEnabled = manageMultipath;
		MetricManagerCmn.getMetricManager().init(nanoCdnListener, l, accountName, manageMultipath, dumpMetricInLog,
				bkmUrl, bkmDeploymentDomainName);

		// This flag also decides whether getURL rewrites urls and whether release() releases the
		// multipath manager.
		if (manageMultipath) {
			MultipathManager.getInstance().init();
		}
	}

	/**
	 * Get the correct URL for a given media item URL and start a streaming
	 * session with it.
	 * 
	 * @param url
	 *            media URL
	 * 
	 * @return media URL that must be used by your video player
	 */
	public String getURL(String url) {
		// Returns "" before init. A null from the metric manager is returned as is.
		String strRet = "";
		if( initialized ){
			strRet = MetricManagerCmn.getMetricManager().startStreamingSessionWithRedirect(url);
			// Only a non-empty url is rewritten. The rewritten url is then stored back in the
			// metric manager, so it holds the url the player receives.
			if (multipathEnabled && strRet != null && !strRet.isEmpty()) {
				strRet = MultipathManager.getInstance().rewriteUrl(strRet);
				MetricManagerCmn.getMetricManager().setRedirectUrl(strRet);
			}
		}else{
			LoggerManager.getInstance().printMetricsErrorLogs("Exception: Implementation error, SmartLib.init(...) should be called prior to SmartLib.getURL(...)");
		}

		return strRet;
	}

	public String getQuery () {
		String strRet = "";
		if( initialized ) {
			strRet = MetricManagerCmn.getMetricManager().getQuery();
		} else {
			LoggerManager.getInstance().printMetricsErrorLogs("Exception: Implementation error, SmartLib.init(...) should be called prior to SmartLib.getQuery(...)");
		}

		return strRet;
	}

	/**
	 * Start the streaming session
	 */
	public void startStreamingSession(String mCDNRedirectorDomain, String streamerDomain) {
		MetricManagerCmn.getMetricManager().startStreamingSession(mCDNRedirectorDomain,streamerDomain);
	}

	/**
	 * Start the streaming session
	 */
	public void startStreamingSession(String mCDNRedirectorDomain) {
		MetricManagerCmn.getMetricManager().startStreamingSession(mCDNRedirectorDomain);
	}

	/**
	 * Stop the streaming session
	 */
	public void stopStreamingSession() {
		MetricManagerCmn.getMetricManager().stopStreamingSession();
	}

	/**
	 * Stop the streaming session with the given status code
	 * @param statusCode status code
	 */
	public void stopStreamingSession(Metric.BPStatusCode statusCode) {
		MetricManagerCmn.getMetricManager().setStatusCode(statusCode);
		MetricManagerCmn.getMetricManager().stopStreamingSession();
	}

	/**
	 * Release the SmartLib
	 */
	public void release() {
		MetricManagerCmn.getMetricManager().release();
		LoggerManager.getInstance().resetLogs();
		// Uses the multipath setting from the last init(). The initialized flag is left set.
		if (multipathEnabled) {
			MultipathManager.getInstance().release();
		}
	}

	/**
	 * @return the version string of SmartLib
	 */
	public String getVersion(){
		// For example, manager version X gives "02.03.05-X-r1923". The redirector includes this
		// string in its workflow logs.
		return "02.03.05" + "-" + MetricManagerCmn.getMetricManager().getVersion() + "-r1923";
	}

	/**
	 * Register OSD statistics listener
	 */
	public void registerOSDstatistics(Listener listener) {
		MetricManagerCmn.getMetricManager().setSessionListener(listener);
	}

	public Object getListener() {
		// Returns the metric manager itself, typed as Object.
		return MetricManagerCmn.getMetricManager();
	}

	public void setContext(Context context){
		MetricManagerCmn.getMetricManager().setContext(context);
		// The same context is handed to both the metric manager and the nanoCDN manager.
		NanoCdnManager.getInstance().setContext(context);
	}

	/**
	 * Set maximum bitrate in Kbps on the nanoCDN manager.
	 */
	public void setMaxBitrateKbps(int bitrateKbps) {
		NanoCdnManager.getInstance().setMaxBitrate(bitrateKbps);
	}
	
	public void setUUID(String UUID){
		// A null UUID throws NullPointerException here. A 40-character UUID is stored as its first
		// 32 characters.
		if (UUID.length() > 32)
			MetricManagerCmn.getMetricManager().setUUID(UUID.substring(0, 32)); //truncate UUID to 32 characters
		else
			MetricManagerCmn.getMetricManager().setUUID(UUID);
	}

	/**
	 * set the user agent sent in the native http request of smartlib
	 * @param userAgent user agent string
	 */
	public void setUserAgent(String userAgent) {
		MetricManagerCmn.getMetricManager().setUserAgent(userAgent);
	}
	
	/**
	 * set a custom parameter
	 * @param name parameter name
	 * @param value parameter value
	 */
	public void setCustomParameter(String name, String value){
		MetricManagerCmn.getMetricManager().setCustomParameter(name, value);
	}

	/**
	 * Register listener for nanoCDN detection
	 */
	public void registerNanoCDNReceiver(NanoCDNReceiver receiver) {
		MetricManagerCmn.getMetricManager().registerNanoCDNReceiver(receiver);
	}
}
