/*
 * Drives the settings screen. The side-menu gesture is disabled while the screen is resumed, and
 * the menu button opens the side menu.
 */
package com.selsatia.golive.ui.fragment.settings

import com.selsatia.golive.domain.usecase.LogoutUseCase
import com.selsatia.golive.fcm.GoLiveFcmUtil
import com.selsatia.golive.ui.mvp.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

class SettingsPresenter @Inject constructor(
        mvpView: SettingsContract.View,
        private val logoutUseCase: LogoutUseCase
) : BasePresenter<SettingsContract.View>(mvpView), SettingsContract.Presenter {

    // ----------------------------------------------------------------------
    // SettingsContract.Presenter implementation
    // ----------------------------------------------------------------------

    override fun onResume() {
        mvpView.disableSideMenuGesture(true)
    }

    override fun onPause() {
        mvpView.disableSideMenuGesture(false)
    }

    override fun onOpenSideMenuBtnClicked() {
        mvpView.openSideMenu()
    }

    override fun logoutBtnClicked() {
        // FCM topics are unsubscribed on the main thread before the logout work starts.
        // doOnTerminate moves to login after success or error.
        logoutUseCase.logout()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { GoLiveFcmUtil.unsubscribeTopics(mvpView.context) }
                .doOnTerminate { mvpView.transferToLogin() }
                .subscribe()
    }
}
