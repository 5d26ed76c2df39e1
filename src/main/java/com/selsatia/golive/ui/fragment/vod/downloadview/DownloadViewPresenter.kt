/*
 * Drives the download-to-go (D2G) buttons for a list of downloadable items. It maps each item's
 * download state from the tracker to a per-position button state and visibility, and turns button
 * taps into play, download, pause, resume, delete or license-renew actions. initD2gState must run
 * first, because it fills the lateinit contentList that the tracker listener, the tap handlers and
 * the progress updater all index into. onCreateView registers the listener and starts a progress
 * poll every 3 seconds; onDestroyView undoes both. Starting or resuming a download checks free
 * space, connectivity, the Wi-Fi-only setting and a one-time cellular warning.
 */
package com.selsatia.golive.ui.fragment.vod.downloadview

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import com.selsatia.golive.App
import com.selsatia.golive.R
import com.selsatia.golive.data.FeatureConfig
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.model.OfflineLicense
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.model.Error.Codes
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.model.vod.VodItemInfo
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.model.vod.downloads.DownloadedMovie
import com.selsatia.golive.player.d2g.D2gFactory
import com.selsatia.golive.player.d2g.DownloadTracker
import com.selsatia.golive.player.d2g.NetworkManager
import com.selsatia.golive.ui.mvp.BasePresenter
import com.selsatia.golive.utils.Log
import com.google.android.exoplayer2.offline.Download
import java.util.Date

/**
 * settings supplies the Wi-Fi-only flag and the one-time cellular warning flag. The use cases
 * start downloads, renew offline licenses and decide between the two expired-button states.
 */
