/*
 * Shows the settings screen with General, About and an optional Sign out entry, and tints its
 * dividers, texts and item backgrounds with the remote primary color. onViewCreated looks the
 * views up, then wires click handlers, then applies colors. Sign out asks for confirmation and
 * hands a Yes to the injected presenter. The presenter is also told of resume, pause and
 * menu-button clicks, and the SettingsContract.View methods at the end are the calls it can make
 * back. While resumed, the fragment points the GuideActivity menu button, header title and
 * selected menu item at this screen.
 */
package com.selsatia.golive.ui.fragment.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.dialog.AppInfoDialog;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsFragment;
import com.selsatia.golive.ui.listener.TransferToLoginScreenListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.MenuManager;

import javax.inject.Inject;

public class SettingsFragment extends BaseSettingsFragment implements SettingsContract.View {

    /**
     * Assigned by SettingsFragment_MembersInjector, which writes this field directly, so it is not
     * private; it must be set before onResume, onPause or a confirmed logout use it.
     */
    @Inject SettingsContract.Presenter presenter;

    /**
     * Tinted with the translucent primary color; divider5 is hidden together with the sign-out
     * item.
     */
    private View divider1, divider3, divider4, divider5;
    private TextView tvGeneral, tvAbout, tvSignOut;
    /**
     * Handed to the menu manager as an ignored view by disableSideMenuGesture(true) and taken back
     * out by disableSideMenuGesture(false).
     */
    private View resideMenuIgnoreView;

