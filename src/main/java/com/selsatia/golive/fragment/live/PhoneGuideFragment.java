/*
 * A phone channel guide whose list adapter holds an inline video player. On resume and on cast
 * resume it scrolls back to the shared player's channel, or collapses the expanded rows. It opens
 * a full-screen player activity on a double tap, a screen-mode request or a device rotation, and
 * it pauses local playback on stop unless full screen was launched. The progress, error,
 * screen-mode and touch listeners built here are handed to the adapter in afterInitChannelsList.
 * Most methods cast channelsListAdapter to VideoChannelsAdapter, so createChannelsListAdapter must
 * keep returning that type.
 */
package com.selsatia.golive.fragment.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.VideoPlayerActivity;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.adapter.BaseChannelsAdapter;
import com.selsatia.golive.adapter.VideoChannelsAdapter;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.fragment.GoToFullscreenControl;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.LiveMode;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.DynamicListView;
import com.selsatia.golive.ui.player.VideoPlayerView;
import com.selsatia.golive.ui.player.VideoPlayerViewInterface;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.Locale;

public class PhoneGuideFragment extends BaseGuideFragment implements GoToFullscreenControl {
    private static final String TAG = PhoneGuideFragment.class.getSimpleName();

    /**
     * Id of the channel last checked or being restored, or invalid_id after a reset.
     * channelsInformationUpdated uses it to choose between collapsing and refreshing, and
     * startPlayChannel falls back to it when given a null channel.
     */
    private String channelId;
    /**
     * A player error only triggers a retry when the inline view is already in error mode. The
     * false argument skips releasing the retry manager first.
     */
    private VideoPlayer.PlayerErrorListener playerErrorListener = (errorCode, playerDives) -> guideScreenErrorHandling(false);
    /**
     * Set when goToFullscreen launches the player activity and cleared by goToPartScreen. While it
     * is set, onStop leaves playback running, and onResume returns to part screen.
     */
    private boolean isFullscreenMode = false;

    public static PhoneGuideFragment newInstance() {
        return new PhoneGuideFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from the full-screen activity resets the mode before the inline player is
        // restored.
        if (isFullscreenMode) {
            goToPartScreen();
        }
        restorePlayer();
    }

    /**
     * Re-expands the row of the channel that the shared player or the cast session is on. With
     * neither a local channel nor a cast connection, or with a catchup channel, it only collapses
     * the expanded rows.
     */
    private void restorePlayer() {
        Log.d(TAG, "#restorePlayer()");

        VideoPlayer player = VideoPlayer.getInstance(getContext());
        if ((!player.isCastConnected() && player.getChannel() == null)
                || (player.getChannel() != null && player.getChannel().getLiveMode() == LiveMode.CATCHUP)) {
            clearExpandedChannels();
            return;
        }

        Channel currentChannel = player.getChannel();
        Program currentProgram = player.getProgram();
        String contentDrmId = player.getCastDrmContentId();
        Log.d(TAG, "cast contentDrmId=" + contentDrmId + "; player.getChannel()=" + currentChannel);
        // While casting, the channel is looked up by the cast DRM content id, and the cast manager
        // is given that channel and the player's current program.
        if (player.isCastConnected() && contentDrmId != null) {
            currentChannel = DataManager.getInstance(getContext()).getChannel(contentDrmId);
            CastManager.getInstance(getContext()).setChannel(currentChannel);
            CastManager.getInstance(getContext()).setProgram(currentProgram);
        }

        if (currentChannel == null) {
            clearExpandedChannels();
        } else
            restoreChannelPosition(currentChannel.getId());
        // Light controls are shown only for local playback, and only if the adapter already has a
        // player view.
        if (!player.isCastConnected() && channelsListAdapter != null) {
            VideoPlayerView videoPlayerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
            if (videoPlayerView != null)
                videoPlayerView.showLightControls();
        }
    }

    private void clearExpandedChannels() {
        Log.d(TAG, "#clearExpandedChannels()");
        if (channelsListAdapter != null)
            ((VideoChannelsAdapter) channelsListAdapter).clearExpanded();
        else
            Log.w(TAG, "#restorePlayer() failed: channelsListAdapter is not initialized yet");
    }

    @Override
    protected void onSearchClick() {
        clearExpandedChannels();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestChannelsUpdate(false);
        // The double-tap listener cancels a tap once the finger moves farther than this distance
        // on either axis.
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();

    }

