// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

/** Opens DRM sessions for protected media. */
public interface DrmSessionManager<T> {

    /** Opens a session for the protection data; the outcome goes to the manager's listeners. */
    void acquireSession(DrmInitData drmInitData);

    void releaseSession();
}
