/*
 * Plays one channel fullscreen out of a channel list that arrives asynchronously: onCreate
 * resolves the starting channel, requestChannelsUpdate fetches the list, and
 * channelsInformationUpdated locates the channel and builds the player view. Swipes and d-pad
 * scrolls drag a FakePagerView showing neighbouring channels. Each settled page change picks a new
 * channel and rebuilds the player view, while onPause stops and removes it and onResume rebuilds
 * it. The fields channel, channels, channelPosition and playerView are shared by all these paths
 * and must stay consistent. Back, double tap, a compact-mode request or a portrait rotation write
 * result data and finish.
 */
package com.selsatia.golive;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dpad.FullscreenPlayerDpadNavigation;
import com.selsatia.golive.loader.ChannelsInformationUpdateRequester;
import com.selsatia.golive.loader.callback.ChannelsInformationUpdatedListener;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.FakePagerView;
import com.selsatia.golive.ui.player.VideoPlayerView;
import com.selsatia.golive.ui.player.VideoPlayerViewInterface;
import com.selsatia.golive.ui.userguide.FullScreenPlayerUserGuide;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayEventHelper;
import com.selsatia.golive.utils.ScreenshotUtil;
import com.selsatia.golive.utils.animation.SimpleAnimatorListener;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.ArrayList;

public class VideoPlayerActivity extends BaseContentActivity implements ChannelsInformationUpdatedListener, ChannelsInformationUpdateRequester {

    private static final String TAG = VideoPlayerActivity.class.getName();
    private static final String EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK = "extra_should_restore_tv_guide_by_back";
    private static final String EXTRA_STOP_PLAYER_ON_EXIT = "stop_player_on_exit";
    /**
     * Keys for intent extras; EXTRA_CHANNEL is only used for the serialised channel in saved
     * instance state.
     */
    private static final String EXTRA_CHANNEL_ID = "result_channel_id";
    private static final String EXTRA_MAYBE_FORCE_LIVE_POINT = "EXTRA_MAYBE_FORCE_LIVE_POINT";
    private static final String EXTRA_CHANNEL = "extra_channel";

    /**
     * Milliseconds allowed between two taps for them to count as a double tap, compared against
     * System.currentTimeMillis differences.
     */
    private static final int DOUBLE_CLICK_TIME_INTERVAL = 300;
    private Channel channel;
    private ArrayList<Channel> channels;
    /**
     * Stays -1 until channelsInformationUpdated finds the channel in the loaded list.
     */
    private int channelPosition = -1;
    private VideoPlayerView playerView;
    /**
     * Consumed once by the layout listener in initVideoView and then reset to false, so only the
     * first start after launch may jump to the live point.
     */
    private boolean maybeForceStartCurrentProgram;
    private boolean shouldTvGuideRestoredOnBackClick;
    private FullscreenPlayerDpadNavigation dpadNavigation;
    /**
     * Read by changeScreenOrientation to ignore rotations within 1000 ms of resuming.
     */
    private long onResumeTime;
    private boolean menuIsVisible;
    /**
     * Set when a portrait rotation exits the screen so that onPause does not store the
     * menu-restore flag; cleared again in onResume.
     */
    private boolean isScreenRotation;
    private FullScreenPlayerUserGuide userGuide;
    private float touchSlop;
    /**
     * Height in pixels of the top band whose touches are not treated as drags; set from 60 dp in
     * onCreate.
     */
    private float topMarginSleepZone;
    private FrameLayout videoContainer;
    private FakePagerView fakePagerView;
    /**
     * Set by scrollFullScreen and cleared by onPageChanged, so only one d-pad scroll runs at a
     * time.
     */
    private boolean blockedByFullscreenScrolling;
    /**
     * Tells the layout listener in initVideoView to hide the controls without animation after a
     * scroll-driven switch.
     */
    private boolean channelSwitching;
    /**
     * Set only when a compact-mode request ends the screen; maybeStopPlayer then stops playback
     * only if isStopPlayerOnExit is true.
     */
    private boolean isExitInProgress;
    private boolean isStopPlayerOnExit;

