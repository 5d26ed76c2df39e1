/*
 * Declares the contract for a VOD item details screen: a repository that loads an item's details
 * by movie id, either online or offline with an error code, and a view that shows those details,
 * dialogs, playback and download-to-go controls. The repository is typed with VodItemInfoPresenter
 * through MvpRepository, binding it to that presenter.
 */
package com.selsatia.golive.fragment.vod.iteminfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;

import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.mvp.MvpRepository;
import com.selsatia.golive.mvp.MvpView;
import com.selsatia.golive.player.d2g.DownloadTracker;

import java.util.Date;

public interface VodItemInfoContract {

    interface Repository extends MvpRepository<VodItemInfoPresenter> {

        // Load VOD details
        void loadVodDetails(final String movieId);

        // Load details of offline VOD
        void loadOfflineVodDetails(final String movieId,
                                   final com.selsatia.golive.model.Error.Codes errorCode);

    }

    /**
     * Besides rendering, the view supplies a Context and carries out download and license work
     * itself, reporting back through callbacks passed in by the caller.
     */
    interface View extends MvpView {

        // Show VOD info on screen
        void showVodDetails(final VodItemInfo aVodItem, final int retryCount);

        // Close Vod Item details screen
        void closePage();

        // Hide Vod Item details content
        void hideContent();

        // Show Vod Item details content
        void showContent();

        // Show error dialog
        void showErrorDialog(final com.selsatia.golive.model.Error.Codes errorCode);

        // Show confirm dialog
        void showConfirmDialog(final int title,
                               final int message,
                               final int okButtonTitle,
                               final DialogInterface.OnClickListener onOkListener);

        // Disable 'Play' button
        void disablePlayMovieBtn();

        // Play Vod content
        void playVodUrl(final Parcelable aParcelableItem);

        // Callback on authentication error
        void onAuthError();

        // Provide Context
        Context getContext();

        /* Download-To-Go related */

        // Show animated text change
        void animateTextShowing();

        // Hide short video description
        void hideShortDescription();

        // Show full video description
        void showFullDescription();

        void setScreenContentProportions(final int aContentProportions, final int aWidthPercentage);

        /**
         * The download-to-go UI state is an int the view stores, so callers can read the current
         * state before choosing a new one with setD2gUiState.
         */
        int getD2gUiState();

        void setD2gUiState(final int aState);

        /**
         * Visibility arguments here and in the two related setters are plain ints passed straight
         * to the view.
         */
        void setD2gUiVisibility(final int aVisibility);

        void setD2gRefreshLicenseVisibility(final int aVisibility);

        /**
         * A true argument starts the refresh-license button rotation and false stops it.
         */
        void rotateRefreshLicenseBtn(final boolean shouldRotate);

        void setD2gLicenseExpirationVisibility(final int aVisibility);

        void setD2gLicenseExpiration(final Date aLicenseExpiration);

        void setDownloadProgress(final float aProgress);

        void showProgressBar();

        void hideProgressBar();

        void hideViewTrailerBtn();

        /**
         * The play button is bound to the given item, which the parameter name marks as one not
         * downloaded.
         */
        void setPlayMovieBtnListener(final VodItemInfo aNonDownloadedItemInfo);

        void setViewTrailerBtnListener(final VodItemInfo aVodItemInfo);

        void showTrailerListDialog(final VodItemInfo aVodItemInfo);

        /**
         * The caller supplies the tracker and the callback, so download events go to whatever
         * callback the caller passes.
         */
        void startDownload(final VodItemInfo aVodItemInfo,
                           final DownloadTracker aDownloadTracker,
                           final DownloadTracker.DownloadTrackerCallback aCallback);

        /**
         * License renewal follows the same pattern as startDownload but reports through an
         * UpdateLicenseCallback.
         */
        void updateLicense(final VodItemInfo aVodItemInfo,
                           final DownloadTracker aDownloadTracker,
                           final DownloadTracker.UpdateLicenseCallback aCallback);
    }

}
