// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.database;

import java.io.File;

/** Where the player's persistent indexes are stored. */
public interface DatabaseProvider {

    File getDatabaseDirectory();
}
