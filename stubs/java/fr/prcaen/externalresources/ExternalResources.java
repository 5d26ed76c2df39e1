// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.prcaen.externalresources.converter.Converter;
import fr.prcaen.externalresources.exception.ExternalResourceException;
import fr.prcaen.externalresources.exception.NotFoundException;
import fr.prcaen.externalresources.listener.OnExternalResourcesChangeListener;
import fr.prcaen.externalresources.listener.OnExternalResourcesLoadFailedListener;
import fr.prcaen.externalresources.model.Resource;
import fr.prcaen.externalresources.model.Resources;
import fr.prcaen.externalresources.url.ParameterizedUrl;

/**
 * Fetches resources from a URL on a background thread and keeps them. On the main thread, the
 * registered change listeners get each successful load and the fail listener each failure.
 */
public final class ExternalResources {

    private static final int TIMEOUT_MS = 15000;

    private static volatile ExternalResources instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnExternalResourcesChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile OnExternalResourcesLoadFailedListener failListener;
    private volatile Resources resources = new Resources();

    private ExternalResources() {
    }

    /**
     * Starts a load from the URL. A later call reuses the instance and its listeners.
     */
    public static ExternalResources initialize(Context context, ParameterizedUrl url, Converter converter,
                                               OnExternalResourcesLoadFailedListener failListener) {
        synchronized (ExternalResources.class) {
            if (instance == null) {
                instance = new ExternalResources();
            }
        }
        instance.failListener = failListener;
        instance.load(url, converter);
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static ExternalResources getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ExternalResources is not initialized");
        }
        return instance;
    }

    public void register(OnExternalResourcesChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnExternalResourcesChangeListener listener) {
        listeners.remove(listener);
    }

    public void removeFailListener() {
        failListener = null;
    }

    public boolean contains(String key) {
        return resources.get(key) != null;
    }

    public String getString(String key) {
        Resource resource = resources.get(key);
        if (resource == null) {
            throw new NotFoundException(key);
        }
        return resource.getAsString();
    }

    private void load(ParameterizedUrl url, Converter converter) {
        new Thread(() -> {
            try {
                Resources loaded = fetch(url, converter);
                mainHandler.post(() -> {
                    resources = loaded;
                    for (OnExternalResourcesChangeListener listener : listeners) {
                        listener.onExternalResourcesChange(this);
                    }
                });
            } catch (Exception e) {
                ExternalResourceException exception = e instanceof ExternalResourceException
                        ? (ExternalResourceException) e
                        : new ExternalResourceException("Loading " + url + " failed", e);
                mainHandler.post(() -> {
                    OnExternalResourcesLoadFailedListener listener = failListener;
                    if (listener != null) {
                        listener.onExternalResourcesLoadFailed(exception);
                    }
                });
            }
        }, "ExternalResources").start();
    }

    private static Resources fetch(ParameterizedUrl url, Converter converter) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ExternalResourceException("HTTP " + code + " from " + url);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                Resources loaded = converter.fromReader(reader);
                if (loaded == null) {
                    throw new ExternalResourceException("No resources in the answer of " + url);
                }
                return loaded;
            }
        } finally {
            connection.disconnect();
        }
    }
}
