/*
 * Keeps an in-memory map of offline downloads in sync with an ExoPlayer DownloadManager and drives
 * new downloads and DRM license refreshes for DASH content. Starting a download or refreshing a
 * license first loads playback info asynchronously, builds a Widevine callback and a download-mode
 * DRM session manager from it, and hands a prepared DownloadHelper to one of two inner callback
 * classes. Those classes pick tracks, send requests to the download service, and fetch offline
 * license keys on background threads, storing key set IDs through the offline database helper.
 * Manager events update the map and are fanned out to registered listeners, including the network
 * manager created by the constructor.
 */
package com.selsatia.golive.player.d2g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import com.selsatia.client.integrationlayer.api.Logger;
import com.selsatia.client.integrationlayer.internal.WidevineMediaDrmCallback;
import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.OfflineLicense;
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse;
import com.selsatia.golive.player.PlayerFactory;
import com.selsatia.golive.player.data.PlaybackInfoManager;
import com.selsatia.golive.utils.Log;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Tracks media that has been downloaded.
 */
public class DownloadTracker {
    private static final String TAG = "DownloadTracker";

    /**
     * Stop reasons sent to the download service; any non-zero reason keeps a download stopped
     * until it is reset to STOP_REASON_NONE. Reason 1 is set when key prefetching fails, reason 3
     * by pauseDownload.
     */
    public static final int STOP_REASON_FAILED_LICENSE_LOADING = 1;
    public static final int STOP_REASON_NOT_ENOUGH_SPACE= 2;
    public static final int STOP_REASON_PAUSE= 3;

    /**
     * Listens for changes in the tracked downloads.
     */
    public interface Listener {

        /**
         * Called for both changed and removed downloads, after the tracker's own map has already
         * been updated.
         */
        void onDownloadsChanged(Download download);
    }

    /**
     * Receives an error code when playback info cannot be loaded, or null when the download helper
     * fails to prepare.
     */
    public interface DownloadTrackerCallback {
        void onPreparationFailed(com.selsatia.golive.model.Error.Codes code);
    }

    /**
     * Both methods may be called on a background thread when they come from the license download.
     */
    public interface UpdateLicenseCallback {
        void onSuccess(OfflineLicense offlineLicense);
        void onFailed();
    }

    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    private final CopyOnWriteArraySet<Listener> listeners;
    /**
     * Latest known state per request ID, filled from the download index at construction and then
     * kept current by DownloadManagerListener.
     */
    private final HashMap<String, Download> downloads;
    /**
     * Estimated total size in kilobytes per request ID, written only by saveDownloadSize and
     * dropped when the download is removed; it lives in this map alone, so it is empty again after
     * a restart.
     */
    private final HashMap<String, Integer> sizeOfDownloads;
    private final DownloadIndex downloadIndex;
    private final File downloadContentDirectory;

    /**
     * At most one pending start is kept; a new start releases the previous helper.
     */
    private StartDownloadHelper startDownloadHelper;
    private UpdateLicenseHelper updateLicenseHelper;
    /**
     * Shared by startDownload and updateDrmKeys, so a new call to either cancels a playback info
     * load still pending from the other.
     */
    private Disposable playbackInfoDisposable;
    /**
     * Registered as a listener so it sees every download change.
     */
    private final NetworkManager networkManager;

    /**
     * @param context Context for accessing services.
     * @param dataSourceFactory A {@link DataSource.Factory}.
     * @param downloadManager downloadManager.
     * @param downloadContentDirectory directory.
     */
    public DownloadTracker(
            Context context,
            DataSource.Factory dataSourceFactory,
            DownloadManager downloadManager,
            File downloadContentDirectory) {
        // The tracker keeps the application context so that registering receivers and sending
        // service commands are not tied to the caller's lifetime.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        listeners = new CopyOnWriteArraySet<>();
        downloads = new HashMap<>();
        sizeOfDownloads = new HashMap<>();
        downloadIndex = downloadManager.getDownloadIndex();
        this.downloadContentDirectory = downloadContentDirectory;
        // Registered before the initial load, so changes reported from now on overwrite entries
        // read from the index.
        downloadManager.addListener(new DownloadManagerListener());
        networkManager = new NetworkManager(this);
        addListener(networkManager);
        // Fills the map synchronously from the index, so the query methods below have data as soon
        // as the constructor returns.
        loadDownloads();
    }

