/*
 * Hosts the main screen, where one container shows one page fragment. At first creation the page
 * is chosen from the enabled features, and later the side menu swaps it through showFragment. The
 * guide fragment, tagged TAG_GUIDE_FRAGMENT, is hidden rather than removed when another page
 * opens, so going back to it only shows it again; any other page is removed when it is replaced. A
 * tap on the side menu button is forwarded to whatever listener the current fragment registered
 * through setOnMenuBtnClickListener. When the live feature is on, a handler task fetches the
 * program guide and schedules its next run from the expiration time in each response, until
 * onDestroy stops it.
 */
package com.selsatia.golive.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.analytics.PlayerAnalyticsManager;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.service.FirebaseAnalyticsService;
import com.selsatia.golive.domain.usecase.GetEpgUseCase;
import com.selsatia.golive.domain.usecase.LogoutUseCase;
import com.selsatia.golive.fcm.GoLiveFcmUtil;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsDialog;
import com.selsatia.golive.ui.fragment.live.BaseGuideFragment;
import com.selsatia.golive.ui.fragment.live.PhoneGuideFragment;
import com.selsatia.golive.ui.fragment.live.TabletGuideFragment;
import com.selsatia.golive.ui.fragment.settings.SettingsFragment;
import com.selsatia.golive.ui.fragment.tvguide.TvGuideFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragment;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragment;
import com.selsatia.golive.ui.listener.GoToFullscreenControl;
import com.selsatia.golive.ui.listener.OnMenuItemClickListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.MenuManager;
import com.selsatia.golive.utils.NotificationHelper;
import com.selsatia.golive.utils.PlayEventHelper;
import com.selsatia.golive.utils.WindowInsetsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class GuideActivity extends BaseContentActivity implements OnMenuItemClickListener {
    private static final String TAG = GuideActivity.class.getName();
    private static final String TAG_GUIDE_FRAGMENT = BaseGuideFragment.class.getName();
    /**
     * These are longs so that a minute count multiplies in long arithmetic. For example, 5 minutes
     * gives 5 * 60 * 1000 = 300000 ms.
     */
    private final long SECONDS_IN_MINUTE = 60;
    private final long MILLIS_IN_SECOND = 1000;

    private View.OnClickListener currentFragmentOnMenuBtnClickListener;
    private MenuManager menuManager;
    /**
     * True only when onCreate ran without saved state. It lets onStart open the event-timer TV
     * guide on a fresh launch but not again after the activity is recreated.
     */
    private boolean isFirstLaunch;
    /**
     * Set when onStart restores the TV guide, and cleared by the next onResume, which may then
     * report the pending channel error once.
     */
    private boolean isTvGuideRestoredOnResume;

    /**
     * Time of the last onResume; changeScreenOrientation ignores rotations that arrive within
     * ROTATE_BLOCK_TIME of it.
     */
    private long onResumeTime;

    @Inject
    LogoutUseCase logoutUseCase;
    @Inject
    FirebaseAnalyticsService firebaseAnalyticsService;
    @Inject
    GetEpgUseCase getEpgUseCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // onSideMenuBtnClickListener is already non-null here because field initializers run when
        // the object is constructed, before onCreate.
        menuManager = new MenuManager(this, onSideMenuBtnClickListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Posted to the view's queue, so the insets are applied on a later turn of the UI
            // thread rather than inside onCreate.
            menuManager.getView().post(() -> WindowInsetsUtils.edgeToEdgeTopAndBottom(this, menuManager.getView()));
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Only a fresh start adds the first page. After recreation the FragmentManager restores
        // the existing fragments, and adding again would put a second page in the container.
        if (savedInstanceState == null) {
            isFirstLaunch = true;
            addFragments();
        } else {
            isFirstLaunch = false;
        }

        // For keeping screen on without auto lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (FeatureConfig.Companion.isFeatureLiveEnabled()) {
            // Runs the refresh task once right away; from then on, the task reschedules itself.
            handler.post(cacheEpgTask);
        }
        PlayerAnalyticsManager.getInstance().setFirebaseAnalyticsService(firebaseAnalyticsService);
        new NotificationHelper(this).registerChannels();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag comes from the base class; when it is set, the activity is about to be rebuilt
        // and nothing else here should run.
        if (isNeedToRecreateActivity) {
            Log.d(TAG, "onStart: Need to recreate activity!");
            return;
        }

        // This is a one-shot flag in Settings. It is cleared before the guide opens so that a
        // later onStart does not open the guide again.
        if (Settings.getInstance(this).isShouldTvGuideRestoredOnBackClick()) {
            Log.d(TAG, "onStart() Restoring tv Guide");
            Settings.getInstance(this).setShouldTvGuideRestoredOnBackClick(false);
            addTvGuideFragment(null);
            isTvGuideRestoredOnResume = true;
        }
        // The launch intent's extras become the TV guide's arguments, with an added flag that
        // makes the guide show the event timer dialog.
        if (isFirstLaunch && PlayEventHelper.isShowTvGuideWithEventTimerIntent(getIntent())) {
            Bundle bundle = getIntent().getExtras();
            bundle.putBoolean("KEY_ARG_IS_SHOW_EVENT_DIALOG_TIMER", true);
            addTvGuideFragment(bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        onResumeTime = System.currentTimeMillis();
        // Rotation is tracked only on phones, which matches the phone-only check in
        // changeScreenOrientation.
        if (getResources().getBoolean(R.bool.device_is_phone)) {
            registerOrientationListener();
        }
        if (isNeedToRecreateActivity) {
            Log.d(TAG, "onResume: Need to recreate activity!");
            return;
        }
        checkAndStartCheckVersionLoader(this);

        // The error is sent only right after onStart restored the guide, and only once, because
        // both flags are cleared before sending.
        if (isTvGuideRestoredOnResume) {
            isTvGuideRestoredOnResume = false;
            if (Settings.getInstance(this).isShouldTvGuideShowError()) {
                Settings.getInstance(this).setShouldTvGuideShowError(false);
                errorHandlerMsg.sendErrorMessage(
                        com.selsatia.golive.model.Error.Codes.CHANNEL_NO_LONGER_AVAILABLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() called");
        // Removing pending callbacks and disposing the request together stop the loop. Otherwise a
        // queued post or an in-flight response would schedule the task again after the activity is
        // gone.
        handler.removeCallbacks(cacheEpgTask);
        if (epgDisposable != null) {
            epgDisposable.dispose();
        }
    }

    public void setOnMenuBtnClickListener(View.OnClickListener listener) {
        currentFragmentOnMenuBtnClickListener = listener;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    /**
     * Passes the side menu button tap to the current fragment's listener; when no listener is
     * registered, the tap is ignored.
     */
    private View.OnClickListener onSideMenuBtnClickListener = v -> {
        if (currentFragmentOnMenuBtnClickListener != null) {
            currentFragmentOnMenuBtnClickListener.onClick(v);
        }
    };

    /**
     * When enable cache we automatically load cache data from server periodically.
     */
    private Handler handler = new Handler();
    private Disposable epgDisposable;
    /**
     * Each run requests the guide data with arguments 0, 20 and true, and in the result callback
     * on the main thread it posts itself again after the reported expiration. For example, 15
     * minutes means a rerun after 900000 ms. Only the latest subscription is kept in
     * epgDisposable.
     */
    private Runnable cacheEpgTask = new Runnable() {
        @Override
        public void run() {
            epgDisposable = getEpgUseCase.getEpg(0, 20, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(epg -> handler.postDelayed(cacheEpgTask,
                            (epg.getCacheExpirationTimeMins() * SECONDS_IN_MINUTE * MILLIS_IN_SECOND))
                    );
        }
    };

    /**
     * Removes any queued run first, so only one timer is pending, then schedules the next fetch.
     * For example, 10 minutes becomes 600000 ms.
     */
    public void setUpdateEpgCacheTimer(int cacheExpirationTimeMins) {
        Log.d(TAG, "#setUpdateEpgCacheTimer");
        handler.removeCallbacks(cacheEpgTask);
        handler.postDelayed(cacheEpgTask, (cacheExpirationTimeMins * SECONDS_IN_MINUTE * MILLIS_IN_SECOND));
    }

    /**
     * Only a turn to landscape does anything: it asks the fragment in the container to go
     * fullscreen, and portrait events are ignored. The method returns early when system
     * auto-rotate is off, during the block time after resume, while an error dialog or the side
     * menu is open, or on a non-phone device.
     */
    @Override
    protected void changeScreenOrientation(ScreenOrientation orientation) {
        // check rotate preferences (system setting)
        boolean isDeviceRotateEnable = (1 == android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0));
        if (!isDeviceRotateEnable) {
            //check if device rotation is locked. If locked, then we don't react on rotation events at all.
            return;
        }
        long delta = System.currentTimeMillis() - onResumeTime;
        if (delta < ROTATE_BLOCK_TIME) { // Ignore event within amount of seconds, after onResume executed.
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag(ErrorDialog.TAG);
        if (dialog != null) {
            return;
        }
        if (menuManager != null && menuManager.isOpen()) {
            return;
        }
        boolean isDeviceHasTelephoneDimen = App.getContext().getResources().getBoolean(R.bool.device_is_phone);
        if (!isDeviceHasTelephoneDimen) {
            //this rotation is supported only on phones
            return;
        }
        // The container's top fragment gets the request only if it implements
        // GoToFullscreenControl; other pages ignore rotation.
        Fragment fragment = fm.findFragmentById(R.id.container);
        if (orientation == ScreenOrientation.LANDSCAPE || orientation == ScreenOrientation.LANDSCAPE_REVERSE) {
            if (fragment != null) {
                if (fragment instanceof GoToFullscreenControl) {
                    ((GoToFullscreenControl) fragment).gotoFullscreenByDeviceRotation();
                }
            } else {
                Log.e(TAG, "changeScreenOrientation() failed: FragmentById(R.id.container) is null");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order. An open menu is closed first; otherwise each fragment, in
        // FragmentManager order, is offered the press, and the first one that returns true
        // consumes it. If none does, the default behavior runs.
        if (menuManager != null && menuManager.isOpen()) {
            menuManager.closeMenu();
            return;
        }

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackButtonHandler && ((BackButtonHandler) fragment).handleBackButtonPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onMenuItemClick(MenuManager.MenuItem itemId) {
        // A null item is ignored. Both ON_DEMAND and MOVIES open the movie category list, and
        // CONNECTED_APPS opens a dialog instead of changing the page.
        if (itemId == null) {
            return;
        }
        switch (itemId) {
            case LIVE:
                showFragment(BaseGuideFragment.class);
                break;
            case TV_GUIDE:
                showFragment(TvGuideFragment.class);
                break;
            case ON_DEMAND:
            case MOVIES:
                showFragment(MovieCategoryListFragment.class);
                break;
            case TV_SERIES:
                showFragment(TvSeriesCategoryListFragment.class);
                break;
            case DOWNLOADS:
                showFragment(DownloadsFragment.class);
                break;
            case SETTINGS:
                showFragment(SettingsFragment.class);
                break;
            case CONNECTED_APPS:
                showConnectedApps();
                break;
        }
    }

    private void showConnectedApps() {
        new ConnectedAppsDialog().show(getSupportFragmentManager(),
                ConnectedAppsDialog.TAG);
    }

    /**
     * Picks the first enabled feature in the order live, movies, TV series, and falls back to
     * settings. Only the live guide is added under TAG_GUIDE_FRAGMENT, and later lookups by that
     * tag depend on this. Phones get the phone variant and other devices the tablet variant.
     */
    private void addFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.container) == null) {
            if (FeatureConfig.Companion.isFeatureLiveEnabled()) {
                BaseGuideFragment fragment;
                if (getResources().getBoolean(R.bool.device_is_phone)) {
                    fragment = PhoneGuideFragment.newInstance();
                } else {
                    fragment = TabletGuideFragment.newInstance();
                }
                fm.beginTransaction().add(R.id.container, fragment, TAG_GUIDE_FRAGMENT)
                        .show(fragment).commit();
            } else if (FeatureConfig.Companion.isFeatureMoviesEnabled()) {
                MovieCategoryListFragment fragment = new MovieCategoryListFragment();
                fm.beginTransaction().add(R.id.container, fragment, MovieCategoryListFragment.class.getSimpleName())
                        .show(fragment).commit();
            } else if (FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
                TvSeriesCategoryListFragment fragment = new TvSeriesCategoryListFragment();
                fm.beginTransaction().add(R.id.container, fragment, TvSeriesCategoryListFragment.class.getSimpleName())
                        .show(fragment).commit();
            } else {
                SettingsFragment fragment = new SettingsFragment();
                fm.beginTransaction().add(R.id.container, fragment, SettingsFragment.TAG)
                        .show(fragment).commit();
            }
        } else {
            Log.e(TAG, "addFragments() failed: container has some fragment");
        }
    }

    /**
     * Hides the guide instead of removing it, so its state survives under the TV guide added on
     * top; the bundle, which may be null, becomes the TV guide's arguments.
     */
    private void addTvGuideFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment guideFragment = fm.findFragmentByTag(TAG_GUIDE_FRAGMENT);
        Fragment tvGuideFragment =
                fm.getFragmentFactory().instantiate(getClassLoader(), TvGuideFragment.class.getName());
        tvGuideFragment.setArguments(bundle);
        fm.beginTransaction().hide(guideFragment)
                .add(R.id.container, tvGuideFragment, TvGuideFragment.class.getName())
                .commit();
    }

    public void showFragment(Class<? extends Fragment> fragmentClass) {
        // Fragment transactions are refused unless the activity is active, and the call only logs.
        if (!isActive) {
            Log.e(TAG, "#showFragment() triggered in not resume state");
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.container);

        // A request for the page already shown does nothing. This covers either guide variant when
        // BaseGuideFragment is requested, since both are instances of it.
        if (fragmentClass.isInstance(currentFragment)) {
            return;
        }

        // This is true for BaseGuideFragment itself and for its supertypes. Going back to the
        // guide removes the current page and shows the hidden guide again.
        if (fragmentClass.isAssignableFrom(BaseGuideFragment.class)) {
            Fragment guideFragment = fm.findFragmentByTag(TAG_GUIDE_FRAGMENT);
            if (guideFragment == null) {
                Log.e(TAG, "showGuideFragment() failed: guideFragment is null");
                return;
            }
            fm.beginTransaction().remove(currentFragment).show(guideFragment).commit();
        } else {
            // switch to some page (not guide)
            VideoPlayer.getInstance(this).stopPlayer();
            Fragment fragment =
                    getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                            fragmentClass.getName());
            // The guide is kept hidden, while any other page is removed, so the container holds at
            // most the guide and one other page.
            if (currentFragment instanceof BaseGuideFragment) {
                fm.beginTransaction().hide(currentFragment)
                        .add(R.id.container, fragment, fragmentClass.getName())
                        .commit();
            } else {
                // any other current page is removed rather than hidden
                fm.beginTransaction().remove(currentFragment)
                        .add(R.id.container, fragment, fragmentClass.getName())
                        .commit();
            }
        }
    }

    /**
     * Implementations return true when they consumed the back press, which stops onBackPressed
     * from going further.
     */
    public interface BackButtonHandler {
        boolean handleBackButtonPressed();
    }

    @Override
    public void onAuthError() {
        // The dialog cannot be cancelled and has only a sign-out button, so the user can leave it
        // only by logging out.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_message_session_expires)
                .setPositiveButton(R.string.dialog_btn_sign_out, (d, id) -> logout())
                .setCancelable(false)
                .create();

        new GoLiveAlertDialogWrapper(dialog).apply(null).show();
    }

    /**
     * Push topics are unsubscribed when the logout subscription starts. The move to the login
     * screen happens on termination, which Rx runs on both completion and error.
     */
    public void logout() {
        logoutUseCase.logout()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> GoLiveFcmUtil.unsubscribeTopics(getBaseContext()))
                .doOnTerminate(this::transferToLoginScreen)
                .subscribe();
    }

    @Override
    public void onCastSessionResumed() {
        Log.d(TAG, "#onCastSessionResumed()");
        super.onCastSessionResumed();
        // The cast is sound because in this class only addFragments uses this tag, and always with
        // a BaseGuideFragment.
        BaseGuideFragment fragment = (BaseGuideFragment)getSupportFragmentManager()
                .findFragmentByTag(TAG_GUIDE_FRAGMENT);
        if (fragment == null) {
            return;
        }
        fragment.onCastSessionResumed();
    }
}
