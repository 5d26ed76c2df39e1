package tv.zenmetor.analytics.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import tv.zenmetor.analytics.MultipathManager;
import tv.zenmetor.analytics.model.BitrateRange;
import tv.zenmetor.analytics.model.CreationMetric;
import tv.zenmetor.analytics.model.Metric;
import tv.zenmetor.analytics.model.PeriodicMetric;
import tv.zenmetor.logger.LoggerManager;

/**
 * Manage requests for metrics
 */
public class RequestUtils {

    /**
     * Optional ":port" suffix. The dotted form checks only the digit count per group (1 to 3), not
     * the range 0-255.
     */
    private final String ipAddressPattern = "^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}(:[0-9]+)?$";
    /**
     * Host names may contain letters, digits, "_", "-" and "."; an optional ":port" suffix is
     * allowed.
     */
    private final String hostPattern = "^([A-Za-z0-9\\_\\-\\.]+)(:[0-9]+)?$";
    /**
     * A path segment counts as a ticket only if it has 30 to 50 characters, each a lowercase
     * letter or a digit from 0 to 5.
     */
    private final String ticketPattern = "^[0-5a-z]{30,50}$";
    private static RequestUtils instance;

    private RequestUtils() {

    }

    /**
     * Lazily created shared instance; synchronized so concurrent first calls build only one.
     */
    public static synchronized RequestUtils getInstance() {
        if(instance == null)
            instance = new RequestUtils();

        return instance;
    }


