/*
 * Shows the TV guide screen and acts as the View of its MVP contract. onCreate builds the
 * repository, which loads through this fragment's LoaderManager, and the presenter before
 * onCreateView runs, since view setup already calls the presenter. User input from the EPG grid,
 * search, filter popup and side-menu button goes to the presenter. The presenter then calls back
 * here to refresh EpgFrameLayout, toggle the progress bar and touch-blocking overlay, post
 * dialogs, or start the player activities. Search opens as a child fragment, and
 * handleBackButtonPressed closes it and restores the guide.
 */
package com.selsatia.golive.fragment.tvguide;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import com.selsatia.golive.App;
import com.selsatia.golive.GuideActivity;
import com.selsatia.golive.MenuManager;
import com.selsatia.golive.OnAuthErrorHandler;
import com.selsatia.golive.R;
import com.selsatia.golive.VideoPlayerActivity;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dialog.tvguide.catchuptimer.CatchupTimerDialog;
import com.selsatia.golive.dialog.tvguide.eventinfo.TvGuideEventInfoDialog;
import com.selsatia.golive.fragment.GoToFullscreenControl;
import com.selsatia.golive.fragment.search.SearchFragment;
import com.selsatia.golive.ui.epg.EpgAdapter;
import com.selsatia.golive.ui.epg.EpgFrameLayout;
import com.selsatia.golive.ui.epg.EpgLoadMoreProvider;
import com.selsatia.golive.ui.epg.EpgProvider;
import com.selsatia.golive.ui.epg.EpgProviderImpl;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.externalfont.CustomTypeFaceSpan;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.userguide.TvGuideUserGuide;
import com.selsatia.golive.utils.FontsManager;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayEventHelper;

