/*
 * Drives a one-step-at-a-time tutorial over the TV guide screen with TapTargetView prompts for
 * three gestures: zoom, swipe down to refresh, and opening a preview. showPrompt picks the first
 * step that Settings does not yet mark as done. Each show method highlights a screen area, sets
 * screenMode to MODE_PROMPT_VISIBLE and registers a listener that dismisses the prompt when the
 * user performs the gesture. Dismissal resets screenMode and, only while isActive is true, records
 * the step as done and clears that listener; comeToScreen sets isActive, and destroy clears it and
 * saves screenMode.
 */
package com.selsatia.golive.ui.userguide;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.fragment.tvguide.TvGuideFragment;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

public class TvGuideUserGuide implements UserGuide {
    private final int PROMPT_NUMBER = 3;

    TvGuideFragment fragment;
    /**
     * Per-user progress flags for each tutorial step, read and written by every prompt and cancel
     * listener.
     */
    protected Settings.UserGuideSettings settings;
    /**
     * Holds one of the UserGuide MODE_ codes; it starts at 0, which equals MODE_VISIBLE, and
     * destroy saves it under KEY_SCREEN_MODE.
     */
    int screenMode;
    /**
     * Gates the dismiss callbacks: a prompt dismissed while this is false resets screenMode but
     * records nothing.
     */
    boolean isActive;

    public TvGuideUserGuide(TvGuideFragment fragment) {
        this.fragment = fragment;
        this.settings = Settings.getInstance(fragment.getContext()).getUserGuideSettings();
        isActive = false;
    }

    @Override
    public void create(Bundle savedInstanceState) {
    }

    @Override
    public void destroy(Bundle outState) {
        // Clearing the flag first means any prompt dismissed during teardown does not mark its
        // step as done.
        isActive = false;
        outState.putInt(KEY_SCREEN_MODE, screenMode);
    }

    @Override
    public void comeToScreen(int mode) {
        // The mode argument is not used; only the active flag changes.
        isActive = true;
    }

    @Override
    public void goOutOfScreen(int mode) {
        // Only a plain visible state is replaced, so while a prompt is showing the mode stays
        // MODE_PROMPT_VISIBLE until that prompt's dismiss callback sets MODE_VISIBLE.
        if (screenMode == MODE_VISIBLE) {
            screenMode = mode;
        }
    }

    //register listeners that mark a step as done once the user performs it
    private void initCancelConditions() {
        //show dialogs order:
        // zoom
        // swipe down
        // preview
        if (!settings.isZoomPerformed()) {
            // Unlike showPrompt, these checks are independent, so every pending step gets its
            // listener at once, and each listener only records completion without showing
            // anything.
            setCancelConditionForZoom();
        }
        if (!settings.isSwipeDownToRefreshPerformed()) {
            setCancelConditionForSwipeDownToRefresh();
        }
        if (!settings.isPreviewShown()) {
            setCancelConditionForShowPreview();
        }
    }

    private void setCancelConditionForZoom() {
        fragment.getEpgFrameLayout()
                .setUserGuideZoomListener(() -> settings.setZoomPerformed());
    }

    /**
     * Passing null drops whatever zoom listener the EPG layout holds, including one set by
     * showZoomPrompt to dismiss its prompt.
     */
    private void removeCancelConditionForZoom() {
        fragment.getEpgFrameLayout().setUserGuideZoomListener(null);
    }

    private void setCancelConditionForSwipeDownToRefresh() {
        fragment.getEpgFrameLayout()
                .setUserGuideRefreshEpgListener(() -> settings.setSwipeDownToRefreshPerformed());
    }

    private void removeCancelConditionForSwipeDownToRefresh() {
        fragment.getEpgFrameLayout().setUserGuideRefreshEpgListener(null);
    }

    private void setCancelConditionForShowPreview() {
        // The preview listener lives on the fragment rather than on the EPG layout, because
        // opening the preview dialog is reported by the fragment.
        fragment.setShowPreviewDialogListener(() -> settings.setPreviewShown());
    }

    private void removeCancelConditionForShowPreview() {
        fragment.setShowPreviewDialogListener(null);
    }

    private void showPrompt() {
        //show dialogs order:
        // zoom
        // swipe down
        // preview
        if (!settings.isZoomPerformed()) {
            // The else-if chain shows at most one prompt per call, the first pending step in zoom,
            // swipe, preview order; when all three are done nothing is shown.
            showZoomPrompt();
        } else if (!settings.isSwipeDownToRefreshPerformed()) {
            showSwipeDownToRefreshPrompt();
        } else if (!settings.isPreviewShown()) {
            showShowPreviewPrompt();
        }
    }


