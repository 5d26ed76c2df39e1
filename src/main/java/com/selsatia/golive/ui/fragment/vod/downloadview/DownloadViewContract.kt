/*
 * Declares the MVP pair for the per-item download UI of VOD content. The Presenter receives
 * clicks, lifecycle calls and the list of downloaded items. It drives the View through progress
 * values, Int state codes and dialogs.
 */
package com.selsatia.golive.ui.fragment.vod.downloadview

import android.content.Context
import android.content.DialogInterface
import android.os.Parcelable

import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.VodItemInfo
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.mvp.BaseContract

import java.util.ArrayList

/**
 * Each View and Presenter method pair works per item: the View is addressed by list position and
 * the Presenter by content id.
 */
interface DownloadViewContract : BaseContract {

    interface View : BaseContract.BaseView {

        fun setDownloadProgress(itemPosition: Int, progress: Float)
        fun setD2gUiVisibility(visibility: Int)
        /**
         * These two methods let the Presenter read and write a state for each list position. The
         * state is a plain Int, so the type does not restrict it to the D2G_UI_STATE_* codes.
         */
        fun getD2gUiState(position: Int): Int
        fun setD2gUiState(position: Int, state: Int)
        fun showErrorDialog(error: Error.Codes)
        fun showConfirmDialog(message: Int, positiveBtnTextRes: Int, negativeBtnTextRes: Int,
                positiveOnClickListener: DialogInterface.OnClickListener)
        fun playVodUrl(eventItem: Parcelable)
        /**
         * Nullable, so a caller must handle a missing Context.
         */
        fun getContext(): Context?
    }

    interface Presenter : BaseContract.BasePresenter {

        fun onCreateView()
        fun onDestroyView()
        fun updateLicense(contentId: String)
        fun onPlayContentClick(vod: VodItemInfo)
        fun onBtnDownloadStateClick(contentId: String, currentState: Int)
        fun getCurrentProgress(contentId: String): Float
        fun onDeleteD2gSourceClick(contentId: String)
        fun initD2gState(downloads: ArrayList<DownloadedItem>, isAvailableForDownload: Boolean)
        fun onPause()

    }
}
