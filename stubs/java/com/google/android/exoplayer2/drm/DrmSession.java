// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

/** A DRM session opened for protected media: it opens with keys, or fails with an error. */
public interface DrmSession<T> {

    int STATE_RELEASED = 0;
    int STATE_ERROR = 1;
    int STATE_OPENING = 2;
    int STATE_OPENED_WITH_KEYS = 4;

    int getState();

    /** The error of a session in STATE_ERROR, else null. */
    DrmSessionException getError();

    final class DrmSessionException extends Exception {

        public DrmSessionException(Throwable cause) {
            super(cause);
        }
    }
}
