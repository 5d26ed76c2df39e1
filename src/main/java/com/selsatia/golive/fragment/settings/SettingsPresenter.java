/*
 * Maps fragment lifecycle and menu-button events to view calls: resume disables the side-menu
 * gesture, pause re-enables it, and the button opens the menu.
 */
package com.selsatia.golive.fragment.settings;

import com.selsatia.golive.mvp.BasePresenter;

public class SettingsPresenter extends BasePresenter<SettingsContract.View> {

    public SettingsPresenter(SettingsContract.View mvpView) {
        super(mvpView);
    }

    public void onResume() {
        getMvpView().disableSideMenuGesture(true);
    }

    public void onPause() {
        getMvpView().disableSideMenuGesture(false);
    }

    public void onOpenSideMenuBtnClick() {
        getMvpView().openSideMenu();
    }
}
