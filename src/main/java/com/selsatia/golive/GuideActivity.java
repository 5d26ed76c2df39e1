/*
 * Hosts the app's main content container and the side menu, picking a start fragment on a fresh
 * launch: the live guide if live is enabled, else the on-demand category list, else settings. Menu
 * item clicks go through showFragment, which keeps the live guide fragment alive by hiding it
 * under a fixed tag and removes any other fragment it replaces. A Handler-posted task reloads the
 * EPG through loader id 25 and reposts itself from the cache expiration in each result, until
 * onDestroy cancels it. Back presses go to the open side menu first, then to fragments
 * implementing BackButtonHandler. Landscape rotation on phones can send the current fragment to
 * fullscreen.
 */
package com.selsatia.golive;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.dialog.UserGuideDialog;
import com.selsatia.golive.dialog.connectedapps.ConnectedAppsDialog;
import com.selsatia.golive.fcm.GoLiveFcmUtil;
import com.selsatia.golive.fragment.GoToFullscreenControl;
import com.selsatia.golive.fragment.live.BaseGuideFragment;
import com.selsatia.golive.fragment.live.PhoneGuideFragment;
import com.selsatia.golive.fragment.live.TabletGuideFragment;
import com.selsatia.golive.fragment.settings.SettingsFragment;
import com.selsatia.golive.fragment.tvguide.TvGuideFragment;
import com.selsatia.golive.fragment.vod.categorylist.VodCategoryListFragment;
import com.selsatia.golive.fragment.vod.downloads.DownloadsFragment;
import com.selsatia.golive.loader.EpgLoader;
import com.selsatia.golive.loader.LogoutAsyncTask;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.CheckVersionInterface;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.WindowInsetsUtils;
import com.selsatia.golive.ui.epg.model.Epg;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.NotificationHelper;
import com.selsatia.golive.utils.PlayEventHelper;

