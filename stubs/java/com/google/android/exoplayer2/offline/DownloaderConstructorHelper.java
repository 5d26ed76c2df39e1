// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

/** The cache that downloads go into and the upstream they come from. */
public final class DownloaderConstructorHelper {

    private final Cache cache;
    private final HttpDataSource.Factory upstreamFactory;

    public DownloaderConstructorHelper(Cache cache, HttpDataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public Cache getCache() {
        return cache;
    }

    public HttpDataSource.Factory getUpstreamFactory() {
        return upstreamFactory;
    }
}
