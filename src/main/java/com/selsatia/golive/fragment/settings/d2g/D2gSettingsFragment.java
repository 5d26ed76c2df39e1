/*
 * Shows the download settings screen, with a radio group for download video quality and a
 * Wi-Fi-only switch. The presenter is created once per fragment and pushes the saved values into
 * both controls while the view is built. Change listeners are attached only afterwards, in
 * onViewCreated, so restoring state does not write settings back or send a broadcast. Each user
 * change asks the download tracker whether a download is running and passes that flag to the
 * presenter. Colours come from the Settings remote resources.
 */
package com.selsatia.golive.fragment.settings.d2g;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.SelsatiaFragmentActivity;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.fragment.settings.BaseSettingsFragment;
import com.selsatia.golive.ui.externalfont.ExternalFontRadioButton;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;

public class D2gSettingsFragment extends BaseSettingsFragment implements D2gSettingsContract.View {

    private RadioGroup rGroup;
    private Switch switchWifiOnly;
    private ImageView btnBack;
    private D2gSettingsPresenter presenter;

    public static void showFragment(@NonNull Activity activity) {
        Bundle args = new Bundle();
        SelsatiaFragmentActivity.startActivityWithFragment(activity, D2gSettingsFragment.class.getName(), false, args);
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so the presenter and its
        // show-the-warning-once flag survive view recreation within the same fragment instance.
        presenter = new D2gSettingsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_d2g_settings, container, false);
        rGroup = (RadioGroup) rootView.findViewById(R.id.rg_video_quality);
        switchWifiOnly = (Switch) rootView.findViewById(R.id.switch_wifi_only);
        btnBack = (ImageView) rootView.findViewById(R.id.iv_btn_back);
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the tap arrives.
        btnBack.setOnClickListener((v) -> {
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });
        // Must run after the controls are bound above and before the listeners are attached in
        // onViewCreated; otherwise check and setChecked here would fire the save and broadcast
        // paths.
        presenter.initUiState(Settings.getInstance(getContext()));
        bindRemoteResources(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The running-download flag is read on each change rather than cached, so the warning
        // reflects the state at the moment of the tap.
        rGroup.setOnCheckedChangeListener((group, checkedId) -> {
            final boolean downloadInProgress = App.getInstance().getD2gFactory().getDownloadTracker().isDownloadInProgress();
            presenter.onVideoQualityItemClicked(Settings.getInstance(getContext()), checkedId, downloadInProgress);
        });
        // Fires only when the checked state actually changes, whether by the user or by code, once
        // this listener is attached.
        switchWifiOnly.setOnCheckedChangeListener((buttonView, isChecked) -> {
            final boolean downloadInProgress = App.getInstance().getD2gFactory().getDownloadTracker().isDownloadInProgress();
            presenter.onWifiOnlyItemClicked(Settings.getInstance(getContext()), isChecked, downloadInProgress);
        });
    }

    private void bindRemoteResources(@NonNull View view) {
        // Colours are read from Settings once per view creation: primary goes to the texts and the
        // back button, and secondary to the switch and the radio buttons.
        Settings.RemoteResources res = Settings.getInstance(getContext()).getRemoteResources();

        int mainColor = res.getPrimaryColor();
        int accentColor = res.getSecondaryColor();

        // header
        ExternalFontTextView headerTitle = (ExternalFontTextView) view.findViewById(R.id.tv_fragment_title);
        headerTitle.setTextColor(mainColor);

        ImageViewCompat.setImageTintList(btnBack, ColorStateList.valueOf(mainColor));
        // The back button gets both an image tint and a background tint in the main colour.
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(mainColor));


        // content
        // wifi switcher
        ExternalFontTextView wifiOnlyText = (ExternalFontTextView) view.findViewById(R.id.tv_wifi_only);
        wifiOnlyText.setTextColor(mainColor);
        ViewCompat.setBackgroundTintList(switchWifiOnly, ColorStateList.valueOf(accentColor));

        ExternalFontTextView videoQuality = (ExternalFontTextView) view.findViewById(R.id.tv_downloads_quality_title);
        videoQuality.setTextColor(mainColor);

        // ref quality to download
        ExternalFontRadioButton rbtnHigh = (ExternalFontRadioButton) view.findViewById(R.id.rbtn_high);
        ExternalFontRadioButton rbtnMed = (ExternalFontRadioButton) view.findViewById(R.id.rbtn_medium);
        ExternalFontRadioButton rbtnLow = (ExternalFontRadioButton) view.findViewById(R.id.rbtn_low);

        rbtnHigh.setTextColor(mainColor);
        rbtnMed.setTextColor(mainColor);
        rbtnLow.setTextColor(mainColor);

        // setButtonTintList exists on compound buttons from API 21; older devices tint the
        // background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rbtnHigh.setButtonTintList(ColorStateList.valueOf(accentColor));
            rbtnMed.setButtonTintList(ColorStateList.valueOf(accentColor));
            rbtnLow.setButtonTintList(ColorStateList.valueOf(accentColor));
        } else {
            ViewCompat.setBackgroundTintList(rbtnHigh, ColorStateList.valueOf(accentColor));
            ViewCompat.setBackgroundTintList(rbtnMed, ColorStateList.valueOf(accentColor));
            ViewCompat.setBackgroundTintList(rbtnLow, ColorStateList.valueOf(accentColor));
        }

        // An alpha of 179 out of 255 is about 70%; all six dividers share the one ColorStateList
        // built from it.
        int transparentSecondaryColor = res.getPrimaryColorWithAlpha(179);
        ColorStateList transparentSecondaryColorStateList = ColorStateList.valueOf(transparentSecondaryColor);

        // dividers
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.divider_1), transparentSecondaryColorStateList);
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.divider_2), transparentSecondaryColorStateList);
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.divider_3), transparentSecondaryColorStateList);
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.divider_4), transparentSecondaryColorStateList);
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.divider_5), transparentSecondaryColorStateList);
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.divider_6), transparentSecondaryColorStateList);
    }

    @Override
    public void initVideoQualityUi(int resId) {
        // Expects one of the rbtn ids returned by the presenter's mapping.
        rGroup.check(resId);
    }

    @Override
    public void initWifiOnlyUi(boolean enabled) {
        switchWifiOnly.setChecked(enabled);
    }

    @Override
    public void showOkDialog(@StringRes int resMsgId) {
        // getContext is null once the fragment is detached, and in that case no dialog is shown.
        Context context = getContext();
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(resMsgId)
                    .setPositiveButton(R.string.dialog_btn_ok, null)
                    .create();
            // The only button is OK, with a null click listener, so pressing it simply dismisses
            // the dialog.
            new GoLiveAlertDialogWrapper(dialog).apply(null).show();
        }
    }
}
