/*
 * Declares the operations the general settings presenter calls on its screen. They build the
 * settings rows, show or hide progress, refresh the device list and the device count, report
 * errors, run and destroy loaders, and open the password, language and download settings screens.
 */
package com.selsatia.golive.fragment.settings.general;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.mvp.MvpView;

import java.util.List;

public interface GeneralSettingsContract {

    interface View extends MvpView {

        void initSendUsageStatisticsUI(android.view.View view);

        void hideUsageStatisticsLayout(android.view.View view);

        void hideVideoQualityInMobileNetworkContainer(android.view.View view);

        void showAndInitVideoQualityInMobileNetworkContainer(android.view.View view);

        void initDeviceList(android.view.View view, List<ServiceDevice> deviceList);

        void showProgressView();

        void hideProgressView();

        void updateDeviceListAdapter(List<ServiceDevice> deviceList);

        /**
         * Called after a failed delete puts a device back: i is the position it is re-inserted at,
         * and size is the list size after the insert.
         */
        void updateDeviceListAdapter(int i, ServiceDevice serviceDevice, int size);

        void showRegisteredDevicesCount(int devicesQuantity, int limit);

        void showErrorDialog(Error.Codes errorCode);

        void onAuthError();

        void restartLoader(int loaderId, Bundle args, LoaderManager.LoaderCallbacks callbacks);

        void destroyLoader(int loaderId);

        void openChangePasswordScreen();

        void openChangeLanguageScreen();

        void openD2gSettings();
    }

}
