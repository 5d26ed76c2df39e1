/*
 * Resolves a media URL into the URL a player should use. getRedirectedUrl first asks a nanoCDN on
 * port 8000 when a host is given. Otherwise, or as a fallback, it asks the BkM/umbrella
 * redirector, reached at the origin URL itself with response=200 added. Whether BkM is asked is
 * decided by matching the origin host against the comma-separated deployment domain list, or "*".
 * Every request goes through getRedirectionLocation, which issues a GET without following
 * redirects and takes the Location header or the first body line as the target. An empty result
 * means no redirect was obtained; the other helpers probe the nanoCDN status XML and rewrite query
 * strings.
 */
package tv.zenmetor.analytics;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.zenmetor.analytics.request.RequestUtils;
import tv.zenmetor.logger.LoggerManager;

public class RedirectorCDNManager {

	/**
	 * Connect and read timeout in milliseconds for the nanoCDN request. It is kept short so a missing
	 * nanoCDN falls back to BkM quickly; BkM requests use 20000 ms.
	 */
	public static final int NANOCDN_REQUEST_TIMEOUT = 1000;
	private static RedirectorCDNManager instance;
	private String basePath;

	private RedirectorCDNManager() {

		basePath = "/api/v1/redirector";
		// Lifts StrictMode checks on the thread that first calls getInstance, so the synchronous
		// HttpURLConnection calls below are not flagged there; other threads keep their own
		// policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	public static synchronized RedirectorCDNManager getInstance() {
		if (instance == null) {
			instance = new RedirectorCDNManager();
		}
		return instance;
	}

