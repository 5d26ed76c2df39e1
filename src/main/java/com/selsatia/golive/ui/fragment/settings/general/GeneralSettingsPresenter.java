/*
 * Presenter for the general settings screen: it loads devices through GetDevicesUseCase, puts the
 * current device first, and keeps them in one list shared with the view's adapter. Deletes run
 * through DeleteDeviceUseCase and restore the device on failure, while the video-quality switch
 * writes PlayerSettings and calls SetVideoQualityForMobileNetworkUseCase. Device requests sit in a
 * CompositeDisposable cleared by onDestroyView, and every error is routed either to auth handling
 * or to an error dialog.
 */
package com.selsatia.golive.ui.fragment.settings.general;

import android.view.View;

import com.selsatia.client.integrationlayer.internal.PlayerSettings;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.domain.usecase.DeleteDeviceUseCase;
import com.selsatia.golive.domain.usecase.GetDevicesUseCase;
import com.selsatia.golive.domain.usecase.SetVideoQualityForMobileNetworkUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.player.PlayerFactory;
import com.selsatia.golive.ui.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Implementation of {@link GeneralSettingsContract.Presenter} interface
 */

public class GeneralSettingsPresenter extends BasePresenter<GeneralSettingsContract.View> implements GeneralSettingsContract.Presenter {

    /**
     * Created once in the constructor and never reassigned; it is cleared and refilled on each
     * load, so the reference handed to the adapter stays current.
     */
    private ArrayList<ServiceDevice> deviceList;
    private DeleteDeviceUseCase deleteDeviceUseCase;
    private GetDevicesUseCase getDevicesUseCase;
    private SetVideoQualityForMobileNetworkUseCase setVideoQualityForMobileNetworkUseCase;
    private CompositeDisposable compositeDisposable;
    /**
     * Kept from the last load so the count shown after a delete can reuse it.
     */
    private int deviceLimit;

    @Inject
    public GeneralSettingsPresenter(GeneralSettingsContract.View view,
                                    GetDevicesUseCase getDevicesUseCase,
                                    DeleteDeviceUseCase deleteDeviceUseCase,
                                    SetVideoQualityForMobileNetworkUseCase setVideoQualityForMobileNetworkUseCase) {
        super(view);
        this.deleteDeviceUseCase = deleteDeviceUseCase;
        this.getDevicesUseCase = getDevicesUseCase;
        this.setVideoQualityForMobileNetworkUseCase = setVideoQualityForMobileNetworkUseCase;

        deviceList = new ArrayList<>();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void initVideoQualityInMobileNetwork(View parent, boolean needInit) {
        if (needInit) {
            getMvpView().showAndInitVideoQualityInMobileNetworkContainer(parent);
        } else {
            getMvpView().hideVideoQualityInMobileNetworkContainer(parent);
        }
    }

    @Override
    public void onVideoQualitySwitchChanged(boolean checked, PlayerSettings playerSettings) {
        playerSettings.setLowVideoQualityInMobileNetwork(checked);
        // This stream is not added to compositeDisposable, so onDestroyView does not cancel it.
        setVideoQualityForMobileNetworkUseCase.setLowVideoQualityForMobileNetwork(checked)
                .subscribe();
    }

    @Override
    public void initDeviceList(View parent) {
        getMvpView().initDeviceList(parent, deviceList);
    }

    /**
     * Sorts the list in place by friendly name, ignoring case, then moves the device whose id
     * matches to the front. Example: sorted [A, B, C, D] with C current shifts B and A right to
     * give [A, A, B, D], then writes C at 0 to give [C, A, B, D].
     */
    public void reorderDevices(List<ServiceDevice> deviceList, String deviceId) {
        // Null or empty input is left untouched.
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }
        Collections.sort(deviceList, (obj1, obj2) -> obj1.getFriendlyName().compareToIgnoreCase((obj2.getFriendlyName())));
        ServiceDevice currentDevice = deviceList.get(0);
        int deviceIndex;
        for (deviceIndex = 0; deviceIndex < deviceList.size(); deviceIndex++) {
            if (deviceId.equalsIgnoreCase(deviceList.get(deviceIndex).getCxDeviceId())) {
                currentDevice = deviceList.get(deviceIndex);
                break;
            }
        }
        // current device not found: keep the sorted order
        if (deviceIndex >= deviceList.size()) {
            deviceIndex = 0;
        }
        for (; deviceIndex > 0; deviceIndex--) {
            deviceList.set(deviceIndex, deviceList.get(deviceIndex - 1));
        }
        deviceList.set(0, currentDevice);
    }

    @Override
    public void sendDeleteDeviceRequest(int position) {
        // The device is read before the request so the failure path can put it back at the same
        // position.
        ServiceDevice device = deviceList.get(position);
        compositeDisposable.add(
                deleteDeviceUseCase
                        .deleteDevice(device)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> getMvpView().showProgressView())
                        .doOnTerminate(() -> getMvpView().hideProgressView())
                        .subscribe(() -> {
                                    getMvpView().hideProgressView();
                                    getMvpView().showRegisteredDevicesCount(deviceList.size(), deviceLimit);
                                },
                                e -> {
                                    // On failure the device is reinserted at its old index and the
                                    // view inserts the row again before the error is routed.
                                    deviceList.add(position, device);
                                    getMvpView().updateDeviceListAdapter(position, device, deviceList.size());
                                    getMvpView().hideProgressView();
                                    onError(((LoadDataException) e).getError());
                                })
        );
    }

    @Override
    public void startDevicesListLoading() {
        // The id is read on the calling thread before subscribing and is used later to pick the
        // current device.
        String deviceId = PlayerFactory.getDeviceId(getMvpView().context());
        compositeDisposable.add(
                getDevicesUseCase
                        .getDevices()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> getMvpView().showProgressView())
                        .doOnTerminate(() -> getMvpView().hideProgressView())
                        .subscribe(deviceListResponse -> {
                                    ArrayList<ServiceDevice> deviceList = deviceListResponse.getDeviceList();
                                    this.deviceList.clear();
                                    // The response list is reordered in place, then copied into
                                    // the shared list after it was cleared, so the adapter never
                                    // holds stale entries.
                                    reorderDevices(deviceList, deviceId);
                                    this.deviceList.addAll(deviceList);
                                    getMvpView().updateDeviceListAdapter(deviceList);
                                    // The limit is stored before the count is shown, so the count
                                    // and the later delete both use the new value.
                                    this.deviceLimit = deviceListResponse.getDeviceLimit();
                                    getMvpView().showRegisteredDevicesCount(this.deviceList.size(), deviceLimit);
                                },
                                e -> {
                                    onError(((LoadDataException) e).getError());
                                })
        );
    }

    private void onError(Error.Codes errorCode) {
        // Only NOT_AUTHENTICATED goes to auth handling; every other code shows a dialog.
        if (Error.Codes.NOT_AUTHENTICATED == errorCode) {
            getMvpView().onAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    @Override
    public void onChangePasswordBtnClick() {
        getMvpView().openChangePasswordScreen();
    }

    @Override
    public void onChangeLanguageBtnClick() {
        getMvpView().openChangeLanguageScreen();
    }

    @Override
    public void onBtnDownloadsClick() {
        getMvpView().openD2gSettings();
    }

    @Override
    public void onDestroyView() {
        // Pending device requests are cancelled; loads started for a recreated view still run.
        compositeDisposable.clear();
    }
}
