/*
 * Shows a channel list in which tapping a row expands a 16:9 preview area below it and plays that
 * channel in one shared video player, and tapping the row again collapses it. The expanded map
 * records which channel is open, and getView reads it to size each recycled row without animation.
 * expandedViewReference points at the row that is open now. Expanding runs a height and arrow
 * animation, and when the animation ends the old player is stopped and a new VideoPlayerView is
 * built in the row's container. Collapsing tears the player down as soon as its animation starts.
 * The stored player and touch listeners are copied into the player only when it is built, so they
 * must be set before a row is first expanded.
 */
package com.selsatia.golive.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeManager;
import com.selsatia.golive.utils.animation.SimpleAnimatorListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provide realization of adapter with the functionality to show video preview in a list view
 */
public class VideoChannelsAdapter extends BaseChannelsAdapter {

    public static final String TAG = VideoChannelsAdapter.class.getName();

    /**
     * Length in milliseconds of both the preview height animation and the arrow rotation, which
     * always play together as one set.
     */
    private static final int EXPAND_COLLAPSE_DURATION = 200;

    /**
     * On phones, a click that arrives less than this many milliseconds after the previous accepted
     * click is ignored.
     */
    private static final int REJECT_CLICK_PERIOD_MILLS = 400;
    /**
     * Time of the last click that passed the phone filter; on non-phone devices every click
     * updates it.
     */
    private long lastClickMills = 0;

    /**
     * The single player shared by all rows, or null when no row is playing. getView moves it
     * between row containers instead of rebuilding it.
     */
    private VideoPlayerView playerView;

    /**
     * Given to the player as its click listener, so a tap on the player does nothing.
     */
    private View.OnClickListener nopClickListener = view -> {
    };
    private View.OnTouchListener playerTouchListener;

    /**
     * Set on each row's preview image in getView, and routed to the base class's
     * new-channel-selected notification.
     */
    private View.OnClickListener playClickListener = this::notifyNewChannelSelected;


    private VideoPlayerView.ProgressListener playerProgressListener;
    private VideoPlayer.PlayerErrorListener playerErrorListener;
    private VideoPlayerView.ScreenModeChanger playerScreenModeChangerListener;
    /**
     * Maps a channel id to its expanded flag. A missing entry counts as collapsed, and onClick and
     * setProgramProgress leave at most one true entry.
     */
    private Map<String, Boolean> expanded;

    /**
     * The row that is open now, held weakly so a discarded row can be collected. It is cleared on
     * collapse, and also when getView rebinds that view for a collapsed channel.
     */
    private WeakReference<View> expandedViewReference;

    public VideoChannelsAdapter(Context context, ArrayList<Channel> channels) {
        super(context, channels);

        expanded = new HashMap<>(channels.size());
    }

    /**
     * The listeners are passed to the player in createPlayerView, so they reach only players built
     * after this call.
     */
    public void setPlayerListeners(VideoPlayerView.ProgressListener playerProgressListener,
                                   VideoPlayer.PlayerErrorListener errorListener,
                                   VideoPlayerView.ScreenModeChanger screenModeChangerListener) {
        this.playerProgressListener = playerProgressListener;
        this.playerErrorListener = errorListener;
        this.playerScreenModeChangerListener = screenModeChangerListener;
    }

    public void setPlayerTouchListener(View.OnTouchListener touchListener) {
        this.playerTouchListener = touchListener;
    }

    @Override
    public void onClick(View v) {

        // The timestamp is taken before the expanded map is touched, so a rejected click changes
        // nothing.
        long nowClickMills = Calendar.getInstance().getTimeInMillis();
        if (getContext().getResources().getBoolean(R.bool.device_is_phone)) {
            if (nowClickMills - lastClickMills < REJECT_CLICK_PERIOD_MILLS) {
                return;
            }
        }

        lastClickMills = nowClickMills;

        // The channel id tag is read from the row view, which is the same tag expandCollapse
        // reads.
        String channelId = (String) v.getTag(R.id.row_channel_id);

        // expandCollapse runs before the map is toggled below, so it sees the old state: an open
        // row collapses and a closed row expands.
        expandCollapse(v, false);

        // Toggles the flag. A second tap on the open channel marks it closed, and a tap on any
        // other channel clears every entry and opens only that one. For example, with {A:true}, a
        // tap on B gives {B:true}.
        if (expanded.get(channelId) != null && expanded.get(channelId)) {
            expanded.put(channelId, false);
        } else {
            expanded.clear();
            expanded.put(channelId, true);
        }
    }

