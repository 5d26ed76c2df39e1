/*
 * Checks the three password fields locally and, if they pass, calls ChangePasswordUseCase. It
 * shows the view's progress indicator while the request runs, then reports success or maps the
 * failure to a message.
 */
package com.selsatia.golive.ui.fragment.settings.changepassword

import com.selsatia.golive.R
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.domain.usecase.ChangePasswordUseCase
import com.selsatia.golive.model.Error
import com.selsatia.golive.ui.mvp.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class ChangePasswordPresenter @Inject constructor(
    mvpView: ChangePasswordContract.View,
    private val changePasswordUseCase: ChangePasswordUseCase
) : BasePresenter<ChangePasswordContract.View>(mvpView), ChangePasswordContract.Presenter {

    override fun onSubmitBtnClicked(
        oldPassword: String,
        newPassword: String,
        repeatNewPassword: String
    ) {
        // All three fields must be non-empty; if any is empty, the presenter shows the
        // empty-fields message and makes no request.
        if (oldPassword.isNotEmpty() &&
            newPassword.isNotEmpty() &&
            repeatNewPassword.isNotEmpty()
        ) {
            // A mismatch between the new and repeated passwords is caught here, before any
            // request, so the use case only receives matching values.
            if (newPassword != repeatNewPassword) {
                mvpView!!.showErrorMessage(R.string.change_password_wrong_new_password)
                return
            }

            // observeOn delivers both callbacks on the main thread so they can touch the view, and
            // doOnTerminate hides the progress view after either success or error.
            changePasswordUseCase.changePassword(oldPassword, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { mvpView!!.showProgressView() }
                .doOnTerminate { mvpView!!.hideProgressView() }
                .subscribe(
                    {
                        mvpView!!.showSuccessMessage()
                    },
                    { throwable ->
                        val error = (throwable as LoadDataException).error

                        // A wrong old password gets its own local string; any other code is passed
                        // to the view unchanged.
                        if (error == Error.Codes.WRONG_PASSWORD) {
                            mvpView!!.showMessage(R.string.change_password_wrong_old_password)
                        } else {
                            mvpView!!.showErrorMessage(error)
                        }
                    }
                )
        } else {
            mvpView!!.showErrorMessage(R.string.change_password_empty_fields)
        }
    }
}
