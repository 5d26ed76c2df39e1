/*
 * Runs three one-time onboarding prompts over the channel list, using TapTargetView: swipe open
 * the side menu, go to fullscreen, and reorder channels. Each step has a persisted flag in
 * Settings.UserGuideSettings, and showPrompt picks the first step whose flag is unset. A flag is
 * set either when the user performs the action, through listeners installed on the fragment or
 * menu manager, or when its prompt is dismissed while the guide is active. Once all three flags
 * are set, the channel-list prompts are marked finished. screenMode records whether a prompt is on
 * screen and is saved to the Bundle on destroy, while isActive is set by comeToScreen and cleared
 * by destroy.
 */
package com.selsatia.golive.ui.userguide;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.selsatia.golive.GuideActivity;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.fragment.live.BaseGuideFragment;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.special.residemenu.ResideMenu;

public class ChannelListUserGuide implements UserGuide {
    private final int PROMPT_NUMBER = 3;

    // UI
    // 0: no prompt on screen, 1: a prompt is on screen
    private int screenMode;

    // LOGIC
    private BaseGuideFragment fragment;
    /**
     * Holds the persisted per-prompt flags, the finished flag and the channel-list counter that
     * this guide reads and writes.
     */
    protected Settings.UserGuideSettings settings;
    /**
     * Gates flag recording in every onTargetDismissed, so a dismissal after destroy, or before
     * comeToScreen, does not mark a prompt as done.
     */
    private boolean isActive;

    public ChannelListUserGuide(BaseGuideFragment fragment) {
        this.fragment = fragment;
        settings = Settings.getInstance(fragment.getContext()).getUserGuideSettings();
        isActive = false;
    }

    @Override
    public void create(Bundle state) {
    }

    @Override
    public void destroy(Bundle state) {
        isActive = false;
        // The state Bundle must be non-null. This key differs from the one used by the fullscreen
        // player guide, so both can save into one Bundle.
        state.putInt("KEY_SCREEN_MODE", screenMode);
    }

    @Override
    public void comeToScreen(int mode) {
        isActive = true;
    }

    @Override
    public void goOutOfScreen(int mode) {
        // A mode reported while a prompt is up (screenMode 1) is ignored. With screenMode 0 and
        // mode 2, screenMode becomes 2.
        if (screenMode == 0) {
            screenMode = mode;
        }
    }


    public boolean isChannelListOpened() {
        // The activity must be a GuideActivity, or the cast throws. requireActivity throws if the
        // fragment is not attached.
        return ((GuideActivity) fragment.requireActivity()).getMenuManager().isLiveOpened();
    }

    private void showPrompt() {
        // The steps are tried in a fixed order, and only the first unfinished one is shown per
        // call.
        if (!settings.isSideMenuSwiped()) {
            showSwipeMenuPrompt();
        } else if (!settings.isGoToFullScreenPerformed()) {
            showGoToFullscreenPrompt();
        } else if (!settings.isChannelsReorderingPerformed()) {
            showChannelReorderingPrompt();
        }
    }

    private void initCancelConditions() {
        // Unlike showPrompt, this installs a listener for every unfinished step, so the user can
        // complete any of them before its prompt appears.
        if (!settings.isSideMenuSwiped()) {
            setCancelConditionForSwipeMenuPrompt();
        }
        if (!settings.isGoToFullScreenPerformed()) {
            setCancelFullScreenPromptCondition();
        }
        if (!settings.isChannelsReorderingPerformed()) {
            setCancelConditionForChannelReorderingPrompt();
        }
    }

    //
    // CANCEL CONDITIONS LOGIC
    //
    private void setCancelConditionForSwipeMenuPrompt() {
        ((GuideActivity) fragment.getActivity()).getMenuManager().addMenuListener(swipeMenuListener);
    }

    private void removeCancelConditionForSwipeMenuPrompt() {
        ((GuideActivity) fragment.getActivity()).getMenuManager().removeMenuListener(swipeMenuListener);
    }

