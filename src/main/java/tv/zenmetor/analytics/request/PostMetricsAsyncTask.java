package tv.zenmetor.analytics.request;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

import tv.zenmetor.analytics.MetricManagerCmn;
import tv.zenmetor.analytics.model.CreationMetric;
import tv.zenmetor.analytics.model.Metric;
import tv.zenmetor.analytics.model.PeriodicMetric;
import tv.zenmetor.logger.LoggerManager;

/**
 * Asynchronous task class that posts a Metric, a periodic metric or a creation metric object.
 * Posting metrics is asynchronous as it is done in background by this class.
 */
public class PostMetricsAsyncTask extends AsyncTask<Object, Void, Integer> {

    public final static String POST_METRIC_LOG_TAG = "PostMetricsAsyncTask";

    // Timeout parameter for the HTTP request.
    public final static int POST_METRICS_REQUEST_TIMEOUT = 5000;

    // Listener of the asynchronous task which notifies the user when the task begins and ends.
    public interface IListener {
        void onPostMetricsRequestBegins(String url);
        void onPostMetricsRequestEnds(int statusCode);
    }
    private IListener listener;

    // URL of the platform to which the metric is posted.
    // It is composed of the hostname and the path to use.
    private String platformUrl;

    /**
     * Initializes the task executor's class with the URL to post the metric to.
     * @param platformUrl The URL path to post the metric to (full path URL including the hostname and the REST path).
     * @param listener An optional listener that will be used to notify the caller that the asynchronous task has started and ended.
     */
    public PostMetricsAsyncTask(String platformUrl, IListener listener){
        this.platformUrl = platformUrl;
        this.listener = listener;
    }

    /**
     * Executes the asynchronous posting of a Metric, PeriodicMetric or CreationMetric object.
     * Only the first object is posted.
     * @param params A list whose first element is the metric object to post
     * @return 1 if the object type is not handled or on error, 2 on connection failure, the HTTP status code otherwise.
     */
    @Override
     protected Integer doInBackground(Object... params) {

        // Called on the background thread before the type check, so it fires even when nothing is
        // posted.
        if (listener != null) {
            listener.onPostMetricsRequestBegins(platformUrl);
        }

        // Stays 1 when params[0] is none of the three handled types. params must hold at least one
        // element, or indexing throws.
        int ret = 1;

        // Check the instance of the parameter.
        if (params[0] instanceof Metric) {
            ret = this.postEndSessionMetric((Metric)params[0]);
        }
        else if (params[0] instanceof PeriodicMetric) {
            ret = this.postPeriodicMetric((PeriodicMetric)params[0]);
        }
        else if (params[0] instanceof CreationMetric) {
            ret = this.postCreationMetric((CreationMetric)params[0]);
        }
        return ret;
     }

    /**
     * Posts the Metric object passed in parameter.
     * The metric is converted to a JSON object using RequestUtils; if this fails, the method returns 1,
     * otherwise the JSON object is posted to the platform URL.
     * @param metric An object of type Metric
     * @return 1 on error, 2 on connection failure, the HTTP request status code otherwise.
     */
    protected int postEndSessionMetric(Metric metric){

        // Build the JSON object from the metric.
        JSONObject json = RequestUtils.getInstance().paramsJsonFromEndSessionMetrics(metric);
        if (json == null) {

            LoggerManager.getInstance().printMetricsErrorLogs("Failed creating json");
            return 1;
        }

        return this.postJsonObject(json);
    }

    /**
     * Posts the PeriodicMetric object passed in parameter.
     * The metric is converted to a JSON object using RequestUtils; if this fails, the method returns 1,
     * otherwise the JSON object is posted to the platform URL.
     * @param metric An object of type PeriodicMetric
     * @return 1 on error, 2 on connection failure, the HTTP request status code otherwise.
     */
    protected int postPeriodicMetric(PeriodicMetric metric){

        // Build the JSON object from the metric.
        JSONObject json = RequestUtils.getInstance().paramsJsonFromPeriodicMetrics(metric);
        if (json == null) {

            LoggerManager.getInstance().printMetricsErrorLogs("Failed creating json");
            return 1;
        }

        return this.postJsonObject(json);
    }

    /**
     * Posts a CreationMetric. Returns 1 if the JSON cannot be built, otherwise the result of
     * postJsonObject.
     */
    protected int postCreationMetric(CreationMetric metric){

        // Build the JSON object from the metric.
        JSONObject json = RequestUtils.getInstance().paramsJsonFromCreationMetrics(metric);
        if (json == null) {

            LoggerManager.getInstance().printMetricsErrorLogs("Failed creating json");
            return 1;
        }

        return this.postJsonObject(json);
    }

