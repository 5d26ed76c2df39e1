/*
 * Receives RemoteMediaClient callbacks from the cast library and logs each one. Status updates and
 * queue status updates are also passed to the CastPlayerWrap given at construction, while the
 * other callbacks only log.
 */
package com.selsatia.golive.cast;

import com.selsatia.golive.utils.Log;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastMediaClientListener extends RemoteMediaClient.Callback {
    private static final String TAG = CastMediaClientListener.class.getSimpleName();
    /**
     * Set once in the constructor and used for every forwarded callback.
     */
    private CastPlayerWrap castPlayerWrap;

    public CastMediaClientListener(CastPlayerWrap castPlayerWrap) {
        this.castPlayerWrap = castPlayerWrap;
    }

    @Override
    public void onStatusUpdated() {
        Log.d(TAG, "#onStatusUpdated");
        // The wrap reacts to the new remote player status.
        castPlayerWrap.onMediaClientStatusUpdated();
    }

    @Override
    public void onMetadataUpdated() {
        Log.d(TAG, "#onMetadataUpdated");
    }

    @Override
    public void onQueueStatusUpdated() {
        Log.d(TAG, "#onQueueStatusUpdated");
        // The wrap reacts to the changed remote queue.
        castPlayerWrap.onQueueStatusUpdated();
    }

    @Override
    public void onPreloadStatusUpdated() {
        Log.d(TAG, "#onPreloadStatusUpdated");
    }

    @Override
    public void onSendingRemoteMediaRequest() {
        Log.d(TAG, "#onSendingRemoteMediaRequest");
    }

    @Override
    public void onAdBreakStatusUpdated() {
        Log.d(TAG, "#onAdBreakStatusUpdated");
    }
}
