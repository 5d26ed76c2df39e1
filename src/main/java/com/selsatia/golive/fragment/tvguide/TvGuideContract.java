/*
 * Declares the MVP contract for the TV guide screen. The presenter drives a View, implemented by
 * TvGuideFragment, and a Repository bound to TvGuidePresenter that loads EPG data and single event
 * details through loaders. LoaderInvocationType tells a loaded event apart by whether it was asked
 * for by a click or a long click.
 */
package com.selsatia.golive.fragment.tvguide;

import android.content.Context;
import android.os.Parcelable;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.mvp.MvpRepository;
import com.selsatia.golive.mvp.MvpView;
import com.selsatia.golive.ui.epg.EpgProvider;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;

public interface TvGuideContract {

    interface View extends MvpView {

        void userGuideGoOutOfScreen(int screenId);

        void userGuideComeToScreen(int screenId);

        void hideTvGuide();

        void showSearchFragment();

        void showFilterPopup(android.view.View anchor);

        void initEpgView(EpgProvider epgProvider);

        void notifyDataSetChanged();

        void updateEpgView(long epgTime);

        void showProgressView(); //TODO: Maybe combining with showBlockUiView?

        void hideProgressView();

        void hideRefreshIndicator();

        void showBlockUiView();

        void hideBlockUiView();

        /**
         * In the fragment, true adds an ignored view to the side menu, which stops its swipe
         * there, and false removes it.
         */
        void disableSideMenuGestureForProgramArea(boolean disable);

        void openSideMenu();

        void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode);

        void showAuthError();

        boolean isErrorDialogExist();

        void goToLiveFullscreen(String eventItem, Settings settings, boolean shouldRotationBeenHandled);

        /**
         * The fragment passes the int unchanged to the event info dialog.
         */
        void showEventInfoDialog(EpgItemChannel epgChannel, EpgItemProgram clickedProgram, EpgEventResponse epgEventResponse, int epgIndex);

        void goToFullscreen(Parcelable eventItem, Settings settings, boolean shouldRotationBeenHandled);

        void showCatchupTimer(EpgItemChannel epgChannel, EpgItemProgram clickedProgram, EpgEventResponse epgEventResponse);

        void scrollToLivePoint();

        void scrollToTop();

        /**
         * Takes a View visibility constant, which is applied directly to the no-channels message.
         */
        void setNoChannelsMessageVisibility(int visibility);

        void scrollToTime(long timeMs);

        /**
         * The fragment answers from EpgFrameLayout's current scroll position.
         */
        long getTimeAtCurrentPositionMs();

        long getStartEpgTime();

        void setUpdateEpgCacheTimer(int interval);

        void setDefaultZoomLevel();

        Context getContext();
    }

    interface Repository extends MvpRepository<TvGuidePresenter> {

        void loadEpg(int startChannel, int offset, boolean shouldScrollToNow);

        boolean isEpgLoading();

        void destroyLoader(int id);

        /**
         * The loader id passed here can be released later with destroyLoader.
         */
        void asyncLoadEpgEvent(LoaderInvocationType loaderInvocationType, EpgItemChannel epgChannel, EpgItemProgram clickedProgram, int loaderId);
    }

    /**
     * Carried with an event load so the presenter can tell which gesture asked for it.
     */
    enum LoaderInvocationType {
        BY_CLICK, BY_LONG_CLICK
    }
}
