/*
 * Declares the View side of a TV series screen: series info, a season list addressed by index,
 * episode lists, playback, description toggles and download state. Unlike the other contracts
 * here, TvSeriesContract itself does not extend BaseContract; only its View does.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series

import android.os.Parcelable

import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.TvSeries
import com.selsatia.golive.model.vod.TvSeriesEpisode
import com.selsatia.golive.model.vod.TvSeriesSeason
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.mvp.BaseContract

import java.util.ArrayList

interface TvSeriesContract {

    interface View : BaseContract.BaseView {
        fun showSeriesInfo(tvSeries: TvSeries)
        fun showProgressBar()
        fun hideProgressBar()
        fun showSeasonsUiOnError()
        fun showContent()
        fun hideContent()
        fun hideViewTrailerBtn()
        /**
         * Both this method and setSelectedSeasonPosition take a season index, one for scrolling
         * and one for selection.
         */
        fun scrollSeasonsToIndex(index: Int)
        fun setSelectedSeasonPosition(index: Int)
        fun showSeasonInfo(season: TvSeriesSeason)
        fun updateEpisodes()
        fun showEpisodes(episodes: ArrayList<TvSeriesEpisode>)
        fun playVodUrl(eventItem: Parcelable)
        fun setShortDescriptionVisibility(visibility: Int)
        fun setFullDescriptionVisibility(visibility: Int)
        fun onAuthError()
        fun initD2gState(downloads: ArrayList<DownloadedItem>, isAvailableForDownload: Boolean)
        fun showErrorDialog(error: Error.Codes)
    }

}
