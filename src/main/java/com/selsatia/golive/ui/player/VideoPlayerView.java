/*
 * Video player widget that inflates its layout into a RelativeLayout, owns the SurfaceView that
 * the shared VideoPlayer renders into, and drives two control sets: a light set (play and maximize
 * buttons) and a fullscreen set (program info, seek bar, scrubber bar, track menu, cast button).
 * Playback requests go to the VideoPlayer from getInstance, which is bound to this view and calls
 * back through VideoPlayerViewInterface to report buffering, pause, preparation, subtitle cues and
 * track lists. The screenMode field (COMPACT, LIGHT or FULLSCREEN) decides which controls a show,
 * hide or toggle call touches. Auto-hiding runs through the inner handler: showing controls posts
 * a one-second check that, while playing, queues a hide message five seconds later, and user
 * interaction cancels or restarts that message. Program updates pick a scrub manager from the
 * channel's live mode and set which info fields are visible.
 */
package com.selsatia.golive.ui.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.loader.ChannelsInformationUpdateRequester;
import com.selsatia.golive.loader.ScrubLoader;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.LiveMode;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StandalonePlayerProgramProgress;
import com.selsatia.golive.model.StartoverBehavior;
import com.selsatia.golive.player.AudioTracksController;
import com.selsatia.golive.player.SubtitlesController;
import com.selsatia.golive.player.VideoPlayer;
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

/**
 * Acts as the player's view, as the SurfaceHolder callback for its own surface, as the click
 * listener for the controls wired in init, and as both the move listener and the move controller
 * handed to AnimateUtil.PlayFullTouchListener for the fullscreen play button.
 */
