/*
 * Full-screen player for one live channel, with vertical swipes that switch to the neighbouring
 * channel in the list. The channel comes from saved state or from the intent's channel id looked
 * up in ChannelService. requestChannelsUpdate then loads the channel list, and
 * channelsInformationUpdated finds the channel's position and builds a VideoPlayerView. Swipes on
 * the container move a FakePagerView, which reports the settled page through onPageChanged so a
 * fresh player is built for the new channel. Pausing stops and removes the player and resuming
 * rebuilds it; createNewVideoView must always run before initVideoView, whose one-shot layout
 * listener starts playback. Every exit path calls setResultData so the calling screen can read
 * flags from Settings.
 */
package com.selsatia.golive.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.GetChannelsUseCase;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.customview.FakePagerView;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.ui.customview.player.VideoPlayerViewInterface;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdateRequesterListener;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdatedListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayEventHelper;
import com.selsatia.golive.utils.ScreenshotUtil;
import com.selsatia.golive.utils.animation.SimpleAnimatorListener;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.selsatia.golive.utils.image.ImageSizeTransformation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

@SuppressWarnings("PMD.TooManyMethods")
public class VideoPlayerActivity extends BaseContentActivity implements ChannelsInformationUpdatedListener,
        ChannelsInformationUpdateRequesterListener {

    /**
     * Intent extra holding the channel id; onCreate resolves it through the channel cache, and
     * only on a fresh start.
     */
    private static final String EXTRA_CHANNEL_ID = "result_channel_id";
    private static final String EXTRA_CHANNEL = "extra_channel";
    private static final String EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK = "extra_should_restore_tv_guide_by_back";
    /**
     * Read only from the intent, never from saved state, so a recreated activity does not force a
     * reload again.
     */
    private static final String EXTRA_MAYBE_FORCE_LIVE_POINT = "EXTRA_MAYBE_FORCE_LIVE_POINT";
    /**
     * A missing value defaults to true both in the intent and in saved state, so the player stops
     * on exit unless the caller opts out.
     */
    private static final String EXTRA_STOP_PLAYER_ON_EXIT = "stop_player_on_exit";

    /**
     * Maximum gap in milliseconds between two taps that the touch listener treats as a double tap,
     * which closes the screen.
     */
    private static final int DOUBLE_CLICK_TIME_INTERVAL = 300;

    private static final String TAG = "com.selsatia.golive.ui.activity.VideoPlayerActivity";

    @Inject
    GetChannelsUseCase getChannelsUseCase;

    @Inject
    ChannelService channelService;

    private FrameLayout videoContainer;
    private VideoPlayerView playerView;
    private FakePagerView fakePagerView;
    private CompositeDisposable compositeDisposable;

    /**
     * Time of the last onResume; changeScreenOrientation ignores rotations within
     * ROTATE_BLOCK_TIME of it.
     */
    private long onResumeTime;
    private boolean shouldTvGuideRestoredOnBackClick;
    private Channel channel;
    /**
     * Height in pixels of the top band of the container; a gesture whose down point lies in this
     * band is not handled as a swipe.
     */
    private float topMarginSleepZone;
    private ArrayList<Channel> channels;
    /**
     * Index of channel in channels; it stays -1 until the list has loaded, and
     * playChannelAtPosition does nothing while it is negative.
     */
    private int channelPosition = -1;
    private float touchSlop;
    private boolean channelSwitching;
    /**
     * Set when the screen-mode changer receives COMPACT; maybeStopPlayer then keeps playback
     * running unless isStopPlayerOnExit is set.
     */
    private boolean isExitInProgress;
    private boolean isStopPlayerOnExit;
    private boolean maybeForceStartCurrentProgram;
    /**
     * True between a portrait rotation and the next onResume; it stops onPause from saving a
     * menu-restore request while the screen closes for rotation.
     */
    private boolean isScreenRotation;
    /**
     * Captured in onPause before the player is torn down, because stopAndUnbindView nulls
     * playerView.
     */
    private boolean menuIsVisible;

    /**
     * Intent for playing a concrete channel in fullscreen.
     *
     * @param context android Context
     * @param channelId expected channel starts playback
     *
     * @return android Intent for playing a concrete channel
     */
    public static Intent prepareIntent(Context context, String channelId) {
        // Defaults to no forced live reload, no guide restore on back, and no stop of the player
        // on exit.
        return prepareIntent(context, channelId, false, false, false);
    }

    /**
     * Intent for playing a concrete channel in fullscreen.
     *
     * @param context android Context
     * @param channelId expected channel starts playback
     * @param maybeForceStartCurrentProgram if true then its forced to reload current event it we on live view
     * @param stopPlayerOnExit whether the player is stopped when the fullscreen video is closed
     *
     * @return android Intent for playing a concrete channel
     */
    public static Intent prepareIntent(Context context, String channelId,
                                       boolean maybeForceStartCurrentProgram, boolean stopPlayerOnExit) {
        // Same as the full overload with shouldRestoreGuideByBack set to false.
        return prepareIntent(context, channelId,
                maybeForceStartCurrentProgram, false, stopPlayerOnExit);
    }

    /**
     * Full overload that every other overload delegates to; each flag travels as a boolean extra
     * read back in onCreate.
     */
    public static Intent prepareIntent(Context context, String channelId,
                                       boolean maybeForceStartCurrentProgram, boolean shouldRestoreGuideByBack,
                                       boolean stopPlayerOnExit) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, shouldRestoreGuideByBack);
        intent.putExtra(EXTRA_MAYBE_FORCE_LIVE_POINT, maybeForceStartCurrentProgram);
        intent.putExtra(EXTRA_STOP_PLAYER_ON_EXIT, stopPlayerOnExit);
        return intent;
    }

    /**
     * Replaces any player view with a new one that fills the container and keeps the screen on
     * while attached.
     */
    private void createNewVideoView() {
        cleanVideoContainer();
        playerView = new VideoPlayerView(this);
        playerView.setKeepScreenOn(true);
        playerView.setId(R.id.video_player);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(layoutParams);
        // Inserting before the last child leaves that child, normally the FakePagerView once
        // cleaning is done, drawn above the player. With an empty container the index would be -1,
        // so it is clamped to 0.
        int videoViewIndex = videoContainer.getChildCount() - 1;
        if (videoViewIndex < 0) {
            videoViewIndex = 0;
        }

        videoContainer.addView(playerView, videoViewIndex, layoutParams);
    }

    /**
     * Any later player view is created fresh by createNewVideoView; this only removes the children
     * that are not the pager.
     */
    private void cleanVideoContainer() {
        // Clean all views from video container except FakePagerView
        for (int i = 0; i < videoContainer.getChildCount(); i++) {
            if (!(videoContainer.getChildAt(i) instanceof FakePagerView)) {
                videoContainer.removeViewAt(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate() called with: savedInstanceState = ["
                + savedInstanceState + "]");

        compositeDisposable = new CompositeDisposable();

        ScreenshotUtil.restrictScreenshots(getWindow());
        setContentView(R.layout.activity_video_player);
        maybeForceStartCurrentProgram = false;

        // A restored state takes priority over the intent. Only the channel and two flags are
        // restored, and maybeForceStartCurrentProgram stays false.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_CHANNEL)) {
                channel = (Channel) savedInstanceState.getSerializable(EXTRA_CHANNEL);
            } else {
                Log.e(TAG, "onCreate(..): !savedInstanceState.containsKey(EXTRA_CHANNEL):"
                        + " we have to investigate and to fix");
            }
            shouldTvGuideRestoredOnBackClick = savedInstanceState.getBoolean(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK,
                    false);
            isStopPlayerOnExit = savedInstanceState.getBoolean(EXTRA_STOP_PLAYER_ON_EXIT, true);
        } else {
            channel = channelService.getChannelFromCache(getIntent().getStringExtra(EXTRA_CHANNEL_ID));
            shouldTvGuideRestoredOnBackClick = getIntent().getBooleanExtra(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK,
                    false);
            maybeForceStartCurrentProgram = getIntent().getBooleanExtra(EXTRA_MAYBE_FORCE_LIVE_POINT, false);
            isStopPlayerOnExit = getIntent().getBooleanExtra(EXTRA_STOP_PLAYER_ON_EXIT, true);
        }

        // Pixel distance a finger may travel before the touch listener stops treating the gesture
        // as a tap.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        videoContainer = findViewById(R.id.channel_video_container);
        videoContainer.setOnTouchListener(onVideoContainerTouchListener);
        fakePagerView = findViewById(R.id.fake_page_view);
        fakePagerView.setListener(fakePagerViewListener);
        fakePagerView.setCacheLogosListener(fakePagerCacheLogosListener);

        // Starts loading the channel list; channelsInformationUpdated or
        // channelsInformationUpdateError receives the outcome.
        requestChannelsUpdate(false);

        // Converts the pager's dp constant to pixels, for example N dp at density 2.0 becomes 2N
        // px, so it can be compared with MotionEvent coordinates.
        topMarginSleepZone = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FakePagerView.SIZE_OF_TOP_MARGIN_SLEEP_ZONE,
                getResources().getDisplayMetrics());

        // Runs last so that an unknown channel id still leaves every view wired up before the
        // screen finishes.
        validateParams(channel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending logo-caching subscriptions so their callbacks do not reach a destroyed
        // activity.
        compositeDisposable.dispose();
        ImageDownloadManager.cancelThumbRequests();
    }

    /**
     * With no channel the screen cannot play anything, so it records its result, which also sets
     * the guide's error flag, and closes.
     */
    private void validateParams(Channel channel) {
        if (channel == null) {
            Log.d(TAG, "#validateParams failed: closing activity");
            setResultData();
            finish();
        }
    }


    @Override
    protected void setOrientation() {
        // intentionally empty: orientation is not changed here
    }

    @Override
    protected void changeScreenOrientation(final ScreenOrientation currentScreenOrientation) {
        // Rotation is followed only when system auto-rotate is on. It is also ignored within
        // ROTATE_BLOCK_TIME ms of onResume and while an error dialog is showing.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return;
        }
        if (System.currentTimeMillis() - onResumeTime < ROTATE_BLOCK_TIME) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG) != null) {
            return;
        }

        // Turning to portrait leaves full screen: the COMPACT request makes
        // playerScreenModeChanger finish the activity. Landscape needs no action because the
        // screen is already full screen.
        if (currentScreenOrientation == ScreenOrientation.PORTRAIT) {
            playerScreenModeChanger.changeScreenMode(VideoPlayerViewInterface.ScreenMode.COMPACT);
            isScreenRotation = true;
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() called");

        // Read before stopAndUnbindView, which discards the view this value comes from.
        menuIsVisible = playerView != null && playerView.isFullScreenMenuVisible();

        // The stop decision comes before unbinding because it needs the live playerView reference.
        maybeStopPlayer();
        stopAndUnbindView();

        // Asks the next initVideoView layout pass to reopen the menu, except when the pause comes
        // from a portrait rotation that is closing the screen.
        if (menuIsVisible && !isScreenRotation) {
            com.selsatia.golive.data.Settings.getInstance(this).saveFullScreenMenuNeedRestore(true);
        }

        super.onPause();
        PlayEventHelper.setFullscreenActivityHidden();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (channel != null) {
            outState.putSerializable(EXTRA_CHANNEL, channel);
        } else {
            Log.e(TAG, "onSaveInstanceState(..): channel is null"
                    + " we have to investigate and to fix");
        }
        outState.putBoolean(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, shouldTvGuideRestoredOnBackClick);
        outState.putBoolean(EXTRA_STOP_PLAYER_ON_EXIT, isStopPlayerOnExit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume() called");

        onResumeTime = System.currentTimeMillis();

        // The player is rebuilt here only when the list is already known. On the first start,
        // channelsInformationUpdated builds it once the list arrives.
        if (channels != null) {
            createNewVideoView();
            initVideoView();
        }

        if (getResources().getBoolean(R.bool.device_is_phone)) {
            registerOrientationListener();
        }

        checkAndStartCheckVersionLoader(this);

        // Cleared on every resume so a rotation flag from an earlier close cannot suppress a later
        // menu-restore save.
        isScreenRotation = false;

        // Lets a channel request made elsewhere switch this screen by animated paging. Requests
        // for unknown ids, or arriving before the list loads, are dropped.
        PlayEventHelper.setForegroundFullscreen(channelId -> {
            Channel requestedChannel = channelService.getChannelFromCache(channelId);
            if (channels == null || requestedChannel == null) {
                return;
            }
            int newChannelPosition = findPosition(channels, requestedChannel);
            playChannelAtPosition(newChannelPosition);
        });
    }

    /**
     * Simulates a one-page swipe onto newPosition. The pager is first placed one step before the
     * target, on the side of the current position, and then given an animated drag of three
     * quarters of the container height over 500 ms. A target equal to the current position, or any
     * unknown position, does nothing.
     */
    private void playChannelAtPosition(int newPosition) {
        if (newPosition < 0 || channelPosition < 0) {
            return;
        }
        // Example: at position 2 with target 5, the pager is shown at 4 and dragged upward, the
        // same sign the touch listener produces for an upward finger drag.
        int startPos = channelPosition;
        if (startPos < newPosition) {
            channelPosition = newPosition - 1;
            channel = channels.get(channelPosition);
            showFakePager(channelPosition);
            ValueAnimator animator = ValueAnimator.ofInt(0, videoContainer.getHeight() * 3 / 4);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Tracks the last animated value so that each frame passes only its increment to
                // move().
                int previous_value = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (int) animator.getAnimatedValue();
                    // The first frame only records its value and moves by 0. With a 1080 px
                    // container the drag runs from 0 to 810, and the increments sum to 810 minus
                    // the first frame's value.
                    if (previous_value == 0) {
                        previous_value = value;
                    }
                    fakePagerView.move(value - previous_value);
                    previous_value = value;
                }
            });
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Releases the simulated drag in the same way the touch listener does at the
                    // end of a fling.
                    fakePagerView.up();
                }
            });
            animator.start();
        } else if (startPos > newPosition) {
            channelPosition = newPosition + 1;
            channel = channels.get(channelPosition);
            showFakePager(channelPosition);
            ValueAnimator animator = ValueAnimator.ofInt(videoContainer.getHeight() * 3 / 4, 0);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int previous_value = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (int) animator.getAnimatedValue();
                    if (previous_value == 0) {
                        previous_value = value;
                    }
                    fakePagerView.move(value - previous_value);
                    previous_value = value;
                }
            });
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fakePagerView.up();
                }
            });
            animator.start();
        }
    }

    @Override
    public void requestChannelsUpdate(boolean isAutoRefresh) {
        // Delegates to the base class's loader, with this activity as the listener for both the
        // result and any error.
        updateChannelsInformation(isAutoRefresh, this);
    }

    @Override
    public void channelsInformationUpdated(ArrayList<Channel> channels) {
        // Success clears the flag so a later failure may show the error dialog again.
        com.selsatia.golive.data.Settings.getInstance(this).setWasGetChannelsErrorDialogShown(false);

        this.channels = channels;

        // With no channel nothing is built, because validateParams has already finished the
        // activity.
        if (channel != null) {
            channelPosition = findPosition(channels, channel);

            if (channelPosition >= 0 && channelPosition < channels.size()) {
                // Switches to the list's own Channel object, so later updates and saved state use
                // fresh data.
                channel = channels.get(channelPosition);

                if (playerView == null) {
                    createNewVideoView();
                    initVideoView();
                } else {
                    // An existing player is only refreshed with the new data, so playback is not
                    // rebuilt on every list refresh.
                    playerView.updateChannel(channel);
                }
            } else {
                // The current channel is no longer in the list, so the screen closes.
                finish();
            }
        }
    }

    @Override
    public void channelsInformationUpdateError(Error.Codes errorCode) {
        //noinspection ChainedMethodCall
        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            onAuthError();
        } else {
            // The Settings flag limits the error dialog to one showing until a successful update
            // clears it.
            if (!com.selsatia.golive.data.Settings.getInstance(this).wasGetChannelsErrorDialogShown()) {
                com.selsatia.golive.data.Settings.getInstance(this).setWasGetChannelsErrorDialogShown(true);
                if (errorHandlerMsg != null) {
                    errorHandlerMsg.sendErrorMessage(errorCode);
                }
            }
        }
    }

    /**
     * Stops playback in every case except an exit through COMPACT mode when the caller asked to
     * keep the player running. When not exiting it always stops.
     */
    private void maybeStopPlayer() {
        if (playerView != null && (!isExitInProgress || isStopPlayerOnExit)) {
            playerView.stopPlayer();
        }
    }

    /**
     * Calling it again is harmless, since it does nothing once playerView is null; onPause and
     * showFakePager both rely on that.
     */
    private void stopAndUnbindView() {
        if (playerView != null) {
            playerView.stopAndUnbindView();
            playerView.setVisibility(View.GONE);
            videoContainer.removeView(playerView);
            playerView = null;
        }
    }

    /**
     * Wires the fresh player to this activity, then defers sizing and channel start to the
     * container's next layout pass.
     */
    private void initVideoView() {
        if (playerView != null) {
            playerView.changeScreenMode(VideoPlayerViewInterface.ScreenMode.FULLSCREEN, false);

            playerView.setScrubListener(this);
            playerView.setChannelsUpdater(this);
            playerView.setScreenModeChanger(playerScreenModeChanger);
            playerView.setErrorListener(playerErrorListener);
        }

        // One-shot listener, removed on its first call. Playback starts only after the container
        // has real dimensions.
        videoContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                fakePagerView.setVisibility(View.GONE);
                if (playerView != null) {
                    int maxWidth;
                    int maxHeight;

                    // The larger side always becomes the width, so a 1080x1920 portrait container
                    // gives setMaxSizes(1920, 1080).
                    if (v.getWidth() >= v.getHeight()) {
                        maxWidth = v.getWidth();
                        maxHeight = v.getHeight();
                    } else {
                        maxWidth = v.getHeight();
                        maxHeight = v.getWidth();
                    }
                    playerView.setMaxSizes(maxWidth, maxHeight);

                    if (channelSwitching) {
                        channelSwitching = false;
                        playerView.hideFullscreenControlsWithoutAnimation();
                    } else {
                        // Consumes the restore request saved in onPause exactly once, then resets
                        // it.
                        if (com.selsatia.golive.data.Settings.getInstance(VideoPlayerActivity.this)
                                .isFullScreenMenuNeedRestore()) {
                            com.selsatia.golive.data.Settings.getInstance(VideoPlayerActivity.this)
                                    .saveFullScreenMenuNeedRestore(false);
                            playerView.showFullscreenMenu();
                        } else {
                            // Controls auto-hide only while playing, so they stay visible while
                            // the player is paused.
                            if (!playerView.isPaused()) {
                                playerView.setHideControlsDelayedTask();
                            }
                        }
                    }

                    playerView.maybeChangeChannel(channel, maybeForceStartCurrentProgram);
                    // The forced live reload applies only to the first start from the intent, not
                    // to later channel switches.
                    maybeForceStartCurrentProgram = false;
                }
            }
        });
    }

    /**
     * Matches by id, not by object identity, because the list may hold different Channel instances
     * than the current one. Returns the first match, or -1 when none is found.
     */
    private int findPosition(ArrayList<Channel> channels, Channel channel) {
        for (int i = 0, size = channels.size(); i < size; i++) {
            Channel nextChannel = channels.get(i);
            if (channel.getId().equals(nextChannel.getId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Moves a position by a signed step with wrap-around. With 10 channels: 0 and -1 gives 9, 3
     * and -5 gives -2 and then 8, and 8 and +3 gives 11 % 10 = 1. A step of 0 returns the position
     * unchanged.
     */
    private int normalizeNextPosition(ArrayList<Channel> channels, int position, int relativePosition) {
        int absPosition = position;
        int channelsSize = channels.size();

        if (relativePosition < 0) {
            if (absPosition == 0) {
                absPosition = channelsSize + relativePosition;
            } else {
                absPosition += relativePosition;
                if (absPosition < 0) {
                    absPosition = channelsSize + absPosition;
                }
            }
        } else if (relativePosition > 0) {
            absPosition = (absPosition + relativePosition) % channelsSize;
        }

        return absPosition;
    }

    /**
     * Shows the pager at the given channel and removes the player, so only the pager is visible
     * during a swipe. Nothing happens when the list is missing or empty or the position is
     * negative.
     */
    private void showFakePager(int channelPosition) {
        if (channels != null && !channels.isEmpty() && channelPosition >= 0) {
            // Cancels a pending fade-out from an earlier page change, so the pager does not vanish
            // in the middle of this drag.
            fakePagerView.removeCallbacks(hideFakePagerView);
            fakePagerView.stopAnimator();
            fakePagerView.animate().cancel();
            // Loads the pager with the channel list and starting index; the activity is passed as
            // its context.
            fakePagerView.setResources(channels, channelPosition, this);
            fakePagerView.setAlpha(1f);
            fakePagerView.setVisibility(View.VISIBLE);
            stopAndUnbindView();

            if (playerView != null) {
                playerView.animate().cancel();
                playerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to consume Back; only when it declines is the result
        // set and the screen closed.
        if (playerView != null) {
            boolean isHandleBackPress = playerView.handleBackButtonPressed();
            if (isHandleBackPress) {
                return;
            }
        }
        setResultData();
        super.onBackPressed();
    }

    /**
     * Fades the pager out over 450 ms once the new player is in place. It does nothing if the
     * pager is already hidden.
     */
    private Runnable hideFakePagerView = new Runnable() {
        @Override
        public void run() {
            if (fakePagerView.getVisibility() == View.VISIBLE) {
                fakePagerView
                        .animate()
                        .alphaBy(0.1f)
                        .alpha(0f)
                        .setDuration(450)
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // After the fade, the pager's resources are released and its alpha
                                // is reset to 1, so the next showFakePager starts from a fully
                                // opaque pager.
                                fakePagerView.clearResources();
                                fakePagerView.setVisibility(View.GONE);
                                fakePagerView.setAlpha(1f);
                            }
                        })
                        .start();
            }
        }
    };

    /**
     * A COMPACT request, from the player or from a portrait rotation, closes the screen and
     * returns false. Any other mode returns true.
     */
    private VideoPlayerView.ScreenModeChanger playerScreenModeChanger = new VideoPlayerView.ScreenModeChanger() {
        @Override
        public boolean changeScreenMode(VideoPlayerViewInterface.ScreenMode screenMode) {
            if (screenMode == VideoPlayerViewInterface.ScreenMode.COMPACT) {
                isExitInProgress = true;
                setResultData();
                finish();
                return false;
            }

            return true;
        }
    };

    /**
     * Fetches the channel list on an IO thread and, on the main thread, preloads every channel
     * logo at the size the pager asks for. The subscription is held in compositeDisposable, which
     * onDestroy disposes.
     */
    private FakePagerView.OnCacheLogosListener fakePagerCacheLogosListener = new FakePagerView.OnCacheLogosListener() {
        @Override
        public void onCacheLogos(int logoSize) {
            compositeDisposable.add(getChannelsUseCase.getChannels(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            channels -> {
                                ImageSizeTransformation transformation
                                        = new ImageSizeTransformation(logoSize);
                                for (Channel channel : channels) {
                                    ImageDownloadManager.preloadChannelLogo(App.getContext(),
                                            channel.getLogoImageUrl(), transformation);
                                }
                            }
                    )
            );
        }
    };

    /**
     * Called when the pager settles on a page. A non-zero delta moves channelPosition with
     * wrap-around. A delta of 0, such as a drag that snapped back, rebuilds the player on the same
     * channel.
     */
    private FakePagerView.OnPageChangedListener fakePagerViewListener = new FakePagerView.OnPageChangedListener() {
        @Override
        public void onPageChanged(int delta) {
            if (channels.isEmpty()) {
                return;
            }

            if (delta != 0) {
                channelPosition = normalizeNextPosition(channels, channelPosition, delta);
                channel = channels.get(channelPosition);
                Log.d(TAG, "Channel changed to: " + channel.getName());
            }

            createNewVideoView();
            initVideoView();
            // The 200 ms delay gives the new player time to be laid out before the pager starts
            // fading.
            fakePagerView.postDelayed(hideFakePagerView, 200);
        }
    };

    /**
     * Every error is forwarded to the error message handler when it exists. A player in error mode
     * is also stopped from retrying, shown as paused and has its loading indicator hidden.
     */
    private VideoPlayer.PlayerErrorListener playerErrorListener = new VideoPlayer.PlayerErrorListener() {
        @Override
        public void onPlayerError(Error.Codes errorCode, ErrorDialog.OnErrorDialogListener errorDialogListener) {
            if (playerView != null && playerView.isInErrorMode()) {
                playerView.releaseRetryingManager();

                if (errorHandlerMsg != null) {
                    if (errorDialogListener != null) {
                        errorHandlerMsg.setListener(errorDialogListener);
                    }
                    errorHandlerMsg.sendErrorMessage(errorCode);
                }

                playerView.pauseView();
                playerView.setImageResourcePaused();
                playerView.showLoading(false);
            } else {
                if (errorHandlerMsg != null) {
                    if (errorDialogListener != null) {
                        errorHandlerMsg.setListener(errorDialogListener);
                    }
                    errorHandlerMsg.sendErrorMessage(errorCode);
                }
            }
        }
    };

    /**
     * Records the outcome for the calling screen. It blocks the version check, returns RESULT_OK,
     * and stores whether the guide should restore on Back and whether it should show an error,
     * which happens when no channel was resolved.
     */
    public void setResultData() {
        com.selsatia.golive.data.Settings.getInstance(this).denyVersionCheck(true);

        setResult(Activity.RESULT_OK, new Intent());
        com.selsatia.golive.data.Settings.getInstance(this)
                .setShouldTvGuideRestoredOnBackClick(shouldTvGuideRestoredOnBackClick);
        com.selsatia.golive.data.Settings.getInstance(this).setShouldTvGuideShowError(channel == null);
    }

    @Override
    public void onAuthError() {
        // Returns the unauthorized result code so the caller can react to a lost session.
        setResult(RESULT_UNAUTHORIZED);
        finish();
    }

    /**
     * Tells taps from vertical drags. A tap toggles the controls, a double tap closes the screen,
     * and a drag moves the FakePagerView by the finger's vertical travel.
     */
    private View.OnTouchListener onVideoContainerTouchListener = new View.OnTouchListener() {
        private long lastClickTime;
        // Down point of the current gesture; y is set only on ACTION_DOWN, so the sleep-zone test
        // applies to the whole gesture.
        private float x = -1f;
        private float y = -1f;
        // Last y already passed to the pager, so each move sends only the change since the
        // previous event.
        private float fullscreenY;

        boolean flying;
        boolean touch;

        @SuppressWarnings({"PMD.CognitiveComplexity", "PMD.NPathComplexity", "PMD.CyclomaticComplexity"})
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch = true;
                    x = event.getX();
                    fullscreenY = y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves in a gesture that began inside the top band return false and are left
                    // to other handlers.
                    if (y > topMarginSleepZone) {
                        // touch started below the top sleep zone
                        if (!flying
                                && Math.abs(event.getX() - x) <= touchSlop
                                && Math.abs(event.getY() - y) <= touchSlop) {
                            flying = false;
                            touch = true;
                        } else {
                            flying = true;
                            touch = false;
                            // Without a loaded list there is no pager content, so the drag is
                            // ignored.
                            if (channels == null) {
                                break;
                            }

                            if (fakePagerView.getVisibility() == View.GONE || fakePagerView.isAvailableToScroll()) {
                                showFakePager(channelPosition);
                            }

                            // Upward finger travel gives a positive value; for example, going from
                            // y 500 to 470 calls move(30).
                            fakePagerView.move((int) (fullscreenY - event.getY()));
                            fullscreenY = event.getY();
                        }
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    boolean isDoubleClick = false;
                    if (touch) {
                        // A tap within 300 ms of the previous tap counts as a double tap, which
                        // goes through onBackPressed.
                        isDoubleClick = Math.abs(System.currentTimeMillis() - lastClickTime) <= DOUBLE_CLICK_TIME_INTERVAL;

                        if (isDoubleClick) {
                            onBackPressed();
                            // Resetting to 0 stops a third quick tap from counting as another
                            // double tap.
                            lastClickTime = 0;
                        } else {
                            lastClickTime = System.currentTimeMillis();
                        }
                    }

                    if (!isDoubleClick) {
                        // A single tap toggles the player controls, and the first tap of a double
                        // tap toggles them too. A released drag lets the pager settle, which ends
                        // in onPageChanged.
                        if (touch) {
                            if (playerView != null) {
                                playerView.toggleControls();
                            }
                        } else if (flying) {
                            fakePagerView.up();
                        }
                    }

                    // Both flags are cleared so the next gesture starts as neither a tap nor a
                    // drag.
                    flying = touch = false;
                    break;
            }

            return true;
        }
    };
}
