/*
 * Abstract base for the live channel-guide screen: it inflates the guide layout, wires the search
 * button, cast button and user guide, and fills a reorderable channel list once channel data
 * arrives. Data comes in through requestChannelsUpdate, which asks the hosting activity, when it
 * implements ChannelsInformationUpdater, to load channels and call back channelsInformationUpdated
 * or channelsInformationUpdateError. The first successful callback builds the adapter through the
 * subclass factory methods, and later callbacks refresh it in place. While resumed, a one-second
 * ticker asks the shared ProgressBarsManager which channel rows changed and redraws those rows.
 * Subclasses supply the adapter, listeners, default checked position and playback start.
 */
package com.selsatia.golive.fragment.live;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.golive.GuideActivity;
import com.selsatia.golive.MenuManager;
import com.selsatia.golive.R;
import com.selsatia.golive.adapter.BaseChannelsAdapter;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.fragment.search.SearchFragment;
import com.selsatia.golive.loader.ChannelsInformationUpdateRequester;
import com.selsatia.golive.loader.ChannelsInformationUpdater;
import com.selsatia.golive.loader.PreviewLoader;
import com.selsatia.golive.loader.SaveChannelsPositions;
import com.selsatia.golive.loader.callback.ChannelsInformationUpdatedListener;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.DynamicListView;
import com.selsatia.golive.ui.player.VideoPlayerView;
import com.selsatia.golive.ui.userguide.ChannelListUserGuide;
import com.selsatia.golive.utils.BasErrorHandler;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayServicesUtil;
import com.selsatia.golive.utils.ScreenshotUtil;
import com.special.residemenu.ResideMenu;

import java.util.ArrayList;

