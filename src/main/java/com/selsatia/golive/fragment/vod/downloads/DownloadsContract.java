/*
 * Declares the two sides the downloads screen is wired through: a view that renders the list,
 * dialogs, side-menu state and player launches, and a repository that, once given its presenter,
 * loads stored items and pushes them back through that presenter's view.
 */
package com.selsatia.golive.fragment.vod.downloads;

import android.content.Context;
import android.os.Parcelable;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.mvp.MvpRepository;
import com.selsatia.golive.mvp.MvpView;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface DownloadsContract {

    interface View extends MvpView {

        Context getContext();

        void disableSideMenuGestureForVodArea(boolean disable);

        void openSideMenu();

        void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode);

        void showDownloads(List<VodShortcut> vods);

        void showVodItemInfo(String title, String vodId, float coverRatio, boolean isAuthorized);

        void goToLiveFullscreen(String channelId, Settings settings, boolean isAuthorized);

        void goToFullscreen(Parcelable eventItem, Settings settings);
    }

    interface Repository extends MvpRepository<DownloadsPresenter> {
        /**
         * Nothing is returned; the implementation delivers its result through the presenter's
         * view.
         */
        void loadDownloads();
    }

}
