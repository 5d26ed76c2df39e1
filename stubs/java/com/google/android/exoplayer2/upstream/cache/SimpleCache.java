// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Keeps each resource as one file in a folder, named by a hash of its key. The app keeps one instance per folder. */
public final class SimpleCache implements Cache {

    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        // As ExoPlayer's own cache does when it initialises: its folder exists from the start.
        cacheDir.mkdirs();
    }

    @Override
    public synchronized File getCachedFile(String key) {
        File file = fileFor(key);
        return file.exists() ? file : null;
    }

    @Override
    public synchronized File startFile(String key) throws IOException {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create " + cacheDir);
        }
        return File.createTempFile("part", ".tmp", cacheDir);
    }

    @Override
    public synchronized void commitFile(String key, File file) throws IOException {
        File target = fileFor(key);
        if (target.exists() && !target.delete() || !file.renameTo(target)) {
            throw new IOException("Cannot commit " + key);
        }
        evictor.onFileAdded(this, target);
    }

    @Override
    public synchronized void removeResource(String key) {
        fileFor(key).delete();
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name + ".exo");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
