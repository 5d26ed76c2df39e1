/*
 * Marker interfaces with no members that type the MVP views and presenters.
 */
package com.selsatia.golive.ui.mvp

interface BaseContract {

    interface BaseView

    interface BasePresenter
}
