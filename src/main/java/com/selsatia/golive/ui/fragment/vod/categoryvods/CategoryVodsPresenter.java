/*
 * Loads a category's vods page by page through DownloadCategoryVodsUseCase and drives the view's
 * progress bar, refresh indicator, footer loader and list. Each request goes out via the use case,
 * is mapped to a Category by VodCategoryMapper and is delivered on the Android main thread to
 * onCategoryVodsLoaded or onLoadDataFailed. Both callbacks set loadingStatus back to idle, so only
 * one request runs at a time. onCreateView must run before any load, because the loaders add their
 * subscriptions to the CompositeDisposable it creates. onDestroyView disposes that container,
 * which cancels pending requests.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.mapper.VodCategoryMapper;
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.vod.VodLayoutManagerDataProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class CategoryVodsPresenter extends BasePresenter<CategoryVodsContract.View> {

    private CompositeDisposable compositeDisposable;
    private final int LOADING_STATUS_IDLE = 0;
    private final int LOADING_STATUS_LOADING = 1;

    private final int FIRST_PAGE_NUMBER = 0;
    private final int PAGE_SIZE = 20;
    /**
     * Shared guard for the three loaders: while it is LOADING, further refresh, initial or paging
     * calls are dropped.
     */
    private int loadingStatus;
    /**
     * True once the last response held fewer than PAGE_SIZE vods, which stops onLoadMoreVods from
     * requesting more.
     */
    private boolean isAllVods;
    private DownloadCategoryVodsUseCase downloadCategoryVodsUseCase;
    private VodCategoryMapper mapper = new VodCategoryMapper();

    public CategoryVodsPresenter(CategoryVodsContract.View mvpView,
                                 DownloadCategoryVodsUseCase downloadCategoryVodsUseCase) {
        super(mvpView);
        this.downloadCategoryVodsUseCase = downloadCategoryVodsUseCase;
        loadingStatus = LOADING_STATUS_IDLE;
    }

    void onCreateView() {
        // A fresh container is made on each view creation because a disposed CompositeDisposable
        // immediately disposes anything added to it later.
        compositeDisposable = new CompositeDisposable();
    }

    void onDestroyView() {
        compositeDisposable.dispose();
    }

    void refreshVods(String categoryId) {
        // A refresh that arrives during another request only hides the pull-to-refresh spinner;
        // the running request still delivers its result.
        if (loadingStatus == LOADING_STATUS_LOADING) {
            getMvpView().hideRefreshIndicator();
            return;
        }
        loadingStatus = LOADING_STATUS_LOADING;
        compositeDisposable.add(downloadCategoryVodsUseCase.loadCategoryVods(categoryId, FIRST_PAGE_NUMBER, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> onCategoryVodsLoaded(mapper.map(response), FIRST_PAGE_NUMBER),
                        (error) -> onLoadDataFailed(((LoadDataException) error).getError())));
    }

    void loadCategoryVods(String categoryId) {
        if (loadingStatus == LOADING_STATUS_LOADING) return;
        loadingStatus = LOADING_STATUS_LOADING;
        getMvpView().showProgressBar();
        compositeDisposable.add(downloadCategoryVodsUseCase.loadCategoryVods(categoryId, FIRST_PAGE_NUMBER, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> onCategoryVodsLoaded(mapper.map(response), FIRST_PAGE_NUMBER),
                        (error) -> onLoadDataFailed(((LoadDataException) error).getError())));
    }

    void onLoadMoreVods(String categoryId, int vodsCount) {
        if (loadingStatus == LOADING_STATUS_LOADING) return;
        if (!isAllVods) {
            loadingStatus = LOADING_STATUS_LOADING;
            getMvpView().showFooterLoader();
            // Integer division turns the number of vods already shown into the next page index,
            // e.g. 40 shown gives page 40 / 20 = 2.
            int pageNumber = vodsCount / PAGE_SIZE;
            compositeDisposable.add(downloadCategoryVodsUseCase.loadCategoryVods(categoryId, pageNumber, PAGE_SIZE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response) -> onCategoryVodsLoaded(mapper.map(response), pageNumber),
                            (error) -> onLoadDataFailed(((LoadDataException) error).getError())));
        } else {
            getMvpView().hideFooterLoader();
        }
    }

    void onCategoryVodsLoaded(Category category, int requestedPage) {
        loadingStatus = LOADING_STATUS_IDLE;
        // A short page marks the end of the category, e.g. 13 vods means no more pages, while
        // exactly 20 keeps the footer and allows another request.
        if (PAGE_SIZE > category.getVods().size()) {
            isAllVods = true;
            getMvpView().hideFooterLoader();
        } else {
            isAllVods = false;
            getMvpView().showFooterLoader();
        }
        // Page 0 replaces the whole list and ends the initial or refresh loading; any later page
        // is appended.
        if (requestedPage == FIRST_PAGE_NUMBER) {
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
        // NOT_AUTHENTICATED goes to the view's auth handler instead of a dialog; every other code
        // shows the error dialog.
        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().onAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    void onVodItemClick(String parentId, VodLayoutManagerDataProvider dataProvider, int position) {
        // Adapter positions are offset by VOD_ITEMS_POSITION_SHIFT from indexes in getVodItems(),
        // and positions that map below zero are not vod items, so clicks on them are ignored.
        int itemPosition = position - VodLayoutManagerDataProvider.VOD_ITEMS_POSITION_SHIFT;
        if (itemPosition < 0) return;
        VodShortcut vodItem = dataProvider.getVodItems().get(itemPosition);
        getMvpView().showVodItemInfo(parentId, vodItem.getId());
    }

    void onSearchBtnClick() {
        getMvpView().showSearchScreen();
    }

}
