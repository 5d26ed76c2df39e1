/*
 * Drives the search screen: it picks the starting category and the tab layout from feature flags,
 * runs paged server searches for the current query and category, and fills the list that backs the
 * adapter the view creates. searchFirstItems, changeChecked and refreshList each cancel pending
 * requests and empty the list before loading page 0, and loadMore appends later pages. Responses
 * reach onSearchResultLoaded or onLoadListError on the main thread. Clicks send EPG events to live
 * playback, reminder toggling or catchup by comparing their times with the clock, and open info
 * screens for VOD and series items. onViewCreated must run first because it creates the list and
 * adapter.
 */
package com.selsatia.golive.ui.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.data.model.search.SearchResponse;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.ServerSearchRequestUseCase;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.Search;
import com.selsatia.golive.ui.adapter.SearchAdapter;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.dialog.tvguide.eventinfo.TvGuideEventInfoDialog;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.EpgReminderManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

public class SearchPresenter extends BasePresenter<SearchContract.View> implements SearchContract.Presenter {

    private static final String TAG = SearchPresenter.class.getSimpleName();

    /**
     * Page size sent with every request; getCurrentPage also uses it to turn an item count into a
     * page index.
     */
    private static final int ELEMENTS_COUNT_ON_PAGE = 10;
    /**
     * Page 0 is treated as a new result set: onSearchResultLoaded replaces the list for it instead
     * of appending.
     */
    static final int FIRST_PAGE_NUMBER = 0;

    private ServerSearchRequestUseCase serverSearchRequestUseCase;
    private ChannelService channelService;

    /**
     * Created in initAdapters, so it stays null until onViewCreated runs; cleanList, onStop and
     * updateEventReminder depend on it existing.
     */
    private ArrayList<EventItem> searchAdapterItems;
    private SearchAdapter searchAdapter;

