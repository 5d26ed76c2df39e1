// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.IOException;

/** Reads a resource from the cache when it is stored there, otherwise from upstream. */
public final class CacheDataSource implements DataSource {

    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

    /** Told about cache reads; none are reported by the stand-in. */
    public interface EventListener {
    }

    private final Cache cache;
    private final DataSource upstream;
    private final DataSource cacheReadDataSource;
    private final int flags;
    private DataSource current;
    private Uri uri;

    public CacheDataSource(Cache cache, DataSource upstream, DataSource cacheReadDataSource, int flags) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheReadDataSource = cacheReadDataSource;
        this.flags = flags;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        File file = cache.getCachedFile(dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString());
        if (file != null) {
            try {
                long length = cacheReadDataSource.open(new DataSpec(Uri.fromFile(file), null,
                        dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, null, dataSpec.flags));
                current = cacheReadDataSource;
                return length;
            } catch (IOException e) {
                cacheReadDataSource.close();
                if ((flags & FLAG_IGNORE_CACHE_ON_ERROR) == 0) {
                    throw e;
                }
            }
        }
        // Nothing read from upstream is written into the cache here, whereas ExoPlayer's
        // CacheDataSource writes upstream data into the cache through its write sink when one is
        // set.
        current = upstream;
        return upstream.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return current.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (current != null) {
            try {
                current.close();
            } finally {
                current = null;
            }
        }
    }
}
