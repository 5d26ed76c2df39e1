/*
 * Declares the view callbacks the privacy policy presenter drives: record acceptance, open the app
 * and close the current screen.
 */
package com.selsatia.golive.ui.dialog.privacypolicy;

import com.selsatia.golive.ui.mvp.BaseContract;

public interface PrivacyPolicyContract extends BaseContract {
    interface View extends BaseContract.BaseView{
        void setPrivacyPolicyAccepted();
        void launchApp();
        void closeApp();
    }
}
