// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {

    default void onDrmSessionAcquired() {
    }

    void onDrmKeysLoaded();

    void onDrmSessionManagerError(Exception error);

    void onDrmKeysRestored();

    void onDrmKeysRemoved();

    default void onDrmSessionReleased() {
    }
}
