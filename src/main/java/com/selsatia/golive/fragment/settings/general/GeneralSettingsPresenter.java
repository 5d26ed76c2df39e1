/*
 * Runs the general settings screen: it builds the screen's rows through the view, saves switch
 * changes to Settings, and loads and deletes registered devices through loaders that the view
 * runs. The device list given at construction is handed to the view in initDeviceList and is
 * refilled in place after each load, never reassigned. deviceLimit keeps the limit from the last
 * successful load so it can be shown again after a delete. Errors from both loaders go through
 * onError.
 */
package com.selsatia.golive.fragment.settings.general;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.client.integrationlayer.internal.PlayerSettings;
import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.DeviceListResponse;
import com.selsatia.golive.loader.DeleteDeviceLoader;
import com.selsatia.golive.loader.DevicesListLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.SendUsageStatistics;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.player.PlayerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeneralSettingsPresenter extends BasePresenter<GeneralSettingsContract.View> {

    private final Settings settings;

    private List<ServiceDevice> deviceList;
    private int deviceLimit;

    public GeneralSettingsPresenter(@NonNull GeneralSettingsContract.View view, Settings settings, List<ServiceDevice> deviceList) {
        super(view);
        this.settings = settings;
        this.deviceList = deviceList;
    }

    public void initSendUsageStatisticsUi(View view) {
        getMvpView().initSendUsageStatisticsUI(view);
    }

    public void onSendUsageStatisticsCheckedChanged(CompoundButton compoundButton) {
        // A true tag on the switch suppresses exactly one change: the tag is reset to false and
        // nothing is saved. A missing tag or a false tag lets the change be saved.
        if (compoundButton.getTag(R.id.view_tag_switch_statistics_to_deny_listener_call) != null && (boolean) compoundButton.getTag(R.id.view_tag_switch_statistics_to_deny_listener_call)) {
            compoundButton.setTag(R.id.view_tag_switch_statistics_to_deny_listener_call, false);
            return;
        }
        sendUsageStatisticsToggle((Switch) compoundButton);
    }

    public void initVideoQualityInMobileNetwork(View root, boolean isVideoQualityFeatureEnabled) {
        // The video quality row is shown only when the feature is on and the device is not a TV
        // dongle.
        if (isVideoQualityFeatureEnabled && !App.isTvDongle()) {
            getMvpView().showAndInitVideoQualityInMobileNetworkContainer(root);
        } else {
            getMvpView().hideVideoQualityInMobileNetworkContainer(root);
        }
    }

    public void onVideoQualitySwitchChanged(boolean isChecked, PlayerSettings playerSettings) {
        // The value is written both to the player settings and to the app Settings, so the two
        // stay in step.
        playerSettings.setLowVideoQualityInMobileNetwork(isChecked);
        settings.setLowVideoQualityInMobileNetwork(isChecked);
    }

    public void initDeviceList(View root) {
        getMvpView().initDeviceList(root, deviceList);
    }

    /**
     * Sorts devices by friendly name, ignoring case, then moves the device whose id matches
     * curDeviceId to the front and keeps the others in sorted order. For example, with
     * ["alpha","Beta","gamma"] and a match at index 2, the loop shifts index 1 to 2 and index 0 to
     * 1, then places the match at 0, giving ["gamma","alpha","Beta"]. Without a match, eqIndex
     * stays 0 and the sorted list is unchanged. curDeviceId must not be null when the list is
     * non-empty.
     */
    public void reorderDevices(List<ServiceDevice> devicesList,String curDeviceId) {
        if (devicesList == null || devicesList.isEmpty())
            return;
        Collections.sort(devicesList, (l, r) -> l.getFriendlyName().compareToIgnoreCase(r.getFriendlyName()));
        ServiceDevice current = devicesList.get(0); // if have not match with deviceId move by default first device
        int eqIndex = 0;

        for (int i=0;i<devicesList.size();i++) {
            ServiceDevice curDevice = devicesList.get(i);
            if (curDeviceId.equalsIgnoreCase(curDevice.getCxDeviceId())) {
                current=curDevice;
                eqIndex=i;

                break;
            }
        }
        for(int j=eqIndex;j>0;j--) {
            devicesList.set(j, devicesList.get(j-1));
        }
        devicesList.set(0, current);
    }
    /**
     * Shows progress, then starts loader 24 to delete the device at the adapter position index;
     * the device is captured now so a failure can put it back at the same index.
     */
    public void sendDeleteDeviceRequest(Context context, int index) {
        getMvpView().showProgressView();
        ServiceDevice serviceDevice = deviceList.get(index);
        getMvpView().restartLoader(24, null,
                new BaseLoaderCallback<>(new DeleteDeviceLoader(context, deviceList.get(index)), getDeleteDeviceLoaderResponseListener(index, serviceDevice)));
    }

    public LoaderResponseListener<Void> getDeleteDeviceLoaderResponseListener(final int index, final ServiceDevice removedDevice) {
        return new LoaderResponseListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                getMvpView().destroyLoader(24);
                getMvpView().hideProgressView();
                // On success the count uses the current size of deviceList together with the limit
                // kept from the last load.
                getMvpView().showRegisteredDevicesCount(deviceList.size(), deviceLimit);
            }

            @Override
            public void onFailed(Error.Codes code) {
                getMvpView().destroyLoader(24);
                // On failure the device is re-inserted at its old index, the adapter is told about
                // the insert, and the error is reported after the progress is hidden.
                deviceList.add(index, removedDevice);
                getMvpView().updateDeviceListAdapter(index, removedDevice, deviceList.size());
                getMvpView().hideProgressView();
                onError(code);
            }
        };
    }

    /**
     * Restarting loader 12 on every call drops any earlier device list load. The device id is read
     * when the result arrives, so the current device can be moved to the front of the list.
     */
    public void startDevicesListLoading(Context context) {
        getMvpView().showProgressView();
        getMvpView().restartLoader(12, null, new LoaderManager.LoaderCallbacks<LoadingResult<DeviceListResponse>>() {
            @NonNull
            @Override
            public Loader<LoadingResult<DeviceListResponse>> onCreateLoader(int id, @Nullable Bundle args) {
                return new DevicesListLoader(context);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<LoadingResult<DeviceListResponse>> loader, LoadingResult<DeviceListResponse> result) {
                String deviceId= PlayerFactory.getDeviceId(context);
                processDeviceListLoaderResult(result, deviceId);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<LoadingResult<DeviceListResponse>> loader) {
            }
        });
    }

    public void processDeviceListLoaderResult(LoadingResult<DeviceListResponse> result, String deviceId) {
        // The loader is destroyed as soon as any result arrives, success or failure.
        getMvpView().destroyLoader(12);
        if (result.isSuccessful()) {
            ArrayList<ServiceDevice> list= result.getData().getDeviceList();
            // The list is cleared, the new list is sorted and reordered, and then it is copied in,
            // so the instance the view holds is updated without being replaced.
            deviceList.clear();
            reorderDevices(list, deviceId);
            deviceList.addAll(list);
            ((GeneralSettingsContract.View) getMvpView()).updateDeviceListAdapter(list);
            deviceLimit = result.getData().getDeviceLimit();
            getMvpView().showRegisteredDevicesCount(deviceList.size(), deviceLimit);
        } else if (result.getError() != null) {
            onError(result.getError());
        }
        getMvpView().hideProgressView();
    }

    private void onError(Error.Codes code) {
        // NOT_AUTHENTICATED goes to the auth handler; every other code opens an error dialog.
        if (Error.Codes.NOT_AUTHENTICATED == code) {
            getMvpView().onAuthError();
        } else {
            getMvpView().showErrorDialog(code);
        }
    }

    public void sendUsageStatisticsToggle(Switch sw) {
        // A checked switch saves ACCEPTED and an unchecked one saves NOT_ACCEPTED.
        if (sw.isChecked()) {
            settings.setSendAnonymousUsageStatistics(SendUsageStatistics.ACCEPTED);
        } else {
            settings.setSendAnonymousUsageStatistics(SendUsageStatistics.NOT_ACCEPTED);
        }
    }

    void onChangePasswordBtnClick() {
        getMvpView().openChangePasswordScreen();
    }

    void onChangeLanguageBtnClick() {
        getMvpView().openChangeLanguageScreen();
    }

    void onBtnDownloadsClick() {
        getMvpView().openD2gSettings();
    }

}
