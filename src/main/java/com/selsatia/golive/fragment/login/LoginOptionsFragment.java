/*
 * Serves as the login entry screen and decides which login screen the user sees. If a saved token
 * already authorizes, the options are hidden and the token is refreshed with loader 2. Success
 * notifies the presenter, and failure falls back to option handling. Option handling reads the
 * allowed logins from the arguments. With none it opens credentials login; with exactly one it
 * opens that screen in place. With several it shows one button per known type, and each button
 * pushes its screen onto the back stack.
 */
package com.selsatia.golive.fragment.login;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.R;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.loader.RefreshTokenLoader;
import com.selsatia.golive.loader.result.AuthorizationResult;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import fr.prcaen.externalresources.ExternalResources;

import java.io.Serializable;
import java.util.List;

public class LoginOptionsFragment extends BaseLoginFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<LoadingResult> {

    private static final String TAG = LoginOptionsFragment.class.getSimpleName();
    private static final String ARG_BAS_TOKEN = "arg_bas_token";

    private ImageView logoOptionsView;

    private View loginOptionsLayout;
    private Button loginCredsBtn;
    private Button loginIpsBtn;
    private Button loginSmsBtn;

    /**
     * handleLoginOptions fills this, and the ISP screen receives it again so it can count the
     * options.
     */
    private List<CheckVersionResponse.AllowedLogin> loginOptions;
    /**
     * These two are set only when an option of that type is present. Their buttons become visible
     * only in that case, so onClick reads them only after they are set.
     */
    private CheckVersionResponse.AllowedLogin ispLoginOption;
    private CheckVersionResponse.AllowedLogin otpLoginOption;

    public static LoginOptionsFragment newInstance(List<CheckVersionResponse.AllowedLogin> loginOptions) {
        LoginOptionsFragment fragment = new LoginOptionsFragment();
        // A null or empty list leaves the fragment without arguments, and handleLoginOptions then
        // opens credentials login.
        if (loginOptions != null && !loginOptions.isEmpty()) {
            Bundle args = new Bundle();
            args.putSerializable("ARG_KEY_LOGIN_OPTIONS", (Serializable) loginOptions);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_options, container, false);
        logoOptionsView = view.findViewById(R.id.login_logo_options);
        loginOptionsLayout = view.findViewById(R.id.login_options_layout);
        loginCredsBtn = view.findViewById(R.id.login_credentials);
        loginCredsBtn.setOnClickListener(this);
        loginIpsBtn = view.findViewById(R.id.login_isp);
        loginIpsBtn.setOnClickListener(this);
        loginSmsBtn = view.findViewById(R.id.login_sms);
        loginSmsBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An already authorized user skips the option buttons and goes straight to a token
        // refresh.
        if (DataManager.getInstance(getActivity()).isAuthorized()) {
            refreshToken();
            loginOptionsLayout.setVisibility(View.GONE);
        } else {
            loginOptionsLayout.setVisibility(View.VISIBLE);
            bindRemoteResources();
            // All three buttons start hidden, and handleLoginOptions reveals only the types that
            // are listed.
            loginCredsBtn.setVisibility(View.GONE);
            loginIpsBtn.setVisibility(View.GONE);
            loginSmsBtn.setVisibility(View.GONE);
            handleLoginOptions();
        }
    }

    private void handleLoginOptions() {
        if (getArguments() != null && getArguments().containsKey("ARG_KEY_LOGIN_OPTIONS")) {
            loginOptions = (List<CheckVersionResponse.AllowedLogin>)
                    getArguments().getSerializable("ARG_KEY_LOGIN_OPTIONS");
            if (loginOptions != null && !loginOptions.isEmpty()) {
                // A single option opens its screen with setNewFragment, which uses no back stack.
                // Example: one OTP option goes straight to OtpLoginFragment with its two
                // addresses.
                if (loginOptions.size() == 1) {
                    CheckVersionResponse.AllowedLogin loginOption = loginOptions.get(0);
                    if (loginOption.type == CheckVersionResponse.LoginType.CREDENTIALS) {
                        setNewFragment(new CredentialsLoginFragment());
                    } else if (loginOption.type == CheckVersionResponse.LoginType.ISP) {
                        loginOptionsLayout.setVisibility(View.GONE);
                        ispLoginOption = loginOption;
                        setNewFragment(IspLoginFragment.newInstance(loginOptions,
                                ispLoginOption.address));
                    } else if (loginOption.type == CheckVersionResponse.LoginType.OTP) {
                        otpLoginOption = loginOption;
                        setNewFragment(OtpLoginFragment.newInstance(otpLoginOption.validationAddress,
                                otpLoginOption.generationAddress));
                    } else {
                        Log.e(TAG, "Unknown login type");
                    }
                } else {
                    for (CheckVersionResponse.AllowedLogin loginOption : loginOptions) {
                        if (loginOption.type == CheckVersionResponse.LoginType.CREDENTIALS) {
                            loginCredsBtn.setVisibility(View.VISIBLE);
                            loginCredsBtn.setText(loginOption.name);
                            // Focus is requested through post, so it runs on a later pass of the
                            // UI thread rather than in the middle of this loop.
                            loginCredsBtn.post(() -> loginCredsBtn.requestFocus());
                        } else if (loginOption.type == CheckVersionResponse.LoginType.ISP) {
                            loginIpsBtn.setVisibility(View.VISIBLE);
                            loginIpsBtn.setText(loginOption.name);
                            // If several options share a type, the last one in the list decides
                            // that button's label and stored option.
                            ispLoginOption = loginOption;
                        } else if (loginOption.type == CheckVersionResponse.LoginType.OTP) {
                            loginSmsBtn.setVisibility(View.VISIBLE);
                            loginSmsBtn.setText(loginOption.name);
                            otpLoginOption = loginOption;
                        } else {
                            Log.e(TAG, "Unknown login type");
                        }
                    }
                }
            } else {
                // This branch handles arguments whose stored list is null or empty.
                setNewFragment(new CredentialsLoginFragment());
            }
        } else {
            setNewFragment(new CredentialsLoginFragment());
        }
    }