    /**
     * Fades the pager out over 450 ms, then clears its resources and resets alpha to 1 so the next
     * showFakePager starts fully opaque. showFakePager removes any pending post of this runnable.
     */
    private Runnable hideFakePagerView = new Runnable() {
        @Override
        public void run() {
            if (fakePagerView.getVisibility() == View.VISIBLE) {
                fakePagerView.animate().alphaBy(0.1f).alpha(0f).setDuration(450).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fakePagerView.clearResources();
                        fakePagerView.setVisibility(View.GONE);
                        fakePagerView.setAlpha(1f);
                    }
                }).start();
            }
        }
    };

    private VideoPlayerView.ScreenModeChanger playerScreenModeChanger = new VideoPlayerView.ScreenModeChanger() {
        @Override
        public boolean changeScreenMode(VideoPlayerViewInterface.ScreenMode mode) {
            // A compact-mode request is handled by leaving the activity and returning false; any
            // other mode returns true.
            if (mode == VideoPlayerViewInterface.ScreenMode.COMPACT) {
                isExitInProgress = true;
                setResultData();
                finish();
                return false;
            }
            return true;
        }
    };

    private VideoPlayer.PlayerErrorListener playerErrorListener = new VideoPlayer.PlayerErrorListener() {
        @Override
        public void onPlayerError(com.selsatia.golive.model.Error.Codes errorCode, final ErrorDialog.OnErrorDialogListener listener) {
            // In error mode the retrying manager is released and the view is left paused with the
            // paused image and no loading indicator. The dialog is only sent once the stored
            // counter is at least 1, and the counter is incremented on every such error, so while
            // it is still 0 the error only pauses the view.
            if (playerView != null && playerView.isInErrorMode()) {
                playerView.releaseRetryingManager();
                Settings settings = Settings.getInstance(VideoPlayerActivity.this);
                if (settings.getCountFullscreenErrorMessage() >= 1 && errorHandlerMsg != null) {
                    if (listener != null) {
                        errorHandlerMsg.setListener(listener);
                    }
                    errorHandlerMsg.sendErrorMessage(errorCode);
                }
                settings.incrementErrorMessageDialogCounter();
                playerView.pauseView();
                playerView.setImageResourcePaused();
                playerView.showLoading(false);
            } else if (errorHandlerMsg != null) {
                if (listener != null) {
                    errorHandlerMsg.setListener(listener);
                }
                errorHandlerMsg.sendErrorMessage(errorCode);
            }
        }
    };

    private FakePagerView.OnPageChangedListener fakePagerViewListener = new FakePagerView.OnPageChangedListener() {
        @Override
        public void onPageChanged(int direction) {
            // Cleared first so a d-pad scroll is unblocked even when the list is empty.
            blockedByFullscreenScrolling = false;
            if (channels.isEmpty()) {
                return;
            }
            // A zero direction keeps the current channel and just rebuilds its player view.
            if (direction != 0) {
                channelPosition = normalizeNextPosition(channels, channelPosition, direction);
                channel = channels.get(channelPosition);
                Log.d(TAG, "Channel changed to: " + channel.getName());
            }
            // Each settled page gets a brand-new player view; the pager is hidden 200 ms later so
            // the new view has time to appear beneath it.
            createNewVideoView();
            initVideoView();
            fakePagerView.postDelayed(hideFakePagerView, 200);
        }
    };

    /**
     * Gesture state machine: ACTION_DOWN records the start, a move beyond touchSlop switches to
     * flying and drags the pager, and ACTION_UP either handles a tap or double tap, or releases a
     * fling to the pager.
     */
    private View.OnTouchListener onVideoContainerTouchListener = new View.OnTouchListener() {
        private long lastClickTime;
        private float x = -1f;
        private float y = -1f;
        private float fullscreenY;

        boolean touch;
        boolean flying;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    fullscreenY = y;
                    touch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // y is the ACTION_DOWN position, so a gesture that started in the top band is
                    // never treated as a drag.
                    if (y <= topMarginSleepZone) {
                        // touches in the top zone are left to other handlers
                        return false;
                    }
                    // Once flying, the gesture stays flying until ACTION_UP even if the finger
                    // comes back within the slop.
                    if (!flying && Math.abs(event.getX() - x) <= touchSlop && Math.abs(event.getY() - y) <= touchSlop) {
                        touch = true;
                        flying = false;
                        break;
                    }
                    flying = true;
                    touch = false;
                    if (channels != null) {
                        // Binds and shows the pager at the current position, which also removes
                        // the player view, when the pager is hidden or reports it can scroll.
                        if (fakePagerView.getVisibility() == View.GONE || fakePagerView.isAvailableToScroll()) {
                            showFakePager(channelPosition);
                        }
                        // The delta is positive when the finger moves up: going from y 500 to 480
                        // moves the pager by +20, and fullscreenY then tracks the last position.
                        fakePagerView.move((int) (fullscreenY - event.getY()));
                        fullscreenY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    boolean doubleClick = false;
                    if (touch) {
                        // Two taps 250 ms apart count as a double tap and trigger back;
                        // lastClickTime is then zeroed so a third tap starts a new pair.
                        doubleClick = (Math.abs(System.currentTimeMillis() - lastClickTime) <= DOUBLE_CLICK_TIME_INTERVAL);
                        if (doubleClick) {
                            onBackPressed();
                            lastClickTime = 0;
                        } else {
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                    // The first tap of a double tap has already toggled the controls; the second
                    // tap goes back instead of toggling them again.
                    if (!doubleClick) {
                        if (touch) {
                            if (playerView != null) {
                                playerView.toggleControls();
                            }
                        } else if (flying) {
                            fakePagerView.up();
                        }
                    }
                    touch = false;
                    flying = false;
            }
            // Returning true for ACTION_DOWN is what makes Android deliver the following move and
            // up events to this listener.
            return true;
        }
    };

    /**
     * Overloads default every flag to false, including stop-on-exit; onCreate only uses its own
     * default of true when the extra is absent.
     */
    public static Intent prepareIntent(Context context, final String channelId) {
        return prepareIntent(context, channelId, false, false, false);
    }

    public static Intent prepareIntent(Context context, final String channelId, boolean maybeForceStartCurrentProgram, boolean isStopPlayerOnExit) {
        return prepareIntent(context, channelId, maybeForceStartCurrentProgram, false, isStopPlayerOnExit);
    }

    public static Intent prepareIntent(Context context, final String channelId, boolean maybeForceStartCurrentProgram, boolean shouldTvGuideRestoredOnBackClick, boolean isStopPlayerOnExit) {
        Intent i = new Intent();
        i.setClass(context, VideoPlayerActivity.class);
        i.putExtra(EXTRA_CHANNEL_ID, channelId);
        i.putExtra(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, shouldTvGuideRestoredOnBackClick);
        i.putExtra(EXTRA_MAYBE_FORCE_LIVE_POINT, maybeForceStartCurrentProgram);
        i.putExtra(EXTRA_STOP_PLAYER_ON_EXIT, isStopPlayerOnExit);

        return i;
    }

    /**
     * Clears player views out of the container, then inserts the new view at index childCount - 1.
     * With only the pager present (count 1) that is index 0, so the player is drawn beneath the
     * pager; an empty container gives -1, which is clamped to 0.
     */
    private void createNewVideoView() {
        cleanVideoContainer();

        playerView = new VideoPlayerView(VideoPlayerActivity.this);
        userGuide.setVideoPlayerView(playerView);
        playerView.setKeepScreenOn(true);
        playerView.setId(R.id.video_player);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(params);
        int index = videoContainer.getChildCount() - 1;
        videoContainer.addView(playerView, index < 0 ? 0 : index, params);

        // On a TV dongle, key events that reach the fullscreen progress bar are forwarded to the
        // activity's key handlers so d-pad navigation keeps working when that bar has focus.
        if (App.isTvDongle()) {
            View.OnKeyListener onKeyListener = (v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return VideoPlayerActivity.this.onKeyDown(keyCode, event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    return VideoPlayerActivity.this.onKeyUp(keyCode, event);
                }
                return false;
            };
            dpadNavigation.setPlayerView(playerView);
            playerView.getFsProgressBar().setOnKeyListener(onKeyListener);
        }
    }

    private void cleanVideoContainer() {
        // Removes children by index while walking the container, keeping the FakePagerView.
        for (int i = 0; i < videoContainer.getChildCount(); i++) {
            if (!(videoContainer.getChildAt(i) instanceof FakePagerView)) {
                videoContainer.removeViewAt(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");

        ScreenshotUtil.restrictScreenshots(getWindow());
        setContentView(R.layout.activity_video_player);

        // The force-live flag is only taken from a fresh intent; after recreation from saved state
        // it stays false.
        maybeForceStartCurrentProgram = false;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_CHANNEL)) {
                channel = (Channel) savedInstanceState.getSerializable(EXTRA_CHANNEL);
            } else {
                Log.e(TAG, "onCreate(..): !savedInstanceState.containsKey(EXTRA_CHANNEL): we have to investigate and to fix");
            }
            shouldTvGuideRestoredOnBackClick = savedInstanceState.getBoolean(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, false);
            isStopPlayerOnExit = savedInstanceState.getBoolean(EXTRA_STOP_PLAYER_ON_EXIT, true);
        } else {
            // The channel is null if DataManager does not know the id, and validateParams then
            // closes the screen.
            channel = DataManager.getInstance(this).getChannel(getIntent().getStringExtra(EXTRA_CHANNEL_ID));
            shouldTvGuideRestoredOnBackClick = getIntent().getBooleanExtra(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, false);
            maybeForceStartCurrentProgram = getIntent().getBooleanExtra(EXTRA_MAYBE_FORCE_LIVE_POINT, false);
            isStopPlayerOnExit = getIntent().getBooleanExtra(EXTRA_STOP_PLAYER_ON_EXIT, true);
        }
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        videoContainer = (FrameLayout) findViewById(R.id.channel_video_container);
        videoContainer.setOnTouchListener(onVideoContainerTouchListener);

        fakePagerView = (FakePagerView) findViewById(R.id.fake_page_view);
        fakePagerView.setListener(fakePagerViewListener);
        // The list arrives in channelsInformationUpdated, which builds the first player view.
        requestChannelsUpdate(false);

        if (App.isTvDongle()) {
            dpadNavigation = new FullscreenPlayerDpadNavigation();
            dpadNavigation.setVideoPlayerActivity(this);
        }
        userGuide = new FullScreenPlayerUserGuide(this, 2);
        userGuide.create(savedInstanceState);
        // Converts 60 dp to pixels; for example, a density of 2.0 gives 120 px.
        topMarginSleepZone = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // Runs last so that every field is initialised even if the activity is finishing.
        validateParams(channel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageDownloadManager.cancelThumbRequests();
    }

    private void validateParams(final Channel channel) {
        if (channel == null) {
            Log.d(TAG, "#validateParams failed: closing activity");
            setResultData();
            finish();
        }
    }

    @Override
    protected void changeScreenOrientation(BaseContentActivity.ScreenOrientation orientation) {
        // Only acts when system auto-rotate is on. For example, a portrait rotation 600 ms after
        // onResume is ignored, as is any rotation while an error dialog is showing; a later
        // portrait rotation leaves through the compact-mode path.
        if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if ((System.currentTimeMillis() - onResumeTime) < 1000) {
                // This is to avoid unwanted changing of screen orientation
                return;
            }
            if (getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG) != null) {
                return;
            }
            if (orientation == ScreenOrientation.PORTRAIT) {
                playerScreenModeChanger.changeScreenMode(VideoPlayerViewInterface.ScreenMode.COMPACT);
                // Set after requesting finish; onPause follows finish, and this value stops it
                // from saving the menu-restore flag.
                isScreenRotation = true;
            }
        }
    }

    @Override
    protected void setOrientation() {
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() called");
        // Read before stopAndUnbindView, which nulls playerView.
        menuIsVisible = playerView != null && playerView.isFullScreenMenuVisible();
        maybeStopPlayer();
        stopAndUnbindView();

        // The saved flag is consumed by the layout listener in initVideoView, which reopens the
        // fullscreen menu on the next start.
        if (menuIsVisible && !isScreenRotation) {
            Settings.getInstance(this).saveFullScreenMenuNeedRestore(true);
        }
        super.onPause();
        PlayEventHelper.setFullscreenActivityHidden();
        userGuide.goOutOfScreen(2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (channel != null) {
            outState.putSerializable(EXTRA_CHANNEL, channel);
        } else {
            Log.e(TAG, "onSaveInstanceState(..): channel is null we have to investigate and to fix");
        }
        outState.putBoolean(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, shouldTvGuideRestoredOnBackClick);
        outState.putBoolean(EXTRA_STOP_PLAYER_ON_EXIT, isStopPlayerOnExit);
        // Also passes outState to the user guide so it can store its own state.
        userGuide.destroy(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        onResumeTime = System.currentTimeMillis();

        // Rebuilds only if the list is already loaded; otherwise channelsInformationUpdated builds
        // the view when the list arrives.
        if (channels != null) {
            createNewVideoView();
            initVideoView();
        }
        // The orientation listener is registered on phones only, never on TV dongles.
        if (getResources().getBoolean(R.bool.device_is_phone) && !App.isTvDongle()) {
            registerOrientationListener();
        }
        checkAndStartCheckVersionLoader(this);
        isScreenRotation = false;

        // A play request for a channel id animates the pager to that channel. It is ignored if the
        // list is not loaded, the id is unknown, or the channel is not in the list.
        PlayEventHelper.setForegroundFullscreen(channelId -> {
            DataManager manager = DataManager.getInstance(VideoPlayerActivity.this);
            Channel requested = manager.getChannel(channelId);
            if (channels == null || requested == null) {
                return;
            }
            int position = findPosition(channels, requested);
            if (position >= 0) {
                playChannelAtPosition(position);
            }
        });

        userGuide.comeToScreen(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Off dongles, keys get default handling; on dongles, d-pad navigation sees them first and
        // back is consumed on key down unless the event was cancelled.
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

    /**
     * Moves by dir from the current position without wrapping; any wrap around the list end
     * happens in normalizeNextPosition when the page change arrives.
     */
    public void scrollFullScreen(int dir) {
        if (blockedByFullscreenScrolling) {
            return;
        }
        blockedByFullscreenScrolling = true;
        channelSwitching = true;
        playChannelAtPosition(channelPosition + dir);
    }

    private void playChannelAtPosition(int newPosition) {
        // Places the pager one page short of the target and animates the last page. Jumping from 3
        // to 10 sets channelPosition to 9 and shows the pager at 9, and the animation then drags
        // it forward and releases it with up().
        boolean forward;
        if (channelPosition < newPosition) {
            forward = true;
            channelPosition = newPosition - 1;
        } else if (channelPosition > newPosition) {
            forward = false;
            channelPosition = newPosition + 1;
        } else {
            return;
        }
        channel = channels.get(channelPosition);
        showFakePager(channelPosition);

        ValueAnimator valueAnimator;
        if (forward) {
            // Drags three quarters of the container height over 500 ms; a 1080 px container
            // animates 0 to 810, or 810 to 0 going backwards.
            valueAnimator = ValueAnimator.ofInt(0, videoContainer.getHeight() * 3 / 4);
        } else {
            valueAnimator = ValueAnimator.ofInt(videoContainer.getHeight() * 3 / 4, 0);
        }
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int previous_value = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The first update only records the value, so a backward run starting at 810 does
                // not jump the pager by 810 px.
                if (previous_value == 0) previous_value = value;
                fakePagerView.move(value - previous_value);
                previous_value = value;
            }
        });
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fakePagerView.up();
            }
        });
        valueAnimator.start();
    }

    /*ChannelsInformationUpdateRequester*/
    @Override
    public void requestChannelsUpdate(boolean needRunOnMainThread) {
        // Delegates to the base class with this activity as the listener, so results come back
        // through channelsInformationUpdated or channelsInformationUpdateError.
        updateChannelsInformation(needRunOnMainThread, this);
    }

    /*ChannelsInformationUpdatedListener*/
    @Override
    public void channelsInformationUpdated(ArrayList<Channel> data) {
        // Re-arms the one-time error dialog so that a later failed load can show it again.
        Settings.getInstance(VideoPlayerActivity.this).setWasGetChannelsErrorDialogShown(false);
        channels = data;

        if (channel != null) {
            channelPosition = findPosition(channels, channel);
            // If the playing channel is absent from the new list, the screen closes.
            if (channelPosition < 0 || channelPosition >= channels.size()) {
                finish();
            } else {
                // Takes the list's instance so the player gets the refreshed channel data.
                channel = channels.get(channelPosition);

                // The first arrival builds the player view; later refreshes only update the
                // channel on the existing view.
                if (playerView == null) {
                    createNewVideoView();
                    initVideoView();
                } else {
                    playerView.updateChannel(channel);
                }
            }
        }
    }

    @Override
    public void channelsInformationUpdateError(com.selsatia.golive.model.Error.Codes errorCode) {
        // Authentication errors end the screen; any other error shows a dialog at most once until
        // a successful load resets the flag.
        if (errorCode == com.selsatia.golive.model.Error.Codes.NOT_AUTHENTICATED) {
            onAuthError();
        } else {
            if (!Settings.getInstance(VideoPlayerActivity.this).wasGetChannelsErrorDialogShown()) {
                Settings.getInstance(VideoPlayerActivity.this).setWasGetChannelsErrorDialogShown(true);
                if (errorHandlerMsg != null) {
                    errorHandlerMsg.sendErrorMessage(errorCode);
                }
            }
        }
    }

    private void maybeStopPlayer() {
        // Stops on every pause except a compact-mode exit with isStopPlayerOnExit false, in which
        // case playback is left running.
        if (playerView != null && (!isExitInProgress || isStopPlayerOnExit)) {
            playerView.stopPlayer();
        }
    }

    /**
     * Stops the player view, removes it from the container and nulls the reference, so later null
     * checks treat the screen as having no player.
     */
    private void stopAndUnbindView() {
        if (playerView != null) {
            playerView.stopAndUnbindView();
            playerView.setVisibility(View.GONE);
            videoContainer.removeView(playerView);
            playerView = null;
        }
    }

    private void initVideoView() {
        // The view is configured right away, while sizing and starting playback wait for the
        // container's next layout.
        if (playerView != null) {
            playerView.changeScreenMode(VideoPlayerViewInterface.ScreenMode.FULLSCREEN, false);
            playerView.setScrubLoader(VideoPlayerActivity.this);
            playerView.setChannelsUpdater(VideoPlayerActivity.this);
            playerView.setScreenModeChanger(playerScreenModeChanger);
            playerView.setErrorListener(playerErrorListener);
        }
        videoContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // remove listener from FrameLayout
                v.removeOnLayoutChangeListener(this);

                fakePagerView.setVisibility(View.GONE);
                if (playerView != null) {
                    // Uses the longer side as maxX and the shorter as maxY whatever the
                    // orientation; 1080x1920 and 1920x1080 both give 1920 and 1080.
                    int maxX = v.getWidth() >= v.getHeight() ? v.getWidth() : v.getHeight();
                    int maxY = v.getWidth() >= v.getHeight() ? v.getHeight() : v.getWidth();
                    playerView.setMaxSizes(maxX, maxY);
                    // Only one control state applies, in priority order: a quiet hide after a
                    // scroll, then a pending menu restore, then auto-hide when playing.
                    if (channelSwitching) {
                        channelSwitching = false;
                        playerView.hideFullscreenControlsWithoutAnimation();
                    } else if (Settings.getInstance(VideoPlayerActivity.this).isFullScreenMenuNeedRestore()) {
                        Settings.getInstance(VideoPlayerActivity.this).saveFullScreenMenuNeedRestore(false);
                        playerView.showFullscreenMenu();
                    } else if (!playerView.isPaused()) {
                        playerView.setHideControlsDelayedTask();
                    }
                    playerView.getFsPlayBtn().requestFocus();
                    // Playback starts only after the sizes are set, and the force-live flag is
                    // spent on this first start.
                    playerView.maybeChangeChannel(channel, maybeForceStartCurrentProgram);
                    maybeForceStartCurrentProgram = false;
                }
            }
        });
    }

    /**
     * Matches by id and returns the first index, or -1 when the channel is absent.
     */
    private int findPosition(ArrayList<Channel> channels, Channel currentChannel) {
        int size = channels.size();
        for (int i = 0; i < size; i++) {
            if (currentChannel.getId().equals(channels.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps once around the list. With size 10: position 0 and direction -1 gives 9, position 2
     * and direction -3 gives 9, and position 9 and direction +1 gives 0. A zero direction returns
     * the position unchanged; onPageChanged only calls this with a non-empty list.
     */
    private int normalizeNextPosition(final ArrayList<Channel> channels, int currentPosition, int direction) {
        int size = channels.size();
        if (direction < 0) {
            // previous
            if (currentPosition == 0) {
                return size + direction;
            } else {
                int nextPosition = currentPosition + direction;
                if (nextPosition < 0) {
                    return size + nextPosition;
                }
                return nextPosition;
            }
        } else if (direction > 0) {
            // next
            return (currentPosition + direction) % size;
        }
        return currentPosition;
    }

    private void showFakePager(int newPosition) {
        // Ignored for a missing or empty list or a negative position.
        if (channels != null && !channels.isEmpty() && newPosition >= 0) {
            // Cancels any pending fade-out and running animations so that the pager shown here is
            // not hidden halfway through.
            fakePagerView.removeCallbacks(hideFakePagerView);
            fakePagerView.stopAnimator();
            fakePagerView.animate().cancel();

            fakePagerView.setResources(channels, newPosition, VideoPlayerActivity.this);
            fakePagerView.setAlpha(1f);
            fakePagerView.setVisibility(View.VISIBLE);
            // The player view is torn down while the pager is shown; a new one is built only when
            // the page settles.
            stopAndUnbindView();
            if (playerView != null) {
                playerView.animate().cancel();
                playerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player view may consume back itself, and only otherwise does the screen write its
        // result and close.
        if (playerView != null && playerView.handleBackButtonPressed()) {
            return;
        }
        setResultData();
        super.onBackPressed();
    }

    public void setResultData() {
        // Writes the result and the flags the calling screen reads; the TV guide error flag is set
        // when no channel was resolved.
        Settings.getInstance(VideoPlayerActivity.this).denyVersionCheck(true);
        setResult(RESULT_OK, new Intent());
        Settings.getInstance(this).setShouldTvGuideRestoredOnBackClick(shouldTvGuideRestoredOnBackClick);
        Settings.getInstance(this).setShouldTvGuideShowError(channel == null);
    }

    @Override
    public void onAuthError() {
        // Result code 10 marks an authentication failure, distinct from RESULT_OK.
        setResult(10);
        finish();
    }
}
