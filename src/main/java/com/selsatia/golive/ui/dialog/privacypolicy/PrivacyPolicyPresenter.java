/*
 * Maps the dialog's two user actions to view calls: back closes the app, and accept records
 * acceptance, opens login and closes the current activity.
 */
package com.selsatia.golive.ui.dialog.privacypolicy;

import com.selsatia.golive.ui.mvp.BasePresenter;

public class PrivacyPolicyPresenter extends BasePresenter<PrivacyPolicyContract.View> {
    public PrivacyPolicyPresenter(PrivacyPolicyContract.View view) {
        super(view);
    }

    void onBackBtnPressed() {
        getMvpView().closeApp();
    }

    /**
     * The flag is saved before login is launched, and closing comes last so the activity still
     * exists when startActivity runs.
     */
    void onAcceptBtnClick() {
        getMvpView().setPrivacyPolicyAccepted();
        getMvpView().launchApp();
        getMvpView().closeApp();
    }
}