    /**
     * Starts empty, so the first onViewCreated disables refresh and loads nothing.
     */
    private String currentSearchText = "";
    /**
     * Null until initListType or setListType runs; if no feature is enabled, initListType leaves
     * it null.
     */
    private SearchListType currentListType;
    private EpgReminderManager reminderManager = new EpgReminderManager();
    /**
     * Total hit count from the last response; it sizes the scroll listener and decides when the
     * footer progress is hidden.
     */
    private int allItemsTotalCount;
    /**
     * Holds every in-flight search subscription so that cleanList and onDestroyView can cancel
     * them; clear() keeps the container usable for later searches.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Inject
    public SearchPresenter(SearchContract.View mvpView, ServerSearchRequestUseCase serverSearchRequestUseCase, ChannelService channelService) {
        super(mvpView);
        this.serverSearchRequestUseCase = serverSearchRequestUseCase;
        this.channelService = channelService;
    }

    @Override
    public void initListType() {
        // Live EPG takes priority over series, and series over movies.
        if (FeatureConfig.Companion.isFeatureLiveEnabled()) {
            setListType(SearchListType.EPG);
        } else if (FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            setListType(SearchListType.SERIES);
        } else if (FeatureConfig.Companion.isFeatureMoviesEnabled()) {
            setListType(SearchListType.MOVIES);
        }
    }

    @Override
    public void initTabsConfig() {
        // True when no two features are enabled together, meaning at most one is on. Tabs are then
        // hidden and the hint names the single feature; if none is on, no hint is set.
        if (!(FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureMoviesEnabled())
                && !(FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled())
                && !(FeatureConfig.Companion.isFeatureMoviesEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled())) {
            getMvpView().switchOffTabs();
            if (FeatureConfig.Companion.isFeatureLiveEnabled()) {
                getMvpView().setHint(R.string.search_live_query_hint);
            } else if (FeatureConfig.Companion.isFeatureMoviesEnabled()) {
                getMvpView().setHint(R.string.search_on_demand_query_hint);
            } else if (FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
                getMvpView().setHint(R.string.search_series_query_hint);
            }
        } else {
            // Two or three features are on here. The tab for currentListType is checked first.
            // With exactly two on, the missing feature's tab is switched off and a combined hint
            // is set; with all three on, no tab is removed and no hint is set.
            checkCurrentTab();
            if (!(FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureMoviesEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled())) {
                if (FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureMoviesEnabled()) {
                    getMvpView().setHint(R.string.search_live_and_on_demand_query_hint);
                    getMvpView().switchOffTab(R.id.rbtn_series);
                } else if (FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
                    getMvpView().setHint(R.string.search_live_and_series_query_hint);
                    getMvpView().switchOffTab(R.id.rbtn_movies);
                } else if (FeatureConfig.Companion.isFeatureMoviesEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
                    getMvpView().setHint(R.string.search_movies_and_series_query_hint);
                    getMvpView().switchOffTab(R.id.rbtn_epg);
                }
            }
            getMvpView().initTabsSwitcher();
        }
    }

    @Override
    public void setSearchText(String text) {
        currentSearchText = text;
    }

    @Override
    public String getSearchText() {
        return currentSearchText;
    }

    @Override
    public SearchListType getListType() {
        return currentListType;
    }

    @Override
    public void setListType(SearchListType type) {
        currentListType = type;
    }

    @Override
    public void checkCurrentTab() {
        getMvpView().checkTab(currentListType);
    }

    @Override
    public void onViewCreated() {
        initAdapters();
        // A query that is already held, for example after the view is recreated, is searched again
        // with refresh set to true.
        boolean hasSearchText = currentSearchText != null && !currentSearchText.isEmpty();
        checkTvSeriesEnabled();
        getMvpView().enableRefreshView(hasSearchText);
        if (hasSearchText) {
            loadFirstData(true);
        }
    }

    @Override
    public void changeChecked(SearchListType listType) {
        setListType(listType);
        // A single-character query passes this check but is rejected later by isValidQuery. Both
        // branches turn off the scroll listener and empty the list; onSearchResultLoaded turns the
        // listener back on for page 0.
        if (!TextUtils.isEmpty(currentSearchText)) {
            getMvpView().setScrollListenerEnabled(false);
            cleanList();
            getMvpView().cleanListDescription();
            getMvpView().hideListFooterProgress();
            loadFirstData(false);
        } else {
            getMvpView().setScrollListenerEnabled(false);
            cleanList();
            getMvpView().cleanListDescription();
            getMvpView().showThatQueryNotValidMessage();
            getMvpView().hideListFooterProgress();
            getMvpView().hideProgress();
        }
    }

    @Override
    public void refreshList() {
        getMvpView().setScrollListenerEnabled(false);
        cleanList();
        getMvpView().cleanListDescription();
        getMvpView().hideListFooterProgress();
        // Passes refresh as true, while searchFirstItems and changeChecked pass false; the flag
        // travels inside the Search request.
        loadFirstData(true);
    }

    @Override
    public void searchFirstItems(String query) {
        getMvpView().setScrollListenerEnabled(false);
        cleanList();
        getMvpView().cleanListDescription();
        getMvpView().hideListFooterProgress();
        // The query is stored before loading because loadFirstData reads currentSearchText instead
        // of taking it as a parameter.
        setSearchText(query);
        loadFirstData(false);
    }

    @Override
    public void loadMore(int page) {
        // The page number comes from the view's scroll listener; it is not checked against
        // allItemsTotalCount here.
        getMvpView().showListFooterProgress();
        search(currentSearchText, page, false);
    }

    @Override
    public void onStop() {
        // Needs the adapter built by onViewCreated.
        getMvpView().removeViewSelection();
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Context context, EventItem item) {
        SearchTypeResponse type = item.getType();
        // Example with an event from 10:00 to 11:00: at 10:30 it plays live, at 09:00 its reminder
        // is toggled, and at 11:30 it takes the catchup path.
        if (type == SearchTypeResponse.EPG) {
            if (item.getStop().getTime() > getCurrentTime() && item.getStart().getTime() <= getCurrentTime()) {
                getMvpView().goToLiveFullscreen(item.getChannelId(), Settings.getInstance(context));
            } else if (item.getStart().getTime() > getCurrentTime()) {
                // A future event with a reminder has it removed; one without a reminder gets one.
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
            } else if (item.getStop().getTime() <= getCurrentTime()) {
                //catchup
                if (item.getAvailabilityTime() != null && item.getAvailabilityTime().getTime() > getCurrentTime()) {
                    // The event is past but availabilityTime is still ahead, so a catchup
                    // countdown is shown instead of playback.
                    EpgItemChannel channel = new EpgItemChannel(item.getChannelId(), item.getChannelName(), item.getLogo(), true);
                    EpgItemProgram program = new EpgItemProgram(item.getId(), item.getStart(), item.getStop(), item.getExpiryTime(), item.getTitle());
                    EpgEventResponse eventResponse = new EpgEventResponse(item.getId(), item.getDescription(), item.getThumbUrl(), item.getDash(), item.getCdn(), item.getAvailabilityTime());
                    getMvpView().showCatchupTimer(channel, program, eventResponse);
                } else if (item.isUnexpired(getCurrentTime())) {
                    // The cached channel supplies the display name; if the channel is not cached,
                    // a fixed placeholder name is used.
                    Channel channelFromCache = channelService.getChannelFromCache(item.getChannelId());
                    if (channelFromCache != null) {
                        item.setChannelName(channelFromCache.getName());
                    } else {
                        item.setChannelName("stub channel name");
                    }
                    getMvpView().goToCatchupFullscreen(item, Settings.getInstance(context));
                } else {
                    getMvpView().showErrorDialog(Error.Codes.EVENT_NO_LONGER_AVAILABLE);
                }
            }
        } else if (type == SearchTypeResponse.VOD) {
            getMvpView().showVodItemInfo(item.getId());
        } else if (type == SearchTypeResponse.SERIES) {
            getMvpView().showSeriesInfo(item.getId());
        } else {
            Log.e(TAG, "Unknown search item type = " + type);
        }
    }

    @Override
    public void onItemLongClick(Context context, EventItem item) {
        // VOD and series items open the same info screens as a normal click; every other type is
        // treated as an EPG event.
        if (SearchTypeResponse.VOD == item.getType()) {
            getMvpView().showVodItemInfo(item.getId());
            return;
        }
        if (SearchTypeResponse.SERIES == item.getType()) {
            getMvpView().showSeriesInfo(item.getId());
            return;
        }

        EpgItemChannel channel = new EpgItemChannel(item.getChannelId(), item.getChannelName(), item.getLogo(), true);
        EpgItemProgram program = new EpgItemProgram(item.getId(), item.getStart(), item.getStop(), item.getExpiryTime(), item.getTitle());
        program.setReminder(item.isHasReminder());
        String thumbUrl = item.getThumbUrl();
        // The availability time is the epoch Date(0) here, while the catchup path in onItemClick
        // passes the item's own availability time.
        EpgEventResponse eventResponse = new EpgEventResponse(item.getId(), item.getDescription(), thumbUrl, item.getDash(), item.getCdn(), new Date(0));
        // Evaluated before the category check, so an item whose timing matches no dialog type
        // throws here even in the MOVIES case.
        int targetDialogType = getTargetDialogType(item);
        // In the MOVIES category an event that has already stopped shows EVENT_IS_FINISHED;
        // otherwise the last dialog flag is true only for MOVIES.
        if (currentListType == SearchListType.MOVIES && item.getStop().getTime() < getCurrentTime()) {
            getMvpView().showErrorDialog(Error.Codes.EVENT_IS_FINISHED);
        } else if (currentListType == SearchListType.MOVIES) {
            getMvpView().showEventInfoDialog(channel, program, eventResponse, targetDialogType, true);
        } else {
            getMvpView().showEventInfoDialog(channel, program, eventResponse, targetDialogType, false);
        }
    }

    @Override
    public void updateEventReminder(EpgItemChannel channel, EpgItemProgram program) {
        EventItem targetItem = null;
        // Finds the first item matching both the channel id and the program id and copies the
        // program's reminder flag onto it. If nothing matches, targetItem stays null and indexOf
        // returns -1, and both values are passed to the view unchanged.
        for (EventItem item : searchAdapterItems) {
            if (channel.getId().equals(item.getChannelId())
                    && program.getId().equals(item.getId())) {
                targetItem = item;
                targetItem.setReminder(program.isHasReminder());
                break;
            }
        }
        getMvpView().updateItemViewReminder(searchAdapterItems.indexOf(targetItem), targetItem);
        getMvpView().updateEpgReminder(channel, program);
    }

    @Override
    public void onDestroyView() {
        // Pending searches are cancelled, but the container stays usable for searches started
        // after the view is recreated.
        compositeDisposable.clear();
    }

    @Override
    public void searchClearBtnClicked() {
        // Only the stored query is reset; the list and any pending requests are left alone.
        currentSearchText = "";
    }

    private void initAdapters() {
        // A new list is made on every view creation, so each adapter gets its own backing list.
        searchAdapterItems = new ArrayList<>(50);
        searchAdapter = getMvpView().createSearchAdapter(searchAdapterItems);
    }

    private void checkTvSeriesEnabled() {
        // Runs on every onViewCreated; the view gets on-demand parameters only when series are
        // disabled.
        if (!FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            getMvpView().setOnDemandParams();
        }
    }

    private void loadFirstData(boolean refresh) {
        // Progress is hidden later by onSearchResultLoaded or onLoadListError, or by search itself
        // when the query is rejected.
        getMvpView().showProgress();
        search(currentSearchText, FIRST_PAGE_NUMBER, refresh);
    }

    private void cleanList() {
        // Cancelling first stops an older response from filling the list again after it is
        // cleared.
        compositeDisposable.clear();
        searchAdapterItems.clear();
        searchAdapter.notifyDataSetChanged();
    }

    private void search(String query, int page, boolean refresh) {
        // Queries need at least two characters: "a" shows the invalid-query message, while "ab" is
        // sent.
        if (isValidQuery(query)) {
            getMvpView().enableRefreshView(true);
            search(query, page, ELEMENTS_COUNT_ON_PAGE, currentListType, refresh);
        } else {
            getMvpView().showThatQueryNotValidMessage();
            getMvpView().hideProgress();
        }
    }

    private void onSearchResultLoaded(int page, SearchResponse response) {
        getMvpView().hideProgress();
        allItemsTotalCount = response.getTotalHits();
        // Page 0 replaces the items and rebuilds the scroll listener; any other page is appended.
        if (page == FIRST_PAGE_NUMBER) {
            //cleaning previous data
            searchAdapterItems.clear();
            searchAdapterItems.addAll(response.getResults());

            //initializing list for new data/pages
            getMvpView().setScrollListenerEnabled(true);
            // Example: 10 results give getCurrentPage(10) = max(0, 1 - 1) = 0.
            getMvpView().resetListScrollListener(allItemsTotalCount, getCurrentPage(searchAdapterItems.size()));
            //View
            getMvpView().setListAdapter(searchAdapter);
            getMvpView().setListDescription(currentSearchText, allItemsTotalCount);

            // Shown after the first page and hidden just below if every hit is already loaded.
            // Example: 7 hits with 7 items hides it, while 25 hits with 10 items keeps it.
            getMvpView().showListFooterProgress();
        } else {
            searchAdapterItems.addAll(response.getResults());
            searchAdapter.notifyDataSetChanged();
        }
        // Uses equality, so the footer is hidden only when the loaded count matches the reported
        // total exactly.
        if (searchAdapterItems.size() == allItemsTotalCount) {
            getMvpView().hideListFooterProgress();
        }
        getMvpView().updateTopDividerVisibility(!searchAdapterItems.isEmpty());
    }

    private void onLoadListError(Error.Codes error) {
        getMvpView().hideProgress();
        getMvpView().hideListFooterProgress();
        getMvpView().showErrorDialog(error);
    }

    private boolean isValidQuery(String query) {
        return query != null && query.length() > 1;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private int getCurrentPage(int allItems) {
        // Examples: 0 items gives max(0, -1) = 0; 10 gives 0; 25 gives 1; 30 gives 2.
        return Math.max(0, allItems / ELEMENTS_COUNT_ON_PAGE - 1);
    }

    private void createReminder(Context context, EventItem item) {
        // The item is flagged first so that the program built from it carries the reminder. The
        // alarm is then scheduled at the program's start time, the reminder is saved to the
        // database, and the list and view are updated.
        item.setReminder(true);
        EpgItemChannel channel = new EpgItemChannel(item.getChannelId(), item.getChannelName(), item.getLogo(), true);
        EpgItemProgram program = new EpgItemProgram(item.getId(), item.getStart(), item.getStop(), item.getExpiryTime(), item.getTitle());
        program.setReminder(item.isHasReminder());
        Intent intent = reminderManager.createReminderBroadcastIntent(context, channel, program);
        reminderManager.setReminder(context, intent, program.getStartMillis());
        reminderManager.saveReminderToDb(context, channel, program);
        updateEventReminder(channel, program);
    }

    private void removeReminder(Context context, EventItem item) {
        // Mirrors createReminder: an intent built the same way identifies the alarm to cancel, and
        // the stored reminder is deleted before the view is updated.
        item.setReminder(false);
        EpgItemChannel channel = new EpgItemChannel(item.getChannelId(), item.getChannelName(), item.getLogo(), true);
        EpgItemProgram program = new EpgItemProgram(item.getId(), item.getStart(), item.getStop(), item.getExpiryTime(), item.getTitle());
        program.setReminder(item.isHasReminder());
        Intent intent = reminderManager.createReminderBroadcastIntent(context, channel, program);
        reminderManager.cancelReminder(context, intent);
        reminderManager.removeReminderFromDb(context, channel, program);
        updateEventReminder(channel, program);
    }

    /**
     * For an event from 10:00 to 11:00: at 09:00 it is future; at 10:30 it is playable; at 11:30
     * it is playable if its expiry is still ahead, otherwise unavailable. At exactly 10:00 or
     * exactly 11:00 no earlier test matches and the fourth one throws IllegalStateException.
     */
    private int getTargetDialogType(EventItem item) {
        if (item.getStart().getTime() > getCurrentTime()) {
            return TvGuideEventInfoDialog.TYPE_FUTURE;
        } else if (item.getStop().getTime() > getCurrentTime() && item.getStart().getTime() < getCurrentTime()) {
            return TvGuideEventInfoDialog.TYPE_AVAILABLE_FOR_PLAY;
        } else if (item.getStop().getTime() < getCurrentTime()
                && item.getExpiryTime() != null
                && item.getExpiryTime().getTime() > getCurrentTime()) {
            return TvGuideEventInfoDialog.TYPE_AVAILABLE_FOR_PLAY;
        } else if (item.getStop().getTime() >= getCurrentTime()
                || (item.getExpiryTime() != null && item.getExpiryTime().getTime() > getCurrentTime())) {
            throw new IllegalStateException("Can't find event type");
        } else {
            return TvGuideEventInfoDialog.TYPE_UNAVAILABLE_FOR_PLAY;
        }
    }

    private void search(String query, int page, int size, SearchListType listType, boolean refresh) {
        Log.d(TAG, "search");
        // The lambda captures page so the response knows which page it answers. Results are
        // observed on the main thread, and the error handler expects a LoadDataException whose
        // error code goes to onLoadListError.
        compositeDisposable.add(serverSearchRequestUseCase.searchRequest(new Search(query, page, size, listType, refresh))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSearchResultLoaded(page, response),
                        e -> onLoadListError(((LoadDataException)e).getError())));
    }
}
