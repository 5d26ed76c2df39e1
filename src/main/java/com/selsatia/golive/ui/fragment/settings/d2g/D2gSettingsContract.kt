/*
 * Declares the download-to-go settings contract: the view renders the video-quality choice and the
 * Wi-Fi-only switch and supplies a Context, and the presenter initialises that state and handles
 * changes.
 */
package com.selsatia.golive.ui.fragment.settings.d2g

import android.content.Context
import com.selsatia.golive.ui.mvp.BaseContract

interface D2gSettingsContract : BaseContract {

    interface View : BaseContract.BaseView {

        fun initVideoQualityUi(checkedBtnId: Int)

        fun initWifiOnlyUi(isChecked: Boolean)

        fun showOkDialog(message: Int)

        fun getContext(): Context?

    }

    interface Presenter : BaseContract.BasePresenter {

        fun initUiState()

        /**
         * The view passes whether a download is running so the presenter can decide whether to
         * warn before saving.
         */
        fun onVideoQualityItemClicked(checkedId: Int, isDownloadInProgress: Boolean)

        fun onWifiOnlyItemClicked(isChecked: Boolean, isDownloadInProgress: Boolean)

    }

}
