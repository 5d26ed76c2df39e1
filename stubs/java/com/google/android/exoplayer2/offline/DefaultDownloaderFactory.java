// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Makes DASH downloaders that store the manifest and the selected representations in the cache. */
public final class DefaultDownloaderFactory implements DownloaderFactory {

    private final DownloaderConstructorHelper helper;

    public DefaultDownloaderFactory(DownloaderConstructorHelper helper) {
        this.helper = helper;
    }

    @Override
    public Downloader createDownloader(DownloadRequest request) {
        // Every request gets a DASH downloader whatever its type, unlike ExoPlayer, which picks a
        // progressive, DASH, HLS or SmoothStreaming downloader by the request's type.
        return new DashDownloader(request, helper.getCache(), helper.getUpstreamFactory());
    }

    /**
     * Fetches the manifest, then each selected representation that has its own BaseURL (one file
     * per representation); representations made of segment templates have no file to fetch here.
     */
    private static final class DashDownloader implements Downloader {

        private final DownloadRequest request;
        private final Cache cache;
        private final HttpDataSource.Factory upstreamFactory;
        private volatile boolean cancelled;
        private volatile Thread downloadThread;

        DashDownloader(DownloadRequest request, Cache cache, HttpDataSource.Factory upstreamFactory) {
            this.request = request;
            this.cache = cache;
            this.upstreamFactory = upstreamFactory;
        }

        @Override
        public void download(ProgressListener progressListener) throws IOException, InterruptedException {
            downloadThread = Thread.currentThread();
            String manifestKey = request.uri.toString();
            long bytes = 0;
            if (cache.getCachedFile(manifestKey) == null) {
                bytes += fetch(manifestKey, null, 0, 0, 1);
            }
            List<String> urls = mediaUrls();
            int total = urls.size() + 1;
            bytes += cache.getCachedFile(manifestKey).length();
            // The content length is always reported as unset, unlike ExoPlayer's downloaders,
            // which pass the total length when it is known.
            progressListener.onProgress(C.LENGTH_UNSET, bytes, 100f / total);
            for (int i = 0; i < urls.size(); i++) {
                File cached = cache.getCachedFile(urls.get(i));
                bytes += cached != null ? cached.length() : fetch(urls.get(i), progressListener, bytes, i + 1, total);
                progressListener.onProgress(C.LENGTH_UNSET, bytes, 100f * (i + 2) / total);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            Thread thread = downloadThread;
            if (thread != null) {
                thread.interrupt();
            }
        }

        @Override
        public void remove() {
            try {
                for (String url : mediaUrls()) {
                    cache.removeResource(url);
                }
            } catch (IOException e) {
                // Without a readable manifest only the manifest itself can be removed.
            }
            cache.removeResource(request.uri.toString());
        }

        /** The files of the selected representations, read from the cached manifest. */
        private List<String> mediaUrls() throws IOException {
            List<String> urls = new ArrayList<>();
            File manifestFile = cache.getCachedFile(request.uri.toString());
            if (manifestFile == null) {
                return urls;
            }
            DashManifest manifest = ParsingLoadable.load(new FileDataSource(), Uri.fromFile(manifestFile),
                    (uri, in) -> new DashManifestParser().parse(request.uri, in));
            if (!request.streamKeys.isEmpty()) {
                manifest = manifest.copy(request.streamKeys);
            }
            for (int p = 0; p < manifest.getPeriodCount(); p++) {
                for (DashManifest.AdaptationSet set : manifest.getPeriod(p).adaptationSets) {
                    for (DashManifest.Representation representation : set.representations) {
                        if (representation.baseUrl != null && !urls.contains(representation.baseUrl)) {
                            urls.add(representation.baseUrl);
                        }
                    }
                }
            }
            return urls;
        }

        /** Downloads a URL into the cache under its own key; returns the bytes read. */
        private long fetch(String url, ProgressListener listener, long bytesBefore, int index, int total)
                throws IOException, InterruptedException {
            DataSource dataSource = upstreamFactory.createDataSource();
            File file = cache.startFile(url);
            long read = 0;
            try (OutputStream out = new FileOutputStream(file)) {
                long length = dataSource.open(new DataSpec(Uri.parse(url)));
                byte[] buffer = new byte[32 * 1024];
                int n;
                while ((n = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                    if (cancelled || Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    if (listener != null && length > 0) {
                        listener.onProgress(C.LENGTH_UNSET, bytesBefore + read,
                                100f * (index + (float) read / length) / total);
                    }
                }
            } catch (IOException | InterruptedException e) {
                file.delete();
                throw e;
            } finally {
                dataSource.close();
            }
            cache.commitFile(url, file);
            return read;
        }
    }
}
