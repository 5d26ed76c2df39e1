/*
 * Lazily builds and shares the offline download stack: one database provider, one download cache
 * in the app's files directory, one DownloadManager and one DownloadTracker. The first request for
 * the manager or tracker moves legacy action files into the download index. It then builds the
 * manager on the cache and an HTTP source, and hands the tracker the cache directory. Playback of
 * a finished download gets a DASH media source. This source reads through the cache and filters
 * the manifest to the stream keys saved in the download request.
 */
package com.selsatia.golive.player.d2g;

import android.content.Context;
import android.net.Uri;

import com.selsatia.golive.R;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;

public class D2gFactory {

    private static final String TAG = "D2gFactory";
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";

    /**
     * Built from the app name and sent with every HTTP request made by the data source factories.
     */
    protected String userAgent;
    private Context context;
    private DatabaseProvider databaseProvider;

    private File downloadDirectory;
    private Cache downloadCache;
    private File downloadContentDirectory;
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;

    public D2gFactory(Context context) {
        this.context = context;
        userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
    }

    /**
     * Both getters create the manager and tracker together on first use, so they always share one
     * manager.
     */
    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    /**
     * Synchronized so that concurrent first calls build only one manager and tracker. The null
     * check makes later calls return at once.
     */
    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            DefaultDownloadIndex downloadIndex = new DefaultDownloadIndex(getDatabaseProvider());
            // The legacy files are moved into the index before the manager is built on that index.
            // Entries from the plain action file are added as not completed, and entries from the
            // tracker's file as completed.
            upgradeActionFile(
                DOWNLOAD_ACTION_FILE,
                downloadIndex,
                /* addNewDownloadsAsCompleted= */ false);
            upgradeActionFile(
                DOWNLOAD_TRACKER_ACTION_FILE, downloadIndex, /* addNewDownloadsAsCompleted= */ true);
            // getDownloadCache runs here, before the tracker is built, because it is what sets
            // downloadContentDirectory. Changing this order would hand the tracker a null
            // directory.
            DownloaderConstructorHelper downloaderConstructorHelper =
                new DownloaderConstructorHelper(getDownloadCache(), buildHttpDataSourceFactory());
            downloadManager = new DownloadManager(context, downloadIndex, new DefaultDownloaderFactory(downloaderConstructorHelper));
            // A Requirements object with no flags sets no network, charging or idle conditions, so
            // downloads may run at any time.
            downloadManager.setRequirements(new Requirements(0));
            downloadTracker =
                new DownloadTracker(
                    context, buildDataSourceFactory(), downloadManager, downloadContentDirectory);
        }
    }

    /**
     * Returns null for an id the tracker does not know. The manifest filter then keeps only the
     * tracks that were downloaded.
     */
    public DashMediaSource getDashMediaSource(String id, Uri uri) {
        Download download = getDownloadTracker().getDownload(id);
        if (download != null && download.request != null) {
            return new DashMediaSource.Factory(
                new DefaultDashChunkSource.Factory(buildDataSourceFactory()),
                buildDataSourceFactory()
            )
                .setManifestParser(
                    new FilteringManifestParser<>(new DashManifestParser(), getDownloadTracker().getDownload(id).request.streamKeys))
                .createMediaSource(uri);
        }
        return null;
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    public synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            // SimpleCache allows one instance per folder at a time, so the single lazily created
            // instance is reused everywhere. NoOpCacheEvictor never evicts, so downloads stay
            // until they are removed.
            downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache =
                new SimpleCache(
                    downloadContentDirectory,
                    new NoOpCacheEvictor(),
                    getDatabaseProvider());
        }
        return downloadCache;
    }

    /**
     * Returns a {@link DataSource.Factory}.
     */
    public DataSource.Factory buildDataSourceFactory() {
        // Cached data is served first, and misses go to the network through the HTTP factory.
        return buildReadOnlyCacheDataSource(new DefaultDataSourceFactory(context, buildHttpDataSourceFactory()), getDownloadCache());
    }

    private void upgradeActionFile(String fileName, DefaultDownloadIndex downloadIndex, boolean addNewDownloadsAsCompleted) {
        try {
            // Ids come from the actions themselves because no id provider is given. A file that
            // fails to upgrade is deleted.
            ActionFileUpgradeUtil.upgradeAndDelete(
                new File(getDownloadDirectory(), fileName),
                /* downloadIdProvider= */ null,
                downloadIndex, /* deleteOnFailure= */
                true,
                addNewDownloadsAsCompleted);
        } catch (IOException e) {
            // A failed upgrade is only logged, and the manager is still built without those
            // entries.
            Log.e(TAG, "Failed to upgrade action file: " + fileName, e);
        }
    }

    protected static CacheDataSourceFactory buildReadOnlyCacheDataSource(
        DataSource.Factory upstreamFactory, Cache cache) {
        // The null write sink makes the factory read-only, so data fetched from the network is
        // never stored in the cache. Cached files are read through FileDataSource, and a cache
        // read error falls back to the network.
        return new CacheDataSourceFactory(
            cache,
            upstreamFactory,
            new FileDataSourceFactory(),
            /* cacheWriteDataSinkFactory= */ null,
            CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
            /* eventListener= */ null);
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            downloadDirectory = context.getFilesDir();
        }
        return downloadDirectory;
    }

    private DatabaseProvider getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }

    public RenderersFactory buildRenderersFactory() {
        // Turning extension renderers off limits playback to the built-in decoders.
        return new DefaultRenderersFactory(context).setExtensionRendererMode(
            DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
    }
}
