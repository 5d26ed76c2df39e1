/*
 * Methods the rate presenter calls on its dialog: one of two flow layouts, then the store link or
 * the feedback submit.
 */
package com.selsatia.golive.ui.dialog.rateapp;

import com.selsatia.golive.ui.mvp.BaseContract;

public interface RateAppContract extends BaseContract {

    interface View extends BaseContract.BaseView {

        void showPositiveFlowUi();

        void showNegativeFlowUi();

        void moveToMarket();

        void submitFeedback();
    }

}
