/*
 * Loads the connected-apps list with a loader run by the given LoaderManager and reports the
 * result to the presenter set through setPresenter.
 */
package com.selsatia.golive.dialog.connectedapps;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.loader.ConnectedAppsLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.model.ConnectedApp;

import java.util.List;

public class ConnectedAppsRepository implements ConnectedAppsContract.Repository {

    private LoaderManager loaderManager;
    private Context context;
    private ConnectedAppsPresenter presenter;

    ConnectedAppsRepository(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    @Override
    public void setPresenter(ConnectedAppsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadAppList() {
        // restartLoader with the fixed id 31 drops any earlier loader under that id and starts a
        // new ConnectedAppsLoader, so each call reloads instead of reusing an earlier result.
        loaderManager.restartLoader(31,
                null,
                new BaseLoaderCallback<>(new ConnectedAppsLoader(context), new LoaderResponseListener<List<ConnectedApp>>() {
                    @Override
                    public void onSuccess(List<ConnectedApp> connectedApps) {
                        presenter.appListLoaded(connectedApps);
                    }

                    @Override
                    public void onFailed(com.selsatia.golive.model.Error.Codes error) {
                        // Every failure, whatever its error code, becomes an IllegalStateException
                        // whose message names the raw connected_apps XML resource.
                        throw new IllegalStateException("Check XML file parsing .../res/raw/connected_apps.xml");
                    }
                }
        ));
    }
}
