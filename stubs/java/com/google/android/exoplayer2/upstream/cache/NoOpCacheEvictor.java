// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** Never evicts: content stays until it is removed. */
public final class NoOpCacheEvictor implements CacheEvictor {

    @Override
    public void onFileAdded(Cache cache, File file) {
    }
}
