/*
 * Declares the connected-apps view/presenter pair. The presenter loads the app list and passes it
 * to the view's showAppList.
 */
package com.selsatia.golive.ui.dialog.connectedapps

import com.selsatia.golive.model.ConnectedApp
import com.selsatia.golive.ui.mvp.BaseContract

interface ConnectedAppsContract : BaseContract {

    interface View : BaseContract.BaseView {
        fun showAppList(appList: ArrayList<ConnectedApp>)
    }

    interface Presenter : BaseContract.BasePresenter {
        fun loadAppList()
    }
}
