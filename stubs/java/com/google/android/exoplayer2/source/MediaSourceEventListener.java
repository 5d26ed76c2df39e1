// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source;

/** Listener of media loads. The stand-in sources load no media chunks, so none are reported. */
public interface MediaSourceEventListener {
}
