// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.C;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Widevine module without a platform CDM: the key request carries the stream's PSSH data. A
 * license response is read as lines of name=value, of which durationSeconds says how long its keys
 * last; its keys are kept, as the platform keeps them for all the process's modules, under a new key
 * set id until they run out.
 */
public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {

    private static final String DURATION = "durationSeconds=";
    /** The end of each stored key set's keys, in ms since the epoch, by key set id. */
    private static final Map<String, Long> keySetEnds = new ConcurrentHashMap<>();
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
        long durationSec = -1;
        if (response != null) {
            for (String line : new String(response, StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith(DURATION)) {
                    durationSec = Long.parseLong(line.substring(DURATION.length()).trim());
                }
            }
        }
        if (durationSec < 0) {
            throw new IllegalStateException("Not a license response");
        }
        String keySetId;
        synchronized (FrameworkMediaDrm.class) {
            keySetId = "ksid" + Long.toHexString(nextKeySetId++);
        }
        keySetEnds.put(keySetId, System.currentTimeMillis() + durationSec * 1000);
        return keySetId.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void restoreKeys(byte[] keySetId) {
        keySetEnd(keySetId);
    }

    @Override
    public long getLicenseDurationRemainingSec(byte[] keySetId) {
        return Math.max(0, (keySetEnd(keySetId) - System.currentTimeMillis()) / 1000);
    }

    private static long keySetEnd(byte[] keySetId) {
        Long end = keySetId == null ? null : keySetEnds.get(new String(keySetId, StandardCharsets.UTF_8));
        if (end == null) {
            throw new IllegalArgumentException("Unknown key set");
        }
        return end;
    }

    @Override
    public void release() {
    }
}
