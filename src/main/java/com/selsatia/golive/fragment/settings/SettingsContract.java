/*
 * Declares the two side-menu callbacks the settings presenter drives on its view.
 */
package com.selsatia.golive.fragment.settings;

import com.selsatia.golive.mvp.MvpView;

public interface SettingsContract {

    interface View extends MvpView {

        void openSideMenu();

        void disableSideMenuGesture(boolean disable);
    }
}