    private void showZoomPrompt() {
        // With no programs there is nothing to point at, so no prompt is shown and the TV guide
        // counter is decremented instead.
        if (!fragment.getEpgFrameLayout().hasPrograms()) {
            settings.decrementTvGuideCounter();
            return;
        }

        // Set before showing, so goOutOfScreen keeps this mode while the prompt is up.
        screenMode = MODE_PROMPT_VISIBLE;
        //remove listener if exists
        removeCancelConditionForZoom();

        final int WIDTH = fragment.getEpgFrameLayout().getWidth();
        // The bottom edge is the midpoint between the action bar and the layout height: a height
        // of 1000 px with a 56 px action bar gives (1000 + 56) / 2 = 528, so the target spans y 56
        // to 528 across the full width.
        final int HEIGHT = (fragment.getEpgFrameLayout().getHeight() + actionBarSize()) / 2; //the half on screen

        Settings.RemoteResources res =
                Settings.getInstance(fragment.getContext()).getRemoteResources();
        // The zoom listener is registered only after showFor returns, because it captures the
        // returned view; a zoom then dismisses the prompt, which runs onTargetDismissed below.
        final TapTargetView view = TapTargetView.showFor(fragment.getActivity(),
                TapTarget.forBounds(
                        new Rect(0, actionBarSize(), WIDTH, HEIGHT),
                        getText(R.string.iug_tv_guide_zoom_title), getText(R.string.iug_tv_guide_zoom_description))
                        .outerCircleColorInt(res.getSecondaryColor())
                        .outerCircleAlpha(PROMPT_OUTER_CIRCLE_ALFA)
                        .targetCircleColor(android.R.color.transparent)
                        .titleTextSize(PROMPT_TITLE_SIZE_DP)
                        .descriptionTextSize(PROMPT_DESCRIPTION_SIZE_DP)
                        .descriptionTextAlpha(PROMPT_DESCRIPTION_ALFA)
                        .textColorInt(res.getPrimaryColor())
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(android.R.color.transparent)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(false)
                        .transparentTarget(true)
                        .setTransparentOuterCircle(true)
                        .targetRadius(30),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        // Runs on every dismissal, including while inactive, so the mode never
                        // stays stuck at MODE_PROMPT_VISIBLE.
                        screenMode = MODE_VISIBLE;
                        if (!isActive) {
                            return;
                        }
                        // Tapping the prompt away and performing the gesture both count as done,
                        // since userInitiated is not checked.
                        settings.setZoomPerformed();
                        fragment.getEpgFrameLayout().setUserGuideZoomListener(null);
                    }
                });

        //set cancel conditon listener
        fragment.getEpgFrameLayout()
                .setUserGuideZoomListener(() -> view.dismiss(true));
    }

    private void showSwipeDownToRefreshPrompt() {
        // Same flow as the zoom prompt over the same upper area, but tied to the refresh listener
        // and its own completion flag.
        if (!fragment.getEpgFrameLayout().hasPrograms()) {
            settings.decrementTvGuideCounter();
            return;
        }

        screenMode = MODE_PROMPT_VISIBLE;
        //remove listener if exists
        removeCancelConditionForSwipeDownToRefresh();

        final int WIDTH = fragment.getEpgFrameLayout().getWidth();
        final int HEIGHT = (fragment.getEpgFrameLayout().getHeight() + actionBarSize()) / 2; //the half on screen

        Settings.RemoteResources res =
                Settings.getInstance(fragment.getContext()).getRemoteResources();
        final TapTargetView view = TapTargetView.showFor(fragment.getActivity(),
                TapTarget.forBounds(
                        new Rect(0, actionBarSize(), WIDTH, HEIGHT),
                        getText(R.string.iug_tv_guide_renew_title), getText(R.string.iug_tv_guide_renew_description))
                        .outerCircleColorInt(res.getSecondaryColor())
                        .outerCircleAlpha(PROMPT_OUTER_CIRCLE_ALFA)
                        .targetCircleColor(android.R.color.transparent)
                        .titleTextSize(PROMPT_TITLE_SIZE_DP)
                        .descriptionTextSize(PROMPT_DESCRIPTION_SIZE_DP)
                        .descriptionTextAlpha(PROMPT_DESCRIPTION_ALFA)
                        .textColorInt(res.getPrimaryColor())
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(android.R.color.transparent)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(false)
                        .transparentTarget(true)
                        .setTransparentOuterCircle(true)
                        .targetRadius(30),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        screenMode = MODE_VISIBLE;
                        if (!isActive) {
                            return;
                        }
                        settings.setSwipeDownToRefreshPerformed();
                        fragment.getEpgFrameLayout().setUserGuideRefreshEpgListener(null);
                    }
                });

        //set cancel conditon listener
        fragment.getEpgFrameLayout()
                .setUserGuideRefreshEpgListener(() -> view.dismiss(true));
    }

    private void showShowPreviewPrompt() {
        if (!fragment.getEpgFrameLayout().hasPrograms()) {
            settings.decrementTvGuideCounter();
            return;
        }

        //to guarantee that some program view is created
        fragment.getEpgFrameLayout().getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                // The program view is looked up only inside the runnable, after the recycler
                // view's queued work has run; if none is visible, the step is skipped and the
                // counter is decremented.
                if (fragment.getEpgFrameLayout().getVisibleProgramView() == null) {
                    settings.decrementTvGuideCounter();
                    return;
                }

                // Set only once a target exists, so a skipped prompt leaves screenMode unchanged.
                screenMode = MODE_PROMPT_VISIBLE;
                //remove listener if exists
                removeCancelConditionForShowPreview();

                final View programView = fragment.getEpgFrameLayout().getVisibleProgramView();

                int[] position = new int[2];
                // The program cell's screen coordinates become the target rect: a cell at (40,
                // 300) sized 200 by 80 gives Rect(40, 300, 240, 380).
                programView.getLocationOnScreen(position);
                Rect bounds = new Rect(position[0], position[1],
                        position[0] + programView.getWidth(), position[1] + programView.getHeight());
                Settings.RemoteResources res =
                        Settings.getInstance(programView.getContext()).getRemoteResources();
                // Unlike the other two prompts, this one processes swipe gestures and draws an
                // opaque outer circle; opening a preview dialog dismisses it through the fragment
                // listener registered right after.
                final TapTargetView view = TapTargetView.showFor(fragment.getActivity(),
                        TapTarget.forBounds(
                                bounds,
                                getText(R.string.iug_tv_guide_preview_title), getText(R.string.iug_tv_guide_preview_description))
                                .outerCircleColorInt(res.getSecondaryColor())
                                .outerCircleAlpha(PROMPT_OUTER_CIRCLE_ALFA)
                                .targetCircleColor(android.R.color.transparent)
                                .titleTextSize(PROMPT_TITLE_SIZE_DP)
                                .descriptionTextSize(PROMPT_DESCRIPTION_SIZE_DP)
                                .descriptionTextAlpha(PROMPT_DESCRIPTION_ALFA)
                                .textColorInt(res.getPrimaryColor())
                                .textTypeface(Typeface.SANS_SERIF)
                                .dimColor(android.R.color.transparent)
                                .drawShadow(true)
                                .cancelable(true)
                                .tintTarget(false)
                                .transparentTarget(true)
                                .setProcessSwipeGesture(true)
                                .setTransparentOuterCircle(false)
                                .targetRadius(30),
                        new TapTargetView.Listener() {
                            @Override
                            public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                screenMode = MODE_VISIBLE;
                                if (!isActive) {
                                    return;
                                }
                                settings.setPreviewShown();
                                fragment.setShowPreviewDialogListener(null);
                            }
                        });

                //set cancel conditon listener
                fragment.setShowPreviewDialogListener(() -> view.dismiss(true));
            }
        });
    }

    private CharSequence getText(int res) {
        return fragment.getText(res);
    }

    private int actionBarSize() {
        // Resolves the theme's actionBarSize attribute to pixels with the current display metrics;
        // it returns 0 when the fragment has no activity or the theme lacks the attribute, so the
        // prompt rects then start at the top.
        TypedValue tv = new TypedValue();
        if (fragment.getActivity() != null && fragment.getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, fragment.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Single-method interfaces, so each can be implemented by a lambda.
     */
    public interface ZoomEpgListener {
        void onZoomPerformed();
    }

    public interface RefreshEpgListener {
        void onRefreshPerformed();
    }

    public interface ShowPreviewDialogListener {
        void onPreviewDialogShow();
    }
}
