// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source.chunk;

/** Iterates the chunks ahead of a track; the stand-in player loads none. */
public interface MediaChunkIterator {
}
