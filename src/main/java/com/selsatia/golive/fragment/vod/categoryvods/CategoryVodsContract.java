/*
 * Declares the two sides of the category VOD screen: a view the presenter drives to show progress,
 * pages of VODs, errors and navigation, and a repository that fetches one page and reports back to
 * the presenter it was given.
 */
package com.selsatia.golive.fragment.vod.categoryvods;

import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.mvp.MvpRepository;
import com.selsatia.golive.mvp.MvpView;

public interface CategoryVodsContract {

    interface View extends MvpView {

        void showProgressBar();

        void hideProgressBar();

        void hideRefreshIndicator();

        void showVodList(Category category);

        void addToVodList(Category category);

        void showVodItemInfo(String categoryName, String vodId, float coverHWRatio);

        void showFooterLoader();

        void hideFooterLoader();

        void showErrorDialog(Error.Codes errorCode);

        void onAuthError();

        void showSearchScreen();
    }

    interface Repository extends MvpRepository<CategoryVodsPresenter> {

        /**
         * The reason is one of the presenter's REASON_ constants; page numbers start at zero.
         */
        void loadCategoryVods(String categoryId, int pageNumber, int pageSize, int reason);
    }
}