public abstract class BaseGuideFragment extends Fragment implements ChannelsInformationUpdatedListener,
        ChannelsInformationUpdateRequester, GuideActivity.BackButtonHandler, ResideMenu.OnMenuListener {

    protected static final int DOUBLE_CLICK_TIME_INTERVAL = 300;
    /**
     * Bundle key under which onSaveInstanceState stores whether the fragment was hidden; onCreate
     * reads it back to hide the fragment again.
     */
    private static final String TAG_FRAGMENT_STATE_HIDDEN = "fragment_hidden";
    private static final String TAG = BaseGuideFragment.class.getSimpleName();

    protected DynamicListView channelsListView;
    protected BaseChannelsAdapter channelsListAdapter;
    protected ArrayList<Channel> channels;
    protected ProgressBarsManager manager;
    protected BasErrorHandler errorHandlerMsg;
    protected VideoPlayerView.ProgressListener playerProgressListener;
    protected ImageView ivSearch;
    protected View rootView;
    protected ChannelListUserGuide userGuide;
    protected float touchSlop;
    protected boolean isPaused;
    MediaRouteButton btnCast;
    protected GoToFullscreenListener goToFullscreenListener;

    private OnStartChannelReorderListener onStartChannelReorderListener;
    protected ChannelsInformationUpdater channelsInformationUpdater;

    private TextView tvChannelsMessage;
    private View channelsLoadingView;
    private View promptAnchorView;

    /**
     * Runs on the list view's message queue once a second while resumed: manager.tick() returns
     * the IDs of channels whose progress changed, and only those rows are redrawn. Rows are found
     * by channelID.hashCode(), so the list's item IDs must be derived the same way; a channel
     * scrolled off screen yields a null view and is skipped.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (manager != null) {
                ArrayList<String> updateList = manager.tick();
                for (int i = 0, l = updateList.size(); i < l; i++) {
                    String channelID = updateList.get(i);
                    View channelView = channelsListView.getViewForID(channelID.hashCode());
                    if (channelView != null && channelsListAdapter != null) {
                        channelsListAdapter.updateView(channelView);
                    }
                }
            }

            // Reposts itself, so the chain continues until onPause removes the callback; with no
            // list view the chain ends.
            if (channelsListView != null) {
                channelsListView.postDelayed(ticker, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is an optional data source; if it does not implement the updater interface,
        // requestChannelsUpdate does nothing.
        if (getActivity() instanceof ChannelsInformationUpdater) {
            channelsInformationUpdater = (ChannelsInformationUpdater) getActivity();
        }
        ScreenshotUtil.restrictScreenshots(getActivity().getWindow());
        rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        channelsLoadingView = rootView.findViewById(R.id.channels_loading);
        channelsListView = rootView.findViewById(R.id.list_channels);
        channelsListView.setDividerHeight(0);
        tvChannelsMessage = rootView.findViewById(R.id.tv_bg_message);
        channelsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // One manager per view creation; initChannelsList hands it to the adapter, and the ticker
        // polls it, so rows and ticker share the same progress state.
        manager = new ProgressBarsManager();
        playerProgressListener = createPlayerProgressListener();
        promptAnchorView = rootView.findViewById(R.id.prompt_anchor_view);
        initCastButton(rootView);
        ivSearch = rootView.findViewById(R.id.search_button);
        ivSearch.setOnClickListener(v -> showSearchFragment());
        userGuide = new ChannelListUserGuide(this);
        // Restores guide state that userGuide.destroy wrote into the bundle in
        // onSaveInstanceState.
        userGuide.create(savedInstanceState);

        // Only on a fresh creation, not when the view is rebuilt from saved state.
        if (savedInstanceState == null) {
            maybeShowRateAppDialog();
        }
        bindRemoteResources();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Commits a hide transaction when the saved flag says the fragment was hidden at save
            // time.
            if (savedInstanceState.getBoolean(TAG_FRAGMENT_STATE_HIDDEN, false)) {
                requireFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as channels and
        // channelsListAdapter outlive the views recreated in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to GuideActivity, so this fragment must live in that activity; the menu
        // button opens the slide menu and records for the user guide that it was opened by a
        // click.
        MenuManager menuManager = ((GuideActivity) requireActivity()).getMenuManager();
        ((GuideActivity) requireActivity()).setOnMenuBtnClickListener(v -> {
            if (menuManager != null) {
                Settings.getInstance(getContext()).getUserGuideSettings().setSlideMenuOpenedByClick(true);
                menuManager.openMenu();
            }
        });
        isPaused = false;
        menuManager.addMenuListener(this);
        if (channelsListView != null) {
            // Starts the ticker chain one second from now; onPause removes it.
            channelsListView.postDelayed(ticker, 1000);
        }
        // A fresh error handler per resume; onPause clears and nulls it, so update errors arriving
        // while paused show no dialog.
        errorHandlerMsg = new BasErrorHandler(getActivity());
        // onResume/onPause, onHiddenChanged and goToFullscreen/goToPartScreen pair comeToScreen
        // and goOutOfScreen with the same argument: 2, 3 and 4 respectively.
        userGuide.comeToScreen(2);
        menuManager.setMenuHeaderTitle(getString(R.string.menu_home), btnCast);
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
            errorHandlerMsg.clearContext();
            errorHandlerMsg = null;
        }
        userGuide.goOutOfScreen(2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the menu button listener, header title and selected item are set on
        // the activity, which holds them for all screens, just as in onResume.
        if (hidden) {
            userGuide.goOutOfScreen(3);
        } else {
            MenuManager menuManager = ((GuideActivity) getActivity()).getMenuManager();
            ((GuideActivity) getActivity()).setOnMenuBtnClickListener(v -> {
                if (menuManager != null) {
                    Settings.getInstance(getContext()).getUserGuideSettings().setSlideMenuOpenedByClick(true);
                    menuManager.openMenu();
                }
            });
            userGuide.comeToScreen(3);
            ((GuideActivity) requireActivity()).getMenuManager()
                                               .setMenuHeaderTitle(getString(R.string.menu_home), btnCast);
            ((GuideActivity) requireActivity()).getMenuManager().selectMenuItem(MenuManager.MenuItem.LIVE);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropped so update requests made while the view is gone do nothing; onCreateView picks up
        // the current activity again.
        channelsInformationUpdater = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(TAG_FRAGMENT_STATE_HIDDEN, isHidden());
        userGuide.destroy(outState);
    }

    private void showSearchFragment() {
        FragmentActivity activity = requireActivity();
        // Created through the fragment factory, then added over the guide in search_container with
        // a back stack entry, so Back pops the search screen and the guide stays beneath;
        // onSearchClick runs after the commit is queued.
        Fragment f = activity.getSupportFragmentManager().getFragmentFactory().instantiate(activity.getClassLoader(),
                SearchFragment.class.getName());

        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right,
                        R.anim.exit_to_right)
                .add(R.id.search_container, f, SearchFragment.class.getName())
                .addToBackStack(SearchFragment.class.getName())
                .commit();
        onSearchClick();
    }

    /**
     * Hook for subclasses; the base does nothing.
     */
    protected void onSearchClick() {
        // should be overridden in children if necessary
    }

    public void goToFullscreen() {
        if (goToFullscreenListener != null) {
            goToFullscreenListener.goToFullscreen();
        }
        userGuide.goOutOfScreen(4);
    }

    public void goToPartScreen() {
        userGuide.comeToScreen(4);
    }

    private void bindRemoteResources() {
        // Tints the search icon with the primary color from remote settings.
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        ImageViewCompat.setImageTintList(ivSearch, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
    }

    @Override
    public void requestChannelsUpdate(boolean forceUpdate) {
        // The updater answers through this fragment's channelsInformationUpdated or
        // channelsInformationUpdateError.
        if (channelsInformationUpdater != null) {
            channelsInformationUpdater.updateChannelsInformation(forceUpdate, this);
        }
    }

    @Override
    public void channelsInformationUpdated(ArrayList<Channel> list) {
        // A success clears the error-dialog flag, so the next failure may show a dialog again.
        channels = list;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Settings.getInstance(activity).setWasGetChannelsErrorDialogShown(false);
        }

        // Builds the list the first time, and also after the view is recreated: the retained
        // adapter survives but the new list view has none. Otherwise the existing adapter is
        // refreshed.
        if (channelsListAdapter == null || channelsListView.getAdapter() == null) {
            initChannelsList(channelsListView, channels);
        } else {
            updateChannelsList(channelsListView, channels);
        }
        // The loading view is hidden on both paths.
        channelsLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void channelsInformationUpdateError(Error.Codes code) {
        FragmentActivity activity = getActivity();

        // Authentication errors always go to the activity; other errors show at most one dialog
        // until a success resets the flag, and only while resumed. Example: three network failures
        // in a row give one dialog, and the second and third find the flag already set.
        if (code == Error.Codes.NOT_AUTHENTICATED) {
            if (activity != null) {
                ((GuideActivity) activity).onAuthError();
            }
        } else if (activity != null && !Settings.getInstance(activity).wasGetChannelsErrorDialogShown()
                && errorHandlerMsg != null) {
            Settings.getInstance(activity).setWasGetChannelsErrorDialogShown(true);
            errorHandlerMsg.sendErrorMessage(code);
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

    public abstract View getMoveToFsBtn();

    private void initCastButton(View rootView) {
        btnCast = rootView.findViewById(R.id.btn_player_cast);
        if (btnCast == null) {
            return;
        }
        // When the resource flag disables Google services, the cast button is hidden and given no
        // listener.
        if (!getResources().getBoolean(R.bool.is_google_services_enabled)) {
            btnCast.setVisibility(View.GONE);
            return;
        }
        // On touch release, a failed Play services check returns true, consuming the event so the
        // route button does not act; on success, or for any other action, false lets normal
        // handling proceed.
        btnCast.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (getActivity() == null) {
                    Log.e(TAG, "routeBtnOnTouchListener: activity is null");
                    return false;
                }

                if (PlayServicesUtil.checkGooglePlayServices(getActivity())) {
                    Log.d(TAG, "PlayServicesUtil.checkGooglePlayServices SUCCESS!");
                    return false;
                } else {
                    Log.e(TAG, "PlayServicesUtil.checkGooglePlayServices ERROR!");
                    return true;
                }
            }
            return false;
        });

        // Registers the button with the player singleton, enabled only while the player has a
        // channel.
        VideoPlayer videoPlayer = VideoPlayer.getInstance(rootView.getContext().getApplicationContext());
        videoPlayer.setGlobalCastBtn(btnCast);
        if (videoPlayer.getChannel() == null) {
            videoPlayer.setGlobalCastBtnEnabled(false);
        } else {
            videoPlayer.setGlobalCastBtnEnabled(true);
        }
    }

    /**
     * False until the first onPause; true from onPause until the next onResume.
     */
    public boolean isPaused() {
        return isPaused;
    }

    protected void initChannelsList(DynamicListView listView, ArrayList<Channel> channelsInfoList) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.e(getClass().getName(), "initChannelsList(..) failed, activity is null");
            return;
        }

        // An empty list shows the background message instead of rows.
        if (channelsInfoList.isEmpty()) {
            tvChannelsMessage.setVisibility(View.VISIBLE);
        } else {
            tvChannelsMessage.setVisibility(View.GONE);
        }

        // The adapter comes from the subclass and is wired to the shared progress manager, the
        // activity as preview loader when it implements PreviewLoader, and this fragment for
        // update requests.
        channelsListAdapter = createChannelsListAdapter(activity, channelsInfoList);

        channelsListAdapter.setProgressBarManager(manager);
        if (activity instanceof PreviewLoader) {
            channelsListAdapter.setPreviewLoaderReference((PreviewLoader) activity);
        }
        channelsListAdapter.setChannelsUpdater(this);
        listView.setAdapter(channelsListAdapter);
        listView.setChoiceMode(DynamicListView.CHOICE_MODE_SINGLE);
        // Single choice with the subclass's default row checked.
        listView.setItemChecked(getDefaultCheckedPosition(), true);
        listView.setReorderListener(createReorderListener());
        channelsListAdapter.setSelectedListener(createChannelListSelectedListener());
        channelsListAdapter.setListView(listView);

        // Runs after all wiring, so subclasses see a fully set-up adapter and list.
        afterInitChannelsList(listView, channelsListAdapter);
    }

    protected void updateChannelsList(DynamicListView listView, ArrayList<Channel> channelsInfoList) {
        // Reached only when channelsInformationUpdated found an adapter already set on the list.
        tvChannelsMessage.setVisibility(channelsInfoList.isEmpty() ? View.VISIBLE : View.GONE);
        // Copied first: the update may be the adapter's own list, which clear() empties.
        ArrayList<Channel> newChannels = new ArrayList<>(channelsInfoList);
        // The adapter's contents are replaced as a whole rather than diffed.
        channelsListAdapter.clear();
        channelsListAdapter.addAll(newChannels);

        // The rows currently attached to the list are refreshed in place. Rows outside the
        // visible range pick up new data when they are next bound.
        int childCount = listView.getChildCount();
        for (int position = 0; position < childCount; position++) {
            View convertView = listView.getChildAt(position);
            if (convertView != null && channelsListAdapter != null) {
                channelsListAdapter.updateView(convertView);
            }
        }
    }

    protected abstract void afterInitChannelsList(DynamicListView listView, BaseChannelsAdapter adapter);

    protected abstract BaseReorderListener createReorderListener();

    protected abstract BaseChannelsAdapter createChannelsListAdapter(Activity activity,
            ArrayList<Channel> channelsInfoList);

    protected abstract BasePlayerProgressListener createPlayerProgressListener();

    protected abstract BaseChannelsAdapter.ChannelSelectionListener createChannelListSelectedListener();

    /**
     * Row checked when the list is first built.
     */
    protected abstract int getDefaultCheckedPosition();

    protected abstract void startPlayChannel(Channel ch);

    public void onCastSessionResumed() { }

    @Override
    public boolean handleBackButtonPressed() {
        return false;
    }

    public void setOnStartChannelReorderListener(OnStartChannelReorderListener onStartChannelReorderListener) {
        this.onStartChannelReorderListener = onStartChannelReorderListener;
    }

    public interface OnStartChannelReorderListener {
        void onStartReorder();
    }

    private void maybeShowRateAppDialog() {
    }

    /**
     * Marker base for the listener createPlayerProgressListener returns, stored in
     * playerProgressListener.
     */
    abstract class BasePlayerProgressListener implements VideoPlayerView.ProgressListener {
    }

    /**
     * Highlights the dragged row while a reorder runs and restores the default background when it
     * is canceled or completed. Only completion saves the order, and only while attached to an
     * activity.
     */
    protected abstract class BaseReorderListener implements DynamicListView.OnReorderListener {

        @Override
        public void onReorderStarted(View view) {
            if (view != null) {
                view.setBackgroundResource(R.color.epg_event_layout_background_current);
            }
            // Lets an outside listener react each time a drag starts.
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

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Positions are saved on the shared thread pool, so the save does not queue behind
                // other serial AsyncTasks; the flag records that the user has reordered channels.
                new SaveChannelsPositions(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                Settings.getInstance(activity).setReorderedChannelsFlag(true);
            }
        }

    }

    /**
     * Set through setGoToFullscreenListener; goToFullscreen calls it when set, then moves the user
     * guide off screen.
     */
    public interface GoToFullscreenListener {

        void goToFullscreen();

    }

}
