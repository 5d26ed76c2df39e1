/*
 * Shows the download settings, a video-quality radio group and a Wi-Fi-only switch, and passes
 * changes to a presenter created in onCreate. onCreateView finds the views, asks the presenter for
 * the initial state and applies the remote colors. onViewCreated only then attaches the change
 * listeners, so that initialization does not trigger them. Each change also reports whether a
 * download is running, and the View methods let the presenter set the controls or show a message
 * dialog.
 */
package com.selsatia.golive.ui.fragment.settings.d2g;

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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontRadioButton;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.fragment.settings.BaseSettingsFragment;

import javax.inject.Inject;

public class D2gSettingsFragment extends BaseSettingsFragment implements D2gSettingsContract.View {

    /**
     * Package-private so D2gSettingsFragment_MembersInjector can assign it; onCreate also assigns
     * this field.
     */
    @Inject
    D2gSettingsContract.Presenter presenter;

    private RadioGroup rGroup;
    private Switch switchWifiOnly;
    private ImageView btnBack;

    public static void showFragment(Activity activity) {
        Bundle bundle = new Bundle();
        SelsatiaFragmentActivity.startActivityWithFragment(activity,
                D2gSettingsFragment.class.getName(),
                false, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on the field holds a presenter built directly with this fragment as its view;
        // onCreateView calls it, so it must be set before the view is created.
        presenter = new D2gSettingsPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_d2g_settings, container, false);
        rGroup = v.findViewById(R.id.rg_video_quality);
        switchWifiOnly = v.findViewById(R.id.switch_wifi_only);
        btnBack = v.findViewById(R.id.iv_btn_back);
        // requireActivity() throws if the fragment is no longer attached; finishing uses the same
        // slide-out transition as the change-password screen.
        btnBack.setOnClickListener(v1 -> {
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });

        // Runs before any listener exists, so state set here on the radio group or switch does not
        // reach onVideoQualityItemClicked or onWifiOnlyItemClicked.
        presenter.initUiState();
        bindRemoteResources(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The download state is read fresh from the app's download tracker on every change, with
        // no caching, and is passed along with the checked radio-button id.
        rGroup.setOnCheckedChangeListener((group, checkedId) -> {
            final boolean isDownloadInProgress = App.getInstance()
                    .getD2gFactory()
                    .getDownloadTracker()
                    .isDownloadInProgress();
            presenter.onVideoQualityItemClicked(checkedId, isDownloadInProgress);
        });
        // The switch follows the same pattern; a setChecked call from initWifiOnlyUi after this
        // point would also fire this listener.
        switchWifiOnly.setOnCheckedChangeListener((buttonView, isChecked) -> {
            final boolean isDownloadInProgress = App.getInstance()
                    .getD2gFactory()
                    .getDownloadTracker()
                    .isDownloadInProgress();
            presenter.onWifiOnlyItemClicked(isChecked, isDownloadInProgress);
        });
    }

    private void bindRemoteResources(@NonNull final View v) {
        // getContext() is non-null here because this runs from onCreateView, while the fragment is
        // attached.
        final Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();

        final int primaryColor = remoteResources.getPrimaryColor();
        final int secondaryColor = remoteResources.getSecondaryColor();

        ExternalFontTextView tvTitle = v.findViewById(R.id.tv_fragment_title);
        tvTitle.setTextColor(primaryColor);
        ImageViewCompat.setImageTintList(btnBack, ColorStateList.valueOf(primaryColor));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(primaryColor));

        ExternalFontTextView tvWifiOnly = v.findViewById(R.id.tv_wifi_only);
        tvWifiOnly.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(switchWifiOnly, ColorStateList.valueOf(secondaryColor));

        ExternalFontTextView tvVideoQualityTitle = v.findViewById(R.id.tv_downloads_quality_title);
        tvVideoQualityTitle.setTextColor(primaryColor);

        ExternalFontRadioButton rbtnHigh = v.findViewById(R.id.rbtn_high);
        ExternalFontRadioButton rbtnMedium = v.findViewById(R.id.rbtn_medium);
        ExternalFontRadioButton rbtnLow = v.findViewById(R.id.rbtn_low);
        rbtnHigh.setTextColor(primaryColor);
        rbtnMedium.setTextColor(primaryColor);
        rbtnLow.setTextColor(primaryColor);
        // setButtonTintList exists on compound buttons only from API 21; older versions get a
        // background tint instead, which colors the button's background rather than its check
        // mark.
        if (Build.VERSION.SDK_INT >= 21) {
            rbtnHigh.setButtonTintList(ColorStateList.valueOf(secondaryColor));
            rbtnMedium.setButtonTintList(ColorStateList.valueOf(secondaryColor));
            rbtnLow.setButtonTintList(ColorStateList.valueOf(secondaryColor));
        } else {
            ViewCompat.setBackgroundTintList(rbtnHigh, ColorStateList.valueOf(secondaryColor));
            ViewCompat.setBackgroundTintList(rbtnMedium, ColorStateList.valueOf(secondaryColor));
            ViewCompat.setBackgroundTintList(rbtnLow, ColorStateList.valueOf(secondaryColor));
        }

        // One translucent primary-color list is shared by all six dividers.
        final ColorStateList dividerTints = ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(179));
        ViewCompat.setBackgroundTintList(v.findViewById(R.id.divider_1), dividerTints);
        ViewCompat.setBackgroundTintList(v.findViewById(R.id.divider_2), dividerTints);
        ViewCompat.setBackgroundTintList(v.findViewById(R.id.divider_3), dividerTints);
        ViewCompat.setBackgroundTintList(v.findViewById(R.id.divider_4), dividerTints);
        ViewCompat.setBackgroundTintList(v.findViewById(R.id.divider_5), dividerTints);
        ViewCompat.setBackgroundTintList(v.findViewById(R.id.divider_6), dividerTints);
    }

    @Override
    public void initVideoQualityUi(int viewId) {
        // check() with an id from rg_video_quality selects that option; when called after
        // onViewCreated it also fires the change listener and so reaches the presenter.
        rGroup.check(viewId);
    }

    @Override
    public void initWifiOnlyUi(boolean isEnabled) {
        switchWifiOnly.setChecked(isEnabled);
    }

    @Override
    public void showOkDialog(int resId) {
        final Context context = getContext();
        if (context != null) {
            // Skipped when detached. The OK button has no listener, so pressing it only dismisses
            // the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog dlg = builder.setMessage(resId)
                    .setPositiveButton(R.string.dialog_btn_ok, null)
                    .create();

            new GoLiveAlertDialogWrapper(dlg)
                    .apply(null)
                    .show();
        }
    }
}
