/*
 * Plays one catch-up or VOD event full screen, building a fresh VideoPlayerView in the container
 * on every resume and tearing it down on every pause. onCreate reads the event from the launch
 * extras, turns it into a Channel, and on recreation restores that channel and the back-behaviour
 * flag from saved state. onResume creates the player, and the container's next layout pass sizes
 * it, restores the menu and hands it the channel. Back, double tap, a non-fullscreen mode request
 * and portrait rotation all call setResultData before finishing. On TV dongles, key events reach
 * the D-pad navigation helper before the default handling.
 */
package com.selsatia.golive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dpad.FullscreenCatchupPlayerDpadNavigation;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.player.VideoPlayerView;
import com.selsatia.golive.ui.player.VideoPlayerViewInterface;
import com.selsatia.golive.ui.userguide.FullScreenPlayerUserGuide;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.ScreenshotUtil;
import com.selsatia.golive.utils.image.ImageDownloadManager;

public class VodCatchupPlayerActivity extends BaseContentActivity {

    public static final String ARG_EVENT_ITEM = "event_item";
    public static final String EXTRA_START_PLAYBACK = "extra_start_playback";
    public static final String EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK = "extra_should_restore_tv_guide_by_back";
    /**
     * Rotation to portrait closes the player only when the launch intent sets this extra to true.
     */
    public static final String ARG_SHOULD_ROTATION_BEEN_HANDLED = "should_rotation_been_handled";
    private static final String TAG = VodCatchupPlayerActivity.class.getName();
    /**
     * Used only as a saved-instance-state key, never read from the launch intent.
     */
    private static final String EXTRA_CHANNEL = "extra_channel";
    private EventItem eventItem;
    private Channel channel;
    private GestureDetector gestureDetector;
    private VideoPlayerView playerView;

    private FrameLayout videoContainer;
    /**
     * Orientation changes arriving within 1000 ms of this time are ignored.
     */
    private long onResumeTime;
    /**
     * Captured in onPause before the player view is unbound and nulled.
     */
    private boolean menuIsVisible;
    private boolean shouldTvGuideRestoredOnBackClick;
    /**
     * Consumed by the first layout pass after a resume and then cleared, so only that first pass
     * can autostart playback.
     */
    private boolean startPlaybackOnOpenScreen;
    private FullScreenPlayerUserGuide userGuide;
    // FIXME: this flag for hack in portrait, find a better way for handling rotate
    private boolean isScreenRotation;
    private FullscreenCatchupPlayerDpadNavigation dpadNavigation;

    /**
     * Returning false refuses the mode change: any mode other than FULLSCREEN closes the screen
     * with an OK result, while FULLSCREEN is allowed.
     */
    private VideoPlayerView.ScreenModeChanger playerScreenModeChanger = mode -> {
        if (mode != VideoPlayerViewInterface.ScreenMode.FULLSCREEN) {
            setResultData();
            finish();
            return false;
        }
        return true;
    };

    /**
     * onDown in GestureListener returns true, so the detector keeps getting the rest of each
     * gesture from this listener.
     */
    private View.OnTouchListener onVideoContainerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Expects a non-null bundle and returns null when the event key is absent.
     */
    private EventItem getEventItem(Bundle arguments) {
        if (arguments.containsKey(ARG_EVENT_ITEM)) {
            return (EventItem) arguments.getParcelable(ARG_EVENT_ITEM);
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenshotUtil.restrictScreenshots(getWindow());
        setContentView(R.layout.catchup_player_activity_layout);

        videoContainer = (FrameLayout) findViewById(R.id.catchup_activity_container);
        gestureDetector = new GestureDetector(this, new GestureListener());
        videoContainer.setOnTouchListener(onVideoContainerTouchListener);

        // The channel derived from the event here is replaced below by the saved copy on
        // recreation.
        eventItem = getEventItem(getIntent().getExtras());
        if (eventItem != null) {
            channel = eventItem.translateToChannel();
        }

        // A recreated screen never autostarts playback, even if the launch intent asked for it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_CHANNEL)) {
                channel = (Channel) savedInstanceState.getSerializable(EXTRA_CHANNEL);
            }
            shouldTvGuideRestoredOnBackClick = savedInstanceState.getBoolean(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, false);
            startPlaybackOnOpenScreen = false;
        } else {
            shouldTvGuideRestoredOnBackClick = getIntent().getBooleanExtra(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, false);
            startPlaybackOnOpenScreen = getIntent().getBooleanExtra(EXTRA_START_PLAYBACK, false);
        }

        // dpadNavigation exists only on dongles, and the key handlers check isTvDongle before
        // touching it.
        if (App.isTvDongle()) {
            dpadNavigation = new FullscreenCatchupPlayerDpadNavigation();
            dpadNavigation.setVideoPlayerActivity(this);
        }

        // Page index 2 matches the comeToScreen and goOutOfScreen calls in onResume and onPause.
        userGuide = new FullScreenPlayerUserGuide(this, 2);
        userGuide.create(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ImageDownloadManager.cancelThumbRequests();
    }

