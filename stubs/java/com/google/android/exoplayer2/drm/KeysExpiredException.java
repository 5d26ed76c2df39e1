// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

/** Thrown when the keys of a restored license have run out. */
public final class KeysExpiredException extends Exception {
}
