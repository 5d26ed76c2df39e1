/*
 * Caches thumbnail lists in memory under string keys built from a URL, a resolution and two times,
 * and cuts itself down when it grows too large.
 */
package com.selsatia.golive.data;

import com.selsatia.golive.model.Thumb;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ZoomThumbsCache {

    public static final int CACHE_ENTRIES_INITIAL_COUNT = 10;
    public static final int CACHE_ENTRIES_MAX_COUNT = 50;
    public static final int CACHE_ENTRIES_REMOVE_COUNT = 40;

    private final ConcurrentHashMap<String, ArrayList<Thumb>> zoomThumbsHeap = new ConcurrentHashMap<>(CACHE_ENTRIES_INITIAL_COUNT);

    private static final String KEY_FORMAT = "%s,%d,%d,%d";

    public void clean() {
        zoomThumbsHeap.clear();
    }

    /**
     * Locale.US keeps the digits ASCII; e.g. url u, resolution 2 and times 100 and 200 give
     * u,2,100,200.
     */
    public String getKey(String url, int resolution, long fromTime, long requestTime) {
        return String.format(Locale.US, KEY_FORMAT, url, resolution, fromTime, requestTime);
    }

    public boolean containsKey(String key) {
        return zoomThumbsHeap.containsKey(key);
    }

    public ArrayList<Thumb> get(String key) {
        return zoomThumbsHeap.get(key);
    }

    /**
     * At 50 or more entries, removes the first 40 keys in the map's iteration order, which is not
     * insertion order, leaving 10 before the new entry goes in. The put happens outside the lock.
     */
    public void save(String key, ArrayList<Thumb> thumbs) {
        synchronized (zoomThumbsHeap) {
            if (zoomThumbsHeap.size() >= CACHE_ENTRIES_MAX_COUNT) {
                Set<String> keys = zoomThumbsHeap.keySet();
                int count = 0;
                for (String chunk : keys) {
                    if (count < CACHE_ENTRIES_REMOVE_COUNT) {
                        zoomThumbsHeap.remove(chunk);
                        count++;
                    } else {
                        break;
                    }
                }
            }
        }
        zoomThumbsHeap.put(key, thumbs);
    }
}
