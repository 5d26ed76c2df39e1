/*
 * Runs the startup screen that comes before the main guide. onCreate stops at a low-disk error or
 * the privacy policy dialog; otherwise it starts a version check through a loader.
 * onCheckVersionResponse then shows an update dialog, an access-denied retry, the analytics
 * consent dialog, or the login options fragment. Login fragments report back through the
 * LoginCallback methods: goToNextActivity either hands a launch URI to StartPlayPresenter, whose
 * results come back through the start* methods, or opens GuideActivity. errorHandler exists only
 * between onResume and onPause, and error dialogs and deferred UI work go through it.
 */
package com.selsatia.golive;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import com.selsatia.golive.activity.startplay.StartPlayContract;
import com.selsatia.golive.activity.startplay.StartPlayPresenter;
import com.selsatia.golive.activity.startplay.StartPlayRepository;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.dialog.CheckVersionDialog;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.dialog.LoadingDialog;
import com.selsatia.golive.dialog.LoadingDialogManager;
import com.selsatia.golive.dialog.privacypolicy.PrivacyPolicyDialog;
import com.selsatia.golive.fragment.login.BackNavigationHandler;
import com.selsatia.golive.fragment.login.BaseLoginFragment;
import com.selsatia.golive.fragment.login.DeviceLimitFragment;
import com.selsatia.golive.fragment.login.LoginOptionsFragment;
import com.selsatia.golive.fragment.vod.downloads.DownloadsFragment;
import com.selsatia.golive.loader.callback.CheckVersionCallback;
import com.selsatia.golive.loader.callback.CheckVersionInterface;
import com.selsatia.golive.loader.result.CheckVersionResult;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.SendUsageStatistics;
import com.selsatia.golive.player.PlayerLifecycleListener;
import com.selsatia.golive.ui.ViewUtils;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.BasErrorHandler;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayEventHelper;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.List;

/**
 * The login screen's fragments live in the R.id.login_screen container; the activity swaps them
 * and reacts to the loader, presenter and fragment callbacks.
 */
