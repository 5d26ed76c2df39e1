// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.database;

import android.content.Context;

import java.io.File;

/** Keeps the indexes as files in the app's "exoplayer_internal" database folder. */
public final class ExoDatabaseProvider implements DatabaseProvider {

    private final File directory;

    public ExoDatabaseProvider(Context context) {
        directory = context.getDatabasePath("exoplayer_internal").getAbsoluteFile();
    }

    @Override
    public File getDatabaseDirectory() {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }
}
