// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import java.util.List;

/** A manifest that can be reduced to some of its tracks. */
public interface FilterableManifest<T> {

    T copy(List<StreamKey> streamKeys);
}