	public String getRedirectedUrl(String originUrl, String sourceIp, String nanoCdnHost, String bkmDeploymentDomainName) {
		LoggerManager.getInstance().printRedirectorInfoLogs("getURL with " + originUrl);
		boolean useBkm = false;
		// A null or empty host both count as "no nanoCDN", which sends every case straight to
		// getBkmRedirectedUrl.
		boolean nanocdnFound = nanoCdnHost != null && !nanoCdnHost.isEmpty();
		String result = "";
		String versionName = SmartLib.getInstance().getVersion();

		try {
			if( originUrl == null || originUrl.length() == 0 ){
				LoggerManager.getInstance().printRedirectorWarnLogs("Requested URL is empty");
				// Returns "" before any parsing; a malformed URL instead throws at the next step,
				// lands in the catch below, and also leaves the result as "".
				return result;
			}

			URL itemUrl = new URL(originUrl);
			// True when the deployment list is "*" or the origin host exactly equals one list
			// entry.
			useBkm = isZenmetorDomainName(bkmDeploymentDomainName, itemUrl.getHost());

			// This branch only logs which workflow applies; routing below depends solely on
			// nanocdnFound and useBkm.
			if (!nanocdnFound) {
				if (bkmDeploymentDomainName != null && bkmDeploymentDomainName.equals("*")) {
					LoggerManager.getInstance().printRedirectorInfoLogs("Workflow 5.1 (v" + versionName + ")");
				} else if( bkmDeploymentDomainName != null && !bkmDeploymentDomainName.isEmpty() ){
					if( useBkm ){
						LoggerManager.getInstance().printRedirectorInfoLogs("Workflow 5.5 => 5.1 (v" + versionName + ")");
					}else{
						LoggerManager.getInstance().printRedirectorInfoLogs("Workflow 5.5 => 5.3 (v" + versionName + ")");
					}
				} else {
					LoggerManager.getInstance().printRedirectorInfoLogs("Workflow 5.3 (v" + versionName + ")");
				}
			} else {
				if (bkmDeploymentDomainName != null && bkmDeploymentDomainName.equals("*")) {
					LoggerManager.getInstance().printRedirectorInfoLogs("Workflow 5.2 (v" + versionName + ")");
				} else if( bkmDeploymentDomainName != null && !bkmDeploymentDomainName.isEmpty() ){
					if( useBkm ) {
						LoggerManager.getInstance().printRedirectorInfoLogs("Workflow 5.6 => 5.2 (v" + versionName + ")");
					} else {
						LoggerManager.getInstance().printRedirectorInfoLogs("Workflow 5.6 => 5.4 (v" + versionName + ")");
					}
				} else {
					LoggerManager.getInstance().printRedirectorInfoLogs("Workflow 5.4 (v" + versionName + ")");
				}
			}

			if (nanocdnFound) {
				String nCdnQuery = itemUrl.getQuery() != null ? "&" + itemUrl.getQuery() : "";
				String nanoCdnUrl = "http://" + nanoCdnHost + ":8000" + itemUrl.getPath()
						+ "?response=200"
						+ "&ssu=" + extractHostnamePort(sourceIp)
						+ "&us=" + itemUrl.getAuthority() + nCdnQuery;
				LoggerManager.getInstance().printRedirectorDebugLogs("Sending request to the nanoCDN (" + nanoCdnHost + ")...");

				// synchronous request to get nanoCDN redirection
				RedirectionLocationResponse redirection = getRedirectionLocation(nanoCdnUrl, NANOCDN_REQUEST_TIMEOUT);
				LoggerManager.getInstance().printRedirectorDebugLogs("nanoCDN responded with status code " + redirection.getHttpStatus());

				// A 200 or 503 from the nanoCDN keeps it in the path; any other status, including
				// -1 when no response was read, falls back to BkM alone.
				if(redirection.getHttpStatus() == 200 || redirection.getHttpStatus() == 503) {
					// For a BkM domain, the nanoCDN answer is not used directly: BkM is asked with
					// nanocdnhost added, and only its 200 answer fills the result, otherwise it
					// stays "".
					if(useBkm) {
						String redirectionUrl = RequestUtils.getInstance().addQueryParameterToURL(originUrl, "response", "200");
						redirectionUrl = RequestUtils.getInstance().addQueryParameterToURL(redirectionUrl, "nanocdnhost", nanoCdnHost);
						LoggerManager.getInstance().printRedirectorDebugLogs("Sending request to the BkM/umbrella: " + redirectionUrl);

						RedirectionLocationResponse redirectionUmbrella = getRedirectionLocation(redirectionUrl,20000);
						LoggerManager.getInstance().printRedirectorDebugLogs("BkM/umbrella responded with status code " + redirectionUmbrella.getHttpStatus());
						if (redirectionUmbrella.getHttpStatus() == 200) {
							result = redirectionUmbrella.getRedirectedUrl();
						}
					} else if (redirection.getHttpStatus() == 200) {
						result = redirection.getRedirectedUrl();
					} else { // 503 outside a BkM domain: keep the original url
						result = originUrl;
					}
				}
				else { //Get BkM/Umbrella redirection
					result = getBkmRedirectedUrl(originUrl, useBkm);
				}

			} else { //Get BkM/Umbrella redirection
				result = getBkmRedirectedUrl(originUrl,useBkm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoggerManager.getInstance().printRedirectorInfoLogs("getURL result: " + result);
		return result;
	}

	/**
	 * Builds "response=200&bk-ml=1", appending "&nanocdnhost=<host>" when a host is given. Null,
	 * for example, yields just "response=200&bk-ml=1".
	 */
	public String getUrlQuery(String originUrl, String nanoCdnHost, String bkmDeploymentDomainName) {
		String query = null;
		String result = "No nanoCDN host found";
		String versionName = SmartLib.getInstance().getVersion();
		boolean nanoCdnFound = nanoCdnHost!=null && !nanoCdnHost.isEmpty();
		try {
			query = "response=200&bk-ml=1";
			if (nanoCdnFound) {
				query += "&nanocdnhost=" + nanoCdnHost;
				result = "nanoCDN host: " + nanoCdnHost;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoggerManager.getInstance().printRedirectorInfoLogs("getQuery: " + result + " (v" + versionName + ")");
		LoggerManager.getInstance().printRedirectorInfoLogs("getQuery result: " + query);

		return query;

	}

	/**
	 * Outside a BkM domain, returns the origin unchanged without any request. Inside one, it
	 * issues a 20 s GET with response=200 and returns the target only on status 200, else "".
	 */
	public String getBkmRedirectedUrl(String originUrl, boolean isZenmetorPublishingPoint){
		if(isZenmetorPublishingPoint) {
			try {
				String url = RequestUtils.getInstance().addQueryParameterToURL(originUrl, "response", "200");
				LoggerManager.getInstance().printRedirectorDebugLogs("Sending request to the BkM/umbrella: " + url);

				RedirectionLocationResponse redirection = getRedirectionLocation(url,20000);
				LoggerManager.getInstance().printRedirectorDebugLogs("BkM/umbrella responded with status code " + redirection.getHttpStatus());
				if (redirection.getHttpStatus() == 200) {
					return redirection.getRedirectedUrl();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return originUrl;
		}
		return "";
	}

	/**
	 * Returns null when the URL is malformed or the request fails. It returns "" when no accountid
	 * tag is seen; otherwise it returns the lines from the opening tag through its closing form,
	 * joined without line breaks. The timeout applies to both connecting and reading.
	 */
	public String checkNanoCDNExists(String nanoCDN_host, int timeout){
		LoggerManager.getInstance().printRedirectorDebugLogs("Checking nanoCDN existence...");
		String sAccountID = null;
		String endpoint = "http://" + nanoCDN_host + ":18081/nanocdnstatus.xml";
		URL url = null;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			LoggerManager.getInstance().printRedirectorErrorLogs("Malformed url:" + endpoint);
			return  null;
		}
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if(MetricManagerCmn.getMetricManager().getUserAgent() != null)
				connection.setRequestProperty("User-agent", MetricManagerCmn.getMetricManager().getUserAgent());
			connection.connect();
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String s;
			StringBuilder response = new StringBuilder();
			boolean readAccountId = false;
			// collect the <accountid> element, possibly spread over several lines
			while ((s = in.readLine()) != null) {
				// Once the opening line is seen, each following line is appended until one carries
				// "/accountid...>" or "/>", which ends the scan.
				if( readAccountId ){
					if( s.matches("(.*)/accountid(.*)>") || s.matches("(.*)/>(.*)") ){
						response.append(s);
						break;
					}
					response.append(s);
				}
				if( s.matches("(.*)<accountid(.*)") ){
					response.append(s);
					// A self-closing <accountid .../>, or one closed on the same line, is complete on its own line.
					if( s.matches("(.*)/>(.*)") || s.matches("(.*)/accountid(.*)>") ){
						break;
					}
					readAccountId = true;
				}
			}
			sAccountID = response.toString();
			connection.disconnect();
		} catch (ConnectException e) {
			// The debug log here is the only signal of absence; the caller receives null.
			LoggerManager.getInstance().printRedirectorDebugLogs("No nanoCDN found at url: " + url.toString());
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			close(in, connection);
		}
		return sAccountID;
	}

	/**
	 * Entries are compared exactly as split, with no trimming or case folding. With "a.tv,b.tv",
	 * the host "b.tv" gives true, but with "a.tv, b.tv" it gives false.
	 */
	public boolean isZenmetorDomainName(String bkmDeploymentDomainName, String domain) {
		if (bkmDeploymentDomainName != null && !bkmDeploymentDomainName.isEmpty()) {
			if (bkmDeploymentDomainName.equals("*")) {
				return true;
			}
			List<String> authorizedStreamerDomains = new ArrayList<>(Arrays.asList(bkmDeploymentDomainName.split(",")));
			return authorizedStreamerDomains.contains(domain);
		}
		return false;
	}

	/**
	 * Status -1 means no HTTP response was obtained; an empty URL means no usable http or https
	 * target was found.
	 */
	private static class RedirectionLocationResponse{

		private int mHttpStatus = 0;
		private String mRedirectedUrl = null;

		public RedirectionLocationResponse(int httpStatus, String redirectedUrl) {
			this.mHttpStatus = httpStatus;
			this.mRedirectedUrl = redirectedUrl;
		}

		public int getHttpStatus() {
			return mHttpStatus;
		}

		public String getRedirectedUrl() {
			return mRedirectedUrl;
		}

		@Override
		public String toString() {
			return "RedirectionLocationResponse{" +
					"mHttpStatus=" + mHttpStatus +
					", mRedirectedUrl='" + mRedirectedUrl + '\'' +
					'}';
		}
	}

	/**
	 * A malformed input returns status -1 with "". A connect failure also keeps -1. A status of
	 * 400 or above makes getInputStream throw when there is no Location header, so the status is
	 * kept and the URL stays "".
	 */
	public RedirectionLocationResponse getRedirectionLocation(String strUrl, int timeout){
		LoggerManager.getInstance().printRedirectorDebugLogs("Starting request synchronously with url: " + strUrl);
		int responseCode = -1;
		String redirectedUrl = "";
		URL url = null;
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return new RedirectionLocationResponse(responseCode,redirectedUrl);
		}
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// Not following redirects lets a 3xx Location header be read and returned instead of
			// being fetched.
			connection.setInstanceFollowRedirects(false);
			if(MetricManagerCmn.getMetricManager().getUserAgent() != null)
				connection.setRequestProperty("User-agent", MetricManagerCmn.getMetricManager().getUserAgent());
			connection.connect();
			responseCode = connection.getResponseCode();
			LoggerManager.getInstance().printRedirectorDebugLogs("Status code : " + responseCode);

			String location = connection.getHeaderField("Location");
			// Without a Location header, the first line of the body is taken as the target URL.
			if(location == null || location.length() <= 0) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				location = in.readLine();
			}
			redirectedUrl = location;
			if(redirectedUrl != null && redirectedUrl.length() > 0) {
				// Only values starting with "http:" or "https:" are accepted; anything else is
				// logged and replaced by "".
				if(!redirectedUrl.matches("https?:(.*)")) {
					LoggerManager.getInstance().printRedirectorWarnLogs("No redirect url found");
					redirectedUrl = "";
				} else {
					try {
						// Re-parsing checks that the extracted target is a well-formed URL before
						// it is returned.
						url = new URL(redirectedUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return null;
					}
					LoggerManager.getInstance().printRedirectorDebugLogs("Url extracted: " + redirectedUrl);
				}
			}
			connection.disconnect();
		} catch (ConnectException e) {
			LoggerManager.getInstance().printRedirectorWarnLogs("Can't connect to server at url: " + url.toString());
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			// Runs on every path after the connection is opened, so the reader and connection are
			// released even when an exception was caught.
			close(in, connection);
		}
		return new RedirectionLocationResponse(responseCode,redirectedUrl);
	}

	/** Closes the reader and drops the connection, either of which may be null. */
	private static void close(BufferedReader in, HttpURLConnection connection) {
		if (in != null) {
			try { in.close(); } catch (IOException ignored) {}
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Drops query parameters whose text starts with "bk-" or "bpk-". For example, "?a=1&bk-x=2"
	 * becomes "?a=1", and when every parameter is dropped, the "?" and the query are removed. A
	 * URL with no query or an unparsable one comes back unchanged, because the exception is
	 * swallowed.
	 */
	public String removeZenmetorParameters(String url){
		URL itemUrl;
		try {
			itemUrl = new URL(url);
			String nUrl = itemUrl.getQuery();
			StringBuilder sb = new StringBuilder();
			String[] params = nUrl.split("&");
			for (String param: params){
				if( param.startsWith("bk-") || param.startsWith("bpk-") ){
					LoggerManager.getInstance().printRedirectorDebugLogs("Remove query parameter '" + param + "' from url");
				}else{
					if( sb.length() > 0 ){
						sb.append("&");
					}
					sb.append(param);
				}
			}
			if( sb.toString().isEmpty() ){
				url = url.replace("?" + itemUrl.getQuery(), "");
			}else{
				url = url.replace(itemUrl.getQuery(), sb.toString());
			}
		} catch (Exception e) {

		}
		return url;
	}

	/**
	 * A second "?" can end up inside the query. For "...?a=1&b=2?bk-teardown=x", splitting on "&"
	 * gives two parts, the first without bk-teardown, so the result becomes
	 * "...?a=1&b=2&bk-teardown=x".
	 */
	public String patchBkmResult(String url) {
		try {
			URL urlObj = new URL(url);
			if(urlObj.getQuery() != null){
				String nUrl = urlObj.getQuery();
				String[] params = nUrl.split("&");
				if( params.length >= 2 && !params[0].contains("bk-teardown=") ){
					url = url.replace("?bk-teardown=", "&bk-teardown=");
				}
			}
		} catch (MalformedURLException e) {
		}
		return url;
	}

	// returns the "host:port" authority of the given url
	public String extractHostnamePort(String url){
		URL itemUrl = null;
		try {
			itemUrl = new URL(url);
			return itemUrl.getAuthority();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// A malformed or null input yields "", which leaves the ssu parameter empty in
		// getRedirectedUrl. The authority carries a port only when the URL spells one out.
		return "";
	}
}
