/*
 * Runs a paged search screen. It keeps the query text and the selected list type, asks the
 * repository for pages of results, and fills a list adapter as they arrive through
 * onSearchResultLoaded or onLoadListError. View creation, tab changes, refresh and a new query all
 * clear the list and request page 0 through loadFirstData, while loadMore requests later pages
 * that are appended. searchAdapterItems is the same list the adapter was built around, so changing
 * it and notifying the adapter updates the screen. initAdapters, called from onViewCreated,
 * creates that list and adapter, so cleanList, onStop and the result callbacks need onViewCreated
 * to have run first.
 */
package com.selsatia.golive.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selsatia.golive.adapter.SearchAdapter;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.data.model.search.SearchRequest;
import com.selsatia.golive.data.model.search.SearchResponse;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.EpgReminderManager;

import java.util.ArrayList;
import java.util.Date;

class SearchPresenter extends BasePresenter<SearchContract.View> {

    private static final String TAG = SearchPresenter.class.getSimpleName();

    /**
     * Page size sent with every request and used by getCurrentPage to turn a list size into a page
     * index.
     */
    private static final int ELEMENTS_COUNT_ON_PAGE = 10;
    /**
     * A response to a request for this page replaces the list contents; responses for any other
     * page are appended.
     */
    static final int FIRST_PAGE_NUMBER = 0;

    private SearchContract.Repository repository;
    private SearchAdapter searchAdapter;
    /**
     * Backing list shared with searchAdapter. It is created with room for 50 items and is only
     * cleared or appended to afterwards, never replaced.
     */
    private ArrayList<EventItem> searchAdapterItems;
    private SearchListType currentListType;
    private String currentSearchText;
    /**
     * Total hits from the latest response. It is compared with the list size to decide when the
     * footer progress goes away.
     */
    private int allItemsTotalCount;
    private EpgReminderManager reminderManager;

    SearchPresenter(SearchContract.View mvpView,
                    SearchContract.Repository repository) {
        super(mvpView);
        this.repository = repository;
        // Registers this presenter so the repository can call onSearchResultLoaded and
        // onLoadListError when its loader finishes.
        this.repository.setPresenter(this);
        currentListType = SearchListType.ALL;
        // Starting from empty text means onViewCreated loads nothing until a query is set.
        currentSearchText = "";
        reminderManager = new EpgReminderManager();
    }

    void setSearchText(String searchText) {
        this.currentSearchText = searchText;
    }

    String getSearchText() {
        return currentSearchText;
    }

    SearchListType getListType() {
        return currentListType;
    }

    void setListType(SearchListType searchListType) {
        this.currentListType = searchListType;
    }

    void checkCurrentTab() {
        getMvpView().checkTab(currentListType);
    }

    void onViewCreated() {
        initAdapters();
        // Pull-to-refresh is enabled only when there is text to search again.
        boolean isSearchTextNotEmpty = currentSearchText != null && !currentSearchText.isEmpty();
        getMvpView().enableRefreshView(isSearchTextNotEmpty);
        if (isSearchTextNotEmpty) {
            loadFirstData(true);
        }
    }

    private void initAdapters() {
        searchAdapterItems = new ArrayList<>(50);
        // The view builds the adapter around this exact list, so later clear and addAll calls show
        // up after notifyDataSetChanged.
        searchAdapter = getMvpView().createSearchAdapter(searchAdapterItems);
    }

    private void loadFirstData(boolean isRefreshNeed) {
        // The spinner is shown only when DataManager has no cached result for this text and type,
        // so cached results appear without a progress flash.
        if (!DataManager.getInstance(getMvpView().getContext()).isSearchResultCached(currentSearchText, currentListType)) {
            getMvpView().showProgress();
        }
        search(currentSearchText, FIRST_PAGE_NUMBER, isRefreshNeed);
    }

    /**
     * Always stores the new type, but clears and reloads only when there is query text.
     */
    void changeChecked(SearchListType searchListType) {
        setListType(searchListType);
        if (!TextUtils.isEmpty(currentSearchText)) {
            // clean list
            getMvpView().setScrollListenerEnabled(false);
            cleanList();
            getMvpView().cleanListDescription();
            getMvpView().hideListFooterProgress();

            loadFirstData(false);
        }
    }

    void refreshList() {
        // The scroll listener stays off while the list is empty and is turned back on when page 0
        // arrives in onSearchResultLoaded.
        getMvpView().setScrollListenerEnabled(false);
        cleanList();
        getMvpView().cleanListDescription();
        getMvpView().hideListFooterProgress();

        // Refresh passes true, unlike a tab change or a new query; the flag is forwarded to the
        // SearchLoader.
        loadFirstData(true);
    }

