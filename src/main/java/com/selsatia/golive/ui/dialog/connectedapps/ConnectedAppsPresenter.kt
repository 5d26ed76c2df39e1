/*
 * Loads connected apps through GetConnectedAppsUseCase and hands them to the dialog view.
 * loadAppList subscribes to the use case and passes each emitted list to appListLoaded, which logs
 * it and forwards a copy to the view.
 */
package com.selsatia.golive.ui.dialog.connectedapps

import com.selsatia.golive.domain.usecase.GetConnectedAppsUseCase
import com.selsatia.golive.model.ConnectedApp
import com.selsatia.golive.ui.mvp.BasePresenter
import com.selsatia.golive.utils.Log

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

class ConnectedAppsPresenter @Inject constructor(
        mvpView: ConnectedAppsContract.View,
        private val getConnectedAppsUseCase: GetConnectedAppsUseCase
) : BasePresenter<ConnectedAppsContract.View>(mvpView),
        ConnectedAppsContract.Presenter {

    companion object {
        private val TAG = ConnectedAppsPresenter::class.java.simpleName
    }

    // ----------------------------------------------------------------------
    // ConnectedAppsContract.Presenter implementation
    // ----------------------------------------------------------------------

    override fun loadAppList() {
        // Results are delivered on the Android main thread, so showAppList runs on the UI thread.
        getConnectedAppsUseCase.getConnectedApps()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ appListLoaded(it) }, {
                    // A load failure is never shown to the user; it is rethrown as an
                    // IllegalStateException that points at the connected-apps raw XML resource.
                    throw IllegalStateException(
                            "Check XML file parsing .../res/raw/connected_apps.xml")
                })
    }

    // ----------------------------------------------------------------------
    // ConnectedAppsPresenter implementation
    // ----------------------------------------------------------------------

    private fun appListLoaded(appList: List<ConnectedApp>) {
        Log.d(TAG, "App list loaded: $appList")
        // Skipped when the view is null; the list is copied because the view contract takes an
        // ArrayList.
        mvpView?.showAppList(ArrayList(appList))
    }
}
