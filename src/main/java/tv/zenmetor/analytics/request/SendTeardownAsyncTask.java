/*
 * Sends a single GET request to a teardown URL on a background thread, telling an optional
 * listener before the request and passing it the response code afterwards. Returns 0 for 200 or
 * 204, and -1 for any other code, a malformed URL, or any exception while connecting or reading.
 */
package tv.zenmetor.analytics.request;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tv.zenmetor.analytics.MetricManagerCmn;

/**
 * AssyncTask which send teardown request
 * Applies after the completion of the playback to return the metrics collected during the playback
 */
public class SendTeardownAsyncTask extends AsyncTask<Object, Void, Integer> {

    public static final String SEND_TEARDOWN_LOG_TAG = "SendTeardownAsyncTask";

    //ms
    public static final int TEARDOWN_REQUEST_TIMEOUT = 5000;

    private String url;

    public interface IListener {
        void onTeardownRequestBegins(String url);
        void onTeardownRequestEnds(int statusCode);

    }

    private IListener listener;


    public SendTeardownAsyncTask(String url, IListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // Notify the listener before sending the teardown
        if (listener != null)
            listener.onTeardownRequestBegins(url);

        URL myUrl = null;
        try {
             // A malformed URL returns -1 before any connection, and the listener never gets
             // onTeardownRequestEnds.
             myUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return -1;
        }

        int responseCode;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) myUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TEARDOWN_REQUEST_TIMEOUT);
            connection.setReadTimeout(TEARDOWN_REQUEST_TIMEOUT);
            // The User-agent header is set only when the metric manager supplies one.
            if (MetricManagerCmn.getMetricManager().getUserAgent() != null)
                connection.setRequestProperty("User-agent", MetricManagerCmn.getMetricManager().getUserAgent());

            connection.connect();
            // Blocks until a response arrives or the 5000 ms read timeout throws.
            responseCode = connection.getResponseCode();
            if (listener != null){
                listener.onTeardownRequestEnds(responseCode);
            }

            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // The connection is null here when openConnection itself threw, so it is checked
            // before disconnecting.
            if (connection != null)
                connection.disconnect();
            return -1;
        }

        // 200 or 204 means the teardown succeeded
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT)
            return 0;
        else
            return -1;
    }
}
