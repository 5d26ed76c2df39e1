/*
 * Connects the connected-apps view to its repository. loadAppList is passed on to the repository,
 * and the repository's success callback returns through appListLoaded, which hands the list to the
 * view.
 */
package com.selsatia.golive.dialog.connectedapps;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.model.ConnectedApp;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.utils.Log;

import java.util.List;

public class ConnectedAppsPresenter extends BasePresenter<ConnectedAppsContract.View> {
    private static final String TAG = ConnectedAppsPresenter.class.getSimpleName();

    ConnectedAppsContract.Repository repository;

    public ConnectedAppsPresenter(Context context, ConnectedAppsContract.View mvpView, LoaderManager loaderManager) {
        super(mvpView);
        // The repository receives this presenter through setPresenter right after construction.
        // This must happen before loadAppList, because the load callback calls
        // presenter.appListLoaded.
        repository = new ConnectedAppsRepository(context, loaderManager);
        repository.setPresenter(this);
    }

    public void loadAppList() {
        repository.loadAppList();
    }

    public void appListLoaded(List<ConnectedApp> appList) {
        Log.d(TAG, "App list loaded: " + appList.toString());
        getMvpView().showAppList(appList);
    }
}
