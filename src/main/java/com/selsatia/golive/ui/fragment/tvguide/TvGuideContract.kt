/*
 * Defines the MVP contract for the TV guide screen. The View interface covers EPG rendering,
 * scrolling, fullscreen navigation, dialogs and progress indicators. The Presenter interface
 * receives lifecycle calls, paging, filter and search actions, and EPG cell clicks. Both extend
 * the BaseContract bases, and an EpgProvider is handed to each side: to the View through
 * initEpgView and to the Presenter through setEpgProvider. The nested LoaderInvocationType enum
 * separates click invocations from long-click ones.
 */
package com.selsatia.golive.ui.fragment.tvguide

import android.content.Context
import android.os.Parcelable
import android.view.MenuItem
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.model.Error
import com.selsatia.golive.ui.customview.epg.EpgProvider
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram
import com.selsatia.golive.ui.mvp.BaseContract

interface TvGuideContract : BaseContract {
    interface View : BaseContract.BaseView {
        fun openSideMenu()
        fun notifyDataSetChanged()
        fun showErrorDialog(error: Error.Codes)
        fun showAuthError()
        fun showSearchFragment()
        fun showFilterPopup(anchor: android.view.View)
        fun showBlockUiView()
        fun hideBlockUiView()
        /**
         * Fullscreen entry takes the channel data as a Parcelable, plus Settings and a flag
         * telling whether a device rotation triggered it.
         */
        fun goToFullscreen(channelsData: Parcelable, settings: Settings, deviceRotated: Boolean)
        fun goToLiveFullscreen(
            channelId: String,
            settings: Settings,
            maybeForceToLivePoint: Boolean)

        fun initEpgView(epgProvider: EpgProvider)
        fun updateEpgView(epgStartOffset: Long)
        fun setDefaultZoomLevel()

        fun scrollToLivePoint()
        fun scrollToTop()
        fun scrollToTime(scrollTime: Long)

        fun getStartEpgTime(): Long
        fun getTimeAtCurrentPositionMs(): Long

        /**
         * The expiration is given in whole minutes as an Int, while the scroll and time methods
         * around it use Long values.
         */
        fun setUpdateEpgCacheTimer(expirationTimeMins: Int)
        fun hideTvGuide()
        fun hideProgressView()
        fun isErrorDialogExist(): Boolean
        fun disableSideMenuGestureForProgramArea(isDisable: Boolean)
        fun getContext(): Context
        fun showEventInfoDialog(
            channel: EpgItemChannel,
            program: EpgItemProgram,
            event: EpgEventResponse,
            dialogType: Int
        )

        fun hideRefreshIndicator()
        fun showCatchupTimer(
            currentChannel: EpgItemChannel,
            currentProgram: EpgItemProgram,
            eventData: EpgEventResponse)

        fun showProgressView()
        fun setNoChannelsMessageVisibility(visibility: Int)
    }

    interface Presenter : BaseContract.BasePresenter {
        fun onPause()
        fun onResume()

        fun onViewCreated()
        fun setEpgProvider(epgProvider: EpgProvider)
        /**
         * Paging is split into a Boolean query and an action that receives the last completely
         * visible channel position.
         */
        fun canLoadMore(): Boolean
        fun onLoadMore(lastCompletelyVisibleChannelPosition: Int)
        fun reloadEpg(reason: Int)
        fun onOpenSideMenuBtnClick()
        fun onSearchBtnClick()
        fun onFilterBtnClick(v: android.view.View)
        fun onEpgCellClick(
            channel: EpgItemChannel,
            program: EpgItemProgram,
            programType: EpgItemProgram.ProgramType
        )

        fun updateUi()
        fun onFilterItemClicked(item: MenuItem)
        fun updateProgramReminder(channel: EpgItemChannel, program: EpgItemProgram)
        fun gotoFullscreenByDeviceRotation()
        fun onEpgCellLongClick(
            epgItemChannel: EpgItemChannel,
            epgItemProgram: EpgItemProgram,
            programType: EpgItemProgram.ProgramType,
            isEventClickable: Boolean
        )

        fun launchWithCatchupTimerDialog(
            currentChannel: EpgItemChannel,
            currentProgram: EpgItemProgram,
            eventData: EpgEventResponse
        )
    }

    /**
     * Has only two values, which distinguish an action started by a click from one started by a
     * long click.
     */
    enum class LoaderInvocationType {
        BY_CLICK,
        BY_LONG_CLICK
    }
}
