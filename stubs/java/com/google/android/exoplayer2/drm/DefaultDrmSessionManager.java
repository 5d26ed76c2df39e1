// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gets keys for a session through the callback on a worker thread, or, in playback mode with an
 * offline key set id, restores the stored keys. Listeners are told on their handlers.
 */
public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    public static final int MODE_PLAYBACK = 0;
    public static final int MODE_QUERY = 1;
    public static final int MODE_DOWNLOAD = 2;
    public static final int MODE_RELEASE = 3;

    private final UUID uuid;
    private final ExoMediaDrm<T> mediaDrm;
    private final MediaDrmCallback callback;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<DefaultDrmSessionEventListener> listeners = new CopyOnWriteArrayList<>();
    private int mode = MODE_PLAYBACK;
    private volatile byte[] offlineLicenseKeySetId;

    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, boolean multiSession) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
    }

    public void addListener(Handler handler, DefaultDrmSessionEventListener listener) {
        handlers.add(handler);
        listeners.add(listener);
    }

    public void setMode(int mode, byte[] offlineLicenseKeySetId) {
        this.mode = mode;
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
    }

    @Override
    public void acquireSession(final DrmInitData drmInitData) {
        dispatch(DefaultDrmSessionEventListener::onDrmSessionAcquired);
        if (mode == MODE_PLAYBACK && offlineLicenseKeySetId != null) {
            dispatch(DefaultDrmSessionEventListener::onDrmKeysRestored);
            return;
        }
        new Thread("DrmKeyRequest") {
            @Override
            public void run() {
                try {
                    byte[] response = callback.executeKeyRequest(uuid, mediaDrm.getKeyRequest(drmInitData.data));
                    byte[] keySetId = mediaDrm.provideKeyResponse(response);
                    if (mode == MODE_DOWNLOAD) {
                        offlineLicenseKeySetId = keySetId;
                    }
                    dispatch(DefaultDrmSessionEventListener::onDrmKeysLoaded);
                } catch (final Exception e) {
                    dispatch(listener -> listener.onDrmSessionManagerError(e));
                }
            }
        }.start();
    }

    @Override
    public void releaseSession() {
        dispatch(DefaultDrmSessionEventListener::onDrmSessionReleased);
    }

    private interface Event {

        void sendTo(DefaultDrmSessionEventListener listener);
    }

    private void dispatch(final Event event) {
        for (int i = 0; i < listeners.size(); i++) {
            final DefaultDrmSessionEventListener listener = listeners.get(i);
            handlers.get(i).post(() -> event.sendTo(listener));
        }
    }
}
