/*
 * Checks the change-password form and, if it passes, runs a ChangePasswordLoader through the view
 * under one fixed loader id. Both success and failure clear the progress overlay and destroy that
 * loader before reporting to the user.
 */
package com.selsatia.golive.fragment.settings.changepassword;

import android.content.Context;

import com.selsatia.golive.R;
import com.selsatia.golive.data.model.StubResponse;
import com.selsatia.golive.loader.ChangePasswordLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.mvp.BasePresenter;

public class ChangePasswordPresenter extends BasePresenter<ChangePasswordContract.View> {
    public ChangePasswordPresenter(ChangePasswordContract.View view) {
        super(view);
    }

    /**
     * The checks run in order: any empty field first, then new password against repeat. For
     * example, ("a", "b", "c") fails the second check and shows the wrong-new-password message
     * without starting a request. Only the old and new passwords reach the loader.
     */
    void onSubmitBtnClick(Context context, String oldPass, String newPass, String newRepeatPass) {
        if (oldPass.isEmpty() || newPass.isEmpty() || newRepeatPass.isEmpty()) {
            getMvpView().showErrorMessage(R.string.change_password_empty_fields);
            return;
        }
        if (!newPass.equals(newRepeatPass)) {
            getMvpView().showErrorMessage(R.string.change_password_wrong_new_password);
            return;
        }

        getMvpView().showProgressView();
        getMvpView().restartLoader(37, null,
                new BaseLoaderCallback<>(new ChangePasswordLoader(context, oldPass, newPass),
                        new LoaderResponseListener<StubResponse>() {
                            @Override
                            public void onSuccess(StubResponse data) {
                                getMvpView().hideProgressView();
                                // Id 37 must match the id passed to restartLoader above, or the
                                // finished loader stays registered.
                                getMvpView().destroyLoader(37);
                                getMvpView().showSuccessMessage();

                            }

                            @Override
                            public void onFailed(Error.Codes errorCode) {
                                getMvpView().hideProgressView();
                                getMvpView().destroyLoader(37);
                                // A wrong old password gets its own message on screen; every other
                                // code is passed through for the view to turn into text.
                                if (errorCode == Error.Codes.WRONG_PASSWORD) {
                                    getMvpView().showMessage(R.string.change_password_wrong_old_password);
                                } else {
                                    getMvpView().showErrorMessage(errorCode);
                                }
                            }
                        }));
    }
}