    /**
     * Extrat current device IP address
     * @param useIPv4 unused, only IPv4 addresses are returned
     * @return the first non-loopback IPv4 address, or null if none is found
     */
    public static String getDeviceIPAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are scanned in the order the platform reports them, so the
            // result is the first non-loopback IPv4 address found, not a chosen one.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address){
                            String sAddr = addr.getHostAddress().toString();
                            return sAddr;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // A socket failure is logged and reported as null, the same as "no address found".
            LoggerManager.getInstance().printMetricsErrorLogs("Socket exception in GetIP Address of Utilities");
        }
        return null;
    }

    /**
     * Retrieve the session ID in the URL
     * @param queryParameters query parameters in the URL
     * @return session ID
     */
    public String retrieveSessionIdFromQueryParameters(String queryParameters){
        return retrieveParameterFromQuery(queryParameters,"bk-session_id");
    }

    /**
     * Retrieve the value of a parameter in the query of a URL
     * @param queryParameters URL containing the query
     * @param parameterToSearch name of the parameter
     * @return the parameter value, or an empty string if not found
     */
    public String retrieveParameterFromQuery(String queryParameters, String parameterToSearch){
        // The parameter is searched only after the first "?". A "?" at index 0 is rejected because
        // the check is > 0.
        int queryStart = queryParameters.indexOf("?");
        if (queryStart>0){
            String queryParams = queryParameters.substring(queryStart);
            // Plain substring search: the first occurrence of the name anywhere in the query is
            // used. queryParams starts with "?", so a real match is always at index > 0.
            int parameterStart = queryParams.indexOf(parameterToSearch);
            if (parameterStart>0){
                int parameterValueStart = parameterStart+parameterToSearch.length();
                int parameterValueStop = queryParams.indexOf("&",parameterValueStart);
                if (parameterValueStop>0){
                    // The +1 skips the character right after the name, which is assumed to be "=".
                    // Example: "?a=1&bk-session_id=abc&x=2" finds the name at 5, so the value
                    // start is 18 ("=") and substring(19, 22) is "abc".
                    return queryParams.substring(Math.min(parameterValueStart+1, parameterValueStop), parameterValueStop);
                } else {
                    String value = queryParams.substring(Math.min(parameterValueStart+1, queryParams.length()));
                    return value;
                }
            }
        }

        return "";
    }

    /**
     * re-create URL by adding parameter to
     * @param url URL to extend
     * @param key parameter name
     * @param value parameter value
     * @return the URL with the added parameter
     */
    public String addQueryParameterToURL(String url, String key, String value){
        // Key and value are appended as given, without encoding; use urlEncode first if they can
        // hold reserved characters.
        if (url.indexOf("?")>0)
            url = url + "&"+key+"="+value;
        else
            url = url + "?"+key+"="+value;
        return url;
    }

    /**
     * Retrieve the ticket in bewteen brackets in the URL's path
     * @param url URL where to search the ticket
     * @return ticket if found, else an empty string
     */
    public String retrieveTicketBetweenBracketsFromURL(String url){
        String[] components = url.split("/");
        String ticket = "";

        if (components.length >= 4){
            if (components[3].matches("\\[(.*)\\]")){
                ticket = components[3].substring(1, components[3].length()-1);
            }
            else if (components[3].matches("%5B(.*)%5D")){
                // Percent-encoded brackets are 3 characters each ("%5B" and "%5D"), hence the
                // offsets of 3 rather than 1.
                ticket = components[3].substring(3, components[3].length()-3);
            }

        }
        // A trailing ".1" is stripped from the ticket, so "[abc.1]" yields "abc".
        if(ticket.endsWith(".1")) {
            ticket = ticket.substring(0, ticket.length() - 2);
        }

        if (ticket.equals("")){
        }

        return ticket;
    }

    /**
     * Retrieve a ticket in the path from the URL
     * @param url URL where to search the ticket
     * @return ticket if found
     */
    public String retrieveTicketFromURL(String url){
        // Splitting on "//" and keeping the last piece drops the scheme, so index 0 below is the
        // host and index 1 is the first path segment.
        String[] urlComponents = url.split("//");
        List<String> appComponents = new ArrayList<String>(Arrays.asList(urlComponents[urlComponents.length-1].split("/")));
        String ticket = "";

        // Both conditions must hold: index 0 must look like a host or IPv4 address with an
        // optional port, and index 1 must match ticketPattern.
        if (appComponents.size()>= 2 && (appComponents.get(0).matches(ipAddressPattern) || appComponents.get(0).matches(hostPattern)) && appComponents.get(1).matches(ticketPattern)){
            ticket = appComponents.get(1);
            LoggerManager.getInstance().printMetricsDebugLogs("Ticket detected: "+ticket);
        }
        return ticket;
    }

    /**
     * Generates a ticket based on the device current date and IP address.
     * @return Generated ticket
     */
    public String generateTicket(){
        // The ticket is the Base64 of "<seconds since epoch>|<IPv4 or random number>".
        long currentDate = System.currentTimeMillis()/1000L;
        String ip = getDeviceIPAddress(false);
        if (ip == null || ip.length() == 0){
            // Without an address, a random 7-digit number takes the IP's place.
            ip = "" + randomInt(1000000,9999999);
        }
        String s = Long.toString(currentDate);
        s+= "|" + ip;
        // The text holds only digits, "." and "|", so the default charset used by getBytes gives
        // the same bytes.
        String base64String = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);

        if (base64String == null) {
            LoggerManager.getInstance().printMetricsWarnLogs("Cannot encode base 64 ticket.");
            return "";
        }

        // Base64.DEFAULT wraps lines and ends with a newline. Removing "\n" keeps the ticket on
        // one line so it can go into a URL.
        base64String=base64String.replace("\n", "");
        LoggerManager.getInstance().printMetricsVerboseLogs("Ticket generated: "+base64String);
        return base64String;
    }

    /**
     * Both bounds are inclusive. For min 1000000 and max 9999999, nextInt(9000000) gives
     * 0..8999999, shifted to 1000000..9999999.
     */
    private int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Retrieve or generate the ticket
     * @param url URL where to search the ticket
     * @return the ticket, or an empty string on failure
     */
    public String getTicket(String url) {
        // Lookup order: bk-session_id query parameter, then a bracketed first path segment, then a
        // ticket-shaped first path segment, then a generated ticket. The first non-empty result
        // wins.
        String ticket = retrieveSessionIdFromQueryParameters(url);

        if (ticket.equals("")){
            ticket = retrieveTicketBetweenBracketsFromURL(url);
        }
        if (ticket.equals("")){
            ticket = retrieveTicketFromURL(url);
        }
        if (ticket.equals("")){
            ticket = generateTicket();
        }
        // An empty result is still returned; callers must handle "" as "no ticket".
        if (ticket.equals("")){
            LoggerManager.getInstance().printMetricsWarnLogs("Failed getting ticket.");
            LoggerManager.getInstance().printMetricsWarnLogs("Metrics library won't be able to post metrics");
        }

        return ticket;
    }

    /**
     * Determine if teardown or keep alive need to be started
     * @param url the URL to analyse
     * @return teardown existence in the URL
     */
    public boolean getTeardown(String url) {

        String result = retrieveParameterFromQuery(url,"bk-teardown");
        // Only values starting with "T", "t" or "1" count as true; a missing parameter gives ""
        // and so false.
        if (result.startsWith("T") || result.startsWith("t") || result.startsWith("1") )
            return true;
        else
            return false;
    }

    /**
     * Determine if a new session is beeing played
     * @param url the URL to analyse
     * @return session_created existence in the URL
     */
    public boolean getSessionCreated(String url) {
        // Any non-empty bk-session_id marks a new session, whatever the bk-session flag says.
        String result = retrieveParameterFromQuery(url,"bk-session_id");
        if (!result.isEmpty())
            return true;

        result = retrieveParameterFromQuery(url,"bk-session");
        if (result.startsWith("T") || result.startsWith("t") || result.startsWith("1") )
            return true;
        else
            return false;
    }


    /**
     * Time spent in each layer analyzing the adaptive path
     * @param rawLayer adaptive path to analyze
     * @return one bitrate range per distinct bitrate with its cumulated duration
     */
    public List<BitrateRange> timeSpentPerLayerFromAdaptivePath(List<BitrateRange> rawLayer){
        // Groups by bitrate regardless of adjacency. Output order is first appearance; start comes
        // from the first range and end from the last range with that bitrate. Example: [500:2s,
        // 1000:3s, 500:4s] gives [500:6s, 1000:3s].
        List<BitrateRange> rawLayersData = copyRawLayersList(rawLayer);
        List<BitrateRange> layers = new ArrayList<BitrateRange>();

        for (int k=0; k< rawLayersData.size(); ++k) {
            boolean found = false;
            for (int i=0; i<layers.size() && !found; i++) {
                if (rawLayersData.get(k).getBitrate() == layers.get(i).getBitrate()) {
                    layers.get(i).setEnd(rawLayersData.get(k).getEnd());
                    layers.get(i).setDuration(layers.get(i).getDuration() + rawLayersData.get(k).getDuration());
                    found = true;
                }
            }
            if (found == false) {
                layers.add(new BitrateRange(rawLayersData.get(k).getStart(), rawLayersData.get(k).getEnd(), rawLayersData.get(k).getBitrate(), rawLayersData.get(k).getDuration()));
            }
        }
        return layers;
    }

    /**
     * Merge duplicate bitrate range using a raw time spent in each layer
     * @param rawLayer to merge
     * @return list of merged bitrate range
     */
    public List<BitrateRange> mergeDuplicateBitrateRange(List<BitrateRange> rawLayer){
        // The setters below act on the elements returned by copy(), not on the entries of the
        // caller's list.
        List<BitrateRange> rawLayersData = copyRawLayersList(rawLayer);
        List<BitrateRange> mergedLayers = new ArrayList<BitrateRange>();

        if (rawLayersData.size() == 0) {
            return mergedLayers;
        }

        // Add first bitrate range in the new list
        BitrateRange current = rawLayersData.get(0);

        // Iterate over the list, merge the consecutive bitrate ranges with the same bitrate
        for (int k = 1; k < rawLayersData.size(); ) {
            BitrateRange next = rawLayersData.get(k);

            // Make bitrate range merge if current and next bitrate are the same
            if (current.getBitrate() == next.getBitrate()) {
                current.setDuration(current.getDuration() + next.getDuration());
                current.setEnd(next.getEnd());
            }
            // Store current bitrate range to the new merged list
            else {
                mergedLayers.add(current);
                current = next;
            }
            k++;

        }

        // Store last bitrate range in the new merged list
        mergedLayers.add(current);

        return mergedLayers;
    }


    /**
     * Create a copy of a BitrateRange List
     * @param list to copy
     * @return copied list
     */
    public List<BitrateRange> copyRawLayersList(List<BitrateRange> list){
        List<BitrateRange> rawLayersData = new ArrayList<BitrateRange>();
        for (BitrateRange layerData: list) {
            rawLayersData.add(layerData.copy());
        }
        return rawLayersData;
    }

    /**
     * Build JSON object for creation metrics
     * @param metric to convert
     * @return JSON object
     */
    protected JSONObject paramsJsonFromCreationMetrics(CreationMetric metric) {
        JSONObject jsonMetrics = new JSONObject();
        boolean ret = false;

        if (metric == null) {
            LoggerManager.getInstance().printMetricsWarnLogs("Creation metric object is null");
            return null;
        }

        // session_id is mandatory; without it no creation JSON is produced.
        ret = this.putStringParam("session_id", metric.getSessionID(), jsonMetrics);
        if (ret == false) {
            return null;
        }

        // startup_time is sent here as a string, unlike the end-of-session JSON, which sends it as
        // an int.
        this.putStringParam("startup_time", Integer.toString(metric.getStartUpTime()), jsonMetrics);
        this.putStringParam("start", Boolean.toString(true), jsonMetrics);

        return jsonMetrics;
    }

    /**
     * Create a JsonObject which contains the needed parameter for the metrics url
     * @param metric metric to convert
     * @return JSON object, or null if the metric or its mandatory values are missing
     */
    protected JSONObject paramsJsonFromEndSessionMetrics(Metric metric){
        JSONObject jsonMetrics = new JSONObject();
        boolean ret = false;

        if (metric == null) {
            LoggerManager.getInstance().printMetricsErrorLogs("Metric object is null.");
            return null;
        }

        // session_id and a non-negative status_code are mandatory. Every other field is optional
        // and is left out when empty or negative.
        ret = this.putStringParam("session_id", metric.getSessionID(), jsonMetrics);
        if (ret == false) {
            return null;
        }

        ret = this.putIntParam("status_code", metric.getStatusCode().getValue(), jsonMetrics);
        if (ret == false) {
            return null;
        }

        this.putStringParam("start", Boolean.toString(false), jsonMetrics);
        this.putIntParam("redirection_time", (int) metric.getRedirectionTime(), jsonMetrics);

        this.putIntParam("startup_time", metric.getStartUpTime(), jsonMetrics);
        this.putDoubleParam("completion", metric.getDurationWatchedInPercent(), jsonMetrics);
        this.putIntParam("played_time", (int) metric.getDurationPlayed(), jsonMetrics);
        this.putIntParam("duration", (int) metric.getSessionDuration(), jsonMetrics);
        this.putStringParam("playback_type", metric.getPlaybackType(), jsonMetrics);

        this.putIntParam("cnt_stall", metric.getNumberOfStalls(), jsonMetrics);
        this.putIntParam("max_stall_time", metric.getMaxStallDuration(), jsonMetrics);
        this.putIntParam("total_stall_time", metric.getStallDuration(), jsonMetrics);

        this.putIntParam("cnt_rebuffering", metric.getNumberOfRebuffering(), jsonMetrics);
        this.putIntParam("max_rebuffering_time", metric.getMaxRebufferingTime(), jsonMetrics);
        this.putIntParam("total_rebuffering_time", metric.getTotalRebufferingTime(), jsonMetrics);

        this.putStringParam("redirect_url", metric.getRedirectedURL(), jsonMetrics);
        this.putStringParam("content_url", metric.getContentURL(), jsonMetrics);

        this.putIntParam("max_bitrate", (int) metric.getMaxBitrate(), jsonMetrics);
        this.putDoubleParam("min_bitrate", metric.getMinBitrate(), jsonMetrics);
        this.putDoubleParam("average_bitrate", metric.getAverageBitrate(), jsonMetrics);

        this.putIntParam("cnt_layer_switch", metric.getNumberOfSwitch(), jsonMetrics);
        // Each bitrate becomes a JSON key, so the list should already hold one entry per bitrate;
        // a repeated bitrate overwrites the earlier one.
        this.putLayerTimes(metric.getAdaptivePath(), jsonMetrics);

        this.putStringParam("player_name", metric.getPlayerName(), jsonMetrics);
        this.putStringParam("player_version", metric.getPlayerVersion(), jsonMetrics);

        this.putStringParam("device_os", metric.getOsName(), jsonMetrics);
        this.putStringParam("device_version", metric.getOsVersion(), jsonMetrics);
        this.putStringParam("device_type", metric.getDeviceType(), jsonMetrics);

        // clearStats false here; in the periodic JSON it is true.
        this.putMultipathStats(metric.getSessionID(), jsonMetrics, false);

        this.putStringParam("uuid", metric.getUUID(), jsonMetrics);

        this.putCustomParameters(metric.getCustomParameters(), jsonMetrics);

        return jsonMetrics;
    }

    /**
     * Create a JsonObject which contains the needed parameter from a periodic Metric Object
     * @param metric PeriodicMetric object used to create the json
     * @return JSONObject created from the Metric Object
     */
    public JSONObject paramsJsonFromPeriodicMetrics(PeriodicMetric metric) {
        LoggerManager.getInstance().printMetricsDebugLogs("Creating JSON from Metric Object.");
        JSONObject jsonMetrics = new JSONObject();
        boolean ret = this.putStringParam("session_id", metric.getSessionId(), jsonMetrics);

        if (ret == false) {
            return null;
        }

        this.putIntParam("played_time_prd", metric.getDurationPlayed(), jsonMetrics);
        this.putIntParam("cnt_stall_prd", metric.getNumberOfStalls(), jsonMetrics);
        this.putIntParam("total_stall_time_prd", metric.getStallDuration(), jsonMetrics);

        this.putIntParam("cnt_rebuffering_prd", metric.getNumberOfRebuffering(), jsonMetrics);
        this.putIntParam("total_rebuffering_time_prd", metric.getRebufferingDuration(), jsonMetrics);

        this.putIntParam("instant_bitrate_prd", metric.getInstantBitrate(), jsonMetrics);
        this.putIntParam("cnt_layer_switch_prd", metric.getNumberOfSwitch(), jsonMetrics);

        // "start" tells the three payloads apart: "true" for creation, "false" for end of session,
        // "Periodic" here.
        this.putStringParam("start", "Periodic", jsonMetrics);
        this.putMultipathStats(metric.getSessionId(), jsonMetrics, true);


        return jsonMetrics;
    }

    /**
     * Put string parameter on JsonObject
     * @param key key of the JsonObject
     * @param value value of the JSonObject
     * @param json JsonObject where the values can be added
     * @return true if the value is added successfully to the JsonObject
     */
    private boolean putStringParam(String key, String value, JSONObject json) {
        // Null or empty values are not written and are reported as false so callers can reject
        // mandatory fields.
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            return false;
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A put failure is only logged; the method still returns true.
            LoggerManager.getInstance().saveMetricsLogs(e.toString());
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Put integer paramater on JsonObject
     * @param key key of the JsonObject
     * @param value value for the JsonObject
     * @param json JsonObject where the values can be added
     * @return true if the value is added to the JsonObject
     */
    private boolean putIntParam(String key, int value, JSONObject json) {
        if (key == null || key.isEmpty()) {
            return false;
        }

        // Negative values are left out and reported as false; zero is written.
        if (value < 0) {
            return false;
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            LoggerManager.getInstance().saveMetricsLogs(e.toString());
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Put double parmaeter on the JsonObject
     * @param key Key of the parameter
     * @param value Value of the parameter
     * @param json JsonObject where the keys and values can be added
     * @return true if the values are added to the JsonObject
     */
    private boolean putDoubleParam(String key, double value, JSONObject json) {
        if (key == null || key.isEmpty()) {
            return false;
        }

        // NaN passes this check, and org.json rejects it in put with a JSONException. That
        // exception is logged below, so the key is simply missing.
        if (value < 0) {
            return false;
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            LoggerManager.getInstance().saveMetricsLogs(e.toString());
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Put layer times on the JsonObjects
     * @param layerDataList Layer times to add to Json Object
     * @param json JsonObject where values can be added
     * @return true if values are added to the JsonObject
     */
    private boolean putLayerTimes(List<BitrateRange> layerDataList, JSONObject json) {
        JSONObject times = new JSONObject();

        for (BitrateRange layerData: layerDataList) {
            try {
                times.put(Integer.toString(layerData.getBitrate()), layerData.getDuration());
            } catch (JSONException e) {
                LoggerManager.getInstance().saveMetricsLogs(e.toString());
                e.printStackTrace();
            }
        }

        // The time_spent_per_layer key is added only when there is at least one range.
        if (layerDataList.size() != 0) {
            try {
                json.put("time_spent_per_layer", times);
            } catch (JSONException e) {
                LoggerManager.getInstance().saveMetricsLogs(e.toString());
                e.printStackTrace();
            }
        }

        return true;
    }

    private boolean putMultipathStats(String sessionId, JSONObject json, boolean clearStats) {
        // The flag is inverted: clearStats false passes 1 and clearStats true passes 0.
        String stats = MultipathManager.getInstance().getStats(sessionId, !clearStats ? MultipathManager.MULTIPATH_STATS_SINCE_START : MultipathManager.MULTIPATH_STATS_PERIODIC);
        try {
            if(stats == null || stats.isEmpty())
            {
                // The key is always present. It holds an empty string when there are no stats, and
                // an object otherwise.
                json.put("multipath", "");
            }
            else {
                // If stats is not a valid JSON object, the JSONObject constructor throws; the
                // exception is logged and the key is left out.
                json.put("multipath", new JSONObject(stats));
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().saveMetricsLogs(e.toString());
            e.printStackTrace();
        }

        return true;
    }

    private boolean putCustomParameters(HashMap<String, String> metricCustomParam, JSONObject json) {
        if (metricCustomParam == null) {
            return false;
        }

        try {
            JSONObject customParam = new JSONObject();
            for (Map.Entry<String, String> entry: metricCustomParam.entrySet()) {
                // org.json removes a key when given a null value, so entries with null values do
                // not appear.
                customParam.put(entry.getKey(), entry.getValue());
            }

            // custom_parameters is added only when at least one entry was written.
            if (customParam.length() > 0) {
                json.put("custom_parameters", customParam);
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().saveMetricsLogs(e.toString());
            e.printStackTrace();
        }

        return true;
    }

    public String urlEncode(String input)
    {
        try {
            // URLEncoder produces form encoding, where a space becomes "+". A literal "+" is
            // already encoded as "%2B", so this replace turns only spaces into "%20".
            return URLEncoder.encode(input, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Left unencoded in case of unsupported encoding
            return input;
        }
    }
}
