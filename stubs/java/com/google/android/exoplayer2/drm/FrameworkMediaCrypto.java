// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

/** Crypto of the platform DRM module; nothing is decrypted by the stand-in player. */
public final class FrameworkMediaCrypto {
}
