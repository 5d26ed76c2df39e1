// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** Decides what leaves the cache when a file is added. */
public interface CacheEvictor {

    void onFileAdded(Cache cache, File file);
}