    /**
     * Add listener
     * @param listener listener to add
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Remove listener
     * @param listener listener to remove
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Get the size of empty space on the current storage
     * @return Size of empty space in bytes
     * @see File
     */
    public long getFreeSpace(){
        // Usable bytes on the volume holding the download directory, not the space already used by
        // downloads.
        return downloadContentDirectory.getUsableSpace();
    }

    /**
     * @return Free space after downloading the rest of all active downloads
     */
    public long getFreeSpaceAfterDownloading() {
        // Sums the bytes still to be written for every downloading, queued or stopped entry and
        // subtracts the sum from current free space; the result can be negative.
        long spaceForDownoload = 0l;
        for(Download download : downloads.values()) {
            if (download.state == Download.STATE_DOWNLOADING ||
                    download.state == Download.STATE_QUEUED ||
                    download.state == Download.STATE_STOPPED) {
                float downloadLength;
                // A download with no progress yet uses the kilobyte estimate saved when it
                // started, if there is one.
                if (download.getPercentDownloaded() == 0f &&
                        sizeOfDownloads.containsKey(download.request.id)) {
                    // Example: a saved 878,906 KB becomes 899,999,744 bytes, and with 0 bytes
                    // downloaded all of it is counted as remaining.
                    downloadLength = sizeOfDownloads.get(download.request.id) * 1024f;
                } else if (download.getPercentDownloaded() > 0f) {
                    // Total is extrapolated from progress: 300,000,000 bytes at 25 percent gives
                    // 1,200,000,000 bytes total.
                    downloadLength = download.getBytesDownloaded() * 100 / download.getPercentDownloaded();
                } else {
                    // Without progress or a saved size the total is unknown, so nothing is added.
                    downloadLength = download.getBytesDownloaded();
                }
                // Continuing the example above, 1,200,000,000 minus 300,000,000 leaves 900,000,000
                // bytes still needed.
                spaceForDownoload += downloadLength - download.getBytesDownloaded();
                // The logged length divides by 1,000,000, so it is decimal megabytes.
                Log.i(TAG, "getFreeSpaceAfterDownloading: length of content, request ID = " + download.request.id +
                        ", length = " + downloadLength / 1000000 + " MB.");
            }
        }
        return getFreeSpace() - spaceForDownoload;
    }

    /** Register reciever
     * @param receiver broadcast reciever
     * @param filter filter
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    /** Unregister reciever
     * @param receiver broadcast reciever
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * @return Active network type
     */
    public int getActiveNetworkType() {
        // The network manager needs a context to query connectivity, so the tracker passes its
        // application context.
        return networkManager.getActiveNetworkType(context);
    }

