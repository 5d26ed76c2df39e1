/*
 * Loads VOD details for the item info screen, either online through a loader run under
 * LoaderManager id 34 or from the offline download database, and hands each outcome to the
 * presenter. setPresenter must be called before either load, because both paths call the presenter
 * and the field starts out null. The online path restarts the loader on every call and destroys it
 * on success or failure before telling the presenter. The offline path reads the details and the
 * offline license from DbD2gHelper and turns any exception into a failure callback.
 */
package com.selsatia.golive.fragment.vod.iteminfo;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.VodDetailsResponse;
import com.selsatia.golive.loader.VodDetailsLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.utils.Log;

public class VodItemInfoRepository implements VodItemInfoContract.Repository {

    private static final String TAG = "VodItemInfoRepository";

    private Context context;
    private VodItemInfoPresenter presenter;
    private LoaderManager loaderManager;

    public VodItemInfoRepository(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    @Override
    public void setPresenter(VodItemInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadVodDetails(final String elementId) {
        VodDetailsLoader loader = new VodDetailsLoader(context, elementId);
        // restartLoader drops any load still running under id 34, so only the most recent
        // elementId delivers a result; the args bundle is null because the loader already holds
        // the id.
        loaderManager.restartLoader(34, null, new BaseLoaderCallback<>(loader,
                new LoaderResponseListener<VodDetailsResponse>() {
            @Override
            public void onSuccess(VodDetailsResponse response) {
                        // Destroying the loader before the callback frees id 34, so the next call
                        // starts a fresh load rather than reusing this one.
                        loaderManager.destroyLoader(34);
                        presenter.onVodDetailsLoaded(context, response);
                    }

                    @Override
                    public void onFailed(Error.Codes error) {
                        loaderManager.destroyLoader(34);
                        presenter.onLoadDataFailed(error, elementId);
                    }
                }));
    }

    @Override
    public void loadOfflineVodDetails(String vodId, Error.Codes error) {
        // If getVodDetails returns null, the setOfflineLicense call throws a NullPointerException,
        // which also lands in the catch below.
        try {
            VodDetailsResponse responseData = DbD2gHelper.getInstance(context).getVodDetails(vodId);
            responseData.setOfflineLicense(DbD2gHelper.getInstance(context).getOfflineLicense(vodId));
            presenter.onVodDetailsLoaded(context, responseData);
        } catch (Exception e) {
            Log.e(TAG, "Can't load VOD from Offline database: " + e);
            // The caller's error, such as the code from a failed online load, is preferred;
            // UNSPECIFIED_ERROR is used only when none was passed.
            if (error != null) {
                presenter.onLoadDataFailed(error);
            } else {
                presenter.onLoadDataFailed(Error.Codes.UNSPECIFIED_ERROR);
            }
        }
    }
}
