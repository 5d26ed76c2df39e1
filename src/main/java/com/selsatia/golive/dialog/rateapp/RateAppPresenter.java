/*
 * Decides the rating flow from the rating stored in Settings, and tells the view which UI to show
 * and what the action button does.
 */
package com.selsatia.golive.dialog.rateapp;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.mvp.BasePresenter;

public class RateAppPresenter extends BasePresenter<RateAppContract.View> {
    private static final String TAG = RateAppPresenter.class.getSimpleName();

    private Settings settings;

    RateAppPresenter(RateAppContract.View view, Settings settings) {
        super(view);
        this.settings = settings;
    }

    void appRatedInternal(int ratingValue) {
        settings.setInternalAppRating(ratingValue);
        // The flow is decided from the rating read back through Settings, not from ratingValue
        // directly.
        if (isPositiveFlow())
            getMvpView().showPositiveFlowUi();
        else
            getMvpView().showNegativeFlowUi();
    }

    void onBtnClick() {
        if (isPositiveFlow()) {
            // The store rating is recorded before moveToMarket is called.
            settings.setThatAppRatedOnMarket();
            getMvpView().moveToMarket();
        } else {
            getMvpView().submitFeedback();
        }
    }

    Boolean isPositiveFlow() {
        return settings.getInternalAppRating() > RateAppDialog.INTERNAL_RATING_THRESHOLD;
    }
}
