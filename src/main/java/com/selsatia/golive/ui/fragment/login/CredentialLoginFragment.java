/*
 * Login screen that takes a user name and password, checks that a backend address is configured,
 * and runs the credential login use case, handing success to the injected presenter. Focus changes
 * on the two fields set the keyboard flag, which animateSpaces and animateLogo read to collapse or
 * restore three spacers and rescale the logo. The spacer heights recorded when the keyboard first
 * appears are carried through the instance state bundle. The logo, colors and saved login come
 * from Settings, and each login subscription lives in a CompositeDisposable that is created with
 * the view and disposed with it.
 */
package com.selsatia.golive.ui.fragment.login;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginCredential;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontEditText;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontIconEditText;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.utils.animation.AnimateUtil;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;
import javax.inject.Named;

public class CredentialLoginFragment extends BaseLoginFragment
        implements ExternalFontEditText.KeyboardListener, View.OnClickListener {

    private static final String TAG = "CredentialLoginFragment";
    /**
     * Bundle keys for the three recorded spacer heights, written in onSaveInstanceState and read
     * back in onViewCreated.
     */
    private static final String KEY_SPACE_VIEW_HEIGHT = "KEY_SPACE_VIEW_HEIGHT";
    private static final String KEY_TOP_SPACE_VIEW_HEIGHT = "KEY_TOP_SPACE_VIEW_HEIGHT";
    private static final String KEY_BTN_SPACE_VIEW_HEIGHT = "KEY_BTN_SPACE_VIEW_HEIGHT";

    private ImageView logoView;
    private Button loginButton;
    private ExternalFontIconEditText userNameView;
    private ExternalFontIconEditText passwordView;
    @Nullable
    private ExternalFontTextView tvRegistrationInfo;

    private ScrollView scrollView;
    private Space spaceView;
    private Space topSpaceView;
    private Space btnSpaceView;
    /**
     * True while a text field holds focus; the animations and onResume read it to choose between
     * the keyboard layout and the resting layout.
     */
    private boolean isKeyboardShown;
    /**
     * Created anew in onViewCreated, because a disposed CompositeDisposable immediately disposes
     * anything added to it later.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Resting heights of the three spacers, captured the first time the keyboard shows; zero means
     * not yet captured, and these are the targets when the keyboard hides.
     */
    private int spaceViewHeight;
    private int topSpaceViewHeight;
    private int btnSpaceViewHeight;

    @Inject
    BaseAuthorizationUseCase<LoginCredential> credentialUseCase;
    @Inject
    @Named(TAG)
    LoginContract.Presenter presenter;

    public CredentialLoginFragment() {
    }

    /**
     * Passed to every spacer animation so that the scroll view follows the layout once the spacers
     * have finished resizing.
     */
    private Animator.AnimatorListener logoAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            //do nothing
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (scrollView != null) {
                // Scrolls to the bottom edge of the scroll view's last child, keeping the fields
                // and the button in view after the spacers change height.
                scrollView.smoothScrollTo(0, scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom());
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            //do nothing
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            //do nothing
        }
    };

    @Override
    public void onKeyboardHide() {
        // Clears the flag first so that animateSpaces and animateLogo below run their
        // keyboard-hidden branch.
        isKeyboardShown = false;
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // Moves focus onto the logo so that the text fields are no longer focused once the
        // keyboard is gone.
        logoView.requestFocus();
        animateSpaces();
        animateLogo();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_SPACE_VIEW_HEIGHT, spaceViewHeight);
        outState.putInt(KEY_TOP_SPACE_VIEW_HEIGHT, topSpaceViewHeight);
        outState.putInt(KEY_BTN_SPACE_VIEW_HEIGHT, btnSpaceViewHeight);
        super.onSaveInstanceState(outState);
    }

    private FilterSpaces spaceFilter = new FilterSpaces();

    private View.OnFocusChangeListener editTextOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocused) {
            isKeyboardShown = isFocused;
            animateSpaces();
            animateLogo();
        }
    };

    /**
     * Rejects an entire inserted chunk if it contains any space character, and otherwise keeps the
     * chunk unchanged. Pasting "a b", for example, inserts nothing at all rather than "ab".
     */
    public static class FilterSpaces implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            return source;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credentials_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        compositeDisposable = new CompositeDisposable();

        logoView = view.findViewById(R.id.login_logo);
        scrollView = view.findViewById(R.id.fragment_login_scrollview);

        userNameView = view.findViewById(R.id.login_username);
        // Spaces are blocked while typing in both fields, and attemptLogin also trims whatever
        // remains.
        userNameView.setFilters(new InputFilter[]{spaceFilter});
        userNameView.setOnKeyboardListener(this);
        //Fill from saved
        if (!Settings.getInstance(requireContext()).getLogin().isEmpty()) {
            userNameView.setText(Settings.getInstance(requireContext()).getLogin());
        }
        userNameView.setOnFocusChangeListener(editTextOnFocusChangeListener);

        passwordView = view.findViewById(R.id.login_userpass);
        passwordView.setOnFocusChangeListener(editTextOnFocusChangeListener);
        passwordView.setOnKeyboardListener(this);
        passwordView.setFilters(new InputFilter[]{spaceFilter});

        loginButton = view.findViewById(R.id.login_check);
        loginButton.setOnClickListener(this);

        spaceView = view.findViewById(R.id.fragment_login_space);
        topSpaceView = view.findViewById(R.id.fragment_login_top_space);
        btnSpaceView = view.findViewById(R.id.fragment_login_btn_space);

        // Restores the recorded spacer heights, so that after recreation the keyboard-hidden
        // animation targets the original layout rather than the current, collapsed one.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            spaceViewHeight = savedInstanceState.getInt(KEY_SPACE_VIEW_HEIGHT);
            topSpaceViewHeight = savedInstanceState.getInt(KEY_TOP_SPACE_VIEW_HEIGHT);
            btnSpaceViewHeight = savedInstanceState.getInt(KEY_BTN_SPACE_VIEW_HEIGHT);
        }

        tvRegistrationInfo = view.findViewById(R.id.tv_registration_info);
        if (tvRegistrationInfo != null) {
            // Hidden by default; the layout may not contain this view at all, which is why it is
            // null-checked.
            tvRegistrationInfo.setVisibility(View.GONE);
        }

        bindRemoteResources();
    }

    private static void launchCustomTab(View view) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(true).build();
        Uri uri = Uri.parse("");
        customTabsIntent.launchUrl(view.getContext(), uri);
    }

    /**
     * Applies the remote branding: the logo image, a button tinted in the primary color, and field
     * text drawn with a higher alpha than the hints.
     */
    public void bindRemoteResources() {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();

        // logo
        ImageDownloadManager.showLogo(
                remoteResources.getLogoUrl(),
                logoView
        );
        // button resources
        int buttonColor = remoteResources.getPrimaryColor();
        ViewCompat.setBackgroundTintList(loginButton, ColorStateList.valueOf(buttonColor));
        loginButton.setTextColor(buttonColor);

        // textField colors
        final int textColor = remoteResources.getPrimaryColorWithAlpha(238);
        final int hintColor = remoteResources.getPrimaryColorWithAlpha(128);
        userNameView.setTextColor(textColor);
        userNameView.setHintTextColor(hintColor);
        passwordView.setTextColor(textColor);
        passwordView.setHintTextColor(hintColor);

        // registration text
        if (tvRegistrationInfo != null) {
            int textColorRequestRegistration = remoteResources.getPrimaryColorWithAlpha(238);
            tvRegistrationInfo.setTextColor(textColorRequestRegistration);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shown while this screen is started and set invisible again in onDestroyView.
        changeAccessToDownloadsButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so that the scroll runs after layout, when the button's bottom edge has its real
        // value.
        scrollView.post(() -> scrollView.smoothScrollTo(0, loginButton.getBottom()));
        // If a field was focused before the pause, the keyboard is reopened for that field after a
        // 200 ms delay, giving the window time to regain focus.
        if (isKeyboardShown) {
            if (userNameView.hasFocus()) {
                userNameView.postDelayed(() -> showKeyboard(userNameView), 200);
            } else {
                passwordView.postDelayed(() -> showKeyboard(passwordView), 200);
            }
        }
    }

    @Override
    LoginContract.Presenter getPresenter() {
        return presenter;
    }

    private void showKeyboard(View view) {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void animateLogo() {
        // Both branches start from the logo's current scale, so the animation continues from
        // wherever a previous one stopped; the target is 0.8 with the keyboard and 1.2 without.
        float firsScale = isKeyboardShown ? logoView.getScaleX() : logoView.getScaleX();
        float secondScale = isKeyboardShown ? 0.8f : 1.2f;
        AnimateUtil.runLogoAnimation(firsScale, secondScale, logoView);
    }

    /**
     * Animates each spacer between its current height and its target height. With the keyboard
     * shown, each spacer goes from its current height to 0. With it hidden, each goes from 0 back
     * to its recorded height. For example, a spacer 300 px tall at the first focus is recorded as
     * 300 and shrinks from 300 to 0; when the keyboard hides it grows from 0 to 300.
     */
    private void animateSpaces() {
        if (spaceView != null && topSpaceView != null && btnSpaceView != null) {
            int logoViewHeight = 0;
            int spaceTopHeight = 0;
            int btnSpaceHeight = 0;

            int currentLogoHeight = 0;
            int currentTopSpaceHeight = 0;
            int currentBtnSpaceHeight = 0;

            //if keyboard hidden set last defaults
            if (!isKeyboardShown) {
                logoViewHeight = spaceViewHeight;
                spaceTopHeight = topSpaceViewHeight;
                btnSpaceHeight = btnSpaceViewHeight;
            } else {
                //if not saved yet, keep the current height as default
                currentLogoHeight = spaceView.getHeight();
                // Records a height only once, so later keyboard shows, which find the spacer
                // already collapsed, do not overwrite the resting value.
                if (spaceViewHeight == 0) {
                    spaceViewHeight = currentLogoHeight;
                }
                currentTopSpaceHeight = topSpaceView.getHeight();
                if (topSpaceViewHeight == 0) {
                    topSpaceViewHeight = currentTopSpaceHeight;
                }
                currentBtnSpaceHeight = btnSpaceView.getHeight();
                if (btnSpaceViewHeight == 0) {
                    btnSpaceViewHeight = currentBtnSpaceHeight;
                }
            }

            AnimateUtil.runSpaceAnimation(currentBtnSpaceHeight, btnSpaceHeight, btnSpaceView, logoAnimatorListener);
            AnimateUtil.runSpaceAnimation(currentTopSpaceHeight, spaceTopHeight, topSpaceView, logoAnimatorListener);
            AnimateUtil.runSpaceAnimation(currentLogoHeight, logoViewHeight, spaceView, logoAnimatorListener);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_check) {
            attemptLogin();
        }
    }

    /**
     * Refuses to log in without a backend address, then requires both fields to be non-empty after
     * trimming. On failure it writes the trimmed values back into the fields and shows the
     * empty-field error. For example, user "bob" with password "  " leaves the password field
     * empty, keeps "bob", and reports the error.
     */
    private void attemptLogin() {
        if (!isBasValid()) {
            showError(Error.Codes.LOGIN_FORM_EMPTY_BAS);
            return;
        }

        String username = userNameView.getText().toString();
        if (!username.isEmpty()) {
            username = username.trim();
            if (!username.isEmpty()) {
                String password = passwordView.getText().toString();
                if (!password.isEmpty()) {
                    password = password.trim();
                    if (!password.isEmpty()) {
                        startLogin(username, password);
                        // Hides the keyboard and restores the layout once the request has started.
                        if (isKeyboardShown) {
                            onKeyboardHide();
                        }
                        return;
                    }
                    passwordView.setText(password);
                }
            }
            userNameView.setText(username);
        }

        showError(Error.Codes.LOGIN_FORM_EMPTY_FIELD);
    }

    private boolean isBasValid() {
        Settings settings = Settings.getInstance(getContext());
        return settings.getBackendBaseUrl() != null && !settings.getBackendBaseUrl().isEmpty();
    }

    /**
     * The loading dialog is shown before subscribing and is hidden in doOnEvent, which fires on
     * both completion and error.
     */
    private void startLogin(String username, String password) {
        manageLoadingDialog(true);

        Disposable disposable = credentialUseCase.performLogin(new LoginCredential(username, password))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent(throwable -> manageLoadingDialog(false))
                .subscribe(
                        () -> {
                            saveLogoutButtonVisibility(true);
                            saveChangePasswordButtonVisibility(true);
                            saveLogin();
                            presenter.onUserLogged(getContext());
                        },
                        throwable -> {
                            // On the device-limit error the login and the menu button flags are
                            // still saved, just as on success, and only the error is shown.
                            Error.Codes errorCode = ((LoadDataException) throwable).getError();
                            showError(errorCode);
                            if (Error.Codes.DEVICE_LIMIT_EXCEEDED == errorCode) {
                                saveLogin();
                                saveLogoutButtonVisibility(true);
                                saveChangePasswordButtonVisibility(true);
                            }
                        }
                );
        // Tracked so that onDestroyView can cancel the request before its callbacks touch a
        // destroyed view.
        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Disposed before the view goes, so that pending login callbacks cannot run against views
        // that no longer exist.
        compositeDisposable.dispose();
        super.onDestroyView();
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
    }

    private void saveLogin() {
        // Stores the user name as it appears in the field, untrimmed, and skips an empty field so
        // that an earlier saved login is kept.
        if (userNameView.getText().toString().isEmpty())
            return;

        Settings.getInstance(getContext()).saveLogin(userNameView.getText().toString());
    }
}
