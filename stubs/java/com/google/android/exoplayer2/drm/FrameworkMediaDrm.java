// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.C;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A Widevine module without a platform CDM: the key request carries the stream's PSSH data, and a
 * license response is kept under a new key set id.
 */
public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {

    private static long nextKeySetId = System.currentTimeMillis();

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        if (!C.WIDEVINE_UUID.equals(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        return new FrameworkMediaDrm();
    }

    private FrameworkMediaDrm() {
    }

    @Override
    public KeyRequest getKeyRequest(byte[] initData) {
        return new KeyRequest(initData, "");
    }

    @Override
    public byte[] provideKeyResponse(byte[] response) {
        if (response == null || response.length == 0) {
            throw new IllegalStateException("Empty license response");
        }
        synchronized (FrameworkMediaDrm.class) {
            return ("ksid" + Long.toHexString(nextKeySetId++)).getBytes(StandardCharsets.UTF_8);
        }
    }

    @Override
    public void release() {
    }
}
