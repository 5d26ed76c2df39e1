// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2;

/** Renderers that a player or a download helper is built with. */
public interface RenderersFactory {

    /** The C.TRACK_TYPE_* of each renderer, in renderer index order. */
    int[] getRendererTypes();
}
