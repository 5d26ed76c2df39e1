/*
 * Settings view/presenter pair. The presenter reacts to resume, pause, the side-menu button and
 * logout, and it drives the view's side menu, progress and transfer to login.
 */
package com.selsatia.golive.ui.fragment.settings

import android.content.Context

import com.selsatia.golive.ui.mvp.BaseContract

interface SettingsContract : BaseContract {

    interface View : BaseContract.BaseView {

        val context: Context

        fun openSideMenu()

        fun disableSideMenuGesture(isDisabled: Boolean)

        fun setProgressVisibility(visibility: Int)

        fun transferToLogin()
    }

    interface Presenter : BaseContract.BasePresenter {

        fun onResume()

        fun onPause()

        fun onOpenSideMenuBtnClicked()

        fun logoutBtnClicked()
    }
}
