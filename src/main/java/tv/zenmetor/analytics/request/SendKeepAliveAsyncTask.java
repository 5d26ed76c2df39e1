/*
 * Runs a background loop that waits the keepalive interval, then, if still active, takes the
 * current teardown metrics string from the metric manager and sends it as a GET query to the base
 * URL. An optional listener is told when each request starts, given each response code, and told
 * once when the loop ends. The loop ends only when the volatile active flag is cleared, either by
 * stopKeepAlive from any thread or by a response outside 2xx. The task returns 0 if the last
 * response was 200 or 204, else -1.
 */
package tv.zenmetor.analytics.request;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.zenmetor.analytics.MetricManagerCmn;
import tv.zenmetor.logger.LoggerManager;

/**
 * AsyncTask which sends keepalive request
 * Applies every five seconds to notify the server that the playback is still ongoing
 */
public class SendKeepAliveAsyncTask extends AsyncTask<Object, Void, Integer> {

    public static final String SEND_KEEPALIVE_LOG_TAG = "SendKeepAliveAsyncTask";

    public interface IListener {
        void onKeepAliveRequestBegin(String url);
        void onKeepAliveRequestRetry(int statusCode);
        void onKeepAliveRequestsEnds(int statusCode);
    }

    /**
     * Used as both the connect timeout and the read timeout.
     */
    public static final int KEEPALIVE_REQUEST_TIMEOUT = 5000;  //ms

    public static final int KEEPALIVE_REQUEST_INTERVAL = 5000;  //ms

    private String baseUrl;

    private MetricManagerCmn metricManager;

    private IListener listener;

    /**
     * Volatile so that a stopKeepAlive call made on another thread is seen by the loop in
     * doInBackground.
     */
    private volatile boolean active;


    public SendKeepAliveAsyncTask(String baseUrl, MetricManagerCmn metricManager, IListener listener) {
        this.baseUrl = baseUrl;
        this.metricManager = metricManager;
        this.listener = listener;
        this.active = true;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // Holds the last response code received; stays 0 if no request ever got an answer, which
        // makes the task return -1.
        int statusCode = 0;
        while (active) {
            try {
                // An interrupt only cuts the sleep short; it never ends the loop, since only the
                // active flag does.
                Thread.sleep(KEEPALIVE_REQUEST_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // can be false after a sleep
            if (!active)    {
                // Uses continue rather than break so the while condition ends the loop, and no
                // request is sent after a stop that arrived during the sleep.
                continue;
            }

            try {
                //Get the teardown session metrics
                String metrics = this.metricManager.retrieveAndGetMetrics().getTeardownMetricsString();

                if (listener != null)
                    listener.onKeepAliveRequestBegin(baseUrl + "?metrics=" + metrics);
                // The metrics string forms the whole query, placed directly after metrics=.
                URL url = new URL(baseUrl + "?metrics=" + metrics);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(KEEPALIVE_REQUEST_TIMEOUT);
                connection.setReadTimeout(KEEPALIVE_REQUEST_TIMEOUT);
                if (MetricManagerCmn.getMetricManager().getUserAgent() != null)
                    connection.setRequestProperty("User-agent", MetricManagerCmn.getMetricManager().getUserAgent());


                connection.connect();
                int responseCode = connection.getResponseCode();
                // Kept across iterations, so the final return value reflects only the most recent
                // response.
                statusCode = responseCode;
                if (listener != null)
                    listener.onKeepAliveRequestRetry(responseCode);

                // A 404 or 500, for example, clears active, so the loop exits at its next check; a
                // 201 keeps it running.
                if (responseCode < 200 || responseCode >= 300) {
                    LoggerManager.getInstance().printMetricsDebugLogs("Stopping keepalive...");
                    // keepalive failed, stop sending requests
                    this.stopKeepAlive();
                }

                } finally {
                    connection.disconnect();
                }

            } catch (Exception e) {
                // Network or URL errors are only printed; the loop retries after the next sleep
                // with statusCode left unchanged.
                e.printStackTrace();
            }
        }

        if (listener != null)
            listener.onKeepAliveRequestsEnds(statusCode);
        // Only 200 and 204 count as success, so a loop last answered with 202 still returns -1.
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NO_CONTENT){
            return 0;
        }
        else
        {
            return -1;
        }
    }

    public void stopKeepAlive() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks, then decodes it with the named
     * charset.
     */
    public String readFullyAsString(InputStream inputStream, String encoding) throws IOException {
        return readFully(inputStream).toString(encoding);
    }

    private ByteArrayOutputStream readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return baos;
    }
}