    /**
     * Counts only swipe-opened menus. An open caused by the Menu button is recognised by the
     * isSlideMenuOpenedByClick flag, which is cleared and then ignored.
     */
    private final ResideMenu.OnMenuListener swipeMenuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
            // By click on "Menu" button
            if (Settings.getInstance(fragment.getContext()).getUserGuideSettings().isSlideMenuOpenedByClick()) {
                // The flag is reset so the next open is judged on its own; otherwise one button
                // press would hide every later swipe.
                Settings.getInstance(fragment.getContext()).getUserGuideSettings().setSlideMenuOpenedByClick(false);
                return;
            }
            setSlideMenuSwiped();
        }

        @Override
        public void closeMenu() {
        }
    };

    private void setCancelFullScreenPromptCondition() {
        // The listener removes itself after marking the step done, so later fullscreen actions do
        // not record it again.
        fragment.setGoToFullscreenListener(() -> {
            setGoToFullScreenPerformed();
            removeCancelFullScreenPromptCondition();
        });
    }

    private void removeCancelFullScreenPromptCondition() {
        fragment.setGoToFullscreenListener(null);
    }

    private void setCancelConditionForChannelReorderingPrompt() {
        fragment.setOnStartChannelReorderListener(() -> {
            // The listener is cleared before recording, so only the first reorder start counts.
            fragment.setOnStartChannelReorderListener(null);
            setChannelsReorderingPerformed();
        });
    }

    //
    // SHOW PROMPT LOGIC
    //
    private void showSwipeMenuPrompt() {
        screenMode = 1;
        // The menu listener is detached while the prompt shows; completion is then recorded by the
        // one-shot listener below, through the prompt's dismissal.
        removeCancelConditionForSwipeMenuPrompt();
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int height = size.y;
        Settings.RemoteResources remoteSettings = Settings.getInstance(fragment.getContext()).getRemoteResources();
        // The target is a zero-width strip along the left edge, the full display height. With a
        // height of 1920 that is Rect(0, 0, 0, 1920), pointing at where the menu is swiped in.
        TapTargetView ttSwipeMenuView = TapTargetView.showFor(fragment.getActivity(),
                TapTarget.forBounds(new Rect(0, 0, 0, height),
                        getText(R.string.iug_swipe_menu_title),
                        getText(R.string.iug_swipe_menu_description))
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
                        .setProcessSwipeGesture(true)
                        .targetRadius(40),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetCancel(TapTargetView view) {
                        super.onTargetCancel(view);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        // Reached both when the user dismisses the prompt and when it is dismissed
                        // programmatically after the menu opens. Either way it counts as the swipe
                        // step while active.
                        screenMode = 0;
                        if (isActive) {
                            setSlideMenuSwiped();
                        }
                    }
                });

        ttSwipeMenuView.setContentDescription("swipe_menu_prompt");
        ((GuideActivity) fragment.getActivity()).getMenuManager().addMenuListener(new ResideMenu.OnMenuListener() {
            @Override
            public void openMenu() {
                // Opening the menu by any means while the prompt is up dismisses it. The listener
                // then removes itself so it runs once.
                ttSwipeMenuView.dismiss(true);
                ((GuideActivity) fragment.getActivity()).getMenuManager().removeMenuListener(this);
            }

            @Override
            public void closeMenu() {

            }
        });
    }

    private void showGoToFullscreenPrompt() {
        // If the fullscreen button is absent or GONE, nothing is shown and the counter is
        // decremented instead; screenMode stays as it was.
        if (fragment.getMoveToFsBtn() == null || fragment.getMoveToFsBtn().getVisibility() == View.GONE) {
            settings.decrementChannelListCounter();
            return;
        }

        screenMode = 1;
        // The action listener is dropped while the prompt is up; tapping the target performs the
        // button click and the dismissal records the step.
        removeCancelFullScreenPromptCondition();

        Settings.RemoteResources remoteSettings = Settings.getInstance(fragment.getContext()).getRemoteResources();
        TapTargetView ttFullscreen = TapTargetView.showFor(
                fragment.getActivity(),
                TapTarget.forView(fragment.getMoveToFsBtn(),
                        fragment.getText(R.string.iug_go_to_fullscreen_title),
                        getText(R.string.iug_go_to_fullscreen_description))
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
                        .targetRadius(30),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        view.dismiss(true);
                        // The button is re-fetched and null-checked because it may have gone away
                        // since the prompt was built.
                        if (fragment.getMoveToFsBtn() != null) {
                            fragment.getMoveToFsBtn().performClick();
                        }
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        screenMode = 0;
                        if (isActive) {
                            setGoToFullScreenPerformed();
                        }
                    }
                });
        ttFullscreen.setContentDescription("go_to_fullscreen_prompt");
    }

    private void showChannelReorderingPrompt() {
        // With no anchor view the prompt is skipped and the counter is decremented.
        if (fragment.getPromptAnchorView() == null) {
            settings.decrementChannelListCounter();
            return;
        }
        screenMode = 1;

        Settings.RemoteResources remoteSettings = Settings.getInstance(fragment.getContext()).getRemoteResources();
        TapTargetView ttChannelsReoderingView = TapTargetView.showFor(
                fragment.getActivity(),
                TapTarget.forView(fragment.getPromptAnchorView(),
                        getText(R.string.iug_reorder_channels_title),
                        getText(R.string.iug_reorder_channels_description))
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
                        .setProcessSwipeGesture(true)
                        .targetRadius(30),
                new TapTargetView.Listener() {
                    // These empty overrides replace the library's default, which dismisses on a
                    // tap and also on a long press. Touching the target therefore leaves the
                    // prompt up until it is cancelled or a reorder starts.
                    @Override
                    public void onTargetClick(TapTargetView view) {

                    }

                    @Override
                    public void onTargetLongClick(TapTargetView view) {

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        screenMode = 0;
                        if (isActive) {
                            setChannelsReorderingPerformed();
                        }
                    }
                });

        ttChannelsReoderingView.setContentDescription("channel_reordering_prompt");
        // Starting a reorder while the prompt is up clears this one-shot listener and dismisses
        // the prompt, whose dismissal then records the step.
        fragment.setOnStartChannelReorderListener(() -> {
            fragment.setOnStartChannelReorderListener(null);
            ttChannelsReoderingView.dismiss(true);
        });
    }

    private CharSequence getText(int resId) {
        return fragment.getText(resId);
    }

    /**
     * Each of these three setters records its own flag and marks the channel-list prompts finished
     * once the other two are also set, so completion order does not matter. For example, with
     * reordering and swipe done, recording fullscreen finishes the set.
     */
    private void setChannelsReorderingPerformed() {
        settings.setChannelsReorderingPerformed();
        if (settings.isGoToFullScreenPerformed() && settings.isSideMenuSwiped()) {
            settings.setChannelListPromptsFinished();
        }
    }

    private void setGoToFullScreenPerformed() {
        settings.setGoToFullScreenPerformed();
        if (settings.isChannelsReorderingPerformed() && settings.isSideMenuSwiped()) {
            settings.setChannelListPromptsFinished();
        }
    }

    private void setSlideMenuSwiped() {
        settings.setSlideMenuSwiped();
        if (settings.isGoToFullScreenPerformed() && settings.isChannelsReorderingPerformed()) {
            settings.setChannelListPromptsFinished();
        }
    }
}