    /**
     * An uncanceled BACK is sent to onBackPressed so the player view still gets a chance to
     * consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!App.isTvDongle()) {
            return super.onKeyDown(keyCode, event);
        }

        Log.d(TAG, "onKeyDown. keyCode = " + keyCode + ", event = " + event);
        if (dpadNavigation.processOnKeyDownEvent(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!App.isTvDongle()) {
            return super.onKeyUp(keyCode, event);
        }

        Log.d(TAG, "onKeyUp. keyCode = " + keyCode + ", event = " + event);
        if (dpadNavigation.processOnKeyUpEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeTime = System.currentTimeMillis();
        // Without a channel no player view is built and the container stays empty.
        if (channel != null) {
            createNewMediaPlayer();
            initVideoView();
        }

        if (getResources().getBoolean(R.bool.device_is_phone) && !App.isTvDongle()) {
            registerOrientationListener();
        }
        // Cleared on every resume so only a rotation after this point can suppress the
        // menu-restore flag in onPause.
        isScreenRotation = false;

        userGuide.comeToScreen(2);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must be read before stopAndUnbindView sets playerView to null.
        menuIsVisible = playerView != null && playerView.isFullScreenMenuVisible();
        Settings.getInstance(this).denyVersionCheck(true);
        stopAndUnbindView();

        // A visible menu is persisted for the next layout pass to reopen, unless the pause came
        // from rotating to portrait.
        if (menuIsVisible && !isScreenRotation) {
            Settings.getInstance(this).saveFullScreenMenuNeedRestore(true);
        }

        userGuide.goOutOfScreen(2);
    }

    @Override
    protected void setOrientation() {

    }

    @Override
    protected void changeScreenOrientation(ScreenOrientation orientation) {
        // Three guards, in order: system auto-rotate must be on, the change must come at least a
        // second after resume, and no error dialog may be showing. For example, a resume at 5000
        // ms and a change at 5600 ms give 600 < 1000, so the change is ignored.
        int rotationSetting = android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotationSetting != 1) {
            return;
        }
        if (System.currentTimeMillis() - onResumeTime < 1000) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG) != null) {
            return;
        }

        // Setting isScreenRotation first keeps onPause from saving the menu-restore flag when the
        // mode changer finishes the activity.
        if (getIntent().getExtras() != null && getIntent().getBooleanExtra(ARG_SHOULD_ROTATION_BEEN_HANDLED, false)) {
            if (orientation == BaseContentActivity.ScreenOrientation.PORTRAIT) {
                isScreenRotation = true;
                playerScreenModeChanger.changeScreenMode(VideoPlayerViewInterface.ScreenMode.COMPACT);
            }
        } else {
            Log.d(TAG, "changeScreenOrientation skipped: " + ARG_SHOULD_ROTATION_BEEN_HANDLED + " = false");
        }
    }

    private void createNewMediaPlayer() {
        playerView = new VideoPlayerView(this);
        userGuide.setVideoPlayerView(playerView);
        playerView.setKeepScreenOn(true);
        playerView.setId(R.id.video_player);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(params);

        int index = videoContainer.getChildCount() - 1;
        index = (index >= 0) ? index : 0;
        // Whatever the container held is dropped before the new player is added.
        videoContainer.removeAllViews();
        videoContainer.addView(playerView, index, params);

        // The progress bar can hold focus on dongles, so its key events are routed back into this
        // activity's onKeyDown and onKeyUp.
        if (App.isTvDongle()) {
            // KeyEvent processing for child views
            View.OnKeyListener keyListener = (v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return onKeyDown(keyCode, event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    return onKeyUp(keyCode, event);
                }
                // Actions other than DOWN and UP are reported as not handled.
                return false;
            };

            dpadNavigation.setPlayerView(playerView);
            playerView.getFsProgressBar().setOnKeyListener(keyListener);
        }
    }

    /**
     * An expired catch-up event shows its own dialog and skips the rest. Otherwise work happens
     * only in error mode. A dialog appears only once the stored counter is at least 1, and the
     * counter is incremented every time: with a counter of 0 the first error is silent and raises
     * it to 1, and the next one shows the dialog.
     */
    private VideoPlayer.PlayerErrorListener playerErrorListener = new VideoPlayer.PlayerErrorListener() {
        @Override
        public void onPlayerError(Error.Codes code, ErrorDialog.OnErrorDialogListener listener) {
            if (!checkExpiryDate()) {
                return;
            }

            if (playerView != null) {
                if (playerView.isInErrorMode()) {
                    playerView.releaseRetryingManager();

                    Settings settings = Settings.getInstance(VodCatchupPlayerActivity.this);
                    boolean needShowErrorDialog = settings.getCountFullscreenErrorMessage() >= 1;
                    if (needShowErrorDialog && errorHandlerMsg != null) {
                        if (listener != null) {
                            errorHandlerMsg.setListener(listener);
                        }
                        errorHandlerMsg.sendErrorMessage(code);
                    }
                    settings.incrementErrorMessageDialogCounter();

                    playerView.pauseView();
                    playerView.setImageResourcePaused();
                    playerView.showLoading(false);
                }
            }
        }
    };

