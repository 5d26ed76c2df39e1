/*
 * Starts category loads through the fragment's LoaderManager and relays each outcome to the
 * presenter. Every call builds a new VodCategoriesLoader with the given page, limit, reason and
 * categoriesOnly flag, wraps it in a BaseLoaderCallback, and restarts one fixed loader ID. The
 * presenter must be set through setPresenter before a result arrives.
 */
package com.selsatia.golive.fragment.vod.categorylist;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.loader.VodCategoriesLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;

import java.util.ArrayList;

public class VodCategoryListRepository implements VodCategoryListContract.Repository {

    private Context context;
    /**
     * Set by the presenter's constructor; null until then.
     */
    private VodCategoryListPresenter presenter;
    private LoaderManager loaderManager;

    public VodCategoryListRepository(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    @Override
    public void setPresenter(VodCategoryListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadCategoriesAndVods(int page, int limit, int reason, boolean categoriesOnly) {

        // Every load uses the same ID, so restartLoader replaces a load still in flight, such as
        // the first load when a refresh starts, instead of running both.
        int loaderID = 32;
        final VodCategoriesLoader loader = new VodCategoriesLoader(context, page, limit, reason, categoriesOnly);
        BaseLoaderCallback baseLoaderCallback = new BaseLoaderCallback<>(loader,
                new LoaderResponseListener<ArrayList<Category>>() {
                    @Override
                    public void onSuccess(ArrayList<Category> vods) {
                        // Destroying the loader after delivery stops LoaderManager from handing
                        // the same result back again when the fragment is re-created.
                        loaderManager.destroyLoader(loaderID);
                        // reason is captured from the call and handed back unchanged.
                        presenter.onCategoriesAndVodsLoaded(vods, reason);
                    }

                    @Override
                    public void onFailed(Error.Codes errCode) {
                        loaderManager.destroyLoader(loaderID);
                        presenter.onLoadDataFailed(errCode);
                    }
                }
        );

        loaderManager.restartLoader(loaderID, null, baseLoaderCallback);
    }
}
