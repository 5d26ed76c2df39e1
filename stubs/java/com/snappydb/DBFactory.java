// Stand-in for SnappyDB (its native code has no desktop build): only the members this app calls.
package com.snappydb;

import android.content.Context;

import java.io.File;

public final class DBFactory {

    private DBFactory() {
    }

    /**
     * Opens the database kept in the folder of that name under the app's files dir.
     */
    public static DB open(Context context, String dbName) throws SnappydbException {
        File folder = new File(context.getFilesDir(), dbName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Can't create " + folder);
        }
        return new DB(folder);
    }
}
