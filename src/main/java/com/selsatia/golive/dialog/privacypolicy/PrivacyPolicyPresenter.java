/*
 * Turns dialog events into view calls: back closes the app, and accept runs the view steps in a
 * fixed order.
 */
package com.selsatia.golive.dialog.privacypolicy;

import com.selsatia.golive.mvp.BasePresenter;

public class PrivacyPolicyPresenter extends BasePresenter<PrivacyPolicyContract.View> {

    public PrivacyPolicyPresenter(PrivacyPolicyContract.View mvpView) {
        super(mvpView);
    }

    void onBackBtnPressed() {
        getMvpView().closeApp();
    }

    void onAcceptBtnClick() {
        // The statistics checkbox is read first, while the dialog view still exists, and the host
        // is finished only after LoginActivity has been started.
        getMvpView().checkAnonymousStatistics();
        getMvpView().setPrivacyPolicyAccepted();
        getMvpView().launchApp();
        getMvpView().closeApp();
    }
}
