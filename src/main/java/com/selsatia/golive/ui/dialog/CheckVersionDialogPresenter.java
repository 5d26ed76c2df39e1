/*
 * Decides what the update button in the version check dialog does. It opens the view's URL when at
 * least one activity can handle it and sends the user to the home screen otherwise. Every Android
 * call goes through the CheckVersionDialogView, which keeps this decision apart from the fragment.
 */
package com.selsatia.golive.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.Log;

public class CheckVersionDialogPresenter extends BasePresenter<CheckVersionDialogView> {
    private static final String TAG = "CheckVersionDialogPresenter";

    public CheckVersionDialogPresenter(CheckVersionDialogView mvpView) {
        super(mvpView);
    }

    public void onNeutralBtnClick(View view) {
        // A null URL is never parsed and goes straight home.
        if (getMvpView().getUrl() == null) {
            goToHomeScreen();
            return;
        }

        Intent intent = getMvpView().getIntentByUri(Uri.parse(getMvpView().getUrl()));
        // Uses the application context from App rather than the view's own context to query
        // handlers.
        int activitiesCount = getMvpView().getResolvedActivitiesCount(App.getContext(), intent);

        if (activitiesCount > 0) {
            startActivity(intent);
        } else {
            goToHomeScreen();
        }
    }

    public void startActivity(Intent intent) {
        getMvpView().startActivityByIntent(intent);
    }

    private void goToHomeScreen() {
        // The same message is logged for both fallbacks, a null URL and a URL no app can handle.
        Log.e(TAG, "onUpdateBtnClick error : there are no apps to handle the update intent");
        startActivity(getMvpView().getGoHomeIntent());
    }
}
