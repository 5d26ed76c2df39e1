// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/** What to download: the manifest URI and the tracks (stream keys) of it, with app data. */
public final class DownloadRequest {

    public static final String TYPE_DASH = "dash";

    public final String id;
    public final String type;
    public final Uri uri;
    public final List<StreamKey> streamKeys;
    public final String customCacheKey;
    public final byte[] data;

    public DownloadRequest(String id, String type, Uri uri, List<StreamKey> streamKeys, String customCacheKey,
            byte[] data) {
        this.id = id;
        this.type = type;
        this.uri = uri;
        this.streamKeys = Collections.unmodifiableList(streamKeys);
        this.customCacheKey = customCacheKey;
        this.data = data != null ? data : new byte[0];
    }
}
