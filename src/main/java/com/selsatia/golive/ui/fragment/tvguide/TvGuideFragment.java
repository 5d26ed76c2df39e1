/*
 * Shows the TV guide grid and acts as the passive view for an injected presenter. Lifecycle
 * callbacks, button clicks and grid events (cell clicks, load-more, reload) go to the presenter,
 * which calls back into the view methods here to show progress, dialogs and popups, or to scroll
 * and refresh the grid. onCreate hands the presenter an EpgProviderImpl before onViewCreated
 * starts the presenter's work. Dialogs are posted through one shared Handler. The search screen
 * lives in a child back stack that handleBackButtonPressed unwinds, and the grid wrapper's
 * visibility survives recreation through the saved state bundle.
 */
package com.selsatia.golive.ui.fragment.tvguide;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.customview.epg.EpgAdapter;
import com.selsatia.golive.ui.customview.epg.EpgFrameLayout;
import com.selsatia.golive.ui.customview.epg.EpgLoadMoreProvider;
import com.selsatia.golive.ui.customview.epg.EpgProvider;
import com.selsatia.golive.ui.customview.epg.EpgProviderImpl;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.customview.externalfont.CustomTypeFaceSpan;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.tvguide.catchuptimer.CatchupTimerDialog;
import com.selsatia.golive.ui.dialog.tvguide.eventinfo.TvGuideEventInfoDialog;
import com.selsatia.golive.ui.fragment.search.SearchFragment;
import com.selsatia.golive.ui.listener.GoToFullscreenControl;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.utils.FontsManager;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.MenuManager;
import com.selsatia.golive.utils.PlayEventHelper;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

/**
 * Contains list with full schedule.
 */

