// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/** Fetches an offline license for protection data, blocking the calling thread. */
public final class OfflineLicenseHelper<T> {

    private final UUID uuid;
    private final ExoMediaDrm<T> mediaDrm;
    private final MediaDrmCallback callback;

    public OfflineLicenseHelper(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
    }

    /** Returns the key set id of the license; a null drmInitData (clear stream) is illegal. */
    public byte[] downloadLicense(DrmInitData drmInitData) throws IOException {
        if (drmInitData == null) {
            throw new IllegalArgumentException("No protection data");
        }
        byte[] response;
        try {
            response = callback.executeKeyRequest(uuid, mediaDrm.getKeyRequest(drmInitData.data));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return mediaDrm.provideKeyResponse(response);
    }

    public void release() {
        mediaDrm.release();
    }
}
