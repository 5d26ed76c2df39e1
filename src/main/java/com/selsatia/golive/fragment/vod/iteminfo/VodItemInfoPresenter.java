/*
 * Drives the VOD details screen: it asks the repository for details (online for authorised users,
 * offline otherwise), turns the response into a VodItemInfo, sizes the cover and hands both to the
 * view. It also mirrors the download-to-go state of the shown title. A DownloadTracker listener,
 * registered between onCreateView and onDestroyView, forwards events for the current contentId to
 * handleOfflineStateInternal. That method maps download states to numbered view states and runs a
 * polling progress updater. Button clicks route through download, pause, resume, cancel, delete,
 * play and license renewal, which check network, free space and settings before calling the
 * tracker or view. contentId is assigned only in onVodDetailsLoaded, so download events and
 * license lookups depend on details having loaded first.
 */
package com.selsatia.golive.fragment.vod.iteminfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.OfflineLicense;
import com.selsatia.golive.data.model.VideoInfoResponse;
import com.selsatia.golive.data.model.VodDetailsResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.Movie;
import com.selsatia.golive.model.vod.Stream;
import com.selsatia.golive.model.vod.StreamType;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.player.d2g.DownloadTracker;
import com.selsatia.golive.utils.Log;
import com.google.android.exoplayer2.offline.Download;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for VodItemInfoContract.View; all view calls go through getMvpView from BasePresenter.
 */
class VodItemInfoPresenter extends BasePresenter<VodItemInfoContract.View> {

    private static final String TAG = VodItemInfoPresenter.class.getSimpleName();
    /**
     * 100 * 1,000,000 = 100,000,000, compared with DownloadTracker free-space values; both
     * starting and resuming a download require at least this much.
     */
    private static final long MIN_DISK_SPACE_TO_START_DOWNLOAD = 100 * 1000000L;

    private VodItemInfoContract.Repository repository;
    private DownloadProgressUpdater downloadProgressUpdater;
    private DownloadTracker downloadTracker;
    private DownloadTracker.Listener downloadListener;
    /**
     * Id of the loaded title; null until onVodDetailsLoaded, and used to filter tracker events and
     * to look up the download and offline license.
     */
    private String contentId;
    /**
     * Copied from the details response; when true the download UI is shown even without a tracked
     * download.
     */
    private boolean isOfflineConsumption;
    /**
     * Set once in the constructor; chooses online or offline loading, and whether an expired
     * license is offered renewal or deletion.
     */
    private boolean isUserAuthorised;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructed
     * the presenter; license callbacks use it to touch the view.
     */
    private Handler handler;

    VodItemInfoPresenter(
            VodItemInfoContract.View view,
            VodItemInfoContract.Repository repository,
            DownloadTracker downloadTracker,
            boolean isUserAuthorised) {
        super(view);
        this.repository = repository;
        // Registers this presenter with the repository so results can be reported back to it.
        this.repository.setPresenter(this);
        this.downloadTracker = downloadTracker;
        this.isUserAuthorised = isUserAuthorised;
        this.handler = new Handler();
        // Events for other titles are dropped; while contentId is still null, equals returns false
        // and the event is ignored as well.
        this.downloadListener = download -> {
            if (!download.request.id.equals(contentId)) {
                return;
            }

            handleOfflineStateInternal(download);
        };
    }

    void onCreateView() {
        // Must be balanced by onDestroyView, which removes this same listener instance.
        this.downloadTracker.addListener(downloadListener);
    }