    @Override
    public void onStop() {
        super.onStop();

        VideoPlayer player = VideoPlayer.getInstance(getContext());
        // Local playback pauses here unless the stop came from launching full screen or playback
        // is cast.
        if (!isFullscreenMode && !player.isCastConnected() && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void goToFullscreen() {
        super.goToFullscreen();

        // Full screen needs a checked row. With no checked row or no adapter, only the error
        // dialog counter below is cleared.
        int position = channelsListView.getCheckedItemPosition();
        if (position < 0 || channelsListAdapter == null) {
            Log.w(TAG, "#goToFullscreen: position < 0 || channelsListAdapter == null");
        } else {
            isFullscreenMode = true;
            Settings.getInstance(getActivity()).denyVersionCheck(true);
            Channel channel = channelsListAdapter.getItem(position);

            // startPlayChannel opens the activity with the id of the channel passed here.
            startPlayChannel(channel);
        }
        Settings.getInstance(getActivity()).clearErrorMessageDialogCounter();
    }

    /**
     * The intent is built with the application context but started from the host activity, which
     * requireActivity requires to be attached.
     */
    private void goToCatchupFullScreen(Parcelable parcelable) {
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", parcelable);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", false);
        Settings.getInstance(App.getContext()).clearErrorMessageDialogCounter();
        requireActivity().startActivity(intent);
    }

    /**
     * A bounded smoothScrollToPosition brings the checked row into view, but stops early if
     * scrolling further would push the next row out of view.
     */
    private void scrollToCheckItem() {
        if (channelsListView != null) {
            int position = channelsListView.getCheckedItemPosition();
            channelsListView.smoothScrollToPosition(position, position + 1);
        }
    }

    @Override
    public void goToPartScreen() {
        super.goToPartScreen();
        isFullscreenMode = false;
    }

    /**
     * Given to the adapter's player. FULLSCREEN and COMPACT map to goToFullscreen and
     * goToPartScreen, any other mode is ignored, and every request reports true.
     */
    private VideoPlayerView.ScreenModeChanger playerScreenModeChanger = new VideoPlayerView.ScreenModeChanger() {
        @Override
        public boolean changeScreenMode(VideoPlayerViewInterface.ScreenMode mode) {
            if (mode == VideoPlayerViewInterface.ScreenMode.FULLSCREEN)
                goToFullscreen();
            else if (mode == VideoPlayerViewInterface.ScreenMode.COMPACT)
                goToPartScreen();
            return true;
        }

        @Override
        public boolean isInLivePage() {
            // The player is treated as on the live page only while the guide's channel list is
            // open.
            return userGuide.isChannelListOpened();
        }
    };

    /**
     * The inline player is stopped and unbound before the player activity opens. A null channel
     * falls back to the stored channelId.
     */
    @Override
    protected void startPlayChannel(Channel channel) {
        VideoPlayerView playerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
        if (playerView != null) {
            playerView.stopAndUnbindView();
        }
        startActivity(VideoPlayerActivity.prepareIntent(getActivity(), channel != null ? channel.getId() : channelId));
    }

    /**
     * When playback completes, the adapter refreshes the active view for the finished channel.
     */
    @Override
    protected BasePlayerProgressListener createPlayerProgressListener() {
        return new BasePlayerProgressListener() {
            @Override
            public void onCompleted(String channelId) {
                if (channelsListAdapter != null)
                    ((VideoChannelsAdapter) channelsListAdapter).updateActiveView(channelId);
            }
        };
    }

    @Override
    protected BaseChannelsAdapter createChannelsListAdapter(Activity activity, ArrayList<Channel> channels) {
        return new VideoChannelsAdapter(activity, channels);
    }

    /**
     * While a row is dragged, the player surface is hidden behind a black view. Cancelling or
     * completing the drag shows the surface again.
     */
    @Override
    protected BaseReorderListener createReorderListener() {
        return new BaseReorderListener() {
            @Override
            public void onReorderStarted(View startedView) {
                super.onReorderStarted(startedView);
                VideoPlayerView videoPlayerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
                if (videoPlayerView != null) {
                    View blackView = videoPlayerView.findViewById(R.id.black_view);
                    blackView.setVisibility(View.VISIBLE);
                    videoPlayerView.getSurfaceView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onReorderCanceled(View cancelledView) {
                super.onReorderCanceled(cancelledView);
                VideoPlayerView videoPlayerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
                if (videoPlayerView != null) {
                    View blackView = videoPlayerView.findViewById(R.id.black_view);
                    blackView.setVisibility(View.GONE);
                    videoPlayerView.getSurfaceView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReorderCompleted(View completedView) {
                super.onReorderCompleted(completedView);
                VideoPlayerView videoPlayerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
                if (videoPlayerView != null) {
                    View blackView = videoPlayerView.findViewById(R.id.black_view);
                    blackView.setVisibility(View.GONE);
                    videoPlayerView.getSurfaceView().setVisibility(View.VISIBLE);
                }

                // After a completed reorder, every position's row gets its tags updated, including
                // rows that are off screen.
                for (int position = 0; position < channelsListAdapter.getCount(); position++) {
                    View view = getViewByPosition(position, channelsListView);
                    ((VideoChannelsAdapter) channelsListAdapter).updateTags(view, position);
                }
            }

            // A visible position maps to the on-screen child at pos minus the first visible
            // position; any other position gets a view built by the adapter with no recycled view.
            // With rows 5 to 9 shown, pos 7 is child 2, while pos 12 is built anew and no
            // displayed row is touched.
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

    /**
     * Wires this fragment's progress, error, screen-mode and double-tap listeners into the
     * adapter, which passes them to its player view.
     */
    @Override
    protected void afterInitChannelsList(DynamicListView listView, BaseChannelsAdapter listAdapter) {
        ((VideoChannelsAdapter) listAdapter).setPlayerListeners(playerProgressListener, playerErrorListener, playerScreenModeChanger);
        ((VideoChannelsAdapter) listAdapter).setPlayerTouchListener(onVideoPlayerDoubleClickListener);
    }

    /**
     * No row starts checked.
     */
    @Override
    protected int getDefaultCheckedPosition() {
        return ListView.INVALID_POSITION;
    }

    /**
     * Returns null when the adapter or its player view does not exist yet.
     */
    @Override
    public View getMoveToFsBtn() {
        return channelsListAdapter != null && ((VideoChannelsAdapter) channelsListAdapter).getPlayerView() != null
                ? ((VideoChannelsAdapter) channelsListAdapter).getPlayerView().getMoveToFsBtnLight() : null;
    }


    /**
     * Two taps whose ups are at most 300 ms apart open full screen; for example, ups at 1000 and
     * 1250 ms differ by 250. A single tap toggles the controls and records its time. Resetting
     * lastClickTime to 0 after a double tap keeps a third tap from counting as another double.
     */
    private View.OnTouchListener onVideoPlayerDoubleClickListener = new View.OnTouchListener() {
        private long lastClickTime;
        private float x;
        private float y;
        boolean touch;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = motionEvent.getX();
                    y = motionEvent.getY();
                    touch = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (touch) {
                        if ((Math.abs(System.currentTimeMillis() - lastClickTime) <= 300)) {
                            goToFullscreen();
                            lastClickTime = 0;
                        } else {    // single tap
                            VideoPlayerView videoPlayerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
                            if (videoPlayerView != null)
                                videoPlayerView.toggleControls();
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                    touch = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move beyond touchSlop clears the tap, so a drag neither toggles the
                    // controls nor counts toward a double tap.
                    if (Math.abs(motionEvent.getX() - x) > touchSlop || Math.abs(motionEvent.getY() - y) > touchSlop)
                        touch = false;
            }
            // Returning true consumes every event, so the player view's own touch handling is not
            // run.
            return true;
        }
    };

    /**
     * Only acts when the adapter is a VideoChannelsAdapter whose player view is in error mode.
     * With checkTouch set, the retry manager is released before retrying restarts and loading is
     * shown.
     */
    private void guideScreenErrorHandling(boolean checkTouch) {
        VideoPlayerView playerView = null;

        if (channelsListAdapter instanceof VideoChannelsAdapter) {
            playerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
        }

        if (playerView != null && playerView.isInErrorMode()) {
            if (checkTouch) playerView.releaseRetryingManager();
            playerView.activateRetryingMode();
            playerView.showLoading(true);
        }
    }

    /**
     * Compares against the list's selected position, not the checked one. On a mismatch it waits
     * 300 ms, then scrolls. A visible row gets its progress set at once; otherwise a
     * ChannelScrollListener sets it when the scroll settles.
     */
    private void restoreChannelPosition(final String channelId) {
        Log.d(TAG, String.format(Locale.US, "#restoreChannelPosition(channelId = %s)", channelId));
        if (channelsListAdapter == null || channelsListView == null) {
            Log.e(TAG, "channelsListAdapter||channelsListView == null, #restoreChannelPosition(channelId) failed, progress has not been restored");
            return;
        }
        final int positionToScrollTo = channelsListAdapter.findChannelPosition(channelId);
        if (positionToScrollTo != channelsListView.getSelectedItemPosition()) {
            this.channelId = channelId;
            channelsListView.postDelayed(() -> {
                if (isListItemVisible(channelsListView, positionToScrollTo)) {
                    channelsListView.smoothScrollToPosition(positionToScrollTo, positionToScrollTo + 1);
                    ((VideoChannelsAdapter) channelsListAdapter).setProgramProgress(channelId);
                } else {
                    channelsListView.setOnScrollListener(new ChannelScrollListener(this, channelId, positionToScrollTo));
                    channelsListView.smoothScrollToPosition(positionToScrollTo, positionToScrollTo + 1);
                }
            }, 300);
        } else
            ((VideoChannelsAdapter) channelsListAdapter).setProgramProgress(channelId);
    }

    /**
     * Out-of-range positions are never visible. When the last visible position is not after the
     * first, any in-range position counts as visible. With rows 3 to 8 shown, 5 is visible and 9
     * is not.
     */
    private boolean isListItemVisible(ListView listView, int position) {
        if (position >= 0 && position < listView.getCount()) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            return lastVisiblePosition <= firstVisiblePosition
                    || (position >= firstVisiblePosition && position <= lastVisiblePosition);
        }
        return false;
    }

    @Override
    public void channelsInformationUpdated(ArrayList<Channel> channels) {
        Log.d(TAG, "channelsInformationUpdated(..)");
        boolean adapterReady = false;
        if (channelsListAdapter != null) {
            // findChannelPosition gives -1 when the stored channel is no longer in the list, so
            // its expanded row is collapsed instead of refreshed.
            if (channelsListAdapter.findChannelPosition(channelId) == -1) {
                ((VideoChannelsAdapter) channelsListAdapter).clearExpanded();
            } else {
                ((VideoChannelsAdapter) channelsListAdapter).updatePlayerInformation(channels);
            }
            adapterReady = true;
        }
        super.channelsInformationUpdated(channels);

        // restorePlayer runs only when no adapter existed before the base update.
        if (adapterReady)
            return;
        restorePlayer();
    }

    @Override
    protected BaseChannelsAdapter.ChannelSelectionListener createChannelListSelectedListener() {
        return new BaseChannelsAdapter.ChannelSelectionListener() {
            private int selectionPositionDiff;

            @Override
            public void resetSelection() {
                // Resetting unchecks through INVALID_POSITION and stores invalid_id as the
                // channel.
                setItemChecked(ListView.INVALID_POSITION, "invalid_id");
            }

            @Override
            public void onChannelSelected(int position, String channelId) {
                // A new row is checked only when it differs from the checked one, but the scroll
                // runs either way. A missing channel is recorded as invalid_id.
                selectionPositionDiff = position - channelsListView.getCheckedItemPosition();
                if (selectionPositionDiff != 0) {
                    Channel channel = channelsListAdapter.getItem(position);
                    String itemChannelId = channel == null ? "invalid_id" : channel.getId();
                    setItemChecked(position, itemChannelId);
                }
                channelsListView.smoothScrollToPosition(position, position + 1);
            }

            @Override
            public void onChannelPlayStartRequest(int position, String channelId) {
                startPlayChannel(channelsListAdapter.getItem(position));
            }
        };
    }

    /**
     * channelId is stored even when the list has no adapter yet, but the row is checked and light
     * controls shown only once it has one.
     */
    private void setItemChecked(int position, String channelId) {
        this.channelId = channelId;
        if (channelsListView.getAdapter() != null) {
            channelsListView.setItemChecked(position, true);
            VideoPlayerView playerView = ((VideoChannelsAdapter) channelsListAdapter).getPlayerView();
            if (playerView != null)
                playerView.showLightControls();
        }
    }

    @Override
    public void openMenu() {
        /* NOP */
    }

    @Override
    public void closeMenu() {
        /* NOP */
    }

    /**
     * Needs an attached context and a channel on the player. It scrolls to the checked row, then
     * after 200 ms opens the catchup player for catchup playback, or live full screen otherwise. A
     * null event item is logged as an exception and opens nothing.
     */
    @Override
    public void gotoFullscreenByDeviceRotation() {
        if (getContext() == null)
            return;
        VideoPlayer player = VideoPlayer.getInstance(getContext().getApplicationContext());
        Channel channel = player.getChannel();
        if (channel == null) {
            Log.e(TAG, "#gotoFullscreenByDeviceRotation() failed: player.channel is null");
            return;
        }
        scrollToCheckItem();

        new Handler().postDelayed(() -> {
            if (player.isCatchupPlaying()) {
                EventItem eventItem = EventItem.getFromChannel(channel);
                if (eventItem != null)
                    goToCatchupFullScreen(eventItem);
                else {
                    Throwable throwable = new IllegalArgumentException("#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) returned null; check the code!");
                    Log.logCrashlyticsException(throwable);
                }
            } else {
                goToFullscreen();
            }
        }, 200);
    }

    /**
     * After the base handling, the row of the resumed session's channel is restored.
     */
    @Override
    public void onCastSessionResumed() {
        Log.d(TAG, "#onCastSessionResumed()");
        super.onCastSessionResumed();
        restorePlayer();
    }
}
