/*
 * Shows the general settings screen and acts as the view for GeneralSettingsPresenter, which it
 * creates in onCreateView together with an empty device list. The presenter calls back into this
 * fragment while the layout is being inflated to set up the statistics, video quality and device
 * list rows. Only after that are the remaining views looked up, and onViewCreated then tints them
 * with the remote colors. Each onResume reloads the registered devices through a loader that the
 * fragment runs for the presenter. While a load or delete is running, a progress bar and a
 * touch-blocking overlay cover the screen.
 */
package com.selsatia.golive.fragment.settings.general;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.client.integrationlayer.internal.PlayerSettings;
import com.selsatia.golive.App;
import com.selsatia.golive.SelsatiaFragmentActivity;
import com.selsatia.golive.OnAuthErrorHandler;
import com.selsatia.golive.R;
import com.selsatia.golive.adapter.DevicesRecyclerViewAdapter;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dpad.BaseDpadNavigation;
import com.selsatia.golive.dpad.DpadNavigable;
import com.selsatia.golive.dpad.GeneralSettingsDpadNavigation;
import com.selsatia.golive.fragment.Focusable;
import com.selsatia.golive.fragment.settings.BaseSettingsFragment;
import com.selsatia.golive.fragment.settings.changelanguage.ChangeLanguageFragment;
import com.selsatia.golive.fragment.settings.changepassword.ChangePasswordFragment;
import com.selsatia.golive.fragment.settings.d2g.D2gSettingsFragment;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.SendUsageStatistics;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsFragment extends BaseSettingsFragment implements GeneralSettingsContract.View, DpadNavigable, Focusable {

    private static final String TAG = GeneralSettingsFragment.class.getSimpleName();

    private View blockView;
    private ProgressBar pb;
    private ImageView btnBack;
    private TextView tvTitle;
    private TextView tvChangePassword;
    private TextView tvChangeLang;
    private TextView usageStatTv;
    private Switch usageStatSwitch;
    private TextView videoQualityTv;
    private Switch videoQualitySwitch;
    private TextView tvDeviceLimit;
    private TextView deviceListTv;

    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;

    private ExternalFontTextView tvDownloads;

    private DevicesRecyclerViewAdapter deviceListAdapter;
    private RecyclerView rvDevices;

    private BaseDpadNavigation dpadNavigation;
    private GeneralSettingsPresenter presenter;

    private Handler handler = new Handler();

    /**
     * The lambda reads the presenter field when it is called, so it only works after onCreateView
     * has assigned the presenter; the adapter reports the row position that should be deleted.
     */
    private DevicesRecyclerViewAdapter.DevicesAdapterCallback devicesAdapterCallback = position -> presenter.sendDeleteDeviceRequest(getActivity(), position);

    /**
     * Starts a new host activity for this fragment, passing its class name and an empty argument
     * bundle.
     */
    public static void showFragment(Activity activity) {
        Bundle args = new Bundle();
        SelsatiaFragmentActivity.startActivityWithFragment(activity,
                GeneralSettingsFragment.class.getName(), false, args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        dpadNavigation = new GeneralSettingsDpadNavigation(this);
        Settings settings = Settings.getInstance(App.getContext());
        // The new ArrayList becomes the presenter's device list, and initDeviceList later hands
        // that same list to the adapter.
        presenter = new GeneralSettingsPresenter(this, settings, new ArrayList<>());

        // If the container already holds exactly one child, that child is removed before
        // inflating; with no children or more than one, the container is left as it is.
        if (container.getChildCount() == 1) {
            container.removeAllViews();
        }

        View root = inflater.inflate(R.layout.fragment_general_settings, container, false);

        // These presenter calls come back into this fragment and look views up in root themselves,
        // because the fields below are not assigned yet; initDeviceList also sets rvDevices and
        // deviceListAdapter here.
        presenter.initSendUsageStatisticsUi(root);
        presenter.initVideoQualityInMobileNetwork(root, FeatureConfig.isFeatureVideoQualityEnabled());

        presenter.initDeviceList(root);
        tvTitle = root.findViewById(R.id.tv_fragment_title);
        usageStatTv = root.findViewById(R.id.tv_usage_statistics);
        usageStatSwitch = root.findViewById(R.id.switch_usage_statistics);
        videoQualityTv = root.findViewById(R.id.tv_low_video_quality);
        videoQualitySwitch = root.findViewById(R.id.switch_low_video_quality);
        tvDeviceLimit = root.findViewById(R.id.tv_device_limit);
        deviceListTv = root.findViewById(R.id.tv_device_list_title);

        divider1 = root.findViewById(R.id.settings_divider1);
        divider2 = root.findViewById(R.id.settings_divider2);
        divider3 = root.findViewById(R.id.settings_divider3);
        divider4 = root.findViewById(R.id.settings_divider4);
        divider5 = root.findViewById(R.id.settings_divider5);
        divider6 = root.findViewById(R.id.settings_divider6);

        pb = root.findViewById(R.id.player_loading);
        blockView = root.findViewById(R.id.block_view);
        // Returning true consumes every touch, so while blockView is visible during progress the
        // controls beneath it get no touch input.
        blockView.setOnTouchListener((v, motionEvent) -> true);

        btnBack = root.findViewById(R.id.iv_btn_back);
        // Back closes the whole host activity and plays a slide-out-to-the-right exit animation.
        btnBack.setOnClickListener(v -> {
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });

        tvChangePassword = root.findViewById(R.id.general_settings_password);

        // When the setting hides the password button, its divider3 is hidden with it, but the
        // click listener is still attached.
        if (!Settings.getInstance(root.getContext()).isChangePasswordButtonVisible()) {
            tvChangePassword.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
        }
        tvChangePassword.setOnClickListener(view -> {
            presenter.onChangePasswordBtnClick();
            disabledButtonTemporary(view);
        });

        tvChangeLang = root.findViewById(R.id.general_settings_language);
        tvChangeLang.setOnClickListener(view -> {
            presenter.onChangeLanguageBtnClick();
            disabledButtonTemporary(view);
        });

        tvDownloads = root.findViewById(R.id.tv_general_settings_downloads);
        // The downloads entry is only usable when both the VOD and D2g features are on; otherwise
        // it and divider6 are hidden and get no click listener.
        if (FeatureConfig.isFeatureVodEnabled() && FeatureConfig.isFeatureD2gEnabled()) {
            tvDownloads.setOnClickListener(view -> {
                presenter.onBtnDownloadsClick();
                disabledButtonTemporary(view);
            });
        }
        else {
            tvDownloads.setVisibility(View.GONE);
            divider6.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // By now onCreateView has assigned every field that bindRemoteResources tints.
        bindRemoteResources(view.getContext());
    }

    /**
     * The primary remote color goes to texts, the back icon and button backgrounds, and the
     * secondary color goes to both switch backgrounds. The dividers get the primary color at alpha
     * 179, and hidden rows are tinted the same way.
     */
    private void bindRemoteResources(Context context) {

        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();

        @ColorInt int primaryColor = remoteResources.getPrimaryColor();
        @ColorInt int secondaryColor = remoteResources.getSecondaryColor();

        tvTitle.setTextColor(primaryColor);

        ImageViewCompat.setImageTintList(btnBack, ColorStateList.valueOf(primaryColor));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(primaryColor));

        usageStatTv.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(usageStatSwitch, ColorStateList.valueOf(secondaryColor));

        videoQualityTv.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(videoQualitySwitch, ColorStateList.valueOf(secondaryColor));

        tvDeviceLimit.setTextColor(primaryColor);
        deviceListTv.setTextColor(primaryColor);

        ViewCompat.setBackgroundTintList(tvChangePassword, ColorStateList.valueOf(primaryColor));
        tvChangePassword.setTextColor(primaryColor);

        // getCompoundDrawablesRelative returns four slots (start, top, end, bottom), and a slot
        // with no drawable is null, which is why each one is checked before tinting.
        Drawable[] tvChangePasswordDrawables = tvChangePassword.getCompoundDrawablesRelative();
        for (Drawable drawable : tvChangePasswordDrawables) {
            if (drawable != null) {
                DrawableCompat.setTint(drawable, primaryColor);
            }
        }

        ViewCompat.setBackgroundTintList(tvChangeLang, ColorStateList.valueOf(primaryColor));
        tvChangeLang.setTextColor(primaryColor);

        Drawable[] tvChangeLangDrawables = tvChangeLang.getCompoundDrawablesRelative();
        for (Drawable drawable : tvChangeLangDrawables) {
            if (drawable != null) {
                DrawableCompat.setTint(drawable, primaryColor);
            }
        }

        tvDownloads.setTextColor(primaryColor);

        int alpha = 179;
        // One ColorStateList is built once and shared by all six dividers.
        ColorStateList backgroundTint = ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(alpha));
        ViewCompat.setBackgroundTintList(divider1, backgroundTint);
        ViewCompat.setBackgroundTintList(divider2, backgroundTint);
        ViewCompat.setBackgroundTintList(divider3, backgroundTint);
        ViewCompat.setBackgroundTintList(divider4, backgroundTint);
        ViewCompat.setBackgroundTintList(divider5, backgroundTint);
        ViewCompat.setBackgroundTintList(divider6, backgroundTint);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device list and count are reloaded on every resume, not only on the first creation.
        presenter.startDevicesListLoading(getContext());
    }

    public View getFocusedDeviceListChild() {
        // Returns null when no row of the device list holds focus.
        return rvDevices.getFocusedChild();
    }

    public void initSendUsageStatisticsUI(View root) {
        root.findViewById(R.id.ll_usage_statistics).setVisibility(View.VISIBLE);
        Switch sw = root.findViewById(R.id.switch_usage_statistics);
        // The switch is set from the stored setting before the listener is attached, so the
        // initial value does not trigger a save.
        sw.setChecked(Settings.getInstance(getActivity()).isSendUsageStatistics() == SendUsageStatistics.ACCEPTED);
        sw.setOnCheckedChangeListener((compoundButton, isAccepted) -> presenter.onSendUsageStatisticsCheckedChanged(compoundButton));
    }

    @Override
    public void hideUsageStatisticsLayout(View root) {
        root.findViewById(R.id.ll_usage_statistics).setVisibility(View.GONE);
        // This is looked up from root because the presenter can call this from onCreateView before
        // the divider4 field is assigned.
        divider4 = root.findViewById(R.id.settings_divider4);
        divider4.setVisibility(View.GONE);
    }

    @Override
    public void hideVideoQualityInMobileNetworkContainer(View root) {
        ViewGroup container = root.findViewById(R.id.container_low_video_quality);
        container.setVisibility(View.GONE);
        // This is looked up from root because it runs from onCreateView through the presenter
        // before the divider5 field is assigned.
        divider5 = root.findViewById(R.id.settings_divider5);
        divider5.setVisibility(View.GONE);
    }

    @Override
    public void showAndInitVideoQualityInMobileNetworkContainer(View root) {
        // The local variable shadows the field of the same name. The switch is set before the
        // listener is attached so the initial value is not written back. The listener skips the
        // change when the fragment has no activity, because PlayerSettings needs a context.
        Switch videoQualitySwitch = root.findViewById(R.id.switch_low_video_quality);
        videoQualitySwitch.setChecked(Settings.getInstance(getActivity()).isLowVideoQualityInMobileNetwork());
        videoQualitySwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (getActivity() != null) {
                presenter.onVideoQualitySwitchChanged(isChecked, PlayerSettings.getInstance(getActivity()));
            }
        });
    }

    @Override
    public void initDeviceList(View root, List<ServiceDevice> deviceList) {
        rvDevices = root.findViewById(R.id.dialog_device_list);
        rvDevices.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceListAdapter = new DevicesRecyclerViewAdapter(deviceList, getContext(), this.devicesAdapterCallback);
        // The adapter is built on the presenter's list, and the presenter fills that list in place
        // after each load.
        rvDevices.setAdapter(deviceListAdapter);

        // On a TV dongle only the title text changes. Elsewhere nested scrolling is turned off so
        // the RecyclerView does not take part in nested scrolling with a scrolling parent.
        if (App.isTvDongle()) {
            ExternalFontTextView deviceListTitle = root.findViewById(R.id.tv_device_list_title);
            deviceListTitle.setText(R.string.settings_device_list_title_tv);
        } else {
            ViewCompat.setNestedScrollingEnabled(rvDevices, false);
        }
    }

    public void showProgressView() {
        pb.setVisibility(View.VISIBLE);
        blockView.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        pb.setVisibility(View.GONE);
        blockView.setVisibility(View.GONE);
    }

    @Override
    public void updateDeviceListAdapter(List<ServiceDevice> devicesList) {
        // Rebinds every row from the adapter's own data; the list argument is not read.
        rvDevices.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateDeviceListAdapter(int index, ServiceDevice serviceDevice, int itemCount) {
        // Inserts the row, then rebinds positions 0 to itemCount so that rows after the inserted
        // one update too, and finally calls the adapter's closeAllItems.
        deviceListAdapter.notifyItemInserted(index);
        deviceListAdapter.notifyItemRangeChanged(0, itemCount);
        deviceListAdapter.closeAllItems();
    }

    @Override
    public void showRegisteredDevicesCount(int devicesQuantity, int limit) {
        String stringOfDevicesQuantity = String.valueOf(devicesQuantity);
        String stringOfLimit = String.valueOf(limit);
        String source = getString(R.string.settings_device_list_limit, stringOfDevicesQuantity, stringOfLimit);
        String target = source.replaceFirst(stringOfLimit, "{device_limit}");
        int startIndexOfDevicesQuantity = target.indexOf(stringOfDevicesQuantity, 0);
        int endIndexOfDevicesQuantity = startIndexOfDevicesQuantity + stringOfDevicesQuantity.length();

        int startIndexDeviceLimit = target.indexOf("{device_limit}", 0);

        SpannableStringBuilder spannableLimit = new SpannableStringBuilder(stringOfLimit);
        spannableLimit.setSpan(new StyleSpan(Typeface.BOLD), 0, stringOfLimit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder spannableTarget = new SpannableStringBuilder(target);
        spannableTarget.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfDevicesQuantity, endIndexOfDevicesQuantity, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableTarget.replace(startIndexDeviceLimit, startIndexDeviceLimit + "{device_limit}".length(), spannableLimit);

        tvDeviceLimit.setText(spannableTarget);
    }

    @Override
    public void showErrorDialog(Error.Codes code) {
        // The dialog is shown later through the handler. When the post runs, it returns if
        // isActive is false, and it shows the dialog only if a fragment manager is present.
        handler.post(() -> {
            if (!isActive) {
                return;
            }

            ErrorDialog errorDialog = ErrorDialog.newInstance(code);
            if (getFragmentManager() != null) {
                errorDialog.showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
            }
        });
    }

    public void onAuthError() {
        // The host activity must implement OnAuthErrorHandler, or the cast throws. With no
        // activity attached, the problem is logged and an error dialog is requested instead.
        if (getActivity() != null) {
            ((OnAuthErrorHandler) getActivity()).onAuthError();
        } else {
            Log.logCrashlyticsException(new IllegalStateException(TAG +
                    "#showAuthError(Error.Codes.NOT_AUTHENTICATED) handling is broken, check your code"));
            showErrorDialog(Error.Codes.NOT_AUTHENTICATED);
        }
    }

    @Override
    public void restartLoader(int loaderId, Bundle args, LoaderManager.LoaderCallbacks callbacks) {
        // The presenter uses loader id 12 for the device list and id 24 for a delete; restarting
        // an id replaces any loader already running under it.
        getLoaderManager().restartLoader(loaderId, args, callbacks);
    }

    @Override
    public void destroyLoader(int loaderId) {
        getLoaderManager().destroyLoader(loaderId);
    }

    @Override
    public void requestFocus() {
        // Initial focus goes to the back button.
        btnBack.requestFocus();
    }

    @Override
    public BaseDpadNavigation getDpadNavigation() {
        return dpadNavigation;
    }

    @Override
    public void openChangePasswordScreen() {
        ChangePasswordFragment.showFragment(getActivity());
    }

    @Override
    public void openChangeLanguageScreen() {
        ChangeLanguageFragment.showFragment(getActivity());
    }

    @Override
    public void openD2gSettings() {
        D2gSettingsFragment.showFragment(getActivity());
    }

}