class DownloadViewPresenter(
        mvpView: DownloadViewContract.View,
        val d2gFactory: D2gFactory,
        val startContentDownloadUseCase: StartContentDownloadUseCase,
        val updateOfflineLicenseUseCase: UpdateOfflineLicenseUseCase,
        val isAuthorizedUseCase: IsAuthorizedUseCase,
        val settings: Settings)
    : BasePresenter<DownloadViewContract.View>(mvpView), DownloadViewContract.Presenter {
    val TAG = "DownloadViewPresenter"

    /**
     * A single threshold serves both checks: starting needs this much free space now and after the
     * download, while resuming checks only current free space.
     */
    private val MIN_DISK_SPACE_TO_START_DOWNLOAD = 100000000L
    /**
     * -1 matches none of ExoPlayer's Download.STATE_* constants, so a null download can share a
     * when branch with STATE_REMOVING in handleOfflineStateInternal.
     */
    private val DOWNLOAD_STATE_UNDEFINED = -1

    /**
     * Obtained once at construction; every state query, listener registration, pause, resume and
     * removal goes through this instance.
     */
    private var downloadTracker: DownloadTracker = d2gFactory.getDownloadTracker()
    /**
     * Set by initD2gState and read by the visibility check and the no-download branch. The
     * preparation-failure callback passes it back to initD2gState.
     */
    private var isOfflineConsumption = false

    /**
     * Built during construction, so its init block runs update() right away.
     */
    private val downloadProgressUpdater = DownloadProgressUpdater()

    /**
     * Positions passed to the view are indices into this list. Any access before initD2gState
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var contentList: ArrayList<DownloadedItem>

    /**
     * Assigned in onCreateView, so onDestroyView must not run before onCreateView or the lateinit
     * read throws.
     */
    private lateinit var downloadListener: DownloadTracker.Listener


    /**
     * A null error code falls back to CAN_NOT_DOWNLOAD_CONTENT. Re-running initD2gState with the
     * saved list and flag recomputes every button from the tracker, which replaces the
     * PREPARE_FOR_DOWNLOAD state that download() set.
     */
    private val downloadHelperCallback = object : DownloadTracker.DownloadTrackerCallback {
        override fun onPreparationFailed(shortErrorCode: Codes?) {
            getMvpView().showErrorDialog(shortErrorCode ?: Codes.CAN_NOT_DOWNLOAD_CONTENT)
            initD2gState(contentList, isOfflineConsumption)
        }
    }

    /**
     * Each item is looked up by id, and a missing download passes null. checkD2gUiVisibility runs
     * once per item, so the last item's result is the visibility that stays.
     */
    override fun initD2gState(contentList: ArrayList<DownloadedItem>, isAvailableForDownload: Boolean) {
        isOfflineConsumption = isAvailableForDownload
        this.contentList = contentList
        contentList.forEachIndexed { index, downloadedItem ->
            handleOfflineStateInternal(index, downloadTracker.getDownload(downloadedItem.id))
        }
    }

    /**
     * The listener compares download.request.id with every item id and updates each matching
     * index. It reads contentList, so events must not arrive before initD2gState.
     */
    override fun onCreateView() {
        downloadListener = object : DownloadTracker.Listener {
            override fun onDownloadsChanged(download: Download) {
                contentList.forEachIndexed { index, downloadedItem ->
                    if (download.request.id == downloadedItem.id) {
                        handleOfflineStateInternal(index, download)
                    }
                }
            }
        }
        downloadTracker.addListener(downloadListener)
        downloadProgressUpdater.start()
    }

    /**
     * Only the dialog helper is released here; the listener and the progress poll stay active
     * until onDestroyView.
     */
    override fun onPause() {
        downloadTracker.releaseDownloadDialogHelper()
    }

    override fun onDestroyView() {
        downloadTracker.removeListener(downloadListener)
        downloadProgressUpdater.stop()
    }

    /**
     * A completed download with a valid license plays offline (flag true). An expired license
     * shows the renew dialog and returns without playing. Any other state, or no download, plays
     * online (flag false).
     */
    override fun onPlayContentClick(vod: VodItemInfo) {
        val download: Download? = downloadTracker.getDownload(vod.id)
        val mediaData = if (download != null && download.state == Download.STATE_COMPLETED) {
            if (isLicenseExpired(vod.id)) {
                return
            } else {
                EventItem.fromVod(vod, true)
            }
        } else {
            EventItem.fromVod(vod, false)
        }
        mvpView.playVodUrl(mediaData)
    }

    /**
     * Same rules as the VodItemInfo variant, but the offline path passes the download's request
     * URI. An id not in contentList does nothing.
     */
    private fun onPlayContentClick(contentId: String) {
        val item = contentList.find { it.id == contentId }
        if (item != null) {
            val download: Download? = downloadTracker.getDownload(item.id)
            val mediaData = if (download != null && download.state == Download.STATE_COMPLETED) {
                if (isLicenseExpired(item.id)) {
                    return
                } else {
                    EventItem.fromDownloadedItem(item, download.request.uri.toString(), true)
                }
            } else {
                EventItem.fromDownloadedItem(item, null, false)
            }
            mvpView.playVodUrl(mediaData)
        }
    }

    /**
     * Visible when D2G is enabled and either the items allow offline use or a download exists that
     * is not failed, not removing and not stopped for a reason other than none or pause. Example:
     * STOPPED with STOP_REASON_NOT_ENOUGH_SPACE and the offline flag false gives GONE.
     */
    private fun checkD2gUiVisibility(download: Download?) {
        if (FeatureConfig.isFeatureD2gEnabled &&
                (isOfflineConsumption || (download != null && download.state != Download.STATE_FAILED &&
                        (download.state != Download.STATE_STOPPED || download.stopReason == Download.STOP_REASON_NONE || download.stopReason == DownloadTracker.STOP_REASON_PAUSE)
                        && download.state != Download.STATE_REMOVING))) {
            mvpView.setD2gUiVisibility(View.VISIBLE)
        } else {
            mvpView.setD2gUiVisibility(View.GONE)
        }
    }

    // Maps the state of an item's download to the state of its D2G button.
    private fun handleOfflineStateInternal(position: Int, download: Download?) {
        checkD2gUiVisibility(download)
        // Only the REMOVING/undefined branch can see a null download here; every other branch
        // below is reached with a non-null one, which its !! relies on.
        val d2gState = download?.state ?: DOWNLOAD_STATE_UNDEFINED;
        when (d2gState) {
            Download.STATE_STOPPED -> {
                // Only STOP_REASON_PAUSE counts as a user pause. STOP_REASON_NOT_ENOUGH_SPACE and
                // any other reason report an error and reset the button to
                // D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD, where a tap starts a new download.
                when (download!!.stopReason) {
                    DownloadTracker.STOP_REASON_PAUSE -> {
                        setPausedUiState(position, download)
                    }
                    DownloadTracker.STOP_REASON_NOT_ENOUGH_SPACE -> {
                        mvpView.showErrorDialog(Codes.NOT_ENOUGH_SPACE)
                        mvpView.setD2gUiState(position, D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD)
                    }
                    else -> {
                        mvpView.showErrorDialog(Codes.CAN_NOT_DOWNLOAD_CONTENT)
                        mvpView.setD2gUiState(position, D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD)
                    }
                }
            }
            Download.STATE_FAILED -> {
                // FAILED reads stopReason as well, so a space-related stop reason gives the space
                // error instead of the generic one.
                if (DownloadTracker.STOP_REASON_NOT_ENOUGH_SPACE == download!!.stopReason) {
                    mvpView.showErrorDialog(Codes.NOT_ENOUGH_SPACE)
                } else {
                    mvpView.showErrorDialog(Codes.CAN_NOT_DOWNLOAD_CONTENT)
                }
                mvpView.setD2gUiState(position, D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD)
            }
            Download.STATE_REMOVING, DOWNLOAD_STATE_UNDEFINED -> {
                // With no download, the button offers a download only when D2G is enabled and
                // the item allows offline use.
                if (FeatureConfig.isFeatureD2gEnabled && isOfflineConsumption) {
                    mvpView.setD2gUiState(position, D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD)
                } else {
                    mvpView.setD2gUiState(position, D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE)
                }
            }
            Download.STATE_QUEUED -> {
                // A queued item that cannot proceed, because there is no network or only cellular
                // is available under Wi-Fi-only, is shown as paused with its stored progress
                // instead of preparing.
                if (noInternetConnection() || checkWifiOnly(settings)) {
                    setPausedUiState(position, download)
                } else {
                    // Taking it out of the polled list keeps the updater from pushing progress for
                    // an item that is not downloading.
                    downloadProgressUpdater.removeDownload(download!!)
                    // Keeps the paused state when a queued or restarting event arrives, so a
                    // paused item is not shown as pending.
                    if (mvpView.getD2gUiState(position) != D2G_UI_STATE_DOWNLOAD_PAUSE) {
                        mvpView.setD2gUiState(position, D2G_UI_STATE_PREPARING_DOWNLOAD)
                    }
                }
            }

            Download.STATE_RESTARTING -> {
                downloadProgressUpdater.removeDownload(download!!)
                if (mvpView.getD2gUiState(position) != D2G_UI_STATE_DOWNLOAD_PAUSE) {
                    mvpView.setD2gUiState(position, D2G_UI_STATE_PREPARING_DOWNLOAD)
                }
            }

            // Each DOWNLOADING event adds the download again, since addDownload does not check for
            // duplicates; removeDownload later drops every entry with that id. Setting the
            // progress right away avoids waiting up to 3 seconds for the next poll.
            Download.STATE_DOWNLOADING -> {
                mvpView.setD2gUiState(position, D2G_UI_STATE_DOWNLOAD_PROGRESS)
                downloadProgressUpdater.addDownload(download!!)
                downloadProgressUpdater.setCurrentProgress(download)
            }

            Download.STATE_COMPLETED -> {
                downloadProgressUpdater.removeDownload(download!!)
                val id = download.request.id
                val expirationDate = getLicenseExpiration(id)
                // The looked-up expiration is stored on the list item, so later reads of the item
                // see the current license date.
                contentList[position].expirationDate = expirationDate
                // An expiration of null counts as not expired and goes to the playable state.
                // After expiry, authorized users get the renew state and others the unauthorized
                // expired state.
                if (expirationDate != null && System.currentTimeMillis() > expirationDate.time) {
                    if (isAuthorizedUseCase.isAuthorized()) {
                        mvpView.setD2gUiState(position, D2G_UI_STATE_DOWNLOAD_EXPIRED)
                    } else {
                        mvpView.setD2gUiState(position, D2G_UI_STATE_DOWNLOAD_EXPIRED_UNAUTHORIZED)
                    }
                } else {
                    mvpView.setD2gUiState(position, D2G_UI_STATE_DOWNLOAD_COMPLETED)
                }
            }
        }
    }

    /**
     * percentDownloaded runs from 0 to 100, so the view gets a fraction; for example 42.5 becomes
     * 0.425. The caller must pass a non-null download.
     */
    private fun setPausedUiState(position: Int, download: Download?) {
        mvpView.setD2gUiState(position, D2G_UI_STATE_DOWNLOAD_PAUSE)
        mvpView.setDownloadProgress(position, download!!.percentDownloaded / 100)
    }

    /**
     * Reads the stored offline license for the id from the local database. Returns null when no
     * license row exists or it has no expiration.
     */
    private fun getLicenseExpiration(contentId: String): Date? {
        val dbD2gHelper = DbD2gHelper.getInstance(App.getContext())
        val offlineLicense = dbD2gHelper.getOfflineLicense(contentId)
        return offlineLicense?.licenseExpiration
    }

    /**
     * An unknown id does nothing. indexOf is captured at call time, and the callbacks post their
     * button changes through handler.
     */
    override fun updateLicense(contentId: String) {
        val item = contentList.find { it.id == contentId }
        if (item != null) {
            val indexOf = contentList.indexOf(item)
            // This state marks a renewal in progress. onBtnDownloadStateClick ignores taps in
            // that state.
            mvpView.setD2gUiState(indexOf, D2G_UI_STATE_UPDATING_LICENSE)
            val callback = object : DownloadTracker.UpdateLicenseCallback {
                override fun onSuccess(license: OfflineLicense) {
                    Log.d(TAG, "Updated license: $license")
                    // The item's expiration is updated before the UI change is posted.
                    contentList[indexOf].expirationDate = license.licenseExpiration
                    handler.post {
                        // Requires the renewed license to carry a non-null licenseExpiration. A
                        // license that is already past its expiration is shown as the renew state
                        // again.
                        if (System.currentTimeMillis() < license.licenseExpiration!!.time) {
                            mvpView.setD2gUiState(indexOf, D2G_UI_STATE_DOWNLOAD_COMPLETED)
                        } else {
                            mvpView.setD2gUiState(indexOf, D2G_UI_STATE_DOWNLOAD_EXPIRED)
                        }
                    }
                }

                override fun onFailed() {
                    Log.e(TAG, "Can't update DRM license for VOD: $contentId")
                    mvpView.showErrorDialog(Codes.CAN_NOT_RENEW_D2G_LICENSE)
                    handler.post {
                        mvpView.setD2gUiState(indexOf, D2G_UI_STATE_DOWNLOAD_EXPIRED)
                    }
                }
            }
            // The DRM content type sent with the renewal comes from the item's subtype.
            updateOfflineLicenseUseCase.updateLicense(contentId, getDrmContentType(item), callback)
        }
    }

    override fun onBtnDownloadStateClick(contentId: String, d2gUiState: Int) {
        // Button states map to actions: completed plays, expired renews, available starts,
        // progress pauses, pause resumes and preparing deletes. Every other state is ignored.
        return when (d2gUiState) {
            D2G_UI_STATE_DOWNLOAD_COMPLETED -> {
                onPlayContentClick(contentId)
            }
            D2G_UI_STATE_DOWNLOAD_EXPIRED -> {
                updateLicense(contentId)
            }
            D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD -> {
                // indexOfFirst gives -1 for an unknown id, but download() then finds no item and
                // does nothing.
                val index = contentList.indexOfFirst { it.id == contentId }
                download(index, contentId)
            }
            D2G_UI_STATE_DOWNLOAD_PROGRESS -> {
                pauseDownload(contentId)
            }
            D2G_UI_STATE_DOWNLOAD_PAUSE -> {
                resumeDownload(contentId)
            }
            D2G_UI_STATE_PREPARING_DOWNLOAD -> {
                maybeDeleteDownload(contentId)
            }
            else -> {
            }
        }
    }

    /**
     * A null expiration counts as not expired. When expired, the dialog's positive button starts
     * updateLicense, and the true result stops the caller from playing.
     */
    private fun isLicenseExpired(contentId: String): Boolean {
        val expirationDate = getLicenseExpiration(contentId)
        if (expirationDate != null && System.currentTimeMillis() > expirationDate.time) {
            val listener = DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    updateLicense(contentId)
                }
            }
            mvpView.showConfirmDialog(R.string.vod_info_d2g_license_expired_user_auth_message, R.string.dialog_btn_renew,
                    R.string.dialog_btn_cancel, listener)
            return true
        }
        return false
    }

    /**
     * Checks run in a fixed order: connection, space, Wi-Fi-only on cellular, then the first-time
     * cellular warning. Example: Wi-Fi-only off, on cellular, warning flag false shows the dialog;
     * the next tap, with the flag now true, starts at once.
     */
    private fun download(position: Int, contentId: String) {
        val item = contentList.find { it.id == contentId }
        if (item != null) {
            if (noInternetConnection()) {
                mvpView.showErrorDialog(Codes.NO_CONNECTION)
            } else if (!isMemorySpaceEnough()) {
                mvpView.showErrorDialog(Codes.NOT_ENOUGH_SPACE)
            } else if (checkWifiOnly(settings)) {
                mvpView.showErrorDialog(Codes.CAN_NOT_START_DOWNLOAD_IN_CELLULAR_NETWORK)
            } else if (!settings.isD2gWifiOnly(true) && downloadTracker.getActiveNetworkType() == NetworkManager.NETWORK_TYPE_CELLULAR && !settings.isWarningForDownloadInCellularShow) {
                // The flag is set when the dialog appears, so the warning shows once whether the
                // user continues or cancels.
                settings.isWarningForDownloadInCellularShow = true
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The pending state is set only when the user confirms, not when the dialog
                        // is shown.
                        mvpView.setD2gUiState(position, D2G_UI_STATE_PREPARE_FOR_DOWNLOAD)
                        startContentDownloadUseCase.startDownload(item.id, item.title, getDrmContentType(item), downloadHelperCallback)
                    }
                }
                mvpView.showConfirmDialog(R.string.vod_info_d2g_warning_for_cellular_network, R.string.dialog_btn_continue,
                        R.string.dialog_btn_cancel, listener)
            } else {
                mvpView.setD2gUiState(position, D2G_UI_STATE_PREPARE_FOR_DOWNLOAD)
                startContentDownloadUseCase.startDownload(item.id, item.title, getDrmContentType(item), downloadHelperCallback)
            }
        }
    }

    /**
     * Both the current free space and the projected free space after downloading must reach
     * MIN_DISK_SPACE_TO_START_DOWNLOAD.
     */
    private fun isMemorySpaceEnough(): Boolean {
        return (downloadTracker.getFreeSpace() >= MIN_DISK_SPACE_TO_START_DOWNLOAD
                && downloadTracker.getFreeSpaceAfterDownloading() >= MIN_DISK_SPACE_TO_START_DOWNLOAD)
    }

    private fun noInternetConnection(): Boolean {
        return downloadTracker.getActiveNetworkType() == NetworkManager.NETWORK_TYPE_NONE
    }

    // True when downloads are limited to Wi-Fi but the active network is cellular.
    private fun checkWifiOnly(settings: Settings): Boolean {
        return settings.isD2gWifiOnly(true) && downloadTracker.getActiveNetworkType() == NetworkManager.NETWORK_TYPE_CELLULAR
    }

    /**
     * The position is looked up when the user confirms, not when the dialog opens.
     */
    private fun maybeDeleteDownload(contentId: String) {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteD2gSource(contentList.indexOfFirst { it.id == contentId }, contentId)
            }
        }
        mvpView.showConfirmDialog(R.string.vod_info_d2g_delete_vod_confirm_message, R.string.dialog_btn_yes,
                R.string.dialog_btn_no, listener)
    }

    private fun pauseDownload(contentId: String) {
        downloadTracker.pauseDownload(contentId)
    }

    /**
     * When the cellular warning dialog is shown, the check returns false, and resuming is left to
     * the dialog's positive button.
     */
    private fun resumeDownload(contentId: String) {
        if (isValidToContinueDownloading(settings, contentId)) {
            downloadTracker.resumeDownload(contentId)
        }
    }

    /**
     * Unlike download(), this checks only current free space, and it checks space before
     * connectivity. Each failing check shows its own error and returns false.
     */
    private fun isValidToContinueDownloading(settings: Settings, contentId: String): Boolean {
        if (downloadTracker.getFreeSpace() < MIN_DISK_SPACE_TO_START_DOWNLOAD) {
            mvpView.showErrorDialog(Codes.NOT_ENOUGH_SPACE)
            return false
        } else if (noInternetConnection()) {
            mvpView.showErrorDialog(Codes.NO_CONNECTION)
            return false
        } else if (checkWifiOnly(settings)) {
            mvpView.showErrorDialog(Codes.CAN_NOT_START_DOWNLOAD_IN_CELLULAR_NETWORK)
            return false
        } else if (!settings.isD2gWifiOnly(true) &&
                downloadTracker.getActiveNetworkType() == NetworkManager.NETWORK_TYPE_CELLULAR &&
                !settings.isWarningForDownloadInCellularShow) {
            // As in download(), the flag is set before the user answers, so the warning appears
            // only once.
            settings.setWarningForDownloadInCellularShow(true)
            val listener = DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    downloadTracker.resumeDownload(contentId)
                }
            }
            mvpView.showConfirmDialog(R.string.vod_info_d2g_warning_for_cellular_network, R.string.dialog_btn_continue,
                    R.string.dialog_btn_cancel, listener)
            return false
        }
        return true
    }

    /**
     * Deleting from outside the button goes through the same confirmation dialog.
     */
    override fun onDeleteD2gSourceClick(contentId: String) {
        maybeDeleteDownload(contentId)
    }

    private fun deleteD2gSource(position: Int, contentId: String) {
        // The button goes to D2G_UI_STATE_PREPARING_DOWNLOAD before removal starts. The
        // tracker's removing event later resets it.
        mvpView.setD2gUiState(position, D2G_UI_STATE_PREPARING_DOWNLOAD)
        downloadTracker.removeDownload(contentId)
    }

    /**
     * Returns a fraction from 0 to 1, or 0f when the tracker has no download for the id.
     */
    override fun getCurrentProgress(contentId: String): Float {
        val download = downloadTracker.getDownload(contentId)
        download?.let {
            return download.percentDownloaded / 100
        }
        return 0f
    }

    /**
     * Passed to the start-download and license-renew use cases. Any item that is not a
     * DownloadedEpisode maps to "VOD".
     */
    private fun getDrmContentType(item: DownloadedItem): String {
        return when (item) {
            is DownloadedMovie -> "VOD"
            is DownloadedEpisode -> "EPISODE"
            else -> "VOD"
        }
    }

    /**
     * Posts the license-renewal UI updates and the updater's periodic runnable;
     * DownloadProgressUpdater's init also assigns it.
     */
    var handler: Handler = Handler()

    /**
     * Polls the stored downloads and pushes each one's progress to its list position every
     * UPDATE_INTERVAL_MS. update() reschedules itself, and running gates each run.
     */
    inner class DownloadProgressUpdater {
        private val UPDATE_INTERVAL_MS = 3000L
        // 5 is only the initial capacity; the list grows as downloads are added.
        private val downloads = ArrayList<Download>(5)
        // Starts true, so the update() call in init already schedules the first poll.
        private var running = true
        private val updateRunnable = Runnable { update() }

        init {
            handler = Handler(Looper.getMainLooper())
            update()
        }

        fun addDownload(download: Download) {
            downloads.add(download)
        }

        fun removeDownload(download: Download) {
            downloads.removeAll { it.request.id == download.request.id }
        }

        // Runs once and reschedules itself while running is true. With no stored downloads it only
        // reschedules and never reads contentList.
        internal fun update() {
            if (!running) return
            downloads.forEach { download ->
                val position = contentList.indexOfFirst { it.id == download.request.id }
                mvpView.setDownloadProgress(position, download.percentDownloaded / 100)
            }
            // Removing before posting keeps at most one pending runnable, so calling start() while
            // already running does not double the poll rate.
            handler.removeCallbacks(updateRunnable)
            handler.postDelayed(updateRunnable, UPDATE_INTERVAL_MS)
        }

        fun start() {
            running = true
            update()
        }

        // Cancels the pending poll. Later update() calls return early until start() sets running
        // again.
        fun stop() {
            running = false
            handler.removeCallbacks(updateRunnable)
        }

        // Pushes progress immediately, outside the 3-second poll cycle.
        fun setCurrentProgress(download: Download) {
            mvpView.setDownloadProgress(
                    contentList.indexOfFirst { it.id == download.request.id },
                    download.percentDownloaded / 100)
        }

    }
}
