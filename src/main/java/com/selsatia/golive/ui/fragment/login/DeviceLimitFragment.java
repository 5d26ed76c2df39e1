/*
 * Device-limit screen that lists the account's devices, lets the user pick one to replace, and
 * then continues the login or logs out. The view is built hidden; onActivityCreated loads the
 * list, and only a successful load makes the form visible. Choosing an item enables the replace
 * button, and a successful replacement marks the initial-device flag before it tells the presenter
 * the user is logged in. Both the logout button and the back key log out and then ask the host
 * activity to return to the login screen.
 */
package com.selsatia.golive.ui.fragment.login;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.GetDevicesUseCase;
import com.selsatia.golive.domain.usecase.LogoutUseCase;
import com.selsatia.golive.domain.usecase.ReplaceDeviceUseCase;
import com.selsatia.golive.domain.usecase.SetInitDeviceUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.ui.adapter.DevicesAdapter;
import com.selsatia.golive.ui.listener.TransferToLoginScreenListener;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class DeviceLimitFragment extends BaseLoginFragment implements View.OnClickListener, DevicesAdapter.OnItemClickListener, BackNavigationHandler {

    private static final String TAG = "com.selsatia.golive.ui.fragment.login.DeviceLimitFragment";

    private View formView;
    private Button replaceDeviceButton;
    private Button logoutDevicesTvButton;

    private DevicesAdapter adapter;
    private CompositeDisposable compositeDisposable;
    private ServiceDevice selectedDevice;

    public static DeviceLimitFragment newInstance() {
        DeviceLimitFragment fragment = new DeviceLimitFragment();
        return fragment;
    }

    @Inject
    GetDevicesUseCase getDevicesUseCase;

    @Inject
    ReplaceDeviceUseCase replaceDeviceUseCase;

    @Inject
    LogoutUseCase logoutUseCase;

    @Inject
    @Named("DeviceLimitFragment")
    LoginContract.Presenter presenter;

    @Inject
    SetInitDeviceUseCase setInitDeviceUseCase;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        formView = inflater.inflate(R.layout.fragment_devices_replace, container, false);
        // Created along with the view and disposed in onDestroyView, so each view instance gets
        // its own container.
        compositeDisposable = new CompositeDisposable();

        RecyclerView recyclerView = formView.findViewById(R.id.devices_list);
        adapter = new DevicesAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);

        replaceDeviceButton = formView.findViewById(R.id.replace_device);
        replaceDeviceButton.setOnClickListener(this);

        logoutDevicesTvButton = formView.findViewById(R.id.devices_logout);
        logoutDevicesTvButton.setOnClickListener(this);
        setTextViewDrawableColor(logoutDevicesTvButton, R.color.main_button_font_color);

        // Stays hidden until loadDevicesListCompleted has a list to show; if loading fails, the
        // form remains hidden and only the error is shown.
        formView.setVisibility(View.GONE);
        return formView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        int buttonColor = remoteResources.getPrimaryColor();

        logoutDevicesTvButton.setTextColor(buttonColor);

        ViewCompat.setBackgroundTintList(logoutDevicesTvButton, ColorStateList.valueOf(buttonColor));
        ViewCompat.setBackgroundTintList(replaceDeviceButton, ColorStateList.valueOf(buttonColor));
        // The replace button text uses the primary color when enabled and the same color with
        // alpha 128 when disabled, which marks it as unavailable until a device is picked.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };
        int[] colors = new int[]{buttonColor, remoteResources.getPrimaryColorWithAlpha(128)};
        ColorStateList phoneColorStateList = new ColorStateList(states, colors);
        replaceDeviceButton.setTextColor(phoneColorStateList);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startDevicesListLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        compositeDisposable.dispose();
    }

    @Override
    LoginContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Tints every non-null compound drawable of the view; the color argument is a color resource
     * id, and SRC_IN keeps each drawable's shape while replacing its colors.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private void startDevicesListLoading() {
        // Disables replacement during a reload, until onItemClick supplies a device.
        replaceDeviceButton.setEnabled(false);
        replaceDeviceButton.setFocusable(false);

         Disposable d = getDevicesUseCase.getDevices()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .doOnTerminate(() -> manageLoadingDialog(false))
                .subscribe(
                        devices -> loadDevicesListCompleted(devices.getDeviceList()),
                        throwable -> showDevicesListError(new LoadDataException(throwable).getError())
                );
        compositeDisposable.add(d);
    }

    private void replaceDevice(ServiceDevice device) {
        Disposable d = replaceDeviceUseCase.replaceDevice(device)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .doOnTerminate(() -> manageLoadingDialog(false))
                .subscribe(
                    () -> {
                        replaceDeviceCompleted();
                    },
                    throwable -> {
                        Error.Codes error = ((LoadDataException)throwable).getError();
                        showReplaceError(error);
                    }
                );

        compositeDisposable.add(d);
    }

    private void loadDevicesListCompleted(List<ServiceDevice> deviceList) {
        adapter.setDevices(deviceList);
        formView.setVisibility(View.VISIBLE);
    }

    private void replaceDeviceCompleted() {
        // Replacement counts as a finished login only after the initial-device flag is stored;
        // that is when the presenter is told.
        compositeDisposable.add(
                setInitDeviceUseCase.setInitDevice(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                    presenter.onUserLogged(requireContext());
                                }
                        )
        );
    }

    private void showDevicesListError(Error.Codes code) {
        showError(code);
    }

    private void showReplaceError(Error.Codes code) {
        showError(code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.devices_logout:
                logout();
            break;
            case R.id.replace_device:
                // Ignores the click when no device has been chosen yet.
                if (selectedDevice != null) {
                    replaceDevice(selectedDevice);
                }
            break;
        }
    }

    @Override
    public void onItemClick(ServiceDevice device) {
        // Each item click overwrites the previous choice, and the replace button stays enabled
        // from then on.
        replaceDeviceButton.setEnabled(true);
        replaceDeviceButton.setFocusable(true);
        selectedDevice = device;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back key by logging out while attached to an activity, and returns false
        // otherwise so that the default handling runs.
        if (getActivity() != null) {
            logout();
            return true;
        }
        return false;
    }

    private void logout() {
        Completable completable = logoutUseCase.logout().subscribeOn(AndroidSchedulers.mainThread());
        // doOnTerminate runs the transfer after logout either completes or fails, so the user
        // always leaves this screen.
        completable.doOnTerminate(this::transferToLoginScreen).subscribe();
    }

    private void transferToLoginScreen() {
        FragmentActivity activity = getActivity();
        // Only activities implementing TransferToLoginScreenListener are asked to switch screens;
        // otherwise, including when detached, nothing happens.
        if (activity instanceof TransferToLoginScreenListener) {
            ((TransferToLoginScreenListener) activity).transferToLoginScreen();
        }
    }
}
