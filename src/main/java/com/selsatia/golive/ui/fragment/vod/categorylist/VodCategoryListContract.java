/*
 * Declares the calls a VOD category list presenter can make on its view, extending the shared
 * BaseContract view type. BaseVodCategoryListFragment implements all of them except
 * showVodItemInfo, which concrete subclasses must provide, and Fragment's own getContext satisfies
 * the getContext method.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist;

import android.content.Context;
import android.os.Parcelable;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.ui.mvp.BaseContract;

import java.util.ArrayList;

public interface VodCategoryListContract extends BaseContract {

    interface View extends BaseView {

        void openSideMenu();

        void disableSideMenuGestureForVodArea(boolean shouldIgnored);

        void showProgressBar();

        void hideProgressBar();

        void hideRefreshIndicator();

        void cleanCategories();

        void showCategories(ArrayList<Category> categories);

        void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode);

        void showSearchScreen();

        void showVodItemInfo(String guid);

        void setNoVodMessageVisibility(final int visibility);

        void onAuthError();

        void goToFullscreen(Parcelable eventItem, Settings settings);

        void goToLiveFullscreen(String channelId, Settings settings, boolean maybeForceToLivePoint);

        Context getContext();
    }
}
