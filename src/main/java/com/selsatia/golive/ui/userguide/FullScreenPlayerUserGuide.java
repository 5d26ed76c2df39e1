/*
 * Runs two one-time onboarding prompts over the fullscreen video player: first the program
 * description, then the player menu button, in the order chosen by showPrompt from persisted
 * flags. Each prompt waits 500 ms on a Handler, then checks that the player view is set and the
 * target is placed on screen. If not, it decrements the fullscreen counter and resets screenMode.
 * Otherwise it reveals the fullscreen controls and, once their animation completes, shows a
 * TapTargetView while the controls are blocked from hiding. Dismissal unblocks the controls,
 * reschedules their auto-hide, and records the step only while the guide is active;
 * setVideoPlayerView must be called before the delayed task runs.
 */
package com.selsatia.golive.ui.userguide;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

public class FullScreenPlayerUserGuide implements UserGuide {
    private static final String TAG = FullScreenPlayerUserGuide.class.getSimpleName();
    private final int PROMPT_NUMBER = 2;
    private final String KEY_SCREEN_MODE = "SCREEN_MODE_FOR_FULL_SCREEN";

    // UI
    private Activity activity;
    private VideoPlayerView playerView;
    /**
     * Keeps the screen mode passed to the constructor, separately from screenMode, which changes
     * as prompts appear and go.
     */
    private final int startScreenMode;
    // 0: no prompt on screen, 1: a prompt is on screen
    private int screenMode;
    /**
     * Created without a Looper argument, so it posts to the constructing thread's Looper; that
     * thread must have one, such as the main thread.
     */
    private Handler handler = new Handler();

    // LOGIC
    protected Settings.UserGuideSettings settings;
    private boolean isActive;


    public FullScreenPlayerUserGuide(Activity activity, int screenMode) {
        this.activity = activity;
        settings = Settings.getInstance(activity).getUserGuideSettings();
        startScreenMode = screenMode;
        isActive = false;
    }

    public void setVideoPlayerView(VideoPlayerView playerView) {
        Log.d(TAG, "#setVideoPlayerView()");
        this.playerView = playerView;
    }

    @Override
    public void create(Bundle state) {
        Log.d(TAG, "#create()");
    }

    @Override
    public void destroy(Bundle state) {
        Log.d(TAG, "#destroy()");
        isActive = false;
        // The Bundle must be non-null. The key is distinct from the channel list guide's, so both
        // can share one Bundle.
        state.putInt(KEY_SCREEN_MODE, screenMode);
    }

    @Override
    public void comeToScreen(int mode) {
        Log.d(TAG, "#comeToScreen()");
        isActive = true;
    }

    @Override
    public void goOutOfScreen(int mode) {
        Log.d(TAG, "#goOutOfScreen()");
        // Only replaces screenMode when no prompt is up, so a pending or visible prompt keeps it
        // at 1.
        if (this.screenMode == 0) {
            this.screenMode = mode;
        }
    }

    private void showPrompt() {
        Log.d(TAG, "#showPrompt()");
        if (!settings.isProgramDescriptionShown()) {
            showProgramDescriptionPrompt();
        } else if(!settings.isPlayerMenuShown()) {
            showPlayerMenuPrompt();
        }
    }

    private void showProgramDescriptionPrompt() {
        Log.d(TAG, "#showProgramDescriptionPrompt()");
        // Set before the delay, so screenMode reads 1 during the wait even if the prompt is later
        // declined and reset to 0.
        screenMode = 1;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerView == null) {
                    Log.d(TAG, "#VideoPlayerView is null");
                    settings.decrementFullScreenPlayerCounter();
                    screenMode = 0;
                    return;
                }
                View view = playerView.getCurrentProgramTitle();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // A zero x or y coordinate is treated as not yet placed on screen. A title at (0,
                // 300) is therefore declined, as is an empty program description.
                if (playerView.getCurrentProgramDescription().getText().toString().isEmpty() ||
                        location[0] == 0 || location[1] == 0) {
                    Log.d(TAG, "#decline showing: " + location[0]);
                    settings.decrementFullScreenPlayerCounter();
                    screenMode = 0;
                    return;
                }

