/*
 * Runs the login screen. On creation it checks free disk space and privacy-policy acceptance, and
 * either check can stop startup. It then asks CheckAppVersionUseCase whether this build may run,
 * unless a one-shot skip flag is set in Settings. The reply decides what appears in the
 * login_screen container: an update dialog, an access-denied retry dialog or the login options
 * fragment. The start-play presenter drives the StartPlayContract.View callbacks, which open
 * GuideActivity, a deep-link target or the live, catch-up or EPG screens. Errors reach the user
 * only between onResume and onPause, while errorHandler exists.
 */
package com.selsatia.golive.ui.activity.login;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selsatia.golive.App;
import com.selsatia.golive.BuildConfig;
import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.domain.usecase.CheckAppVersionUseCase;
import com.selsatia.golive.model.CheckVersionRequest;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.Error.Codes;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.player.PlayerLifecycleListener;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.OrientationBlockActivity;
import com.selsatia.golive.ui.activity.startplay.StartPlayContract;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.dialog.CheckVersionDialog;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.LoadingDialog;
import com.selsatia.golive.ui.dialog.LoadingDialogManager;
import com.selsatia.golive.ui.dialog.privacypolicy.PrivacyPolicyDialog;
import com.selsatia.golive.ui.fragment.login.BackNavigationHandler;
import com.selsatia.golive.ui.fragment.login.BaseLoginFragment;
import com.selsatia.golive.ui.fragment.login.DeviceLimitFragment;
import com.selsatia.golive.ui.fragment.login.LoginOptionsFragment;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragment;
import com.selsatia.golive.utils.BasErrorHandler;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayEventHelper;
import com.selsatia.golive.utils.ViewUtils;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class LoginActivity extends OrientationBlockActivity implements StartPlayContract.View, LoadingDialogManager,
        BaseLoginFragment.LoginCallback {
    private static final String TAG = LoginActivity.class.getName();

    /**
     * Presenter bound under the "LoginActivity" qualifier. goToNextActivity hands it a deep-link
     * Uri, and onDestroy releases it.
     */
    @Inject
    @Named("LoginActivity")
    StartPlayContract.Presenter startPlayPresenter;
    @Inject
    CheckAppVersionUseCase checkAppVersionUseCase;

    /**
     * Created in onResume and cleared in onPause. While it is null, error dialogs and the posted
     * version-check dialogs are silently skipped.
     */
    private BasErrorHandler errorHandler;
    private TextView buildVersion;
    private View root;
    private View checkVersionLayout;
    private Button checkVersionBtn;
    private Button downloadsBtn;
    private TextView tvError;

    private CompositeDisposable compositeDisposable;
    /**
     * Data Uri of the launching intent. goToNextActivity plays it only when the live feature is
     * enabled, and otherwise ignores it.
     */
    private Uri pendingPlayUri = null;
    // Held here: ErrorDialog keeps its listener only weakly, so a bare lambda could be collected
    // before the retry is tapped.
    private final ErrorDialog.OnErrorDialogListener retryCheckListener = error -> checkAppVersion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("test_config", "selsatia_show_build_info_dialog = false");
        String reportAppVersion = App.getBuildInfoText();
        Log.d("test_config", reportAppVersion);

        // Created before either early return below, so onDestroy has an instance to dispose even
        // if startup stops at a gate.
        compositeDisposable = new CompositeDisposable();

        setContentView(R.layout.activity_login);

        // Must run before initRemoteResources, which tints the views bound here.
        bindViews();

        initRemoteResources();

        // When space is short, the rest of setup (deep link, version check, Settings resets) is
        // skipped, and dismissing the dialog finishes the activity.
        if (checkInternalDiskSpace()) {
            return;
        }

        // A pending privacy dialog also skips the deep link capture and the version check for this
        // onCreate.
        if (checkPrivacyPolicy()) {
            return;
        }

        pendingPlayUri = getIntent().getData();
        if (pendingPlayUri != null)
            Log.d(TAG, "#onCreate; intent pending play_uri = " + pendingPlayUri);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        boolean isShowAppVersion = getApplicationContext().getResources().getBoolean(R.bool.selsatia_show_app_version_on_login);
        showApplicationVersion(isShowAppVersion);
        // The flag comes from OrientationBlockActivity. When it is set, no version check is
        // started here.
        if (!isNeedToRecreateActivity) {
            // The check runs only if the container is empty or already shows login options, so a
            // fragment the FragmentManager restored, such as DeviceLimitFragment, is left in
            // place.
            boolean isLoginShown = isLoginShown();
            if (isLoginShown) {
                checkAndStartCheckVersionLoader(this);
            }
        } else {
            Log.d(TAG, "Need to recreate activity!");
        }

        // Both flags are reset only when both startup gates passed.
        Settings.getInstance(this).saveFullScreenMenuNeedRestore(false);
        Settings.getInstance(this).setWarningForDownloadInCellularShow(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler is bound to this activity on every resume. onPause releases it.
        errorHandler = new BasErrorHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (errorHandler != null) {
            // Drops the handler's activity reference. Nulling the field makes later error posts
            // no-ops until the next resume.
            errorHandler.clearContext();
            errorHandler = null;
        }

        PlayerLifecycleListener.getInstance(getApplicationContext()).clearPlayerProgress();
    }

    private void bindViews() {
        root = findViewById(R.id.login_activity_layout);
        checkVersionLayout = findViewById(R.id.check_version_layout);
        tvError = findViewById(R.id.check_version_text);

        downloadsBtn = findViewById(R.id.login_btn_d2g);
        downloadsBtn.setOnClickListener(v -> {
            openDownloads();
            ViewUtils.setViewDisabledTemporary(v);
        });
        // Starts hidden. It can appear only once downloads exist.
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);

        checkVersionBtn = findViewById(R.id.check_version_btn);
        // Retry after a failed check: hides the error panel and the downloads button, then checks
        // again, unless the one-shot skip flag consumes this attempt.
        checkVersionBtn.setOnClickListener(v -> {
            checkVersionLayout.setVisibility(View.GONE);
            changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
            checkAndStartCheckVersionLoader(LoginActivity.this);
        });
    }

    private void initRemoteResources() {
        Settings.RemoteResources remoteResources = Settings.getInstance(getApplicationContext()).getRemoteResources();
        ImageDownloadManager.loadBackground(root.findViewById(R.id.iv_background), remoteResources);
        tvError.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(checkVersionBtn, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        checkVersionBtn.setTextColor(remoteResources.getPrimaryColor());

        ViewCompat.setBackgroundTintList(downloadsBtn, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        downloadsBtn.setTextColor(remoteResources.getPrimaryColor());
    }

    private boolean checkInternalDiskSpace() {
        // 10,000,000 bytes. For example, 8,000,000 usable bytes shows the error dialog and returns
        // true.
        final long MINIMAL_FREE_SPACE = 10000000; //10 MB
        long usableSpace = getFilesDir().getUsableSpace();
        if (usableSpace < MINIMAL_FREE_SPACE) {
            ErrorDialog alert = ErrorDialog.newInstance(getString(R.string.error_msg_not_enough_space_on_launch));
            alert.setErrorDialogDismissListener(this::finish);
            alert.show(getSupportFragmentManager(), ErrorDialog.TAG);
            return true;
        }
        return false;
    }

    private boolean checkPrivacyPolicy() {
        // The dialog shows only if the policy is not yet accepted and the policy URL resource is
        // not empty.
        if (!Settings.getInstance(getApplicationContext()).isPrivacyPolicyAccepted()
                && !getString(R.string.selsatia_privacy_policy_url).isEmpty()) {

            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
            dialog.show(getSupportFragmentManager(), PrivacyPolicyDialog.TAG);
            return true;
        }

        return false;
    }

    private boolean isLoginShown() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.login_screen);
        // True for an empty container or the login options, false for any other login fragment
        // such as DeviceLimitFragment.
        return (currentFragment == null || currentFragment instanceof LoginOptionsFragment);
    }

    private void addLoginOptionsFragment() {
        addLoginOptionsFragment(null);
    }

    /**
     * Hides the loading dialog, then replaces the container only when it does not already hold
     * login options. A repeated successful check therefore keeps the existing fragment, and the
     * new allowedLogins list is not applied to it.
     */
    private void addLoginOptionsFragment(List<CheckVersionResponse.AllowedLogin> allowedLogins) {
        manageLoadingDialog(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.login_screen);
        if (!(currentFragment instanceof LoginOptionsFragment)) {
            LoginOptionsFragment loginOptionsFragment = LoginOptionsFragment.newInstance(allowedLogins);
            // Allowing state loss lets this run from the asynchronous version-check result, even
            // after the activity state was saved.
            fragmentManager.beginTransaction()
                    .replace(R.id.login_screen, loginOptionsFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.login_screen);

        boolean shouldCallSuperBackAction = true;
        // The current fragment gets the first chance at Back. If its handler returns true, the
        // activity does not go back.
        if (currentFragment instanceof BackNavigationHandler) {
            BackNavigationHandler handler = (BackNavigationHandler) currentFragment;
            shouldCallSuperBackAction = !handler.onBackPressed();
        }

        if (shouldCallSuperBackAction) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending version check and play link load before the activity is torn down.
        compositeDisposable.dispose();
        startPlayPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Each call with true builds and adds a new label. A call with false hides only the most
     * recent one.
     */
    private void showApplicationVersion(boolean isShow) {
        if (isShow) {
            buildVersion = new TextView(this);
            Settings.RemoteResources remoteResources = Settings.getInstance(this).getRemoteResources();
            // Alpha 238 of 255, so the label is nearly opaque.
            int primaryAlphaColor = remoteResources.getPrimaryColorWithAlpha(238);
            buildVersion.setTextColor(primaryAlphaColor);
            buildVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Padding is 20 raw pixels, not density-scaled.
            buildVersion.setPadding(20, 20, 20, 20);
            buildVersion.setText(BuildConfig.VERSION_NAME);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout) findViewById(R.id.login_screen).getParent()).addView(buildVersion, layoutParams);
            buildVersion.setVisibility(View.VISIBLE);
        } else if (buildVersion != null) {
            buildVersion.setVisibility(View.GONE);
        }

    }

    private void showDeviceLimitFragment() {
        // Removes the version label before the device-limit screen replaces the login fragment.
        showApplicationVersion(false);
        DeviceLimitFragment fragment = DeviceLimitFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.appcompat7_abc_slide_in_top, R.anim.appcompat7_abc_slide_out_bottom)
                .replace(R.id.login_screen, fragment)
                .commit();
    }

    /**
     * Implements {@link StartPlayContract.View} methods
     */
    @Override
    public void goToNextActivity() {
        // A deep link is played only with the live feature on. Otherwise the user is sent to the
        // guide, and the deep link is dropped.
        if (pendingPlayUri != null && FeatureConfig.Companion.isFeatureLiveEnabled()) {
            startPlayPresenter.startPlayUri(pendingPlayUri);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, GuideActivity.class);
            // Sets the one-shot flag. The next checkAndStartCheckVersionLoader call clears it
            // instead of checking.
            Settings.getInstance(this).denyVersionCheck(true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void changeAccessToDownloadsButtonVisibility(int visibility) {
        // Without downloads the button is forced invisible, whatever value was requested. With
        // downloads the requested value is applied unchanged.
        if (hasDownloads()) {
            downloadsBtn.setVisibility(visibility);
        } else if (downloadsBtn.getVisibility() != View.INVISIBLE){
            downloadsBtn.setVisibility(View.INVISIBLE);
        }
    }

    private boolean hasDownloads() {
        // True if at least one downloaded movie or TV series is stored.
        return DbD2gHelper.getInstance(getApplicationContext()).getDownloadedMovies().size() > 0
                || DbD2gHelper.getInstance(getApplicationContext()).getDownloadedTvSeries().size() > 0;
    }

    /**
     * Go to Downloads
     */
    private void openDownloads() {
        final Bundle args = new Bundle();
        SelsatiaFragmentActivity.startActivityWithFragment(this, DownloadsFragment.class.getName(), args);
    }

    /**
     * Implements {@link LoadingDialogManager} method
     */
    @Override
    public void manageLoadingDialog(final boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        // Show and hide are both keyed on LoadingDialog.TAG, so repeated show calls create at most
        // one dialog. An IllegalStateException from show, such as after state is saved, is only
        // logged.
        if (show) {
            LoadingDialog loadingDialog = (LoadingDialog) fm.findFragmentByTag(LoadingDialog.TAG);
            if (loadingDialog == null) {
                try {
                    loadingDialog = LoadingDialog.newInstance();
                    loadingDialog.show(fm, LoadingDialog.TAG);
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else {
            LoadingDialog loadingDialog = (LoadingDialog) fm.findFragmentByTag(LoadingDialog.TAG);
            if (loadingDialog != null) {
                // Allows state loss because this also runs from asynchronous version-check
                // callbacks.
                loadingDialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void handleError(final Codes error) {

        switch (error) {
            case NOT_AUTHENTICATED:
                // A failed authentication is shown as the wrong login or password message.
                showErrorDialog(com.selsatia.golive.model.Error.Codes.WRONG_LOGIN_OR_PASSWORD);
                break;
            case DEVICE_LIMIT_EXCEEDED:
                // Shows the device-limit screen first, then the dialog with the original code.
                showDeviceLimitFragment();
                showErrorDialog(error);
                break;
            default:
                showErrorDialog(error);
        }
    }

    private void showErrorDialog(Codes error) {
        if (errorHandler != null)
            errorHandler.sendErrorMessage(error);
    }

    /**
     * Shows the update dialog if the version check failed, an access denied dialog
     * if no login options are allowed, otherwise the login options.
     */
    private void processCheckVersionResponse(CheckVersionResponse response) {

        // If an update dialog is already shown, the whole response is ignored, including any login
        // options.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(CheckVersionDialog.TAG);
        if (dialogFragment != null) {
            return;
        }
        // The dialog is posted through errorHandler only while resumed. When paused, nothing is
        // shown and the login options are not added.
        if (response.status != CheckVersionResponse.Status.VERSION_OK) { //if version check fail
            if (errorHandler != null)
                errorHandler.post(() ->
                        CheckVersionDialog.getInstance(response.appStoreUrl)
                                .show(getSupportFragmentManager(), CheckVersionDialog.TAG));
            return;
        }
        // An empty list means no allowed login and leads to a retry dialog. A null list instead
        // falls through to the login options.
        if (response.allowedLogins != null && response.allowedLogins.isEmpty()) {
            if (errorHandler != null)
                errorHandler.post(() -> {
                    ErrorDialog errorDialog = ErrorDialog.newInstance(Codes.ACCESS_DENIED, getString(R.string.try_again));
                    // The retry dialog cannot be dismissed. Its listener reruns checkAppVersion
                    // directly, without the one-shot skip flag.
                    errorDialog.setCancelable(false);
                    errorDialog.setErrorDialogListener(retryCheckListener);
                    errorDialog.showIfNeeded(getSupportFragmentManager(), ErrorDialog.TAG);
                });
            return;
        }

        addLoginOptionsFragment(response.allowedLogins);
    }

    private void checkAppVersion() {
        // Shown before the request. doOnEvent hides it on both success and error, before either
        // subscriber branch runs.
        manageLoadingDialog(true);
        CheckVersionRequest versionCheckRequest = new CheckVersionRequest(BuildConfig.VERSION_NAME);
        // Results are observed on the main thread because the branches touch views and fragments.
        // Adding the subscription to compositeDisposable lets onDestroy cancel it.
        compositeDisposable.add(checkAppVersionUseCase.checkVersion(versionCheckRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((response, throwable) -> manageLoadingDialog(false))
                .subscribe(this::processCheckVersionResponse,
                        throwable -> {
                            // On failure, any login options fragment is removed synchronously, so
                            // only the error panel and the retry button remain.
                            Fragment loginFragment = getSupportFragmentManager().
                                    findFragmentById(R.id.login_screen);
                            if (loginFragment instanceof LoginOptionsFragment)
                                getSupportFragmentManager().beginTransaction().remove(loginFragment).commitNowAllowingStateLoss();

                            // The error code chooses the message shown in tvError.
                            Codes error = ((LoadDataException) throwable).getError();
                            checkVersionLayout.setVisibility(View.VISIBLE);

                            // Unlike changeAccessToDownloadsButtonVisibility, this hides the
                            // button with GONE.
                            if(hasDownloads()) {
                                downloadsBtn.setVisibility(View.VISIBLE);
                            }else {
                                downloadsBtn.setVisibility(View.GONE);
                            }

                            tvError.setText(com.selsatia.golive.model.Error.getMessage(getApplicationContext(), error));
                        }));
    }

    private void checkAndStartCheckVersionLoader(FragmentActivity activity) {
        // The skip flag is consumed once. When set, it is cleared and the check is skipped this
        // time only.
        if (!Settings.getInstance(activity).isDenyCheckVersion()) {
            checkAppVersion();
        } else {
            Settings.getInstance(activity).denyVersionCheck(false);
        }
    }

    @Override
    public void startLiveEvent(String eventId, boolean restart) {
        // Each presenter route below starts its target screen, then finishes the login screen.
        PlayEventHelper.startLiveEvent(this, eventId, restart);
        finish();
    }

    @Override
    public void startCatchupEvent(EventItem event) {
        PlayEventHelper.transferToCatchupFullscreen(this, event);
        finish();
    }

    @Override
    public void startEpgScreenWithStartEventTimer(EpgItemChannel channel, EpgItemProgram epgItem, EpgEventResponse epgEventResponse) {
        PlayEventHelper.showEpgScreenWithStartEventTimer(this, channel, epgItem, epgEventResponse);
        finish();
    }
}
