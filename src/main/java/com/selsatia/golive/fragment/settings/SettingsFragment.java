/*
 * Shows the top-level settings list and connects its items to the general settings screen, the app
 * info dialog and a sign-out confirmation. onCreateView builds the D-pad navigation and the
 * presenter. onViewCreated looks up the views, attaches click handlers and tints everything from
 * the remote primary color. While the fragment is resumed, the presenter has this view register a
 * view that the side menu ignores, and it removes that view again on pause. The menu button opens
 * the side menu through the presenter, and the menu calls expect a GuideActivity host.
 */
package com.selsatia.golive.fragment.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selsatia.golive.GuideActivity;
import com.selsatia.golive.MenuManager;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.AppInfoDialog;
import com.selsatia.golive.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.dialog.UserGuideDialog;
import com.selsatia.golive.dpad.BaseDpadNavigation;
import com.selsatia.golive.dpad.SettingsDpadNavigation;
import com.selsatia.golive.fcm.GoLiveFcmUtil;
import com.selsatia.golive.fragment.Focusable;
import com.selsatia.golive.fragment.settings.general.GeneralSettingsFragment;
import com.selsatia.golive.loader.LogoutAsyncTask;
import com.selsatia.golive.utils.Log;

public class SettingsFragment
        extends BaseSettingsFragment
        implements SettingsContract.View,
        Focusable {

    public static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Created in onCreateView, so getDpadNavigation returns null until the view has been created.
     */
    private BaseDpadNavigation dpadNavigation;

    private TextView tvGeneral;
    private TextView tvUserGuide;
    private TextView tvAbout;
    private TextView tvSignOut;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    /**
     * Set in initViews, which runs before onResume, and registered with the menu manager as an
     * ignored view only while the fragment is resumed.
     */
    private View resideMenuIgnoreView;
    private SettingsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onResume and onPause call the presenter, so it has to exist before the fragment first
        // resumes.
        dpadNavigation = new SettingsDpadNavigation(this);
        presenter = new SettingsPresenter(this);
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and tinting dereference every field set here, so the lookups must come first.
        initViews(view);
        bindViews();
        bindRemoteResources();
    }

    private void initViews(View view) {
        resideMenuIgnoreView = view.findViewById(R.id.reside_menu_ignore_view);
        divider1 = view.findViewById(R.id.settings_divider1);
        divider2 = view.findViewById(R.id.settings_divider2);
        divider3 = view.findViewById(R.id.settings_divider3);
        divider4 = view.findViewById(R.id.settings_divider4);
        divider5 = view.findViewById(R.id.settings_divider5);
        tvGeneral = view.findViewById(R.id.settings_item_general);
        tvUserGuide = view.findViewById(R.id.settings_item_user_guide);
        tvAbout = view.findViewById(R.id.settings_item_about);
        tvSignOut = view.findViewById(R.id.settings_item_sing_out);
    }

    private void bindViews() {
        tvGeneral.setOnClickListener(view -> {
            GeneralSettingsFragment.showFragment(getActivity());
            disabledButtonTemporary(view);
        });

        // The user guide item and divider3 are hidden every time, but bindRemoteResources still
        // tints them.
        tvUserGuide.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);

        tvAbout.setOnClickListener(view -> {
            FragmentActivity activity = getActivity();
            // Without an attached activity there is no fragment manager, so the click does
            // nothing.
            if (activity != null) {
                AppInfoDialog.newInstance().show(activity.getSupportFragmentManager(), "app_info");
                disabledButtonTemporary(view);
            }
        });
        // When the setting hides sign-out, its item and divider5 are hidden and no click handler
        // is attached.
        if (Settings.getInstance(getActivity()).isSignOutButtonVisible()) {
            tvSignOut.setOnClickListener(view -> {
                showConfirmLogoutDialog();
                disabledButtonTemporary(view);
            });
        } else {
            tvSignOut.setVisibility(View.GONE);
            divider5.setVisibility(View.GONE);
        }
    }

    private void onUserGuideClick(View view) {
        showUserGuide();
        disabledButtonTemporary(view);
    }

    private void showUserGuide() {
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("user_guide") == null) {
            UserGuideDialog userGuideDialog = UserGuideDialog.newInstance();
            userGuideDialog.show(fragmentManager, "user_guide");
        }
    }

    private void showConfirmLogoutDialog() {
        Context context = getContext();
        // A detached fragment has no context, so no dialog is shown. Choosing yes runs logout, and
        // choosing no only dismisses the dialog.
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.dialog_message_confirm_sign_out)
                    .setPositiveButton(R.string.dialog_btn_yes, (dialogInterface, i) -> logout())
                    .setNegativeButton(R.string.dialog_btn_no, (dialogInterface, i) -> {
                        // no-op
                    })
                    .create();

            new GoLiveAlertDialogWrapper(dialog)
                    .apply(null)
                    .show();
        }
    }

    private void logout() {
        // Topic unsubscription runs first, and then the logout task is started with the current
        // activity.
        GoLiveFcmUtil.unsubscribeTopics(getContext());
        new LogoutAsyncTask(getActivity())
                .execute();
    }

    private void bindRemoteResources() {
        Settings settings = Settings.getInstance(getContext());
        Settings.RemoteResources remoteResources = settings.getRemoteResources();
        // Dividers use the alpha-adjusted primary color, while item text and item backgrounds use
        // the opaque primary color.
        final int primaryColor = remoteResources.getPrimaryColor();
        final ColorStateList primaryColor179 = ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(179));

        ViewCompat.setBackgroundTintList(divider1, primaryColor179);
        ViewCompat.setBackgroundTintList(divider2, primaryColor179);
        ViewCompat.setBackgroundTintList(divider3, primaryColor179);
        ViewCompat.setBackgroundTintList(divider4, primaryColor179);
        ViewCompat.setBackgroundTintList(divider5, primaryColor179);

        tvGeneral.setTextColor(primaryColor);
        // getCompoundDrawablesRelative returns four slots (start, top, end, bottom) with null for
        // empty ones, hence the null check. Only the general item's icons are tinted.
        for (Drawable drawable : tvGeneral.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                DrawableCompat.setTint(drawable, primaryColor);
            }
        }
        tvUserGuide.setTextColor(primaryColor);
        tvAbout.setTextColor(primaryColor);
        tvSignOut.setTextColor(primaryColor);

        final ColorStateList primaryColorStateList = ColorStateList.valueOf(primaryColor);
        ViewCompat.setBackgroundTintList(tvGeneral, primaryColorStateList);
        ViewCompat.setBackgroundTintList(tvUserGuide, primaryColorStateList);
        ViewCompat.setBackgroundTintList(tvAbout, primaryColorStateList);
        ViewCompat.setBackgroundTintList(tvSignOut, primaryColorStateList);
    }

    public MenuManager getMenuManager() {
        // requireActivity throws IllegalStateException when the fragment is detached, and the cast
        // requires a GuideActivity host.
        return ((GuideActivity) requireActivity()).getMenuManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter calls back into disableSideMenuGesture(true) here, which registers
        // resideMenuIgnoreView.
        presenter.onResume();
        // The menu-button click first records in the user guide settings that the menu was opened
        // by click, then lets the presenter open it. The header title and the selected menu item
        // are refreshed on every resume.
        if (getActivity() instanceof GuideActivity) {
            ((GuideActivity) getActivity()).setOnMenuBtnClickListener(view -> {
                Settings.getInstance(getContext()).getUserGuideSettings().setSlideMenuOpenedByClick(true);
                presenter.onOpenSideMenuBtnClick();
            });
            ((GuideActivity) getActivity()).getMenuManager().setMenuHeaderTitle(getString(R.string.menu_settings), null);
            ((GuideActivity) getActivity()).getMenuManager().selectMenuItem(MenuManager.MenuItem.SETTINGS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the onResume registration through disableSideMenuGesture(false).
        presenter.onPause();
    }

    @Override
    public void openSideMenu() {
        FragmentActivity activity = getActivity();
        // A null activity is skipped silently, and the cast requires a GuideActivity host.
        if (activity != null) {
            ((GuideActivity)activity).getMenuManager().openMenu();
        }
    }

    @Override
    public void disableSideMenuGesture(boolean disable) {
        if (getActivity() != null) {
            MenuManager menuManager = ((GuideActivity) getActivity()).getMenuManager();
            // true adds the ignore view to the menu manager and false removes it. The presenter
            // pairs these calls with resume and pause.
            if (disable) {
                menuManager.addIgnoredView(resideMenuIgnoreView);
            } else {
                menuManager.removeIgnoredView(resideMenuIgnoreView);
            }
        } else {
            // Without an activity there is no menu manager, so the request is only logged.
            Log.w(TAG, "Activity is null");
        }
    }

    @Override
    public void requestFocus() {
        // no-op
    }

    @Override
    public BaseDpadNavigation getDpadNavigation() {
        return dpadNavigation;
    }

    @Override
    public boolean canOpenMenu() {
        return false;
    }
}
