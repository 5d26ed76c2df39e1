/*
 * Declares the MVP pair for a movie detail screen. The Presenter loads details by item id and
 * handles description toggles and trailer clicks. The View shows details along with the downloaded
 * items, sets section visibility, plays content and reports errors.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.movie

import android.content.Context
import android.os.Parcelable

import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.VodItemInfo
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.mvp.BaseContract

import java.util.ArrayList

interface MovieItemInfoContract : BaseContract {

    interface View : BaseContract.BaseView {
        fun showVodDetails(vod: VodItemInfo, downloadedItems : ArrayList<DownloadedItem>)
        fun showProgressBar()
        fun hideProgressBar()
        fun hideContent()
        fun showContent()
        fun playVodUrl(eventItem: Parcelable)
        /**
         * These setters take an Int visibility rather than a Boolean, so the caller's value
         * decides the state of each section.
         */
        fun showShortDescription(visibility: Int)
        fun showFullDescription(visibility: Int)
        fun setRatingVisibility(visibility: Int)
        fun setDirectorVisibility(visibility: Int)
        fun setWriterVisibility(visibility: Int)
        fun setProducerVisibility(visibility: Int)
        fun setOriginVisibility(visibility: Int)
        fun setCastVisibility(visibility: Int)
        /**
         * Nullable, so a caller must handle a missing Context.
         */
        fun getContext(): Context?
        fun showViewTrailerBtn(visibility: Int)
        fun onAuthError()
        fun setPlayMovieBtnListener(movieDetails: VodItemInfo)
        fun setViewTrailerBtnListener(movie: VodItemInfo)
        fun showTrailerListDialog(vod: VodItemInfo)
        fun showErrorDialog(error: Error.Codes)
    }

    interface Presenter : BaseContract.BasePresenter {
        /**
         * Takes only an id, while the View's detail and listener methods take a full VodItemInfo.
         */
        fun loadVodDetails(vodItemId: String)
        fun onDestroyView()
        fun showFullDescription()
        fun showShortDescription()
        /**
         * trailerText is the title prefix of the trailer played: "Trailer" gives the title
         * "Trailer 1".
         */
        fun onBtnViewTrailerClick(movieDetails : VodItemInfo, trailerText : String)
    }
}
