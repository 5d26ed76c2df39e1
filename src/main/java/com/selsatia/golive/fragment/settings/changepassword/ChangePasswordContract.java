/*
 * Declares what the change-password presenter drives on its view: a progress overlay, starting and
 * tearing down a loader, and messages given as string resources or error codes.
 */
package com.selsatia.golive.fragment.settings.changepassword;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.loader.app.LoaderManager;

import com.selsatia.golive.model.Error;
import com.selsatia.golive.mvp.MvpView;

public interface ChangePasswordContract {
    interface View extends MvpView {

        void showProgressView();

        void hideProgressView();

        /**
         * Lets the presenter run loader work through the view's own loader manager.
         */
        void restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callbacks);

        void destroyLoader(int id);

        void showErrorMessage(@StringRes int resId);

        void showErrorMessage(Error.Codes error);

        void showMessage(@StringRes int resId);

        void showSuccessMessage();
    }
}
