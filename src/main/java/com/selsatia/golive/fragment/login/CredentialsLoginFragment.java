/*
 * Username and password login screen. Both fields reject input containing spaces; the login button
 * checks that a backend base URL is set, trims and checks both fields, then restarts an
 * authorization loader with name, password and device id. The loader result hides the loading
 * dialog; success saves the token, login and button visibility, tells the presenter and registers
 * for external resource changes, while failure reports the error. Focus and keyboard events
 * collapse or restore three spacer views and scale the logo. Spacer heights are remembered on
 * their first collapse and kept in instance state so they can be restored after recreation.
 */
package com.selsatia.golive.fragment.login;

import android.animation.Animator;
import android.content.res.ColorStateList;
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

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.loader.AuthorizationLoader;
import com.selsatia.golive.loader.result.AuthorizationResult;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.User;
import com.selsatia.golive.player.PlayerFactory;
import com.selsatia.golive.ui.externalfont.ExternalFontEditText;
import com.selsatia.golive.ui.externalfont.ExternalFontIconEditText;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.animation.AnimateUtil;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import fr.prcaen.externalresources.ExternalResources;

/**
 * Credentials login.
 */
public class CredentialsLoginFragment extends BaseLoginFragment implements ExternalFontEditText.KeyboardListener,
        View.OnClickListener, LoaderManager.LoaderCallbacks<LoadingResult> {
    private static final String TAG = CredentialsLoginFragment.class.getSimpleName();

    /**
     * The only loader id; onCreateLoader and onLoadFinished act on this id alone.
     */
    private static final int AUTHORIZATION_LOADER_ID = 1;

    /**
     * Bundle keys written in startLogin() and read back in onCreateLoader().
     */
    private static final String ARG_NAME = "arg_name";
    private static final String ARG_PASS = "arg_pass";
    private static final String ARG_DEVICE_ID = "arg_deviceId";

    /**
     * Instance-state keys for the remembered spacer heights.
     */
    private static final String KEY_SPACE_VIEW_HEIGHT = "KEY_SPACE_VIEW_HEIGHT";
    private static final String KEY_TOP_SPACE_VIEW_HEIGHT = "KEY_TOP_SPACE_VIEW_HEIGHT";
    private static final String KEY_BTN_SPACE_VIEW_HEIGHT = "KEY_BTN_SPACE_VIEW_HEIGHT";

    private ScrollView scrollView;
    private ImageView logoView;
    private Button loginButton;
    private Space spaceView;
    private Space topSpaceView;
    private Space btnSpaceView;

    private ExternalFontIconEditText userNameView;
    private ExternalFontIconEditText passwordView;

    /**
     * True while a field has focus, false after onKeyboardHide(); it picks the animation direction
     * and whether onResume reopens the keyboard.
     */
    private boolean isKeyboardShown;

    /**
     * Zero means not yet measured; animateSpaces() fills each one the first time the spacers
     * collapse.
     */
    private int spaceViewHeight;
    private int topSpaceViewHeight;
    private int btnSpaceViewHeight;

    private Animator.AnimatorListener logoAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            // Empty
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (scrollView != null) {
                // Scrolls so the bottom of the scroll view's last child is visible once a spacer
                // animation ends.
                scrollView.smoothScrollTo(0, scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom());
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // Empty
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            // Empty
        }
    };

    private View.OnFocusChangeListener editTextOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focused) {
            isKeyboardShown = focused;
            animateSpaces();
            animateLogo();
        }
    };

    public static class FilterSpaces implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Any Unicode space separator in the inserted text rejects the whole insert: pasting
            // "ab c" inserts nothing, while "abc" is kept unchanged. Tabs and line breaks are not
            // space separators, so they pass.
            for (int i = start; i < end; i++) {
                if (Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            return source;
        }
    }

    @Override
    public void onKeyboardHide() {
        isKeyboardShown = false;
        if (getActivity() != null) {
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null) {
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService("input_method"));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
        // Moving focus to the logo takes it away from both text fields.
        logoView.requestFocus();
        animateSpaces();
        animateLogo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Heights are 0 if the spacers never collapsed, which restores as nothing to grow back.
        outState.putInt(KEY_SPACE_VIEW_HEIGHT, spaceViewHeight);
        outState.putInt(KEY_TOP_SPACE_VIEW_HEIGHT, topSpaceViewHeight);
        outState.putInt(KEY_BTN_SPACE_VIEW_HEIGHT, btnSpaceViewHeight);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credentials_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logoView = view.findViewById(R.id.login_logo);
        scrollView = view.findViewById(R.id.fragment_login_scrollview);
        userNameView = view.findViewById(R.id.login_username);
        userNameView.setFilters(new InputFilter[]{new FilterSpaces()});
        userNameView.setOnKeyboardListener(this);

        // Prefills the username with the last saved login when there is one.
        if (!Settings.getInstance(requireContext()).getLogin().isEmpty()) {
            userNameView.setText(Settings.getInstance(requireContext()).getLogin());
        }

        userNameView.setOnFocusChangeListener(editTextOnFocusChangeListener);
        passwordView = view.findViewById(R.id.login_userpass);
        passwordView.setOnFocusChangeListener(editTextOnFocusChangeListener);
        passwordView.setOnKeyboardListener(this);
        passwordView.setFilters(new InputFilter[]{new FilterSpaces()});
        loginButton = view.findViewById(R.id.login_check);
        loginButton.setOnClickListener(this);

        spaceView = view.findViewById(R.id.fragment_login_space);
        topSpaceView = view.findViewById(R.id.fragment_login_top_space);
        btnSpaceView = view.findViewById(R.id.fragment_login_btn_space);

        // Restores remembered heights so the spacers can grow back to their first measured size
        // after recreation.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            spaceViewHeight = savedInstanceState.getInt(KEY_SPACE_VIEW_HEIGHT);
            topSpaceViewHeight = savedInstanceState.getInt(KEY_TOP_SPACE_VIEW_HEIGHT);
            btnSpaceViewHeight = savedInstanceState.getInt(KEY_BTN_SPACE_VIEW_HEIGHT);
        }
        bindRemoteResources();

        // When App.isTvDongle() is true, focus starts on the login button instead of a text field.
        if (App.isTvDongle()) {
            loginButton.requestFocus();
        }
    }

    public void bindRemoteResources() {
        Settings.RemoteResources resources = Settings.getInstance(getContext()).getRemoteResources();
        ImageDownloadManager.showLogo(resources.getLogoUrl(), logoView);

        int color = resources.getPrimaryColor();
        ViewCompat.setBackgroundTintList(loginButton, ColorStateList.valueOf(color));
        loginButton.setTextColor(color);
        // Text uses the primary color with alpha 0xEE (238 of 255), hints with 0x80 (128 of 255,
        // about half).
        int textColor = resources.getPrimaryColorWithAlpha(0xEE);
        int hintColor = resources.getPrimaryColorWithAlpha(0x80);
        userNameView.setTextColor(textColor);
        userNameView.setHintTextColor(hintColor);
        passwordView.setTextColor(textColor);
        passwordView.setHintTextColor(hintColor);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onDestroyView(), which sets the same button to INVISIBLE.
        changeAccessToDownloadsButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting waits for layout, so loginButton.getBottom() holds a measured value.
        scrollView.post(() -> scrollView.smoothScrollTo(0, loginButton.getBottom()));

        // Reopens the keyboard on whichever field had it after a 200 ms delay; if the username
        // field lacks focus, the password field is assumed.
        if (isKeyboardShown) {
            if (userNameView.hasFocus()) {

                userNameView.postDelayed(() -> showKeyboard(userNameView), 200);
            } else {
                passwordView.postDelayed(() -> showKeyboard(passwordView), 200);
            }
        }
    }

    private void showKeyboard(View view) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");

            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void animateLogo() {
        float begin;
        float end;

        // The target scale is 0.8 with the keyboard up and 1.2 without; starting from the current
        // scale lets an interrupted animation continue smoothly.
        if (isKeyboardShown) {
            begin = logoView.getScaleX();
            end = 0.8f;
        } else {
            begin = logoView.getScaleX();
            end = 1.2f;
        }

        AnimateUtil.runLogoAnimation(begin, end, logoView);
    }

    private void animateSpaces() {
        // Skipped before onViewCreated has bound the spacers.
        if (spaceView == null || topSpaceView == null || btnSpaceView == null) return;

        int spaceFrom = 0;
        int spaceTo;
        int topSpaceFrom = 0;
        int topSpaceTo;
        int btnSpaceFrom = 0;
        int btnSpaceTo;

        if (!isKeyboardShown) {
            // Restore the remembered heights
            spaceTo = spaceViewHeight;
            topSpaceTo = topSpaceViewHeight;
            btnSpaceTo = btnSpaceViewHeight;
        } else {
            // Collapse the spaces, remembering their initial heights
            spaceFrom = spaceView.getHeight();
            if (spaceViewHeight == 0) {
                spaceViewHeight = spaceFrom;
            }
            topSpaceFrom = topSpaceView.getHeight();
            if (topSpaceViewHeight == 0) {
                topSpaceViewHeight = topSpaceFrom;
            }
            btnSpaceFrom = btnSpaceView.getHeight();
            if (btnSpaceViewHeight == 0) {
                btnSpaceViewHeight = btnSpaceFrom;
            }
            spaceTo = 0;
            topSpaceTo = 0;
            btnSpaceTo = 0;
        }

        AnimateUtil.runSpaceAnimation(btnSpaceFrom, btnSpaceTo, btnSpaceView, logoAnimatorListener);
        AnimateUtil.runSpaceAnimation(topSpaceFrom, topSpaceTo, topSpaceView, logoAnimatorListener);
        AnimateUtil.runSpaceAnimation(spaceFrom, spaceTo, spaceView, logoAnimatorListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_check) {
            attemptLogin();
        }
    }

    private void attemptLogin() {
        // A missing backend base URL reports LOGIN_FORM_EMPTY_BAS before any field is checked.
        if (!isBasValid()) {
            showError(com.selsatia.golive.model.Error.Codes.LOGIN_FORM_EMPTY_BAS);
            return;
        }

        // Login starts only if both fields are non-empty after trimming. For example, "bob" with
        // password "   " writes "" back to the password field and "bob" to the username field,
        // then reports LOGIN_FORM_EMPTY_FIELD; an empty username reports the error without
        // touching either field.
        String userName = userNameView.getText().toString();
        if (!userName.isEmpty()) {
            final String newUserName = userName.trim();
            if (!newUserName.isEmpty()) {
                final String userPass = passwordView.getText().toString();
                if (!userPass.isEmpty()) {
                    final String newPass = userPass.trim();
                    if (!newPass.isEmpty()) {
                        startLogin(newUserName, newPass);
                        if (isKeyboardShown) {
                            // Hides the keyboard once the request is under way.
                            onKeyboardHide();
                        }
                        return;
                    } else {
                        passwordView.setText(newPass);
                    }
                }
            }
            userNameView.setText(newUserName);
        }
        showError(com.selsatia.golive.model.Error.Codes.LOGIN_FORM_EMPTY_FIELD);
    }

    private boolean isBasValid() {
        Settings settings = Settings.getInstance(getContext());
        // A null or empty backend base URL counts as invalid.
        return settings.getBackendBaseUrl() != null && !settings.getBackendBaseUrl().isEmpty();
    }

    private void startLogin(String userName, String userPass) {
        manageLoadingDialog(true);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NAME, userName);
        bundle.putString(ARG_PASS, userPass);

        final FragmentActivity activity = getActivity();
         if (activity == null) {
            Log.e(TAG, "startLogin() failed: activity is null");
            return;
        }
        bundle.putString(ARG_DEVICE_ID, PlayerFactory.getDeviceId(activity));
        // restartLoader drops any earlier loader with this id, so each attempt runs with the new
        // bundle.
        LoaderManager.getInstance(this).restartLoader(AUTHORIZATION_LOADER_ID, bundle, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
    }

    @Override
    public Loader<LoadingResult> onCreateLoader(int loaderId, Bundle args) {
        if (loaderId == AUTHORIZATION_LOADER_ID) {
            // Rebuilds the user from the bundle written in startLogin().
            User user = new User(args.getString(ARG_NAME), args.getString(ARG_PASS), args.getString(ARG_DEVICE_ID));
            return (Loader<LoadingResult>) (Loader) new AuthorizationLoader.Builder(getActivity())
                    .setUser(user)
                    .build();
        }
        // Only the authorization id is expected here.
        throw new IllegalStateException("Unknown loader ID = " + loaderId);
    }

    @Override
    public void onLoadFinished(Loader<LoadingResult> loader, LoadingResult result) {
        FragmentActivity activity = getActivity();
        int loaderId = loader.getId();
        // The dialog shown in startLogin() is hidden for every result, success or failure.
        manageLoadingDialog(false);

        if (loaderId == AUTHORIZATION_LOADER_ID) {
            if (activity != null) {
                // Destroying the finished loader keeps the LoaderManager from delivering the same
                // result again when the fragment restarts.
                LoaderManager.getInstance(this).destroyLoader(AUTHORIZATION_LOADER_ID);
            }
            // The authorization loader's result is read as an AuthorizationResult.
            AuthorizationResult authorizationResult = ((AuthorizationResult) result);

            if (authorizationResult.isAuthorizationComplete()) {

                saveLogoutButtonVisibility(true);
                saveChangePasswordButtonVisibility(true);

                DataManager.getInstance(activity).saveCurrentBasToken();
                saveLogin();
                presenter.onUserLogged(getContext());
                // Registration routes later resource changes to onExternalResourcesChange() in the
                // base class; onDestroyView() unregisters it.
                ExternalResources.getInstance().register(this);
            }
            else {
                showError(result.getError());

                // On DEVICE_LIMIT_EXCEEDED the error is still shown, but the login and button
                // visibility are saved as on success.
                if (com.selsatia.golive.model.Error.Codes.DEVICE_LIMIT_EXCEEDED == result.getError()) {
                    saveLogin();
                    saveLogoutButtonVisibility(true);
                    saveChangePasswordButtonVisibility(true);
                }
            }
        }
    }

    private void saveLogin() {
        // An empty username is not saved, so the previously saved login is kept.
        if (userNameView.getText().toString().isEmpty()) {
            return;
        }

        Settings.getInstance(getContext()).saveLogin(userNameView.getText().toString());
    }

    @Override
    public void onLoaderReset(Loader<LoadingResult> loader) {
        // Ignored.
    }
}
