/*
 * Relays the Cast framework's session callbacks to the CastPlayerWrap set through
 * setCastPlayerWrap and, on resume, to the owning activity. The starting, ending, resuming and
 * suspended callbacks and both failure callbacks only log.
 */
package com.selsatia.golive.cast;

import com.selsatia.golive.ui.activity.BaseCastActivity;
import com.selsatia.golive.utils.Log;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Follows the cast session of an activity: a started session takes over the local playback, a
 * resumed one reconnects to the remote player, and an ended one hands playback back to the local
 * player. CastPlayerWrap sets itself here while the listener is registered.
 */
public class CastSessionManagerListener implements SessionManagerListener<CastSession> {

    private static final String TAG = CastSessionManagerListener.class.getSimpleName();

    private final BaseCastActivity activity;
    /**
     * May be null; each forwarding callback checks it, so session events arriving without a wrap
     * are only logged.
     */
    private CastPlayerWrap castPlayerWrap;

    public CastSessionManagerListener(BaseCastActivity activity) {
        this.activity = activity;
    }

    public void setCastPlayerWrap(CastPlayerWrap castPlayerWrap) {
        this.castPlayerWrap = castPlayerWrap;
    }

    @Override
    public void onSessionStarting(CastSession session) {
        Log.d(TAG, "#onSessionStarting");
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        Log.d(TAG, "#onSessionStarted");
        if (castPlayerWrap != null) {
            castPlayerWrap.onConnected(session);
        }
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        // A failed start is only logged; the wrap is not told.
        Log.e(TAG, "#onSessionStartFailed, error = " + error);
    }

    @Override
    public void onSessionEnding(CastSession session) {
        Log.d(TAG, "#onSessionEnding");
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        Log.d(TAG, "#onSessionEnded, error = " + error);
        // Runs whether the session ended normally or with an error; the error code is only logged,
        // and the wrap gets onDisconnected in both cases.
        if (castPlayerWrap != null) {
            castPlayerWrap.onDisconnected(session);
        }
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
        Log.d(TAG, "#onSessionResuming");
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        Log.d(TAG, "#onSessionResumed");
        if (castPlayerWrap != null) {
            castPlayerWrap.onSessionResumed(session);
        }
        // The activity is notified even when no wrap is set, and after the wrap has reconnected
        // when one is.
        activity.onCastSessionResumed();
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
        Log.e(TAG, "#onSessionResumeFailed, error = " + error);
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
        Log.d(TAG, "#onSessionSuspended, reason = " + reason);
    }
}