    /**
     * @return download in progress
     */
    boolean isDownloading() {
        // Only the downloading state counts; queued, stopped or restarting downloads return false.
        for (Download download : downloads.values()) {
            if (download.state == Download.STATE_DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return Whether any download is in the queued state
     */
    public boolean isPaused() {
        // Stopped downloads, which hold a stop reason such as the pause reason, are not counted
        // here.
        for (Download download : downloads.values()) {
            if (download.state == Download.STATE_QUEUED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the {@link DownloadRequest} for the given request ID, or null if it is missing or failed.
     * @param id request ID
     * @return The request
     */
    public DownloadRequest getDownloadRequest(String id) {
        Download download = downloads.get(id);
        return download != null && download.state != Download.STATE_FAILED ? download.request : null;
    }

    /**
     * @return Is any download in progress or paused
     */
    public boolean isDownloadInProgress() {
        // True for any unfinished download, including stopped ones, but not for completed, failed
        // or removing ones.
        for (Download download : downloads.values()) {
            if (download.state == Download.STATE_DOWNLOADING ||
                    download.state == Download.STATE_STOPPED ||
                    download.state == Download.STATE_RESTARTING ||
                    download.state == Download.STATE_QUEUED
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param id request ID
     * @return Download object
     */
    public Download getDownload(String id) {
        return downloads.get(id);
    }

    /** Start loading
     * @param id request ID
     * @param name name
     * @param profileId profile ID
     * @param renderersFactory renderer
     * @param downloadTrackerCallback callback
     */
    public void startDownload(String id, String name, String profileId, RenderersFactory renderersFactory, DownloadTrackerCallback downloadTrackerCallback) {
        // Releasing first frees the previous helper before the new playback info load replaces it.
        if (startDownloadHelper != null) {
            startDownloadHelper.release();
        }
        // The success lambda runs on the main thread because loadPlaybackInfoAsync observes there.
        loadPlaybackInfoAsync(id, profileId, (DrmPlaybackInfoResponse drmPlaybackInfoResponse) -> {
            String userAgent = Util.getUserAgent(context,
                    context.getResources().getString(R.string.app_name));
            WidevineMediaDrmCallback drmCallback = new WidevineMediaDrmCallback(
                    PlaybackInfoManager.convert(drmPlaybackInfoResponse), userAgent);
            // May be null when the device lacks Widevine support, in which case the helper is
            // built without DRM.
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager =
                    getDrmSessionManager(drmCallback);
            Uri uri = drmPlaybackInfoResponse.getPlaybackInfo() != null ?
                    Uri.parse(drmPlaybackInfoResponse.getPlaybackInfo().getStreamUrl()) :
                    Uri.parse("");
            // The helper is always created for DASH, which is why the inner classes cast the
            // manifest to DashManifest.
            DownloadHelper downloadHelper = getDownloadHelper(uri, renderersFactory, drmSessionManager);
            // The constructor starts preparation at once; the result arrives through onPrepared or
            // onPrepareError.
            startDownloadHelper = new StartDownloadHelper(downloadHelper, drmCallback, id, name, downloadTrackerCallback);
        }, (Throwable throwable) -> {
            // Errors from the playback info source are expected to carry an error code that is
            // passed to the caller.
            downloadTrackerCallback.onPreparationFailed((
                    (LoadDataException)throwable).getError());
        });
    }

    private void loadPlaybackInfoAsync(String contentId, String profileId,
            Consumer<DrmPlaybackInfoResponse> successAction,
            Consumer<Throwable> errorAction) {
        // Disposing an unfinished subscription means only the most recent request delivers a
        // result.
        if (playbackInfoDisposable != null && !playbackInfoDisposable.isDisposed()) {
            playbackInfoDisposable.dispose();
        }
        String deviceId = PlayerFactory.getDeviceId(context);
        // The request is tagged for offline use and its result is delivered on the Android main
        // thread.
        playbackInfoDisposable =
                new PlaybackInfoManager(deviceId, contentId, null,
                        profileId,
                        "OFFLINE")
                        .playbackInfoSingle()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(successAction, errorAction);
    }


    /** Release resources
     */
    public void releaseDownloadDialogHelper() {
        // Clearing the field after release stops a later startDownload from releasing the same
        // helper twice.
        if (startDownloadHelper != null) {
            startDownloadHelper.release();
            startDownloadHelper = null;
        }
    }


    /** Delete download
     * @param id request ID
     */
    public void removeDownload(String id) {
        // Requests for IDs not in the map are ignored; the map entry itself is removed only when
        // the manager reports onDownloadRemoved.
        Download download = downloads.get(id);
        if (download != null) {
            DownloadService.sendRemoveDownload(context, CxDownloadService.class, download.request.id, false);
        }
    }

    /** Pause download
     * @param id request ID
     */
    public void pauseDownload(String id) {
        // The foreground flag lets the service be started in the foreground to apply the change.
        DownloadService.sendSetStopReason(context, CxDownloadService.class, id, STOP_REASON_PAUSE, true);
    }

    /** Resume download
     * @param id request ID
     */
    public void resumeDownload(String id) {
        // Resetting the stop reason to STOP_REASON_NONE lets the manager resume or queue the
        // download again.
        DownloadService.sendSetStopReason(context, CxDownloadService.class, id, Download.STOP_REASON_NONE, true);
    }

    /** Stop download
     * @param id request ID
     */
    public void stopDownload(String id, int reason) {
        // Used with STOP_REASON_FAILED_LICENSE_LOADING after a failed key fetch; this one sends
        // without the foreground flag.
        DownloadService.sendSetStopReason(context, CxDownloadService.class, id, reason, false);
    }

    // Internal stuff

    private DrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager(MediaDrmCallback drmMediaCallback) {
        // Stays null if Widevine is not supported, and that null is returned to the caller.
        DefaultDrmSessionManager<FrameworkMediaCrypto> mediaDrmSessionManager = null;
        try {
            mediaDrmSessionManager  = new DefaultDrmSessionManager<>(
                    C.WIDEVINE_UUID, FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID),
                    drmMediaCallback,  null, false);
            // Download mode with no offline key set ID makes the session manager fetch a license
            // suitable for offline storage.
            mediaDrmSessionManager.setMode(DefaultDrmSessionManager.MODE_DOWNLOAD, null);
            // The Handler is bound to the calling thread's looper, which is the main thread when
            // called from the playback info callbacks.
            mediaDrmSessionManager.addListener(new Handler(), new DefaultDrmSessionEventListener() {
                @Override
                public void onDrmKeysLoaded() {
                    Log.d(TAG, "onDrmKeysLoaded()");
                }
                @Override
                public void onDrmSessionManagerError(Exception e) {
                    Log.e(TAG, "onDrmSessionManagerError() ", e);
                }
                @Override
                public void onDrmKeysRestored() {
                    Logger.d(TAG, "onDrmKeysRestored()");
                }
                @Override
                public void onDrmKeysRemoved() {
                    Log.d(TAG, "onDrmKeysRemoved()");
                }
                @Override
                public void onDrmSessionAcquired() {
                    Log.d(TAG, "onDrmSessionAcquired() ");
                }

                @Override
                public void onDrmSessionReleased() {
                    Log.d(TAG, "onDrmSessionReleased() ");
                }
            });
        } catch (UnsupportedDrmException e) {
            // The exception is only logged; callers receive null instead of a session manager.
            Log.e(TAG, "UnsupportedDrmException occurred, type = ", e);
        }
        return mediaDrmSessionManager;
    }

    private void loadDownloads() {
        // try-with-resources closes the cursor even when reading fails; a failed query leaves the
        // map partly or entirely empty.
        try (DownloadCursor loadedDownloads = downloadIndex.getDownloads()) {
            while (loadedDownloads.moveToNext()) {
                Download download = loadedDownloads.getDownload();
                downloads.put(download.request.id, download);
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to query downloads", e);
        }
    }

    private DownloadHelper getDownloadHelper(Uri uri,
                                             RenderersFactory renderersFactory,
                                             DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        // Uses the tracker's data source factory and default track selector parameters; the
        // caller's track overrides are applied later.
        return DownloadHelper.forDash(uri, dataSourceFactory,
                renderersFactory,
                drmSessionManager,
                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS);
    }

    /**
     * Relays manager events into the map and then to every listener, in that order, so listeners
     * reading the tracker see the new state.
     */
    private class DownloadManagerListener implements DownloadManager.Listener {
        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download) {
            downloads.put(download.request.id, download);
            for (Listener listener : listeners) {
                listener.onDownloadsChanged(download);
            }
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            downloads.remove(download.request.id);
            // The size estimate goes with the entry so a reused request ID starts without an old
            // estimate.
            sizeOfDownloads.remove(download.request.id);
            for (Listener listener : listeners) {
                listener.onDownloadsChanged(download);
            }
        }
    }

    /**
     * Refreshes the offline license of already downloaded content without queuing a new download.
     */
    private final class UpdateLicenseHelper implements DownloadHelper.Callback {
        private final DownloadHelper downloadHelper;
        MediaDrmCallback drmCallback;
        private final String contentId;
        private UpdateLicenseCallback callback;

        public UpdateLicenseHelper(DownloadHelper downloadHelper, MediaDrmCallback drmCallback, String contentId,
                                   UpdateLicenseCallback callback) {
            this.downloadHelper = downloadHelper;
            this.drmCallback = drmCallback;
            this.contentId = contentId;
            this.callback = callback;
            // Preparation begins in the constructor, so the helper is live as soon as it is
            // created.
            downloadHelper.prepare(this);
        }

        void release() {
            downloadHelper.release();
        }

        // DownloadHelper.Callback implementation.

        @Override
        public void onPrepared(DownloadHelper helper) {
            // Unlike the start flow, no track selection is made; preparation is only needed to get
            // the manifest.
            downloadLicense();
        }

        @Override
        public void onPrepareError(DownloadHelper helper, IOException e) {
            if (callback != null) {
                callback.onFailed();
            }
            Log.e(TAG, "Failed to start download", e);
        }

        /**
         * Fetches the license on a new thread, so the update callback runs off the main thread.
         */
        private void downloadLicense() {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    OfflineLicenseHelper<FrameworkMediaCrypto> offlineLicenseHelper = null;
                    byte[] keySetId;
                    try {
                        offlineLicenseHelper =
                                new OfflineLicenseHelper<>(
                                        C.WIDEVINE_UUID,
                                        FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID),
                                        drmCallback, null);
                        // DRM init data is read from the first period of the DASH manifest through
                        // a separate HTTP data source with user agent "Android".
                        keySetId = offlineLicenseHelper.downloadLicense(
                                DashUtil.loadDrmInitData(
                                        new DefaultHttpDataSourceFactory("Android").createDataSource(),
                                        ((DashManifest) downloadHelper.getManifest()).getPeriod(0)));
                    } catch (IllegalArgumentException e) {
                        // An IllegalArgumentException is treated as a stream without DRM data and
                        // reported as a failure.
                        Log.w(TAG, "prefetchKey: looks like stream is clear");
                        callback.onFailed();
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "prefetchKey: failed to retrieve the key");
                        callback.onFailed();
                        return;
                    } finally {
                        // Both the license helper and the download helper are released whether the
                        // fetch succeeded or failed, so this helper is spent after one run.
                        if (offlineLicenseHelper != null) {
                            offlineLicenseHelper.release();
                        }
                        downloadHelper.release();
                    }

                    Log.d(TAG, "keySetId=" + keySetId);
                    // The expiration is read from the Widevine callback used for the license
                    // request; when it is null the stored record is left unchanged.
                    Date licenseExpiration = ((WidevineMediaDrmCallback) drmCallback).getLicenseExpiration();
                    if (licenseExpiration != null) {
                        DbD2gHelper.getInstance(context).updateOfflineLicense(contentId, keySetId, licenseExpiration);
                    }

                    // The stored record is read back and passed on even when nothing was written,
                    // so onSuccess can receive the previous license.
                    OfflineLicense offlineLicense = DbD2gHelper.getInstance(context).getOfflineLicense(contentId);
                    callback.onSuccess(offlineLicense);
                }
            };
            thread.start();
        }
    }

    /**
     * Turns a prepared DownloadHelper into a queued download, then prefetches its offline DRM keys
     * and records a size estimate.
     */
    private final class StartDownloadHelper implements DownloadHelper.Callback {

        private final DownloadHelper downloadHelper;
        MediaDrmCallback drmCallback;
        private final String contentId;
        private final String contentName;
        private DownloadTrackerCallback callback;

        private TrackSelectionHelper trackSelectionHelper;
        private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;

        StartDownloadHelper(DownloadHelper downloadHelper, MediaDrmCallback drmCallback,
                             String contentId, String contentName, DownloadTrackerCallback callback) {
            this.downloadHelper = downloadHelper;
            this.drmCallback = drmCallback;
            this.contentId = contentId;
            this.contentName = contentName;
            this.callback = callback;
            // Preparation starts immediately; the callbacks below continue the flow.
            downloadHelper.prepare(this);
        }

        /**
         * The track selection helper is dropped so the next prepare builds a fresh one.
         */
        void release() {
            downloadHelper.release();
            if (trackSelectionHelper != null) {
                trackSelectionHelper = null;
            }
        }

        // DownloadHelper.Callback implementation.

        @Override
        public void onPrepared(DownloadHelper helper) {
            // With no periods there is nothing to select, so the helper's default request is sent
            // and the helper released at once.
            if (helper.getPeriodCount() == 0) {
                Log.d(TAG, "No periods found. Downloading entire stream.");
                startDownload();
                downloadHelper.release();
                return;
            }
            // Only the first period's track info is used, and the selections built from it are
            // applied to every period below.
            mappedTrackInfo = downloadHelper.getMappedTrackInfo( /* periodIndex= */ 0);
            // When the selection helper reports no content to choose from, the whole stream is
            // downloaded with default selections.
            if (!TrackSelectionHelper.willHaveContent(mappedTrackInfo)) {
                Log.d(TAG, "No dialog content. Downloading entire stream.");
                startDownload();
                downloadHelper.release();
                return;
            }
            selectAndLoadData();
        }

        @Override
        public void onPrepareError(DownloadHelper helper, IOException e) {
            // Passes null because an IOException from preparation carries no application error
            // code.
            if (callback != null) {
                callback.onPreparationFailed(null);
            }
            Log.e(TAG, "Failed to start download", e);
        }

        private void selectAndLoadData() {
            // Overrides come from user settings combined with the first period's mapped tracks.
            trackSelectionHelper = new TrackSelectionHelper(Settings.getInstance(context), mappedTrackInfo);

            for (int periodIndex = 0; periodIndex < downloadHelper.getPeriodCount(); periodIndex++) {
                // Clearing first replaces the default selections made during preparation instead
                // of adding to them.
                downloadHelper.clearTrackSelections(periodIndex);
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    // Renderers the selection helper does not support get no selection, so their
                    // tracks are left out of the request.
                    if (TrackSelectionHelper.isSupportedRenderer(mappedTrackInfo, rendererIndex)) {
                        downloadHelper.addTrackSelectionForSingleRenderer(
                                periodIndex,
                                rendererIndex,
                                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS,
                                trackSelectionHelper.getOverrides(rendererIndex));
                    }
                }
            }

            // The request is built from the helper's current selections, tagged with the content
            // ID and the name as UTF-8 data.
            DownloadRequest downloadRequest = buildDownloadRequest();
            // An empty stream key list would download every stream, so the flow stops without
            // sending anything.
            if (downloadRequest.streamKeys.isEmpty()) {
                // Nothing was selected for download.
                return;
            }
            // Sending comes before the key prefetch so that a failed prefetch can stop the queued
            // download by its ID.
            startDownload(downloadRequest);
            preFetchingDrmKeys();
            saveDownloadSize(downloadRequest);
        }

        private void saveDownloadSize(DownloadRequest downloadRequest) {
            // Non-DASH manifests leave no estimate, and getFreeSpaceAfterDownloading then relies
            // on progress alone.
            if (downloadHelper.getManifest() instanceof DashManifest) {
                long duration = ((DashManifest) downloadHelper.getManifest()).durationMs;
                // Estimated bytes are bitrate in bits per second times whole seconds divided by 8,
                // e.g. 2,000,000 bps for 3,600 s gives 900,000,000 bytes; any fraction of a second
                // in the duration is dropped. The estimate is stored in kilobytes.
                long size = (long) (trackSelectionHelper.getBitrateOfSelectedTrack() *
                        TimeUnit.MILLISECONDS.toSeconds(duration) / 8);
                // The kilobyte value fits an int: 900,000,000 bytes divide to 878,906 after the
                // fraction is dropped.
                sizeOfDownloads.put(downloadRequest.id, (int) (size / 1024));
            }
        }

        /**
         * The no-selection path queues the request and prefetches keys but stores no size
         * estimate.
         */
        private void startDownload() {
            startDownload(buildDownloadRequest());
            preFetchingDrmKeys();
        }

        private void startDownload(DownloadRequest downloadRequest) {
            // The request is sent without the foreground flag.
            DownloadService.sendAddDownload(context, CxDownloadService.class, downloadRequest, false);
        }

        private DownloadRequest buildDownloadRequest() {
            // Building again from the same helper and content ID gives the same request ID, which
            // is what the key prefetch relies on to stop it.
            return downloadHelper.getDownloadRequest(contentId, Util.getUtf8Bytes(contentName));
        }

        private void preFetchingDrmKeys() {
            // Runs on a new thread; the download is already queued while the license is fetched.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    OfflineLicenseHelper<FrameworkMediaCrypto> offlineLicenseHelper = null;
                    byte[] keySetId;
                    try {
                        offlineLicenseHelper =
                                new OfflineLicenseHelper<>(
                                        C.WIDEVINE_UUID,
                                        FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID),
                                        drmCallback, null);
                        // Same init-data lookup as the license refresh: the first DASH period's
                        // DRM data is loaded over a separate HTTP source.
                        keySetId = offlineLicenseHelper.downloadLicense(
                                DashUtil.loadDrmInitData(
                                        new DefaultHttpDataSourceFactory("Android").createDataSource(),
                                        ((DashManifest) downloadHelper.getManifest()).getPeriod(0)));
                    } catch (IllegalArgumentException e) {
                        // Here an IllegalArgumentException is taken to mean clear content, so the
                        // download keeps running without a stored license.
                        Log.w(TAG, "prefetchKey: looks like stream is clear");
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "prefetchKey: failed to retrieve the key");
                        // Any other failure stops the queued download with the license failure
                        // reason instead of removing it.
                        stopDownload(buildDownloadRequest().id, STOP_REASON_FAILED_LICENSE_LOADING);
                        return;
                    } finally {
                        if (offlineLicenseHelper != null) {
                            offlineLicenseHelper.release();
                        }
                    }
                    Log.d(TAG, "keySetId=" + keySetId);
                    // Unlike the refresh path, this inserts a new record, and only when the
                    // license reported an expiration.
                    if (((WidevineMediaDrmCallback)drmCallback).getLicenseExpiration() != null) {
                        DbD2gHelper.getInstance(context).putOfflineLicense(contentId, keySetId,
                                ((WidevineMediaDrmCallback) drmCallback).getLicenseExpiration());
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Re-fetches playback info and prepares a DASH helper to download a fresh offline license;
     * callback methods may run on a background thread.
     */
    public void updateDrmKeys(String contentId, String profileId, RenderersFactory renderersFactory,
                              UpdateLicenseCallback callback) {
        // Only one license refresh is held at a time; a pending one is released before the new
        // load.
        if (updateLicenseHelper != null) {
            updateLicenseHelper.release();
        }
        // Shares the playback info subscription with startDownload, so a pending start load is
        // cancelled here.
        loadPlaybackInfoAsync(contentId, profileId, (DrmPlaybackInfoResponse drmPlaybackInfoResponse) -> {
            String userAgent = Util.getUserAgent(context,
                    context.getResources().getString(R.string.app_name));
            WidevineMediaDrmCallback drmCallback = new WidevineMediaDrmCallback(
                    PlaybackInfoManager.convert(drmPlaybackInfoResponse), userAgent);
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager =
                    getDrmSessionManager(drmCallback);
            Uri uri = drmPlaybackInfoResponse.getPlaybackInfo() != null ?
                    Uri.parse(drmPlaybackInfoResponse.getPlaybackInfo().getStreamUrl()) :
                    Uri.parse("");
            DownloadHelper downloadHelper = getDownloadHelper(uri, renderersFactory, drmSessionManager);
            // The helper starts preparing immediately and releases its download helper after the
            // license attempt.
            updateLicenseHelper = new UpdateLicenseHelper(downloadHelper, drmCallback, contentId, callback);
        }, (Throwable throwable) -> {
            callback.onFailed();
        });
    }
}
