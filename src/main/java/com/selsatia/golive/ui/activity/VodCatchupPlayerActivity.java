/*
 * Shows a full-screen player for the event passed in the launch Intent and closes itself on double
 * tap, on back, on leaving full-screen mode or when the event completes. onCreate reads the event
 * and the flags. onResume builds a fresh VideoPlayerView in the container and binds it once the
 * container has been laid out. onPause stops and removes that view, so each resume starts with a
 * new view. Playback state lives in the shared VideoPlayer singleton, whose current channel
 * replaces the event's channel on resume unless this screen was opened to start playback.
 */
package com.selsatia.golive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.ui.customview.player.VideoPlayerViewInterface;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.ScreenshotUtil;
import com.selsatia.golive.utils.image.ImageDownloadManager;

public class VodCatchupPlayerActivity extends BaseContentActivity {
    private static final String EXTRA_CHANNEL = "extra_channel";
    public static final String EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK = "extra_should_restore_tv_guide_by_back";
    public static final String EXTRA_START_PLAYBACK = "extra_start_playback";

    public static final String ARG_EVENT_ITEM = "event_item";
    public static final String ARG_SHOULD_ROTATION_BEEN_HANDLED = "should_rotation_been_handled";
    private static final String TAG = VodCatchupPlayerActivity.class.getName();

    private GestureDetector gestureDetector;

    private VideoPlayerView playerView;
    private Channel channel;
    private EventItem eventItem;
    private boolean startPlaybackOnOpenScreen;
    private boolean shouldTvGuideRestoredOnBackClick;

    private FrameLayout videoContainer;

    private boolean isScreenRotation;
    private boolean menuIsVisible;
    private long onResumeTime;

    /**
     * Returns null when the bundle lacks the event key. The bundle itself must not be null,
     * because onCreate passes the Intent extras straight in.
     */
    private EventItem getEventItem(Bundle bundle) {
        EventItem eventItem = null;
        if (bundle.containsKey(ARG_EVENT_ITEM)) {
            eventItem = bundle.getParcelable(ARG_EVENT_ITEM);
        }
        return eventItem;
    }

    /**
     * Overridden with an empty body, so no fixed orientation is set here. Rotation is instead
     * handled in changeScreenOrientation.
     */
    @Override
    protected void setOrientation() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenshotUtil.restrictScreenshots(getWindow());
        setContentView(R.layout.catchup_player_activity_layout);
        videoContainer = findViewById(R.id.catchup_activity_container);

        gestureDetector = new GestureDetector(this, new GestureListener());
        videoContainer.setOnTouchListener(onVideoContainerTouchListener);

