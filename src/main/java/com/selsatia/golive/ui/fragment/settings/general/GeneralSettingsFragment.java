/*
 * Settings screen that lists the account's registered devices and holds a
 * low-video-quality-on-mobile-network switch plus entries for password, language and downloads.
 * The fragment is a passive view: clicks and lifecycle events go to the injected presenter, which
 * calls back through the GeneralSettingsContract.View methods to build the device list, show
 * counts, progress and errors, or open other screens. onViewCreated runs the presenter's init
 * calls first, then binds views, then applies remote colors. onResume reloads devices each time
 * the screen becomes visible, and onDestroyView has the presenter drop pending requests.
 */
package com.selsatia.golive.ui.fragment.settings.general;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.client.integrationlayer.internal.PlayerSettings;
import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.adapter.DevicesRecyclerViewAdapter;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.fragment.settings.BaseSettingsFragment;
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageFragment;
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordFragment;
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsFragment;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Implementation of {@link GeneralSettingsContract.View}
 */
public class GeneralSettingsFragment extends BaseSettingsFragment implements GeneralSettingsContract.View {

    private static final String TAG = GeneralSettingsFragment.class.getSimpleName();

    /**
     * Set by GeneralSettingsFragment_MembersInjector before the view is created; every listener
     * and lifecycle hook below dereferences it.
     */
    @Inject
    GeneralSettingsContract.Presenter presenter;

    private TextView tvTitle;
    private TextView tvDeviceLimit;
    private TextView deviceListTv;
    private TextView videoQualityTv;
    private DevicesRecyclerViewAdapter deviceListAdapter;
    private RecyclerView rvDevices;
    private ProgressBar pb;
    private Switch videoQualitySwitch;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private ImageView btnBack;
    private TextView tvChangePassword;
    private TextView tvChangeLang;
    private ExternalFontTextView tvDownloads;
    private View blockView;
    private Handler handler;
    /**
     * Sends the adapter's delete position straight to the presenter, which looks that index up in
     * its own device list.
     */
    private DevicesRecyclerViewAdapter.DevicesAdapterCallback devicesAdapterCallback = deletePosition -> presenter.sendDeleteDeviceRequest(deletePosition);

    public GeneralSettingsFragment() {
        // A no-argument Handler binds to the looper of the constructing thread; showErrorDialog
        // posts to it to defer dialog display.
        this.handler = new Handler();
    }

    /**
     * Use this method for instantiate fragment
     */
    public static void showFragment(Activity activity) {
        Bundle args = new Bundle();
        // Opens the host activity by this class's name with an empty Bundle.
        SelsatiaFragmentActivity.startActivityWithFragment(activity, GeneralSettingsFragment.class.getName(), false, args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // When the container already holds exactly one child it is cleared first, so the new
        // layout does not sit above it; with zero or several children nothing is removed.
        if (container.getChildCount() == 1) {
            container.removeAllViews();
        }
        return inflater.inflate(R.layout.fragment_general_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter calls run before any field is bound, which works because the callbacks
        // they trigger find views through parent. initDeviceList sets rvDevices and the adapter;
        // the hidden-quality path assigns divider5, which the line below assigns again to the same
        // view.
        presenter.initVideoQualityInMobileNetwork(view, FeatureConfig.Companion.isFeatureVideoQualityEnabled());
        presenter.initDeviceList(view);
        tvTitle = view.findViewById(R.id.tv_fragment_title);
        videoQualityTv = view.findViewById(R.id.tv_low_video_quality);
        videoQualitySwitch = view.findViewById(R.id.switch_low_video_quality);
        tvDeviceLimit = view.findViewById(R.id.tv_device_limit);
        deviceListTv = view.findViewById(R.id.tv_device_list_title);
        divider1 = view.findViewById(R.id.settings_divider1);
        divider2 = view.findViewById(R.id.settings_divider2);
        divider3 = view.findViewById(R.id.settings_divider3);
        divider4 = view.findViewById(R.id.settings_divider4);
        divider5 = view.findViewById(R.id.settings_divider5);
        pb = view.findViewById(R.id.player_loading);
        blockView = view.findViewById(R.id.block_view);
        // Returning true consumes every touch. The view is shown only together with the progress
        // bar, so controls underneath ignore taps while a request runs.
        blockView.setOnTouchListener((v, event) -> {
            return true;
        });

        btnBack = view.findViewById(R.id.iv_btn_back);
        // Closes the whole host activity and plays the exit-to-right animation.
        btnBack.setOnClickListener(v -> {
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });

        tvChangePassword = view.findViewById(R.id.general_settings_password);
        Settings settings = Settings.getInstance(view.getContext());
        // The password entry and its divider are removed from layout when Settings marks the
        // button invisible; the click listener is still attached.
        if (!settings.isChangePasswordButtonVisible()) {
            tvChangePassword.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
        }

        tvChangePassword.setOnClickListener(v -> {
            presenter.onChangePasswordBtnClick();
            disabledButtonTemporary(v);
        });

        tvChangeLang = view.findViewById(R.id.general_settings_language);
        tvChangeLang.setOnClickListener(v -> {
            presenter.onChangeLanguageBtnClick();
            disabledButtonTemporary(v);
        });

        tvDownloads = view.findViewById(R.id.tv_general_settings_downloads);
        // Both feature flags must be on; otherwise the entry and divider4 are hidden and no click
        // listener is set.
        if (FeatureConfig.Companion.isFeatureMoviesEnabled() && FeatureConfig.Companion.isFeatureD2gEnabled()) {
            tvDownloads.setOnClickListener(v -> {
                presenter.onBtnDownloadsClick();
                disabledButtonTemporary(v);
            });
        } else {
            tvDownloads.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        }

        // Must stay last: it tints every field bound above and would fail on any still-null view.
        bindRemoteResources(view.getContext());
    }

    private void bindRemoteResources(Context appContext) {
        Settings.RemoteResources rr = Settings.getInstance(appContext).getRemoteResources();

        @ColorInt int primaryColor = rr.getPrimaryColor();
        @ColorInt int secondaryColor = rr.getSecondaryColor();

        tvTitle.setTextColor(primaryColor);

        ImageViewCompat.setImageTintList(btnBack, ColorStateList.valueOf(primaryColor));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(primaryColor));

        videoQualityTv.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(videoQualitySwitch, ColorStateList.valueOf(secondaryColor));
        tvDeviceLimit.setTextColor(primaryColor);
        deviceListTv.setTextColor(primaryColor);

        // TEXT COLOR, PRIMARY COLOR OF BACKGROUND
        ViewCompat.setBackgroundTintList(tvChangePassword, ColorStateList.valueOf(primaryColor));
        tvChangePassword.setTextColor(primaryColor);
        // getCompoundDrawablesRelative returns four slots (start, top, end, bottom) with null
        // where no drawable is set, hence the null check.
        for (Drawable drawable : tvChangePassword.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                DrawableCompat.setTint(drawable, primaryColor);
            }
        }

        ViewCompat.setBackgroundTintList(tvChangeLang, ColorStateList.valueOf(primaryColor));
        tvChangeLang.setTextColor(primaryColor);

        for (Drawable drawable : tvChangeLang.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                DrawableCompat.setTint(drawable, primaryColor);
            }
        }

