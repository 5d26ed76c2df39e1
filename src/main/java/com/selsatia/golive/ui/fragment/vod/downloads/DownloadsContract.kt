/*
 * Defines what the downloads screen's view must offer its presenter: render the downloaded list or
 * an empty message, open the side menu, navigate to episodes or fullscreen playback, show errors
 * and toggle the side-menu gesture.
 */
package com.selsatia.golive.ui.fragment.vod.downloads

import android.content.Context
import android.os.Parcelable

import com.selsatia.golive.data.Settings
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.mvp.BaseContract

import java.util.ArrayList

interface DownloadsContract: BaseContract {

    interface View: BaseContract.BaseView {

        fun showDownloads(downloads: ArrayList<DownloadedItem>)

        fun showEmptyDownloadsMessage()

        fun openSideMenu()

        fun goToEpisodeList(seriesId: String, seriesTitle: String)

        fun goToFullscreen(eventItem: Parcelable, settings: Settings)

        fun goToLiveFullscreen(channelId: String, settings: Settings, maybeForceToLivePoint: Boolean)

        fun showErrorDialog(error: Error.Codes)

        fun disableSideMenuGestureForVodArea(isDisabled: Boolean)

        /**
         * Nullable; DownloadsPresenter passes it straight to VideoPlayer.getInstance without a
         * null check.
         */
        fun getContext(): Context?
    }
}
