// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

import android.os.Looper;

/** Opens DRM sessions for protected media. */
public interface DrmSessionManager<T> {

    /**
     * Opens a session for the protection data. The manager's listeners hear its outcome; the
     * player, as ExoPlayer's renderers do by reading the session's state, is told on its looper by
     * onStateChanged when the session opens with keys or fails.
     */
    DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData, Runnable onStateChanged);

    void releaseSession(DrmSession<T> session);
}
