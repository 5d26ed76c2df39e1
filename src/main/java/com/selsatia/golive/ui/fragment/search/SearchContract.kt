/*
 * Contract for the search screen. The presenter keeps the query text and the selected
 * SearchListType, runs the first-page search and later pages through loadMore, and reacts to item
 * clicks, tab changes, reminders and refresh. The view renders the list, progress indicators, list
 * description, tabs and info or error dialogs. It also navigates to the live, catch-up, series and
 * VOD screens.
 */
package com.selsatia.golive.ui.fragment.search

import android.content.Context
import android.widget.ArrayAdapter

import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.ui.adapter.SearchAdapter
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram
import com.selsatia.golive.ui.mvp.BaseContract

interface SearchContract : BaseContract {

    interface View : BaseContract.BaseView {

        fun showSeriesInfo(seriesId: String)

        fun goToLiveFullscreen(channelId: String?, settings: Settings)

        fun goToCatchupFullscreen(event: EventItem, settings: Settings)

        fun setOnDemandParams()

        fun showCatchupTimer(channel: EpgItemChannel, program: EpgItemProgram, eventResponse: EpgEventResponse)

        fun updateItemViewReminder(position: Int, item: EventItem)

        fun initTabsSwitcher()

        fun switchOffTabs()

        fun switchOffTab(viewId: Int)

        fun showEventInfoDialog(channel: EpgItemChannel, program: EpgItemProgram, eventResponse: EpgEventResponse,
                                dialogType: Int, isUsePreviewLoader: Boolean)

        fun updateTopDividerVisibility(visible: Boolean)

        /**
         * Shows the query together with the total number of matching items; cleanListDescription
         * removes it.
         */
        fun setListDescription(searchText: String, totalItemCount: Int)

        fun cleanListDescription()

        fun updateEpgReminder(channel: EpgItemChannel, program: EpgItemProgram)

        fun setListAdapter(adapter: ArrayAdapter<EventItem>)

        fun showErrorDialog(error: Error.Codes)

        fun showVodItemInfo(vodItemId: String)

        fun setScrollListenerEnabled(isEnabled: Boolean)

        fun showProgress()

        fun hideProgress()

        /**
         * Builds and returns a SearchAdapter for the given items; attaching an adapter to the list
         * is the separate setListAdapter call.
         */
        fun createSearchAdapter(ongoingItems: ArrayList<EventItem>): SearchAdapter

        fun enableRefreshView(isEnabled: Boolean)

        fun showListFooterProgress()

        fun hideListFooterProgress()

        /**
         * Resets paging with the current item count and the page number to request next.
         */
        fun resetListScrollListener(totalItemCount: Int, nextPage: Int)

        fun showThatQueryNotValidMessage()

        fun getContext(): Context

        fun setHint(stringId: Int)

        fun removeViewSelection()

        fun checkTab(listType: SearchListType)
    }

    interface Presenter : BaseContract.BasePresenter {

        var searchText: String

        fun searchFirstItems(searchText: String)

        val listType: SearchListType

        fun checkCurrentTab()

        fun onDestroyView()

        fun onViewCreated()

        fun initTabsConfig()

        fun searchClearBtnClicked()

        fun onStop()

        fun onItemClick(context: Context, item: EventItem)

        fun onItemLongClick(context: Context, item: EventItem)

        fun updateEventReminder(channel: EpgItemChannel?, program: EpgItemProgram)

        fun refreshList()

        fun changeChecked(listType: SearchListType)

        fun initListType()

        fun setListType(currentListType: SearchListType?)

        /**
         * Requests the given page of results; the first page comes from searchFirstItems instead.
         */
        fun loadMore(page: Int)
    }
}
