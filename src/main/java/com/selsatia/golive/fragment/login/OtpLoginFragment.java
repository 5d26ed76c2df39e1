/*
 * Runs a two-step SMS one-time-code login on one input field and one button. First the input takes
 * a phone number, and the button, wired to getCodeListener, requests a transaction from
 * generationUrl. On success the same widgets switch to code entry, and the button moves to
 * loginListener. loginListener does all network and database work on the io scheduler, then on the
 * main thread saves the token, calls presenter.onUserLogged and registers with ExternalResources.
 * Back press during code entry returns to the phone-number step. All requests live in one
 * CompositeDisposable, and every failure goes to handleOtpResponseError.
 */
package com.selsatia.golive.fragment.login;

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

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.model.Device;
import com.selsatia.golive.model.Error.Codes;
import com.selsatia.golive.model.SendUsageStatistics;
import com.selsatia.golive.player.PlayerFactory;
import com.selsatia.golive.ui.externalfont.ExternalFontIconEditText;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import fr.prcaen.externalresources.ExternalResources;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class OtpLoginFragment extends BaseLoginFragment {

    private static final String TAG = "OtpLoginFragment";

    private static final String ARG_VALIDATION_URL = "validation_url";
    private static final String ARG_GENERATION_URL = "generation_url";

    private ImageView ivLogo;
    private ExternalFontIconEditText etInput;
    private Button button;

    /**
     * True only while the input holds the code; onBackPressed uses it to decide whether to step
     * back or defer to the parent.
     */
    private boolean codeWasGenerated = false;
    /**
     * Captured when a code is requested. It is sent again with the code at login and put back into
     * the input on back press.
     */
    private String msisdn;
    /**
     * Set from the generateTransaction result; login needs it to pair the entered code with the
     * request.
     */
    private String transactionId;
    private String validationUrl;
    private String generationUrl;

    /**
     * Holds in-flight requests. It is cleared before each new code request and in onDestroyView,
     * so cancelled callbacks never touch the views.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Setting the text from code also fires this. For example, setText("") after a code
            // request disables the button, and restoring msisdn on back press re-enables it.
            // Clearing focusability keeps a disabled button from taking D-pad focus.
            boolean empty = TextUtils.isEmpty(s);
            button.setEnabled(!empty);
            button.setFocusable(!empty);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener loginListener = view -> {
        // The typed value is read on the main thread before the work moves to the io scheduler.
        String password = etInput.getText().toString();

        // Steps run in order: clear cached VOD data, log in, cache features, load the license
        // server URL, register this device, then fetch channel lists. An exception at any step
        // skips the rest and reaches handleOtpResponseError.
        disposable.add(Observable.fromCallable(() -> {
            DbVodHelper.getInstance(getContext()).cleanVods();

            BasToken token = DataManager.getInstance(getContext())
                    .login(validationUrl, msisdn, password, transactionId);

            DataManager.getInstance(getContext()).cacheAppFeatures();
            DataManager.getInstance(getContext()).loadLicenseServerUrl();

            String deviceId = PlayerFactory.getDeviceId(getContext());
            Device device = new Device(deviceId);
            DataManager.getInstance(getContext()).initDevice(device);

            // Runs only until the flag is set. The flag is set once a usage-statistics choice
            // other than NO_VALUE exists; otherwise it stays unset and the check repeats at the
            // next login.
            if (!Settings.getInstance(getContext()).isSentUsageStatistics()) {
                boolean value
                        = Settings.getInstance(getContext()).isSendUsageStatistics() != SendUsageStatistics.NO_VALUE;

                if (value) {
                    Settings.getInstance(getContext()).setIsSentUsageStatistics(true);
                } else {
                    Log.e(TAG, "Can't send acceptance privacy policy. Value has not set");
                }
            }

            // Channel lists are fetched only when the live feature is enabled.
            if (FeatureConfig.isFeatureLiveEnabled()) {
                DataManager.getInstance(getContext()).getChannels(true);
                DataManager.getInstance(getContext()).getNonEntitledChannels(true);
            }

            return token;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .subscribe(token -> {
                    saveChangePasswordButtonVisibility(false);
                    saveLogoutButtonVisibility(true);

                    DataManager.getInstance(getContext()).saveCurrentBasToken();
                    // onUserLogged calls ExternalResources.initialize when a saved token exists,
                    // which happens before getInstance().register(this) on the next line.
                    presenter.onUserLogged(getContext());
                    ExternalResources.getInstance().register(this);
                }, this::handleOtpResponseError));
    };

    private View.OnClickListener getCodeListener = view -> {
        msisdn = etInput.getText().toString();
        // Clearing first cancels any request still in flight, so a second tap never lets two
        // results race to set transactionId.
        disposable.clear();
        disposable.add(Observable.fromCallable(() ->
                DataManager.getInstance(getContext()).generateTransaction(generationUrl, msisdn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .doOnTerminate(() -> manageLoadingDialog(false))
                .subscribe(transactionId -> {
                    // Switches the shared input and button to the code step. The empty text also
                    // disables the button through the watcher until a code is typed.
                    etInput.setText("");
                    etInput.setHint(R.string.sms_verification_hint);
                    button.setText(R.string.sms_verification_submit);
                    button.setOnClickListener(loginListener);
                    codeWasGenerated = true;

                    // On TV dongles the input is focused explicitly, so the user can type the code
                    // without navigating back to it.
                    if (App.isTvDongle()) {
                        etInput.requestFocus();
                    }

                    // this is needed because the lambda parameter shadows the field of the same
                    // name.
                    this.transactionId = transactionId;
                }, this::handleOtpResponseError));
    };

    public static OtpLoginFragment newInstance(String validationUrl, String generationUrl) {
        // Both URLs travel in the fragment arguments, so they are restored with the fragment and
        // read back in onViewCreated.
        Bundle args = new Bundle();
        OtpLoginFragment fragment = new OtpLoginFragment();

        args.putString(ARG_VALIDATION_URL, validationUrl);
        args.putString(ARG_GENERATION_URL, generationUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivLogo = view.findViewById(R.id.login_sms_logo);
        etInput = view.findViewById(R.id.login_sms_input);
        etInput.addTextChangedListener(watcher);

        button = view.findViewById(R.id.login_sms_btn);
        // Starts disabled because the input is empty; the watcher enables it on the first
        // character.
        button.setEnabled(false);
        button.setOnClickListener(getCodeListener);

        //noinspection ConstantConditions
        generationUrl = getArguments().getString(ARG_GENERATION_URL);
        validationUrl = getArguments().getString(ARG_VALIDATION_URL);

        // Public so the branding can be applied again after Settings' remote resources change.
        bindRemoteResources();
    }

    public void bindRemoteResources() {
        Settings.RemoteResources resources = Settings.getInstance(getContext()).getRemoteResources();

        String logoUrl = resources.getLogoUrl();
        ImageDownloadManager.showLogo(logoUrl, ivLogo);

        // The text and the hint ask getPrimaryColorWithAlpha for different values, 238 and 128.
        @ColorInt int primaryColor = resources.getPrimaryColorWithAlpha(238);
        @ColorInt int hintPrimaryColor = resources.getPrimaryColorWithAlpha(128);

        etInput.setTextColor(primaryColor);
        etInput.setHintTextColor(hintPrimaryColor);

        // The button's background tint and its text colour both take this value from
        // getPrimaryColor().
        @ColorInt int secondaryColor = resources.getPrimaryColor();

        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(secondaryColor));
        button.setTextColor(secondaryColor);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the downloads shortcut while this fragment is started; onDestroyView makes it
        // invisible again.
        changeAccessToDownloadsButtonVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        if (codeWasGenerated) {
            // Restores the phone number so the user can edit it and request a new code; returning
            // true consumes the back press.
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

    private void handleOtpResponseError(Throwable throwable) {
        Log.e(TAG, throwable.toString());

        // The dialog is hidden before the activity check, so it is dismissed even when the
        // fragment has been detached.
        manageLoadingDialog(false);

        // Without an activity there is no fragment manager to show a dialog with, so the error is
        // only logged.
        if (getActivity() == null) {
            return;
        }

        if (throwable instanceof LoadDataException) {
            LoadDataException ex = (LoadDataException) throwable;
            // For OTP_ERROR the server's message is shown as-is; other LoadDataException codes go
            // through showError, and any other throwable shows its own message.
            if (ex.getError() == Codes.OTP_ERROR) {
                ErrorDialog.newInstance(throwable.getMessage())
                        .show(requireActivity().getSupportFragmentManager(), ErrorDialog.TAG);
            } else {
                showError(ex.getError());
            }
        } else {
            ErrorDialog.newInstance(throwable.getMessage())
                    .show(requireActivity().getSupportFragmentManager(), ErrorDialog.TAG);
        }
    }
}