    /**
     * The replace has no back-stack entry. commitAllowingStateLoss does not throw if the state has
     * already been saved, for example when called from onLoadFinished, though such a transaction
     * can be lost on restore.
     */
    private void setNewFragment(BaseLoginFragment fragment) {
        Log.d(TAG, "#setNewFragment: " + fragment);
        getFragmentManager().beginTransaction().replace(R.id.login_screen, fragment).commitAllowingStateLoss();
    }

    /**
     * Adds the transaction to the back stack so back returns to the options, and uses commit,
     * which throws if the state has already been saved.
     */
    private void addNewFragment(BaseLoginFragment fragment) {
        Log.d(TAG, "#addNewFragment:" + fragment);
        getFragmentManager().beginTransaction().replace(R.id.login_screen, fragment)
                .addToBackStack(fragment.getTag())
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The downloads-access button appears only for users who are not authorized.
        if (!DataManager.getInstance(getActivity()).isAuthorized()) {
            changeAccessToDownloadsButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_credentials:
                addNewFragment(new CredentialsLoginFragment());
                break;
            case R.id.login_isp:
                addNewFragment(IspLoginFragment.newInstance(loginOptions, ispLoginOption.address));
                break;
            case R.id.login_sms:
                addNewFragment(OtpLoginFragment.newInstance(otpLoginOption.validationAddress,
                        otpLoginOption.generationAddress));
                break;
            default:
                // Only the three option buttons are wired to this listener.
                throw new IllegalArgumentException("Unknown button");
        }
    }

    /**
     * Passes the saved token to the loader as a Serializable under ARG_BAS_TOKEN, using the fixed
     * loader id 2.
     */
    private void refreshToken() {
        manageLoadingDialog(true);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "refreshToken() failed: activity is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_BAS_TOKEN, DataManager.getInstance(getActivity()).getSavedBasToken());
        Log.i(TAG, "#refreshToken()");
        LoaderManager.getInstance(this).restartLoader(2, bundle, this);
    }

    @NonNull
    @Override
    public Loader<LoadingResult> onCreateLoader(int id, Bundle args) {
        BasToken basToken = (BasToken) args.getSerializable(ARG_BAS_TOKEN);
        return (Loader<LoadingResult>) (Loader) new RefreshTokenLoader(getActivity(), basToken);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<LoadingResult> loader, LoadingResult data) {
        manageLoadingDialog(false);
        FragmentActivity activity = getActivity();
        // Only loader 2 is handled. The result is destroyed after delivery so it is not handed out
        // again.
        if (loader.getId() == 2) {
            if (activity != null) {
                LoaderManager.getInstance(this).destroyLoader(2);
            }

            AuthorizationResult authorizationResult = (AuthorizationResult) data;
            if (authorizationResult.isAuthorizationComplete()) {
                Log.d(TAG, "#onLoadFinished.LOADER_REFRESH_TOKEN: auth complete");
                saveLogoutButtonVisibility();
                presenter.onUserLogged(getContext());
                if (ExternalResources.isInitialized()) {
                    ExternalResources.getInstance().register(this);
                }
            } else {
                // A failed refresh falls back to choosing a login option, resetting the layout and
                // buttons first.
                loginOptionsLayout.setVisibility(View.VISIBLE);
                loginCredsBtn.setVisibility(View.GONE);
                loginIpsBtn.setVisibility(View.GONE);
                loginSmsBtn.setVisibility(View.GONE);
                handleLoginOptions();
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<LoadingResult> loader) {

    }

    /**
     * Loads the remote logo and tints all three option buttons with the primary color, both
     * background and text.
     */
    public void bindRemoteResources() {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        ImageDownloadManager.showLogo(remoteResources.getLogoUrl(), logoOptionsView);
        int primaryColor = remoteResources.getPrimaryColor();
        ViewCompat.setBackgroundTintList(loginCredsBtn, ColorStateList.valueOf(primaryColor));
        loginCredsBtn.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(loginIpsBtn, ColorStateList.valueOf(primaryColor));
        loginIpsBtn.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(loginSmsBtn, ColorStateList.valueOf(primaryColor));
        loginSmsBtn.setTextColor(primaryColor);
    }
}