    /**
     * Tag for the warning and error logs written below.
     */
    public static final String TAG = SettingsFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because bindViews and bindRemoteResources dereference the
        // fields it fills and would throw NullPointerException on unset views.
        initViews(view);
        bindViews();
        bindRemoteResources();
    }

    private void initViews(final View view) {
        resideMenuIgnoreView = view.findViewById(R.id.reside_menu_ignore_view);

        divider1 = view.findViewById(R.id.settings_divider1);
        divider3 = view.findViewById(R.id.settings_divider3);
        divider4 = view.findViewById(R.id.settings_divider4);
        divider5 = view.findViewById(R.id.settings_divider5);

        tvGeneral = view.findViewById(R.id.settings_item_general);
        tvAbout = view.findViewById(R.id.settings_item_about);
        tvSignOut = view.findViewById(R.id.settings_item_sing_out);
    }

    private void bindViews() {
        // Each handler starts its action and then passes the clicked view to
        // disabledButtonTemporary.
        tvGeneral.setOnClickListener(v -> {
            GeneralSettingsFragment.showFragment(getActivity());
            disabledButtonTemporary(v);
        });
        tvAbout.setOnClickListener(v -> {
            final FragmentActivity activity = getActivity();
            // A detached fragment has no activity, so the About dialog is shown only while
            // attached.
            if (activity != null) {
                AppInfoDialog appInfoDialog = AppInfoDialog.newInstance();
                appInfoDialog.show(activity.getSupportFragmentManager(), "app_info");
                disabledButtonTemporary(v);
            }
        });

        // The sign-out flag in Settings decides whether the item gets a listener at all; when it
        // is false, the item and divider5 are set to GONE, so the screen offers no way to reach
        // logout.
        if (Settings.getInstance(getActivity()).isSignOutButtonVisible()) {
            tvSignOut.setOnClickListener(v -> {
                showConfirmLogoutDialog();
                disabledButtonTemporary(v);
            });
        } else {
            tvSignOut.setVisibility(View.GONE);
            divider5.setVisibility(View.GONE);
        }
    }

    private void showConfirmLogoutDialog() {
        final Context context = getContext();

        // A detached fragment has no context, and then no dialog is shown.
        if (context != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            // Yes forwards to presenter.logoutBtnClicked(); No has an empty handler, so the dialog
            // just closes, as AlertDialog buttons dismiss it by default.
            AlertDialog confirmLogoutAlertDialog = dialogBuilder.setMessage(R.string.dialog_message_confirm_sign_out)
                    .setPositiveButton(R.string.dialog_btn_yes,
                            (dialog, which) -> presenter.logoutBtnClicked())
                    .setNegativeButton(R.string.dialog_btn_no,
                            (dialog, which) -> {})
                    .create();
            new GoLiveAlertDialogWrapper(confirmLogoutAlertDialog).apply(null).show();
        }
    }

    private void bindRemoteResources() {
        final Settings.RemoteResources remoteResources =
                Settings.getInstance(getContext()).getRemoteResources();
        final int primaryColor = remoteResources.getPrimaryColor();

        // Dividers use getPrimaryColorWithAlpha(179), while texts and item backgrounds below use
        // the plain primary color.
        final ColorStateList primaryColorStateListForDividers =
                ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(179));

        ViewCompat.setBackgroundTintList(divider1, primaryColorStateListForDividers);
        ViewCompat.setBackgroundTintList(divider3, primaryColorStateListForDividers);
        ViewCompat.setBackgroundTintList(divider4, primaryColorStateListForDividers);
        ViewCompat.setBackgroundTintList(divider5, primaryColorStateListForDividers);

        tvGeneral.setTextColor(primaryColor);

        // getCompoundDrawablesRelative returns four slots (start, top, end, bottom) with null
        // where no drawable is set, hence the null check; only the General item's icons are
        // tinted.
        for (Drawable d : tvGeneral.getCompoundDrawablesRelative()) {
            if (d != null) {
                DrawableCompat.setTint(d, primaryColor);
            }
        }

        tvAbout.setTextColor(primaryColor);
        tvSignOut.setTextColor(primaryColor);

        final ColorStateList primaryColorStateList = ColorStateList.valueOf(primaryColor);
        ViewCompat.setBackgroundTintList(tvGeneral, primaryColorStateList);
        ViewCompat.setBackgroundTintList(tvAbout, primaryColorStateList);
        ViewCompat.setBackgroundTintList(tvSignOut, primaryColorStateList);
    }

    // ------------------------------ LIFE CYCLE METHODS ------------------------------

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();

        // Runs on every resume, so the menu button listener, header title and selected menu item
        // are applied again whenever this screen returns; hosts other than GuideActivity skip all
        // three.
        if (getActivity() instanceof GuideActivity) {
            ((GuideActivity) getActivity()).setOnMenuBtnClickListener(v -> presenter.onOpenSideMenuBtnClicked());
            ((GuideActivity) getActivity()).getMenuManager().setMenuHeaderTitle(getString(R.string.menu_settings), null);
            ((GuideActivity) getActivity()).getMenuManager().selectMenuItem(MenuManager.MenuItem.SETTINGS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    // ------------------------------ INTERFACE METHODS ------------------------------

    @Override
    public void openSideMenu() {
        // Expects any non-null host to be a GuideActivity; another host type would make the cast
        // throw ClassCastException.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((GuideActivity) activity).getMenuManager().openMenu();
        }
    }

    @Override
    public void disableSideMenuGesture(boolean isDisabled) {
        // A detached fragment only logs a warning and leaves the ignored views unchanged.
        if (getActivity() == null) {
            Log.w(TAG, "Activity is null");
            return;
        }
        MenuManager menuManager = ((GuideActivity) getActivity()).getMenuManager();
        if (isDisabled) {
            menuManager.addIgnoredView(resideMenuIgnoreView);
        } else {
            menuManager.removeIgnoredView(resideMenuIgnoreView);
        }
    }

    @Override
    public void transferToLogin() {
        FragmentActivity activity = getActivity();
        // instanceof is false both for a null activity and for a host that does not implement
        // TransferToLoginScreenListener, so both cases end in the error log.
        if (activity instanceof TransferToLoginScreenListener) {
            ((TransferToLoginScreenListener) activity).transferToLoginScreen();
        } else {
            Log.e(TAG, "transferToLogin() failed because activity is null");
        }
    }

    @Override
    public void setProgressVisibility(int visibility) {}
}
