/*
 * Loads one page of a category through a LoaderManager and hands the result to the presenter set
 * by setPresenter, which must be called before any load; the presenter constructor does this. Each
 * request restarts the same loader id, so a new request replaces one still running. Both callbacks
 * destroy the loader before telling the presenter.
 */
package com.selsatia.golive.fragment.vod.categoryvods;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.loader.CategoryVodsLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;

public class CategoryVodsRepository implements CategoryVodsContract.Repository {
    private CategoryVodsPresenter presenter;

    private Context context;
    private LoaderManager loaderManager;


    public CategoryVodsRepository(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    @Override
    public void setPresenter(CategoryVodsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadCategoryVods(String categoryId, int pageNumber, int pageSize, int reason) {
        // One fixed id means first load, refresh and load-more all share a single loader slot.
        int loaderId = 33;
        loaderManager.restartLoader(loaderId, null, new BaseLoaderCallback<>(
                new CategoryVodsLoader(context, categoryId, pageNumber, pageSize, reason),
                new LoaderResponseListener<Category>() {
                    @Override
                    public void onSuccess(Category response) {
                        loaderManager.destroyLoader(loaderId);
                        // The pageNumber captured from this call lets the presenter decide whether
                        // to replace the list or append to it.
                        presenter.onCategoryVodsLoaded(response, pageNumber);
                    }

                    @Override
                    public void onFailed(Error.Codes errorCode) {
                        loaderManager.destroyLoader(loaderId);
                        presenter.onLoadDataFailed(errorCode);
                    }
                }));
    }

}
