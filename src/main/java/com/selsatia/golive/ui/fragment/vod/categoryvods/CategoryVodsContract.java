package com.selsatia.golive.ui.fragment.vod.categoryvods;

import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.ui.mvp.BaseContract;

/**
 * Contract between the category VODs presenter and its view, which BaseCategoryVodsFragment
 * implements.
 */
public interface CategoryVodsContract extends BaseContract {

    interface View extends BaseContract.BaseView {
        void showProgressBar();

        void hideProgressBar();

        void hideRefreshIndicator();

        /**
         * Method for the first start (screen creation), showed all vod items and init scrolling and clicking
         */
        void showVodList(Category category);

        /**
         * Method for add vod items to the end of the list during vertical scrolling
         */
        void addToVodList(Category category);

        void showFooterLoader();

        void hideFooterLoader();

        /**
         * The fragment opens the item info screen from providerId alone.
         */
        void showVodItemInfo(String contentsId, String providerId);

        void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode);

        void onAuthError();

        void showSearchScreen();

    }

}