public class VideoPlayerView extends RelativeLayout implements VideoPlayerViewInterface, SurfaceHolder.Callback, View.OnClickListener,
        ChannelsInformationUpdateRequester, AnimateUtil.PlayBtnMoveListener, AnimateUtil.PlayBtnMoveController {

    @SuppressWarnings("unused")
    private static final String TAG = VideoPlayerView.class.getSimpleName();

    /**
     * Message what codes read by VideoViewHandler. Hiding the fullscreen controls can be
     * suppressed with setFsControlsBlocked; hiding the light controls is skipped while the player
     * is paused.
     */
    private static final int HIDE_FULLSCREEN_CONTROLS_WHAT = 1;
    private static final int HIDE_LIGHT_CONTROLS_WHAT = 2;
    /**
     * Keeps the last aspect-ratio task posted by surfaceChanged so that the next surfaceChanged
     * can remove it before posting its own, leaving only the newest surface size to be applied.
     */
    private Runnable correctAspectRatioTask;

    /**
     * Receives the program id passed to sendPlayerComplete; nothing is called when no listener is
     * set.
     */
    public interface ProgressListener {
        void onCompleted(String currentProgram);
    }

    /**
     * Consulted by changeScreenMode when an animated change is requested; returning false leaves
     * screenMode and the visible controls as they were.
     */
    public interface ScreenModeChanger {
        /** @return true if the screen mode is changed, false - do nothing, no action was taken */
        boolean changeScreenMode(VideoPlayerViewInterface.ScreenMode mode);

        /**
         * VideoPlayerView.isInLivePage forwards here, so that call needs setScreenModeChanger to
         * have been given a changer first.
         */
        default boolean isInLivePage() {
            return false;
        }
    }

    /**
     * Static handler that holds a reference to the view and turns the two delayed hide messages
     * into calls on it. It is built with the no-argument Handler constructor during field
     * initialisation, so it runs on the looper of the thread that constructs the view.
     */
    private static class VideoViewHandler extends Handler {

        private VideoPlayerView view;
        /**
         * While true, fullscreen hide messages are still consumed when they arrive but do nothing;
         * light hide messages are unaffected.
         */
        private boolean isBlocked;

        public VideoViewHandler(VideoPlayerView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // Goes through checkDescriptionAndHideFullscreenControls rather than hiding directly,
            // so an expanded description or a paused player keeps the controls on screen.
            if (view != null && msg.what == HIDE_FULLSCREEN_CONTROLS_WHAT) {
                if (!isBlocked) view.checkDescriptionAndHideFullscreenControls();
            }
            // The paused check here keeps the light play and maximize buttons visible while
            // playback is paused.
            if (view != null && msg.what == HIDE_LIGHT_CONTROLS_WHAT && !view.isPaused()) {
                view.hideLightControls();
            }
        }

        public void blockHideFsControlsMsg(boolean blocked) {
            this.isBlocked = blocked;
        }
    }

    private ImageView btnMaximizeScreen;
    private ImageView btnMinimizeScreen;
    private ImageView btnPlayerMenu;

    /**
     * Set through setMaxSizes and both zero until then; displayHeight is the off-screen Y that the
     * player menu slides in from and back to.
     */
    private int displayHeight;
    private int displayWidth;
    private TextView currentProgramDescription;
    private TextView currentProgramStartEndTime;

    private TextView currentProgramTitle;
    private View loadingView;

    /** can be null */
    private ScrubLoader scrubLoader;

    private View controlsContainerFullscreen;
    private View controlsContainerLight;
    /**
     * Logical flag switched at the start of show and hide, before their 300 ms animations end;
     * toggleControls and pauseView read it, while isFullscreenControlsVisible checks the
     * container's visibility instead.
     */
    private boolean fullscreenControlsVisible = false;

    private boolean lightControlsVisible = false;

    /**
     * Starts as COMPACT, in which show, toggle and hide-scheduling calls leave the controls alone.
     */
    private ScreenMode screenMode = ScreenMode.COMPACT;

    private TextView nextProgramDescription;
    private TextView nextProgramStartEndTime;
    private LinearLayout nextProgramContainer;
    private TextView nextProgramTextDivider;

    private TextView nextProgramTitle;
    private VideoPlayer player;
    private View playerBackground;
    private ImageView btnPlayFullscreen, btnPlayLight;

    private View playerMenuContainer;
    private View playerMenuOuter;
    private SeekBar progressFullscreen;
    private TextView playerTimeFull;
    private View programInfoContainerFullscreen;
    private ScreenModeChanger screenModeChanger;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private ViewGroup surfaceWrap;
    private TextView textLabel;
    /**
     * Built as a field so it exists before any constructor calls init, which schedules and cancels
     * messages on it.
     */
    private VideoViewHandler handler = new VideoViewHandler(this);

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

    private LinearLayout scrubberBar;
    private RelativeLayout scrubberBarWnd;

    public int getScrubBarWidth() {
        return scrubberBar.getWidth();
    }

    /**
     * Replaced on each initScrubManager call; scrubBarInitialized is true only when
     * initScrubberBar ran for the most recent channel and program, and initUiAfterPrepared
     * requires it before loading scrub images.
     */
    private BaseScrubManager scrubImageManager;
    private boolean scrubBarInitialized;

    /**
     * Shows or hides the loading wheel, which also disables or enables the fullscreen play button
     * and seek bar, then animates the fullscreen play button back to zero X offset and full
     * opacity over 120 ms.
     */
    @Override
    public void onPlayerBufferingChanged(boolean isBuffering) {
        showLoading(isBuffering);
        if (btnPlayFullscreen != null) {
            btnPlayFullscreen.clearAnimation();
            btnPlayFullscreen.animate().translationX(0).alpha(1).setDuration(120L).start();
        }
    }

    /**
     * For a catch-up channel whose duration is known, shows that duration in the next-program time
     * field: a duration of 5400000 ms becomes 5400 seconds, formatted with the hour and minute
     * shortcut strings. getChannel must be non-null here.
     */
    public void onCastStatusUpdated() {
        if (getChannel().getLiveMode() == LiveMode.CATCHUP && player.getDuration() >= 0) {
            nextProgramStartEndTime.setText(
                    timeFormat.formatSecondsToHours(player.getDuration() / 1000,
                            getContext().getString(R.string.vod_info_hours_shortcut),
                            getContext().getString(R.string.vod_info_minutes_shortcut)
                    )
            );
        }
    }

    /**
     * Writes the same catch-up duration text as onCastStatusUpdated, re-enables both play buttons
     * and then picks the play or pause icon from the current player and cast state.
     */
    @Override
    public void onPlayerPrepared() {
        if (getChannel().getLiveMode() == LiveMode.CATCHUP && player.getDuration() >= 0) {
            nextProgramStartEndTime.setText(
                    timeFormat.formatSecondsToHours(player.getDuration() / 1000,
                            getContext().getString(R.string.vod_info_hours_shortcut),
                            getContext().getString(R.string.vod_info_minutes_shortcut)
                    )
            );
        }
        btnPlayFullscreen.setEnabled(true);
        btnPlayLight.setEnabled(true);

        initPlayBtn();
    }

    @Override
    public void onPlayerPaused() {
        showLoading(false);
        setImageResourcePaused();
    }

    /**
     * Marks both play buttons with the content description "started"; BASIC channels get the stop
     * icon and every other mode, or a null channel, gets the pause icon.
     */
    @Override
    public void setImageResourcePlaying() {
        btnPlayFullscreen.setContentDescription("started");
        btnPlayLight.setContentDescription("started");

        if (getChannel() != null && getChannel().getLiveMode() == LiveMode.BASIC) {
            btnPlayFullscreen.setImageResource(R.drawable.btn_stop);
            btnPlayLight.setImageResource(R.drawable.btn_stop);
        } else {
            btnPlayFullscreen.setImageResource(R.drawable.btn_pause);
            btnPlayLight.setImageResource(R.drawable.btn_pause);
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
        List<Cue> simplifiedCues = createDefaultCues(cues);
        subtitleView.setCues(simplifiedCues);
    }

    /**
     * Copies only the text of each cue into a new default-positioned Cue; null cues and cues
     * without text are dropped, so three cues where one has null text give two plain cues, and
     * toString removes any spans.
     */
    private List<Cue> createDefaultCues(List<Cue> cues) {
        List<Cue> simplifiedCues = new ArrayList<>(cues.size());
        for (Cue cue : cues) {
            if (cue != null && cue.text != null) simplifiedCues.add(new Cue(cue.text.toString()));
        }
        return simplifiedCues;
    }

    @Override
    public MediaRouteButton getCastPlayerButton() {
        return castButton;
    }

    @Override
    public Surface getSurface() {
        return surfaceView.getHolder().getSurface();
    }

    @Override
    public boolean isSurfaceValid() {
        // A surface counts as usable only when the holder returns one and it reports itself valid.
        return surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid();
    }

    public boolean isInErrorMode() {
        return player.isInErrorMode();
    }

    /**
     * Width-to-height ratio of the video; the initial -1 means unknown, and
     * maybeCorrectAspectRatio does nothing while the value is zero or negative.
     */
    private float videoRatio = -1;

    @Override
    public void setVideoRatio(float videoRatio) {
        this.videoRatio = videoRatio;
        // Applies the new ratio at once against the surface view's current size rather than
        // waiting for the next surfaceChanged.
        if (surfaceView != null) maybeCorrectAspectRatio(surfaceView.getWidth(), surfaceView.getHeight());
    }

    public boolean isPlayerPlayingOrPreparing() {
        // Returns whatever player.isPlaying reports; the delayed show-control checks use it to
        // decide whether to schedule hiding.
        return player.isPlaying();
    }

    public long getEventCurrentTime() {
        return player.getEventCurrentTime();
    }

    public long getPositionInDvr() {
        return player.getPositionInDvr();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("FullScreenPlayerUserGuide", "VideoPlayerView.onMeasure()");
    }

    public long getProgressTime() {
        return player.getProgressTime();
    }

    private TimeFormat timeFormat;

    private MediaRouteButton castButton;

    /**
     * Only ACTION_UP is examined. Returning false lets the cast button handle the touch as usual;
     * returning true consumes it, which happens only when an activity is found and the Play
     * Services check fails.
     */
    private final View.OnTouchListener routeBtnOnTouchListener = (view, event) -> {
        if (event.getAction() != MotionEvent.ACTION_UP) return false;

        Activity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "routeBtnOnTouchListener: activity is null");
            return false;
        }
        if (PlayServicesUtil.checkGooglePlayServices(getActivity())) {
            Log.d(TAG, "PlayServicesUtil.checkGooglePlayServices SUCCESS!");
            return false;
        }
        Log.e(TAG, "PlayServicesUtil.checkGooglePlayServices ERROR!");
        return true;
    };

    /**
     * Created during field initialisation with this view; init calls its initViews after the menu
     * container views exist, and configureSubtitleView reads its subtitle scale factor.
     */
    private final PlayerMenuManager playerMenuManager = new PlayerMenuManager(this);

    /**
     * Each constructor runs initPlayer before init because init already uses the player for
     * clearSurface, isBuffering, initCast and the cast check.
     */
    public VideoPlayerView(Context context) {
        super(context);
        initPlayer();
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
        init(context);
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    /**
     * Fetches the shared VideoPlayer and binds this view to it; surfaceCreated calls it again so
     * the player is bound to this view whenever its surface is created.
     */
    public void initPlayer() {
        player = VideoPlayer.getInstance(getContext());
        player.setView(this);
    }

    /**
     * Inflates the layout, looks up and wires the controls, then syncs loading, cast, menu and
     * play state with the player. The play and menu buttons must be found before initCastButton
     * and initControlsFocusChangeListener, which use them.
     */
    private void init(Context context) {
        View rootView = View.inflate(context, R.layout.ui_video_view, this);
        Log.d(TAG, "init(..) called");

        setClickable(false);
        setFocusable(true);
        timeFormat = new TimeFormat(context);

        loadingView = rootView.findViewById(R.id.player_loading);

        // The player's surface is cleared before this view's surface gets its callback, so the
        // player receives a surface only through surfaceCreated.
        player.clearSurface();
        surfaceWrap = rootView.findViewById(R.id.player_surface_wrap);
        surfaceView = rootView.findViewById(R.id.player_surface_view);
        // A secure SurfaceView keeps its content out of screenshots and off non-secure displays.
        surfaceView.setSecure(true);

        surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
            // On each layout change of this view the holder is resized to the laid-out size and
            // the loading wheel is re-centred for the new height.
            addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                surfaceHolder.setSizeFromLayout();
                updateLoadingWheelY(v.getHeight());
            });
        }

        subtitleView = findViewById(R.id.subtitle_view);
        configureSubtitleView();

        controlsContainerFullscreen = findViewById(R.id.player_controls_fullscreen);
        programInfoContainerFullscreen = findViewById(R.id.player_program_info_fullscreen);

        btnPlayFullscreen = rootView.findViewById(R.id.iv_btn_play_fullscreen);
        btnPlayFullscreen.setOnClickListener(this);
        // The same object is passed as listener and controller, so the move callbacks for the
        // fullscreen play button come back to this view.
        AnimateUtil.PlayFullTouchListener playBtnTouch = new AnimateUtil.PlayFullTouchListener(this, this);
        btnPlayFullscreen.setOnTouchListener(playBtnTouch);

        btnMinimizeScreen = rootView.findViewById(R.id.iv_close_screen);
        btnMinimizeScreen.setOnClickListener(this);

        playerBackground = rootView.findViewById(R.id.bg_player);

        controlsContainerLight = rootView.findViewById(R.id.player_controls_light);

        btnMaximizeScreen = rootView.findViewById(R.id.player_btn_maximize_screen);
        btnMaximizeScreen.setOnClickListener(this);

        // On TV dongles the fullscreen close button is hidden.
        if (App.isTvDongle()) btnMinimizeScreen.setVisibility(GONE);

        btnPlayLight = rootView.findViewById(R.id.iv_btn_play_light);
        btnPlayLight.setOnClickListener(this);

        btnPlayerMenu = rootView.findViewById(R.id.btn_player_menu);
        btnPlayerMenu.setOnClickListener(this);

        progressFullscreen = rootView.findViewById(R.id.program_progress_fullscreen);
        int sidePadding = getResources().getDimensionPixelSize(R.dimen.progress_bar_side_padding);
        progressFullscreen.setPadding(sidePadding, 0, sidePadding, 0);

        playerTimeFull = rootView.findViewById(R.id.player_time_fullscreen);
        currentProgramStartEndTime = rootView.findViewById(R.id.player_current_program_start_end_time);
        currentProgramStartEndTime.setOnClickListener(this);

        currentProgramTitle = rootView.findViewById(R.id.player_current_program_title);
        currentProgramTitle.setOnClickListener(this);

        currentProgramDescription = rootView.findViewById(R.id.player_current_program_description);
        currentProgramDescription.setOnClickListener(this);
        // The custom movement method makes the description scrollable and records whether a touch
        // was a scroll, which onClick uses to ignore the click that ends a scroll.
        currentProgramDescription.setMovementMethod(new CustomScrollingMovementMethod());

        textLabel = rootView.findViewById(R.id.tv_on_next);

        nextProgramStartEndTime = rootView.findViewById(R.id.player_next_program_start_time);
        nextProgramTextDivider = rootView.findViewById(R.id.tv_text_divider);

        nextProgramTitle = rootView.findViewById(R.id.player_next_program_title);
        nextProgramDescription = rootView.findViewById(R.id.player_next_program_description);
        nextProgramDescription.setOnClickListener(this);
        nextProgramDescription.setMovementMethod(new CustomScrollingMovementMethod());

        nextProgramContainer = rootView.findViewById(R.id.player_next_program_info_container);
        nextProgramContainer.setOnClickListener(this);

        playerMenuContainer = rootView.findViewById(R.id.player_menu_container);
        playerMenuOuter = rootView.findViewById(R.id.player_menu_outer);
        playerMenuOuter.setOnClickListener(this);
        playerMenuManager.initViews();

        scrubberBar = rootView.findViewById(R.id.player_scrubber_bar);
        scrubberBarWnd = rootView.findViewById(R.id.player_scrubber_bar_wnd);

        // One-shot listener: it removes itself on the first layout, when the scrubber bar's width
        // is known, and sets the bar's height from that width.
        scrubberBar.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                setScrubBarHeight((LinearLayout) view);
            }
        });

        initCastButton(R.id.btn_player_cast);
        // Loading state at creation matches the player's buffering state at that moment.
        showLoading(player.isBuffering());

        player.initCast();

        // Update player controls unless casting
        if (!player.isCastConnected()) updateViewControls();

        // Runs after the seek bar lookup because it tints the seek bar's progress drawable.
        initRemoteResources(context);

        // Only TV dongles get these focus listeners.
        initControlsFocusChangeListener();
    }

    /**
     * Tints layer 1 of the seek bar's progress LayerDrawable with the remote secondary colour. The
     * layout's progress drawable must be a LayerDrawable with at least two layers, or the cast or
     * getDrawable call throws.
     */
    private void initRemoteResources(Context context) {
        final Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();

        Drawable seekBarDrawable = ((LayerDrawable) progressFullscreen.getProgressDrawable()).getDrawable(1);
        DrawableCompat.setTint(seekBarDrawable, remoteResources.getSecondaryColor());
    }

    /**
     * When a watched control loses focus, the fullscreen hide countdown is restarted at five
     * seconds, but only if one is already pending; gaining focus does nothing.
     */
    private OnFocusChangeListener onControlsFocusChangeListener = (view, hasFocus) -> {
        if (hasFocus) return;
        maybeSetHideFsControlsDelayedTask();
    };

    /**
     * Whenever visibility changes, both play buttons are resynced to the player's playing state.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (player.isPlaying()) {
            setImageResourcePlaying();
        } else {
            setImageResourcePaused();
        }
    }

    /**
     * Registers the focus-loss listener on the fullscreen play button, seek bar, both program
     * titles, both descriptions and the menu button, and only on TV dongles.
     */
    private void initControlsFocusChangeListener() {
        if (!App.isTvDongle()) return;

        btnPlayFullscreen.setOnFocusChangeListener(onControlsFocusChangeListener);

        progressFullscreen.setOnFocusChangeListener(onControlsFocusChangeListener);

        currentProgramTitle.setOnFocusChangeListener(onControlsFocusChangeListener);
        nextProgramTitle.setOnFocusChangeListener(onControlsFocusChangeListener);

        currentProgramDescription.setOnFocusChangeListener(onControlsFocusChangeListener);
        nextProgramDescription.setOnFocusChangeListener(onControlsFocusChangeListener);

        btnPlayerMenu.setOnFocusChangeListener(onControlsFocusChangeListener);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public View getMoveToFsBtnLight() {
        return btnMaximizeScreen;
    }

    public View getFsPlayBtn() {
        return btnPlayFullscreen;
    }

    public View getFsProgressBar() {
        return progressFullscreen;
    }

    /** sets scrubberBar height according to its width and aspect ration */
    private void setScrubBarHeight(LinearLayout scrubberBar) {
        // Height follows getScrubBarHeight for the bar's laid-out width; it runs from the one-shot
        // layout listener set in init.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrubberBar.getLayoutParams();
        lp.height = getScrubBarHeight(scrubberBar.getWidth());
        scrubberBar.setLayoutParams(lp);
    }

    /** @return scrubberBar height according to passed width and aspect ration */
    public int getScrubBarHeight(int scrubberBarWidth) {
        // Integer division by the image count comes first, then the float division: width 1200
        // with 6 images gives 200 and then 150, while width 1000 gives 166 and then 124 after
        // truncation.
        int height = (int) (scrubberBarWidth / getContext().getResources().getInteger(R.integer.player_scrubber_images_count)
                / 1.3333334F);
        return height;
    }

    /**
     * When casting is switched off in FeatureConfig or the Google services flag is false, the cast
     * button is hidden and the menu button's end margin is replaced by a start margin of the cast
     * margin plus the menu button size; otherwise the cast button gets the Play Services touch
     * check.
     */
    private void initCastButton(Integer castBtnId) {
        castButton = findViewById(castBtnId);
        if (!FeatureConfig.isFeatureCastEnabled() || !getResources().getBoolean(R.bool.is_google_services_enabled)) {
            castButton.setVisibility(GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnPlayerMenu.getLayoutParams();
            lp.setMarginEnd(0);
            lp.setMarginStart(
                    getResources().getDimensionPixelSize(R.dimen.player_btn_cast_margin)
                            + getResources().getDimensionPixelSize(R.dimen.player_btn_menu_size));
            btnPlayerMenu.setLayoutParams(lp);
        } else {
            castButton.setOnTouchListener(routeBtnOnTouchListener);
        }
    }

    /**
     * Refreshes the track menu, the play icon and the player's controls manager; init calls it
     * only when no cast session is connected.
     */
    public void updateViewControls() {
        updatePlayerMenu();
        initPlayBtn();
        player.refreshControlsManager();
    }

    /**
     * Because && binds tighter than ||, the paused icon appears either when casting and the cast
     * session is not playing, or when the local player is paused; every other case shows the
     * playing icon.
     */
    private void initPlayBtn() {
        if (player.isCastConnected() && !CastManager.getInstance(getContext()).isPlayingState()
                || player.isPaused()) {
            setImageResourcePaused();
        } else {
            setImageResourcePlaying();
        }
    }

    @Override
    public void onSubtitleTracksListChanged(List<SubtitleTrack> tracks) {
        playerMenuManager.onSubtitleTracksListChanged(tracks);
    }

    @Override
    public void onAudioTracksListChanged(List<AudioTrack> tracks) {
        playerMenuManager.onAudioTracksListChanged(tracks);
    }

    private SubtitleView subtitleView;

    /**
     * Starts from the library's default caption style and scales the default text size fraction by
     * the menu's factor, so a factor of 1.5 gives 1.5 times DEFAULT_TEXT_SIZE_FRACTION of the view
     * height.
     */
    private void configureSubtitleView() {
        CaptionStyleCompat subtitleStyle = CaptionStyleCompat.DEFAULT;
        float subtitleSizeFraction = playerMenuManager.getSubtitleScaleFactor();
        subtitleView.setStyle(subtitleStyle);
        subtitleView.setFractionalTextSize(subtitleSizeFraction * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION);
    }

    /**
     * Same scaling as configureSubtitleView, for changes made after start-up.
     */
    public void updateSubtitleTextSize(float subtitleSizeFraction) {
        subtitleView.setFractionalTextSize(subtitleSizeFraction * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION);
    }

    /**
     * Showing the cast screen also writes the cast device name into its title; hiding it first
     * resets the title to the default device name.
     */
    public void showCastScreen(boolean show) {
        LinearLayout castScreen = findViewById(R.id.cast_screen);
        if (show) {
            castScreen.setVisibility(VISIBLE);
            setCastName(player.getCastName());
        } else {
            setCastName(null);
            castScreen.setVisibility(GONE);
        }
    }

    /**
     * A null name falls back to the default device name string before it is formatted into the
     * cast screen title template.
     */
    private void setCastName(String castName) {
        String name = castName == null ?
                getResources().getString(R.string.cast_default_device_name)
                : castName;
        String temp = getResources().getString(R.string.cast_screen_title);
        String stringTitle = String.format(temp, name);

        TextView playerFsTitle = findViewById(R.id.cast_screen_text);
        playerFsTitle.setText(stringTitle);
    }

    /**
     * In fullscreen the wheel is centred vertically on the fullscreen play button; otherwise it is
     * centred in the given height, so height 600 and a 48 px wheel give Y 276.
     */
    private void updateLoadingWheelY(int height) {
        if (screenMode == ScreenMode.FULLSCREEN) {
            loadingView.setY(btnPlayFullscreen.getY() + btnPlayFullscreen.getHeight() / 2
                    - loadingView.getHeight() / 2);
        } else {
            loadingView.setY((height - loadingView.getHeight()) / 2);
        }
    }

    /**
     * Zero max and progress with the bar disabled, used when an increasing DVR channel has no
     * current program.
     */
    private void disableProgressBars() {
        progressFullscreen.setMax(0);
        progressFullscreen.setProgress(0);
        progressFullscreen.setEnabled(false);
    }

    public ScrubLoader getScrubLoader() {
        return scrubLoader;
    }

    public void setScrubLoader(ScrubLoader scrubLoader) {
        this.scrubLoader = scrubLoader;
    }

    public void setMaxSizes(int widthPixels, int heightPixels) {
        displayWidth = widthPixels;
        displayHeight = heightPixels;
    }

    public void setScreenModeChanger(ScreenModeChanger modeChanger) {
        screenModeChanger = modeChanger;
    }

    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Forwards the finished program's id to the progress listener, if one is set.
     */
    @Override
    public void sendPlayerComplete(String programID) {
        if (progressListener != null) {
            progressListener.onCompleted(programID);
        }
    }

    private boolean isCatchupPlaying() {
        return player.isCatchupPlaying();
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

    public boolean isStartoverInLiveFromExo() {
        return player.isStartoverInLiveOnExo();
    }

    /**
     * Rebinds the player, hands it the new holder, takes the player's current video ratio and
     * corrects the surface height at once from the surface frame.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated(..) called");
        initPlayer();
        player.surfaceCreated(holder);
        videoRatio = player.getVideoRatio();
        maybeCorrectAspectRatio(holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged(..) called");

        // Correct the aspect ratio in a posted task, after pending layout passes
        removeCallbacks(correctAspectRatioTask);
        // The lambda captures this call's width and height; only the most recently posted task
        // remains queued.
        correctAspectRatioTask = () -> maybeCorrectAspectRatio(width, height);
        post(correctAspectRatioTask);
    }

    /**
     * The player is told which surface is going away so it can stop rendering to it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed(..) called");
        player.removeSurface(holder.getSurface());
    }

    /**
     * Only the surface height is changed, to width divided by ratio, and the view is centred in
     * its parent: width 1600 with ratio 1.6 needs height 1000, so a height of 1200 is replaced and
     * a height of 1000 is left as it is.
     */
    private void maybeCorrectAspectRatio(int width, int height) {
        if (videoRatio > 0 && height != (int) (width / videoRatio)) {
            Log.d(TAG, String.format(Locale.US, "#maybeCorrectAspectRatio() called with width=%d, height=%d, ratio=%f",
                    width, height, videoRatio));
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            lp.height = (int) ((float) width / videoRatio);
            lp.addRule(CENTER_IN_PARENT);
            surfaceView.setLayoutParams(lp);
        }
    }

    /**
     * On API 24 and above the surface view is swapped for a new secure one added at index 0 of the
     * wrapper, with this view registered as its callback, so surfaceCreated runs again for the new
     * surface; below API 24 nothing happens.
     */
    @Override
    public void refreshSurfaceIfNeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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

    public void initUiAfterPrepared(Channel channel) {
        // Scrub images are loaded only for catch-up channels or increasing-DVR startover channels,
        // and only when initScrubManager fully set up a scrub bar; the track menu is refreshed in
        // every case.
        if (channel != null && scrubImageManager != null && scrubBarInitialized
                && (channel.getLiveMode() == LiveMode.CATCHUP
                || channel.getLiveMode() == LiveMode.STARTOVER
                && channel.getStartoverBehavior() == StartoverBehavior.INCREASING)) {
            scrubImageManager.loadScrubImages();
        }
        updatePlayerMenu();
    }

    /**
     * Both play buttons get the play icon and the content description "paused", whatever the
     * channel mode.
     */
    @Override
    public void setImageResourcePaused() {
        btnPlayFullscreen.setContentDescription("paused");
        btnPlayFullscreen.setImageResource(R.drawable.btn_play);

        btnPlayLight.setContentDescription("paused");
        btnPlayLight.setImageResource(R.drawable.btn_play);
    }

    public boolean isPaused() {
        return player.isPaused();
    }

    public void setChannelsUpdater(ChannelsInformationUpdateRequester updater) {
        player.setChannelsUpdater(updater);
    }

    @Override
    public void requestChannelsUpdate(boolean isPlayingCastNow) {
        player.requestChannelsUpdate(isPlayingCastNow);
    }

    public void updateChannel(Channel channelWithUpdatedInformation) {
        player.updateChannel(channelWithUpdatedInformation);
    }

    public void maybeChangeChannel(Channel newChannel, boolean resetCatchupProgram) {
        player.maybeChangeChannel(newChannel, resetCatchupProgram);
    }

    /**
     * Same as the two-argument form with resetCatchupProgram false.
     */
    public void maybeChangeChannel(Channel newChannel) {
        player.maybeChangeChannel(newChannel, false);
    }

    /**
     * Live playback is a play call with no program progress data.
     */
    public void playLive(Channel channel) {
        play(channel, null);
    }

    public void play(Channel channel, StandalonePlayerProgramProgress data) {
        player.play(channel, data);
    }

    public void stopPlayer() {
        player.stopPlayer();
    }

    public void destroyPlayer() {
        player.destroyPlayer();
    }

    /**
     * In fullscreen, visible controls have their pending hide cancelled and hidden ones are shown
     * without auto-hide, so paused playback keeps them on screen; other modes are left alone.
     */
    @Override
    public void pauseView() {
        Log.d(TAG, "#pauseView() called");
        if (screenMode == ScreenMode.FULLSCREEN) {
            if (fullscreenControlsVisible) {
                keepShowingFullscreenControls();
            } else {
                showFullscreenControls(false, null);
            }
        }
    }

    /**
     * Stops scrub image loading, empties the scrubber bar and detaches any touch listener set on
     * the fullscreen seek bar.
     */
    @Override
    public void stopView() {
        Log.d(TAG, "#stopView() called");
        if (getScrubLoader() != null) getScrubLoader().stopScrubLoading();
        if (scrubImageManager != null) scrubImageManager.clearScrubberBar();

        progressFullscreen.setOnTouchListener(null);
    }

    /**
     * The player is unbound from this view before the scrub state is stopped.
     */
    @Override
    public void stopAndUnbindView() {
        Log.d(TAG, "#stopAndUnbindView() called");
        player.unbindView();
        stopView();
    }

    public boolean isFullScreen() {
        return screenMode == ScreenMode.FULLSCREEN;
    }

    public boolean isInLivePage() {
        // Needs a ScreenModeChanger set first; the default interface method answers false.
        return screenModeChanger.isInLivePage();
    }

    @Override
    public void showLoading(boolean show) {
        // While loading, the fullscreen play button and seek bar are disabled; the light play
        // button is not touched here.
        setUiControlsEnabled(!show);
        if (show) {
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
        }
    }

    private void setUiControlsEnabled(boolean enable) {
        btnPlayFullscreen.setEnabled(enable);
        progressFullscreen.setEnabled(enable);
    }

    /**
     * Rebuilds the scrub manager, fills the current and next program fields, then applies the
     * per-mode visibility rules in setUpChannelTypeUi, which may hide or overwrite some of these
     * fields.
     */
    public void updateProgramsUiInformation(Channel channel, Program currentProgram, Program nextProgram) {
        Log.d(TAG, "#updateProgramsUiInformation");
        initScrubManager(channel, currentProgram);

        if (currentProgram != null) {
            currentProgramStartEndTime.setText(timeFormat.formatLowercase(currentProgram.getStart(), currentProgram.getStop()));
            // The content description carries the start time as epoch milliseconds rather than
            // readable text.
            currentProgramStartEndTime.setContentDescription(Long.toString(currentProgram.getStart().getTime()));
            currentProgramTitle.setText(currentProgram.getTitle());
            currentProgramDescription.setText(currentProgram.getDescription());
            textLabel.setText(R.string.on_next);

            if (nextProgram != null) {
                textLabel.setVisibility(VISIBLE);
                nextProgramTextDivider.setVisibility(VISIBLE);

                nextProgramStartEndTime.setText(timeFormat.formatLowercase(nextProgram.getStart(), nextProgram.getStop()));
                // The next program's content description holds the current program's stop time in
                // epoch milliseconds.
                nextProgramStartEndTime.setContentDescription(Long.toString(currentProgram.getStop().getTime()));
                nextProgramTitle.setText(nextProgram.getTitle());
                nextProgramDescription.setText(nextProgram.getDescription());
            } else {
                nextProgramTextDivider.setVisibility(GONE);

                // The duration is written only when the player reports a non-negative value;
                // otherwise the previous text stays and only the content description changes.
                if (player.getDuration() >= 0)
                    nextProgramStartEndTime.setText(timeFormat.formatSecondsToHours(player.getDuration() / 1000,
                            getContext().getString(R.string.vod_info_hours_shortcut),
                            getContext().getString(R.string.vod_info_minutes_shortcut)));

                nextProgramStartEndTime.setContentDescription(Long.toString(currentProgram.getDuration(true)));
                // With no next program, the next-program title shows a template filled with the
                // current program's title.
                String template = getContext().getString(R.string.channel_has_not_next_program);
                String temp = String.format(template, currentProgram.getTitle());
                nextProgramTitle.setText(temp);
                nextProgramDescription.setText(null);
            }
        } else {
            // Without a current program every info field is cleared and the title shows the
            // not-available string.
            currentProgramStartEndTime.setText(null);
            currentProgramTitle.setText(getContext().getString(R.string.channel_epg_not_available));
            currentProgramDescription.setText(null);
            nextProgramStartEndTime.setText(null);
            nextProgramTitle.setText(null);
            nextProgramDescription.setText(null);

            nextProgramTextDivider.setVisibility(GONE);
            textLabel.setVisibility(GONE);
        }

        setUpChannelTypeUi(channel);
    }

    /**
     * Resets the fields to their default visibility and title margin first, then applies
     * mode-specific changes. A null channel keeps the defaults; catch-up hides the time range and
     * next-program text and labels the duration; constant startover hides the next-program info
     * and labels; BASIC clears the fullscreen time text; increasing startover keeps the defaults.
     */
    private void setUpChannelTypeUi(Channel channelToChangeUi) {
        btnPlayFullscreen.setVisibility(VISIBLE);
        currentProgramStartEndTime.setVisibility(VISIBLE);

        nextProgramStartEndTime.setVisibility(VISIBLE);
        nextProgramTitle.setVisibility(VISIBLE);
        nextProgramDescription.setVisibility(VISIBLE);

        setCurrentProgramTitleStartMargin(
                getContext().getResources().getDimensionPixelSize(R.dimen.player_fullscreen_title_margin_left)
        );

        if (channelToChangeUi == null) {
            Log.e(TAG, "#setUpChannelTypeUi(channel) failed: channel is null");
            return;
        }
        if (channelToChangeUi.getLiveMode() == LiveMode.CATCHUP) {
            currentProgramStartEndTime.setVisibility(INVISIBLE);
            currentProgramStartEndTime.setText(null);

            setCurrentProgramTitleStartMargin(0);

            nextProgramStartEndTime.setVisibility(VISIBLE);
            textLabel.setVisibility(VISIBLE);
            textLabel.setText(R.string.player_fullscreen_duration);

            nextProgramTitle.setVisibility(INVISIBLE);
            nextProgramDescription.setVisibility(INVISIBLE);

            // With the next program hidden, focus moves straight between the current title and the
            // menu button in both directions.
            currentProgramTitle.setNextFocusDownId(R.id.btn_player_menu);
            btnPlayerMenu.setNextFocusUpId(R.id.player_current_program_title);

            nextProgramTextDivider.setVisibility(GONE);
        } else if (channelToChangeUi.getLiveMode() == LiveMode.STARTOVER
                && channelToChangeUi.getStartoverBehavior() == StartoverBehavior.CONSTANT) {
            currentProgramStartEndTime.setVisibility(INVISIBLE);
            currentProgramStartEndTime.setText(null);

            setCurrentProgramTitleStartMargin(0);

            nextProgramStartEndTime.setVisibility(INVISIBLE);

            nextProgramTitle.setVisibility(INVISIBLE);
            nextProgramDescription.setVisibility(INVISIBLE);

            currentProgramTitle.setNextFocusDownId(R.id.btn_player_menu);
            btnPlayerMenu.setNextFocusUpId(R.id.player_current_program_title);

            nextProgramTextDivider.setVisibility(GONE);
            textLabel.setVisibility(GONE);
        } else if (channelToChangeUi.getLiveMode() == LiveMode.BASIC) {
            playerTimeFull.setText("");
        }
    }

    private void setCurrentProgramTitleStartMargin(int startMargin) {
        RelativeLayout.LayoutParams lpCptClearCatchup = (RelativeLayout.LayoutParams) currentProgramTitle.getLayoutParams();
        lpCptClearCatchup.setMarginStart(startMargin);
        currentProgramTitle.setLayoutParams(lpCptClearCatchup);
    }

    /** @param channel can be null */
    private void initScrubManager(Channel channel, Program currentProgram) {
        // The previous manager stops loading before it may be replaced, so its loading does not
        // continue alongside a new one.
        if (scrubImageManager != null) scrubImageManager.stopScrubLoading();

        boolean isScrubManagerInitialized = false;
        if (channel != null) {
            // Catch-up always builds a scrub bar; increasing startover builds one only with a
            // current program and otherwise disables the seek bar; other modes build none.
            if (channel.getLiveMode() == LiveMode.CATCHUP) {
                scrubImageManager = new CatchupScrubManager(this);
                scrubImageManager.initScrubberBar(channel, currentProgram);
                isScrubManagerInitialized = true;
            } else if (channel.getLiveMode() == LiveMode.STARTOVER
                    && channel.getStartoverBehavior() == StartoverBehavior.INCREASING) {
                scrubImageManager = new IncreasingDvrScrubManager(this);
                if (currentProgram != null) {
                    scrubImageManager.initScrubberBar(channel, currentProgram);
                    isScrubManagerInitialized = true;
                } else {
                    disableProgressBars();
                }
            }
        } else Log.e(TAG, "initScrubManager failed: channel is null");
        // scrubBarInitialized mirrors whether initScrubberBar ran in this call.
        scrubBarInitialized = isScrubManagerInitialized;
        // When no scrub bar was built, the manager is kept non-null, creating an increasing DVR
        // manager only if none exists, and its bar is cleared; an earlier catch-up manager is
        // reused for this.
        if (!isScrubManagerInitialized) {
            if (scrubImageManager == null) scrubImageManager = new IncreasingDvrScrubManager(this);
            scrubImageManager.clearScrubberBar();
        }
    }

    /**
     * Synchronized on this view before forwarding to the player.
     */
    @Override
    public synchronized void togglePlayState() {
        player.togglePlayState();
    }

    /**
     * Sets LIGHT directly, without the ScreenModeChanger, and shows only the light controls. Once
     * LIGHT, changeScreenMode leaves screenMode unchanged.
     */
    @Override
    public void setLightScreenControlsMode() {
        screenMode = ScreenMode.LIGHT;
        fullscreenControlsVisible = false;
        controlsContainerFullscreen.setVisibility(GONE);
        programInfoContainerFullscreen.setVisibility(GONE);
        controlsContainerLight.setVisibility(VISIBLE);
    }

    /**
     * FULLSCREEN shows the fullscreen controls with the given auto-hide choice, LIGHT shows the
     * light controls, and COMPACT does nothing.
     */
    @Override
    public void maybeShowFullscreenControls(boolean hideAfterDelay) {
        if (screenMode == ScreenMode.FULLSCREEN) {
            showFullscreenControls(hideAfterDelay, null);
        } else if (screenMode == ScreenMode.LIGHT) {
            showLightControls();
        }
    }

    @Override
    public void toggleControls() {
        // Fullscreen toggling reads the logical visibility flag, so a second call during a running
        // animation reverses it instead of repeating it.
        if (screenMode == ScreenMode.FULLSCREEN) {
            if (fullscreenControlsVisible) {
                hideFullscreenControls();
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

    /**
     * While casting a startover channel in live position, replays the cast from the program's
     * start; on the local player in startover live position, replays from the start; in every
     * other case seeks to progress 0.
     */
    @Override
    public void onMoveLeft() {
        if (player.isCastConnected() && getChannel() != null && getProgram() != null
                && getChannel().getLiveMode() == LiveMode.STARTOVER && player.isStartoverInLiveOnCast()) {
            StandalonePlayerProgramProgress programProgress = new StandalonePlayerProgramProgress(
                    getChannel().getId(),
                    getProgram().getId(), getProgram().getStart().getTime(), isPaused());
            player.playCast(getChannel(), programProgress);
        } else if (!isCatchupPlaying() && !player.isCastConnected() && player.isStartoverInLiveOnExo()) {
            if (getProgram() == null) {
                // Without a current program the move is dropped and only logged.
                Log.e(TAG, "onMoveLeft: getProgram().getId() is empty");
            } else {
                StandalonePlayerProgramProgress programProgress = new StandalonePlayerProgramProgress(
                        getChannel().getId(),
                        getProgram().getId(), getProgram().getStart().getTime(), isPaused());
                player.play(getChannel(), programProgress);
            }
        } else {
            setProgress(0);
        }
    }

    /**
     * A non-catch-up channel whose startover behaviour is CONSTANT, or INCREASING while casting,
     * is moved to progress 1; any other case, including a null channel, is handed to playLive with
     * the current channel.
     */
    @Override
    public void onMoveRight() {
        if (getChannel() != null && getChannel().getLiveMode() != LiveMode.CATCHUP
                && (getChannel().getStartoverBehavior() == StartoverBehavior.CONSTANT
                || player.isCastConnected() && getChannel().getStartoverBehavior() == StartoverBehavior.INCREASING)) {
            setProgress(1);
        } else {
            playLive(getChannel());
        }
    }

    /**
     * BASIC channels and catch-up playback cannot move right; a null channel can unless catch-up
     * is playing.
     */
    @Override
    public boolean couldMoveRight() {
        return (getChannel() == null || getChannel().getLiveMode() != LiveMode.BASIC) && !isCatchupPlaying();
    }

    /**
     * Only BASIC channels block moving left; a null channel allows it.
     */
    @Override
    public boolean couldMoveLeft() {
        return getChannel() == null || getChannel().getLiveMode() != LiveMode.BASIC;
    }

    @Override
    public void rewindForward() {
        player.skipForward();
    }

    @Override
    public void rewindBack() {
        player.skipBack();
    }

    public void resetFastRewind() {
        player.resetFastRewind();
    }

    @Override
    public void setProgress(double percent) {
        player.setProgress(percent);
    }

    @Override
    public void setPositionFromStart(long positionFromStart) {
        player.setPositionFromStart(positionFromStart);
    }

    /**
     * Consumes back presses only in fullscreen. An open menu, meaning visible and slid to Y 0, is
     * closed and the controls are hidden unless paused; otherwise the view returns to COMPACT with
     * animation.
     */
    @Override
    public boolean handleBackButtonPressed() {
        if (screenMode == ScreenMode.FULLSCREEN) {
            if (playerMenuContainer.getVisibility() == VISIBLE && playerMenuContainer.getY() == 0) {
                hideFullscreenMenu();
                if (!isPaused()) hideFullscreenControls();
            } else {
                changeScreenMode(ScreenMode.COMPACT, true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asking for the current mode does nothing. With animation and a changer, the changer decides;
     * without either, the change is taken as made. While the current mode is LIGHT, screenMode is
     * not updated.
     */
    @Override
    public void changeScreenMode(ScreenMode screenMode, boolean needAnimation) {
        if (this.screenMode == screenMode) return;

        boolean isModeChanged = true;
        if (needAnimation && screenModeChanger != null) {
            isModeChanged = screenModeChanger.changeScreenMode(screenMode);
        }
        if (this.screenMode != ScreenMode.LIGHT && isModeChanged) {
            this.screenMode = screenMode;
            switchControls(screenMode);
        }
    }

    /**
     * Leaving for COMPACT hides the fullscreen controls; any other target shows them with
     * auto-hide.
     */
    private void switchControls(ScreenMode screenModeToSwitch) {
        if (screenModeToSwitch == ScreenMode.COMPACT) {
            hideFullscreenControls();
        } else {
            showFullscreenControls(true, null);
        }
    }

    /**
     * Only cancels a pending fullscreen hide message; it does not show the controls or affect
     * light hide messages.
     */
    public void keepShowingFullscreenControls() {
        handler.removeMessages(HIDE_FULLSCREEN_CONTROLS_WHAT);
    }

    @Override
    public boolean isFullScreenMenuVisible() {
        return playerMenuOuter.getVisibility() == VISIBLE;
    }

    /**
     * For light player
     */
    @Override
    public void showLightControls() {
        // Fades the light buttons in over 300 ms and sets them VISIBLE when the fade ends. After
        // one second, if the player is playing, the five-second hide is queued, so the buttons
        // disappear about six seconds after showing.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(btnPlayLight, "alpha", 1),
                ObjectAnimator.ofFloat(btnMaximizeScreen, "alpha", 1));
        animatorSet.setDuration(300L);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animation.removeAllListeners();

                btnPlayLight.setVisibility(VISIBLE);
                btnMaximizeScreen.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
        lightControlsVisible = true;

        handler.postDelayed(() -> {
            if (isPlayerPlayingOrPreparing()) setHideControlsDelayedTask();
        }, 1000L);
    }

    @Override
    public void showFullscreenControls(final boolean hideAfterDelay,
                                       final FullScreenControlsAnimationCallback callback) {
        // Lets focus enter the controls again, undoing the FOCUS_BLOCK_DESCENDANTS set when they
        // were hidden in fullscreen.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        fullscreenControlsVisible = true;
        // Any pending hide is cancelled before the controls come back, so an older countdown
        // cannot hide them mid-show.
        keepShowingFullscreenControls();

        programInfoContainerFullscreen.setVisibility(VISIBLE);
        controlsContainerFullscreen.setVisibility(VISIBLE);
        playerBackground.setVisibility(VISIBLE);
        btnMinimizeScreen.setVisibility(VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        // The info container is animated back to translationY 0, reversing the downward slide from
        // hideFullscreenControls.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(playerBackground, "alpha", 1f),
                ObjectAnimator.ofFloat(btnMinimizeScreen, "alpha", 1),
                ObjectAnimator.ofFloat(controlsContainerFullscreen, "alpha", 1),
                ObjectAnimator.ofFloat(programInfoContainerFullscreen, "alpha", 1),
                ObjectAnimator.ofFloat(programInfoContainerFullscreen, "translationY", 0));
        animatorSet.setDuration(300L);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animation.removeAllListeners();
                if (callback != null) callback.onAnimationCompleted();
            }
        });
        animatorSet.start();

        // One second later the auto-hide is queued, but only when requested and the player is
        // playing; the callback is given only the animation end.
        handler.postDelayed(() -> {
            if (hideAfterDelay && isPlayerPlayingOrPreparing()) setHideControlsDelayedTask();
        }, 1000L);
    }

    public interface FullScreenControlsAnimationCallback {
        void onAnimationCompleted();
    }

    /**
     * Reads the container's visibility, which stays VISIBLE until a hide animation ends, unlike
     * the fullscreenControlsVisible flag.
     */
    public boolean isFullscreenControlsVisible() {
        return controlsContainerFullscreen.getVisibility() == View.VISIBLE;
    }

    public boolean isSeekBarHasFocus() {
        return progressFullscreen.hasFocus();
    }

    public void setFsControlsBlocked(boolean isFsControlsBlocked) {
        handler.blockHideFsControlsMsg(isFsControlsBlocked);
    }

    /**
     * Restarts the fullscreen countdown at five seconds only if one is already pending in
     * fullscreen; with none pending, nothing is scheduled.
     */
    public void maybeSetHideFsControlsDelayedTask() {
        if (screenMode == ScreenMode.FULLSCREEN && handler.hasMessages(HIDE_FULLSCREEN_CONTROLS_WHAT)) {
            handler.removeMessages(HIDE_FULLSCREEN_CONTROLS_WHAT);
            Message msg = new Message();
            msg.what = HIDE_FULLSCREEN_CONTROLS_WHAT;
            handler.sendMessageDelayed(msg, 5000L);
        }
    }

    @Override
    public void setHideControlsDelayedTask() {
        // In COMPACT mode msg.what stays 0, so the message is still sent but the handler ignores
        // it. Each call replaces the pending message of the same kind.
        Message msg = new Message();
        if (screenMode == ScreenMode.FULLSCREEN) {
            handler.removeMessages(HIDE_FULLSCREEN_CONTROLS_WHAT);
            msg.what = HIDE_FULLSCREEN_CONTROLS_WHAT;
        } else if (screenMode == ScreenMode.LIGHT) {
            handler.removeMessages(HIDE_LIGHT_CONTROLS_WHAT);
            msg.what = HIDE_LIGHT_CONTROLS_WHAT;
        }
        handler.sendMessageDelayed(msg, 5000L);
    }

    //Method invoked from handler
    @Override
    public void checkDescriptionAndHideFullscreenControls() {
        // Runs when the fullscreen hide message fires: controls stay while either description is
        // expanded or playback is paused.
        if (isDescriptionOpen()) {
            Log.d(TAG, "Program description is open!");
        } else {
            if (!isPaused()) hideFullscreenControls();
        }
    }

    //Method invoked from handler
    private void hideLightControls() {
        // Nothing is hidden while a cast session is connected. Otherwise the buttons fade out over
        // 300 ms and become INVISIBLE, keeping their layout space.
        if (player.isCastConnected()) return;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(btnPlayLight, "alpha", 0),
                ObjectAnimator.ofFloat(btnMaximizeScreen, "alpha", 0));
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animation.removeAllListeners();

                btnPlayLight.setVisibility(INVISIBLE);
                btnMaximizeScreen.setVisibility(INVISIBLE);
            }
        });
        animatorSet.setDuration(300L);
        animatorSet.start();

        lightControlsVisible = false;
    }

    public void hideFullscreenControls() {
        // In fullscreen while casting, only the scrubber zoom window is hidden and the controls
        // stay.
        if (player.isCastConnected() && screenMode == ScreenMode.FULLSCREEN) {
            if (scrubImageManager != null) scrubImageManager.hideScrubberZoomWnd();
            return;
        }

        if (screenMode == ScreenMode.FULLSCREEN) {
            // Blocking descendant focus in fullscreen, then focusing the view itself, takes focus
            // off the hidden controls.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
        requestFocus();

        // The flag and pending hide are cleared at once; the GONE state and description reset wait
        // for the end of the 300 ms animation.
        fullscreenControlsVisible = false;
        keepShowingFullscreenControls();

        if (scrubImageManager != null) scrubImageManager.hideScrubberZoomWnd();
        hideFullscreenMenu();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(playerBackground, "alpha", 0f),
                ObjectAnimator.ofFloat(btnMinimizeScreen, "alpha", 0),
                ObjectAnimator.ofFloat(controlsContainerFullscreen, "alpha", 0),
                ObjectAnimator.ofFloat(programInfoContainerFullscreen, "alpha", 0),
                ObjectAnimator.ofFloat(programInfoContainerFullscreen, "translationY",
                        programInfoContainerFullscreen.getHeight() + scrubberBar.getHeight()));
        animatorSet.setDuration(300L);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animation.removeAllListeners();

                controlsContainerFullscreen.setVisibility(GONE);
                playerBackground.setVisibility(GONE);
                btnMinimizeScreen.setVisibility(GONE);
                programInfoContainerFullscreen.setVisibility(GONE);
                AnimateUtil.resetDescriptionProperties(currentProgramDescription);
                AnimateUtil.resetDescriptionProperties(nextProgramDescription);
            }
        });
        animatorSet.start();
    }

    /**
     * Controls go GONE immediately, then hideFullscreenControls still runs for focus, menu,
     * scrubber zoom and description reset; its fade then runs on views that are already gone.
     */
    public void hideFullscreenControlsWithoutAnimation() {
        fullscreenControlsVisible = false;

        controlsContainerFullscreen.setVisibility(GONE);
        programInfoContainerFullscreen.setVisibility(GONE);
        playerBackground.setVisibility(GONE);
        btnMinimizeScreen.setVisibility(GONE);

        hideFullscreenControls();
    }

    @Override
    public void showFullscreenMenu() {
        // A call outside fullscreen is logged but the menu is still shown.
        if (screenMode != ScreenMode.FULLSCREEN) Log.e(TAG,
                "showFullscreenMenu() failed: screenMode is not FullScreen; check the code");
        keepShowingFullscreenControls();

        // The menu starts at displayHeight and slides up to Y 0 over 200 ms;
        // handleBackButtonPressed treats Y 0 as open.
        playerMenuContainer.setY(displayHeight);
        playerMenuContainer.setVisibility(VISIBLE);
        playerMenuContainer.animate().y(0).setDuration(200L).start();

        playerMenuOuter.animate().alphaBy(0.1f).alpha(1).setDuration(200L).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                playerMenuOuter.setVisibility(VISIBLE);
            }
        }).start();

        // On TV dongles focus moves into the menu after the 200 ms slide, and the container's
        // descendants are made focusable.
        if (App.isTvDongle()) {
            playerMenuContainer.postDelayed(() -> {
                playerMenuManager.requestFocus();
                ((ScrollView) playerMenuContainer).setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            }, 200L);
        }
    }

    @Override
    public void hideFullscreenMenu() {
        // A menu that is already GONE is left alone, so the hide paths can call this
        // unconditionally.
        if (playerMenuOuter.getVisibility() == GONE) return;

        playerMenuOuter.animate().alphaBy(0.1f).alpha(0).setDuration(200L).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                playerMenuOuter.setVisibility(GONE);
            }
        }).start();
        // Slides the container back to displayHeight; it stays VISIBLE, while the outer layer goes
        // GONE at the end of its fade.
        playerMenuContainer.animate().y(displayHeight).setDuration(200L).start();

        // Focus returns to the menu button once the menu closes.
        btnPlayerMenu.requestFocus();
    }

    /**
     * Replaces the click listener set in init, so the close button's case in onClick no longer
     * runs after this call.
     */
    public void setBackButton(OnClickListener listener) {
        if (btnMinimizeScreen != null) {
            btnMinimizeScreen.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_player_menu:
                // Records the user guide flag before refreshing the track lists and opening the
                // menu.
                Settings.getInstance(getContext()).getUserGuideSettings().setPlayerMenuShown(); //set "User Guide" flag
                updatePlayerMenu();
                showFullscreenMenu();
                break;
            case R.id.player_current_program_description:
                // A tap that ends a scroll of the description is ignored, so scrolling does not
                // toggle it.
                if (((CustomScrollingMovementMethod) currentProgramDescription.getMovementMethod()).isScrolling)
                    break;
                if (!currentProgramDescription.getText().toString().isEmpty()) {
                    // When the description is expanded the hide countdown is cancelled; when it is
                    // not and playback runs, a new five-second countdown starts. Empty
                    // descriptions do nothing.
                    if (AnimateUtil.animateDescriptionShow(currentProgramDescription)) {
                        keepShowingFullscreenControls();
                    } else if (!isPaused()) {
                        setHideControlsDelayedTask();
                    }
                }
                break;
            // Tapping the current time or title expands the current description without the scroll
            // check and also records the user guide flag.
            case R.id.player_current_program_start_end_time:
            case R.id.player_current_program_title:
                if (!currentProgramDescription.getText().toString().isEmpty()) {
                    if (AnimateUtil.animateDescriptionShow(currentProgramDescription)) {
                        Settings.getInstance(getContext()).getUserGuideSettings().setProgramDescriptionShown(); //set "User Guide" flag
                        keepShowingFullscreenControls();
                    } else if (!isPaused()) {
                        setHideControlsDelayedTask();
                    }
                }
                break;
            case R.id.player_next_program_description:
                if (((CustomScrollingMovementMethod) nextProgramDescription.getMovementMethod()).isScrolling)
                    break;
                if (!nextProgramDescription.getText().toString().isEmpty()) {
                    if (AnimateUtil.animateDescriptionShow(nextProgramDescription)) {
                        keepShowingFullscreenControls();
                    } else if (!isPaused()) {
                        setHideControlsDelayedTask();
                    }
                }
                break;
            // Tapping anywhere on the next-program container acts on the next description without
            // the scroll check.
            case R.id.player_next_program_info_container:
                if (!nextProgramDescription.getText().toString().isEmpty()) {
                    if (AnimateUtil.animateDescriptionShow(nextProgramDescription)) {
                        keepShowingFullscreenControls();
                    } else if (!isPaused()) {
                        setHideControlsDelayedTask();
                    }
                }
                break;
            case R.id.iv_btn_play_fullscreen:
            case R.id.iv_btn_play_light:
                togglePlayState();
                break;
            case R.id.player_btn_maximize_screen:
                changeScreenMode(ScreenMode.FULLSCREEN, true);
                break;
            case R.id.iv_close_screen:
                changeScreenMode(ScreenMode.COMPACT, true);
                break;
            // Tapping outside the menu closes it and, while playing, restarts the hide countdown.
            case R.id.player_menu_outer:
                hideFullscreenMenu();
                if (!isPaused()) setHideControlsDelayedTask();
                break;
            default:
                break;
        }
    }

    @Override
    public void updatePlayerMenu() {
        SubtitlesController subtitlesController = player.getSubtitlesController();
        AudioTracksController audioTracksController = player.getAudioTracksController();
        playerMenuManager.updatePlayerMenu(subtitlesController, audioTracksController);
    }

    private boolean isDescriptionOpen() {
        // Either description with a non-zero height counts as open.
        return (nextProgramDescription.getHeight() != 0 || currentProgramDescription.getHeight() != 0);
    }

    /**
     * Resets both descriptions through AnimateUtil.resetDescriptionProperties, which the end of
     * the hide animation also uses.
     */
    @Override
    public void closeDescriptions() {
        AnimateUtil.resetDescriptionProperties(currentProgramDescription);
        AnimateUtil.resetDescriptionProperties(nextProgramDescription);
    }

    /**
     * Walks the ContextWrapper chain from the view's context and returns the first Activity found,
     * or null when the chain has none.
     */
    private Activity getActivity() {
        for (Context context = getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) return (Activity) context;
        }
        return null;
    }

    /**
     * Inner class that tracks whether a touch sequence scrolled the text, read by onClick. Its own
     * Handler clears the flag 200 ms after the finger lifts, so the click delivered on lift still
     * sees it set.
     */
    private class CustomScrollingMovementMethod extends ScrollingMovementMethod {
        boolean isScrolling;
        final Handler handler = new Handler();
        final Runnable resetScrollingFlag = new Runnable() {
            @Override
            public void run() {
                isScrolling = false;
            }
        };

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // super runs first so its return value, whether the movement method handled the event,
            // is known before the flag is updated.
            boolean r = super.onTouchEvent(widget, buffer, event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isScrolling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move counts as scrolling when the superclass handled it; ACTION_DOWN
                    // starts a new sequence unmarked.
                    isScrolling = r;
                    break;
                case MotionEvent.ACTION_UP:
                    handler.postDelayed(resetScrollingFlag, 200);
                    break;
            }
            return r;
        }
    }

    public TextView getCurrentProgramTitle() {
        return currentProgramTitle;
    }

    public TextView getCurrentProgramDescription() {
        return currentProgramDescription;
    }

    public View getBtnPlayerMenu() {
        return btnPlayerMenu;
    }
}
