// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2;

/** Buffering policy; nothing is buffered by the stand-in player, so it holds no settings. */
public class DefaultLoadControl {
}