    void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        this.downloadTracker.removeListener(downloadListener);
    }

    void onPause() {
        downloadTracker.releaseDownloadDialogHelper();
    }

    void loadVodDetails(String id) {
        final VodItemInfoContract.View view = getMvpView();

        view.hideContent();
        view.showProgressBar();

        // Users who are not authorised go straight to offline details with a null error code,
        // since no online request was made.
        if (isUserAuthorised) {
            repository.loadVodDetails(id);
        } else {
            repository.loadOfflineVodDetails(id, null);
        }
    }

    void onVodDetailsLoaded(Context context, VodDetailsResponse vodDetailsResponse) {
        // contentId must be assigned before initOfflineState at the end of this method, because
        // that method looks up the download by it.
        isOfflineConsumption = vodDetailsResponse.isOfflineConsumption();
        contentId = vodDetailsResponse.getId();

        getMvpView().showContent();
        getMvpView().hideProgressBar();

        // The same pair sets the layout split and, below, the cover height.
        Pair<Integer, Integer> screenProportions
                = getScreenProportions(context.getResources().getBoolean(R.bool.device_is_phone), vodDetailsResponse.getCovers());

        getMvpView().setScreenContentProportions(screenProportions.first, screenProportions.second);

        String minutesShortcut = context.getString(R.string.vod_info_minutes_shortcut);
        VodItemInfo vodItemInfo = transformResponseToUiModel(
                vodDetailsResponse,
                context.getString(R.string.vod_info_hours_shortcut),
                minutesShortcut,
                context.getText(R.string.vod_info_show_more_description),
                context.getResources().getInteger(R.integer.vod_info_short_description_letters_number)
        );
        // Cover height comes from the same proportions; see getCoverHeightPx for a worked number.
        int coverHeightPx = getCoverHeightPx(
                vodDetailsResponse.getCovers(),
                screenProportions,
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDimensionPixelSize(R.dimen.vod_info_side_margin)
        );

        getMvpView().showVodDetails(vodItemInfo, coverHeightPx);

        // convertVideoInfo returns null when the movie has no DASH stream with a URL, so such
        // titles get a disabled play button.
        if (vodItemInfo.getMovie() != null) {
            getMvpView().setPlayMovieBtnListener(vodItemInfo);
        } else {
            getMvpView().disablePlayMovieBtn();
        }

        // Trailers without a usable DASH stream were already dropped by convertTrailersToUiModel,
        // so a list with none usable also hides the button.
        if (vodItemInfo.getTrailers() == null || vodItemInfo.getTrailers().isEmpty()) {
            getMvpView().hideViewTrailerBtn();
        } else {
            getMvpView().setViewTrailerBtnListener(vodItemInfo);
        }

        // Syncs the download UI with the tracker's current record for this title, which may be
        // null.
        initOfflineState();
    }

    private void initOfflineState() {
        handleOfflineStateInternal(downloadTracker.getDownload(contentId));
    }

    /**
     * Shown only when the D2G feature flag is on and either the title allows offline consumption
     * or a download exists that has not failed, is not being removed and, if stopped, has stop
     * reason none or 3. Because && binds tighter than ||, isOfflineConsumption alone is enough
     * once the flag is on.
     */
    private void checkD2gUiVisibility(Download download) {
        if (FeatureConfig.isFeatureD2gEnabled()
                && (download != null && download.state != Download.STATE_FAILED
                && (download.state != Download.STATE_STOPPED
                || download.stopReason == Download.STOP_REASON_NONE
                || download.stopReason == 3)
                && download.state != Download.STATE_REMOVING
                || isOfflineConsumption)) {

            getMvpView().setD2gUiVisibility(View.VISIBLE);
        } else {
            getMvpView().setD2gUiVisibility(View.GONE);
        }

    }

    /**
     * A null download is switched as -1 so it shares the removing branch. Queued downloads with a
     * usable network and restarting ones break out of the switch to the shared tail at the end;
     * the other handled states return early.
     */
    private void handleOfflineStateInternal(Download download) {
        checkD2gUiVisibility(download);
        switch (download == null ? -1 : download.state) {
            case -1:
            case Download.STATE_REMOVING:
                getMvpView().setD2gUiState(1);
                getMvpView().setD2gLicenseExpirationVisibility(View.GONE);
                return;

            case Download.STATE_QUEUED:
                final Settings settings = Settings.getInstance(getMvpView().getContext());
                // a queued download is shown as paused while it can't run on the current network
                if (checkInternetConnection() || checkWifiOnly(settings)) {
                    setPausedUiState(download);
                    return;
                }
                // Here the network is usable, so the queued download goes to the tail below.
                break;

            case Download.STATE_STOPPED:
                // Stop reason 3 is shown as paused, matching checkD2gUiVisibility, which keeps the
                // UI visible for that reason.
                if (download.stopReason == 3) {
                    setPausedUiState(download);
                    return;
                }
                // fall through
            case Download.STATE_FAILED:
                // Reached by failed downloads and by stopped ones with any other stop reason;
                // reason 2 maps to the not-enough-space dialog and anything else to a generic
                // error.
                if (download.stopReason == 2) {
                    getMvpView().showErrorDialog(Error.Codes.NOT_ENOUGH_SPACE);
                } else {
                    getMvpView().showErrorDialog(Error.Codes.UNSPECIFIED_ERROR);
                }

                getMvpView().setD2gUiState(1);
                getMvpView().setD2gLicenseExpirationVisibility(View.GONE);

                return;

            case Download.STATE_DOWNLOADING:
                getMvpView().setD2gUiState(3);
                getMvpView().setD2gLicenseExpirationVisibility(View.GONE);

                // The previous poller is stopped first so that only one periodic loop updates the
                // progress bar; each new poller holds the Download passed to this call.
                if (downloadProgressUpdater != null) {
                    downloadProgressUpdater.stopPeriodicUpdates();
                }
                downloadProgressUpdater = new DownloadProgressUpdater(download);
                downloadProgressUpdater.startPeriodicUpdates();

                return;

            case Download.STATE_COMPLETED:
                getMvpView().setD2gUiState(5);
                if (downloadProgressUpdater != null) {
                    downloadProgressUpdater.stopPeriodicUpdates();
                }

                // Expiry comes from the stored offline license for contentId; with no stored
                // license the row stays hidden.
                Date licenseExpiration = getLicenseExpiration();

                if (licenseExpiration == null) {
                    getMvpView().setD2gLicenseExpirationVisibility(View.GONE);
                } else {
                    getMvpView().setD2gLicenseExpirationVisibility(View.VISIBLE);
                    getMvpView().setD2gLicenseExpiration(licenseExpiration);

                    // License refresh is offered only to authorised users.
                    if (isUserAuthorised) {
                        getMvpView().setD2gRefreshLicenseVisibility(View.VISIBLE);
                    } else {
                        getMvpView().setD2gRefreshLicenseVisibility(View.GONE);
                    }
                }
                return;

            case Download.STATE_RESTARTING:
                break;

            // Any other state changes only the visibility set above.
            default:
                return;
        }

        // Shared tail for queued and restarting downloads: polling stops, and state 2 is set
        // unless the view already shows state 4, so a paused view is not overwritten.
        if (downloadProgressUpdater != null) {
            downloadProgressUpdater.stopPeriodicUpdates();
        }

        if (getMvpView().getD2gUiState() != 4) {
            getMvpView().setD2gUiState(2);
        }
        getMvpView().setD2gLicenseExpirationVisibility(View.GONE);
    }

    private void setPausedUiState(Download download) {
        getMvpView().setD2gUiState(4);
        getMvpView().setD2gLicenseExpirationVisibility(View.GONE);
        // getPercentDownloaded is a 0–100 percentage; dividing by 100 turns it into a fraction,
        // e.g. 45f becomes 0.45f.
        getMvpView().setDownloadProgress(download.getPercentDownloaded() / 100);
    }

    /**
     * Returns null when no offline license is stored for contentId; the lookup uses the
     * application context, not the view's.
     */
    Date getLicenseExpiration() {
        OfflineLicense ol = DbD2gHelper.getInstance(App.getContext()).getOfflineLicense(contentId);

        return ol == null ? null : ol.getLicenseExpiration();
    }

    /**
     * With a VOD id, an unreachable server triggers the offline fallback, and the error code is
     * passed to the repository; authentication errors go to the view, everything else to an error
     * dialog.
     */
    void onLoadDataFailed(Error.Codes errorCode, String vodId) {
        getMvpView().hideProgressBar();

        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().onAuthError();
        } else if (errorCode == Error.Codes.SERVER_NOT_REACHABLE) {
            repository.loadOfflineVodDetails(vodId, errorCode);
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    /**
     * Same handling without any offline fallback: SERVER_NOT_REACHABLE only shows its error
     * dialog.
     */
    void onLoadDataFailed(Error.Codes errorCode) {
        getMvpView().hideProgressBar();

        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().onAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    void showFullDescription() {
        getMvpView().hideShortDescription();
        getMvpView().showFullDescription();
        getMvpView().animateTextShowing();
    }

    /**
     * getMovieFromVod receives true only for a completed download whose license passed
     * isLicenseExpired; every other case, including an unfinished download, passes false.
     */
    void onBtnPlayMovieClick(VodItemInfo vodItemInfo) {
        EventItem movie;

        Download download = downloadTracker.getDownload(contentId);
        if (download == null || download.state != Download.STATE_COMPLETED) {
            movie = EventItem.getMovieFromVod(vodItemInfo, false);
        } else {
            if (isLicenseExpired(vodItemInfo)) {
                // When the license has expired, the dialog from isLicenseExpired is shown instead
                // of playback.
                return;
            }
            movie = EventItem.getMovieFromVod(vodItemInfo, true);
        }

        getMvpView().playVodUrl(movie);
    }

    /**
     * Returns true and shows a dialog when the stored expiry is in the past; a missing license or
     * a null expiry counts as not expired. Authorised users are offered renewal through
     * updateLicense, others only deletion through deleteD2gSource, which also closes the page for
     * them.
     */
    private boolean isLicenseExpired(VodItemInfo vodItemInfo) {
        Date licenseExpiration = getLicenseExpiration();
        if (licenseExpiration != null && System.currentTimeMillis() > licenseExpiration.getTime()) {
            if (isUserAuthorised) {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        this.updateLicense(vodItemInfo);
                    }
                };
                getMvpView().showConfirmDialog(
                        R.string.vod_info_d2g_license_expired_user_auth_message,
                        R.string.dialog_btn_renew,
                        R.string.dialog_btn_cancel,
                        listener
                );
            } else {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        deleteD2gSource(contentId);
                    }
                };
                getMvpView().showConfirmDialog(
                        R.string.vod_info_d2g_license_expired_message,
                        R.string.dialog_btn_delete,
                        R.string.dialog_btn_cancel_d2g_removing,
                        listener
                );
            }
            return true;
        }
        return false;
    }

    /**
     * More than one trailer opens a picker; otherwise trailer 0 is played, with the button text
     * passed on.
     */
    void onBtnViewTrailerClick(VodItemInfo vodItemInfo, String btnViewTrailerText) {
        if (vodItemInfo.getTrailers().size() > 1) {
            getMvpView().showTrailerListDialog(vodItemInfo);

        } else {
            EventItem trailer = EventItem.getTrailerFromVod(vodItemInfo, 0, btnViewTrailerText);

            getMvpView().playVodUrl(trailer);
        }
    }

    /**
     * Starts the refresh button spinning and lets the view run the renewal through the tracker
     * with this callback.
     */
    void updateLicense(VodItemInfo vod) {
        getMvpView().rotateRefreshLicenseBtn(true);

        DownloadTracker.UpdateLicenseCallback callback = new DownloadTracker.UpdateLicenseCallback() {
            @Override
            public void onSuccess(OfflineLicense license) {
                Log.d(TAG, "Updated license: " + license);

                // On success the new expiry is shown and the spin stopped, posted through handler
                // and done only when the license is non-null.
                handler.post(() -> {
                    if (license != null) {
                        getMvpView().setD2gLicenseExpiration(license.getLicenseExpiration());
                        getMvpView().rotateRefreshLicenseBtn(false);
                    }
                });
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "Can't update DRM license for VOD: " + contentId);
                getMvpView().showErrorDialog(Error.Codes.CAN_NOT_RENEW_D2G_LICENSE);

                // The spin reset is posted through handler like the success path.
                handler.post(() -> getMvpView().rotateRefreshLicenseBtn(false));
            }
        };

        getMvpView().updateLicense(vod, downloadTracker, callback);
    }

    /**
     * buttonState 0 starts, 1 cancels, 2 pauses and 3 resumes; any other value throws.
     */
    void onBtnDownloadStateClick(VodItemInfo vodItemInfo, int buttonState, Settings settings) {
        if (buttonState == 0) {
            download(settings, vodItemInfo);

        } else if (buttonState == 1) {
            cancelDownloading(vodItemInfo);

        } else if (buttonState == 2) {
            pauseDownload(vodItemInfo);

        } else if (buttonState == 3) {
            resumeDownload(settings, vodItemInfo);

        } else {
            throw new IllegalStateException("Unknown button state = " + buttonState);
        }
    }

    /**
     * Checks run in order: no network, too little space, then settings that forbid the current
     * network; the first failure shows its dialog and stops.
     */
    private void download(Settings settings, VodItemInfo vodItemInfo) {
        if (checkInternetConnection()) {
            getMvpView().showErrorDialog(Error.Codes.NO_CONNECTION);
            return;
        }

        if (!isMemorySpaceEnough()) {
            getMvpView().showErrorDialog(Error.Codes.NOT_ENOUGH_SPACE);
            return;
        }

        if (checkWifiOnly(settings)) {
            getMvpView().showErrorDialog(Error.Codes.CAN_NOT_START_DOWNLOAD_IN_CELLULAR_NETWORK);
            return;
        }

        // With the restriction off and network type 2, a confirm dialog is shown once. The flag is
        // stored before the dialog, so a cancel also counts as shown, and the download starts only
        // if the user continues.
        if (!settings.isD2gWifiOnly(true)
                && downloadTracker.getActiveNetworkType() == 2) {
            if (!settings.isWarningForDownloadInCellularShow()) {
                settings.setWarningForDownloadInCellularShow(true);

                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        getMvpView().setD2gUiState(6);
                        getMvpView().startDownload(vodItemInfo, downloadTracker, downloadHelperCallback);
                    }
                };
                getMvpView().showConfirmDialog(
                        R.string.vod_info_d2g_warning_for_cellular_network,
                        R.string.dialog_btn_continue,
                        R.string.dialog_btn_cancel,
                        listener
                );
                return;
            }
        }

        // The same two calls the dialog path makes after confirmation.
        getMvpView().setD2gUiState(6);
        getMvpView().startDownload(vodItemInfo, downloadTracker, downloadHelperCallback);
    }

    /**
     * Requires at least MIN_DISK_SPACE_TO_START_DOWNLOAD both now and after the download. For
     * example, 150,000,000 free now with 80,000,000 left afterwards fails the second check.
     */
    private boolean isMemorySpaceEnough() {
        long startFreeSpace = downloadTracker.getFreeSpace();
        if (startFreeSpace < MIN_DISK_SPACE_TO_START_DOWNLOAD) {
            return false;
        }

        return downloadTracker.getFreeSpaceAfterDownloading() >= MIN_DISK_SPACE_TO_START_DOWNLOAD;
    }

    // true when there is no active network
    private boolean checkInternetConnection() {
        return downloadTracker.getActiveNetworkType() == 0;
    }

    /**
     * True when the settings call isD2gWifiOnly(true) reports the restriction and the active
     * network type is 2.
     */
    private boolean checkWifiOnly(Settings settings) {
        return settings.isD2gWifiOnly(true)
                && downloadTracker.getActiveNetworkType() == 2;
    }

    /**
     * Deletion happens only on the positive button, by the title's own id.
     */
    private void cancelDownloading(VodItemInfo vodItemInfo) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteD2gSource(vodItemInfo.getId());
            }
        };

        getMvpView().showConfirmDialog(
                R.string.vod_info_d2g_cancel_download_message,
                R.string.dialog_btn_yes,
                R.string.dialog_btn_no,
                listener
        );
    }

    private void pauseDownload(VodItemInfo vodItemInfo) {
        // No network or space checks are made before pausing.
        downloadTracker.pauseDownload(vodItemInfo.getId());
    }

    private void resumeDownload(Settings settings, VodItemInfo vodItemInfo) {
        // Resumes only when validation passes; each rejection shows a dialog or the one-time
        // warning.
        if (isValidToContinueDownloading(settings, vodItemInfo)) {
            downloadTracker.resumeDownload(vodItemInfo.getId());
        }
    }

    /**
     * Same checks as download except the space left after the download. It returns false while the
     * one-time warning dialog is shown, and that dialog's positive button runs the same
     * setD2gUiState(6) and startDownload calls as download().
     */
    private boolean isValidToContinueDownloading(Settings settings, VodItemInfo vodItemInfo) {
        if (downloadTracker.getFreeSpace() < MIN_DISK_SPACE_TO_START_DOWNLOAD) {
            getMvpView().showErrorDialog(Error.Codes.NOT_ENOUGH_SPACE);
            return false;
        }

        if (checkInternetConnection()) {
            getMvpView().showErrorDialog(Error.Codes.NO_CONNECTION);
            return false;
        }

        if (checkWifiOnly(settings)) {
            getMvpView().showErrorDialog(Error.Codes.CAN_NOT_START_DOWNLOAD_IN_CELLULAR_NETWORK);
            return false;
        }

        if (!settings.isD2gWifiOnly(true)
                && downloadTracker.getActiveNetworkType() == 2) {
            if (!settings.isWarningForDownloadInCellularShow()) {
                settings.setWarningForDownloadInCellularShow(true);

                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        getMvpView().setD2gUiState(6);
                        getMvpView().startDownload(vodItemInfo, downloadTracker, downloadHelperCallback);
                    }
                };

                getMvpView().showConfirmDialog(
                        R.string.vod_info_d2g_warning_for_cellular_network,
                        R.string.dialog_btn_continue,
                        R.string.dialog_btn_cancel,
                        listener
                );
                return false;
            }
        }

        return true;
    }

    /**
     * State 0 asks to confirm deletion, 1 reuses the cancel-download confirmation, and any other
     * value throws.
     */
    void onDeleteD2gSourceClick(VodItemInfo vodItemInfo, int buttonState) {
        if (buttonState == 0) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteD2gSource(vodItemInfo.getId());
                }
            };
            getMvpView().showConfirmDialog(
                    R.string.vod_info_d2g_delete_vod_confirm_message,
                    R.string.dialog_btn_yes,
                    R.string.dialog_btn_no,
                    listener
            );
        } else if (buttonState == 1) {
            cancelDownloading(vodItemInfo);

        } else {
            throw new IllegalStateException("Unknown button state = " + buttonState);
        }
    }

    /**
     * UI state 2 is set before the tracker is asked to remove the download; when the user is not
     * authorised, the page is closed afterwards.
     */
    void deleteD2gSource(String contentId) {
        getMvpView().setD2gUiState(2);

        downloadTracker.removeDownload(contentId);

        if (!isUserAuthorised) {
            getMvpView().closePage();
        }
    }

    /**
     * Passed to startDownload; when invoked it shows a generic error and re-syncs the download UI
     * from the tracker's current record.
     */
    private DownloadTracker.DownloadTrackerCallback downloadHelperCallback = () -> {
        getMvpView().showErrorDialog(Error.Codes.UNSPECIFIED_ERROR);
        initOfflineState();
    };

    /**
     * @return first: cover share of the content width, second: share of the rest of the content
     */
    Pair<Integer, Integer> getScreenProportions(boolean isPhone, ArrayList<Cover> covers) {
        // Proportions are parts of the content width: (1,1) gives the cover half, (1,2) gives it a
        // third, as getCoverHeightPx computes.
        final int halfScreenWidthProportion = 1;
        final int halfScreenWidthProportionY = 2;

        if (covers == null || covers.isEmpty() || covers.get(0) == null) {
            if (isPhone) {
                return new Pair<>(halfScreenWidthProportion, halfScreenWidthProportion);
            }

            return new Pair<>(halfScreenWidthProportion, halfScreenWidthProportionY);
        }

        Cover cover = covers.get(0);
        // Height over width; above 1 means a portrait cover, e.g. 1080/720 = 1.5. Portrait covers
        // get (1,2) on a TV dongle and (1,1) elsewhere, tablets included.
        float videoSize = (float) cover.getResolution().height / cover.getResolution().width;
        if (videoSize > 1) {
            if (App.isTvDongle()) {
                return new Pair<>(halfScreenWidthProportion, halfScreenWidthProportionY);
            } else {
                return new Pair<>(halfScreenWidthProportion, halfScreenWidthProportion);
            }
        }

        // Landscape or square covers use the same device rule as a missing cover.
        if (isPhone) {
            return new Pair<>(halfScreenWidthProportion, halfScreenWidthProportion);
        }

        return new Pair<>(halfScreenWidthProportion, halfScreenWidthProportionY);
    }

    /**
     * The frame width is the cover's share of the content width. The height keeps the first
     * cover's aspect ratio, or is 1.5 times the width with no cover. E.g. width 1080 and margin 24
     * give content 1032; (1,1) gives 516 px, and a 720-wide, 1080-high cover gives 516*1080/720 =
     * 774 px.
     */
    private int getCoverHeightPx(ArrayList<Cover> covers, Pair<Integer, Integer> screenProportions, int screenWidthPx, int layoutMarginPx) {
        int contentWidth = screenWidthPx - (layoutMarginPx * 2);
        float videoFrameWidthPx = (float) contentWidth * screenProportions.first / (screenProportions.first + screenProportions.second);

        if (covers != null && !covers.isEmpty() && covers.get(0) != null) {
            Cover cover = covers.get(0);
            // The cast truncates toward zero.
            return (int) (videoFrameWidthPx * cover.getResolution().height / cover.getResolution().width);
        }

        return (int) (videoFrameWidthPx * 1.5);
    }

    /**
     * Builds the view model; the description must be non-null for the short version, and the
     * download-availability flag reuses isOfflineConsumption.
     */
    VodItemInfo transformResponseToUiModel(
            VodDetailsResponse response,
            String hours,
            String minutes,
            CharSequence showMore,
            int infoShortDescriptionLength) {
        VodItemInfo vodItemInfo = new VodItemInfo();
        vodItemInfo.setId(response.getId());
        vodItemInfo.setTitle(response.getTitle());
        vodItemInfo.setShortDescription(getShortDescription(response.getDescription(), showMore, infoShortDescriptionLength));
        vodItemInfo.setFullDescription(response.getDescription());
        vodItemInfo.setCast(response.getCast());
        vodItemInfo.setDirector(response.getDirector());
        vodItemInfo.setRating(response.getRating());
        vodItemInfo.setRuntime(formatRuntime(response.getRuntime(), hours, minutes));
        vodItemInfo.setReleaseDate(response.getReleaseDate());
        vodItemInfo.setCountry(response.getCountry());
        vodItemInfo.setWriter(response.getWriter());
        vodItemInfo.setCovers(response.getCovers());
        vodItemInfo.setGenres(arrayToString(response.getGenres(), ", "));
        vodItemInfo.setMovie(convertVideoInfo(response.getMovie()));
        vodItemInfo.setTrailers(convertTrailersToUiModel(response.getTrailers()));
        vodItemInfo.setAvailableForDownload(response.isOfflineConsumption());

        return vodItemInfo;
    }

    /**
     * Text longer than the limit is cut to exactly that many chars, then a space and showMore are
     * appended; SpannableStringBuilder keeps any styling showMore carries. E.g. limit 150 and 200
     * chars give 150 chars + " " + showMore, while exactly 150 chars are returned unchanged.
     */
    private CharSequence getShortDescription(String fullDescription, CharSequence showMore, int infoShortDescriptionLength) {
        if (fullDescription.length() > infoShortDescriptionLength) {
            return new SpannableStringBuilder(fullDescription.substring(0, infoShortDescriptionLength))
                    .append(" ")
                    .append(showMore);
        }
        return fullDescription;
    }

    /**
     * serverRuntime is in seconds, cut to whole minutes. Above 60 minutes it is split into hours
     * and minutes, e.g. 5400 s → 90 min → "1"+hours+" 30"+minutes; exactly 3600 s stays
     * "60"+minutes.
     */
    private String formatRuntime(long serverRuntime, String hours, String minutes) {
        long runtimeMinutes = serverRuntime / 60;
        if (runtimeMinutes > 60) {
            return ((int) (runtimeMinutes / 60)) + hours + " " + ((int) (runtimeMinutes % 60)) + minutes;
        }

        return runtimeMinutes + minutes;
    }

    /**
     * Trailers without a playable DASH stream are skipped, so positions here can differ from the
     * response list.
     */
    private ArrayList<Movie> convertTrailersToUiModel(ArrayList<VideoInfoResponse> inTrailers) {
        ArrayList<Movie> trailers = new ArrayList<>();

        for (VideoInfoResponse trailer : inTrailers) {
            Movie movie = convertVideoInfo(trailer);

            if (movie != null) {
                trailers.add(movie);
            }
        }

        return trailers;
    }

    /**
     * Returns null for null input or when no DASH output with a URL exists; voices and subtitles
     * become comma-joined display names.
     */
    @Nullable
    private Movie convertVideoInfo(VideoInfoResponse videoInfo) {
        if (videoInfo == null) {
            return null;
        }

        Movie movie = new Movie();
        movie.setId(videoInfo.getId());

        final Stream dashStream = getDashStream(videoInfo.getOutputs());

        if (dashStream != null) {
            movie.setStream(dashStream);
        } else {
            return null;
        }

        movie.setVoices(arrayToString(convertLangCodesToNames(videoInfo.getLanguage()), ", "));
        movie.setSubtitles(arrayToString(convertLangCodesToNames(videoInfo.getSubtitle()), ", "));

        return movie;
    }

    /**
     * The first DASH output with a non-empty URL wins; later ones are ignored.
     */
    private Stream getDashStream(ArrayList<Stream> outputs) {
        for (Stream stream : outputs) {
            if (StreamType.DASH.getType().equals(stream.getType()) && !TextUtils.isEmpty(stream.getUrl())) {
                return stream;
            }
        }

        return null;
    }

    /**
     * The delimiter goes only between items, e.g. ["English","French"] with ", " gives "English,
     * French"; an empty list gives "".
     */
    private String arrayToString(List<String> array, String readDelimiter) {
        if (array.isEmpty()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < array.size() - 1; i++) {
            stringBuilder.append(array.get(i)).append(readDelimiter);
        }
        stringBuilder.append(array.get(array.size() - 1));
        return stringBuilder.toString();
    }

    /**
     * A null list becomes empty; each code yields one entry in order, so a null code adds an empty
     * string that arrayToString still joins.
     */
    private ArrayList<String> convertLangCodesToNames(ArrayList<String> langCodes) {
        ArrayList<String> langNames;

        if (langCodes == null) {
            langNames = new ArrayList<>();
        } else {
            langNames = new ArrayList<>(langCodes.size());
            for (String langCode : langCodes) {
                String langName = convertLangCodeToName(langCode);
                langNames.add(langName);
            }
        }

        return langNames;
    }

    private String convertLangCodeToName(String lang) {
        if (lang == null) {
            Log.w(TAG, "Track creation partially failed: format.language is null");
            lang = "";
        }
        final String displayLanguage = getDisplayLangName(lang);
        return formatLanguageName(displayLanguage);
    }

    private String getDisplayLangName(String lang) {
        // getDisplayLanguage renders in the device's default locale, so the same code can read
        // differently on devices with different languages.
        final Locale locale = new Locale(lang);
        return locale.getDisplayLanguage();
    }

    /**
     * Capitalises only the first character, e.g. "français" becomes "Français"; the rest is taken
     * from the original string, not the lowercased one.
     */
    private String formatLanguageName(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return "";
        }

        char firstSymbol = Character.toUpperCase(lang.toLowerCase().charAt(0));
        StringBuilder sb = new StringBuilder(lang.length());
        sb.append(firstSymbol);

        if (lang.length() > 1) {
            sb.append(lang.substring(1));
        }

        return sb.toString();
    }

    /**
     * Polls the progress of the Download it was given on the main looper every UPDATE_INTERVAL_MS
     * until stopped; handleOfflineStateInternal creates a new one for each downloading event.
     */
    private final class DownloadProgressUpdater {
        private final long UPDATE_INTERVAL_MS = 2000; // 2 seconds

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable updateRunnable = this::update;

        private boolean periodicUpdatesStarted;
        private Download download;

        DownloadProgressUpdater(Download download) {
            this.download = download;
        }

        /**
         * Runs one update at once, which reschedules itself while the flag stays set.
         */
        void startPeriodicUpdates() {
            periodicUpdatesStarted = true;
            update();
        }

        /**
         * Clearing the flag as well as removing the pending run means an update that is already
         * executing will not reschedule.
         */
        void stopPeriodicUpdates() {
            periodicUpdatesStarted = false;
            handler.removeCallbacks(updateRunnable);
        }

        private void update() {
            getMvpView().setDownloadProgress(download.getPercentDownloaded() / 100);
            if (periodicUpdatesStarted) {
                // Removing first keeps at most one pending runnable, even if update runs while
                // another is queued.
                handler.removeCallbacks(updateRunnable);
                handler.postDelayed(updateRunnable, UPDATE_INTERVAL_MS);
            }
        }
    }
}
