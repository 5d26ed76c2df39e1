/*
 * Drives a two-step sign-in with a one-time code. First the value typed into the field is kept in
 * msisdn and sent to the generation URL. Then the code typed into the same field is sent with that
 * msisdn to the validation URL. One EditText and one Button serve both steps: the click listener
 * is swapped between getCodeListener and loginListener, and codeWasGenerated records which step is
 * showing so that back returns to the first step. Both requests share one CompositeDisposable,
 * which is cleared when the view is destroyed, and both send failures to handleOtpResponseError.
 */
package com.selsatia.golive.ui.fragment.login;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.OtpUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginOtp;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontIconEditText;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

public class OtpLoginFragment extends BaseLoginFragment {

    private static final String TAG = "OtpLoginFragment";

    private static final String ARG_VALIDATION_URL = "validation_url";
    private static final String ARG_GENERATION_URL = "generation_url";

    /**
     * Set when a code is requested; reused as the number sent with the code in loginListener and
     * written back into the field by onBackPressed.
     */
    private String msisdn;
    /**
     * True only after a code request succeeds, meaning the field now expects the code;
     * onBackPressed resets it.
     */
    private boolean codeWasGenerated = false;

    /**
     * Both URLs are read from the arguments in onViewCreated and are null before that.
     */
    private String generationUrl;
    private String validationUrl;

    @Inject
    OtpUseCase<LoginOtp> otpUseCase;

    private ImageView ivLogo;
    private ExternalFontIconEditText etInput;
    private Button button;

    @Inject
    @Named(TAG)
    LoginContract.Presenter presenter;

    /**
     * Holds the in-flight requests so onDestroyView can dispose them before their callbacks touch
     * views that no longer exist.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Keeps an empty value from being submitted in either step: the button is enabled and
     * focusable only while the field has text, so deleting the last character disables it again.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean hasNoText = TextUtils.isEmpty(s);
            button.setEnabled(!hasNoText);
            button.setFocusable(!hasNoText);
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
     * The URLs go into the argument bundle rather than fields so they are still there if the
     * system recreates the fragment.
     */
    public static OtpLoginFragment newInstance(String validationUrl, String generationUrl) {
        OtpLoginFragment fragment = new OtpLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VALIDATION_URL, validationUrl);
        args.putString(ARG_GENERATION_URL, generationUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivLogo = view.findViewById(R.id.login_sms_logo);

        etInput = view.findViewById(R.id.login_sms_input);
        etInput.addTextChangedListener(watcher);

        button = view.findViewById(R.id.login_sms_btn);
        // Starts disabled because the field starts empty and the watcher reacts only to changes.
        button.setEnabled(false);
        // The first click requests a code; after success the listener is replaced by
        // loginListener.
        button.setOnClickListener(getCodeListener);

        //FIXME handle absence of url
        generationUrl = Objects.requireNonNull(getArguments()).getString(ARG_GENERATION_URL);
        validationUrl = getArguments().getString(ARG_VALIDATION_URL);

        // Must run after the lookups above, since it styles ivLogo, etInput and button.
        bindRemoteResources();
    }

    public void bindRemoteResources() {
        Settings settings = Settings.getInstance(getContext());
        Settings.RemoteResources resources = settings.getRemoteResources();

        ImageDownloadManager.showLogo(resources.getLogoUrl(), ivLogo);

        // The hint is given a lower alpha (128) than the typed text (238), so it is drawn fainter
        // in the same primary color.
        int colorWithAlpha = resources.getPrimaryColorWithAlpha(238);
        int colorHintWithAlpha = resources.getPrimaryColorWithAlpha(128);
        etInput.setTextColor(colorWithAlpha);
        etInput.setHintTextColor(colorHintWithAlpha);

        int primaryColor = resources.getPrimaryColor();
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(primaryColor));
        button.setTextColor(primaryColor);
    }

    @Override
    public void onStart() {
        super.onStart();
        changeAccessToDownloadsButtonVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // In code-entry mode, back undoes the second step: the saved msisdn is restored, the
        // first-step hint and label return, clicks go to getCodeListener again, and true is
        // returned instead of delegating to the base class.
        if (codeWasGenerated) {
            etInput.setText(msisdn);
            etInput.setHint(R.string.sms_generation_hint);
            button.setText(R.string.sms_generation_submit);
            button.setOnClickListener(getCodeListener);
            codeWasGenerated = false;
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        disposable.clear();
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
        super.onDestroyView();
    }

    private View.OnClickListener loginListener = v -> {
        // The code typed now is paired with the msisdn saved in the first step.
        String otp = etInput.getText().toString();
        disposable.add(otpUseCase.performLogin(new LoginOtp(validationUrl, msisdn, otp))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .subscribe(() -> {
                    saveChangePasswordButtonVisibility(false);
                    saveLogoutButtonVisibility(true);
                    presenter.onUserLogged(getContext());
                }, OtpLoginFragment.this::handleOtpResponseError));
    };

    private View.OnClickListener getCodeListener = view -> {
        msisdn = etInput.getText().toString();
        // Disposes any earlier request still running, such as one from a repeated click, before
        // starting a new one.
        disposable.clear();
        disposable.add(otpUseCase.requestOtpCode(generationUrl, msisdn)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .doOnTerminate(() -> manageLoadingDialog(false))
                .subscribe(() -> {
                    // Switches the same field and button into code-entry mode and routes the next
                    // click to loginListener.
                    etInput.setText("");
                    etInput.setHint(R.string.sms_verification_hint);
                    button.setText(R.string.sms_verification_submit);
                    button.setOnClickListener(loginListener);
                    codeWasGenerated = true;
                }, OtpLoginFragment.this::handleOtpResponseError));
    };

    /**
     * Shared failure path for both steps. The error is logged and the loading dialog closed, then
     * the throwable is cast to LoadDataException to read its code. SERVER_LOGIN_ERROR shows a
     * dialog with the server's message; any other code goes to showError. DEVICE_LIMIT_EXCEEDED
     * additionally stores the logout and change-password buttons as visible.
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
