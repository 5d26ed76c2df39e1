/*
 * Runs the phone version of the live channel guide, a list whose rows hold an inline video player,
 * and sends the user to fullscreen playback on a double tap, a fullscreen button, a device
 * rotation or a play request. What the shared VideoPlayer singleton holds (its channel, player
 * mode and cast connection) drives restorePlayer. restorePlayer runs on resume, on cast session
 * resume and after a channel update that started with no adapter, and it either scrolls to the
 * playing channel or collapses the expanded row. The channelId field is written by setItemChecked
 * and restoreChannelPosition, and read by channelsInformationUpdated and by startPlayChannel as
 * its fallback. isFullscreenMode is set when leaving for fullscreen so that onStop doesn't pause
 * playback, and it is cleared again in onResume.
 */
package com.selsatia.golive.ui.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.BaseChannelsAdapter;
import com.selsatia.golive.ui.adapter.VideoChannelsAdapter;
import com.selsatia.golive.ui.customview.DynamicListView;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.ui.customview.player.VideoPlayerViewInterface;
import com.selsatia.golive.ui.listener.GoToFullscreenControl;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class PhoneGuideFragment extends BaseGuideFragment implements GoToFullscreenControl {

    private static final String TAG = PhoneGuideFragment.class.getSimpleName();

    @Inject
    ChannelService channelService;

    /**
     * Id of the channel last checked or restored in the list. startPlayChannel opens the
     * fullscreen player for this id when it is given no channel.
     */
    private String channelId;

    /**
     * Any player error puts the inline player view into retrying mode with a loading indicator,
     * keeping its existing retrying manager because false is passed.
     */
    private VideoPlayer.PlayerErrorListener playerErrorListener = (code, message) -> {
        guideScreenErrorHandling(false);
    };

    /**
     * Set only by goToFullscreen once its checks pass, and cleared in onResume. While it is true,
     * onStop leaves the shared player running.
     */
    private boolean isFullscreenMode = false;

    public static PhoneGuideFragment newInstance() {
        return new PhoneGuideFragment();
    }

    @Override
    protected int getDefaultCheckedPosition() {
        // No row starts checked; a row is checked later by a user selection.
        return ListView.INVALID_POSITION;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the fullscreen activity lands here, so the flag is cleared before the
        // player state is restored.
        isFullscreenMode = false;
        restorePlayer();
    }

    /*
     restore player state on resume, on cast session resume
     and after the channels have been loaded for the first time
     */
    private void restorePlayer(){
        Log.d(TAG, "#restorePlayer()");
        VideoPlayer player = VideoPlayer.getInstance(getContext());
        // Collapses the list when nothing is playing locally and no cast is connected, or when the
        // player holds catch-up, movie or series content. Only live channels, played locally or on
        // a cast device, reach the restore branch. Example: casting with a null channel goes to
        // the else branch, while not casting with a null channel collapses.
        if (((!player.isCastConnected() && player.getChannel() == null)
                || (player.getChannel() != null && (player.getChannel().getPlayerMode() == PlayerMode.CATCHUP ||
                player.getChannel().getPlayerMode() == PlayerMode.MOVIE ||
                player.getChannel().getPlayerMode() == PlayerMode.SERIES)))) {
            clearExpandedChannels();
        } else {
            Channel channel = player.getChannel();
            Program program = player.getProgram();
            final String contentDrmId = player.getCastDrmContentId();
            Log.d(TAG, "cast contentDrmId=" + contentDrmId + "; player.getChannel()=" + channel);
            // While casting, the channel comes from the cache by the cast content id instead of
            // from the player. It is then handed to CastManager together with the current program.
            if (player.isCastConnected() && contentDrmId != null) {
                channel = channelService.getChannelFromCache(contentDrmId);
                CastManager.getInstance(getContext()).setChannel(channel);
                CastManager.getInstance(getContext()).setProgram(program);
            }
            // Null when the player had no channel and the cache held nothing for the cast content
            // id; the list is then collapsed instead of scrolled.
            if (channel == null) {
                clearExpandedChannels();
            } else {
                restoreChannelPosition(channel.getId());
            }
            // Light controls are shown only for local playback; while casting, the inline player
            // view is left unchanged.
            if (!player.isCastConnected()) {
                if (channelsListAdapter != null && ((VideoChannelsAdapter) channelsListAdapter).getPlayerView() != null) {
                    ((VideoChannelsAdapter) channelsListAdapter).getPlayerView().showLightControls();
                }
            }
        }
    }

    private void clearExpandedChannels(){
        Log.d(TAG, "#clearExpandedChannels()");
        // Before the first channel load the adapter is null, so only a warning is logged.
        // channelsInformationUpdated runs restorePlayer again once channels arrive.
        if (channelsListAdapter != null) {
            ((VideoChannelsAdapter)channelsListAdapter).clearExpanded();
        } else {
            Log.w(TAG, "#restorePlayer() failed: channelsListAdapter is not initialized yet");
        }
    }

    @Override
    protected void onSearchClick() {
        // Opening search collapses any expanded channel row.
        clearExpandedChannels();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestChannelsUpdate(false);
        // Touch slop is the distance the double-tap listener allows before it treats a gesture as
        // a drag instead of a tap.
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
    }

    @Override
    public void onStop() {
        super.onStop();
        VideoPlayer player = VideoPlayer.getInstance(getContext());
        // Only local playback is paused, and only when the fragment stops for a reason other than
        // its own hand-off to fullscreen. A cast session keeps playing.
        if (!isFullscreenMode && !player.isCastConnected() && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected BasePlayerProgressListener createPlayerProgressListener() {
        return new BasePlayerProgressListener() {
            @Override
            public void onCompleted(String contentDrmId) {
                // When playback of some content finishes, the adapter refreshes the row matching
                // that content id.
                if (channelsListAdapter != null) {
                    ((VideoChannelsAdapter)channelsListAdapter).updateActiveView(contentDrmId);
                }
            }
        };
    }

    @Override
    protected BaseChannelsAdapter createChannelsListAdapter(Activity activity, ArrayList<Channel> channels) {
        return new VideoChannelsAdapter(activity, channels);
    }

    /**
     * The player's own fullscreen request is routed through goToFullscreen. Every other screen
     * mode is ignored, yet still reported as handled by returning true.
     */
    private VideoPlayerView.ScreenModeChanger playerScreenModeChanger = new VideoPlayerView.ScreenModeChanger() {
        @Override
        public boolean changeScreenMode(VideoPlayerViewInterface.ScreenMode screenMode) {
            if (screenMode == VideoPlayerViewInterface.ScreenMode.FULLSCREEN) {
                goToFullscreen();
            }
            return true;
        }

        @Override
        public boolean isInLivePage() {
            // Asks the host GuideActivity whether the live page is open; requireActivity throws if
            // the fragment is detached.
            return ((GuideActivity) requireActivity()).getMenuManager().isLiveOpened();
        }
    };

    @Override
    protected BaseReorderListener createReorderListener() {
        return new BaseReorderListener() {

            @Override
            public void onReorderStarted(View reorderedView) {
                super.onReorderStarted(reorderedView);
                VideoPlayerView player = ((VideoChannelsAdapter)channelsListAdapter).getPlayerView();
                if (player != null) {
                    // During a drag reorder the video surface is hidden behind a black view;
                    // cancel and complete undo this.
                    player.findViewById(R.id.black_view).setVisibility(View.VISIBLE);
                    player.getSurfaceView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onReorderCanceled(View reorderedView) {
                super.onReorderCanceled(reorderedView);
                VideoPlayerView player = ((VideoChannelsAdapter)channelsListAdapter).getPlayerView();
                if (player != null) {
                    player.findViewById(R.id.black_view).setVisibility(View.GONE);
                    player.getSurfaceView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReorderCompleted(View reorderedView) {
                super.onReorderCompleted(reorderedView);
                VideoPlayerView player = ((VideoChannelsAdapter)channelsListAdapter).getPlayerView();
                if (player != null) {
                    player.findViewById(R.id.black_view).setVisibility(View.GONE);
                    player.getSurfaceView().setVisibility(View.VISIBLE);
                }
                // update player's and program guide's tags
                for (int i = 0; i < channelsListAdapter.getCount(); i++) {
                    // After a reorder, every position's view, whether on screen or freshly
                    // inflated, gets its tags rewritten to match its new index.
                    View view = getViewByPosition(i, channelsListView);
                    ((VideoChannelsAdapter)channelsListAdapter).updateTags(view, i);
                }
            }

            // Returns the on-screen child for visible positions, and otherwise inflates a detached
            // view through the adapter. Example: first visible 5 with 4 children gives last 8, so
            // pos 7 maps to child 2 and pos 10 is built with a null convertView.
            View getViewByPosition(int pos, ListView listView) {
                final int firstListItemPosition = listView.getFirstVisiblePosition();
                final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
                if (pos < firstListItemPosition || pos > lastListItemPosition) {
                    return listView.getAdapter().getView(pos, null, listView);
                } else {
                    final int childIndex = pos - firstListItemPosition;
                    return listView.getChildAt(childIndex);
                }
            }
        };
    }

    @Override
    protected void afterInitChannelsList(DynamicListView channelsListView, BaseChannelsAdapter channelsListAdapter) {
        VideoChannelsAdapter videoChannelsListAdapter = (VideoChannelsAdapter) channelsListAdapter;
        // Hands the shared progress, error, screen-mode and touch listeners to the adapter once
        // the list exists, so its inline player view uses them.
        videoChannelsListAdapter.setPlayerListeners(playerProgressListener, playerErrorListener, playerScreenModeChanger);
        videoChannelsListAdapter.setPlayerTouchListener(onVideoPlayerDoubleClickListener);
    }

    /**
     * Acts only when the adapter is a VideoChannelsAdapter that has a player view in error mode;
     * otherwise it does nothing.
     */
    private void guideScreenErrorHandling(boolean releaseErrorRetryingCallback) {
        VideoPlayerView videoPlayerView = null;
        if (channelsListAdapter instanceof VideoChannelsAdapter) {
            videoPlayerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
        }
        if (videoPlayerView != null && videoPlayerView.isInErrorMode()) {
            if (releaseErrorRetryingCallback) {
                videoPlayerView.releaseRetryingManager();
            }
            videoPlayerView.activateRetryingMode();
            videoPlayerView.showLoading(true);
        }
    }

    @Override
    public void goToFullscreen() {
        super.goToFullscreen();
        // The checked position is negative when no row is checked; the method then logs and
        // returns without setting the fullscreen flag, although super.goToFullscreen has already
        // run.
        int position = channelsListView.getCheckedItemPosition();
        if (position < 0 || channelsListAdapter == null) {
            Log.w(TAG, "#goToFullscreen: position < 0 || channelsListAdapter == null");
            return;
        }
        isFullscreenMode = true;
        Settings.getInstance(getActivity()).denyVersionCheck(true);
        // The channel comes from the checked row, not from the player, so fullscreen opens
        // whatever row is checked.
        Channel channel = channelsListAdapter.getItem(position);
        startPlayChannel(channel);
    }

    private void goToCatchupFullScreen(Parcelable event) {
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        // The catch-up activity receives the event as a Parcelable under event_item, along with
        // two boolean extras.
        intent.putExtra("event_item", event);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", false);
        requireActivity().startActivity(intent);
    }

    private void scrollToCheckItem(){
        if (channelsListView != null) {
            int position = channelsListView.getCheckedItemPosition();
            // Scrolls to the checked row while trying to keep the row after it in view as well.
            channelsListView.smoothScrollToPosition(position, position + 1);
        }
    }

    @Override
    protected void startPlayChannel(Channel channel) {
        // The inline player is stopped and unbound before the fullscreen activity opens it again
        // for the channel passed here.
        VideoPlayerView videoPlayerView = ((VideoChannelsAdapter)channelsListAdapter).getPlayerView();
        if (videoPlayerView != null) {
            // The inline player is released before the fullscreen activity opens, so the two
            // players don't run at the same time.
            videoPlayerView.stopAndUnbindView();
        }
        // With a null channel it falls back to the stored channelId, which can be null, the last
        // checked id, or "invalid_id" after resetSelection.
        startActivity(VideoPlayerActivity.prepareIntent(getActivity(), channel != null ? channel.getId() : channelId));
    }

    private void restoreChannelPosition(final String channelId) {
        Log.d(TAG, String.format(Locale.US, "#restoreChannelPosition(channelId = %s)",  channelId));
        if (channelsListAdapter != null && channelsListView != null) {
            final int position = channelsListAdapter.findChannelPosition(channelId);
            // The channel isn't at the selected position, scroll to it first
            if (position != channelsListView.getSelectedItemPosition()) {
                this.channelId = channelId;
                // Waits 300 ms before scrolling. A visible row is scrolled to and gets its
                // progress at once. Otherwise a scroll listener sets the progress after the scroll
                // settles.
                channelsListView.postDelayed(() -> {
                    if (isListItemVisible(channelsListView, position)) {
                            channelsListView.smoothScrollToPosition(position, position + 1);
                            ((VideoChannelsAdapter)channelsListAdapter).setProgramProgress(channelId);
                    } else {
                        // One-shot listener: on the first idle state it removes itself and waits
                        // position × 20 ms before setting the progress. Example: position 15 waits
                        // 300 ms.
                        channelsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                if (scrollState == SCROLL_STATE_IDLE) {
                                    channelsListView.setOnScrollListener(null);
                                    channelsListView.postDelayed(() ->
                                                    ((VideoChannelsAdapter)channelsListAdapter).setProgramProgress(channelId),
                                            position * 20 /* delay in ms per each list item (approximately) */);
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            }
                        });
                        channelsListView.smoothScrollToPosition(position, position + 1);
                    }
                }, 300L);
            } else {
                // The position isn't changed, set progress to channel
                ((VideoChannelsAdapter)channelsListAdapter).setProgramProgress(channelId);
            }
        } else {
            Log.e(TAG, "channelsListAdapter||channelsListView == null, #restoreChannelPosition(channelId) failed, " +
                    "progress has not been restored");
        }
    }

    private boolean isListItemVisible(ListView listView, int position) {
        // Positions outside the adapter range are never visible.
        if (position < 0 || position >= listView.getCount()) {
            return false;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // When last is not greater than first (at most one row laid out, or both -1 before
        // layout), any in-range position counts as visible. Example: first 3 and last 9 make
        // position 12 not visible.
        return !(last > first) || ((position >= first) && (position <= last));
    }

    @Override
    public void channelsInformationUpdated(ArrayList<Channel> channels) {
        Log.d(TAG, "channelsInformationUpdated(..)");
        boolean channelsAdapterIsNull = false;
        if (channelsListAdapter != null) {
            // If the remembered channel no longer appears in the new list, the expanded row is
            // collapsed; otherwise the inline player gets the new channel data.
            if (channelsListAdapter.findChannelPosition(channelId) == ListView.INVALID_POSITION) {
                ((VideoChannelsAdapter)channelsListAdapter).clearExpanded();
            } else {
                ((VideoChannelsAdapter)channelsListAdapter).updatePlayerInformation(channels);
            }
        } else {
            channelsAdapterIsNull = true;
        }
        super.channelsInformationUpdated(channels);
        // Later updates stop here. restorePlayer runs only for an update that began with no
        // adapter, after the super call has handled the channels.
        if (!channelsAdapterIsNull) {
            return;
        }
        restorePlayer();
    }

    @Override
    protected BaseChannelsAdapter.ChannelSelectionListener createChannelListSelectedListener() {
        return new BaseChannelsAdapter.ChannelSelectionListener() {

            private int selectionPositionDiff;

            @Override
            public void resetSelection() {
                // Stores "invalid_id" as channelId, which channelsInformationUpdated and the
                // fullscreen fallback then see.
                setItemChecked(-1, "invalid_id");
            }

            @Override
            public void onChannelSelected(int position, String extra) {
                // Example: with row 4 checked, tapping row 4 gives a diff of 0, so the check state
                // is left alone and the list only scrolls.
                selectionPositionDiff = position - channelsListView.getCheckedItemPosition();
                if (selectionPositionDiff != 0) {
                    final Channel selectedChannel = channelsListAdapter.getItem(position);
                    // A null item is stored as "invalid_id" instead of a null id.
                    String selectedChannelId = selectedChannel == null ? "invalid_id" : selectedChannel.getId();
                    setItemChecked(position, selectedChannelId);
                }
                channelsListView.smoothScrollToPosition(position, position + 1);
            }

            @Override
            public void onChannelPlayStartRequest(int position, String channelId) {
                startPlayChannel(channelsListAdapter.getItem(position));
            }
        };
    }

    @Override
    public void closeMenu() {
        // nothing to do here
    }

    @Override
    public void openMenu() {
        // nothing to do here
    }

    private void setItemChecked(int position, String channelId) {
        // The id is stored even when the list has no adapter yet, so later updates and the
        // fullscreen fallback can still see it.
        this.channelId = channelId;
        if (channelsListView.getAdapter() != null) {
            // set active only if the channels list is ready.
            channelsListView.setItemChecked(position, true);
            VideoPlayerView videoPlayerView = ((VideoChannelsAdapter)channelsListAdapter).getPlayerView();
            if (videoPlayerView != null) {
                videoPlayerView.showLightControls();
            }
        }
    }

    @Override
    public void onCastSessionResumed() {
        Log.d(TAG, "#onCastSessionResumed()");
        super.onCastSessionResumed();
        // After a cast session resumes, the list is brought back in line with the content being
        // cast.
        restorePlayer();
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        Context context = getContext();
        // A detached fragment has no context, so nothing happens.
        if (context != null) {
            Context appContext = context.getApplicationContext();
            VideoPlayer player = VideoPlayer.getInstance(appContext);
            Channel channel = player.getChannel();
            if (channel != null) {
                // Scrolls to the checked row first, then after 200 ms picks a target. On-demand
                // content opens the catch-up player with an EventItem built from the channel; live
                // content goes through goToFullscreen.
                scrollToCheckItem();
                new Handler().postDelayed(() -> {
                    if (player.isOnDemandPlaying()) {
                        EventItem eventItem = EventItem.getFromChannel(channel);
                        if (eventItem != null) {
                            goToCatchupFullScreen(eventItem);
                        } else {
                            // With no EventItem, the exception is only logged and no screen is
                            // opened.
                            Log.logCrashlyticsException(new IllegalArgumentException("#gotoFullscreenByDeviceRotation() failed: " +
                                    "EventItem.getFromChannel(channel) returned null; check the code!"));
                        }
                    } else {
                        goToFullscreen();
                    }
                }, 200);
            } else {
                Log.e(TAG, "#gotoFullscreenByDeviceRotation() failed: player.channel is null");
            }
        }
    }

    /**
     * Tells taps from drags using touchSlop on each axis. A second tap within 300 ms of the last
     * counted tap opens fullscreen. Example: taps at 1000 and 1250 ms differ by 250 ≤ 300, so
     * fullscreen opens.
     */
    private View.OnTouchListener onVideoPlayerDoubleClickListener = new View.OnTouchListener() {

        boolean touch;
        private long lastClickTime;
        private float x;
        private float y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    touch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - x) > touchSlop || Math.abs(event.getY() - y) > touchSlop) {
                        touch = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touch) {
                        if (Math.abs(System.currentTimeMillis() - lastClickTime) <= 300L) {
                            goToFullscreen();
                            // Reset to 0 so that a third quick tap starts a new pair instead of
                            // triggering fullscreen again.
                            lastClickTime = 0;
                        } else {
                            // A single tap toggles the player controls and records its time for
                            // the next comparison.
                            VideoPlayerView playerView = ((VideoChannelsAdapter)channelsListAdapter).getPlayerView();
                            if (playerView != null) {
                                playerView.toggleControls();
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                    // Cleared on every up event, so a new down event is needed before the next tap
                    // can count.
                    touch = false;
                    break;
            }
            // Every event is consumed, including ones not handled in the switch.
            return true;
        }
    };
}
