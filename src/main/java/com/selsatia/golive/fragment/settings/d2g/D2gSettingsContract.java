/*
 * Declares what the download settings presenter needs from its view: initial quality and
 * Wi-Fi-only state, an OK dialog, and a Context.
 */
package com.selsatia.golive.fragment.settings.d2g;

import android.content.Context;

import androidx.annotation.StringRes;

import com.selsatia.golive.mvp.MvpView;

public interface D2gSettingsContract {

    interface View extends MvpView {
        void initVideoQualityUi(int resId);

        void initWifiOnlyUi(boolean enabled);

        void showOkDialog(@StringRes int resMsgId);

        Context getContext();
    }

}