    /**
     * Posts the JSON object passed in parameter to the platform URL.
     * This method handles the actual request and its error handling.
     * The platform URL is set when the task is created / instantiated, in the constructor.
     * @param json A valid JSON object to post.
     * @return The HTTP request status code, 1 if the platform URL is null or malformed, 2 on connection failure.
     */
    private int postJsonObject(JSONObject json){

        // Returns 1 before any network work, as does a malformed URL.
        if (platformUrl == null) {

            LoggerManager.getInstance().printMetricsWarnLogs("Metrics platform URL is null, metrics won't be posted anywhere.");
            return 1;
        }

        URL url;
        try {

            url = new URL(platformUrl);
        } catch (MalformedURLException e) {

            LoggerManager.getInstance().printMetricsErrorLogs(e.toString());
            return 1;
        }

        int statusCode;
        HttpURLConnection urlConnection = null;
        try {


            // Depending on the protocol used, create the correct connection.
            if (url.getProtocol().toLowerCase().equals("https")) {

                urlConnection = (HttpsURLConnection) url.openConnection();
            } else {

                urlConnection = (HttpURLConnection) url.openConnection();
            }

            // Initialize the request.
            urlConnection.setRequestMethod("POST");
            // Bounds connection setup and reading the response, at 5000 ms each.
            urlConnection.setConnectTimeout(POST_METRICS_REQUEST_TIMEOUT);
            urlConnection.setReadTimeout(POST_METRICS_REQUEST_TIMEOUT);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            // The User-agent header is added only when the metric manager has one, otherwise the
            // platform default applies.
            if (MetricManagerCmn.getMetricManager().getUserAgent() != null) {

                urlConnection.setRequestProperty("User-agent", MetricManagerCmn.getMetricManager().getUserAgent());
            }

            // Must be set before getOutputStream(), which needs output enabled to write the body.
            urlConnection.setDoOutput(true);

            // Set the stringified JSON body in the request.
            String params = json.toString();

            LoggerManager.getInstance().printMetricsVerboseLogs("Executing POST request with body: " + params);

            // Write in body request.
            byte[] bodyBytes = params.getBytes("UTF-8");
            // Opening the output stream already connects, so the later connect() call is ignored.
            // The response is read by getResponseCode().
            OutputStream os = urlConnection.getOutputStream();
            try {
                os.write(bodyBytes);
                os.flush();
            } finally {
                os.close();
            }

            // Open the connection to send the request.
            urlConnection.connect();

            // Store the status code of the HTTP request.
            statusCode = urlConnection.getResponseCode();

            urlConnection.disconnect();

        } catch (IOException e) {

            // Any IOException returns 2, whether sending or reading the status failed. This path
            // skips the custom parameter reset.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return 2;
        }

        // Cleared after any response code was read, error codes included. Connection failures keep
        // the custom parameters for the next post.
        MetricManagerCmn.getMetricManager().resetCustomParameters();

        return statusCode;
    }

    /**
     * Logs the outcome of the posting, depending on its status code.
     * If errors are encountered, an error message is printed.
     * @param statusCode The status code of the HTTP request (1 if no request performed, 2 on connection failure)
     */
    @Override
    protected void onPostExecute(Integer statusCode) {
        onPostExecute(statusCode.intValue());
    }

    protected void onPostExecute(int statusCode) {

        // Codes 1 and 2 come from this task itself and are not HTTP statuses.
        LoggerManager.getInstance().printMetricsDebugLogs("Posting metrics request executed.");

        LoggerManager.getInstance().printMetricsDebugLogs("Async task did end with status code : " + statusCode);
        // Only 200, 201 and 202 count as a successful post.
        if (statusCode != 200 && statusCode != 201 && statusCode != 202) {

            LoggerManager.getInstance().printMetricsInfoLogs("Failed to post metrics");
            if (statusCode == 1) {

                LoggerManager.getInstance().printMetricsErrorLogs("Failed stringified Metric object.");
            } else if (statusCode == 2) {

                LoggerManager.getInstance().printMetricsErrorLogs("Failed connecting to " + platformUrl);
            } else {

                LoggerManager.getInstance().printMetricsErrorLogs("Failed to post metrics.");
            }
        } else {

            LoggerManager.getInstance().printMetricsInfoLogs("Metrics posted successfully.");
        }

        // Notify async task's listener if defined
        if (listener != null) {
            listener.onPostMetricsRequestEnds(statusCode);
        }
    }

    // Hostname verifier that accepts every hostname.
    static final HostnameVerifier acceptAllHostnames = new HostnameVerifier() {

        public boolean verify(String hostname, SSLSession session) { return true; }
    };
}
