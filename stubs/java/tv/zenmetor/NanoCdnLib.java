// Plain stand-in for the native NanoCdnLib CDN proxy library (not served here; a native CDN
// proxy is out of scope): only the members this app calls. No proxy runs.
package tv.zenmetor;

import android.content.Context;

public class NanoCdnLib {

    public void setContext(Context context) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setLogLevel(int logLevel) {
    }

    /**
     * Returns -1, a failed start (0 would be success), since no proxy is started.
     */
    public int Start(String options) {
        return -1;
    }

    public void Stop() {
    }
}
