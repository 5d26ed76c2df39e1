// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source.chunk;

/** A loaded media chunk; the stand-in player loads none, so its queues are always empty. */
public abstract class MediaChunk {
}
