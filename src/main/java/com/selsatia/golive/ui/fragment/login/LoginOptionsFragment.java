/*
 * Shows the login-method chooser, or skips it for a user who is already signed in. In
 * onViewCreated, an authorized user on an initialized device gets a token refresh behind a loading
 * dialog, and success hands off to the presenter. Otherwise, or when the refresh fails, the
 * buttons are themed from remote resources and the allowed-login list from the arguments decides
 * what happens. An empty list opens the credential screen, a single entry replaces this screen
 * with that method's screen, and several entries show one button each, whose click pushes the
 * matching screen onto the back stack. The disposable container lives from onCreateView to
 * onDestroyView, so refreshToken must run between them.
 */
package com.selsatia.golive.ui.fragment.login;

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

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.IsInitDeviceUseCase;
import com.selsatia.golive.domain.usecase.RefreshTokenUseCase;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class LoginOptionsFragment extends BaseLoginFragment implements View.OnClickListener {

    private static final String TAG = LoginOptionsFragment.class.getSimpleName();
    /**
     * Bundle key for the serialized allowed-login list written by newInstance and read back in
     * handleLoginOptions.
     */
    private static final String ARG_KEY_LOGIN_OPTIONS = "ARG_KEY_LOGIN_OPTIONS";

    /**
     * Named binding; after a successful token refresh this presenter's onUserLogged continues the
     * login flow.
     */
    @Inject
    @Named("LoginOptionsFragment")
    LoginContract.Presenter presenter;
    @Inject
    RefreshTokenUseCase refreshTokenUseCase;
    @Inject
    IsAuthorizedUseCase isAuthorizedUseCase;
    @Inject
    IsInitDeviceUseCase isInitDeviceUseCase;

    /**
     * Read from the arguments in handleLoginOptions and passed whole to IspLoginFragment, both for
     * a single ISP entry and from the ISP button.
     */
    private List<CheckVersionResponse.AllowedLogin> loginOptions;
    /**
     * These three are set only while handleLoginOptions walks the list, and onClick dereferences
     * them, relying on each button becoming visible only in the same branch that sets its field.
     */
    private CheckVersionResponse.AllowedLogin voucherLoginOption;
    private CheckVersionResponse.AllowedLogin otpLoginOption;
    private CheckVersionResponse.AllowedLogin ispLoginOption;

    private ImageView logoOptionsView;
    private View loginOptionsLayout;
    private Button loginCredsBtn;
    private Button loginIpsBtn;
    private Button loginSmsBtn;
    private Button loginVoucherBtn;
    private CompositeDisposable compositeDisposable;

    /**
     * Arguments are attached only for a non-empty list, so null and empty both reach
     * handleLoginOptions with no arguments and fall back to the credential screen; the cast throws
     * ClassCastException if the list implementation is not Serializable.
     */
    public static LoginOptionsFragment newInstance(List<CheckVersionResponse.AllowedLogin> loginOptions) {

        LoginOptionsFragment fragment = new LoginOptionsFragment();
        if (loginOptions != null && !loginOptions.isEmpty()) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_KEY_LOGIN_OPTIONS, (Serializable) loginOptions);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_options, container, false);
        // Created here and disposed in onDestroyView, so each view instance gets a fresh container
        // for the refresh subscription.
        compositeDisposable = new CompositeDisposable();
        logoOptionsView = view.findViewById(R.id.login_logo_options);
        loginOptionsLayout = view.findViewById(R.id.login_options_layout);
        loginCredsBtn = view.findViewById(R.id.login_credentials);
        // All four buttons share this fragment as listener, which is what lets onClick switch on
        // the view id.
        loginCredsBtn.setOnClickListener(this);
        loginIpsBtn = view.findViewById(R.id.login_isp);
        loginIpsBtn.setOnClickListener(this);
        loginSmsBtn = view.findViewById(R.id.login_sms);
        loginSmsBtn.setOnClickListener(this);
        loginVoucherBtn = view.findViewById(R.id.login_voucher);
        loginVoucherBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both checks must pass, so an authorized user on an uninitialized device still sees the
        // chooser. The layout is hidden while the refresh runs so the chooser does not show behind
        // the loading dialog.
        if (isAuthorizedUseCase.isAuthorized() && isInitDeviceUseCase.isInitDevice()) {
            refreshToken();
            loginOptionsLayout.setVisibility(View.GONE);
        } else {
            loginOptionsLayout.setVisibility(View.VISIBLE);
            bindRemoteResources();
            // Every button starts hidden and handleLoginOptions reveals only the types present in
            // the list.
            loginCredsBtn.setVisibility(View.GONE);
            loginIpsBtn.setVisibility(View.GONE);
            loginSmsBtn.setVisibility(View.GONE);
            loginVoucherBtn.setVisibility(View.GONE);
            handleLoginOptions();
        }
    }

    @Override
    LoginContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Example: a list of [ISP] hides the layout and replaces this screen with IspLoginFragment,
     * given the full list and that entry's address. [CREDENTIALS, OTP] shows two buttons, with the
     * credentials button focused.
     */
    private void handleLoginOptions() {
        if (getArguments() == null || !getArguments().containsKey(ARG_KEY_LOGIN_OPTIONS)) {
            setNewFragment(new CredentialLoginFragment());
        } else {

            loginOptions = (List<CheckVersionResponse.AllowedLogin>) getArguments().getSerializable(ARG_KEY_LOGIN_OPTIONS);

            if (loginOptions == null || loginOptions.isEmpty()) {
                setNewFragment(new CredentialLoginFragment());
            } else if (loginOptions.size() == 1) {
                CheckVersionResponse.AllowedLogin loginOption = loginOptions.get(0);
                if (loginOption.type == CheckVersionResponse.LoginType.CREDENTIALS) {
                    setNewFragment(new CredentialLoginFragment());
                } else if (loginOption.type == CheckVersionResponse.LoginType.ISP) {
                    // Only the single-ISP case hides the chooser layout explicitly; the other
                    // single cases just replace the fragment.
                    loginOptionsLayout.setVisibility(View.GONE);
                    ispLoginOption = loginOption;
                    setNewFragment(IspLoginFragment.newInstance(loginOptions, loginOption.address));
                } else if (loginOption.type == CheckVersionResponse.LoginType.OTP) {
                    otpLoginOption = loginOption;
                    setNewFragment(OtpLoginFragment.newInstance(otpLoginOption.validationAddress, otpLoginOption.generationAddress));
                } else if (loginOption.type == CheckVersionResponse.LoginType.VOUCHER) {
                    voucherLoginOption = loginOption;
                    setNewFragment(VoucherLoginFragment.newInstance(voucherLoginOption.address));
                } else {
                    // An unrecognized single type is only logged, so no screen replaces this one
                    // and the layout stays visible with every button hidden.
                    Log.e(TAG, "Unknown login type");
                }
            } else {
                for (CheckVersionResponse.AllowedLogin loginOption : loginOptions) {
                    if (loginOption.type == CheckVersionResponse.LoginType.CREDENTIALS) {
                        loginCredsBtn.setVisibility(View.VISIBLE);
                        loginCredsBtn.setText(loginOption.name);
                        // Posted so focus is requested after the button, just made visible, has
                        // been laid out.
                        loginCredsBtn.post(() -> loginCredsBtn.requestFocus());
                    } else if (loginOption.type == CheckVersionResponse.LoginType.ISP) {
                        loginIpsBtn.setVisibility(View.VISIBLE);
                        loginIpsBtn.setText(loginOption.name);
                        ispLoginOption = loginOption;
                    } else if (loginOption.type == CheckVersionResponse.LoginType.OTP) {
                        loginSmsBtn.setVisibility(View.VISIBLE);
                        loginSmsBtn.setText(loginOption.name);
                        otpLoginOption = loginOption;
                    } else if (loginOption.type == CheckVersionResponse.LoginType.VOUCHER) {
                        loginVoucherBtn.setVisibility(View.VISIBLE);
                        loginVoucherBtn.setText(loginOption.name);
                        voucherLoginOption = loginOption;
                    } else {
                        Log.e(TAG, "Unknown login type");
                    }
                }
            }
        }
    }

    /**
     * Replaces the login container without a back-stack entry, so back does not return to the
     * chooser. commitAllowingStateLoss avoids the IllegalStateException that commit throws once
     * state has been saved, for example when this runs from the refresh callback.
     */
    private void setNewFragment(BaseLoginFragment newFragment) {
        Log.d(TAG, "#setNewFragment: " + newFragment);
        getFragmentManager().beginTransaction()
                .replace(R.id.login_screen, newFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Pushes the chosen screen onto the back stack so back returns to the chooser. It uses plain
     * commit, which is reached only from button clicks.
     */
    private void addNewFragment(BaseLoginFragment newFragment) {
        Log.d(TAG, "#addNewFragment:" + newFragment);
        getFragmentManager().beginTransaction()
                .replace(R.id.login_screen, newFragment)
                .addToBackStack(newFragment.getTag())
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The downloads-access button is shown only to unauthorized users and is set to INVISIBLE
        // again in onDestroyView.
        if (!isAuthorizedUseCase.isAuthorized()) {
            changeAccessToDownloadsButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
        // Disposing cancels a pending token refresh, so its callbacks cannot touch this fragment's
        // views after they are destroyed.
        compositeDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Only the four login buttons register this listener, so any other id throws.
        switch (view.getId()) {
            case R.id.login_credentials:
                addNewFragment(new CredentialLoginFragment());
                break;
            case R.id.login_isp:
                addNewFragment(IspLoginFragment.newInstance(loginOptions, ispLoginOption.address));
                break;
            case R.id.login_sms:
                addNewFragment(OtpLoginFragment.newInstance(otpLoginOption.validationAddress, otpLoginOption.generationAddress));
                break;
            case R.id.login_voucher:
                addNewFragment(VoucherLoginFragment.newInstance(voucherLoginOption.address));
                break;
            default:
                throw new IllegalArgumentException("Unknown button");
        }
    }

    /**
     * The loading dialog opens on subscribe and closes on terminate, which covers both success and
     * error. On success the logout-button visibility is saved and the presenter loads branding.
     * The error itself is ignored, and the fallback repeats the unauthorized setup from
     * onViewCreated.
     */
    private void refreshToken() {
        compositeDisposable.add(refreshTokenUseCase.refreshToken()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .doOnTerminate(() -> manageLoadingDialog(false))
                .subscribe(
                        () -> {
                            saveLogoutButtonVisibility();
                            presenter.onUserLogged(getContext());
                        },
                        ignored -> {
                            loginOptionsLayout.setVisibility(View.VISIBLE);
                            bindRemoteResources();
                            loginCredsBtn.setVisibility(View.GONE);
                            loginIpsBtn.setVisibility(View.GONE);
                            loginSmsBtn.setVisibility(View.GONE);
                            loginVoucherBtn.setVisibility(View.GONE);
                            handleLoginOptions();
                        }));
    }

    /**
     * Loads the logo and applies one primary color from the stored remote resources to both the
     * background tint and the text of every login button.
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
        ViewCompat.setBackgroundTintList(loginVoucherBtn, ColorStateList.valueOf(primaryColor));
        loginVoucherBtn.setTextColor(primaryColor);
    }

}