public class GuideActivity extends BaseContentActivity
    implements CheckVersionInterface, OnMenuItemClickListener {

  private static final String TAG = GuideActivity.class.getName();
  /**
   * Tag of the live guide fragment; addTvGuideFragment, showFragment and onCastSessionResumed look
   * the guide up by this tag, so addFragments must add it with the same one.
   */
  private static final String TAG_GUIDE_FRAGMENT = BaseGuideFragment.class.getName();

  private MenuManager menuManager;
  /**
   * Delegate set by the current fragment through setOnMenuBtnClickListener; it stays null until a
   * fragment sets it.
   */
  private View.OnClickListener currentFragmentOnMenuBtnClickListener;
  /**
   * Set only in onCreate: true when there was no saved state, so onStart opens the TV guide for an
   * event-timer intent only on a fresh launch, not after a restore.
   */
  private boolean isFirstLaunch;
  /**
   * Set in onStart when the TV guide is restored and consumed once in onResume, so the channel
   * error is raised only after the restore.
   */
  private boolean isTvGuideRestoredOnResume;
  /**
   * Taken on each onResume; changeScreenOrientation ignores rotations within one second of it.
   */
  private long onResumeTime;
  private final long SECONDS_IN_MINUTE = 60;
  private final long MILLIS_IN_SECOND = 1000;

  /**
   * MenuManager gets this fixed listener once, in onCreate, while fragments swap the delegate;
   * clicks are dropped while no delegate is set.
   */
  private View.OnClickListener onSideMenuBtnClickListener = view -> {
    if (currentFragmentOnMenuBtnClickListener != null) {
      currentFragmentOnMenuBtnClickListener.onClick(view);
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);
    menuManager = new MenuManager(this, onSideMenuBtnClickListener);

    if (Build.VERSION.SDK_INT >= 21) {
      // Posted so the insets are applied once the menu view is attached, and only on API 21 and
      // up.
      menuManager.getView().post(() -> WindowInsetsUtils.edgeToEdgeTopAndBottom(GuideActivity.this
          , menuManager.getView()));
    }

    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    // On a restore the FragmentManager brings back the old fragments, so adding them again would
    // duplicate them.
    if (savedInstanceState == null) {
      isFirstLaunch = true;
      addFragments();
    } else {
      isFirstLaunch = false;
    }
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // EPG caching starts at once only when live is enabled; later runs follow the cache expiration
    // or setUpdateEpgCacheTimer.
    if (FeatureConfig.isFeatureLiveEnabled()) {
      handler.post(cacheEpgTask);
    }
    NotificationHelper notificationHelper = new NotificationHelper(this);
    notificationHelper.registerChannels();
  }

  @Override protected void onStart() {
    super.onStart();
    if (isNeedToRecreateActivity) {
      Log.d(TAG, "onStart: Need to recreate activity!");
      return;
    }
    // The setting is cleared before the guide is added, so each request restores the TV guide
    // once.
    if (Settings.getInstance(this).isShouldTvGuideRestoredOnBackClick()) {
      Log.d(TAG, "onStart() Restoring tv Guide");
      Settings.getInstance(this).setShouldTvGuideRestoredOnBackClick(false);
      addTvGuideFragment(null);
      isTvGuideRestoredOnResume = true;
    }
    if (isFirstLaunch && PlayEventHelper.isShowTvGuideWithEventTimerIntent(getIntent())) {
      Bundle extras = getIntent().getExtras();
      // The extras of the launching intent, with this flag added, become the TV guide fragment's
      // arguments.
      extras.putBoolean("KEY_ARG_IS_SHOW_EVENT_DIALOG_TIMER", true);
      addTvGuideFragment(extras);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume() called");
    onResumeTime = System.currentTimeMillis();

    // The orientation listener is registered only on phones, which matches the phone-only check in
    // changeScreenOrientation.
    if (getResources().getBoolean(R.bool.device_is_phone)) {
      registerOrientationListener();
    }

    if (isNeedToRecreateActivity) {
      Log.d(TAG, "onResume: Need to recreate activity!");
      return;
    }
    checkAndStartCheckVersionLoader(this);
    if (isTvGuideRestoredOnResume) {
      isTvGuideRestoredOnResume = false;
      if (Settings.getInstance(this).isShouldTvGuideShowError()) {
        Settings.getInstance(this).setShouldTvGuideShowError(false);
        errorHandlerMsg.sendErrorMessage(Error.Codes.CHANNEL_NO_LONGER_AVAILABLE);
      }
    }
  }

  @Override protected void onPause() {
    super.onPause();
    Log.d(TAG, "onPause() called");
  }

  @Override protected void onStop() {
    super.onStop();
    Log.d(TAG, "onStop() called");
  }

  @Override protected void onDestroy() {
    // Pending runs are removed before destruction so the EPG task does not start a loader on a
    // destroyed activity.
    handler.removeCallbacks(cacheEpgTask);
    super.onDestroy();
    Log.d(TAG, "onDestroy() called");
  }

  public void setOnMenuBtnClickListener(View.OnClickListener menubtnClickListener) {
    currentFragmentOnMenuBtnClickListener = menubtnClickListener;
  }

  public MenuManager getMenuManager() {
    return menuManager;
  }

  @Override protected void changeScreenOrientation(ScreenOrientation screenOrientation) {
    // Auto-rotate off (0, also the default when the setting is missing) means rotations are
    // ignored.
    if (android.provider.Settings.System.getInt(
        getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
      return;
    }
    // For example, a rotation reported 400 ms after resume is ignored, while one at 1500 ms goes
    // on to the checks below.
    if (System.currentTimeMillis() - onResumeTime < MILLIS_IN_SECOND) {
      // Do nothing if orientation change immediately after resume.
      return;
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    if (fragmentManager.findFragmentByTag(ErrorDialog.TAG) != null) {
      // If error dialog is showing we do nothing.
      return;
    }
    if (menuManager != null && menuManager.isOpen()) {
      // While SideMenu is open we do nothing.
      return;
    }
    if (!App.getContext().getResources().getBoolean(R.bool.device_is_phone)) {
      return; // Support rotation only for phone's screen
    }
    Fragment fragment = fragmentManager.findFragmentById(R.id.container);
    // Only landscape turns act here; portrait turns change nothing.
    if (screenOrientation == ScreenOrientation.LANDSCAPE
        || screenOrientation == ScreenOrientation.LANDSCAPE_REVERSE) {
      if (fragment == null) {
        Log.e(TAG, "changeScreenOrientation() failed: FragmentById(R.id.container) is null");
        return;
      }
      if (fragment instanceof GoToFullscreenControl) {
        ((GoToFullscreenControl) fragment).gotoFullscreenByDeviceRotation();
      }
    }
  }

  @Override public void onBackPressed() {
    // close side menu if it is opened.
    if (menuManager != null && menuManager.isOpen()) {
      menuManager.closeMenu();
      return;
    }
    // check fragments which need to handle back button press.
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (fragment instanceof BackButtonHandler) {
        if (((BackButtonHandler) fragment).handleBackButtonPressed()) {
          return;
        }
      }
    }
    // handle back press
    super.onBackPressed();
  }

  @Override public void onMenuItemClick(MenuManager.MenuItem menuItem) {
    if (menuItem == null) {
      return;
    }
    switch (menuItem) {
      case LIVE:
        // Passing BaseGuideFragment.class makes showFragment take its show-the-hidden-guide
        // branch.
        showFragment(BaseGuideFragment.class);
        break;
      case TV_GUIDE:
        showFragment(TvGuideFragment.class);
        break;
      case ON_DEMAND:
        showFragment(VodCategoryListFragment.class);
        break;
      case DOWNLOADS:
        showFragment(DownloadsFragment.class);
        break;
      case CONNECTED_APPS:
        showConnectedApps();
        break;
      case SETTINGS:
        showFragment(SettingsFragment.class);
        break;
      default:
        break;
    }
  }

  /**
   * Shows the dialog with user guide information if it is not shown yet.
   */
  public void showUserGuide() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // The same tag is used to look the dialog up and to show it, so repeated calls open at most
    // one user guide dialog.
    final String showUserGuide = "user_guide";
    if (fragmentManager.findFragmentByTag(showUserGuide) == null) {
      UserGuideDialog userGuideDialog = UserGuideDialog.newInstance();
      userGuideDialog.show(fragmentManager, showUserGuide);
    }
  }

  private void showConnectedApps() {
    // Unlike showUserGuide, there is no check for an existing dialog, so each click shows a new
    // one.
    ConnectedAppsDialog connectedAppsDialog = new ConnectedAppsDialog();
    connectedAppsDialog.show(getSupportFragmentManager(), ConnectedAppsDialog.TAG);
  }

  private void addFragments() {
    FragmentManager fm = getSupportFragmentManager();
    // Runs only when the container is empty, so an existing fragment is never added twice.
    if (fm.findFragmentById(R.id.container) == null) {
      if (FeatureConfig.isFeatureLiveEnabled()) {
        BaseGuideFragment fragment;
        // Phone or tablet guide is chosen by the device_is_phone resource; both are added under
        // TAG_GUIDE_FRAGMENT.
        if (getResources().getBoolean(R.bool.device_is_phone)) {
          fragment = PhoneGuideFragment.newInstance();
        } else {
          fragment = TabletGuideFragment.newInstance();
        }
        fm.beginTransaction()
            .add(R.id.container, fragment, TAG_GUIDE_FRAGMENT)
            .show(fragment)
            .commit();
      } else if (FeatureConfig.isFeatureVodEnabled()) {
        VodCategoryListFragment fragment = new VodCategoryListFragment();
        fm.beginTransaction()
            .add(R.id.container, fragment, VodCategoryListFragment.TAG)
            .show(fragment)
            .commit();
      } else {
        SettingsFragment fragment = new SettingsFragment();
        fm.beginTransaction()
            .add(R.id.container, fragment, SettingsFragment.TAG)
            .show(fragment)
            .commit();
      }
      // Force checking of user guide seen information.
      Settings.getInstance(getApplicationContext()).isUserGuideSeen();
    } else {
      Log.e(TAG, "addFragments() failed: container has some fragment");
    }
  }

  private void addTvGuideFragment(Bundle args) {
    FragmentManager fm = getSupportFragmentManager();
    // The guide found by tag is hidden, not removed, and the TV guide is added on top of it in the
    // same container, so the guide keeps its state.
    Fragment fragment = fm.findFragmentByTag(TAG_GUIDE_FRAGMENT);
    Fragment tvGuideFragment = fm.getFragmentFactory()
            .instantiate(getClassLoader(), TvGuideFragment.class.getName());
    tvGuideFragment.setArguments(args);
    fm.beginTransaction()
            .hide(fragment)
            .add(R.id.container, tvGuideFragment, TvGuideFragment.class.getName())
            .commit();
  }

  /**
   * Replace fragment in container with fragment from parameter
   *
   * @param fragmentclass The class of the new fragment
   */
  public void showFragment(Class<? extends Fragment> fragmentclass) {
    // Fragment transactions are skipped unless the activity is active, and the call is logged.
    if (!isActive) {
      Log.e(TAG, "#showFragment() triggered in not resume state");
      return;
    }
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentById(R.id.container);
    // Nothing happens when the container already holds the requested class; isInstance returns
    // false for a null fragment.
    if (fragmentclass.isInstance(fragment)) {
      return;
    }
    // True for BaseGuideFragment itself or any supertype, such as Fragment; for example,
    // TvGuideFragment.class gives false and takes the other branch.
    if (fragmentclass.isAssignableFrom(BaseGuideFragment.class)) {
      fragment = fm.findFragmentByTag(TAG_GUIDE_FRAGMENT);
      if (fragment == null) {
        Log.e(TAG, "showGuideFragment() failed: guideFragment is null");
        return;
      }
      // The fragment currently in the container is removed and the hidden guide found by tag is
      // shown again in the same transaction.
      fm.beginTransaction()
              .remove(fm.findFragmentById(R.id.container))
              .show(fragment).commit();
    } else {
      // Playback is stopped before any non-guide screen replaces the current one.
      VideoPlayer.getInstance(this).stopPlayer();
      fragment = getSupportFragmentManager().getFragmentFactory()
              .instantiate(getClassLoader(), fragmentclass.getName());
      Fragment defaultFragment = fm.findFragmentById(R.id.container);
      // A guide in the container is only hidden so it can be shown again later; any other fragment
      // is removed.
      if (defaultFragment instanceof BaseGuideFragment) {
        fm.beginTransaction()
                .hide(defaultFragment)
                .add(R.id.container, fragment, fragmentclass.getName())
                .commit();
      } else {
        fm.beginTransaction()
                .remove(defaultFragment)
                .add(R.id.container, fragment, fragmentclass.getName())
                .commit();
      }
    }
  }

  @Override public void onAuthError() {
    // The dialog can't be cancelled, so its only way out is signing out.
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setMessage(R.string.dialog_message_session_expires)
        .setPositiveButton(R.string.dialog_btn_sign_out, (dialogInterface, i) -> logout())
        .setCancelable(false)
        .create();
    new GoLiveAlertDialogWrapper(dialog).apply(null).show();
  }

  public void logout() {
    // Topics are unsubscribed before the logout task starts.
    GoLiveFcmUtil.unsubscribeTopics(getBaseContext());
    new LogoutAsyncTask(this).execute();
  }

  @Override public void onCastSessionResumed() {
    Log.d(TAG, "#onCastSessionResumed()");
    super.onCastSessionResumed();

    BaseGuideFragment baseGuideFragment =
        (BaseGuideFragment) getSupportFragmentManager().findFragmentByTag(TAG_GUIDE_FRAGMENT);
    if (baseGuideFragment == null) {
      return;
    }

    baseGuideFragment.onCastSessionResumed();
  }

  private Handler handler = new Handler();

  private Runnable cacheEpgTask = new Runnable() {
    @Override public void run() {
      // restartLoader with id 25 drops any earlier loader of that id, so each run loads fresh
      // data.
      LoaderManager.getInstance(GuideActivity.this)
          .restartLoader(25, null,
              new BaseLoaderCallback<Epg>(
                  new EpgLoader(getApplicationContext(), 0, 20, true),
                  new LoaderResponseListener<Epg>() {
                    @Override public void onSuccess(Epg data) {
                      Log.d(TAG, "EPG cached");
                      // The delay is 60 × minutes × 1000 ms; for example, a 15-minute expiration
                      // schedules the next run in 900000 ms.
                      handler.postDelayed(cacheEpgTask,
                          SECONDS_IN_MINUTE * data.getCacheExpirationTimeMins() * MILLIS_IN_SECOND);
                      // unregister loader
                      destroyLoader();
                    }

                    @Override public void onFailed(Error.Codes error) {
                      // A failure posts no new run, so caching stops until setUpdateEpgCacheTimer
                      // or a new onCreate posts one.
                      Log.e(TAG, "EPG caching is failed in background");
                      // unregister loader
                      destroyLoader();
                    }
                  }));
    }

    private void destroyLoader() {
      LoaderManager.getInstance(GuideActivity.this)
          .destroyLoader(25);
    }
  };

  public void setUpdateEpgCacheTimer(int interval) {
    Log.d(TAG, "#setUpdateEpgCacheTimer");
    // Pending runs are removed first, so only one is scheduled; an interval of 5 gives 300000 ms,
    // computed in long.
    handler.removeCallbacks(cacheEpgTask);
    handler.postDelayed(cacheEpgTask, SECONDS_IN_MINUTE * interval * MILLIS_IN_SECOND);
  }

  /**
   * Implemented by fragments that want the back press before the activity's default handling.
   */
  public interface BackButtonHandler {
    /**
     * Handles the back button pressed event.
     *
     * @return true if BackButtonHandler has handled the event.
     */
    boolean handleBackButtonPressed();
  }
}