    void searchFirstItems(String query) {
        getMvpView().setScrollListenerEnabled(false);
        cleanList();
        getMvpView().cleanListDescription();
        getMvpView().hideListFooterProgress();

        // The text is stored before loading because loadFirstData reads currentSearchText for both
        // the cache check and the request.
        setSearchText(query);
        loadFirstData(false);
    }

    /**
     * Nothing is cleared here, so the resulting page is appended to what the list already holds.
     */
    void loadMore(int page) {
        getMvpView().showListFooterProgress();
        search(currentSearchText, page, false);
    }

    private void cleanList() {
        searchAdapterItems.clear();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * A null or one-character query sends no request and only shows a message and hides progress.
     * For example, "a" is rejected and "ab" is sent.
     */
    private void search(String query, int pageNum ,boolean isRefreshNeeded) {
        if (isValidQuery(query)) {
            getMvpView().setQuery(query);
            getMvpView().enableRefreshView(true);
            // The request runs asynchronously, so the list is not updated here; it changes only in
            // the callbacks.
            repository.search(query, pageNum, ELEMENTS_COUNT_ON_PAGE, currentListType, isRefreshNeeded);
            getMvpView().clearSearchFocus();
            getMvpView().requestTabFocus();
        } else {
            getMvpView().showThatQueryNotValidMessage();
            getMvpView().hideProgress();
        }
    }

    void onSearchResultLoaded(SearchRequest searchRequest, SearchResponse response) {
        getMvpView().hideProgress();
        // Stored before branching because both the scroll-listener reset and the footer check
        // below read it.
        allItemsTotalCount = response.getTotalHits();

        // Page 0 replaces the contents and reattaches the adapter, resetting the scroll listener
        // with the total and the page reached; later pages only append and notify.
        if (searchRequest.getPageNum() == FIRST_PAGE_NUMBER) {
            searchAdapterItems.clear();
            searchAdapterItems.addAll(response.getResults());

            getMvpView().setScrollListenerEnabled(true);
            // With 10 items loaded, getCurrentPage returns 0, so the listener starts from the
            // first page.
            getMvpView().resetListScrollListener(allItemsTotalCount, getCurrentPage(searchAdapterItems.size()));
            getMvpView().setListAdapter(searchAdapter);
            getMvpView().setListDescription(currentSearchText, allItemsTotalCount);
            // The footer progress is shown here and hidden just below when the first page already
            // holds every hit.
            getMvpView().showListFooterProgress();
        } else {
            searchAdapterItems.addAll(response.getResults());
            searchAdapter.notifyDataSetChanged();
        }

        // The footer hides only when the size equals the total exactly. For example, with 23 hits
        // and 10 per page, it hides after the third page brings the size to 23.
        if (searchAdapterItems.size() == allItemsTotalCount) {
            getMvpView().hideListFooterProgress();
        }

        // top divider is visible only when there are results
        getMvpView().updateTopDividerVisibility(!searchAdapterItems.isEmpty());
    }

    /**
     * Both spinners are cleared and a dialog is shown; items already in the list are left in
     * place.
     */
    void onLoadListError(Error.Codes errorCode) {
        getMvpView().hideProgress();
        getMvpView().hideListFooterProgress();

        getMvpView().showErrorDialog(errorCode);
    }

    private boolean isValidQuery(String query) {
        // A query needs at least two characters.
        return query != null && query.length() > 1;
    }

    /**
     * Every time comparison in the click and dialog logic calls this, and each call reads the
     * clock again.
     */
    long getCurrentTime() {
        return System.currentTimeMillis();
    }

    void onStop() {
        getMvpView().removeViewSelection();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the zero-based index of the last full page, never below 0: 5 and 10 items give 0,
     * while 20 and 25 give 1.
     */
    private int getCurrentPage(int elementsCount) {
        return Math.max(0, (elementsCount / ELEMENTS_COUNT_ON_PAGE) - 1);
    }

    /**
     * EPG items are routed by comparing their start, stop and availability times with now; VOD
     * items open an info view; any other type is only logged.
     */
    void onItemClick(Context context, EventItem item, float offset) {
        SearchTypeResponse type = item.getType();

        if (type == SearchTypeResponse.EPG) {
            // An event that is on air (start at or before now, stop after now) plays live on its
            // channel.
            if (item.getStop().getTime() > getCurrentTime()
                    && item.getStart().getTime() <= getCurrentTime()) {
                getMvpView().goToLiveFullscreen(item.getChannelId(), Settings.getInstance(context));
            } else if (item.getStart().getTime() > getCurrentTime()) {
                if (item.isHasReminder()) {
                    if (getCurrentTime() < item.getStart().getTime()) {
                        removeReminder(context, item);
                    } else {
                        getMvpView().showErrorDialog(Error.Codes.TV_GUIDE_CAN_NOT_UNSUBSCRIBE);
                    }
                } else {
                    if (getCurrentTime() < item.getStart().getTime()) {
                        createReminder(context, item);
                    } else {
                        getMvpView().showErrorDialog(Error.Codes.TV_GUIDE_CAN_NOT_SET_REMINDER);
                    }
                }
            } else { // event in past
                if (item.getStop().getTime() <= getCurrentTime()) { // event already finished
                    // The event has finished but its catch-up stream is not available yet, so a
                    // countdown is shown, built from the item's channel, program and event fields.
                    if (item.getAvailabilityTime() != null
                            && item.getAvailabilityTime().getTime() > getCurrentTime()) {
                        // stream still not available
                        EpgItemChannel epgItemChannel = new EpgItemChannel(
                                item.getChannelId(),
                                item.getChannelName(),
                                item.getLogo(),
                                true
                        );
                        EpgItemProgram epgItemProgram = new EpgItemProgram(
                                item.getId(),
                                item.getStart(),
                                item.getStop(),
                                item.getExpiryTime(),
                                item.getTitle()
                        );
                        EpgEventResponse epgEventResponse = new EpgEventResponse(
                                item.getId(),
                                item.getDescription(),
                                item.getThumbUrl(),
                                item.getDash(),
                                item.getCdn(),
                                item.getAvailabilityTime()
                        );
                        getMvpView().showCatchupTimer(epgItemChannel, epgItemProgram, epgEventResponse);
                    } else {
                        // stream available, playable only while not expired
                        boolean isUnexpired = item.isUnexpired(getCurrentTime());
                        if (isUnexpired) {
                            getMvpView().goToCatchupFullscreen(item, Settings.getInstance(context));
                        } else {
                            getMvpView().showErrorDialog(Error.Codes.EVENT_NO_LONGER_AVAILABLE);
                        }
                    }
                }
            }
        } else if (type == SearchTypeResponse.VOD) {
            getMvpView().showVodItemInfo(item.getId(), offset);
        } else {
            // Unknown types only write to the log; nothing else happens.
            Log.e(TAG, "Unknown search item type = " + type);
        }
    }

    /**
     * The flag is set on the item first so that setReminder below copies true into the program.
     * The broadcast is then scheduled for the program start and saved to the database, and the
     * list and view are synced.
     */
    private void createReminder(Context context, EventItem item) {
        item.setReminder(true);
        EpgItemChannel epgItemChannel = new EpgItemChannel(
                item.getChannelId(),
                item.getChannelName(),
                item.getLogo(),
                true
        );
        EpgItemProgram epgItemProgram = new EpgItemProgram(
                item.getId(),
                item.getStart(),
                item.getStop(),
                item.getExpiryTime(),
                item.getTitle()
        );
        epgItemProgram.setReminder(item.isHasReminder());
        Intent intent = reminderManager.createReminderBroadcastIntent(context, epgItemChannel, epgItemProgram);
        reminderManager.setReminder(context, intent, epgItemProgram.getStartMillis());
        reminderManager.saveReminderToDb(context, epgItemChannel, epgItemProgram);

        updateEventReminder(epgItemChannel, epgItemProgram);
    }

    /**
     * Mirrors createReminder: it clears the flag, builds an intent from the same channel and
     * program fields, cancels it, removes the database row and syncs the view.
     */
    private void removeReminder(Context context, EventItem item) {
        item.setReminder(false);
        EpgItemChannel epgItemChannel = new EpgItemChannel(
                item.getChannelId(),
                item.getChannelName(),
                item.getLogo(),
                true
        );
        EpgItemProgram epgItemProgram = new EpgItemProgram(
                item.getId(),
                item.getStart(),
                item.getStop(),
                item.getExpiryTime(),
                item.getTitle()
        );
        epgItemProgram.setReminder(item.isHasReminder());
        Intent intent = reminderManager.createReminderBroadcastIntent(context, epgItemChannel, epgItemProgram);

        reminderManager.cancelReminder(context, intent);
        reminderManager.removeReminderFromDb(context, epgItemChannel, epgItemProgram);

        updateEventReminder(epgItemChannel, epgItemProgram);
    }

    /**
     * A long click on a VOD item shows its info. For any other type it opens an event dialog whose
     * type comes from getTargetDialogType.
     */
    void onItemLongClick(Context context, EventItem item, float offset) {
        if (SearchTypeResponse.VOD == item.getType()) {
            getMvpView().showVodItemInfo(item.getId(), offset);
        } else {
            EpgItemChannel epgItemChannel = new EpgItemChannel(
                    item.getChannelId(),
                    item.getChannelName(),
                    item.getLogo(),
                    true
            );
            EpgItemProgram epgItemProgram = new EpgItemProgram(
                    item.getId(),
                    item.getStart(),
                    item.getStop(),
                    item.getExpiryTime(),
                    item.getTitle());
            epgItemProgram.setReminder(item.isHasReminder());

            // If the item has no thumbnail, the remote default preview image from Settings is
            // used.
            String previewUrl = !TextUtils.isEmpty(item.getThumbUrl()) ? item.getThumbUrl() :
                    Settings.getInstance(context).getRemoteResources().getEventPreviewImageUrl();

            // Unlike the countdown in onItemClick, the availability time passed here is new
            // Date(0), the epoch, not the item's own value.
            EpgEventResponse setEventResponse = new EpgEventResponse(
                    item.getId(),
                    item.getDescription(),
                    previewUrl,
                    item.getDash(),
                    item.getCdn(),
                    new Date(0)
            );

            // Computed before the list-type check, so an event whose times match no case throws
            // here, even when the VOD branch would show an error instead.
            int targetEventType = getTargetDialogType(item);

            // On the VOD tab, an event whose stop is before now gets an error. Otherwise the
            // dialog opens, with the last argument true only on the VOD tab.
            if (currentListType == SearchListType.VOD && item.getStop().getTime() < getCurrentTime()) {
                getMvpView().showErrorDialog(Error.Codes.EVENT_IS_FINISHED);
            } else if (currentListType == SearchListType.VOD) {
                getMvpView().showEventInfoDialog(epgItemChannel, epgItemProgram, setEventResponse, targetEventType, true);
            } else {
                getMvpView().showEventInfoDialog(epgItemChannel, epgItemProgram, setEventResponse, targetEventType, false);
            }
        }
    }

    // 2 - upcoming, 1 - on air or catchup still available, 0 - finished
    int getTargetDialogType(EventItem eventItem) {
        // Each comparison reads the clock again. Worked edge case: with start exactly equal to now
        // and stop after now, none of the first three tests match (start is not after now and not
        // before it, and stop is not before now), so stop >= now throws. An event with stop
        // exactly equal to now and a future expiry throws the same way.
        int result;
        if (eventItem.getStart().getTime() > getCurrentTime()) {
            result = 2;
        } else if (eventItem.getStop().getTime() > getCurrentTime() && eventItem.getStart().getTime() < getCurrentTime()) {
            result = 1;
        } else if (eventItem.getStop().getTime() < getCurrentTime() && eventItem.getExpiryTime() != null
                && eventItem.getExpiryTime().getTime() > getCurrentTime()) {
            result = 1;
        } else if (eventItem.getStop().getTime() >= getCurrentTime() || (eventItem.getExpiryTime() != null && eventItem.getExpiryTime().getTime() > getCurrentTime())) {
            throw new IllegalStateException("Can't find event type");
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Matches on both channel id and program id and stops at the first match. If nothing matches,
     * item stays null and indexOf(null) passes -1 unless the list holds a null.
     */
    void updateEventReminder(EpgItemChannel epgItemChannel,
                             EpgItemProgram epgItemProgram) {
        EventItem item = null;
        for (EventItem itemInAdapter : searchAdapterItems) {
            if (epgItemChannel.getId().equals(itemInAdapter.getChannelId())
                    && epgItemProgram.getId().equals(itemInAdapter.getId())) {
                itemInAdapter.setReminder(epgItemProgram.isHasReminder());
                item = itemInAdapter;
                break;
            }
        }

        getMvpView().updateItemViewReminder(searchAdapterItems.indexOf(item), item);
        // The view is updated both for the list row and for the EPG reminder.
        getMvpView().updateEpgReminder(epgItemChannel, epgItemProgram);
    }

    void onDestroyView() {
        // Clears DataManager's cached search results, so a later screen starts without the cache
        // that loadFirstData checks.
        repository.onClean();
    }
}
