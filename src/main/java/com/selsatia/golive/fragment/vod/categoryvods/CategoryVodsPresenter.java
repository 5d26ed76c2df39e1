/*
 * Coordinates paging of a category's VOD list between the view and the repository. A single
 * loadingStatus flag drops new first-load and load-more requests while one is in flight (refresh
 * just hides its indicator), and either repository callback clears it. The next page number is the
 * loaded item count divided by PAGE_SIZE. A page shorter than PAGE_SIZE marks the list complete,
 * so later load-more requests only hide the footer. Page zero replaces the list and other pages
 * are appended.
 */
package com.selsatia.golive.fragment.vod.categoryvods;

import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.ui.vod.VodLayoutManagerDataProvider;

public class CategoryVodsPresenter extends BasePresenter<CategoryVodsContract.View>  {
    /**
     * These reasons are only forwarded to the repository; the presenter tells first pages from
     * later ones by pageNumber.
     */
    public static final int REASON_FIRST_LOAD = 0;
    public static final int REASON_REFRESHING = 1;
    public static final int REASON_LOAD_MORE = 2;

    private final int LOADING_STATUS_IDLE = 0;
    private final int LOADING_STATUS_LOADING = 1;

    private final int FIRST_PAGE_NUMBER = 0;
    private final int PAGE_SIZE = 20;

    private CategoryVodsContract.Repository repository;
    private int loadingStatus;
    /**
     * Stays false until a page arrives and is recomputed from each page's size, so a refresh can
     * reopen paging.
     */
    private boolean isAllVods;

    public CategoryVodsPresenter(CategoryVodsContract.View view, CategoryVodsContract.Repository repository) {
        super(view);
        this.repository = repository;
        repository.setPresenter(this);
        loadingStatus = LOADING_STATUS_IDLE;
    }

    void refreshVods(String categoryId) {
        // A refresh during a load is dropped, and its spinner is stopped so it does not keep
        // spinning.
        if (loadingStatus == LOADING_STATUS_LOADING) {
            getMvpView().hideRefreshIndicator();
        } else {
            loadingStatus = LOADING_STATUS_LOADING;
            repository.loadCategoryVods(categoryId, FIRST_PAGE_NUMBER, PAGE_SIZE, REASON_REFRESHING);
        }
    }

    void loadCategoryVods(String categoryId) {
        if (loadingStatus == LOADING_STATUS_LOADING) return;

        loadingStatus = LOADING_STATUS_LOADING;
        getMvpView().showProgressBar();

        repository.loadCategoryVods(categoryId, FIRST_PAGE_NUMBER, PAGE_SIZE, REASON_FIRST_LOAD);
    }

    void onLoadMoreVods(String categoryId, int alreadyLoaderVodsCount) {
        if (loadingStatus == LOADING_STATUS_LOADING) return;

        if (!isAllVods) {
            loadingStatus = LOADING_STATUS_LOADING;
            getMvpView().showFooterLoader();

            // For example, 40 loaded items give page 2. A count that is not a multiple of 20 comes
            // from a short page, which has already set isAllVods.
            int nextPageNumber = alreadyLoaderVodsCount / PAGE_SIZE;
            repository.loadCategoryVods(categoryId, nextPageNumber, PAGE_SIZE, REASON_LOAD_MORE);
        } else {
            getMvpView().hideFooterLoader();
        }
    }

    void onCategoryVodsLoaded(Category category, int pageNumber) {
        loadingStatus = LOADING_STATUS_IDLE;

        // A full page of exactly 20 counts as not complete. One more request is made, and its
        // empty page, with 20 > 0, then ends paging.
        if (PAGE_SIZE > category.getVods().size()) {
            isAllVods = true;
            getMvpView().hideFooterLoader();
        } else {
            isAllVods = false;
            getMvpView().showFooterLoader();
        }

        // Page zero comes from both the first load and a refresh, so both clear their indicators
        // here.
        if (pageNumber == FIRST_PAGE_NUMBER) {
            getMvpView().hideProgressBar();
            getMvpView().hideRefreshIndicator();
            getMvpView().showVodList(category);
        } else {
            getMvpView().addToVodList(category);
        }
    }

    void onLoadDataFailed(Error.Codes errorCode) {
        loadingStatus = LOADING_STATUS_IDLE;
        getMvpView().hideProgressBar();
        getMvpView().hideFooterLoader();
        getMvpView().hideRefreshIndicator();
        // An authentication failure goes to the host instead of showing a dialog.
        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().onAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    void onVodItemClick(String categoryName, VodLayoutManagerDataProvider provider, int position) {
         // Position 0 holds no VOD item, so item i in the provider sits at adapter position i + 1.
         if (position - 1 < 0) {
            return;
        }

        final VodShortcut vodShortcut = (VodShortcut) provider.getVodItems().get(position - 1);

        // The ratio is cover height over width, using the first cover; for example, 1080 over 1920
        // gives 0.5625. The cast makes the division floating point. It falls back to 0.5625 when
        // there is no cover or no resolution.
        final float coverHWRatio = (vodShortcut.getCovers().isEmpty()
                || vodShortcut.getCovers().get(0) == null
                || ((Cover) vodShortcut.getCovers().get(0)).getResolution() == null) ?
                0.5625f : (float) ((Cover) vodShortcut.getCovers().get(0)).getResolution().height
                / ((Cover) vodShortcut.getCovers().get(0)).getResolution().width;

        getMvpView().showVodItemInfo(categoryName, vodShortcut.getId(), coverHWRatio);
    }

    void onSearchBtnClick() {
        getMvpView().showSearchScreen();
    }
}
