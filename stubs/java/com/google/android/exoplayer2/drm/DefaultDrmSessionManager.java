// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gets keys for a session through the callback on a worker thread, or, in playback mode with an
 * offline key set id, restores the stored keys (an error once they have run out). In download mode
 * the new license's key set id becomes the offline one. Listeners are told on their handlers.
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

    /**
     * The key request parameters and multiSession are ignored here, while ExoPlayer's manager
     * sends the parameters with key requests and can share sessions.
     */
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
    public DrmSession<T> acquireSession(Looper playbackLooper, final DrmInitData drmInitData, Runnable onStateChanged) {
        final Session session = new Session(new Handler(playbackLooper), onStateChanged);
        dispatch(DefaultDrmSessionEventListener::onDrmSessionAcquired);
        final byte[] keySetId = offlineLicenseKeySetId;
        // Only MODE_PLAYBACK with a key set id restores keys. Every other mode requests new keys,
        // whereas ExoPlayer also restores stored keys for MODE_QUERY and sends a release request
        // for MODE_RELEASE.
        if (mode == MODE_PLAYBACK && keySetId != null) {
            try {
                mediaDrm.restoreKeys(keySetId);
                // Keys that still have time left are restored as they are, and no renewal request
                // is made when little license time remains, unlike ExoPlayer.
                if (mediaDrm.getLicenseDurationRemainingSec(keySetId) <= 0) {
                    throw new KeysExpiredException();
                }
            } catch (Exception e) {
                onError(session, e);
                return session;
            }
            dispatch(DefaultDrmSessionEventListener::onDrmKeysRestored);
            session.setState(DrmSession.STATE_OPENED_WITH_KEYS);
            return session;
        }
        new Thread("DrmKeyRequest") {
            @Override
            public void run() {
                try {
                    byte[] response = callback.executeKeyRequest(uuid, mediaDrm.getKeyRequest(drmInitData.data));
                    byte[] newKeySetId = mediaDrm.provideKeyResponse(response);
                    if (mode == MODE_DOWNLOAD) {
                        offlineLicenseKeySetId = newKeySetId;
                    }
                } catch (Exception e) {
                    onError(session, e);
                    return;
                }
                dispatch(DefaultDrmSessionEventListener::onDrmKeysLoaded);
                session.setState(DrmSession.STATE_OPENED_WITH_KEYS);
            }
        }.start();
        return session;
    }

    @Override
    public void releaseSession(DrmSession<T> session) {
        ((Session) session).setState(DrmSession.STATE_RELEASED);
        dispatch(DefaultDrmSessionEventListener::onDrmSessionReleased);
    }

    private void onError(Session session, Exception e) {
        session.error = new DrmSession.DrmSessionException(e);
        dispatch(listener -> listener.onDrmSessionManagerError(e));
        session.setState(DrmSession.STATE_ERROR);
    }

    private final class Session implements DrmSession<T> {

        private final Handler playbackHandler;
        private final Runnable onStateChanged;
        private volatile int state = STATE_OPENING;
        private volatile DrmSessionException error;

        Session(Handler playbackHandler, Runnable onStateChanged) {
            this.playbackHandler = playbackHandler;
            this.onStateChanged = onStateChanged;
        }

        void setState(int state) {
            if (this.state == STATE_RELEASED) {
                return;
            }
            this.state = state;
            if (state != STATE_RELEASED) {
                playbackHandler.post(onStateChanged);
            }
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public DrmSessionException getError() {
            return state == STATE_ERROR ? error : null;
        }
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
