/*
 * Defines the MVP contract for the general settings screen. It pairs a View interface of UI
 * operations with a Presenter interface of event handlers, each extending the matching
 * BaseContract base. Device data travels as an ArrayList of ServiceDevice: the View has a
 * full-list update and a single-removal update, while the Presenter's delete request carries only
 * a list position.
 */
package com.selsatia.golive.ui.fragment.settings.general

import android.content.Context
import com.selsatia.client.integrationlayer.internal.PlayerSettings
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.ServiceDevice
import com.selsatia.golive.ui.mvp.BaseContract
import java.util.ArrayList

interface GeneralSettingsContract : BaseContract {

    interface View : BaseContract.BaseView {

        fun context(): Context

        fun openChangeLanguageScreen()

        fun openChangePasswordScreen()

        fun openD2gSettings()

        fun showErrorDialog(code: Error.Codes)

        fun onAuthError()

        fun showProgressView()

        fun showAndInitVideoQualityInMobileNetworkContainer(rootView: android.view.View)

        fun initDeviceList(rootView: android.view.View, registeredDevices: ArrayList<ServiceDevice>)

        fun updateDeviceListAdapter(registeredDevices: ArrayList<ServiceDevice>)

        /**
         * Takes the removed position, the removed device and a list size instead of a whole list,
         * unlike the overload above.
         */
        fun updateDeviceListAdapter(
            deleteDevicePos: Int,
            deviceForDelete: ServiceDevice,
            deviceListSize: Int
        )

        fun showRegisteredDevicesCount(registeredDevicesAmount: Int, deviceLimitAmount: Int)

        fun hideProgressView()

        fun hideVideoQualityInMobileNetworkContainer(rootView: android.view.View)
    }

    interface Presenter : BaseContract.BasePresenter {
        fun onChangeLanguageBtnClick()

        fun onChangePasswordBtnClick()

        fun onBtnDownloadsClick()

        fun initDeviceList(rootView: android.view.View)

        fun startDevicesListLoading()

        /**
         * Only a position is passed, so the implementation must resolve it against its own device
         * list.
         */
        fun sendDeleteDeviceRequest(deviceForDeletePos: Int)

        fun initVideoQualityInMobileNetwork(
            rootView: android.view.View,
            isVideoQualityFeatureEnabled: Boolean)

        fun onVideoQualitySwitchChanged(isSelected: Boolean, prefs: PlayerSettings)

        fun onDestroyView()
    }

}