        tvDownloads.setTextColor(primaryColor);

        // DIVIDERS color
        @ColorInt int dividerColor = rr.getPrimaryColorWithAlpha(179);
        // One ColorStateList is shared by all five dividers, including those hidden earlier.
        ColorStateList dividerColorStateList = ColorStateList.valueOf(dividerColor);
        ViewCompat.setBackgroundTintList(divider1, dividerColorStateList);
        ViewCompat.setBackgroundTintList(divider2, dividerColorStateList);
        ViewCompat.setBackgroundTintList(divider3, dividerColorStateList);
        ViewCompat.setBackgroundTintList(divider4, dividerColorStateList);
        ViewCompat.setBackgroundTintList(divider5, dividerColorStateList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the password, language or downloads screens
        // refreshes the device list and count.
        presenter.startDevicesListLoading();
    }

    @Override
    public void onDestroyView() {
        // The presenter clears its subscriptions before the base class tears the view down, so no
        // callback lands on a destroyed view.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Nullable
    public View getFocusedDeviceListChild() {
        // rvDevices is only assigned in initDeviceList; calling this before onViewCreated
        // dereferences null.
        return rvDevices.getFocusedChild();
    }

    @Override
    public void hideVideoQualityInMobileNetworkContainer(View parent) {
        ViewGroup container = parent.findViewById(R.id.container_low_video_quality);
        container.setVisibility(View.GONE);
        // Also reassigns the field, since this runs from onViewCreated before the field binding
        // below it.
        divider5 = parent.findViewById(R.id.settings_divider5);
        divider5.setVisibility(View.GONE);
    }

    @Override
    public void showAndInitVideoQualityInMobileNetworkContainer(View parent) {
        Switch switchVideoQuality = parent.findViewById(R.id.switch_low_video_quality);
        // The initial state is applied before the listener is attached, so restoring the saved
        // value does not call the presenter.
        switchVideoQuality.setChecked(Settings.getInstance(getActivity()).isLowVideoQualityInMobileNetwork());

        switchVideoQuality.setOnCheckedChangeListener((compoundButton, checked) -> {
            // Skips the presenter when detached, because PlayerSettings needs the activity as
            // context.
            if (getActivity() != null) {
                presenter.onVideoQualitySwitchChanged(checked, PlayerSettings.getInstance(getActivity()));
            }
        });
    }

    @Override
    public void initDeviceList(View parent, ArrayList<ServiceDevice> deviceList) {
        // Called back from presenter.initDeviceList during onViewCreated; the adapter receives the
        // presenter's own device list object.
        rvDevices = parent.findViewById(R.id.dialog_device_list);
        rvDevices.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceListAdapter = new DevicesRecyclerViewAdapter(deviceList, getContext(), devicesAdapterCallback);
        rvDevices.setAdapter(deviceListAdapter);
        // Turns off nested scrolling so the list does not take part in nested scroll with its
        // scrolling parent.
        ViewCompat.setNestedScrollingEnabled(rvDevices, false);
    }

    @Override
    public void showProgressView() {
        pb.setVisibility(View.VISIBLE);
        blockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressView() {
        pb.setVisibility(View.GONE);
        blockView.setVisibility(View.GONE);
    }

    @Override
    public void updateDeviceListAdapter(ArrayList<ServiceDevice> deviceList) {
        // The argument is ignored; the whole adapter attached to rvDevices is rebound from
        // whatever list it holds.
        rvDevices.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateDeviceListAdapter(int position, ServiceDevice restoredDevice, int deviceListSize) {
        // Used after a failed delete: the row is inserted at position, then rows 0 to
        // deviceListSize are rebound so positions after the insert refresh.
        deviceListAdapter.notifyItemInserted(position);
        deviceListAdapter.notifyItemRangeChanged(0, deviceListSize);
        deviceListAdapter.closeAllItems();
    }

    @Override
    public void showRegisteredDevicesCount(int devicesCount, int deviceLimitCount) {
        String devicesCountStr = String.valueOf(devicesCount);
        String deviceLimitCountStr = String.valueOf(deviceLimitCount);
        // Example with a format like "%1$s of %2$s", count 2 and limit 5: "2 of 5" becomes "2 of
        // {device_limit}", the "2" at 0..1 is bolded, and the placeholder at index 5 is swapped
        // for a bold "5".
        String stringResourcePartDevicesCount = getString(
                R.string.settings_device_list_limit, devicesCountStr, deviceLimitCountStr).replaceFirst(deviceLimitCountStr, "{device_limit}");

        int startIndexMainStringPartDevicesCount = stringResourcePartDevicesCount.indexOf(devicesCountStr, 0);
        int endIndexMainStringPartDevicesCount = startIndexMainStringPartDevicesCount + devicesCountStr.length();
        int startIndexMainStringPartDeviceLimitCount = stringResourcePartDevicesCount.indexOf("{device_limit}", 0);
        // 14 is the character length of "{device_limit}".
        final int LENGTH_FOR_INSERT_DEVICE_LIMIT_COUNT_STRING = 14;

        SpannableStringBuilder builderDeviceLimitCount = new SpannableStringBuilder(deviceLimitCountStr);
        builderDeviceLimitCount.setSpan(
                new StyleSpan(Typeface.BOLD), 0, deviceLimitCountStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builderDevicesCount = new SpannableStringBuilder(stringResourcePartDevicesCount);
        builderDevicesCount.setSpan(
                new StyleSpan(Typeface.BOLD), startIndexMainStringPartDevicesCount, endIndexMainStringPartDevicesCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // SpannableStringBuilder.replace copies the bold span of the inserted text, so both
        // numbers end up bold.
        builderDevicesCount.replace(startIndexMainStringPartDeviceLimitCount,
                startIndexMainStringPartDeviceLimitCount + LENGTH_FOR_INSERT_DEVICE_LIMIT_COUNT_STRING,
                builderDeviceLimitCount);
        tvDeviceLimit.setText(builderDevicesCount);
    }

    @Override
    public void showErrorDialog(Error.Codes errorCode) {
        // The dialog is shown later on the handler's looper; isActive and the fragment manager are
        // checked when the task runs, not when it was posted.
        handler.post(() -> {
            if (!isActive) {
                return;
            }
            ErrorDialog bDialog = ErrorDialog.newInstance(errorCode);
            if (getFragmentManager() != null) {
                bDialog.showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
            }
        });
    }

    @Override
    public void onAuthError() {
        // The host activity must implement OnAuthErrorHandlerListener or the cast throws. With no
        // activity the failure is logged and a plain error dialog is tried instead.
        if (getActivity() != null) {
            ((OnAuthErrorHandlerListener) getActivity()).onAuthError();
        } else {
            Log.logCrashlyticsException(new IllegalStateException(TAG + "#showAuthError(Error.Codes.NOT_AUTHENTICATED) handling is broken, check your code"));
            showErrorDialog(Error.Codes.NOT_AUTHENTICATED);
        }
    }

    @Override
    public void openChangePasswordScreen() {
        // getActivity() is passed as is, so it is null when the fragment is detached.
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

    @Override
    public Context context() {
        // The presenter reads the device id from this context before loading devices.
        return getContext();
    }
}
