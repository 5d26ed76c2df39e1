/*
 * Declares the view actions the privacy-policy presenter invokes on accept and on back press.
 */
package com.selsatia.golive.dialog.privacypolicy;

import com.selsatia.golive.mvp.MvpView;

public interface PrivacyPolicyContract {
    interface View extends MvpView {
        void checkAnonymousStatistics();

        void setPrivacyPolicyAccepted();

        void launchApp();

        void closeApp();
    }
}
