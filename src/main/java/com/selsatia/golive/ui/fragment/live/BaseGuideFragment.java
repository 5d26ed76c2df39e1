/*
 * Abstract base for the live guide's channel-list screen; subclasses supply the adapter,
 * listeners, default checked row and playback. onCreateView builds the shared views, the
 * progress-bar manager, the cast and search buttons. Channel data is requested from the host
 * activity and arrives in channelsInformationUpdated: the first delivery builds and wires the
 * adapter, later ones refresh it in place. While resumed, a self-reposting ticker asks the manager
 * which items changed and redraws only those rows. A finished drag-reorder in the list saves the
 * adapter's new order through the injected SaveNewChannelOrder.
 */
package com.selsatia.golive.ui.fragment.live;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.golive.R;
import com.selsatia.golive.BuildConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.dialog.rateapp.RateAppDialog;
import com.selsatia.golive.domain.usecase.SaveNewChannelOrder;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.adapter.BaseChannelsAdapter;
import com.selsatia.golive.ui.customview.DynamicListView;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.ui.fragment.search.SearchFragment;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdateRequesterListener;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdatedListener;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdaterListener;
import com.selsatia.golive.ui.listener.PreviewListener;
import com.selsatia.golive.utils.BasErrorHandler;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.MenuManager;
import com.selsatia.golive.utils.PlayServicesUtil;
import com.selsatia.golive.utils.ScreenshotUtil;
import com.special.residemenu.ResideMenu;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;

import java.util.concurrent.TimeUnit;
import javax.inject.Inject;

