/*
 * Declares the change-password screen's contract: the presenter takes the three entered passwords
 * on submit, and the view shows progress, success or an error.
 */
package com.selsatia.golive.ui.fragment.settings.changepassword

import com.selsatia.golive.model.Error
import com.selsatia.golive.ui.mvp.BaseContract

interface ChangePasswordContract : BaseContract {

    interface View : BaseContract.BaseView {

        fun showSuccessMessage()

        /**
         * The two overloads differ in their input: this one takes a string resource id, and the
         * next takes an Error.Codes value from a failed request.
         */
        fun showErrorMessage(messageRes: Int)

        fun showErrorMessage(error: Error.Codes)

        fun showProgressView()

        fun hideProgressView()

        fun showMessage(message: Int)

    }

    interface Presenter : BaseContract.BasePresenter {

        fun onSubmitBtnClicked(oldPassword: String, newPassword: String, repeatNewPassword: String)

    }

}
