// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Reads over HTTP(S) with HttpURLConnection. A DataSpec with a body is sent as a POST. */
public class DefaultHttpDataSource implements HttpDataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private final TransferListener listener;
    private final Map<String, String> requestProperties = new HashMap<>();

    private HttpURLConnection connection;
    private InputStream inputStream;
    private Uri uri;
    private boolean transferring;

    public DefaultHttpDataSource(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        try {
            connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                connection.setRequestProperty(property.getKey(), property.getValue());
            }
            connection.setRequestProperty("User-Agent", userAgent);
            if ((dataSpec.flags & DataSpec.FLAG_ALLOW_GZIP) == 0) {
                connection.setRequestProperty("Accept-Encoding", "identity");
            }
            if (dataSpec.absoluteStreamPosition != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.absoluteStreamPosition + "-";
                if (dataSpec.length != C.LENGTH_UNSET) {
                    range += dataSpec.absoluteStreamPosition + dataSpec.length - 1;
                }
                connection.setRequestProperty("Range", range);
            }
            if (dataSpec.httpBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(dataSpec.httpBody);
                }
            }
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                closeConnection();
                // The library throws its InvalidResponseCodeException subclass here, which carries
                // the response code and headers.
                throw new HttpDataSourceException("Response code: " + responseCode, dataSpec);
            }
            inputStream = connection.getInputStream();
        } catch (HttpDataSourceException e) {
            throw e;
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException(e, dataSpec);
        }
        transferring = true;
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        // Only Content-Length is read: Content-Range is ignored, and a 200 reply to a range
        // request is not skipped forward to the requested position, as the library does.
        String contentLength = connection.getHeaderField("Content-Length");
        try {
            return contentLength != null ? Long.parseLong(contentLength.trim()) : C.LENGTH_UNSET;
        } catch (NumberFormatException e) {
            return C.LENGTH_UNSET;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = inputStream.read(buffer, offset, readLength);
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            closeConnection();
            if (transferring) {
                transferring = false;
                if (listener != null) {
                    listener.onTransferEnd(this);
                }
            }
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
