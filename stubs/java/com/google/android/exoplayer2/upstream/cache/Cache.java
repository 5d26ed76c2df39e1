// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;

/** Whole resources stored by key (the resource's URI). */
public interface Cache {

    /** The stored file of a key, or null if none is stored. */
    File getCachedFile(String key);

    /** A new empty file to write a resource into before committing it. */
    File startFile(String key) throws IOException;

    void commitFile(String key, File file) throws IOException;

    void removeResource(String key);
}
