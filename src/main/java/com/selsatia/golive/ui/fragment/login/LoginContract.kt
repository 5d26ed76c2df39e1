/*
 * Login view/presenter pair. The presenter applies downloaded ExternalResources and handles a
 * logged-in user, while the view registers resources and reports that login is complete.
 */
package com.selsatia.golive.ui.fragment.login

import android.content.Context

import com.selsatia.golive.ui.mvp.BaseContract

import fr.prcaen.externalresources.ExternalResources

interface LoginContract : BaseContract {

    interface View : BaseContract.BaseView {

        fun registerExternalResources()

        fun loginCompleted()

        fun getContext(): Context
    }

    interface Presenter : BaseContract.BasePresenter {

        fun updateRemoteResources(resources: ExternalResources, context: Context)

        fun onDestroyView()

        fun onUserLogged(context: Context)
    }
}