public class TvGuideFragment extends Fragment implements TvGuideContract.View, GuideActivity.BackButtonHandler,
        TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback, GoToFullscreenControl {

    /**
     * When this argument is true on first creation, onCreateView has the presenter open the
     * catch-up timer dialog. The channel, program and event response for it are read from the same
     * arguments by PlayEventHelper.
     */
    public static final String KEY_ARG_IS_SHOW_EVENT_DIALOG_TIMER = "KEY_ARG_IS_SHOW_EVENT_DIALOG_TIMER";
    private static final String TAG = TvGuideFragment.class.getName();
    /**
     * Saved-state key recording whether epgWrap was visible, read back in onViewStateRestored.
     */
    private static final String STATE_KEY_EPG_WRAP_IS_VISIBLE = "state_key_epg_wrap_is_visible";
    private EpgFrameLayout epgFrameLayout;
    private ViewGroup epgWrap;
    private ProgressBar pb;
    private ExternalFontTextView tvBgMessage;
    private View resideMenuIgnoreView;
    private ImageView btnEpgFilter;
    private View blockView;
    /**
     * Dialog shows are posted through this handler so they run in a later message pass, not inside
     * the presenter's call.
     */
    private Handler handler = new Handler();
    private TvGuidePresenter presenter;
    /**
     * Set true as soon as an error dialog is requested and cleared only by that dialog's dismiss
     * listener; isErrorDialogExist reports it.
     */
    private boolean isErrorDialogShowing = false;
    /**
     * Optional listener, set from outside, told each time a catch-up timer or event info dialog is
     * posted.
     */
    private TvGuideUserGuide.ShowPreviewDialogListener showPreviewDialogListener;
    private TvGuideUserGuide userGuide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository gets this fragment's LoaderManager, so its loaders follow this fragment's
        // lifecycle.
        TvGuideRepository repository = new TvGuideRepository(App.getContext(), LoaderManager.getInstance(this));
        // The provider is sized to entitled plus non-entitled channels, for example 40 + 10 = 50.
        presenter = new TvGuidePresenter(this, repository, new EpgProviderImpl(
                Settings.getInstance(getContext()).getChannelCount() + Settings.getInstance(getContext()).getNonEntitledChannelCount()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_guide, container, false);
        initViews(view);
        // The savedInstanceState check limits the timer dialog to first creation, so it is not
        // requested again on recreation.
        if (savedInstanceState == null && getArguments() != null && getArguments().getBoolean(KEY_ARG_IS_SHOW_EVENT_DIALOG_TIMER)) {
            presenter.launchWithCatchupTimerDialog(PlayEventHelper.getChannel(getArguments()),
                    PlayEventHelper.getProgram(getArguments()),
                    PlayEventHelper.getEventResponse(getArguments()));
        }
        userGuide = new TvGuideUserGuide(this);
        // Restores user-guide state from the saved bundle; onSaveInstanceState later writes it
        // back through userGuide.destroy.
        userGuide.create(savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();

        ((GuideActivity) requireActivity()).setOnMenuBtnClickListener(v -> {
            Settings.getInstance(getContext()).getUserGuideSettings().setSlideMenuOpenedByClick(true);
            presenter.onOpenSideMenuBtnClick();
        });
        ((GuideActivity) requireActivity()).getMenuManager()
                .setMenuHeaderTitle(getString(R.string.menu_tvguide), btnEpgFilter);
        ((GuideActivity) requireActivity()).getMenuManager()
                .selectMenuItem(MenuManager.MenuItem.TV_GUIDE);
    }

    @Override
    public void onPause() {
        // The presenter is paused before the fragment's own pause work runs.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // hideTvGuide can leave the EPG hidden, so its visibility is kept across recreation.
        outState.putBoolean(STATE_KEY_EPG_WRAP_IS_VISIBLE, epgWrap.getVisibility() == android.view.View.VISIBLE);
        userGuide.destroy(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A saved false restores INVISIBLE, the same state hideTvGuide sets, which keeps its
            // layout space.
            epgWrap.setVisibility(savedInstanceState.getBoolean(STATE_KEY_EPG_WRAP_IS_VISIBLE) ?
                    android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }
    }

    @Override
    public void userGuideGoOutOfScreen(int page) {
        userGuide.goOutOfScreen(page);
    }

    @Override
    public void userGuideComeToScreen(int page) {
        userGuide.comeToScreen(page);
    }

    private void initViews(View view) {
        epgFrameLayout = view.findViewById(R.id.epg_frame_layout);
        epgWrap = view.findViewById(R.id.epg_wrap);
        pb = view.findViewById(R.id.player_loading);
        tvBgMessage = view.findViewById(R.id.tv_bg_message);
        blockView = view.findViewById(R.id.block_view);
        // Returning true consumes every touch, so while showBlockUiView has it visible nothing
        // beneath it reacts.
        blockView.setOnTouchListener((v, event) -> true);
        resideMenuIgnoreView = view.findViewById(R.id.reside_menu_ignore_view);
        view.findViewById(R.id.epg_search_button).setOnClickListener((view1) -> presenter.onSearchBtnClick());
        btnEpgFilter = view.findViewById(R.id.epg_filter_button);
        btnEpgFilter.setOnClickListener(v -> {
            presenter.onFilterBtnClick(v);
        });
        // Must follow the lookups above, since it uses the tvBgMessage field.
        bindRemoteResources(view);
    }

    private void bindRemoteResources(View view) {
        Settings.RemoteResources res = Settings.getInstance(getContext()).getRemoteResources();
        ImageView backBtnMenuHeader = view.findViewById(R.id.epg_search_button);
        // Both header buttons and the background message take the remote primary color.
        ImageViewCompat.setImageTintList(backBtnMenuHeader, ColorStateList.valueOf(res.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(backBtnMenuHeader, ColorStateList.valueOf(res.getPrimaryColor()));
        ImageView menuBtnMenuHeader = view.findViewById(R.id.epg_filter_button);
        ImageViewCompat.setImageTintList(menuBtnMenuHeader, ColorStateList.valueOf(res.getPrimaryColor()));
        DrawableCompat.setTint(DrawableCompat.wrap(menuBtnMenuHeader.getBackground()), res.getPrimaryColor());
        tvBgMessage.setTextColor(res.getPrimaryColor());

    }

    public MenuManager getMenuManager() {
        return ((GuideActivity) requireActivity()).getMenuManager();
    }

    @Override
    public void showSearchFragment() {
        // The search fragment goes on the child back stack into search_wrap with the same
        // animations for enter and pop. handleBackButtonPressed pops it.
        Fragment f = Fragment.instantiate(getActivity(), SearchFragment.class.getName());
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right,
                        R.anim.enter_from_right, R.anim.exit_to_right)
                .add(R.id.search_wrap, f, SearchFragment.class.getName())
                .addToBackStack(SearchFragment.class.getName())
                .commit();
    }

    @Override
    public void showFilterPopup(android.view.View anchor) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.MyPopupTheme);
        // Style attribute 0 means only the style resource themes the popup, which opens top-end
        // against the anchor.
        CustomPopupMenu menu = new CustomPopupMenu(wrapper, anchor, Gravity.TOP | Gravity.END, 0, R.style.MyPopupTheme);
        for (TvGuideMenuFilterItems item : TvGuideMenuFilterItems.values()) {
            // One item per filter constant, with its own id and its ordinal as order, all in one
            // group.
            menu.getMenu().add(R.id.tvguide_filter_menu_group, item.getId(), item.ordinal(), item.getTitleRes());
        }
        // Exclusive checkable makes the group single-choice, so the items show radio buttons that
        // initStyle tints later.
        menu.getMenu().setGroupCheckable(R.id.tvguide_filter_menu_group, true, true);

        // The stored id is checked only when it matches an item; an unknown id leaves every item
        // unchecked.
        if (menu.getMenu().findItem(Settings.getInstance(getActivity()).getTvGuideMenuFilterSelectedItemId()) != null) {
            menu.getMenu().findItem(Settings.getInstance(getActivity())
                    .getTvGuideMenuFilterSelectedItemId()).setChecked(true);
        }

        menu.setOnMenuItemClickListener(item -> {
            // The choice is stored before the presenter reacts, so the next popup opens with it
            // checked.
            Settings.getInstance(getActivity()).setTvGuideMenuFilterSelectedItemId(item.getItemId());

            presenter.onFilterItemClicked(item);
            return true;
        });

        Menu menu1 = menu.getMenu();
        for (int i = 0; i < menu1.size(); i++) {
            applyFontToMenuItem(menu1.getItem(i));
        }

        menu.show();
        // Posted to the anchor so initStyle runs after show() has built the item rows.
        anchor.post(menu::initStyle);
    }

    /**
     * Replaces the title with a span of the regular custom font in white, covering the whole text.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = FontsManager
                .getInstance()
                .getFont(getString(R.string.custom_font_regular));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());

        int color = ContextCompat.getColor(requireContext(), R.color.white);

        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, color), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    @Override
    public void hideTvGuide() {
        epgWrap.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void initEpgView(EpgProvider epgProvider) {
        epgFrameLayout.setEpgProvider(epgProvider);
        // The presenter decides both whether more can be loaded and what to load for a position.
        epgFrameLayout.setEpgLoadMoreProvider(new EpgLoadMoreProvider() {
            @Override
            public void maybeLoadMore(int position) {
                presenter.onLoadMore(position);
            }

            @Override
            public boolean canLoadMore() {
                return presenter.canLoadMore();
            }
        });
        epgFrameLayout.setReloadEpgListener(position -> presenter.reloadEpg(position));
        epgFrameLayout.setOnEpgCellClickListener(new EpgAdapter.OnEpgCellClickListener() {

            @Override
            public void onClick(EpgItemChannel epgChannel, EpgItemProgram clickedProgram, EpgItemProgram.ProgramType programType) {
                presenter.onEpgCellClick(epgChannel, clickedProgram, programType);
            }

            @Override
            public void onLongClick(EpgItemChannel epgChannel, EpgItemProgram clickedProgram, EpgItemProgram.ProgramType programType, boolean isCatchUpAvailable) {
                presenter.onEpgCellLongClick(epgChannel, clickedProgram, programType, isCatchUpAvailable);
            }
        });

        // Called after the provider and every listener are set on the layout.
        epgFrameLayout.initRecyclerView();
    }

    @Override
    public void notifyDataSetChanged() {
        epgFrameLayout.notifyDataSetChanged();
    }

    @Override
    public void setDefaultZoomLevel() {
        epgFrameLayout.setDefaultZoomLevel();
    }

    @Override
    public void updateEpgView(long epgTime) {
        epgFrameLayout.onEpgChannelsAdded(epgTime);
    }

    @Override
    public void showProgressView() {
        pb.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideProgressView() {
        pb.setVisibility(android.view.View.GONE);
    }

    @Override
    public void hideRefreshIndicator() {
        // Stops the indicator only when a swipe-refresh layout exists and is currently refreshing.
        if (epgFrameLayout.getSwipeRefreshLayout() != null
                && epgFrameLayout.getSwipeRefreshLayout().isRefreshing()) {
            epgFrameLayout.getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void showBlockUiView() {
        blockView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideBlockUiView() {
        blockView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void disableSideMenuGestureForProgramArea(boolean isAboveProgramTimeline) {
        // instanceof is also false when the fragment has no activity, so that case only logs a
        // warning.
        if (!(getActivity() instanceof GuideActivity)) {
            Log.w(TAG, "Activity is null or is not the instance of GuideActivity");
            return;
        }
        MenuManager menuManager = ((GuideActivity) getActivity()).getMenuManager();
        if (isAboveProgramTimeline) {
            menuManager.addIgnoredView(resideMenuIgnoreView);
        } else {
            menuManager.removeIgnoredView(resideMenuIgnoreView);
        }
    }

    @Override
    public void openSideMenu() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            final MenuManager menuManager = ((GuideActivity) activity).getMenuManager();
            if (menuManager != null) {
                menuManager.openMenu();
            }
        }
    }

    @Override
    public void showCatchupTimer(EpgItemChannel epgChannel, EpgItemProgram clickedProgram, EpgEventResponse epgEventResponse) {
        // Uses the parent fragment manager, while the event info dialog uses the child manager.
        handler.post(() -> {
            CatchupTimerDialog.newInstance(epgChannel, clickedProgram, epgEventResponse)
                    .show(getFragmentManager(), CatchupTimerDialog.TAG);
            if (showPreviewDialogListener != null)
                showPreviewDialogListener.onPreviewDialogShow();
        });
    }

    @Override
    public void goToFullscreen(Parcelable eventItem, Settings settings, boolean isProgramInProgress) { //TODO REFACTOR!!!!!!
        if (!(getActivity() instanceof GuideActivity)) {
            Log.e(TAG, "#goToFullscreen -> Activity is null");
            return;
        }
        // extra_start_playback is the inverse of isProgramInProgress: a program in progress gives
        // false. The rotation extra is always true. The error-dialog counter is cleared before the
        // player starts.
        Intent i = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        i.putExtra("event_item", eventItem);
        i.putExtra("should_rotation_been_handled", true);
        i.putExtra("extra_start_playback", !isProgramInProgress);
        settings.clearErrorMessageDialogCounter();
        getActivity().startActivity(i);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes message) {
        // The flag is set before the posted show runs, so isErrorDialogExist is already true in
        // between. showIfNeeded decides whether the dialog actually appears.
        isErrorDialogShowing = true;
        handler.post(() -> {
            ErrorDialog dialog = ErrorDialog.newInstance(message);
            dialog.setErrorDialogDismissListener(() -> isErrorDialogShowing = false);
            dialog.showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
        });
    }

    @Override
    public void showAuthError() {
        // An activity that handles auth errors takes over; otherwise a NOT_AUTHENTICATED error
        // dialog is shown here.
        if (getActivity() instanceof OnAuthErrorHandler) {
            ((OnAuthErrorHandler) getActivity()).onAuthError();
        } else {
            showErrorDialog(com.selsatia.golive.model.Error.Codes.NOT_AUTHENTICATED);
        }
    }

    @Override
    public boolean isErrorDialogExist() {
        return isErrorDialogShowing;
    }

    @Override
    public void goToLiveFullscreen(String eventItem, Settings settings, boolean isProgramInProgress) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            // Version checks are denied and the error counter cleared before the live player
            // starts.
            Intent intent = VideoPlayerActivity.prepareIntent(activity, eventItem, isProgramInProgress, true);
            settings.denyVersionCheck(true);
            settings.clearErrorMessageDialogCounter();
            getActivity().startActivity(intent);
        } else {
            Log.e(TAG, "start Live Playback Activity failed: activity is not instanceof GuideActivity or eventItem is null");
        }
    }

    @Override
    public void showEventInfoDialog(EpgItemChannel epgChannel, EpgItemProgram clickedProgram, EpgEventResponse epgEventResponse, int programStatus) {
        handler.post(() -> {
            TvGuideEventInfoDialog.newInstance(epgChannel, clickedProgram, epgEventResponse, programStatus).show(getChildFragmentManager(), TvGuideEventInfoDialog.TAG);
            if (showPreviewDialogListener != null)
                showPreviewDialogListener.onPreviewDialogShow();
        });
    }

    @Override
    public void scrollToLivePoint() {
        // Scrolls to the current time first, then aligns the horizontal position to the live
        // point.
        epgFrameLayout.scrollToTime(System.currentTimeMillis());
        epgFrameLayout.setXtoLivePoint();
    }

    @Override
    public void scrollToTime(long timeMs) {
        epgFrameLayout.scrollToTime(timeMs);
    }

    @Override
    public long getTimeAtCurrentPositionMs() {
        return epgFrameLayout.getTimeAtCurrentPositionMs();
    }

    @Override
    public long getStartEpgTime() {
        return epgFrameLayout.getEpgStartTime();
    }

    @Override
    public void scrollToTop() {
        epgFrameLayout.scrollToTop();
    }

    @Override
    public boolean handleBackButtonPressed() {
        // A fragment that is not added declines, so the activity handles back itself.
        if (!isAdded()) {
            return false;
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // The immediate pop lets the count be checked right after. When it reaches zero the
            // search screen is closed, so the EPG and header are shown again.
            fm.popBackStackImmediate();
            if (fm.getBackStackEntryCount() == 0) {
                epgWrap.setVisibility(android.view.View.VISIBLE);
                // user guide page of the TV guide screen
                userGuide.comeToScreen(3);
                ((GuideActivity) requireActivity()).getMenuManager().setHeaderVisibility(android.view.View.VISIBLE);
            }
            return true;
        }
        // With no child back stack entries, back is left to the activity.
        return false;
    }

    @Override
    public void updateProgramReminder(EpgItemChannel epgChannel, EpgItemProgram clickedProgram) {
        presenter.updateProgramReminder(epgChannel, clickedProgram);
    }

    @Override
    public void updateUi() {
        presenter.updateUi();
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        presenter.gotoFullscreenByDeviceRotation();
    }

    @Override
    public void setUpdateEpgCacheTimer(int interval) {
        ((GuideActivity) requireActivity()).setUpdateEpgCacheTimer(interval);
    }

    @Override
    public void setNoChannelsMessageVisibility(int visibility) {
        // Receives a View visibility constant from the presenter.
        tvBgMessage.setVisibility(visibility);
    }

    public EpgFrameLayout getEpgFrameLayout() {
        return epgFrameLayout;
    }

    /**
     * Replaces any earlier listener; null stops the dialog notifications.
     */
    public void setShowPreviewDialogListener(TvGuideUserGuide.ShowPreviewDialogListener previewDialogListener) {
        this.showPreviewDialogListener = previewDialogListener;
    }
}
