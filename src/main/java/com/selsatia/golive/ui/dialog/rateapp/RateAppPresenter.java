/*
 * Keeps the rate dialog's flow state in Settings. appRatedInternal stores the rating and picks
 * which UI the view shows, and onBtnClick picks between the store and feedback by rereading the
 * same stored value.
 */
package com.selsatia.golive.ui.dialog.rateapp;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.mvp.BasePresenter;

public class RateAppPresenter extends BasePresenter<RateAppContract.View> {

    private static final String TAG = "RateAppPresenter";

    private Settings settings;

    RateAppPresenter(RateAppContract.View view, Settings settings) {
        super(view);
        this.settings = settings;
    }

    void appRatedInternal(int rating) {
        settings.setInternalAppRating(rating);
        if (isPositiveFlow()) {
            getMvpView().showPositiveFlowUi();
        } else {
            getMvpView().showNegativeFlowUi();
        }
    }

    void onBtnClick() {
        if (isPositiveFlow()) {
            // The market rating is recorded before the view leaves for the store.
            settings.setThatAppRatedOnMarket();
            getMvpView().moveToMarket();
        } else {
            getMvpView().submitFeedback();
        }
    }

    Boolean isPositiveFlow() {
        // Compares the rating read back from settings with the dialog's threshold of 3, so a
        // stored 4 is positive and 3 is not.
        return settings.getInternalAppRating() > RateAppDialog.INTERNAL_RATING_THRESHOLD;
    }

}
