/*
 * Declares the view side of the downloaded-episodes screen: the presenter pushes the loaded list,
 * errors, closing and navigation into it, and reads its context to reach the shared player.
 */
package com.selsatia.golive.ui.fragment.vod.downloads.episodes

import android.content.Context
import android.os.Parcelable
import com.selsatia.golive.data.Settings
import com.selsatia.golive.model.Error.Codes
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.mvp.BaseContract

interface DownloadedEpisodesContract : BaseContract {

    interface View : BaseContract.BaseView {
        fun showDownloads(downloads: ArrayList<DownloadedItem>)
        fun showErrorDialog(error: Codes)
        fun closeScreen()
        fun showMoreEpisodes()
        val context: Context
        fun goToFullscreen(eventItem: Parcelable, settings: Settings)
        fun goToLiveFullscreen(channelId: String, settings: Settings, maybeForceToLivePoint: Boolean)
        /**
         * Receives an android.view.View visibility constant; the presenter passes VISIBLE when the
         * user is authorized and GONE otherwise.
         */
        fun setShowMoreEpisodesBtnVisibility(visibility: Int)
    }

}