public class LoginActivity extends OrientationBlockActivity
        implements StartPlayContract.View, LoadingDialogManager, BaseLoginFragment.LoginCallback, CheckVersionInterface {

    private static final String TAG = LoginActivity.class.getName();

    private TextView buildVersion;
    private View root;

    private Button downloadsBtn;
    private Button checkVersionBtn;
    private View checkVersionLayout;
    private TextView tvError;

    private StartPlayPresenter startPlayPresenter;

    /**
     * Taken from the launching intent's data in onCreate; when set, goToNextActivity plays it
     * instead of opening the guide.
     */
    private Uri pendingPlayUri = null;

    /**
     * Created in onResume and cleared in onPause, so it is null while the activity is paused;
     * error dialogs and posted UI work that arrive in that window are dropped.
     */
    private BasErrorHandler errorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("test_config", "selsatia_show_build_info_dialog = false");
        Log.d("test_config", App.getBuildInfoText());

        setContentView(R.layout.activity_login);

        bindViews();
        initRemoteResources();

        // Either check may show a dialog and end setup here; the presenter, the pending URI and
        // the Settings resets below are then skipped for this launch.
        if (checkInternalDiskSpace() || checkPrivacyPolicy()) {
            return;
        }

        StartPlayRepository repository = new StartPlayRepository(this, LoaderManager.getInstance(this));
        startPlayPresenter = new StartPlayPresenter(this, repository);

        Intent activityIntent = getIntent();
        pendingPlayUri = activityIntent.getData();
        if (pendingPlayUri != null) {
            Log.d(TAG, "#onCreate; intent pending play_uri = " + pendingPlayUri);
        }

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        boolean shouldShowApplicationVersion = getApplicationContext().getResources().getBoolean(R.bool.selsatia_show_app_version_on_login);
        showApplicationVersion(shouldShowApplicationVersion);

        // The version check starts only when the container is empty or already shows the login
        // options. A restored DeviceLimitFragment, for example, does not trigger a new check.
        if (!isNeedToRecreateActivity) {
            if (isLoginShown()) {
                checkAndStartCheckVersionLoader(this);
            }
        } else {
            Log.d(TAG, "Need to recreate activity!");
        }

        // These two Settings flags are reset on every full launch of the login screen.
        Settings.getInstance(this).saveFullScreenMenuNeedRestore(false);

        Settings.getInstance(this).setWarningForDownloadInCellularShow(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler takes this activity as its context, so it is rebuilt on each resume and
        // released in onPause.
        errorHandler = new BasErrorHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (errorHandler != null) {
            errorHandler.clearContext();
            errorHandler = null;
        }

        // The player progress is cleared on every pause of this screen.
        PlayerLifecycleListener.getInstance(getApplicationContext()).clearPlayerProgress();
    }

    private void bindViews() {
        root = findViewById(R.id.login_activity_layout);
        checkVersionLayout = findViewById(R.id.check_version_layout);
        tvError = (TextView) findViewById(R.id.check_version_text);

        downloadsBtn = (Button) findViewById(R.id.login_btn_d2g);
        // After opening downloads, the button is disabled for a short time, which guards against a
        // double tap starting the screen twice.
        downloadsBtn.setOnClickListener(v -> {
            openDownloads();
            ViewUtils.setViewDisabledTemporary(v);
        });
        // The button starts hidden; the call keeps it INVISIBLE whenever the offline database is
        // empty.
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);

        checkVersionBtn = (Button) findViewById(R.id.check_version_btn);
        // Retry after a failed version check: hide the error layout and the downloads button, then
        // run the same check that onCreate runs, including the deny-flag handling.
        checkVersionBtn.setOnClickListener(v -> {
            checkVersionLayout.setVisibility(View.GONE);
            changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
            checkAndStartCheckVersionLoader(this);
        });
    }

    /**
     * Tints the background image, error text and both buttons with the remote primary color; it
     * relies on bindViews having set the fields first.
     */
    private void initRemoteResources() {
        Settings.RemoteResources resources = Settings.getInstance(getApplicationContext()).getRemoteResources();
        ImageDownloadManager.loadBackground((ImageView) root.findViewById(R.id.iv_background), resources);

        tvError.setTextColor(resources.getPrimaryColor());

        ViewCompat.setBackgroundTintList(checkVersionBtn, ColorStateList.valueOf(resources.getPrimaryColor()));
        checkVersionBtn.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(downloadsBtn, ColorStateList.valueOf(resources.getPrimaryColor()));
        downloadsBtn.setTextColor(resources.getPrimaryColor());
    }

    private boolean checkInternalDiskSpace() {
        long freeBytesInternal = getFilesDir().getUsableSpace();
        long minimumFreeSize = 10000000; // 10 megabytes
        // Example: 9,500,000 usable bytes gives true. The error dialog shows, dismissing it
        // finishes the activity, and onCreate returns early.
        boolean result = (freeBytesInternal < minimumFreeSize);
        if (result) {
            ErrorDialog dialog = ErrorDialog.newInstance(getString(R.string.error_msg_not_enough_space_on_launch));
            dialog.setErrorDialogDismissListener(this::finish);
            dialog.show(getSupportFragmentManager(), ErrorDialog.TAG);
        }

        return result;
    }

    private boolean checkPrivacyPolicy() {
        boolean result = false;
        // The dialog is shown only when the policy is not yet accepted and a policy URL is
        // configured; an empty URL string skips it.
        if (!Settings.getInstance(getApplicationContext()).isPrivacyPolicyAccepted() && !getString(R.string.selsatia_privacy_policy_url).isEmpty()) {
            new PrivacyPolicyDialog().show(getSupportFragmentManager(), PrivacyPolicyDialog.TAG);
            result = true;
        }
        return result;
    }

    /**
     * Returns true when the consent dialog was shown. Callers then leave adding the login options
     * fragment to the dialog's button handlers.
     */
    private boolean showCheckUserAnalyticsStatisticsDialog() {
        if (isNeedToCheckUserAnalyticsStatistics(this)) {
            // The dialog is not cancelable, so the user must choose; either button stores the
            // choice and moves on to the login options.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.privacy_policy_dialog_title)
                    .setMessage(R.string.privacy_policy_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.privacy_policy_dialog_agree,
                            (dialogInterface, which) -> setSendUsageStatisticsResult(SendUsageStatistics.ACCEPTED))
                    .setNegativeButton(R.string.privacy_policy_dialog_disagree,
                            (dialogInterface, which) -> setSendUsageStatisticsResult(SendUsageStatistics.NOT_ACCEPTED))
                    .create();
            new GoLiveAlertDialogWrapper(dialog).apply(null).show();
            return true;
        }

        return false;
    }

    private void setSendUsageStatisticsResult(SendUsageStatistics result) {
        Settings.getInstance(this).setSendAnonymousUsageStatistics(result);
        // addLoginOptionsFragment also hides any loading dialog before it swaps the fragment.
        addLoginOptionsFragment();
    }

    /**
     * True only while no consent choice is stored (NO_VALUE) and statistics have not yet been
     * sent. After either button is pressed the stored value is no longer NO_VALUE, so the dialog
     * is not asked again.
     */
    protected boolean isNeedToCheckUserAnalyticsStatistics(Context context) {
        SendUsageStatistics isSendUsageStatistics = Settings.getInstance(context).isSendUsageStatistics();
        boolean isSentUsageStatistics = Settings.getInstance(context).isSentUsageStatistics();
        return
                isSendUsageStatistics == SendUsageStatistics.NO_VALUE
                        && !isSentUsageStatistics
                ;
    }

    private boolean isLoginShown() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.login_screen);
        return fragment == null || fragment instanceof LoginOptionsFragment;
    }

    private void addLoginOptionsFragment() {
        addLoginOptionsFragment(null);
    }

    /**
     * The data is the allowed login list from the version check; it is null when the check was
     * skipped or on the consent path.
     */
    private void addLoginOptionsFragment(@Nullable List<CheckVersionResponse.AllowedLogin> data) {
        manageLoadingDialog(false);
        FragmentManager fm = getSupportFragmentManager();
        // Skipping the replace when login options are already shown keeps a second call from
        // rebuilding the fragment. commitAllowingStateLoss lets this run from posted callbacks or
        // dialog clicks after state may have been saved.
        if (!(fm.findFragmentById(R.id.login_screen) instanceof LoginOptionsFragment)) {
            LoginOptionsFragment loginFragment = LoginOptionsFragment.newInstance(data);
            fm.beginTransaction()
                    .replace(R.id.login_screen, loginFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.login_screen);
        // The activity handles back itself when the fragment does not handle back navigation, or
        // when it handles it and returns false. A handler that returns true consumes the event.
        if ((f instanceof BackNavigationHandler && !((BackNavigationHandler) f).onBackPressed()) || !(f instanceof BackNavigationHandler)) {
            super.onBackPressed();
        }
    }

    /**
     * A true call always creates and adds a new TextView to the FrameLayout that holds the login
     * container; a false call only hides the last one created. Padding is given in raw pixels, and
     * the text color is the primary color with alpha 0xEE.
     */
    private void showApplicationVersion(boolean shouldShow) {
        if (shouldShow) {
            buildVersion = new TextView(this);
            Settings.RemoteResources remoteResources = Settings.getInstance(this).getRemoteResources();
            buildVersion.setTextColor(remoteResources.getPrimaryColorWithAlpha(0xEE));
            buildVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            buildVersion.setPadding(20, 20, 20, 20);
            buildVersion.setText("4.57.6492");

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout) findViewById(R.id.login_screen).getParent()).addView(buildVersion, params);
            buildVersion.setVisibility(View.VISIBLE);
        } else if (buildVersion != null) {
            buildVersion.setVisibility(View.GONE);
        }
    }

    /**
     * The version label is hidden before the device limit screen replaces the login content.
     */
    private void showDeviceLimitFragment() {
        showApplicationVersion(false);
        DeviceLimitFragment deviceLimitFragment = DeviceLimitFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.appcompat7_abc_slide_in_top, R.anim.appcompat7_abc_slide_out_bottom)
                .replace(R.id.login_screen, deviceLimitFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void goToNextActivity() {
        // The URI is played only when the live feature is on. Otherwise the guide opens, and
        // denyVersionCheck(true) makes the next login screen skip its version check once;
        // checkAndStartCheckVersionLoader resets the flag.
        if (pendingPlayUri != null && FeatureConfig.isFeatureLiveEnabled()) {
            startPlayPresenter.startPlayUri(pendingPlayUri);
        } else {
            Intent i = new Intent();
            i.setClass(LoginActivity.this, GuideActivity.class);
            Settings.getInstance(this).denyVersionCheck(true);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void changeAccessToDownloadsButtonVisibility(int visibility) {
        // This method depends on if there are any items inside local database.
        if (DbD2gHelper.getInstance(getApplicationContext()).getOfflineVods().size() > 0) {
            // With offline items the requested visibility is applied as given. Without them the
            // button is forced to INVISIBLE, and the call is skipped when it is already INVISIBLE.
            downloadsBtn.setVisibility(visibility);
        } else if (downloadsBtn.getVisibility() != View.INVISIBLE) {
            downloadsBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void openDownloads() {
        Bundle args = new Bundle();
        // "is_auth" false tells the downloads fragment it is opened from the login screen.
        args.putBoolean("is_auth", false);
        SelsatiaFragmentActivity.startActivityWithFragment(this, DownloadsFragment.class.getName(), args);
    }

    @Override
    public void manageLoadingDialog(boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        if (show) {
            // The dialog is looked up by tag first, so repeated show calls never stack dialogs.
            // show throws IllegalStateException after the state is saved; that case is logged and
            // the dialog is skipped.
            LoadingDialog dialog = (LoadingDialog) fm.findFragmentByTag(LoadingDialog.TAG);
            if (dialog == null) {
                try {
                    dialog = LoadingDialog.newInstance();
                    dialog.show(fm, LoadingDialog.TAG);
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else {
            LoadingDialog dialog = (LoadingDialog) fm.findFragmentByTag(LoadingDialog.TAG);
            if (dialog != null) {
                // dismissAllowingStateLoss is used so that hiding also works after
                // onSaveInstanceState.
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void handleError(Error.Codes errorNameId) {
        switch (errorNameId) {
            case DEVICE_LIMIT_EXCEEDED:
                // The device limit fragment replaces the login content, and the error dialog is
                // still shown on top of it.
                showDeviceLimitFragment();
                showErrorDialog(errorNameId);
                break;
            case NOT_AUTHENTICATED:
                // A not-authenticated error is reported to the user as a wrong login or password.
                errorNameId = Error.Codes.WRONG_LOGIN_OR_PASSWORD;
                showErrorDialog(errorNameId);
                break;
            default:
                showErrorDialog(errorNameId);
                break;
        }
    }

    private void showErrorDialog(Error.Codes errorNameId) {
        if (errorHandler != null) {
            errorHandler.sendErrorMessage(errorNameId);
        }
    }

    @Override
    public void onCheckVersionResponse(LoadingResult result) {
        // The loader id must match the one in startCheckLoader. Destroying the loader means a
        // finished result is not delivered again, for example after the activity is recreated.
        LoaderManager.getInstance(this).destroyLoader(19);

        manageLoadingDialog(false);

        // A null result only hides the loading dialog; no screen or error is shown in this case.
        if (result == null) {
            Log.e(TAG, "onCheckVersionResponse() failed: data is null");
            return;
        }

        // The cast to CheckVersionResult assumes that successful results come from the check
        // version loader.
        if (result.isSuccessful() && result.getData() != null) {
            CheckVersionResponse data = ((CheckVersionResult) result).getData();
            processCheckVersionResponse(data);
        } else if (errorHandler != null) {
            errorHandler.post(() -> {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.login_screen);
                if (fragment instanceof LoginOptionsFragment) {
                    // commitNow removes the login options at once so that only the error layout
                    // remains; the retry button restores the flow.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
                }

                Error.Codes errorCode = result.getError();

                checkVersionLayout.setVisibility(View.VISIBLE);
                // This method depends on if there are any items inside local database.
                if (DbD2gHelper.getInstance(getApplicationContext()).getOfflineVods().size() > 0) {
                    downloadsBtn.setVisibility(View.VISIBLE);
                } else {
                    downloadsBtn.setVisibility(View.GONE);
                }

                tvError.setText(Error.getMessage(getApplicationContext(), errorCode));
            });
        }
    }

    /**
     * The whole method does nothing while a CheckVersionDialog is already shown. Cases are tried
     * in order: a non-OK status, an empty (non-null) login list, an empty policy URL, and
     * otherwise login options. A null list falls through to the later cases.
     */
    private void processCheckVersionResponse(@NonNull CheckVersionResponse data) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment checkVersionDialog = fm.findFragmentByTag(CheckVersionDialog.TAG);
        if (checkVersionDialog == null) {
            if (data.status != CheckVersionResponse.Status.VERSION_OK) {
                if (errorHandler != null) {
                    errorHandler.post(() ->
                            CheckVersionDialog.getInstance(data.appStoreUrl)
                                    .show(getSupportFragmentManager(), CheckVersionDialog.TAG)
                    );
                }
            } else if (data.allowedLogins != null && data.allowedLogins.isEmpty()) {
                if (errorHandler != null) {
                    errorHandler.post(() -> {
                        // The retry button restarts the loader. It shows the loading dialog, and
                        // the new result comes back through onCheckVersionResponse.
                        ErrorDialog errorDialog = ErrorDialog.newInstance(Error.Codes.ACCESS_DENIED, getString(R.string.try_again));
                        errorDialog.setCancelable(false);
                        errorDialog.setErrorDialogListener(errorNameId -> startCheckLoader());
                        errorDialog.showIfNeeded(getSupportFragmentManager(), ErrorDialog.TAG);
                    });
                }
            } else if (getString(R.string.selsatia_privacy_policy_url).isEmpty()) {
                if (!showCheckUserAnalyticsStatisticsDialog()) {
                    addLoginOptionsFragment(data.allowedLogins);
                }
            } else {
                addLoginOptionsFragment(data.allowedLogins);
            }
        }
    }

    private void startCheckLoader() {
        manageLoadingDialog(true);
        // restartLoader discards any earlier loader with this id, so each call runs a fresh check.
        LoaderManager.getInstance(this).restartLoader(19, null, new CheckVersionCallback(this));
    }

    private void checkAndStartCheckVersionLoader(FragmentActivity host) {
        // The deny flag, set by goToNextActivity, is consumed here: one launch skips the check and
        // resets it, and the next launch checks again.
        if (!Settings.getInstance(host).isDenyCheckVersion()) {
            startCheckLoader();
        } else {
            Settings.getInstance(host).denyVersionCheck(false);
            if (!showCheckUserAnalyticsStatisticsDialog()) {
                addLoginOptionsFragment();
            }
        }
    }

    @Override
    public void startLiveEvent(String channelId) {
        PlayEventHelper.startLiveEvent(this, channelId);
        // Each start* method finishes this activity after handing off, so the login screen does
        // not stay behind the playback or EPG screen.
        finish();
    }

    @Override
    public void startCatchupEvent(EventItem eventItem) {
        PlayEventHelper.transferToCatchupFullscreen(this, eventItem);
        finish();
    }

    @Override
    public void startEpgScreenWithStartEventTimer(EpgItemChannel currentChannelItem, EpgItemProgram nextProgram, EpgEventResponse epgEventItem) {
        PlayEventHelper.showEpgScreenWithStartEventTimer(this, currentChannelItem, nextProgram, epgEventItem);
        finish();
    }
}
