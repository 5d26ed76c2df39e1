package com.selsatia.client.integrationlayer.api;

/**
 * Listener called on playback errors.
 */
public abstract class PlaybackErrorListener {

    /**
     * Called on a player error that is not network-related.
     */
    public abstract void onPlayerError(Exception error);

    /**
     * Called on a player error caused by the network.
     */
    public abstract void onNetworkError(Exception error);

    /**
     * Called when the DRM session manager fails, or DRM is not supported.
     */
    public abstract void onDrmSessionManagerError(Exception e);

    /**
     * Called when the player of the session is released. Does nothing by default.
     */
    public void endSession() {
    }
}
