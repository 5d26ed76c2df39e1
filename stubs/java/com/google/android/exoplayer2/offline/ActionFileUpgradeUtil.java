// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import java.io.File;
import java.io.IOException;

/** Moves downloads from an action file of older versions into the download index. */
public final class ActionFileUpgradeUtil {

    /** Gives the id of a download migrated from an action file. */
    public interface DownloadIdProvider {

        String getId(DownloadRequest downloadRequest);
    }

    /**
     * Nothing to do when the file does not exist. The stand-in cannot read the old action file
     * format, so an existing file fails the upgrade (and is deleted when deleteOnFailure is set).
     */
    public static void upgradeAndDelete(File actionFilePath, DownloadIdProvider downloadIdProvider,
            DefaultDownloadIndex downloadIndex, boolean deleteOnFailure, boolean addNewDownloadsAsCompleted)
            throws IOException {
        if (!actionFilePath.exists()) {
            return;
        }
        if (deleteOnFailure) {
            actionFilePath.delete();
        }
        throw new IOException("Action file format not supported: " + actionFilePath);
    }

    private ActionFileUpgradeUtil() {
    }
}
