/*
 * Defines the two roles the VOD category screen's presenter talks to. The View is implemented by
 * the fragment to render rows, indicators, dialogs and navigation. The Repository starts category
 * loads and reports back to the presenter that is set on it through MvpRepository.
 */
package com.selsatia.golive.fragment.vod.categorylist;

import android.content.Context;
import android.os.Parcelable;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.mvp.MvpRepository;
import com.selsatia.golive.mvp.MvpView;

import java.util.ArrayList;

public interface VodCategoryListContract {

    interface View extends MvpView {
        void disableSideMenuGestureForVodArea(boolean disable);

        void openSideMenu();

        void showProgressBar();

        void hideProgressBar();

        void hideRefreshIndicator();

        void cleanCategories();

        void showCategories(ArrayList<Category> categories);

        void showVodItemInfo(String categoryName, String vodId, float aspectRatio);

        void showErrorDialog(Error.Codes errCode);

        void onAuthError();

        /**
         * Takes an android.view.View visibility constant such as VISIBLE or GONE.
         */
        void setNoVodMessageVisibility(int visibility);

        void showSearchScreen();

        void goToFullscreen(Parcelable eventItem, Settings settings);

        void goToLiveFullscreen(String channelId, Settings settings, boolean useTimeshift);

        Context getContext();
    }

    interface Repository extends MvpRepository<VodCategoryListPresenter> {
        /**
         * The presenter passes one of its REASON_ constants as reason and gets the same value back
         * with the result, which decides how the result is shown.
         */
        void loadCategoriesAndVods(int page, int limit, int reason, boolean categoriesOnly);
    }

}
