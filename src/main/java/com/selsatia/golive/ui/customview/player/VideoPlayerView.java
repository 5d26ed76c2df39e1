/*
 * A custom video player view that inflates the player layout and holds a secure SurfaceView, a
 * subtitle view, a countdown popup and two control sets, one fullscreen and one light. Almost
 * every playback action goes to the shared VideoPlayer from VideoPlayer.getInstance, which calls
 * back into this view through VideoPlayerViewInterface. The screenMode field (COMPACT, LIGHT or
 * FULLSCREEN) decides which control set responds. Auto-hiding works through delayed messages on a
 * main-looper Handler, keyed by two what codes. A BaseScrubManager is picked per channel mode in
 * updateProgramsUiInformation. initUiAfterPrepared loads scrub images only when that manager was
 * given a program.
 */
package com.selsatia.golive.ui.customview.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StandalonePlayerProgramProgress;
import com.selsatia.golive.model.StartoverBehavior;
import com.selsatia.golive.player.AudioTracksController;
import com.selsatia.golive.player.SubtitlesController;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdateRequesterListener;
import com.selsatia.golive.ui.listener.ScrubListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayServicesUtil;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.animation.AnimateUtil;
import com.selsatia.golive.utils.animation.SimpleAnimatorListener;
import com.selsatia.golive.utils.scrub.BaseScrubManager;
import com.selsatia.golive.utils.scrub.CatchupScrubManager;
import com.selsatia.golive.utils.scrub.IncreasingDvrScrubManager;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoPlayerView extends RelativeLayout implements VideoPlayerViewInterface, SurfaceHolder.Callback,
        View.OnClickListener, ChannelsInformationUpdateRequesterListener, AnimateUtil.PlayBtnMoveListener,
        AnimateUtil.PlayBtnMoveController {
    private static final String TAG = "VideoPlayerView";
    /**
     * Default time the controls stay up before the hide message is handled.
     * setHideControlsDelayedTask() and maybeSetHideFsControlsDelayedTask use it.
     */
    public static final long HIDE_CONTROLS_DELAY_MS = 5000;
    public static final long HIDE_CONTROLS_ON_START_DELAY_MS = 2000;

    /**
     * Message what codes that VideoViewHandler dispatches on. Each code is queued and removed on
     * its own, so a pending fullscreen hide and a pending light hide never cancel each other.
     */
    private static final int HIDE_FULLSCREEN_CONTROLS_WHAT = 1;
    private static final int HIDE_LIGHT_CONTROLS_WHAT = 2;


    /**
     * Runs on the cast button. On finger-up it checks Play Services. Returning true consumes the
     * touch, so the MediaRouteButton never sees the click while services are unavailable.
     * Returning false lets the button act normally. A missing Activity and all other touch actions
     * also pass through unconsumed.
     */
    private View.OnTouchListener routeBtnOnTouchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Activity activity = getActivity();
            if (activity==null) {
                Log.e(TAG, "routeBtnOnTouchListener: activity is null");
                return false;
            }
            boolean isPlayServiceAvailable = PlayServicesUtil.checkGooglePlayServices(activity);
            if (isPlayServiceAvailable) {
                Log.d(TAG, "PlayServicesUtil.checkGooglePlayServices SUCCESS!");
                return false;
            } else {
                Log.e(TAG, "PlayServicesUtil.checkGooglePlayServices ERROR!");
                return true;
            }
        }
        return false;
    };

    /**
     * Called once, when the fade-in started by showFullscreenControls ends.
     */
    public interface FullScreenControlsAnimationCallback {
        void onAnimationCompleted();
    }

    /**
     * Host that may veto a screen mode change by returning false. changeScreenMode consults it
     * only when its animate argument is true.
     */
    public interface ScreenModeChanger {
        boolean changeScreenMode(ScreenMode newScreenMode);
        default boolean isInLivePage() {
            return false;
        }
    }

    /**
     * Receives the id passed to sendPlayerComplete.
     */
    public interface ProgressListener {
        void onCompleted(String programId);
    }

    /**
     * Runs on the main looper and holds a strong reference to the view. A fullscreen hide message
     * is dropped while isBlocked is set. A light hide message is dropped while the player is
     * paused. Any other what value is ignored.
     */
    private static class VideoViewHandler extends Handler {

        private VideoPlayerView view;
        private boolean isBlocked;

        public VideoViewHandler(VideoPlayerView view) {
            super(Looper.getMainLooper());
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            if(view != null && msg.what == HIDE_FULLSCREEN_CONTROLS_WHAT && !isBlocked){
                view.maybeHideFullscreenControls();
            }
            if(view != null && msg.what == HIDE_LIGHT_CONTROLS_WHAT && !view.isPaused()){
                view.hideLightControls();
            }
        }

        /**
         * A fullscreen hide that arrives while blocked is consumed, not re-queued. The controls
         * then stay up until a new hide task is scheduled.
         */
        public void blockHideFsControlsMsg(boolean value) {
            isBlocked = value;
        }
    }

    /**
     * Duration in milliseconds of the control and countdown popup fades.
     */
    private static final int ANIM_DURATION = 300;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ViewGroup surfaceWrap;

    /**
     * These flags flip as soon as a show or hide starts. The views' visibility changes only when
     * the animation ends.
     */
    private boolean fullscreenControlsVisible = false;
    private boolean lightControlsVisible = false;

    private View controlsContainerFullscreen;
    private ConstraintLayout programInfoContainerFullscreen;
    private View controlsContainerLight;
    private View playerBackground;
    private SeekBar progressFullscreen;
    private ImageView btnPlayFullscreen;
    private ImageView btnPlayLight;
    private View loadingView;
    private TextView playerTimeFull;
    private ImageView btnMinimizeScreen;
    private ImageView btnMaximizeScreen;
    private TextView currentProgramStartEndTime;
    private TextView currentProgramTitle;
    private TextView textLabel;
    private TextView nextProgramStartEndTime;
    private TextView nextProgramTextDivider;
    private TextView nextProgramTitle;
    private TextView tvVodTitle;
    private ExternalFontTextView btnNextEpisode;
    private TextView tvEpisodeNumber;
    private CountdownPopup countdownPopup;

    /**
     * Set by setMaxSizes. displayHeight is the off-screen Y that the player menu slides from and
     * back to, so it stays 0 until setMaxSizes is called.
     */
    private int displayWidth, displayHeight;

    private RelativeLayout scrubberBarWnd;
    private LinearLayout scrubberBar;
    private ImageView btnPlayerMenu;
    private MediaRouteButton castButton;
    private ScreenModeChanger screenModeChanger;
    private ProgressListener progressListener;
    private TimeFormat timeFormat;

    private View playerMenuContainer;
    private View playerMenuOuter;
    private SubtitleView subtitleView;
    private final PlayerMenuManager playerMenuManager;
    private BaseScrubManager scrubImageManager;
    /**
     * True only when the last initScrubManager call reached initScrubberBar.
     */
    private boolean scrubBarInitialized;

    private ScreenMode screenMode = ScreenMode.COMPACT;
    /**
     * Width divided by height of the video. A value of zero or less means unknown, and
     * maybeCorrectAspectRatio then does nothing.
     */
    private float videoRatio = -1;
    /**
     * Holds the last posted correction so that surfaceChanged can cancel it before posting a new
     * one.
     */
    private Runnable correctAspectRatioTask;
    private VideoViewHandler handler = new VideoViewHandler(this);
    private ScrubListener scrubListener;
    private VideoPlayer player;

    /**
     * Each constructor creates playerMenuManager before init, because init calls its initViews and
     * configureSubtitleView reads its scale factor. initPlayer must come before init, because init
     * calls the player.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playerMenuManager = new PlayerMenuManager(this);
        initPlayer();
        init(context);
    }

    /**
     * Same order as the three-argument constructor, for the same reasons.
     */
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerMenuManager = new PlayerMenuManager(this);
        initPlayer();
        init(context);
    }

    /**
     * Same order as the other constructors.
     */
    public VideoPlayerView(Context context) {
        super(context);
        playerMenuManager = new PlayerMenuManager(this);
        initPlayer();
        init(context);
    }

    public SeekBar getProgressFullscreen() {
        return progressFullscreen;
    }

    public LinearLayout getScrubberBar() {
        return scrubberBar;
    }

    public RelativeLayout getScrubberBarWnd() {
        return scrubberBarWnd;
    }

    public TextView getPlayerTimeFull() {
        return playerTimeFull;
    }

    /**
     * Returns 0 until the scrubber bar has been laid out.
     */
    public int getScrubBarWidth() {
        return scrubberBar.getWidth();
    }

    // region VideoPlayerListener
    @Override
    public void onPlayerBufferingChanged(boolean isBuffering) {
        // showLoading also turns the play button and seek bar on or off.
        showLoading(isBuffering);

        if (btnPlayFullscreen != null) { // on init
            // Puts the fullscreen play button back at zero horizontal offset and full alpha,
            // undoing any earlier animation on it.
            btnPlayFullscreen.clearAnimation();
            btnPlayFullscreen.animate().translationX(0).alpha(1).setDuration(120).start();
        }
    }

    /**
     * For CATCHUP, MOVIE and SERIES this shows the total duration in the next-program time field.
     * The duration is converted from milliseconds to seconds, so 5,400,000 ms is passed as 5400. A
     * negative duration is treated as unknown and leaves the text unchanged.
     */
    public void onCastStatusUpdated() {
        if ((getChannel().getPlayerMode() == PlayerMode.CATCHUP || getChannel().getPlayerMode() == PlayerMode.MOVIE ||
                getChannel().getPlayerMode() == PlayerMode.SERIES) && player.getDuration() >= 0) {
            nextProgramStartEndTime.setText(timeFormat.formatSecondsToHours(player.getDuration() / 1000L,
                    getContext().getString(R.string.vod_info_hours_shortcut),
                    getContext().getString(R.string.vod_info_minutes_shortcut)));
        }
    }

    @Override
    public void onPlayerPrepared() {
        // Same duration label as in onCastStatusUpdated, filled once the player knows the
        // duration.
        if ((getChannel().getPlayerMode() == PlayerMode.CATCHUP || getChannel().getPlayerMode() == PlayerMode.MOVIE ||
                getChannel().getPlayerMode() == PlayerMode.SERIES) && player.getDuration() >= 0) {
            nextProgramStartEndTime.setText(timeFormat.formatSecondsToHours(player.getDuration() / 1000L,
                    getContext().getString(R.string.vod_info_hours_shortcut),
                    getContext().getString(R.string.vod_info_minutes_shortcut)));
        }
        // Both play buttons are turned back on, and initPlayBtn then picks the icon from the play
        // or cast state.
        btnPlayFullscreen.setEnabled(true);
        btnPlayLight.setEnabled(true);

        initPlayBtn();
    }

    @Override
    public void onPlayerPaused() {
        // Hiding the loading indicator also turns the play button and seek bar back on through
        // setUiControlsEnabled.
        showLoading(false);
        setImageResourcePaused();
    }
    // endregion

    @Override
    public void setImageResourcePlaying() {
        Channel currentChannel = getChannel();
        // BASIC channels show a stop icon instead of pause. A null channel falls through to the
        // pause icon.
        if (currentChannel != null && currentChannel.getPlayerMode() == PlayerMode.BASIC) {
            btnPlayFullscreen.setImageResource(R.drawable.btn_stop);
            btnPlayLight.setImageResource(R.drawable.btn_stop);
            btnPlayFullscreen.setContentDescription("stop");
            btnPlayLight.setContentDescription("stop");
        } else {
            btnPlayFullscreen.setImageResource(R.drawable.btn_pause);
            btnPlayLight.setImageResource(R.drawable.btn_pause);
            btnPlayFullscreen.setContentDescription("pause");
            btnPlayLight.setContentDescription("pause");
        }
    }

    public VideoPlayer.PlayerErrorListener getErrorListener() {
        return player.getErrorListener();
    }

    public void setErrorListener(VideoPlayer.PlayerErrorListener errorListener) {
        player.setErrorListener(errorListener);
    }

    @Override
    public void setSubtitles(List<Cue> cues) {
        // Rebuilds every cue as plain text so that the SubtitleView's own caption style and size
        // apply instead of the stream's positioning. An empty list clears the subtitles.
        List<Cue> defaultCues = createDefaultCues(cues);
        subtitleView.setCues(defaultCues);
    }

    private List<Cue> createDefaultCues(List<Cue> cues) {
        List<Cue> defaultCues = new ArrayList<>(cues.size());
        for (Cue cue : cues) {
            // Null cues and cues without text are dropped, so the result can be shorter than the
            // input.
            if (cue != null && cue.text != null) {
                defaultCues.add(new Cue(cue.text.toString()));
            }
        }
        return defaultCues;
    }

    @Override
    public MediaRouteButton getCastPlayerButton() {
        return castButton;
    }

    @Override
    public Surface getSurface() {
        // The surface can be null or invalid before surfaceCreated; isSurfaceValid checks both.
        return surfaceView.getHolder().getSurface();
    }

    @Override
    public boolean isSurfaceValid() {
        return surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid();
    }

    public boolean isInErrorMode() {
        return player.isInErrorMode();
    }

    @Override
    public void setVideoRatio(float videoRatio) {
        // The new ratio is applied at once using the current surface size. surfaceView is checked
        // because the player can call back before init has assigned it.
        this.videoRatio = videoRatio;
        if(surfaceView != null) {
            maybeCorrectAspectRatio(surfaceView.getWidth(), surfaceView.getHeight());
        }
    }

    public boolean isPlayerPlayingOrPreparing() {
        return player.isPlaying();
    }

    public long getEventCurrentTime() {
        return player.getEventCurrentTime();
    }

    public long getPositionInDvr() {
        return player.getPositionInDvr();
    }

    public long getProgressTime() {
        return player.getProgressTime();
    }

    @Override
    public ScreenMode getScreenMode() {
        return screenMode;
    }

    /**
     * Gets the shared player and binds this view to it. This runs in every constructor and again
     * on each surfaceCreated, so the view rebinds whenever a new surface appears.
     */
    public void initPlayer(){
        player = VideoPlayer.getInstance(getContext());
        player.setView(this);
    }

    private void init(Context context) {
        // The layout is inflated into this view itself, so findViewById on either rootView or this
        // finds the same children.
        final View rootView = View.inflate(context, R.layout.ui_video_view, this);
        Log.d(TAG, "init(..) called");
        this.setClickable(false);
        this.setFocusable(true);

        this.timeFormat = new TimeFormat(context);
        this.loadingView = rootView.findViewById(R.id.player_loading);

        countdownPopup = rootView.findViewById(R.id.countdown_popup);
        countdownPopup.setCallback(new CountdownPopup.Callback() {
            @Override
            public void onNext() {
                player.onCountdownPopupNextEpisodeClick();
            }

            @Override
            public void onCancel() {
                player.onCountdownPopupCancel();
            }

            @Override
            public void onClose() {
                player.onCountdownPopupClose();
            }
        });

        // The player's old surface is cleared before this view's holder callback is registered.
        player.clearSurface();
        surfaceWrap = rootView.findViewById(R.id.player_surface_wrap);
        surfaceView = rootView.findViewById(R.id.player_surface_view);
        // A secure surface keeps its content out of screenshots and off non-secure displays.
        surfaceView.setSecure(true);
        surfaceHolder = surfaceView.getHolder();

        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
            // On every layout of this view, the surface is resized from its layout and the loading
            // wheel is centered again for the new height.
            addOnLayoutChangeListener((view, i1, i2, i3, i4, i5, i6, i7, i8) -> {
                surfaceHolder.setSizeFromLayout();
                updateLoadingWheelY(view.getHeight());
            });
        }

        subtitleView = findViewById(R.id.subtitle_view);
        configureSubtitleView();

        controlsContainerFullscreen = findViewById(R.id.player_controls_fullscreen);
        programInfoContainerFullscreen = findViewById(R.id.player_program_info_fullscreen);
        btnPlayFullscreen = rootView.findViewById(R.id.iv_btn_play_fullscreen);
        btnPlayFullscreen.setOnClickListener(this);
        // This view acts both as the move listener and as the controller that the touch listener
        // calls.
        AnimateUtil.PlayFullTouchListener playFullTouchListener = new AnimateUtil.PlayFullTouchListener(this, this);
        btnPlayFullscreen.setOnTouchListener(playFullTouchListener);
        btnMinimizeScreen = rootView.findViewById(R.id.iv_close_screen);
        btnMinimizeScreen.setOnClickListener(this);
        playerBackground = rootView.findViewById(R.id.bg_player);

        controlsContainerLight = rootView.findViewById(R.id.player_controls_light);
        btnMaximizeScreen = rootView.findViewById(R.id.player_btn_maximize_screen);
        btnMaximizeScreen.setOnClickListener(this);
        btnPlayLight = rootView.findViewById(R.id.iv_btn_play_light);
        btnPlayLight.setOnClickListener(this);
        btnPlayerMenu = rootView.findViewById(R.id.btn_player_menu);
        btnPlayerMenu.setOnClickListener(this);

        progressFullscreen = rootView.findViewById(R.id.program_progress_fullscreen);
        // The same side padding on both ends leaves room for the seek bar thumb at 0 and at max.
        int progressBarSidePadding = getResources().getDimensionPixelSize(R.dimen.progress_bar_side_padding);
        progressFullscreen.setPadding(progressBarSidePadding, 0, progressBarSidePadding, 0);
        playerTimeFull = rootView.findViewById(R.id.player_time_fullscreen);
        currentProgramStartEndTime = rootView.findViewById(R.id.player_current_program_start_end_time);
        currentProgramTitle = rootView.findViewById(R.id.player_current_program_title);
        textLabel = rootView.findViewById(R.id.tv_on_next);
        nextProgramStartEndTime = rootView.findViewById(R.id.player_next_program_start_time);
        nextProgramTextDivider = rootView.findViewById(R.id.tv_text_divider);
        nextProgramTitle = rootView.findViewById(R.id.player_next_program_title);
        tvVodTitle = rootView.findViewById(R.id.tv_vod_title);
        tvEpisodeNumber = rootView.findViewById(R.id.player_episode_number);
        btnNextEpisode = rootView.findViewById(R.id.player_next_episode_btn);
        btnNextEpisode.setOnClickListener(this);
        playerMenuContainer = rootView.findViewById(R.id.player_menu_container);
        playerMenuOuter = rootView.findViewById(R.id.player_menu_outer);
        playerMenuOuter.setOnClickListener(this);
        playerMenuManager.initViews();
        scrubberBar = rootView.findViewById(R.id.player_scrubber_bar);
        scrubberBarWnd = rootView.findViewById(R.id.player_scrubber_bar_wnd);
        // One-shot listener. It removes itself on the first layout, so the scrub bar height is set
        // once from that width and not updated on later width changes.
        scrubberBar.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                view.removeOnLayoutChangeListener(this);
                setScrubBarHeight(scrubberBar);
            }
        });

        initCastButton(R.id.btn_player_cast);
        // Syncs the loading state with the shared player, which may already be buffering when this
        // view is built.
        showLoading(player.isBuffering());

        player.initCast();
        // init player view screen
        if (!player.isCastConnected()) {
            updateViewControls();
        }
        initRemoteResources(context);
    }

    /**
     * Tints layer 1 of the seek bar drawable with the remote secondary color. The progress
     * drawable must be a LayerDrawable with at least two layers, or the cast or index fails.
     */
    private void initRemoteResources(Context context) {
        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();
        DrawableCompat.setTint(((LayerDrawable) progressFullscreen.getProgressDrawable()).getDrawable(1), remoteResources.getSecondaryColor());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change syncs both play icons with the player's state.
        if (player.isPlaying()) {
            setImageResourcePlaying();
        } else {
            setImageResourcePaused();
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    private void setScrubBarHeight(LinearLayout scrubBar) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) scrubBar.getLayoutParams();
        lp.height = getScrubBarHeight(scrubBar.getWidth());
        scrubBar.setLayoutParams(lp);
    }

    /**
     * Width divided by the image count gives the width of one image. Dividing that by 4/3 gives
     * its height. The first division is integer division, so width 1000 with 6 images gives 166,
     * then 166 / 1.3333334 = 124.5, truncated to 124.
     */
    public int getScrubBarHeight(int width) {
        // scrub images have a 4:3 aspect ratio
        return (int) (width / getContext().getResources().
                getInteger(R.integer.player_scrubber_images_count) / 1.3333334F);
    }
    private void initCastButton(Integer buttonId) {
        castButton = findViewById(buttonId);
        boolean isGoogleServicesPresent = getResources().getBoolean(R.bool.is_google_services_enabled);
        // Without Google services the cast button is hidden. The menu button's start margin is
        // then set to the cast margin plus one menu-button size. Its layout params must be
        // LinearLayout.LayoutParams.
        if (!isGoogleServicesPresent) {
            castButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPlayerMenu.getLayoutParams();
            layoutParams.setMarginEnd(0);
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.player_btn_cast_margin) +
                    getResources().getDimensionPixelSize(R.dimen.player_btn_menu_size));
            btnPlayerMenu.setLayoutParams(layoutParams);
        } else {
            castButton.setOnTouchListener(routeBtnOnTouchListener);
        }
    }

    /**
     * Refreshes the track menu, the play icon and the player's controls manager, in that order.
     */
    public void updateViewControls() {
        updatePlayerMenu();
        initPlayBtn();
        player.refreshControlsManager();
    }

    private void initPlayBtn() {
        boolean castConnected = player.isCastConnected();
        // Shows the paused icon when a cast session is connected but the cast device is not
        // playing, or when the local player is paused. Otherwise it shows the playing icon.
        if ((castConnected && !CastManager.getInstance(getContext()).isPlayingState()) || player.isPaused()) {
            setImageResourcePaused();

        } else {
            setImageResourcePlaying();
        }
    }

    @Override
    public void onSubtitleTracksListChanged(List<SubtitleTrack> nativeSubtitles) {
        playerMenuManager.onSubtitleTracksListChanged(nativeSubtitles);
    }

    @Override
    public void onAudioTracksListChanged(List<AudioTrack> nativeAudios) {
        playerMenuManager.onAudioTracksListChanged(nativeAudios);
    }

    private void configureSubtitleView() {
        CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;
        // The base caption style is the default. The text size is the default fraction times the
        // menu's scale factor, so a factor of 1.5 gives 1.5 times the default size.
        float mTextSizeFraction = playerMenuManager.getSubtitleScaleFactor();

        subtitleView.setStyle(style);
        subtitleView.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * mTextSizeFraction);
    }

    public void updateSubtitleTextSize(float textSizeFraction) {
        subtitleView.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * textSizeFraction);
    }

    @Override
    public void showCastScreen(boolean show) {
        LinearLayout castScreen = findViewById(R.id.cast_screen);
        // Showing the screen fills in the cast device name. Hiding it resets the name to the
        // default before the view is set GONE.
        if (show) {
            castScreen.setVisibility(VISIBLE);
            setCastName(player.getCastName());
        } else {
            setCastName(null);
            castScreen.setVisibility(GONE);
        }
    }

    private void setCastName(String castName) {
        // A null name falls back to the default device name string before it is formatted into the
        // title.
        if (castName == null) {
            castName = getResources().getString(R.string.cast_default_device_name);
        }
        String textFormatString = getResources().getString(R.string.cast_screen_title);
        String result = String.format(textFormatString, castName);
        ((TextView) findViewById(R.id.cast_screen_text)).setText(result);
    }

    private void updateLoadingWheelY(int height) {
        // In fullscreen the wheel is centered on the play button's vertical middle. Otherwise it
        // is centered in the given height, so height 600 with an 80 px wheel gives Y 260.
        if (screenMode == ScreenMode.FULLSCREEN) {
            loadingView.setY(btnPlayFullscreen.getY() + (btnPlayFullscreen.getHeight() / 2) - (loadingView.getHeight() / 2));
        } else {
            loadingView.setY((height - loadingView.getHeight()) / 2);
        }
    }

    /**
     * Used when an increasing startover channel has no program. Max and progress are set to 0 and
     * the seek bar is turned off, so nothing can be scrubbed.
     */
    private void disableProgressBars() {
        progressFullscreen.setMax(0);
        progressFullscreen.setProgress(0);
        progressFullscreen.setEnabled(false);
    }

    public ScrubListener getScrubListener() {
        return scrubListener;
    }

    public void setScrubListener(ScrubListener scrubListener) {
        this.scrubListener = scrubListener;
    }

    /**
     * Only displayHeight is read here, as the player menu's off-screen Y.
     */
    public void setMaxSizes(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setScreenModeChanger(ScreenModeChanger screenModeChanger) {
        this.screenModeChanger = screenModeChanger;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void sendPlayerComplete(String channelId) {
        if (progressListener != null) {
            progressListener.onCompleted(channelId);
        }
    }

    /**
     * Treats any on-demand playback reported by the player as catch-up.
     */
    private boolean isCatchupPlaying() {
        return player.isOnDemandPlaying();
    }

    public Channel getChannel() {
        return player.getChannel();
    }

    public Program getProgram() {
        return player.getProgram();
    }

    public Channel getChannelFromExo() {
        return player.getChannelFromExo();
    }
    public Program getProgramFromExo() {
        return player.getProgramFromExo();
    }

    public boolean isStartoverInLiveFromExo(){
        return player.isStartoverInLiveOnExo();
    }

    // region SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceCreated(..) called");
        // Rebinds the view, hands the new holder to the player, and takes the player's known
        // ratio. The surface is then corrected at once using the frame size.
        initPlayer();
        player.surfaceCreated(surfaceHolder);
        videoRatio = player.getVideoRatio();

        maybeCorrectAspectRatio(
                surfaceHolder.getSurfaceFrame().width(),
                surfaceHolder.getSurfaceFrame().height());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        Log.d(TAG, "surfaceChanged(..) called");
        // This should be called when size of surface is corrected
        removeCallbacks(correctAspectRatioTask);
        post(correctAspectRatioTask = () -> maybeCorrectAspectRatio(width, height));

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceDestroyed(..) called");
        // The player is told to release this particular surface.
        player.removeSurface(surfaceHolder.getSurface());
    }
    // endregion

    private void maybeCorrectAspectRatio(int surfaceWidth, int surfaceHeight) {
        // Only the height is corrected; the width always stays. Width 1920 with ratio 1.7777778
        // gives 1080. A 1000 px surface is therefore resized to 1080 and centered. A surface that
        // already matches leaves its layout params untouched, which ends the loop of relayout and
        // surfaceChanged.
        if (videoRatio <= 0) return; // Means ratio is not set
        if (surfaceHeight != (int) ((float) surfaceWidth / videoRatio )) {
            Log.d(TAG, String.format(Locale.US, "#maybeCorrectAspectRatio() called with width=%d, height=%d, ratio=%f",
                    surfaceWidth, surfaceHeight, videoRatio));
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
            layoutParams.height = (int) ((float) surfaceWidth / videoRatio);
            layoutParams.addRule(CENTER_IN_PARENT);
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void refreshSurfaceIfNeed() {
        // On API 24 and above, the SurfaceView is replaced by a new secure one with default layout
        // params at index 0 of the wrapper. Its own callbacks then recreate the surface and
        // correct its aspect ratio. Older APIs keep the existing view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(TAG, "refreshSurfaceIfNeed() called");
            surfaceWrap.removeView(surfaceView);
            surfaceView = new SurfaceView(getContext());
            surfaceView.setSecure(true);
            surfaceWrap.addView(surfaceView, 0);
            surfaceView.getHolder().addCallback(this);
        }
    }

    public void releaseRetryingManager() {
        player.releaseRetryingManager();
    }

    public void activateRetryingMode() {
        Log.d(TAG, "#activateRetryingMode()");
        player.activateRetryingMode();
    }

    @Override
    public void initUiAfterPrepared(Channel channel) {
        // Scrub images load only in the same cases where initScrubManager builds a real scrubber:
        // CATCHUP, or STARTOVER that is INCREASING with a program.
        if (channel != null && scrubImageManager != null && scrubBarInitialized &&
                (channel.getPlayerMode() == PlayerMode.CATCHUP ||
                (channel.getPlayerMode() == PlayerMode.STARTOVER &&
                channel.getStartoverBehavior() == StartoverBehavior.INCREASING))) {
            scrubImageManager.loadScrubImages();
        }

        // The track menu is rebuilt from the player's current subtitle and audio controllers.
        updatePlayerMenu();
    }

    // region PlayBtnMoveController
    @Override
    public void setImageResourcePaused() {
        // Both buttons show the play icon in every player mode, unlike setImageResourcePlaying.
        btnPlayFullscreen.setContentDescription("play");
        btnPlayFullscreen.setImageResource(R.drawable.btn_play);
        btnPlayLight.setContentDescription("play");
        btnPlayLight.setImageResource(R.drawable.btn_play);
    }
    // endregion

    public boolean isPaused() {
        return player.isPaused();
    }

    //region Channels
    public void setChannelsUpdater(ChannelsInformationUpdateRequesterListener channelsUpdater) {
        player.setChannelsUpdater(channelsUpdater);
    }

    @Override
    public void requestChannelsUpdate(boolean refreshDependentChannels) {
        player.requestChannelsUpdate(refreshDependentChannels);
    }

    public void updateChannel(Channel updatedChannel) {
        player.updateChannel(updatedChannel);
    }

    public void maybeChangeChannel(Channel channel, boolean checkCurrentProgram) {
        player.maybeChangeChannel(channel, checkCurrentProgram);
    }

    public void maybeChangeChannel(Channel channel) {
        player.maybeChangeChannel(channel, false);
    }

    /**
     * Passes a null progress to play.
     */
    public void playLive(Channel channel) {
        play(channel, null);
    }

    public void play(Channel channel, StandalonePlayerProgramProgress progress) {
        player.play(channel, progress);
    }
    //endregion

    public void stopPlayer() {
        player.stopPlayer();
    }

    public void destroyPlayer() {
        player.destroyPlayer();
    }

    // region VideoPlayerViewInterface
    @Override
    public void pauseView() {
        Log.d(TAG,"#pauseView() called");
        // In fullscreen the controls are kept up. If they are visible, only the pending hide is
        // cancelled. If not, they are shown with animated false, which skips scheduling a hide.
        // Other modes do nothing.
        if (screenMode == ScreenMode.FULLSCREEN) {
            if (fullscreenControlsVisible) {
                keepShowingFullscreenControls();
            } else {
                showFullscreenControls(false, null);
            }
        }
    }

    @Override
    public void stopView() {
        Log.d(TAG,"#stopView() called");
        // Stops scrub image loading, clears the scrubber bar, and removes whatever touch handler
        // the seek bar had.
        if (getScrubListener() != null) {
            getScrubListener().stopScrubLoading();
        }

        if (scrubImageManager != null) {
            scrubImageManager.clearScrubberBar();
        }
        progressFullscreen.setOnTouchListener(null);
    }

    @Override
    public void stopAndUnbindView() {
        Log.d(TAG,"#stopAndUnbindView() called");
        // The player is unbound before the view's own scrub state is torn down.
        player.unbindView();
        stopView();
    }

    @Override
    public boolean isFullScreen(){
        return screenMode == ScreenMode.FULLSCREEN;
    }

    @Override
    public boolean isInLivePage() {
        // Needs screenModeChanger to be set; it is called without a null check.
        return screenModeChanger.isInLivePage();
    }

    @Override
    public void showLoading(boolean showLoading) {
        // Loading turns the fullscreen play button and seek bar off. They come back on when
        // loading ends.
        setUiControlsEnabled(!showLoading);

        // While the countdown popup is visible, the popup's own indicator is used, so the main
        // wheel never shows on top of it.
        if(countdownPopup.getVisibility() == GONE) {
            if (showLoading) {
                loadingView.setVisibility(VISIBLE);
            } else {
                loadingView.setVisibility(GONE);
            }
        } else {
            if (showLoading) {
                countdownPopup.setLoadingIndicatorVisibility(VISIBLE);
            } else {
                countdownPopup.setLoadingIndicatorVisibility(GONE);
            }
        }
    }

    private void setUiControlsEnabled(boolean enabled) {
        btnPlayFullscreen.setEnabled(enabled);
        progressFullscreen.setEnabled(enabled);
    }

    @Override
    public int getCountdownPopupVisibility() {
        return countdownPopup.getVisibility();
    }

    @Override
    public void showCountdownPopup() {
        // The popup is made visible first so the fade to alpha 1 can be seen.
        countdownPopup.setVisibility(VISIBLE);
        countdownPopup.animate().alpha(1).setDuration(ANIM_DURATION).start();
    }

    @Override
    public void hideCountdownPopup() {
        countdownPopup.animate().alpha(0).setDuration(ANIM_DURATION).start();
        countdownPopup.setVisibility(GONE);
        // Also hides the popup's loading indicator, so showLoading will not reuse it after the
        // popup closes.
        countdownPopup.setLoadingIndicatorVisibility(View.GONE);
    }

    @Override
    public void setCountdownPopupText(CharSequence text) {
        countdownPopup.setPopupTitle(text);
    }

    @Override
    public void setCountdownPopupProgress(float progress) {
        countdownPopup.setProgress(progress);
    }

    @Override
    public void setCountdownPopupInstantProgress(float progress) {
        countdownPopup.setInstantProgress(progress);
    }

    private void setVodMetaDataVisibility(int value){
        tvVodTitle.setVisibility(value);
    }

    /**
     * The series group shares the title view with the VOD group and adds the episode number and
     * next-episode button.
     */
    private void setSeriesMetaDataVisibility(int value){
        tvVodTitle.setVisibility(value);
        tvEpisodeNumber.setVisibility(value);
        btnNextEpisode.setVisibility(value);
    }

    /**
     * The live group holds the current and next program times, titles, label and divider.
     */
    private void setLiveMetaDataVisibility(int value){
        currentProgramStartEndTime.setVisibility(value);
        currentProgramTitle.setVisibility(value);
        textLabel.setVisibility(value);
        nextProgramTextDivider.setVisibility(value);
        nextProgramStartEndTime.setVisibility(value);
        nextProgramTitle.setVisibility(value);
    }

    @Override
    public void updateProgramsUiInformation(Channel channel, Program currentProgram, Program nextProgram) {
        Log.d(TAG, "#updateProgramsUiInformation");
        initScrubManager(channel, currentProgram);

        btnPlayFullscreen.setVisibility(VISIBLE);
        setVodMetaDataVisibility(GONE);
        setSeriesMetaDataVisibility(GONE);
        setLiveMetaDataVisibility(GONE);
        if (channel == null) {
            Log.e(TAG, "#setUpChannelTypeUi(channel) failed: channel is null");
            setLiveMetaDataVisibility(VISIBLE);
            setupUnavailableEpgUi();
            return;
        }

        if (channel.getPlayerMode() == PlayerMode.MOVIE || channel.getPlayerMode() == PlayerMode.CATCHUP) {
            setVodMetaDataVisibility(VISIBLE);

            if (currentProgram != null) {
                tvVodTitle.setText(currentProgram.getTitle());
            } else {
                tvVodTitle.setText(null);
            }
        } else if (channel.getPlayerMode() == PlayerMode.SERIES) { // series
            setSeriesMetaDataVisibility(VISIBLE);

            if (currentProgram != null) {
                tvVodTitle.setText(currentProgram.getTitle());
                // The label formats the episode number and the latest number as strings, for
                // example "3" and "10".
                tvEpisodeNumber.setText(getContext().getString(R.string.episode_number_of_label,
                        String.valueOf(currentProgram.getNumber()), String.valueOf(currentProgram.getLatestNumber())));

                // The next-episode button stays INVISIBLE, still holding its space, until the
                // async check answers. Success shows the button and stores the next channel.
                // Failure clears the stored channel and sets COUNTDOWN_POPUP_DO_NOT_SHOW_STATE.
                btnNextEpisode.setVisibility(INVISIBLE);
                player.isNextEpisodeAvailableAsync(currentProgram.getId(), (isSuccess, value) -> {
                    if (isSuccess) {
                        btnNextEpisode.setVisibility(VISIBLE);
                        player.setNextEpisodeChannel(value);
                    } else {
                        player.setCountdownPopupState(VideoPlayer.COUNTDOWN_POPUP_DO_NOT_SHOW_STATE);
                        player.setNextEpisodeChannel(null);
                    }
                });
            } else {
                tvVodTitle.setText(null);
                tvEpisodeNumber.setText(null);
                btnNextEpisode.setVisibility(INVISIBLE);
            }
        } else {
            setLiveMetaDataVisibility(VISIBLE);
            // The fullscreen time text is cleared in the live layout.
            playerTimeFull.setText("");
            if (currentProgram != null) {
                currentProgramStartEndTime.setText(timeFormat.formatLowercase(currentProgram.getStart(), currentProgram.getStop()));
                // The content description holds the program start as epoch milliseconds instead of
                // readable text.
                currentProgramStartEndTime.setContentDescription(Long.toString(currentProgram.getStart().getTime()));

                currentProgramTitle.setText(currentProgram.getTitle());
                textLabel.setText(R.string.on_next);

                if (nextProgram != null) {
                    nextProgramStartEndTime.setText(timeFormat.formatLowercase(nextProgram.getStart(), nextProgram.getStop()));
                    nextProgramStartEndTime.setContentDescription(Long.toString(currentProgram.getStop().getTime()));
                    nextProgramTitle.setText(nextProgram.getTitle());
                } else {
                    // With no next program the divider is hidden and the title is built from a
                    // format string around the current program's title.
                    nextProgramTextDivider.setVisibility(GONE);
                    String channelHasNotNextProgramMsg = getContext().getString(R.string.channel_has_not_next_program);
                    nextProgramTitle.setText(String.format(channelHasNotNextProgramMsg, currentProgram.getTitle()));
                }
            } else {
                setupUnavailableEpgUi();
            }
        }
    }

    /**
     * Uses INVISIBLE so the hidden views keep their space. The next updateProgramsUiInformation
     * call makes the live group VISIBLE again.
     */
    private void setupUnavailableEpgUi() {
        currentProgramStartEndTime.setText(null);

        currentProgramTitle.setText(getContext().getString(R.string.channel_epg_not_available));
        nextProgramStartEndTime.setText(null);
        nextProgramTitle.setVisibility(INVISIBLE);
        nextProgramTextDivider.setVisibility(INVISIBLE);
        textLabel.setVisibility(INVISIBLE);
    }

    private void initScrubManager(Channel channel, Program program) {
        // Any previous manager stops loading before it may be replaced.
        if (scrubImageManager != null) {
            scrubImageManager.stopScrubLoading();
        }
        boolean initScrubBar = false;

        if (channel != null) {
            // CATCHUP always gets a new CatchupScrubManager and an initialized bar, even when
            // program is null. Increasing startover is initialized only with a program; otherwise
            // the bars are disabled.
            if (channel.getPlayerMode() == PlayerMode.CATCHUP) {
                scrubImageManager = new CatchupScrubManager(this);
                scrubImageManager.initScrubberBar(channel, program);
                initScrubBar = true;
            } else if (channel.getPlayerMode() == PlayerMode.STARTOVER &&
                    channel.getStartoverBehavior() == StartoverBehavior.INCREASING) {
                scrubImageManager = new IncreasingDvrScrubManager(this);
                if (program != null) {
                    scrubImageManager.initScrubberBar(channel, program);
                    initScrubBar = true;
                } else {
                    disableProgressBars();
                }
            }
        } else {
            Log.e(TAG, "initScrubManager failed: channel is null");
        }
        scrubBarInitialized = initScrubBar;
        // Other modes keep the previous manager and only clear its bar. If none exists yet, an
        // IncreasingDvrScrubManager is created just for clearing. scrubImageManager is therefore
        // never null after this method.
        if (!initScrubBar) { // Clear scrub bar
            if (scrubImageManager == null) {
                scrubImageManager = new IncreasingDvrScrubManager(this);
            }
            scrubImageManager.clearScrubberBar();
        }
    }

    @Override
    public synchronized void togglePlayState() {
        player.togglePlayState();
    }

    @Override
    public void setLightScreenControlsMode() {
        screenMode = ScreenMode.LIGHT;
        fullscreenControlsVisible = false;

        controlsContainerFullscreen.setVisibility(GONE);
        programInfoContainerFullscreen.setVisibility(GONE);
        controlsContainerLight.setVisibility(VISIBLE);
    }

    @Override
    public void maybeShowFullscreenControls(boolean animated) {
        // COMPACT mode shows nothing.
        if(screenMode == ScreenMode.FULLSCREEN) {
            showFullscreenControls(animated, null);
        } else if(screenMode == ScreenMode.LIGHT) {
            showLightControls();
        }
    }

    @Override
    public void toggleControls() {
        // Taps do nothing while the countdown popup is visible. Hiding uses force false, so while
        // casting in fullscreen only the zoom window closes.
        if (countdownPopup.getVisibility() == VISIBLE) {
            return;
        }
        if (screenMode == ScreenMode.FULLSCREEN) {
            if (fullscreenControlsVisible) {
                hideFullscreenControls(false);
            } else {
                showFullscreenControls(true, null);
            }
        } else if (screenMode == ScreenMode.LIGHT) {
            if (lightControlsVisible) {
                hideLightControls();
            } else {
                showLightControls();
            }
        }
    }

    @Override
    public void onMoveLeft() {
        // While casting a STARTOVER channel that is live on the cast device, the cast restarts
        // from the program start and carries the paused state.
        if (player.isCastConnected() && getChannel() != null && getProgram() != null &&
                getChannel().getPlayerMode() == PlayerMode.STARTOVER &&
                player.isStartoverInLiveOnCast()){
            StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(
                    getChannel().getId(),
                    getProgram().getId(),
                    getProgram().getStart().getTime(),
                    isPaused());
            player.playCast(getChannel(), progress);
        } else if (!isCatchupPlaying() && !player.isCastConnected() && player.isStartoverInLiveOnExo()) {
            if (getProgram() == null) {
                Log.e(TAG, "onMoveLeft: getProgram().getId() is empty");
                return;
            }
            StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(
                    getChannel().getId(),
                    getProgram().getId(),
                    getProgram().getStart().getTime(),
                    isPaused());
            play(getChannel(), progress);
        } else {
            // In every other case the player seeks to scale 0.
            setProgress(0);
        }
    }

    @Override
    public void onMoveRight() {
        // For non-on-demand modes with CONSTANT startover, or INCREASING startover while casting,
        // this seeks to scale 1. Everything else, including on-demand modes and a null channel,
        // calls playLive with the current channel.
        if (getChannel()!=null &&
                getChannel().getPlayerMode() != PlayerMode.CATCHUP &&
                getChannel().getPlayerMode() != PlayerMode.MOVIE &&
                getChannel().getPlayerMode() != PlayerMode.SERIES &&
                (getChannel().getStartoverBehavior() == StartoverBehavior.CONSTANT ||
                        (player.isCastConnected() &&
                        getChannel().getStartoverBehavior() == StartoverBehavior.INCREASING))) {
            setProgress(1);
        } else {
            playLive(getChannel());
        }
    }

    @Override
    public boolean couldMoveRight() {
        // A null channel allows both moves. BASIC forbids both. On-demand playback forbids only
        // the right move.
        return (getChannel() == null || getChannel().getPlayerMode() != PlayerMode.BASIC) && !isCatchupPlaying();
    }

    @Override
    public boolean couldMoveLeft() {
        return (getChannel() == null || getChannel().getPlayerMode() != PlayerMode.BASIC);
    }

    @Override
    public void rewindForward() {
        player.skipForward();
    }

    @Override
    public void rewindBack() {
        player.skipBack();
    }

    public void resetFastRewind(){
        player.resetFastRewind();
    }

    @Override
    public void setProgress(double progressScale) {
        player.setProgress(progressScale);
    }

    @Override
    public void setPositionFromStart(long positionMs){
        player.setPositionFromStart(positionMs);
    }

    @Override
    public boolean handleBackButtonPressed() {
        // In fullscreen, a menu that is visible and fully slid in to Y 0 is closed first, and the
        // controls hide unless paused. Otherwise the view asks to go COMPACT. Both paths report
        // the press as handled, even if the host vetoes the change. Other modes return false so
        // the caller handles it.
        if (screenMode == ScreenMode.FULLSCREEN) {
            if(playerMenuContainer.getVisibility() == VISIBLE && playerMenuContainer.getY() == 0) {
                hideFullscreenMenu();
                if (!isPaused()) {
                    hideFullscreenControls(false);
                }
                return true;
            }
            changeScreenMode(VideoPlayerViewInterface.ScreenMode.COMPACT, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void changeScreenMode(ScreenMode screenMode, boolean animate) {
        // The same mode is a no-op. The host is asked only when animate is true. screenMode is set
        // before switchControls, so hideFullscreenControls sees COMPACT and hides even while
        // casting.
        if (this.screenMode == screenMode) {
            return;
        }
        boolean allowChangeScreenMode = true;
        if(animate && screenModeChanger != null) {
            allowChangeScreenMode = screenModeChanger.changeScreenMode(screenMode);
        }
        if(this.screenMode != ScreenMode.LIGHT && allowChangeScreenMode) {
            this.screenMode = screenMode;
            switchControls(screenMode);
        }
    }

    private void switchControls(ScreenMode screenMode) {
        // COMPACT hides the fullscreen controls. Any other target shows them with auto-hide
        // enabled.
        if (screenMode == ScreenMode.COMPACT) {// go to compact mode
            hideFullscreenControls(false);
        }
        else {
            showFullscreenControls(true, null);
        }
    }

    public void keepShowingFullscreenControls() {
        // Drops only queued fullscreen hide messages. Runnables posted by the show methods and
        // light hide messages stay queued.
        handler.removeMessages(HIDE_FULLSCREEN_CONTROLS_WHAT);
    }

    @Override
    public boolean isFullScreenMenuVisible() {
        return playerMenuOuter.getVisibility() == VISIBLE;
    }

    @Override
    public void showLightControls() {
        // Fades both light controls to alpha 1 and sets them VISIBLE when the fade ends. The
        // visibility flag is set at once.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(btnPlayLight, View.ALPHA, 1),
                ObjectAnimator.ofFloat(btnMaximizeScreen, View.ALPHA, 1)
        );
        animatorSet.setDuration(ANIM_DURATION);

        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                btnPlayLight.setVisibility(VISIBLE);
                btnMaximizeScreen.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
        lightControlsVisible = true;

        // After 1 s a hide is scheduled if the player is playing. Its type follows the screenMode
        // at that moment. Each call posts another runnable that nothing cancels.
        handler.postDelayed(() -> {
            if (isPlayerPlayingOrPreparing()) {
                setHideControlsDelayedTask();
            }
        }, 1000);
    }

    @Override
    public void showFullscreenControls(boolean animated, FullScreenControlsAnimationCallback callback) {
        // Uses the default 5000 ms delay.
        showFullscreenControls(animated, HIDE_CONTROLS_DELAY_MS, callback);
    }

    @Override
    public void showFullscreenControls(boolean animated, long hideControlsDelayMillis,
                                       FullScreenControlsAnimationCallback callback) {
        // Marks the controls visible, cancels any pending hide, makes all parts VISIBLE, then
        // fades them in. The program info slides back to translation 0 from where the hide moved
        // it.
        fullscreenControlsVisible = true;
        keepShowingFullscreenControls();
        programInfoContainerFullscreen.setVisibility(VISIBLE);
        controlsContainerFullscreen.setVisibility(VISIBLE);
        playerBackground.setVisibility(VISIBLE);
        btnMinimizeScreen.setVisibility(VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(playerBackground, View.ALPHA, 1),
                ObjectAnimator.ofFloat(btnMinimizeScreen, View.ALPHA, 1),
                ObjectAnimator.ofFloat(controlsContainerFullscreen, View.ALPHA, 1),
                ObjectAnimator.ofFloat(programInfoContainerFullscreen, View.ALPHA, 1),
                ObjectAnimator.ofFloat(programInfoContainerFullscreen, TRANSLATION_Y, 0)
        );

        animatorSet.setDuration(ANIM_DURATION);

        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                if (callback != null) {
                    callback.onAnimationCompleted();
                }
            }
        });

        animatorSet.start();
        // animated decides only whether auto-hide is scheduled; the fade always runs. The hide is
        // queued 1 s later, so with the default the controls stay about 1000 + 5000 = 6000 ms.
        // keepShowingFullscreenControls cannot cancel this runnable, only the message it posts.
        handler.postDelayed(() -> {
            if (animated && isPlayerPlayingOrPreparing()) {
                setHideControlsDelayedTask(hideControlsDelayMillis);
            }
        }, 1000);
    }

    public boolean isFullscreenControlsVisible() {
        // Reads the view's visibility, which stays VISIBLE until the hide animation ends. The
        // fullscreenControlsVisible flag turns false at once.
        return controlsContainerFullscreen.getVisibility() == VISIBLE;
    }

    public void setFsControlsBlocked(boolean isBlocked) {
        handler.blockHideFsControlsMsg(isBlocked);
    }

    public void maybeSetHideFsControlsDelayedTask() {
        // Restarts the countdown only when a fullscreen hide is already queued. It never creates a
        // hide where none was pending.
        if(screenMode != ScreenMode.FULLSCREEN || !handler.hasMessages(HIDE_FULLSCREEN_CONTROLS_WHAT)) return;
        handler.removeMessages(HIDE_FULLSCREEN_CONTROLS_WHAT);
        Message msg = new Message();
        msg.what = HIDE_FULLSCREEN_CONTROLS_WHAT;
        handler.sendMessageDelayed(msg, HIDE_CONTROLS_DELAY_MS);
    }

    @Override
    public void setHideControlsDelayedTask() {
        setHideControlsDelayedTask(HIDE_CONTROLS_DELAY_MS);
    }

    @Override
    public void setHideControlsDelayedTask(long delay) {
        // The what code follows the current mode. In COMPACT the message keeps what 0, which the
        // handler ignores.
        Message hideCtrlsMessage = new Message();
        if (screenMode == ScreenMode.FULLSCREEN) {
            handler.removeMessages(HIDE_FULLSCREEN_CONTROLS_WHAT);
            hideCtrlsMessage.what = HIDE_FULLSCREEN_CONTROLS_WHAT;
        } else if (screenMode == ScreenMode.LIGHT) {
            handler.removeMessages(HIDE_LIGHT_CONTROLS_WHAT);
            hideCtrlsMessage.what = HIDE_LIGHT_CONTROLS_WHAT;
        }
        handler.sendMessageDelayed(hideCtrlsMessage, delay);
    }

    @Override
    public void maybeHideFullscreenControls() {
        // Paused playback keeps the fullscreen controls up.
        if(!isPaused())
            hideFullscreenControls(false);
    }

    private void hideLightControls() {
        // While casting, the light controls never hide.
        if(player.isCastConnected())
            return;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(btnPlayLight, View.ALPHA, 0),
                ObjectAnimator.ofFloat(btnMaximizeScreen, View.ALPHA, 0)
        );
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                // INVISIBLE keeps the buttons' layout space, so showing them again causes no
                // relayout.
                btnPlayLight.setVisibility(INVISIBLE);
                btnMaximizeScreen.setVisibility(INVISIBLE);
            }
        });
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.start();
        lightControlsVisible = false;
    }

    @Override
    public void hideFullscreenControls(boolean force) {
        // Without force, while casting in fullscreen, only the scrubber zoom window closes and the
        // controls stay up.
        if (!force && player.isCastConnected() && screenMode == ScreenMode.FULLSCREEN) {
            if (scrubImageManager != null) {
                scrubImageManager.hideScrubberZoomWnd();
            }
            return;
        }

        fullscreenControlsVisible = false;
        keepShowingFullscreenControls();

        if (scrubImageManager != null) {
            scrubImageManager.hideScrubberZoomWnd();
        }

        hideFullscreenMenu();
        AnimatorSet animatorSet = new AnimatorSet();
        // Program info slides down by its own height plus the scrubber bar height, so 200 + 150
        // moves it 350 px. All parts become GONE when the fade ends.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(playerBackground, View.ALPHA, 0),
                ObjectAnimator.ofFloat(btnMinimizeScreen, View.ALPHA, 0),
                ObjectAnimator.ofFloat(controlsContainerFullscreen, View.ALPHA, 0),
                ObjectAnimator.ofFloat(programInfoContainerFullscreen, View.ALPHA, 0),
                ObjectAnimator.ofFloat(programInfoContainerFullscreen, TRANSLATION_Y,
                        programInfoContainerFullscreen.getHeight() + scrubberBar.getHeight())
        );
        animatorSet.setDuration(ANIM_DURATION);

        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                controlsContainerFullscreen.setVisibility(GONE);
                playerBackground.setVisibility(GONE);
                btnMinimizeScreen.setVisibility(GONE);
                programInfoContainerFullscreen.setVisibility(GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * The parts become GONE at once. hideFullscreenControls then does the rest: it cancels the
     * hide, closes the zoom window and menu, and leaves alpha 0 and the downward offset for the
     * next show. While casting in fullscreen that call returns early, but the views are already
     * gone.
     */
    public void hideFullscreenControlsWithoutAnimation() {
        fullscreenControlsVisible = false;
        controlsContainerFullscreen.setVisibility(GONE);
        programInfoContainerFullscreen.setVisibility(GONE);
        playerBackground.setVisibility(GONE);
        btnMinimizeScreen.setVisibility(GONE);

        hideFullscreenControls(false);
    }

    @Override
    public void showFullscreenMenu() {
        // Outside fullscreen it only logs, then opens the menu anyway.
        if (screenMode != ScreenMode.FULLSCREEN) {
            Log.e(TAG, "showFullscreenMenu() failed: screenMode is not FullScreen; check the code");
        }
        // Auto-hide is cancelled so the controls stay while the menu is open. The container starts
        // displayHeight below and slides to Y 0 in 200 ms while the overlay fades in.
        keepShowingFullscreenControls();
        playerMenuContainer.setY(displayHeight);
        playerMenuContainer.setVisibility(VISIBLE);
        playerMenuContainer.animate().y(0).setDuration(200).start();
        playerMenuOuter.animate().alphaBy(0.1f).alpha(1).setDuration(200).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playerMenuOuter.setVisibility(VISIBLE);
            }
        }).start();
    }

    @Override
    public void hideFullscreenMenu() {
        // An overlay that is already GONE means the menu is closed. The container slides back to
        // displayHeight but stays VISIBLE off screen, which is why handleBackButtonPressed also
        // checks Y 0. Focus returns to the menu button.
        if(playerMenuOuter.getVisibility() == GONE)
            return;
        playerMenuOuter.animate().alphaBy(0.1f).alpha(0).setDuration(200).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playerMenuOuter.setVisibility(GONE);
            }
        }).start();
        playerMenuContainer.animate().y(displayHeight).setDuration(200).start();
        btnPlayerMenu.requestFocus();
    }

    @Override
    public void setBackButton(OnClickListener backInstance) {
        if (btnMinimizeScreen!=null) {
            btnMinimizeScreen.setOnClickListener(backInstance);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_play_fullscreen:
            case R.id.iv_btn_play_light:
                togglePlayState();
                break;
            case R.id.btn_player_menu:
                // The track menu is refreshed before it slides in.
                updatePlayerMenu();
                showFullscreenMenu();
                break;
            case R.id.iv_close_screen:
                this.changeScreenMode(ScreenMode.COMPACT, true);
                break;
            case R.id.player_btn_maximize_screen:
                this.changeScreenMode(ScreenMode.FULLSCREEN, true);
                break;
            case R.id.player_menu_outer:
                // A tap outside the menu closes it and restarts auto-hide unless paused.
                hideFullscreenMenu();
                if (!isPaused()) {
                    setHideControlsDelayedTask();
                }
                break;
            case R.id.player_next_episode_btn:
                // Resets the countdown popup state and asks the player for the current program's
                // next episode. Offline is used only when not casting. getProgram() must not be
                // null.
                player.setCountdownPopupState(VideoPlayer.COUNTDOWN_POPUP_NONE_STATE);
                boolean useOffline = !player.isCastConnected();
                player.onNextSeriesEpisode(getProgram().getId(), useOffline);
                break;
        }
    }
    // endregion

    @Override
    public void updatePlayerMenu() {
        // The menu manager rebuilds its entries from the player's current subtitle and audio
        // controllers.
        SubtitlesController subtitlesController = player.getSubtitlesController();
        AudioTracksController audioTracksController = player.getAudioTracksController();
        playerMenuManager.updatePlayerMenu(subtitlesController, audioTracksController);
    }

    private Activity getActivity() {
        // Walks the ContextWrapper chain through base contexts until it reaches an Activity. It
        // returns null when the chain ends without one.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public TextView getCurrentProgramTitle() {
        return currentProgramTitle;
    }

    public View getBtnPlayerMenu() {
        return btnPlayerMenu;
    }
}