    /**
     * Items with the VOD channel id never expire. An expired catch-up item posts a dialog whose
     * dismissal finishes the screen, and the method returns false. If errorHandlerMsg is null it
     * returns true even for an expired item.
     */
    private boolean checkExpiryDate() {
        if (eventItem != null && !eventItem.getChannelId().equals("VOD_CHANNEL_ID")
                && !eventItem.isUnexpired(System.currentTimeMillis()) && errorHandlerMsg != null) {
            errorHandlerMsg.post(() -> {
                ErrorDialog errorDialog = ErrorDialog.newInstance(Error.Codes.EVENT_NO_LONGER_AVAILABLE);
                errorDialog.setErrorDialogListener(code -> finish());
                errorDialog.showIfNeeded(getSupportFragmentManager(), VodCatchupPlayerActivity.class.getName());
            });
            return false;
        }
        return true;
    }

    /**
     * Requests COMPACT mode, and playerScreenModeChanger closes the screen for any non-fullscreen
     * mode.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playerView.changeScreenMode(VideoPlayerViewInterface.ScreenMode.COMPACT, true);
        }
    };

    private void initVideoView() {
        if (playerView != null) {
            playerView.changeScreenMode(VideoPlayerViewInterface.ScreenMode.FULLSCREEN, false);
            playerView.setBackButton(onBackClickListener);
            playerView.setErrorListener(playerErrorListener);
            // Scrub loading is wired only for catch-up items, not for the VOD channel id.
            if (eventItem != null && !eventItem.getChannelId().equals("VOD_CHANNEL_ID")) {
                playerView.setScrubLoader(this);
            }
            playerView.setScreenModeChanger(playerScreenModeChanger);
        }

        videoContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself makes this run once per resume, after the container has real
                // dimensions.
                v.removeOnLayoutChangeListener(this);
                if (playerView != null) {
                    // Sizes are normalised to landscape, so a 1080x1920 container gives maxWidth
                    // 1920 and maxHeight 1080.
                    int maxWidth = v.getWidth() >= v.getHeight() ? v.getWidth() : v.getHeight();
                    int maxHeight = v.getWidth() >= v.getHeight() ? v.getHeight() : v.getWidth();
                    playerView.setMaxSizes(maxWidth, maxHeight);

                    // A pending menu restore is consumed and cleared here. Otherwise, if playback
                    // is not paused, a delayed task is scheduled to hide the controls.
                    if (Settings.getInstance(VodCatchupPlayerActivity.this).isFullScreenMenuNeedRestore()) {
                        Settings.getInstance(VodCatchupPlayerActivity.this).saveFullScreenMenuNeedRestore(false);
                        playerView.showFullscreenMenu();
                    } else if (!playerView.isPaused()) {
                        playerView.setHideControlsDelayedTask();
                    }

                    playerView.getFsPlayBtn().requestFocus();

                    playerView.maybeChangeChannel(channel);
                    VideoPlayer videoplayer = VideoPlayer.getInstance(VodCatchupPlayerActivity.this);
                    // Autoplay needs both the open-screen request and a player that can start
                    // locally without prepare, and the flag is cleared either way.
                    if (startPlaybackOnOpenScreen && videoplayer.canLocalPlayWithoutPrepare()) {
                        videoplayer.startPlayLocal();
                    }
                    startPlaybackOnOpenScreen = false;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the player view reports the back press as handled, the screen stays open.
        if (playerView != null && playerView.handleBackButtonPressed()) {
            return;
        }

        setResultData();
        super.onBackPressed();
    }

    /**
     * Returns an OK result with an empty intent and persists whether the TV guide should be
     * restored on back.
     */
    private void setResultData() {
        Settings.getInstance(this).denyVersionCheck(true);
        setResult(Activity.RESULT_OK, new Intent());
        Settings.getInstance(this).setShouldTvGuideRestoredOnBackClick(shouldTvGuideRestoredOnBackClick);
    }

    /**
     * Once playerView is null, later calls do nothing, and the next onResume builds a new view.
     */
    private void stopAndUnbindView() {
        Log.d(TAG, "#stopAndUnbindView()");
        if (playerView != null) {
            playerView.stopPlayer();
            playerView.stopAndUnbindView();
            playerView.setVisibility(View.GONE);
            videoContainer.removeView(playerView);
            playerView = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the channel lets recreation restore it without relying on the launch extras.
        if (channel != null) {
            outState.putSerializable(EXTRA_CHANNEL, channel);
        }
        outState.putBoolean(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, shouldTvGuideRestoredOnBackClick);

        userGuide.destroy(outState);
    }

    @Override
    public void onAuthError() {
        // Result code 10 marks an auth failure, and setResultData is not called on this path.
        setResult(10);
        finish();
    }

    /**
     * A single tap toggles the player controls, while a double tap closes the screen through
     * setResultData, as back does.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (playerView != null) {
                playerView.toggleControls();
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            setResultData();
            finish();

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
