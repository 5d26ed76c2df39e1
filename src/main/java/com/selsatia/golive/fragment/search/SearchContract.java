/*
 * Defines the MVP contract for the search screen. View lists everything the presenter may ask of
 * the screen: adapters and progress indicators, tab state, list scrolling and description,
 * reminders, event and catch-up dialogs, and navigation to full-screen playback. Repository
 * carries the search requests and is bound to SearchPresenter through MvpRepository.
 */
package com.selsatia.golive.fragment.search;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.selsatia.golive.adapter.SearchAdapter;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.Error.Codes;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.mvp.MvpRepository;
import com.selsatia.golive.mvp.MvpView;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;

import java.util.ArrayList;

public interface SearchContract {

    interface View extends MvpView {

        /**
         * The view receives a ready adapter from the presenter; items are EventItem entries.
         */
        void setListAdapter(@NonNull ArrayAdapter<EventItem> adapter);

        void hideProgress();

        void showProgress();

        void showListFooterProgress();

        void hideListFooterProgress();

        void setScrollListenerEnabled(boolean enabled);

        void showThatQueryNotValidMessage();

        void showVodItemInfo(String vodId, float rating);

        Context getContext();

        void checkTab(SearchListType tab);

        void removeViewSelection();

        void updateTopDividerVisibility(boolean show);

        /**
         * Takes the list's current first visible position and visible item count.
         */
        void resetListScrollListener(int firstVisibleItem, int visibleItemCount);

        /**
         * Refreshes the reminder state of a single row by its index, without rebuilding the whole
         * list.
         */
        void updateItemViewReminder(int index, EventItem channelItem);

        void clearSearchFocus();

        void setQuery(String query);

        void showErrorDialog(Codes error);

        /**
         * isActual and posInChannel are passed straight through from the presenter to the dialog.
         */
        void showEventInfoDialog(@NonNull EpgItemChannel channel, @NonNull EpgItemProgram program,
                                 @NonNull EpgEventResponse epgEventResponse, int posInChannel, boolean isActual);

        void showCatchupTimer(@NonNull EpgItemChannel channel, @NonNull EpgItemProgram program,
                              @NonNull EpgEventResponse epgEventResponse);

        void goToLiveFullscreen(String channelId, Settings settings);

        void goToCatchupFullscreen(EventItem eventItem, Settings settings);

        void setListDescription(String text, int typefaceArg);

        void cleanListDescription();

        void updateEpgReminder(EpgItemChannel channel, EpgItemProgram program);

        void requestTabFocus();

        void enableRefreshView(boolean isEnable);

        /**
         * Lets the view build the adapter from a list of items, so the presenter does not create
         * views itself.
         */
        SearchAdapter createSearchAdapter(ArrayList<EventItem> children);
    }

    interface Repository extends MvpRepository<SearchPresenter> {
        /**
         * Takes the query text, a start and an end value, the tab to search in, and the
         * isCleansSearchMemory flag.
         */
        void search(String query, int start, int end, SearchListType tab, boolean isCleansSearchMemory);

        void onClean();
    }

}