                playerView.showFullscreenControls(false, new VideoPlayerView.FullScreenControlsAnimationCallback() {
                    @Override
                    public void onAnimationCompleted() {
                        Log.d(TAG, "#FullScreenControlsAnimationCallback.onAnimationCompleted()");
                        // The location is read again because revealing the controls can move the
                        // title.
                        view.getLocationOnScreen(location);
                        // The target covers the left quarter of the title. A title at (100, 50)
                        // sized 800x60 gives Rect(100, 50, 300, 110).
                        Rect rect = new Rect(location[0], location[1],
                                location[0] + view.getWidth()/4, location[1] + view.getHeight());

                        Settings.RemoteResources remoteSettings = Settings.getInstance(view.getContext()).getRemoteResources();
                        TapTargetView ttProgramDescriptionView = TapTargetView.showFor(activity,
                                TapTarget.forBounds(rect,
                                        getText(R.string.iug_program_description_title),
                                        getText(R.string.iug_program_description_description))
                                        .outerCircleColorInt(remoteSettings.getSecondaryColor())
                                        .outerCircleAlpha(0.96f)
                                        .targetCircleColor(android.R.color.transparent)
                                        .titleTextSize(22)
                                        .descriptionTextSize(20)
                                        .descriptionTextAlpha(1f)
                                        .textColorInt(remoteSettings.getPrimaryColor())
                                        .textTypeface(Typeface.SANS_SERIF)
                                        .dimColor(android.R.color.transparent)
                                        .drawShadow(true)
                                        .cancelable(true)
                                        .tintTarget(false)
                                        .transparentTarget(true)
                                        .setProcessSwipeGesture(false)
                                        .setTransparentOuterCircle(false)
                                        .targetRadius(40),
                                new TapTargetView.Listener() {
                                    @Override
                                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                        Log.d(TAG, "#TapTargetView.Listener.onTargetDismissed()");
                                        screenMode = 0;
                                        // Controls were blocked while the prompt showed;
                                        // unblocking and rescheduling the hide task lets them
                                        // auto-hide again.
                                        playerView.setFsControlsBlocked(false);
                                        playerView.setHideControlsDelayedTask();
                                        if (isActive) {
                                            settings.setProgramDescriptionShown();
                                        }
                                    }

                                    @Override
                                    public void onTargetClick(TapTargetView view) {
                                        // The default handler dismisses the prompt; then a tap on
                                        // the title is forwarded to it.
                                        super.onTargetClick(view);
                                        playerView.getCurrentProgramTitle().performClick();
                                    }
                                });
                        // Blocked right after the prompt is shown, so the controls stay visible
                        // under it until dismissal.
                        playerView.setFsControlsBlocked(true);
                        ttProgramDescriptionView.setContentDescription("program_description_prompt");
                    }
                });
            }
        }, 500);
    }

    private void showPlayerMenuPrompt() {
        Log.d(TAG, "#showPlayerMenuPrompt()");
        screenMode = 1;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerView == null) {
                    Log.d(TAG, "#VideoPlayerView is null");
                    settings.decrementFullScreenPlayerCounter();
                    screenMode = 0;
                    return;
                }
                View view = playerView.getBtnPlayerMenu();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // A disabled menu button or a zero screen coordinate declines the prompt and
                // decrements the counter.
                if (!playerView.getBtnPlayerMenu().isEnabled() ||
                        location[0] == 0 || location[1] == 0) {
                    Log.d(TAG, "#decline showing: " + location[0]);
                    settings.decrementFullScreenPlayerCounter();
                    screenMode = 0;
                    return;
                }

                playerView.showFullscreenControls(false, new VideoPlayerView.FullScreenControlsAnimationCallback() {
                    @Override
                    public void onAnimationCompleted() {
                        Log.d(TAG, "#FullScreenControlsAnimationCallback.onAnimationCompleted()");
                        view.getLocationOnScreen(location);
                        Rect rect = new Rect(location[0], location[1],
                                location[0] + view.getWidth()/4, location[1] + view.getHeight());

                        Settings.RemoteResources remoteSettings = Settings.getInstance(view.getContext()).getRemoteResources();
                        TapTargetView ttPlayerMenuView = TapTargetView.showFor(activity,
                                TapTarget.forView(view,
                                        getText(R.string.iug_player_menu_title),
                                        getText(R.string.iug_player_menu_description))
                                        .outerCircleColorInt(remoteSettings.getSecondaryColor())
                                        .outerCircleAlpha(0.96f)
                                        .targetCircleColor(android.R.color.transparent)
                                        .titleTextSize(22)
                                        .descriptionTextSize(20)
                                        .descriptionTextAlpha(1f)
                                        .textColorInt(remoteSettings.getPrimaryColor())
                                        .textTypeface(Typeface.SANS_SERIF)
                                        .dimColor(android.R.color.transparent)
                                        .drawShadow(true)
                                        .cancelable(true)
                                        .tintTarget(false)
                                        .transparentTarget(true)
                                        .setProcessSwipeGesture(false)
                                        .setTransparentOuterCircle(false)
                                        .targetRadius(40),
                                new TapTargetView.Listener() {
                                    @Override
                                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                        Log.d(TAG, "#TapTargetView.Listener.onTargetDismissed()");
                                        screenMode = 0;
                                        playerView.setFsControlsBlocked(false);
                                        playerView.setHideControlsDelayedTask();
                                        if (isActive) {
                                            settings.setPlayerMenuShown();
                                        }
                                    }

                                    @Override
                                    public void onTargetClick(TapTargetView view) {
                                        super.onTargetClick(view);
                                        // Forwards the tap to the real menu button after the
                                        // default dismissal.
                                        playerView.getBtnPlayerMenu().performClick();
                                    }
                                });
                        playerView.setFsControlsBlocked(true);
                        ttPlayerMenuView.setContentDescription("player_menu_prompt");
                    }
                });
            }
        }, 500);
    }

    private CharSequence getText(int stringId) {
        // Resolves text through the player view's context, so playerView must be non-null; both
        // callers use it only after their null check.
        return playerView.getContext().getText(stringId);
    }
}
