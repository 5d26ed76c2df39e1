/*
 * Declares the view side of the login MVP contract, which can be told that login completed and can
 * supply a Context.
 */
package com.selsatia.golive.fragment.login;

import android.content.Context;

import com.selsatia.golive.mvp.MvpView;

public interface LoginContract {

    public interface View extends MvpView {
        void loginCompleted();

        Context getContext();
    }
}
