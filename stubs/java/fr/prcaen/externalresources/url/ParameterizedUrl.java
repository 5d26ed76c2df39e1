// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources.url;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A base URL with path segments appended and request headers to send with it.
 */
public class ParameterizedUrl {

    private final StringBuilder url;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public ParameterizedUrl(String url) {
        this.url = new StringBuilder(url);
    }

    public ParameterizedUrl addPath(String segment) {
        if (url.length() == 0 || url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }
        url.append(Uri.encode(segment));
        return this;
    }

    public ParameterizedUrl addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