    @Override
    protected void fillHolder(ViewHolder holder, View rowView) {
        super.fillHolder(holder, rowView);
        holder.videoContainer = (FrameLayout) rowView.findViewById(R.id.preview_image_container);
        holder.programPreview = (ImageView) rowView.findViewById(R.id.channel_current_program_poster);
    }

    /**
     * Keeps the preview's position tag in step with the row, because VideoExpandAnimationListener
     * reads this tag as the position to play.
     */
    public void updateTags(View view, int position) {
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag(R.id.row_channel_view_holder);
            if (holder != null) {
                holder.programPreview.setTag(position);
            }
        }
    }

    /**
     * Restores an open row without animation when getView binds it. The darkened preview is shown
     * at full 16:9 height, and the shared player is placed in this row's container.
     */
    private void expandNewView(final ViewHolder holder, final View view, final int position, final String channelId, String programId) {

        expandedViewReference = new WeakReference<>(view);


        loadImagePreview(channelId, holder.programPreview);

        holder.programPreview.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = holder.programPreview.getLayoutParams();
        // Height comes from the preview width at 16:9; for example, a width of 720 px gives 405.
        final int onePxOffset = calculatePreviewHeight(holder.programPreview, (ViewGroup) view);
        params.height = onePxOffset;
        holder.programPreview.setLayoutParams(params);

        // An existing player is moved out of whatever container holds it, so only one row ever
        // shows it.
        if (playerView != null) {
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (holder.videoContainer != parent) {
                if (parent != null) {
                    removeVideoPlayerFromContainer(parent, playerView);
                }
                addVideoPlayerToContainer(holder.videoContainer, playerView);
            }
        } else {
            // With no player yet, creation is deferred with post onto the row's queue instead of
            // being done inside getView.
            view.post(() -> {
                // Several posts may be queued before the first one runs; only the first builds.
                if (playerView == null) {
                    createPlayerView(holder.videoContainer, position);
                }
            });
        }
    }

    /**
     * Method that provide updating active(position with video player) view in adapter.
     * @param actualTime time after which programs of the channel are shown
     */
    public void updateActiveView(String actualTime) {
        // Rebinds only the open row, using the channel's programs after actualTime. It does
        // nothing if no row is open or if the row was collected.
        if (expandedViewReference != null) {
            final View activeView = expandedViewReference.get();
            if (activeView != null) {
                final VideoChannelsAdapter.ViewHolder holder =
                    (VideoChannelsAdapter.ViewHolder) activeView.getTag(R.id.row_channel_view_holder);
                final String channelId = (String) activeView.getTag(R.id.row_channel_id);
                if (holder != null && channelId != null) {
                    Channel channel = findChannel(channelId);
                    if (channel != null) {
                        fillViewByData(activeView, holder, channel,
                                channel.getProgramsAfter(actualTime));
                    }
                }
            }
        }
    }

    /**
     * Method that check updated channels list and update player data if data of a playing channel was changed
     * @param channels updated list of channels
     */
    public void updatePlayerInformation(List<Channel> channels) {
        Log.d(TAG, "VideoChannelsAdapter updatePlayerInformation!");
        if (playerView != null) {
            Channel oldChannel = playerView.getChannel();
            if (oldChannel != null) {
                // Every channel in the new list whose id matches the playing channel is pushed to
                // the player; with no match, the player keeps its old data.
                int channelsSize = channels.size();
                for (int i = 0; i < channelsSize; i++) {
                    if (oldChannel.getId().equals(channels.get(i).getId())) {
                        playerView.updateChannel(channels.get(i));
                    }
                }
            }
        }
    }


    /**
     * forceCollapse marks a collapse made to open another row or to clear everything; such a
     * collapse leaves the cast session alone.
     */
    private CollapseAnimationListener createCollapseListener(final ViewGroup itemView,
                                                             final View programPreview,
                                                             final boolean forceCollapse) {

        return new VideoCollapseAnimationListener(itemView, programPreview, forceCollapse);
    }


    /**
     * The expand listener builds the player for the row once the animation ends.
     */
    private ExpandAnimationListener createExpandListener(final ViewGroup itemView,
                                                         final View programPreview) {

        return new VideoExpandAnimationListener(itemView, programPreview);
    }

    /**
     * Darkens the preview image with a color filter
     */
    private void loadImagePreview(String channelId, ImageView poster) {
        // Multiplies the image colors by a dark color, which dims the poster behind the player.
        poster.setColorFilter(ContextCompat.getColor(poster.getContext(), R.color.channels_list_preview_black_color),
                PorterDuff.Mode.MULTIPLY);

    }

    private void addVideoPlayerToContainer(ViewGroup container, View view) {
        // Player height is the container width at 16:9, truncated; for example, a width of 1080
        // gives 607.
        int height = (int) (container.getWidth() / (16f / 9f));
        container.addView(view, new FrameLayout.LayoutParams(container.getWidth(), height));

        View rowView = (View) container.getParent();
        // The parent row is flagged through the base helper while it hosts the player, and
        // removeVideoPlayerFromContainer clears the flag.
        setTransientState(rowView, true);
    }

    private void removeVideoPlayerFromContainer(ViewGroup container, View view) {
        // Both the container and the view must be present; otherwise nothing is removed and the
        // row flag is left as it is.
        if (container != null && view != null) {
            container.removeView(view);
            View rowView = (View) container.getParent();
            setTransientState(rowView, false);
        }
    }

    /**
     * Builds the shared player for the row at position, wires in every stored listener, adds the
     * player to the container, loads that position's channel and reports the selection.
     */
    private void createPlayerView(final FrameLayout container, final int position) {
        playerView = new VideoPlayerView(getContext());
        playerView.setId(R.id.row_channel_player_view);
        playerView.setLightScreenControlsMode();
        playerView.setTag(position);
        playerView.setFocusable(false);
        playerView.setFocusableInTouchMode(false);

        // The channels updater is passed only when the base class holds a reference; the
        // referenced object may already be gone.
        if (channelsUpdaterReference != null) {
            playerView.setChannelsUpdater(channelsUpdaterReference.get());
        }
        playerView.setOnClickListener(nopClickListener);
        playerView.setOnTouchListener(playerTouchListener);
        playerView.setProgressListener(playerProgressListener);
        playerView.setErrorListener(playerErrorListener);
        playerView.setScreenModeChanger(playerScreenModeChangerListener);

        clearPlayerContainer(container);
        addVideoPlayerToContainer(container, playerView);

        // getItem may give null, in which case the selection listener is not called.
        Channel newChannel = getItem(position);
        playerView.maybeChangeChannel(newChannel);

        if (selectedListener != null && newChannel != null) {
            selectedListener.onChannelSelected(position, newChannel.getId());
        }
    }

    /**
     * Acts only when the container has more than one child, and removes VideoPlayerView children
     * before a new player is added.
     */
    private void clearPlayerContainer(ViewGroup container) {
        if (container.getChildCount() > 1) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v instanceof VideoPlayerView) {
                    container.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Detaches the player from its row, unbinds it and drops the reference, so the next expand
     * builds a new player. Playback is stopped only when no catch-up stream is playing.
     */
    private void stopVideoPlayer() {
        if (playerView != null) {
            FrameLayout frameLayout = (FrameLayout) playerView.getParent();
            if (frameLayout != null) {
                removeVideoPlayerFromContainer(frameLayout, playerView);
                View rowView = (View) frameLayout.getParent();
                setTransientState(rowView, false);
            }

            playerView.stopAndUnbindView();
            VideoPlayer player = VideoPlayer.getInstance(App.getContext());
            if (!player.isCatchupPlaying()) {
                playerView.stopPlayer();
            }
            playerView = null;
        }
    }

    /**
     * Opens channelId as the only expanded row without animation. It marks the channel in the map,
     * rebinds each visible row in place so getView expands or collapses it, checks the channel's
     * row in the list, and refreshes the player's cast screen.
     */
    public void setProgramProgress(String channelId) {
        expanded.clear();
        expanded.put(channelId, true);
        int minIndex = listView.getFirstVisiblePosition();
        int maxIndex = listView.getLastVisiblePosition();

        for (int index = minIndex; index <= maxIndex; ++index) {
            // The child index is relative to the first visible position; for example, with first
            // position 5, index 7 maps to child 2.
            View view = listView.getChildAt(index - minIndex);
            getView(index, view, listView);
        }
        listView.setItemChecked(findChannelPosition(channelId), true);

        if (playerView != null) {
            playerView.showCastScreen(CastManager.getInstance(getContext()).isCastConnected());
        }
    }

    public Program getProgram () {
        // Returns null when no player exists.
        return playerView != null ? playerView.getProgram() : null;
    }

    /**
     * Get VideoPlayerView that is used by adapter
     * @return playerView instance, that is active
     */
    public VideoPlayerView getPlayerView() {
        return this.playerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class builds or reuses the row; this method adds the preview click handler and
        // sizes the preview from the expanded map.
        View rowView = super.getView(position, convertView, parent);
        ViewHolder holder = (VideoChannelsAdapter.ViewHolder) rowView.getTag(R.id.row_channel_view_holder);

        Channel channel = getItem(position);
        if (channel != null) {
            Pair<Program, Program> nearPrograms =
                    channel.getNearbyPrograms(TimeManager.getInstance().getNormalizedTime());
            // This tag is the position that VideoExpandAnimationListener later reads.
            holder.programPreview.setTag(position);
            holder.programPreview.setOnClickListener(playClickListener);

            if (expanded.get(channel.getId()) != null && expanded.get(channel.getId())) {
                // Uses a fixed id string when there is no current program.
                String programId = nearPrograms != null && nearPrograms.first != null ? nearPrograms.first.getId() : "invalid_id";
                expandNewView(holder, rowView, position, channel.getId(), programId);
            } else {
                collapseNewView(holder, rowView);
            }
        }
        return rowView;
    }

    /**
     * Animated toggle of one row. With forseCollapse set to true the row always collapses; that is
     * used when another row opens or when clearExpanded runs.
     */
    private void expandCollapse(View itemView, boolean forseCollapse) {
        ViewHolder holder =
                (VideoChannelsAdapter.ViewHolder) itemView.getTag(R.id.row_channel_view_holder);
        ImageView programPreview = holder.programPreview;

        String channelId = (String) itemView.getTag(R.id.row_channel_id);
        if (expanded.get(channelId) != null && expanded.get(channelId) || forseCollapse) {
            // Collapse
            expandedViewReference = null;
            setTransientState(itemView, false);
            holder.programPreview.setVisibility(View.VISIBLE);
            // Shrinks the preview from its current height to 0 while the arrow turns back from 180
            // to 0 degrees.
            ValueAnimator collapseAnimator = ValueAnimator.ofInt(programPreview.getHeight(), 0);
            collapseAnimator.addUpdateListener(
                    valueAnimator -> {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = programPreview.getLayoutParams();
                        layoutParams.height = val;
                        programPreview.setLayoutParams(layoutParams);
                    }
            );
            ValueAnimator rotateAnim = ValueAnimator.ofFloat(180, 0);
            rotateAnim.addUpdateListener(animation -> {
                float val = (Float) animation.getAnimatedValue();
                holder.ivSubtraction.setRotation(val);
            });
            AnimatorSet set = new AnimatorSet();
            set.setDuration(EXPAND_COLLAPSE_DURATION).setInterpolator(new LinearInterpolator());
            set.playTogether(collapseAnimator, rotateAnim);

            set.addListener(createCollapseListener((ViewGroup) itemView, programPreview, forseCollapse));
            set.start();
        } else {
            // Closes any other open row first with a forced collapse, then records this row as the
            // open one.
            exchangeExpanded(itemView);
            setTransientState(itemView, true);
            loadImagePreview(channelId, programPreview);
            final ViewGroup viewGroup = (ViewGroup) itemView;


            ValueAnimator expandAnim = ValueAnimator.ofInt(0, calculatePreviewHeight(programPreview, viewGroup));
            expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                // Limits the upward scroll to once per expand, while the downward scroll repeats
                // on every frame that the row's bottom lies below the list's visible area.
                boolean scrolledUp = false;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = programPreview.getLayoutParams();
                    layoutParams.height = val;
                    programPreview.setLayoutParams(layoutParams);

                    if (programPreview.getVisibility() == View.INVISIBLE) {
                        programPreview.setVisibility(View.VISIBLE);
                    }
                    // If the row's bottom passes the list's inner bottom edge, the list scrolls
                    // down by one position; if the row's top is above 0, it scrolls up by one
                    // position.
                    if (itemView.getBottom() > listView.getHeight() - listView.getPaddingBottom()) {
                        listView.smoothScrollByOffset(1);
                    } else if (itemView.getTop() < 0 && !scrolledUp) {
                        listView.smoothScrollByOffset(-1);
                        scrolledUp = true;
                    }
                }
            });

            ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 180);
            rotateAnim.addUpdateListener(animation -> {
                float val = (Float) animation.getAnimatedValue();
                holder.ivSubtraction.setRotation(val);
            });
            AnimatorSet set = new AnimatorSet();
            set.setDuration(EXPAND_COLLAPSE_DURATION).setInterpolator(new LinearInterpolator());
            set.playTogether(expandAnim, rotateAnim);
            // When the set ends, VideoExpandAnimationListener replaces any old player with a new
            // one in this row.
            set.addListener(createExpandListener(viewGroup, programPreview));
            set.start();
        }
    }


    /**
     * Collapses a row at once during binding by hiding the preview and setting its height to 0. If
     * this recycled view was recorded as the open row, the record is cleared, because the view now
     * shows a collapsed channel.
     */
    private void collapseNewView(VideoChannelsAdapter.ViewHolder holder, View view) {
        holder.programPreview.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams params;
        params = holder.programPreview.getLayoutParams();
        params.height = 0;

        holder.programPreview.setLayoutParams(params);

        if (expandedViewReference != null) {
            final View collapsedView = expandedViewReference.get();
            if (collapsedView != null && collapsedView == view) {
                expandedViewReference = null;
            }
        }
    }


    /**
     * Collapses the open row with a forced animation, then drops every expanded flag.
     */
    public void clearExpanded() {
        Log.d(TAG, "#clearExpanded");
        collapseExpandedView();

        expanded.clear();
    }

    private void collapseExpandedView() {
        if (expandedViewReference != null) {
            View expandedView = expandedViewReference.get();
            if (expandedView != null) {
                expandCollapse(expandedView, true);
            }
        }
    }

    private void exchangeExpanded(View view) {
        collapseExpandedView();
        expandedViewReference = new WeakReference<>(view);
    }

    /**
     * Method for calculating height to show full preview of program/eventpost/broadcast by 1.7777 aspect ratio
     * @param imageView image view that owns preview
     * @param viewGroup container, that owns image view
     * @return calculated height
     */
    private int calculatePreviewHeight(ImageView imageView, ViewGroup viewGroup) {
        int height;
        float aspect = (16 / 9f);
        float width = imageView.getWidth() / aspect;
        height = (int) width;
        // Falls back to the width of the row's second child when the preview has no width yet; for
        // example, 640 gives 360.
        if (height <= 0) {
            height = (int) (viewGroup.getChildAt(1).getWidth() / aspect);
        }
        return height;
    }

    protected class ExpandAnimationListener extends SimpleAnimatorListener {
        final ViewGroup itemView;
        final View programPreview;

        ExpandAnimationListener(ViewGroup itemView, View programPreview) {
            this.itemView = itemView;
            this.programPreview = programPreview;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Makes the preview visible as the expand starts, because it may have been set to
            // INVISIBLE while collapsed.
            programPreview.setVisibility(View.VISIBLE);
        }
    }

    protected class CollapseAnimationListener extends SimpleAnimatorListener {
        final ViewGroup itemView;
        final View programPreview;

        CollapseAnimationListener(ViewGroup itemView, View programPreview) {
            this.itemView = itemView;
            this.programPreview = programPreview;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the preview only if it actually ended at height 0.
            if (programPreview.getHeight() == 0) {
                programPreview.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class VideoExpandAnimationListener extends ExpandAnimationListener {

        /**
         * Position read from the preview's tag when the listener is created; getView or updateTags
         * set that tag.
         */
        final Integer position;

        VideoExpandAnimationListener(ViewGroup itemView, View programPreview) {
            super(itemView, programPreview);
            position = (Integer) programPreview.getTag();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Replaces the old player, wherever it is, with a new one in the container that holds
            // this row's preview.
            stopVideoPlayer();
            createPlayerView((FrameLayout) programPreview.getParent(), position);
        }
    }

    private class VideoCollapseAnimationListener extends CollapseAnimationListener {

        boolean isForceCollapse;

        VideoCollapseAnimationListener(ViewGroup itemView, View programPreview, boolean forceCollapse) {
            super(itemView, programPreview);
            isForceCollapse = forceCollapse;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // A collapse started by the user's tap also disconnects a connected cast session and
            // disables the global cast button; a forced collapse skips this step.
            if (!isForceCollapse) {
                CastManager manager = CastManager.getInstance(App.getContext());
                if (manager.isCastConnected()) {
                    manager.disconnect();
                }
                VideoPlayer.getInstance(App.getContext()).setGlobalCastBtnEnabled(false);
            }

            // Playback is torn down when the animation starts, so the player is gone while the row
            // is still shrinking.
            stopVideoPlayer();
            VideoPlayer player = VideoPlayer.getInstance(App.getContext());
            player.destroyChannel();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // After the preview is hidden, the selection listener is told to reset.
            super.onAnimationEnd(animation);
            if (selectedListener != null) {
                selectedListener.resetSelection();
            }
        }
    }
}