public class TvGuideFragment extends DaggerFragment
        implements TvGuideContract.View,
        GuideActivity.BackButtonHandler,
        TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback,
        GoToFullscreenControl {

    /**
     * Argument key. When it is true on a fresh start, the fragment asks the presenter to open the
     * catchup timer dialog for the channel, program and event that PlayEventHelper reads from the
     * same arguments.
     */
    public static final String KEY_ARG_IS_SHOW_EVENT_DIALOG_TIMER = "KEY_ARG_IS_SHOW_EVENT_DIALOG_TIMER";
    /**
     * Bundle key holding whether epgWrap was VISIBLE when state was saved; it is read back in
     * onViewStateRestored.
     */
    private static final String STATE_KEY_EPG_WRAP_IS_VISIBLE = "state_key_epg_wrap_is_visible";
    private static final String TAG = TvGuideFragment.class.getName();

    /**
     * Field-injected by TvGuideFragment_MembersInjector, which writes this field directly, so it
     * must stay non-private. DaggerFragment injects on attach, so the presenter is already set
     * when onCreate uses it.
     */
    @Inject
    TvGuideContract.Presenter presenter;
    private ProgressBar pb;
    private EpgFrameLayout epgFrameLayout;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment. Dialog creation is posted here so it runs on a later pass of that queue, not
     * inside the presenter call that asked for it.
     */
    private Handler handler = new Handler();
    private ImageView btnEpgFilter;
    private ViewGroup epgWrap;
    private ExternalFontTextView tvBgMessage;
    /**
     * Overlay whose touch listener consumes every event, so while it is VISIBLE no touch reaches
     * the views beneath it.
     */
    private View blockView;
    /**
     * Area that is registered with the side menu as ignored while gestures over the program grid
     * must not drag the menu open.
     */
    private View resideMenuIgnoreView;
    /**
     * Set to true before the dialog is even posted, and cleared only by the dialog's dismiss
     * listener. This way isErrorDialogExist already reports true during the posting delay.
     */
    private boolean isErrorDialogShowing = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Grid capacity is the entitled plus the non-entitled channel count; for example 40 + 10
        // gives a provider sized for 50 cells.
        int maxCells = Settings.getInstance(getContext()).getChannelCount()
                + Settings.getInstance(getContext()).getNonEntitledChannelCount();
        presenter.setEpgProvider(new EpgProviderImpl(maxCells));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_guide, container, false);
        initViews(view);

        // Runs only on a fresh start. After recreation the arguments still carry the flag, so
        // without this check the timer dialog would be requested again.
        if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().getBoolean(KEY_ARG_IS_SHOW_EVENT_DIALOG_TIMER)) {
                presenter.launchWithCatchupTimerDialog(PlayEventHelper.getChannel(getArguments()),
                        PlayEventHelper.getProgram(getArguments()),
                        PlayEventHelper.getEventResponse(getArguments()));
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenter work starts only here, after initViews in onCreateView has bound every view
        // field it may touch through the view methods.
        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The menu button listener, header title and selected menu item belong to the shared
        // GuideActivity. They are set again on each resume so that they match this screen whenever
        // it returns to the front.
        presenter.onResume();
        ((GuideActivity) requireActivity()).setOnMenuBtnClickListener(view -> presenter.onOpenSideMenuBtnClick());
        ((GuideActivity) requireActivity()).getMenuManager().setMenuHeaderTitle(getString(R.string.menu_tvguide), btnEpgFilter);
        ((GuideActivity) requireActivity()).getMenuManager().selectMenuItem(MenuManager.MenuItem.TV_GUIDE);
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored explicitly because hideTvGuide and handleBackButtonPressed change epgWrap's
        // visibility at runtime.
        outState.putBoolean(STATE_KEY_EPG_WRAP_IS_VISIBLE, epgWrap.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Any saved value other than VISIBLE restores INVISIBLE, never GONE, so the wrapper
            // keeps its layout space.
            epgWrap.setVisibility(savedInstanceState.getBoolean(STATE_KEY_EPG_WRAP_IS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void initViews(View v) {
        epgFrameLayout = v.findViewById(R.id.epg_frame_layout);
        epgWrap = v.findViewById(R.id.epg_wrap);
        pb = v.findViewById(R.id.player_loading);
        tvBgMessage = v.findViewById(R.id.tv_bg_message);

        blockView = v.findViewById(R.id.block_view);
        // Returning true marks each touch as handled, which is what lets this view block input
        // when shown.
        blockView.setOnTouchListener((view, motionEvent) -> true);

        resideMenuIgnoreView = v.findViewById(R.id.reside_menu_ignore_view);

        v.findViewById(R.id.epg_search_button).setOnClickListener(view -> presenter.onSearchBtnClick());

        btnEpgFilter = v.findViewById(R.id.epg_filter_button);
        btnEpgFilter.setOnClickListener(view -> presenter.onFilterBtnClick(view));

        // Runs last because it tints tvBgMessage, which must already be bound above.
        bindRemoteResources(v);
    }

    private void bindRemoteResources(View v) {
        // Every tint uses the remote primary colour. Both buttons get an icon tint; the search
        // button gets a background tint list, while the filter button's background drawable is
        // wrapped and tinted directly.
        Settings.RemoteResources res = Settings.getInstance(getContext()).getRemoteResources();
        ImageView searchBtn = v.findViewById(R.id.epg_search_button);
        ImageViewCompat.setImageTintList(searchBtn, ColorStateList.valueOf(res.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(searchBtn, ColorStateList.valueOf(res.getPrimaryColor()));

        ImageView filterBtn = v.findViewById(R.id.epg_filter_button);
        ImageViewCompat.setImageTintList(filterBtn, ColorStateList.valueOf(res.getPrimaryColor()));
        DrawableCompat.setTint(DrawableCompat.wrap(filterBtn.getBackground()), res.getPrimaryColor());

        tvBgMessage.setTextColor(res.getPrimaryColor());
    }

    public MenuManager getMenuManager() {
        return ((GuideActivity) requireActivity()).getMenuManager();
    }

    @Override
    public void showSearchFragment() {
        // The fragment is added into search_wrap through the child fragment manager with a
        // back-stack entry named after its class; handleBackButtonPressed pops that entry.
        Fragment searchFragment = Fragment.instantiate(getActivity(), SearchFragment.class.getName());
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                .add(R.id.search_wrap, searchFragment, SearchFragment.class.getName())
                .addToBackStack(SearchFragment.class.getName())
                .commit();
    }

    @Override
    public void showFilterPopup(View view) {
        // Both the themed context and the popup style resource use MyPopupTheme. The menu is
        // anchored to the clicked view with TOP|END gravity.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.MyPopupTheme);
        CustomPopupMenu popup = new CustomPopupMenu(ctw, view, Gravity.TOP | Gravity.END, 0, R.style.MyPopupTheme);

        // One item per enum constant, all in one group. Using ordinal as the order keeps the menu
        // in the enum's declaration order.
        for (TvGuideMenuFilterItems item : TvGuideMenuFilterItems.values()) {
            popup.getMenu().add(R.id.tvguide_filter_menu_group, item.getId(), item.ordinal(), item.getTitleRes());
        }

        // Passing true for exclusive makes the group behave like radio buttons, so only one filter
        // can be checked at a time.
        popup.getMenu().setGroupCheckable(R.id.tvguide_filter_menu_group, true, true);
        // The saved id may match no item, for example before anything was ever chosen; then
        // nothing is checked.
        if (popup.getMenu().findItem(Settings.getInstance(getActivity()).getTvGuideMenuFilterSelectedItemId()) != null) {
            popup.getMenu().findItem(Settings.getInstance(getActivity()).getTvGuideMenuFilterSelectedItemId()).setChecked(true);
        }

        popup.setOnMenuItemClickListener(item -> {
            // The choice is saved to Settings, so the next popup checks it again through the
            // lookup above.
            Settings.getInstance(getActivity()).setTvGuideMenuFilterSelectedItemId(item.getItemId());
            presenter.onFilterItemClicked(item);
            return true;
        });

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            applyFontToMenuItem(menuItem);
        }

        popup.show();

        // initStyle walks the popup's list rows to tint their radio buttons. Posting it to the
        // anchor lets show() and the following layout pass create those rows first.
        view.post(() -> {
            popup.initStyle();
        });
    }

    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = FontsManager.getInstance().getFont(getString(R.string.custom_font_regular));
        // A span across the whole title, from 0 to length, applies the regular custom font in
        // white to every menu item.
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        int color = ContextCompat.getColor(requireContext(), R.color.white);
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, color), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    @Override
    public void hideTvGuide() {
        // INVISIBLE keeps the layout space; handleBackButtonPressed sets it VISIBLE again once the
        // child back stack is empty.
        epgWrap.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initEpgView(EpgProvider provider) {
        // Every grid listener forwards to the presenter. The provider and all listeners are set
        // before initRecyclerView, which is called last.
        epgFrameLayout.setEpgProvider(provider);
        epgFrameLayout.setEpgLoadMoreProvider(new EpgLoadMoreProvider() {
            @Override
            public void maybeLoadMore(int index) {
                presenter.onLoadMore(index);
            }

            @Override
            public boolean canLoadMore() {
                return presenter.canLoadMore();
            }
        });
        epgFrameLayout.setReloadEpgListener(reason ->
                presenter.reloadEpg(reason));
        epgFrameLayout.setOnEpgCellClickListener(new EpgAdapter.OnEpgCellClickListener() {
            @Override
            public void onClick(EpgItemChannel channel, EpgItemProgram program, EpgItemProgram.ProgramType programType) {
                presenter.onEpgCellClick(channel, program, programType);
            }

            @Override
            public void onLongClick(EpgItemChannel channel, EpgItemProgram epgItemProgram, EpgItemProgram.ProgramType programType, boolean isEventClickable) {
                presenter.onEpgCellLongClick(channel, epgItemProgram, programType, isEventClickable);
            }

        });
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
    public void updateEpgView(long epgStartOffset) {
        // Hands the grid the start offset of the newly added channels.
        epgFrameLayout.onEpgChannelsAdded(epgStartOffset);
    }

    @Override
    public void showProgressView() {
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressView() {
        pb.setVisibility(View.GONE);
    }

    @Override
    public void hideRefreshIndicator() {
        // The swipe layout can be null, and refreshing is switched off only when it is actually
        // running.
        if (epgFrameLayout.getSwipeRefreshLayout() != null && epgFrameLayout.getSwipeRefreshLayout().isRefreshing()) {
            epgFrameLayout.getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void showBlockUiView() {
        blockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBlockUiView() {
        blockView.setVisibility(View.GONE);
    }

    @Override
    public void disableSideMenuGestureForProgramArea(boolean status) {
        // instanceof is false for null too, so this also covers a fragment with no activity.
        if (!(getActivity() instanceof GuideActivity)) {
            Log.w(TAG, "Activity is null or is not the instance of GuideActivity");
            return;
        }

        MenuManager menuManager = ((GuideActivity) getActivity()).getMenuManager();
        // true registers the ignore area with the side menu and false removes it.
        if (status) {
            menuManager.addIgnoredView(resideMenuIgnoreView);
        } else {
            menuManager.removeIgnoredView(resideMenuIgnoreView);
        }
    }

    @Override
    public void openSideMenu() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            MenuManager menuManager = ((GuideActivity) activity).getMenuManager();
            if (menuManager != null) {
                menuManager.openMenu();
            }
        }
    }

    @Override
    public void showCatchupTimer(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse response) {
        // Shown through getFragmentManager(), the parent manager, while the event info dialog
        // below uses the child manager.
        handler.post(() ->
                CatchupTimerDialog.newInstance(channel, program, response).
                        show(getFragmentManager(), CatchupTimerDialog.TAG));
    }

    @Override
    public void goToFullscreen(Parcelable eventItem, Settings settings, boolean playbackFlag) {
        if (!(getActivity() instanceof GuideActivity)) {
            Log.e(TAG, "#goToFullscreen -> Activity is null");
            return;
        }

        // Opens VodCatchupPlayerActivity with the event. extra_start_playback is the inverse of
        // playbackFlag, so playbackFlag true sends false.
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", !playbackFlag);
        getActivity().startActivity(intent);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes error) {
        // The flag is set synchronously; the dialog itself is created on the posted pass.
        isErrorDialogShowing = true;
        handler.post(() -> {
            ErrorDialog errorDialog = ErrorDialog.newInstance(error);
            errorDialog.setErrorDialogDismissListener(() -> isErrorDialogShowing = false);
            errorDialog.showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
        });
    }

    @Override
    public void showAuthError() {
        // An activity that handles auth errors takes over. Otherwise the error falls back to an
        // error dialog with NOT_AUTHENTICATED.
        if (getActivity() instanceof OnAuthErrorHandlerListener) {
            ((OnAuthErrorHandlerListener) getActivity()).onAuthError();
        } else {
            showErrorDialog(com.selsatia.golive.model.Error.Codes.NOT_AUTHENTICATED);
        }
    }

    @Override
    public boolean isErrorDialogExist() {
        return isErrorDialogShowing;
    }

    @Override
    public void goToLiveFullscreen(String channelId, Settings settings, boolean maybeForceToLivePoint) {
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            // The intent comes from VideoPlayerActivity.prepareIntent, and
            // settings.denyVersionCheck(true) is called before the activity starts.
            Intent intent = VideoPlayerActivity.prepareIntent(activity, channelId, maybeForceToLivePoint, true);
            settings.denyVersionCheck(true);
            getActivity().startActivity(intent);

        } else {
            Log.e(TAG, "start Live Playback Activity failed: activity is not instanceof GuideActivity or eventItem is null");
        }
    }

    @Override
    public void showEventInfoDialog(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse epgResponse, int dialogType) {
        handler.post(() ->
                TvGuideEventInfoDialog.newInstance(channel, program, epgResponse, dialogType)
                        .show(getChildFragmentManager(), TvGuideEventInfoDialog.TAG));
    }

    @Override
    public void scrollToLivePoint() {
        // Scrolls to the current wall-clock time first, then aligns the horizontal position to the
        // live point.
        epgFrameLayout.scrollToTime(System.currentTimeMillis());
        epgFrameLayout.setXtoLivePoint();
    }

    @Override
    public void scrollToTime(long time) {
        epgFrameLayout.scrollToTime(time);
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
        // Returns false when detached, so the caller handles the back press itself.
        if (!isAdded()) {
            return false;
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            // The pop runs immediately, so the count checked just after already reflects it. Once
            // the count is zero, the grid wrapper and the menu header are shown again.
            childFragmentManager.popBackStackImmediate();
            if (childFragmentManager.getBackStackEntryCount() == 0) {
                epgWrap.setVisibility(View.VISIBLE);
                ((GuideActivity) requireActivity()).getMenuManager().setHeaderVisibility(View.VISIBLE);
            }
            // true means a child entry such as the search screen consumed the back press.
            return true;

        } else {
            return false;
        }
    }

    /**
     * This and the next two methods are callbacks from the implemented interfaces, forwarded to
     * the presenter unchanged.
     */
    @Override
    public void updateProgramReminder(EpgItemChannel channel, EpgItemProgram program) {
        presenter.updateProgramReminder(channel, program);
    }

    @Override
    public void updateUi() {
        presenter.updateUi();
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        presenter.gotoFullscreenByDeviceRotation();
    }

    /**
     * The cache expiry is given in minutes and handled by the activity.
     */
    @Override
    public void setUpdateEpgCacheTimer(int expirationTimeMins) {
        ((GuideActivity) requireActivity()).setUpdateEpgCacheTimer(expirationTimeMins);
    }

    @Override
    public void setNoChannelsMessageVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        tvBgMessage.setVisibility(visibility);
    }
}