        Bundle extras = getIntent().getExtras();
        eventItem = getEventItem(extras);
        if(eventItem != null) {
            // The channel is derived from the event. On recreation, a channel saved in the
            // instance state replaces it just below.
            channel = eventItem.translateToChannel();
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_CHANNEL)) {
                channel = (Channel) savedInstanceState.getSerializable(EXTRA_CHANNEL);
            }
            shouldTvGuideRestoredOnBackClick = savedInstanceState.getBoolean(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, false);
            // Restored activity keeps the current player state
            startPlaybackOnOpenScreen = false;
        } else {
            // On first launch both flags come from the Intent and default to false when absent.
            shouldTvGuideRestoredOnBackClick = getIntent().getBooleanExtra(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, false);
            startPlaybackOnOpenScreen = getIntent().getBooleanExtra(EXTRA_START_PLAYBACK, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded so changeScreenOrientation can ignore orientation events that arrive within
        // ROTATE_BLOCK_TIME of resuming.
        onResumeTime = System.currentTimeMillis();

        // Unless this screen was asked to start playback, the channel already loaded in the shared
        // player wins. This way, returning to the screen continues what was playing.
        if (!startPlaybackOnOpenScreen && VideoPlayer.getInstance(App.getContext()).getChannel() != null) {
            channel = VideoPlayer.getInstance(App.getContext()).getChannel();
        }

        if (channel != null) {
            // A new view is built on every resume because onPause removes the previous one and
            // sets it to null.
            createNewMediaPlayer();
            initVideoView();
        }

        if (getResources().getBoolean(R.bool.device_is_phone)) {
            registerOrientationListener();
        }
        // Reset so that a portrait rotation flagged during the previous visit does not keep
        // blocking the menu-restore save in onPause.
        isScreenRotation = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Read before stopAndUnbindView sets playerView to null, which would make this false.
        menuIsVisible = playerView != null && playerView.isFullScreenMenuVisible();

        Settings.getInstance(this).denyVersionCheck(true);
        stopAndUnbindView();

        // The menu is marked for restore only when the pause was not caused by a portrait
        // rotation. initVideoView's layout listener later clears the flag and reopens the menu.
        if (menuIsVisible && !isScreenRotation) {
            Settings.getInstance(this).saveFullScreenMenuNeedRestore(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // startPlaybackOnOpenScreen is not saved, because onCreate forces it to false on restore.
        if (channel != null) {
            outState.putSerializable(EXTRA_CHANNEL, channel);
        }
        outState.putBoolean(EXTRA_SHOULD_RESTORE_TV_GUIDE_BY_BACK, shouldTvGuideRestoredOnBackClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageDownloadManager.cancelThumbRequests();
    }

    @Override
    protected void changeScreenOrientation(ScreenOrientation screenOrientation) {
        // The system auto-rotate setting is read with a default of 0, so an unreadable setting
        // counts as off.
        if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return; // don't handle rotation if auto rotation is off for this device
        }

        if (System.currentTimeMillis() - onResumeTime < ROTATE_BLOCK_TIME) {
            return; // if onResume was less than 1 sec ago - skip
        }

        if (getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG) != null) {
            return;
        }

        // A turn to portrait drops back to compact mode only when the launcher asked for it, and
        // playerScreenModeChanger then finishes the activity. Turning to landscape does nothing
        // here.
        if (getIntent().getExtras() != null && getIntent().getBooleanExtra(ARG_SHOULD_ROTATION_BEEN_HANDLED, false)) {
            if (screenOrientation == ScreenOrientation.PORTRAIT) {
                isScreenRotation = true;

                playerScreenModeChanger.changeScreenMode(VideoPlayerViewInterface.ScreenMode.COMPACT);
            }
        } else {
            Log.d(TAG, "changeScreenOrientation skipped: ARG_SHOULD_ROTATION_BEEN_HANDLED = false");
        }
    }

    /**
     * Returns true for FULLSCREEN. For any other mode it sets the result, finishes the activity
     * and returns false.
     */
    private VideoPlayerView.ScreenModeChanger playerScreenModeChanger = screenMode -> {
        boolean result = true;
        if (VideoPlayerViewInterface.ScreenMode.FULLSCREEN != screenMode) {
            setResultData();
            finish();
            result = false;
        }
        return result;
    };

    private View.OnTouchListener onVideoContainerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Closes the player on double tap and toggles controls on single tap
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * onDown must return true, or GestureDetector stops reporting the taps and double taps
         * that follow in the same gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            setResultData();
            finish();

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (playerView != null) {
                playerView.toggleControls();
            }
            return true;
        }
    }

    private VideoPlayer.PlayerErrorListener playerErrorListener = new VideoPlayer.PlayerErrorListener() {

        @Override
        public void onPlayerError(Error.Codes errCode, ErrorDialog.OnErrorDialogListener errorDialogListener) {
            // An expired event takes priority. checkExpiryDate posts its own dialog, and this
            // player error is dropped.
            if (!checkExpiryDate()) return;

            // The error is shown only while the view is in error mode. The retry manager is
            // released, the message is sent with the caller's listener if one was given, and the
            // view is left paused with loading hidden.
            if (playerView != null && playerView.isInErrorMode()) {
                playerView.releaseRetryingManager();
                if (errorHandlerMsg != null) {
                    if (errorDialogListener != null) {
                        errorHandlerMsg.setListener(errorDialogListener);
                    }
                    errorHandlerMsg.sendErrorMessage(errCode);
                }
                playerView.pauseView();
                playerView.setImageResourcePaused();
                playerView.showLoading(false);
            }
        }
    };

    private boolean checkExpiryDate() {
        // Items on the VOD, trailer and series channel ids are never checked. Any other event that
        // has expired by now posts a dialog whose callback finishes the screen, and false is
        // returned. If errorHandlerMsg is null, nothing is posted and true is returned.
        if (eventItem != null && !eventItem.getChannelId().equals("vod_channel_id") && !eventItem.getChannelId().equals("trailer_channel_id") && !eventItem.getChannelId().equals("tv_series_channel_id")) {
            if (!eventItem.isUnexpired(System.currentTimeMillis()) && errorHandlerMsg != null) {
                errorHandlerMsg.post(() -> {
                    ErrorDialog dialog = ErrorDialog.newInstance(Error.Codes.EVENT_NO_LONGER_AVAILABLE);
                    dialog.setErrorDialogListener(errCode -> finish());
                    dialog.showIfNeeded(getSupportFragmentManager(), VodCatchupPlayerActivity.class.getName());
                });
                return false;
            }
        }
        return true;
    }

    private void createNewMediaPlayer() {
        playerView = new VideoPlayerView(this);
        // Keeps the screen awake for as long as the player view is attached.
        playerView.setKeepScreenOn(true);
        playerView.setId(R.id.video_player);

        ViewGroup.LayoutParams scaledMediaPlayerParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(scaledMediaPlayerParams);

        int addIndex = videoContainer.getChildCount() - 1;
        if (addIndex < 0) {
            addIndex = 0;
        }

        // Earlier children are cleared so the container holds only this player view.
        videoContainer.removeAllViews();
        videoContainer.addView(playerView, addIndex, scaledMediaPlayerParams);
    }

    private void initVideoView() {
        if (playerView != null) {
            // The scrub listener below is attached under the same channel-id test that
            // checkExpiryDate uses, so VOD, trailer and series items get no scrubbing callback.
            playerView.changeScreenMode(VideoPlayerViewInterface.ScreenMode.FULLSCREEN, false);
            playerView.setBackButton(onBackClickListener);
            playerView.setErrorListener(playerErrorListener);
            playerView.setProgressListener(onEventCompleteListener);
            if (eventItem != null && !eventItem.getChannelId().equals("vod_channel_id") && !eventItem.getChannelId().equals("trailer_channel_id")
                    && !eventItem.getChannelId().equals("tv_series_channel_id")) {
                playerView.setScrubListener(this);
            }
            playerView.setScreenModeChanger(playerScreenModeChanger);
        }

        // Sizing and channel binding wait for a layout pass, because the container has no measured
        // size before it. The listener removes itself, so this runs once per resume.
        videoContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                if (playerView != null) {
                    // Sizes are always taken as landscape: a 1080 by 1920 container gives maxWidth
                    // 1920 and maxHeight 1080.
                    int maxWidth = v.getWidth() >= v.getHeight() ? v.getWidth() : v.getHeight();
                    int maxHeight = v.getWidth() >= v.getHeight() ? v.getHeight() : v.getWidth();
                    playerView.setMaxSizes(maxWidth, maxHeight);
                    if (Settings.getInstance(VodCatchupPlayerActivity.this).isFullScreenMenuNeedRestore()) {
                        Settings.getInstance(VodCatchupPlayerActivity.this).saveFullScreenMenuNeedRestore(false);
                        playerView.showFullscreenMenu();
                    } else {
                        if (!playerView.isPaused()) {
                            playerView.setHideControlsDelayedTask();
                        }
                    }
                    // Binding happens after the menu and controls are set, using the channel
                    // chosen in onCreate or onResume.
                    playerView.maybeChangeChannel(channel);

                    VideoPlayer videoPlayer = VideoPlayer.getInstance(App.getContext());
                    // Playback starts here only on the first bind after launch, and only if the
                    // shared player can play without a prepare step. The flag is then cleared, so
                    // later resumes keep the player's state.
                    if (startPlaybackOnOpenScreen && videoPlayer.canLocalPlayWithoutPrepare()) {
                        videoPlayer.startPlayLocal();
                    }

                    startPlaybackOnOpenScreen = false;
                }
            }
        });
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playerView.changeScreenMode(VideoPlayerViewInterface.ScreenMode.COMPACT, true);
        }
    };

    private VideoPlayerView.ProgressListener onEventCompleteListener = new VideoPlayerView.ProgressListener() {
        @Override
        public void onCompleted(String channelId) {
            // Finishes without calling setResultData, so neither RESULT_OK nor the tv-guide flag
            // is set on this path.
            finish();
        }

    };

    @Override
    public void onBackPressed() {

        // If the view consumes the back press, the activity stays open and no result is set.
        if (playerView != null && playerView.handleBackButtonPressed()) {
            return;
        }

        setResultData();

        super.onBackPressed();
    }

    private void setResultData() {
        // The result Intent is empty, so the tv-guide return flag travels through Settings
        // instead. Version checks are also suppressed for the screen being returned to.
        Settings.getInstance(this).denyVersionCheck(true);
        setResult(Activity.RESULT_OK, new Intent());
        Settings.getInstance(this).setShouldTvGuideRestoredOnBackClick(shouldTvGuideRestoredOnBackClick);
    }

    @Override
    public void onAuthError() {
        // Finishes with RESULT_UNAUTHORIZED instead of RESULT_OK and with no result Intent.
        setResult(RESULT_UNAUTHORIZED);
        finish();
    }

    private void stopAndUnbindView() {
        Log.d(TAG, "#stopAndUnbindView()");
        if (playerView != null) {
            // Playback is stopped before the view unbinds and is detached. Setting playerView to
            // null makes later callbacks skip it and makes onResume build a new one.
            playerView.stopPlayer();
            playerView.stopAndUnbindView();
            playerView.setVisibility(View.GONE);

            videoContainer.removeView(playerView);
            playerView = null;
        }
    }

}
