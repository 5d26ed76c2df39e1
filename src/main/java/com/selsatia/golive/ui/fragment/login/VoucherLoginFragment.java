/*
 * Runs a single-step sign-in with a voucher: the text in the field becomes voucherId and is sent
 * with the validation URL taken from the arguments. A successful request stores the logout and
 * change-password button states and tells the presenter the user is logged in. A failed request
 * goes to handleOtpResponseError. A text watcher keeps the login button disabled while the field
 * is empty, and the registration-info text is hidden whenever the view is created. Requests share
 * one CompositeDisposable, which is cleared in onDestroyView, and colors and logo come from the
 * remote resources in Settings.
 */
package com.selsatia.golive.ui.fragment.login;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase;
import com.selsatia.golive.domain.usecase.GetVoucherRegistrationLinkUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginVoucher;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontIconEditText;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;
import javax.inject.Named;

public class VoucherLoginFragment extends BaseLoginFragment {

    /**
     * Used only as the log tag in handleOtpResponseError.
     */
    private static final String TAG = "OtpLoginFragment";

    private static final String ARG_VOUCHER_VALIDATION_URL = "voucher_validation_url";

    /**
     * Overwritten with the field's text on every login click.
     */
    private String voucherId;

    /**
     * Read from the arguments in onViewCreated; stays null if the fragment has no arguments.
     */
    private String validationUrl;

    @Inject
    BaseAuthorizationUseCase<LoginVoucher> voucherUseCase;
    @Inject
    GetVoucherRegistrationLinkUseCase getVoucherRegistrationLinkUseCase;

    private ImageView ivLogo;
    private ExternalFontIconEditText etInput;
    private ExternalFontTextView tvRegistrationInfo;
    private Button btnLogin;
    private ProgressBar progressBar;

    /**
     * The qualifier selects which presenter binding is injected here.
     */
    @Inject
    @Named("VoucherLoginFragment")
    LoginContract.Presenter presenter;

    /**
     * Cleared in onDestroyView so a pending login does not call back into views that are gone.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Enables the login button only while the field has text, so an empty voucher is never
     * submitted.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean hasNoText = TextUtils.isEmpty(s);
            btnLogin.setEnabled(!hasNoText);
            btnLogin.setFocusable(!hasNoText);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    LoginContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * The URL is kept in the argument bundle so it survives the system recreating the fragment.
     */
    public static VoucherLoginFragment newInstance(String url) {
        VoucherLoginFragment fragment = new VoucherLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VOUCHER_VALIDATION_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voucher_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivLogo = view.findViewById(R.id.login_voucher_logo);

        etInput = view.findViewById(R.id.login_voucher_input);
        etInput.addTextChangedListener(watcher);

        tvRegistrationInfo = view.findViewById(R.id.tv_voucher_registration_info);
        progressBar = view.findViewById(R.id.pb_loading);
        // Must run after tvRegistrationInfo is looked up, since it hides that view.
        checkAvailableVoucherRegistrationLink();

        btnLogin = view.findViewById(R.id.login_voucher_btn);
        // Starts disabled because the field starts empty and the watcher fires only on changes.
        btnLogin.setEnabled(false);
        btnLogin.setOnClickListener(loginListener);
        // Without arguments validationUrl stays null and is passed as such to LoginVoucher.
        if (getArguments() != null)
            validationUrl = getArguments().getString(ARG_VOUCHER_VALIDATION_URL);

        // Runs last, after every view it styles has been looked up.
        bindRemoteResources();
    }

    public void bindRemoteResources() {
        Settings settings = Settings.getInstance(getContext());
        Settings.RemoteResources resources = settings.getRemoteResources();

        ImageDownloadManager.showLogo(resources.getLogoUrl(), ivLogo);

        // The hint gets a lower alpha (128) than the typed text (238), so it shows fainter in the
        // same primary color.
        int colorWithAlpha = resources.getPrimaryColorWithAlpha(238);
        int colorHintWithAlpha = resources.getPrimaryColorWithAlpha(128);
        etInput.setTextColor(colorWithAlpha);
        etInput.setHintTextColor(colorHintWithAlpha);

        int primaryColor = resources.getPrimaryColor();
        ViewCompat.setBackgroundTintList(btnLogin, ColorStateList.valueOf(primaryColor));
        btnLogin.setTextColor(primaryColor);
        // findViewById returns null when the layout lacks this view, so it is styled only when
        // found.
        if (tvRegistrationInfo != null) {
            tvRegistrationInfo.setTextColor(colorWithAlpha);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        changeAccessToDownloadsButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        this.disposable.clear();
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
        super.onDestroyView();
    }

    private View.OnClickListener loginListener = v -> {
        // Taken at click time, so the voucher sent is whatever the field holds at that moment.
        voucherId = etInput.getText().toString();

        disposable.add(voucherUseCase.performLogin(new LoginVoucher(validationUrl, voucherId))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .subscribe(() -> {
                    // On success the button states are saved before the presenter is told the user
                    // is logged in.
                    saveChangePasswordButtonVisibility(false);
                    saveLogoutButtonVisibility(true);
                    presenter.onUserLogged(getContext());
                }, VoucherLoginFragment.this::handleOtpResponseError));
    };

    public void setVisibilityProgressBar(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Hides the registration info each time the view is created; the null check covers layouts
     * that lack it.
     */
    private void checkAvailableVoucherRegistrationLink() {
        if (tvRegistrationInfo != null) {
            tvRegistrationInfo.setVisibility(View.GONE);
        }
    }

    private void openVoucherRegistrationLink(final View view) {
        disposable.add(getVoucherRegistrationLinkUseCase.getVoucherRegistrationLink()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> setVisibilityProgressBar(View.VISIBLE))
                .doOnTerminate(() -> setVisibilityProgressBar(View.GONE))
                .subscribe(url -> {
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(true).build();
                    customTabsIntent.launchUrl(view.getContext(), Uri.parse(url));
                }));
    }

    /**
     * The throwable is logged, the loading dialog closed, and the throwable cast to
     * LoadDataException to read its code. SERVER_LOGIN_ERROR shows a dialog with the server's
     * message and other codes go to showError. DEVICE_LIMIT_EXCEEDED also stores the logout and
     * change-password buttons as visible.
     */
    private void handleOtpResponseError(Throwable throwable) {
        Log.e(TAG, throwable.toString());
        manageLoadingDialog(false);
        LoadDataException ex = (LoadDataException) throwable;
        Error.Codes error = ex.getError();
        if (error == Error.Codes.SERVER_LOGIN_ERROR) {
            ErrorDialog.newInstance(ex.getMessage())
                    .show(requireActivity().getSupportFragmentManager(), ErrorDialog.TAG);
        } else {
            showError(error);
        }
        if (Error.Codes.DEVICE_LIMIT_EXCEEDED == error) {
            saveLogoutButtonVisibility(true);
            saveChangePasswordButtonVisibility(true);
        }
    }

}
