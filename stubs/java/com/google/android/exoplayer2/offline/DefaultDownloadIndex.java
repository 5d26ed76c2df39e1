// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps the downloads in memory and writes them all to one file on each change. */
public final class DefaultDownloadIndex implements DownloadIndex {

    /**
     * Downloads are kept in this versioned binary file in the provider's database directory,
     * unlike ExoPlayer, which stores them in a table of the provider's SQLite database.
     */
    private static final String FILE_NAME = "exoplayer_downloads.idx";
    private static final int VERSION = 1;

    private final DatabaseProvider databaseProvider;
    private Map<String, Download> downloads;

    public DefaultDownloadIndex(DatabaseProvider databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public synchronized Download getDownload(String id) throws IOException {
        return load().get(id);
    }

    @Override
    public synchronized DownloadCursor getDownloads(int... states) throws IOException {
        final List<Download> matching = new ArrayList<>();
        for (Download download : load().values()) {
            boolean matches = states.length == 0;
            for (int state : states) {
                matches |= download.state == state;
            }
            if (matches) {
                matching.add(download);
            }
        }
        return new DownloadCursor() {
            private int position = -1;

            @Override
            public boolean moveToNext() {
                return ++position < matching.size();
            }

            @Override
            public Download getDownload() {
                return matching.get(position);
            }

            @Override
            public void close() {
            }
        };
    }

    public synchronized void putDownload(Download download) throws IOException {
        load().put(download.request.id, download);
        save();
    }

    public synchronized void removeDownload(String id) throws IOException {
        if (load().remove(id) != null) {
            save();
        }
    }

    private Map<String, Download> load() throws IOException {
        if (downloads != null) {
            return downloads;
        }
        Map<String, Download> loaded = new LinkedHashMap<>();
        File file = file();
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                if (in.readInt() != VERSION) {
                    throw new IOException("Unknown download index version");
                }
                for (int count = in.readInt(); count > 0; count--) {
                    Download download = read(in);
                    loaded.put(download.request.id, download);
                }
            }
        }
        downloads = loaded;
        return downloads;
    }

    private void save() throws IOException {
        File file = file();
        File temp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
            out.writeInt(VERSION);
            out.writeInt(downloads.size());
            for (Download download : downloads.values()) {
                write(out, download);
            }
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot write " + file);
        }
    }

    private File file() {
        return new File(databaseProvider.getDatabaseDirectory(), FILE_NAME);
    }

    private static void write(DataOutputStream out, Download download) throws IOException {
        DownloadRequest request = download.request;
        out.writeUTF(request.id);
        out.writeUTF(request.type);
        out.writeUTF(request.uri.toString());
        out.writeInt(request.streamKeys.size());
        for (StreamKey key : request.streamKeys) {
            out.writeInt(key.periodIndex);
            out.writeInt(key.groupIndex);
            out.writeInt(key.trackIndex);
        }
        out.writeBoolean(request.customCacheKey != null);
        if (request.customCacheKey != null) {
            out.writeUTF(request.customCacheKey);
        }
        out.writeInt(request.data.length);
        out.write(request.data);
        out.writeInt(download.state);
        out.writeLong(download.startTimeMs);
        out.writeLong(download.updateTimeMs);
        out.writeInt(download.stopReason);
        out.writeLong(download.getBytesDownloaded());
        out.writeFloat(download.getPercentDownloaded());
    }

    private static Download read(DataInputStream in) throws IOException {
        String id = in.readUTF();
        String type = in.readUTF();
        Uri uri = Uri.parse(in.readUTF());
        List<StreamKey> streamKeys = new ArrayList<>();
        for (int count = in.readInt(); count > 0; count--) {
            streamKeys.add(new StreamKey(in.readInt(), in.readInt(), in.readInt()));
        }
        String customCacheKey = in.readBoolean() ? in.readUTF() : null;
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        int state = in.readInt();
        long startTimeMs = in.readLong();
        long updateTimeMs = in.readLong();
        int stopReason = in.readInt();
        Download.Progress progress = new Download.Progress();
        progress.bytesDownloaded = in.readLong();
        progress.percentDownloaded = in.readFloat();
        return new Download(new DownloadRequest(id, type, uri, streamKeys, customCacheKey, data),
                state, startTimeMs, updateTimeMs, stopReason, progress);
    }
}
