/*
 * Shows the account's devices after the device limit has been reached, and lets the user replace
 * one of them or log out. Once the activity is created, the list loader starts with the replace
 * button disabled, and the form stays hidden until the list arrives. Tapping a row stores that
 * device and enables the replace button. Pressing the button runs a replace loader that carries
 * the device in its arguments. Both loaders report to onLoadFinished, which destroys the finished
 * loader and branches on its id; a successful replace saves the token and tells the presenter the
 * user is logged in.
 */
package com.selsatia.golive.fragment.login;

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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.adapter.DevicesAdapter;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.DeviceListResponse;
import com.selsatia.golive.loader.DevicesListLoader;
import com.selsatia.golive.loader.LogoutAsyncTask;
import com.selsatia.golive.loader.ReplaceDeviceLoader;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.utils.Log;

import fr.prcaen.externalresources.ExternalResources;

import java.util.List;

public class DeviceLimitFragment extends BaseLoginFragment implements LoaderManager.LoaderCallbacks<LoadingResult>,
        View.OnClickListener, DevicesAdapter.OnItemClickListener, BackNavigationHandler {

    private static final String TAG = DeviceLimitFragment.class.getName();
    private static final String ARG_SERVICE_DEVICE = "device";
    /**
     * These ids let onCreateLoader and onLoadFinished tell the two jobs apart, so they must stay
     * distinct within this fragment's LoaderManager.
     */
    private static final int LOADER_DEVICES_LIST = 13;
    private static final int LOADER_REPLACE_DEVICE = 14;
    private DevicesAdapter adapter;
    private Button logoutDevicesTvButton;
    private Button replaceDeviceButton;
    private View formView;
    /**
     * Only onItemClick sets this. It stays null until a row is tapped, and a replace click is
     * ignored while it is null.
     */
    private ServiceDevice selectedDevice;

    public static DeviceLimitFragment newInstance() {
        return new DeviceLimitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        formView = inflater.inflate(R.layout.fragment_devices_replace, container, false);
        RecyclerView devicesList = (RecyclerView) formView.findViewById(R.id.devices_list);
        adapter = new DevicesAdapter(getContext(), this);
        devicesList.setAdapter(adapter);
        replaceDeviceButton = (Button) formView.findViewById(R.id.replace_device);
        replaceDeviceButton.setOnClickListener(this);
        logoutDevicesTvButton = (Button) formView.findViewById(R.id.devices_logout);
        logoutDevicesTvButton.setOnClickListener(this);
        // Tints only the compound drawables with a resource color. The text and background tint
        // are set later from the remote primary color in onViewCreated.
        setTextViewDrawableColor(logoutDevicesTvButton, R.color.main_button_font_color);
        // The form stays hidden until loadDevicesListCompleted makes it visible, so after a list
        // error the user sees only the error.
        formView.setVisibility(View.GONE);
        return formView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        int primaryColor = remoteResources.getPrimaryColor();
        logoutDevicesTvButton.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(logoutDevicesTvButton, ColorStateList.valueOf(primaryColor));
        ViewCompat.setBackgroundTintList(replaceDeviceButton, ColorStateList.valueOf(primaryColor));
        // Enabled maps to the full primary color and disabled to the same color at alpha 128
        // (about half of 255), so the replace button looks dimmed until a device is picked.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
        };
        int[] colors = new int[] {
                primaryColor,
                remoteResources.getPrimaryColorWithAlpha(128)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        replaceDeviceButton.setTextColor(colorStateList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has assigned replaceDeviceButton, which
        // startDevicesListLoading disables.
        startDevicesListLoading();
    }

    /**
     * Applies an SRC_IN filter to each non-null compound drawable, which keeps its shape but
     * paints it entirely in the given color. The color argument is a resource id that
     * ContextCompat resolves, not a color value.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(),
                        color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Disables the replace button while the list reloads. restartLoader discards any earlier
     * loader with the same id, so every call starts a fresh request.
     */
    private void startDevicesListLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "startDevicesListLoading() failed: activity is null");
            return;
        }
        manageLoadingDialog(true);
        replaceDeviceButton.setEnabled(false);
        replaceDeviceButton.setFocusable(false);
        LoaderManager.getInstance(this).restartLoader(LOADER_DEVICES_LIST, null,
                DeviceLimitFragment.this);
    }

    /**
     * The device travels as a Serializable in the loader args because onCreateLoader receives only
     * the id and that Bundle.
     */
    private void replaceDevice(ServiceDevice serviceDevice) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "replaceDevice() failed: activity is null");
            return;
        }
        manageLoadingDialog(true);
        Bundle args = new Bundle(1);
        args.putSerializable(ARG_SERVICE_DEVICE, serviceDevice);
        LoaderManager.getInstance(this).restartLoader(LOADER_REPLACE_DEVICE, args,
                DeviceLimitFragment.this);
    }

    private void loadDevicesListCompleted(List<ServiceDevice> devices) {
        adapter.setDevices(devices);
        formView.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the token first, then notifies the presenter. Registration with ExternalResources is
     * skipped when that library has not been initialized.
     */
    private void replaceDeviceCompleted() {
        DataManager.getInstance(requireContext()).saveCurrentBasToken();
        presenter.onUserLogged(requireContext());
        if (ExternalResources.isInitialized()) {
            ExternalResources.getInstance().register(this);
        }
    }

    private void showDevicesListError(Error.Codes errorCode) {
        showError(errorCode);
    }

    private void showReplaceError(Error.Codes errorCode) {
        showError(errorCode);
    }

    @NonNull
    @Override
    public Loader<LoadingResult> onCreateLoader(int id, Bundle args) {
        // The double cast through raw Loader lets each concrete loader fit
        // LoaderCallbacks<LoadingResult>. Only the replace loader reads args; the list loader is
        // started with null args.
        switch (id) {
            case LOADER_DEVICES_LIST:
                return (Loader<LoadingResult>) (Loader) new DevicesListLoader(getActivity());
            case LOADER_REPLACE_DEVICE:
                return (Loader<LoadingResult>) (Loader) new ReplaceDeviceLoader(getActivity(),
                        (ServiceDevice) args.getSerializable(ARG_SERVICE_DEVICE));
            default:
                throw new IllegalStateException("Unknown loader id = " + id);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<LoadingResult> loader, LoadingResult data) {
        FragmentActivity activity = getActivity();
        // Results from abandoned or reset loaders are dropped entirely, including the dialog
        // dismissal in the other branch.
        if (loader.isAbandoned() || loader.isReset()) {
            //do nothing
        } else {
            manageLoadingDialog(false);
            if (loader.getId() == LOADER_DEVICES_LIST) {
                if (activity != null) {
                    // Destroying the finished loader keeps LoaderManager from delivering the same
                    // cached result again, for example when the fragment's view is recreated.
                    LoaderManager.getInstance(this).destroyLoader(LOADER_DEVICES_LIST);
                }
                if (data.isSuccessful()) {
                    // On success the payload is cast to DeviceListResponse, so the list loader
                    // must deliver that type.
                    DeviceListResponse deviceListResponse = (DeviceListResponse) data.getData();
                    loadDevicesListCompleted(deviceListResponse.getDeviceList());
                } else {
                    showDevicesListError(data.getError());
                }
            } else if (loader.getId() == LOADER_REPLACE_DEVICE) {
                if (activity != null) {
                    LoaderManager.getInstance(this).destroyLoader(LOADER_REPLACE_DEVICE);
                }
                if (data.isSuccessful()) {
                    replaceDeviceCompleted();
                } else {
                    showReplaceError(data.getError());
                }
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<LoadingResult> loader) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.replace_device:
                // Pressing replace before any row has been tapped does nothing.
                if (selectedDevice != null) {
                    replaceDevice(selectedDevice);
                }
                break;
            case R.id.devices_logout:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    new LogoutAsyncTask(activity).execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(ServiceDevice serviceDevice) {
        // Any row tap enables replace, and a later tap simply overwrites the selection.
        replaceDeviceButton.setEnabled(true);
        replaceDeviceButton.setFocusable(true);
        selectedDevice = serviceDevice;
    }

    @Override
    public boolean onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new LogoutAsyncTask(activity).execute();
            return true;
        }
        return false;
    }
}