@SuppressWarnings({"WeakerAccess"})
public abstract class BaseGuideFragment extends DaggerFragment implements ChannelsInformationUpdatedListener,
        ChannelsInformationUpdateRequesterListener, GuideActivity.BackButtonHandler, ResideMenu.OnMenuListener {

    private static final String TAG = BaseGuideFragment.class.getSimpleName();

    // Key under which onSaveInstanceState stores whether the fragment was hidden, read back in
    // onCreate.
    private static final String TAG_FRAGMENT_STATE_HIDDEN = "fragment_hidden";

    protected static final int DOUBLE_CLICK_TIME_INTERVAL = 300;

    // Filled by the members injector before use; BaseReorderListener calls it when a reorder
    // completes.
    @Inject
    SaveNewChannelOrder saveNewChannelOrder;

    protected View rootView;
    protected ImageView ivSearch;
    protected BaseChannelsAdapter channelsListAdapter;
    protected DynamicListView channelsListView;
    protected ArrayList<Channel> channels;
    protected VideoPlayerView.ProgressListener playerProgressListener;
    // The same manager instance is handed to every adapter built in initChannelsList, so the
    // ticker and the rows share one set of progress state.
    protected ProgressBarsManager manager;
    MediaRouteButton btnCast;
    protected BasErrorHandler errorHandlerMsg;
    protected ChannelsInformationUpdaterListener channelsInformationUpdaterListener;
    protected float touchSlop;

    private View channelsLoadingView;
    private TextView tvChannelsMessage;
    private View promptAnchorView;

    protected boolean isPaused;
    protected GoToFullscreenListener goToFullscreenListener;
    private OnStartChannelReorderListener onStartChannelReorderListener;

    // Delays in milliseconds for postDelayed: the first tick runs 1000 ms after onResume, then one
    // every 1000 ms.
    private final int METADATA_UPDATE_FIRST = 1000;
    private final int METADATA_UPDATE_INTERVAL = 1000;
    // Each tick asks the manager for the ids whose progress changed and redraws just those rows;
    // ids whose row isn't found in the list are skipped. The runnable reposts itself, so the loop
    // keeps going until onPause removes it.
    private Runnable ticker = new Runnable() {
        public void run() {
            if (manager != null) {
                ArrayList<String> updateItems = manager.tick();

                int size = updateItems.size();
                for (int i = 0; i < size; i++) {
                    String itemId = updateItems.get(i);
                    // Rows are looked up by the hashCode of the item's id string.
                    View view = channelsListView.getViewForID(itemId.hashCode());
                    if (view != null && channelsListAdapter != null) {
                        channelsListAdapter.updateView(view);
                    }
                }
            }

            if (channelsListView != null) {
                // Rescheduling happens even when manager is null, so the loop only stops via
                // removeCallbacks or a null list view.
                channelsListView.postDelayed(ticker, METADATA_UPDATE_INTERVAL);
            }
        }
    };

    // Subclass hooks: the base calls them while building the list and its listeners, and
    // afterInitChannelsList last, once the list is fully wired.
    protected abstract void afterInitChannelsList(DynamicListView listView, BaseChannelsAdapter adapter);
    protected abstract BaseReorderListener createReorderListener();
    protected abstract BaseChannelsAdapter.ChannelSelectionListener createChannelListSelectedListener();
    protected abstract BaseChannelsAdapter createChannelsListAdapter(Activity activity, ArrayList<Channel> channels);
    abstract class BasePlayerProgressListener implements VideoPlayerView.ProgressListener{}
    protected abstract BasePlayerProgressListener createPlayerProgressListener();
    protected abstract void startPlayChannel(Channel channel);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Only an activity implementing the updater interface can supply channel data; otherwise
        // requestChannelsUpdate does nothing.
        if (activity instanceof ChannelsInformationUpdaterListener) {
            channelsInformationUpdaterListener = (ChannelsInformationUpdaterListener) activity;
        }

        ScreenshotUtil.restrictScreenshots(getActivity().getWindow());

        rootView = inflater.inflate(R.layout.fragment_guide, container, false);

        channelsLoadingView = rootView.findViewById(R.id.channels_loading);

        channelsListView = rootView.findViewById(R.id.list_channels);

        channelsListView.setDividerHeight(0);

        tvChannelsMessage = rootView.findViewById(R.id.tv_bg_message);

        channelsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Created before any channel data can arrive, because initChannelsList hands this manager
        // to the adapter.
        manager = new ProgressBarsManager();

        playerProgressListener = createPlayerProgressListener();

        promptAnchorView = rootView.findViewById(R.id.prompt_anchor_view);

        // Also stores btnCast, which onResume and onHiddenChanged pass to the menu header.
        initCastButton(rootView);

        ivSearch = rootView.findViewById(R.id.search_button);
        ivSearch.setOnClickListener((v) -> showSearchFragment());

        // Runs only on a fresh creation, so recreating the view from saved state does not re-check
        // the rate prompt.
        if (savedInstanceState == null) {
            maybeShowRateAppDialog();
        }

        // Must come after ivSearch is found, since it tints that view.
        bindRemoteResources();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the hidden state saved in onSaveInstanceState by hiding this fragment again.
        if (savedInstanceState != null && savedInstanceState.getBoolean(TAG_FRAGMENT_STATE_HIDDEN, false)) {
            requireFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance, and fields such as channels and manager, across activity
        // recreation.
        setRetainInstance(true);
    }

    private void maybeShowRateAppDialog() {
        Settings settings = Settings.getInstance(requireContext());
        // Nothing happens when the feature flag is off or the app is already marked as rated.
        if (!BuildConfig.selsatia_enable_feature_rate_app || settings.isAppRatedOnMarket()) {
            return;
        }
        // The first start only begins the period; the dialog shows once a full period has passed.
        long now = System.currentTimeMillis();
        long lastShown = settings.getShowRateAppTimestamp();
        if (lastShown == 0) {
            settings.setShowRateAppTimestamp(now);
        } else if (now - lastShown >= TimeUnit.DAYS.toMillis(BuildConfig.selsatia_rate_app_period_days)) {
            settings.setShowRateAppTimestamp(now);
            new RateAppDialog().show(getParentFragmentManager(), RateAppDialog.TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host must be a GuideActivity; the menu button is rebound to this fragment's menu
        // manager each time it resumes.
        final MenuManager menuManager = ((GuideActivity) requireActivity()).getMenuManager();
        ((GuideActivity) requireActivity()).setOnMenuBtnClickListener(v -> {
            if (menuManager != null) {
                menuManager.openMenu();
            }
        });

        isPaused = false;

        menuManager.addMenuListener(this);

        if (channelsListView != null) {
            // Starts the ticker loop; onPause removes it, so it runs only while resumed.
            channelsListView.postDelayed(ticker, METADATA_UPDATE_FIRST);
        }

        // A fresh handler each resume, released in onPause; while paused errorHandlerMsg is null,
        // so channelsInformationUpdateError shows no dialog.
        errorHandlerMsg = new BasErrorHandler(getActivity());

        // Puts the Live title and cast button in the menu header and highlights the Live menu
        // entry.
        menuManager.setMenuHeaderTitle(getString(R.string.menu_live), btnCast);
        menuManager.selectMenuItem(MenuManager.MenuItem.LIVE);
    }

    @Override
    public void onPause() {
        super.onPause();

        isPaused = true;

        ((GuideActivity) requireActivity()).getMenuManager().removeMenuListener(this);

        if (channelsListView != null) {
            channelsListView.removeCallbacks(ticker);
        }

        if (errorHandlerMsg != null) {
            // Releases the handler's context before dropping the reference.
            errorHandlerMsg.clearContext();
            errorHandlerMsg = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing a hidden fragment doesn't call onResume, so the menu button, header and selected
        // item are set up again here.
        if (!hidden) {
            final MenuManager menuManager = ((GuideActivity) getActivity()).getMenuManager();
            ((GuideActivity) getActivity()).setOnMenuBtnClickListener(v -> {
                if (menuManager != null) {
                    menuManager.openMenu();
                }
            });

            ((GuideActivity) requireActivity()).getMenuManager().setMenuHeaderTitle(getString(R.string.menu_live), btnCast);
            ((GuideActivity) requireActivity()).getMenuManager().selectMenuItem(MenuManager.MenuItem.LIVE);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so requestChannelsUpdate becomes a no-op once the view is gone.
        channelsInformationUpdaterListener = null;
        super.onDestroyView();
    }

    public void onCastSessionResumed() {
    }

    @Override
    public boolean handleBackButtonPressed() {
        // The base never handles back presses; subclasses may override.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to re-hide the fragment after restoration.
        outState.putBoolean(TAG_FRAGMENT_STATE_HIDDEN, isHidden());
    }

    private void showSearchFragment() {
        FragmentActivity activity = requireActivity();
        final FragmentFactory fragmentFactory = activity.getSupportFragmentManager().getFragmentFactory();
        // Built through the activity's FragmentFactory rather than a direct constructor call.
        Fragment fragment = fragmentFactory.instantiate(
                activity.getClassLoader(),
                SearchFragment.class.getName()
        );

        // Added on top in search_container with a back-stack entry so Back pops it; the four
        // animations are enter, exit, pop-enter and pop-exit.
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right,
                        R.anim.enter_from_right, R.anim.exit_to_right)
                .add(R.id.search_container, fragment, SearchFragment.class.getName())
                .addToBackStack(SearchFragment.class.getName())
                .commit();

        // Subclass hook, called after the transaction is committed.
        onSearchClick();
    }

    protected void onSearchClick() {
    }

    public void goToFullscreen() {
        if (goToFullscreenListener != null) {
            goToFullscreenListener.goToFullscreen();
        }
    }

    private void bindRemoteResources() {
        final Settings settings = Settings.getInstance(getContext());
        final Settings.RemoteResources remoteResources = settings.getRemoteResources();

        // Tints the search icon with the primary color from the remote resources in Settings.
        ImageViewCompat.setImageTintList(ivSearch, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
    }

    @Override
    public void requestChannelsUpdate(boolean isForceCall) {
        if (channelsInformationUpdaterListener != null) {
            // Passes this fragment as the callback; the result arrives in
            // channelsInformationUpdated or channelsInformationUpdateError.
            channelsInformationUpdaterListener.updateChannelsInformation(isForceCall, this);
        }
    }

    @Override
    public void channelsInformationUpdated(ArrayList<Channel> channels) {
        this.channels = channels;

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // A successful load resets the flag, so the next failure may show the error dialog
            // again.
            Settings.getInstance(activity).setWasGetChannelsErrorDialogShown(false);
        }

        // The list is built on the first data, or when the view has no adapter. Otherwise the
        // adapter takes the new list and the visible rows are redrawn.
        if (channelsListAdapter == null || channelsListView.getAdapter() == null) {
            initChannelsList(channelsListView, this.channels);
        } else {
            updateChannelsList(channelsListView, this.channels);
        }

        // Hidden after either path, even if initChannelsList returned early for a missing
        // activity.
        channelsLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void channelsInformationUpdateError(final com.selsatia.golive.model.Error.Codes errorCode) {
        final FragmentActivity activity = getActivity();

        // Authentication failures go to the activity's onAuthError and never show the error
        // dialog.
        if (errorCode == com.selsatia.golive.model.Error.Codes.NOT_AUTHENTICATED) {
            if (activity != null) {
                ((GuideActivity) activity).onAuthError();
            }
        } else if (activity != null) {
            // Other errors show at most one dialog until the next successful update, and only
            // while resumed; an error skipped while paused leaves the flag false, so a later one
            // can still show.
            if (!Settings.getInstance(activity).wasGetChannelsErrorDialogShown() && errorHandlerMsg != null) {
                Settings.getInstance(activity).setWasGetChannelsErrorDialogShown(true);
                errorHandlerMsg.sendErrorMessage(errorCode);
            }
        }

        if (activity == null) {
            Log.e(getClass().getName(), "channelsInformationUpdateError(..) failed, activity is null");
        }
    }

    public View getPromptAnchorView() {
        return promptAnchorView;
    }

    public void setGoToFullscreenListener(GoToFullscreenListener goToFullscreenListener) {
        this.goToFullscreenListener = goToFullscreenListener;
    }

    private void initCastButton(View parentView) {
        MediaRouteButton routeButton = parentView.findViewById(R.id.btn_player_cast);
        // Stored even when null; the header calls receive whatever was found.
        btnCast = routeButton;
        if (routeButton == null) {
            return;
        }

        // The resource flag can turn cast off entirely, hiding the button.
        if (!getResources().getBoolean(R.bool.is_google_services_enabled)) {
            routeButton.setVisibility(View.GONE);
            return;
        }

        // Only ACTION_UP is inspected. Returning true consumes the touch so the cast button does
        // nothing when the Play Services check fails; false lets the button handle it as usual.
        routeButton.setOnTouchListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            if (getActivity() == null) {
                Log.e(TAG, "routeBtnOnTouchListener: activity is null");
                return false;
            }

            if (PlayServicesUtil.checkGooglePlayServices(getActivity())) {
                Log.d(TAG, "PlayServicesUtil.checkGooglePlayServices SUCCESS!");
            } else {
                Log.e(TAG, "PlayServicesUtil.checkGooglePlayServices ERROR!");
                return true;
            }

            return false;
        });

        // The player singleton, held on the application context, is given this button; it is
        // enabled only while the player has a current channel.
        VideoPlayer player = VideoPlayer.getInstance(parentView.getContext().getApplicationContext());
        player.setGlobalCastBtn(routeButton);

        if (player.getChannel() == null) {
            player.setGlobalCastBtnEnabled(false);
        } else {
            player.setGlobalCastBtnEnabled(true);
        }
    }

    // Row marked checked when the list is first built.
    protected abstract int getDefaultCheckedPosition();

    public boolean isPaused() {
        return isPaused;
    }

    protected void initChannelsList(DynamicListView listView, ArrayList<Channel> channels) {
        final Activity activity = getActivity();

        if (activity == null) {
            Log.e(getClass().getName(), "initChannelsList(..) failed, activity is null");
            return;
        }

        // An empty channel list shows the background message instead of rows.
        if (channels.isEmpty()) {
            tvChannelsMessage.setVisibility(View.VISIBLE);
        } else {
            tvChannelsMessage.setVisibility(View.GONE);
        }

        // The subclass builds the adapter; it is then given the shared manager, the activity as
        // preview loader if it implements PreviewListener, and this fragment as channel updater.
        channelsListAdapter = createChannelsListAdapter(activity, channels);
        channelsListAdapter.setProgressBarManager(manager);

        if (activity instanceof PreviewListener) {
            channelsListAdapter.setPreviewLoaderReference((PreviewListener) activity);
        }

        channelsListAdapter.setChannelsUpdater(this);

        listView.setAdapter(channelsListAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is attached first, then the default row is checked.
        listView.setItemChecked(getDefaultCheckedPosition(), true);
        listView.setReorderListener(createReorderListener());
        channelsListAdapter.setSelectedListener(createChannelListSelectedListener());
        channelsListAdapter.setListView(listView);

        // Called last so the subclass sees a fully wired list and adapter.
        afterInitChannelsList(listView, channelsListAdapter);
    }

    protected void updateChannelsList(DynamicListView listView, ArrayList<Channel> channels) {
        tvChannelsMessage.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        // Replaces the adapter's contents in place instead of building a new adapter, keeping its
        // listeners and manager.
        channelsListAdapter.clear();
        channelsListAdapter.addAll(channels);

        final int firstVisible = 0;
        // Walks every child currently attached to the list, i.e. the on-screen rows; e.g. 8
        // visible rows mean 8 updateView calls.
        final int lastVisible = listView.getChildCount();

        View view;
        for (int i = firstVisible; i < lastVisible; i++) {
            view = listView.getChildAt(i);
            if (view != null && channelsListAdapter != null) {
                channelsListAdapter.updateView(view);
            }
        }
    }


    // Target of goToFullscreen; with none set, the call does nothing.
    public interface GoToFullscreenListener {
        void goToFullscreen();
    }

    // Told when a drag-reorder begins.
    public interface OnStartChannelReorderListener {
        void onStartReorder();
    }

    /**
     * Basic reorder functionality for the channel list view in all fragments
     */
    protected abstract class BaseReorderListener implements DynamicListView.OnReorderListener {
        @Override
        public void onReorderStarted(View view) {
            if (view != null) {
                // Highlights the dragged row; cancel and completion reset it to the default
                // background.
                view.setBackgroundResource(R.color.epg_event_layout_background_current);
            }

            if (onStartChannelReorderListener != null) {
                onStartChannelReorderListener.onStartReorder();
            }
        }

        @Override
        public void onReorderCanceled(View view) {
            if (view != null) {
                view.setBackgroundResource(R.color.epg_event_layout_background_default);
            }
        }

        @Override
        public void onReorderCompleted(View view) {
            if (view != null) {
                view.setBackgroundResource(R.color.epg_event_layout_background_default);
            }

            if (channelsListAdapter != null) {
                // Saves the channel order as it now stands in the adapter; the call is started but
                // its result is not inspected here.
                saveNewChannelOrder.saveNewChannelOrder(channelsListAdapter.getChannels()).subscribe();
            }
        }
    }

    public void setOnStartChannelReorderListener(OnStartChannelReorderListener onStartChannelReorderListener) {
        this.onStartChannelReorderListener = onStartChannelReorderListener;
    }
}
