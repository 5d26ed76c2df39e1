// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

/** Protection data of a stream: the DRM scheme and its initialization data (PSSH box). */
public final class DrmInitData {

    public final UUID uuid;
    public final byte[] data;

    public DrmInitData(UUID uuid, byte[] data) {
        this.uuid = uuid;
        this.data = data;
    }
}
