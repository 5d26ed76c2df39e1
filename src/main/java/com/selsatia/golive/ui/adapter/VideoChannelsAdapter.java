/*
 * Drives a channel list in which at most one row at a time is expanded to show a 16:9 preview area
 * that hosts the one shared VideoPlayerView. A click runs expandCollapse, which animates the row's
 * preview height and arrow rotation; a new expansion first force-collapses the previous row. The
 * animation listeners then stop the old player and build a new one inside the expanded row's
 * container. The expanded map (channel id to flag) and the weak reference to the expanded row are
 * the shared state. getView reads the map to re-expand or collapse recycled rows without
 * animation, and expandCollapse must read it before onClick updates it.
 */
package com.selsatia.golive.ui.adapter;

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
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.ui.listener.PreviewListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeManager;
import com.selsatia.golive.utils.animation.SimpleAnimatorListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoChannelsAdapter extends BaseChannelsAdapter {
    public static final String TAG = VideoChannelsAdapter.class.getName();

    /**
     * Length in milliseconds of every expand and collapse animation; the slide and the arrow
     * rotation share it.
     */
    private static final int EXPAND_COLLAPSE_DURATION = 200;

    /**
     * On phones, a click arriving less than this many milliseconds after the last accepted click
     * is ignored.
     */
    private static final int REJECT_CLICK_PERIOD_MILLS = 400;

    /**
     * Row view currently expanded, held weakly so a row the list drops can be reclaimed; a null or
     * cleared reference means no row is expanded.
     */
    private WeakReference<View> expandedViewReference;

    /**
     * Expanded flag per channel id; onClick and setProgramProgress clear it before adding a true
     * entry, so they leave at most one true key.
     */
    private Map<String, Boolean> expanded;

    /**
     * The single player moved between rows; null while no row hosts one, and stopVideoPlayer is
     * the only place that sets it back to null.
     */
    private VideoPlayerView playerView;

    /**
     * These listeners are copied into each new VideoPlayerView by createPlayerView; a player
     * already built keeps the ones it received.
     */
    private VideoPlayerView.ProgressListener playerProgressListener;

    private VideoPlayer.PlayerErrorListener playerErrorListener;

    private VideoPlayerView.ScreenModeChanger playerScreenModeChangerListener;

    private View.OnTouchListener playerTouchListener;

    /**
     * Time of the last accepted click, in milliseconds since the epoch.
     */
    private long lastClickMills = 0;

    /**
     * Clicks on a row's preview image are forwarded to notifyNewChannelSelected.
     */
    private View.OnClickListener playClickListener = this::notifyNewChannelSelected;

    // Swallows clicks on the player so they don't reach the list row
    private View.OnClickListener nopClickListener = view -> {};

    public VideoChannelsAdapter(Context context, ArrayList<Channel> channels) {
        super(context, channels);
        expanded = new HashMap<>(channels.size());
    }

    /**
     * Call this before a player is created for the listeners to reach it, since createPlayerView
     * reads the current values.
     */
    public void setPlayerListeners(VideoPlayerView.ProgressListener progressListener,
                                   VideoPlayer.PlayerErrorListener errorListener,
                                   VideoPlayerView.ScreenModeChanger screenModeChangerListener) {
        this.playerProgressListener = progressListener;
        this.playerErrorListener = errorListener;
        this.playerScreenModeChangerListener = screenModeChangerListener;
    }

    public void setPlayerTouchListener(View.OnTouchListener touchListener) {
        this.playerTouchListener = touchListener;
    }

    @Override
    public void onClick(View v) {
        Long currentTimeMills = Calendar.getInstance().getTimeInMillis();

        // The debounce applies only where the resources mark the device as a phone; on other
        // devices every click is accepted.
        if (getContext().getResources().getBoolean(R.bool.device_is_phone)) {
            // Example: last accepted click at 10000 ms and this one at 10300 ms gives 300 < 400,
            // so it is dropped and lastClickMills stays 10000.
            if ((currentTimeMills - lastClickMills) < REJECT_CLICK_PERIOD_MILLS) {
                return;
            }
        }

        // Rejected clicks return before this line, so the window is always measured from the last
        // accepted click.
        lastClickMills = currentTimeMills;

        String prevState = (String) v.getTag(R.id.row_channel_id);
        // expandCollapse chooses between expanding and collapsing from the map as it stands now,
        // so it has to run before the toggle below.
        expandCollapse(v, false);

        // Toggle: an expanded channel is marked collapsed; otherwise every other entry is dropped
        // and this channel becomes the single expanded one.
        if (expanded.get(prevState) != null && expanded.get(prevState)) {
            expanded.put(prevState, false);
        } else {
            expanded.clear();
            expanded.put(prevState, true);
        }
    }

    @Override
    protected void fillHolder(ViewHolder viewHolder, View view) {
        super.fillHolder(viewHolder, view);
        viewHolder.videoContainer = (FrameLayout) view.findViewById(R.id.preview_image_container);
        viewHolder.programPreview = (ImageView) view.findViewById(R.id.channel_current_program_poster);
    }

    /**
     * Keeps the preview's position tag in step with the row's adapter position;
     * VideoExpandAnimationListener reads that tag to pick the channel to play.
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
     * Gives a row bound in the expanded state its expanded look at once, without animation. The
     * preview gets its full 16:9 height, and the shared player is moved into this row's container,
     * or created if none exists yet.
     */
    private void expandNewView(ViewHolder viewHolder, View view, int position, String channelId, String programId) {
        expandedViewReference = new WeakReference<>(view);
        loadImagePreview(channelId, viewHolder.programPreview);
        viewHolder.programPreview.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = viewHolder.programPreview.getLayoutParams();
        params.height = calculatePreviewHeight(viewHolder.programPreview, (ViewGroup) view);
        viewHolder.programPreview.setLayoutParams(params);

        // A player attached to another row's container is removed there first, because a view can
        // have only one parent.
        if (playerView != null) {
            ViewGroup vp = (ViewGroup) playerView.getParent();
            if (viewHolder.videoContainer != vp) {
                if (vp != null) {
                    removeVideoPlayerFromContainer(vp, playerView);
                }
                addVideoPlayerToContainer(viewHolder.videoContainer, playerView);
            }
        } else {
            view.post(() -> {
                // Several posts may be queued before the first one runs; only the first builds.
                if (playerView == null) {
                    createPlayerView(viewHolder.videoContainer, position);
                }
            });
        }
    }

    /**
     * Rebinds the expanded row with the channel's programs after the given time. It returns
     * without change when no expanded row is alive, or when the row lacks its holder, its id or a
     * matching channel.
     */
    public void updateActiveView(String time) {
        View activeView = null;

        if (expandedViewReference != null) {
            activeView = expandedViewReference.get();
        }
        if (activeView == null) {
            return;
        }

        ViewHolder activeHolder = (ViewHolder) activeView.getTag(R.id.row_channel_view_holder);
        String activeId = (String) activeView.getTag(R.id.row_channel_id);
        if (activeHolder == null || activeId == null) {
            return;
        }

        Channel channel = findChannel(activeId);
        if (channel == null) {
            return;
        }

        fillViewByData(activeView, activeHolder, channel, channel.getProgramsAfter(time));
    }

    /**
     * Hands the player the fresh channel object that matches its current channel by id; every
     * matching entry in the list is passed in turn.
     */
    public void updatePlayerInformation(List<Channel> channels) {
        Log.d(TAG, "VideoChannelsAdapter updatePlayerInformation!");
        if (playerView != null) {
            Channel cv = playerView.getChannel();
            if (cv != null) {
                int updSize = channels.size();
                for (int i = 0; i < updSize; i++) {
                    if (cv.getId().equals(channels.get(i).getId())) {
                        playerView.updateChannel(channels.get(i));
                    }
                }
            }
        }
    }

    private CollapseAnimationListener createCollapseListener(ViewGroup itemView, View programPreview,
                                                             boolean isForceCollapse) {
        return new VideoCollapseAnimationListener(itemView, programPreview, isForceCollapse);
    }

    private ExpandAnimationListener createExpandListener(ViewGroup itemView, View programPreview) {
        return new VideoExpandAnimationListener(itemView, programPreview);
    }

    /**
     * Darkens the preview with a multiply colour filter, then asks the preview loader, if one is
     * still referenced, to fill the image for this channel.
     */
    private void loadImagePreview(String channelId, ImageView programPreview) {
        programPreview.setColorFilter(ContextCompat.getColor(getContext(), R.color.channels_list_preview_black_color),
                PorterDuff.Mode.MULTIPLY);
        PreviewListener previewLoader = previewLoaderReference != null ? previewLoaderReference.get() : null;
        if (previewLoader != null) {
            previewLoader.loadImagePreview(channelId, programPreview);
        }
    }

    /**
     * When an expansion ends, replaces any existing player with a new one placed in the container
     * that holds the preview image.
     */
    private class VideoExpandAnimationListener extends ExpandAnimationListener {

        final Integer position;

        VideoExpandAnimationListener(ViewGroup itemView, View programPreview) {
            super(itemView, programPreview);
            // Reads the position tag set in getView or updateTags when the listener is built; a
            // missing tag would fail when unboxed for createPlayerView.
            position = (Integer) programPreview.getTag();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Stopping first detaches and nulls any current player, which matters because
            // createPlayerView overwrites the field.
            stopVideoPlayer();
            createPlayerView((FrameLayout) programPreview.getParent(), position);
        }
    }

    private class VideoCollapseAnimationListener extends CollapseAnimationListener {

        /**
         * True when the collapse comes from another row expanding or from clearExpanded, not from
         * the user closing this row.
         */
        boolean isForceCollapse;

        VideoCollapseAnimationListener(ViewGroup itemView, View programPreview, boolean isForceCollapse) {
            super(itemView, programPreview);
            this.isForceCollapse = isForceCollapse;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Only a user-driven collapse ends a connected cast session and disables the global
            // cast button; a forced collapse leaves both as they are.
            if (!isForceCollapse) {
                if (CastManager.getInstance(App.getContext()).isCastConnected()) {
                    CastManager.getInstance(App.getContext()).disconnect();
                }
                VideoPlayer.getInstance(App.getContext()).setGlobalCastBtnEnabled(false);
            }

            // In both cases the player is stopped and the shared VideoPlayer's channel destroyed
            // at the start of the animation, not at its end.
            stopVideoPlayer();
            VideoPlayer.getInstance(App.getContext()).destroyChannel();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // super hides the preview once its height is 0; the selection listener is then told to
            // reset its selection.
            super.onAnimationEnd(animation);
            if (selectedListener != null) {
                selectedListener.resetSelection();
            }
        }
    }

    private void addVideoPlayerToContainer(ViewGroup container, View view) {
        // The player fills the container's width at 16:9, e.g. a 1080 px container gives
        // (int)(1080 / 1.777…) = 607 px high. The row, which is the container's parent, is flagged
        // transient while it holds the player.
        container.addView(view, new FrameLayout.LayoutParams(container.getWidth(), (int) (container.getWidth() / (16f / 9f))));
        setTransientState((View) container.getParent(), true);
    }

    private void removeVideoPlayerFromContainer(ViewGroup container, View view) {
        // A null container or view is ignored; otherwise the row's transient flag is cleared along
        // with the removal.
        if (container != null && view != null) {
            container.removeView(view);
            setTransientState((View) container.getParent(), false);
        }
    }

    /**
     * Builds and attaches a new player for the channel at pos and reports that channel as
     * selected. It overwrites playerView without stopping the old player, so callers stop it first
     * or call only when none exists.
     */
    private void createPlayerView(FrameLayout playerContainer, int pos) {
        playerView = new VideoPlayerView(getContext());
        playerView.setId(R.id.row_channel_player_view);
        playerView.setLightScreenControlsMode();
        playerView.setTag(pos);
        // Kept out of focus so it doesn't take focus from the list rows.
        playerView.setFocusable(false);
        playerView.setFocusableInTouchMode(false);
        if (channelsUpdaterReference != null) {
            playerView.setChannelsUpdater(channelsUpdaterReference.get());
        }
        playerView.setOnClickListener(nopClickListener);
        playerView.setOnTouchListener(playerTouchListener);
        playerView.setProgressListener(playerProgressListener);
        playerView.setErrorListener(playerErrorListener);
        playerView.setScreenModeChanger(playerScreenModeChangerListener);
        // Drops any leftover VideoPlayerView in the container so only the new one is present.
        clearPlayerContainer(playerContainer);
        addVideoPlayerToContainer(playerContainer, playerView);
        Channel channel = getItem(pos);
        playerView.maybeChangeChannel(channel);
        if (selectedListener != null && channel != null) {
            selectedListener.onChannelSelected(pos, channel.getId());
        }
    }

    private void clearPlayerContainer(ViewGroup playerContainer) {
        // With one child or none, nothing is scanned; otherwise VideoPlayerView children are
        // removed and other children stay.
        if (playerContainer.getChildCount() > 1) {
            for (int i = 0; i < playerContainer.getChildCount(); i++) {
                if (playerContainer.getChildAt(i) instanceof VideoPlayerView) {
                    playerContainer.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Detaches the shared player, unbinds it and nulls the field; does nothing when no player
     * exists.
     */
    private void stopVideoPlayer() {
        if (playerView != null) {
            FrameLayout viewParent = (FrameLayout) playerView.getParent();
            if (viewParent != null) {
                removeVideoPlayerFromContainer(viewParent, playerView);
                setTransientState((View) viewParent.getParent(), false);
            }
            playerView.stopAndUnbindView();
            // The underlying player is stopped only when it isn't playing on-demand content, so an
            // on-demand stream keeps going after the row's view is torn down.
            if (!VideoPlayer.getInstance(App.getContext()).isOnDemandPlaying()) {
                playerView.stopPlayer();
            }
            playerView = null;
        }
    }

    /**
     * Makes channelId the only expanded channel and applies that to the visible rows in place.
     * Each visible row is rebound through getView with its current child view, so the matching row
     * expands without animation and the others collapse. The channel's item is then checked, and
     * the player's cast screen follows the cast connection state.
     */
    public void setProgramProgress(String channelId) {
        expanded.clear();
        expanded.put(channelId, true);
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        for (int i = first; i <= last; i++) {
            // Child indexes count from the first visible position: with first = 5, position 7 is
            // child 2.
            getView(i, listView.getChildAt(i - first), listView);
        }

        listView.setItemChecked(findChannelPosition(channelId), true);

        if (playerView != null) {
            playerView.showCastScreen(CastManager.getInstance(getContext()).isCastConnected());
        }
    }

    public Program getProgram() {
        return playerView != null ? playerView.getProgram() : null;
    }

    public VideoPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Decorates the base row: tags the preview with its position and sends its clicks to
     * playClickListener. It then shows the row expanded or collapsed according to the map; a null
     * channel leaves the row as the base adapter built it.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        ViewHolder viewHolder = (ViewHolder) result.getTag(R.id.row_channel_view_holder);
        Channel channel = getItem(position);
        if (channel != null) {
            Pair<Program, Program> nearbyPrograms = channel
                    .getNearbyPrograms(TimeManager.getInstance().getNormalizedTime());

            viewHolder.programPreview.setTag(position);
            viewHolder.programPreview.setOnClickListener(playClickListener);

            if (expanded.get(channel.getId()) != null && expanded.get(channel.getId())) {
                // Falls back to a fixed marker id when the channel has no current program.
                String programId = nearbyPrograms != null && nearbyPrograms.first != null ?
                        nearbyPrograms.first.getId() : "invalid_id";

                expandNewView(viewHolder, result, position, channel.getId(), programId);
            } else {
                collapseNewView(viewHolder, result);
            }
        }
        return result;
    }

    /**
     * Animates one row open or shut over 200 ms, sliding the preview height and rotating the arrow
     * together. The row collapses when its channel is expanded in the map or isForceCollapse is
     * set; otherwise it expands after force-collapsing whichever row was expanded before. The map
     * is not changed here; callers update it.
     */
    private void expandCollapse(final View v, final boolean isForceCollapse) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag(R.id.row_channel_view_holder);
        final ImageView programPreview = viewHolder.programPreview;
        String channelId = (String) v.getTag(R.id.row_channel_id);

        if ((expanded.get(channelId) != null && expanded.get(channelId)) || isForceCollapse) {
            // Dropping the reference first means updateActiveView and collapseExpandedView no
            // longer see this row.
            expandedViewReference = null;
            setTransientState(v, false);

            viewHolder.programPreview.setVisibility(View.VISIBLE);
            // Slides from the current measured height down to 0; the collapse listener hides the
            // preview at the end.
            ValueAnimator slideAnimator = ValueAnimator.ofInt(programPreview.getHeight(), 0);

            slideAnimator.addUpdateListener(animation -> {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = programPreview.getLayoutParams();
                params.height = value;
                programPreview.setLayoutParams(params);
            });

            ValueAnimator rotateAnimator = ValueAnimator.ofFloat(180f, 0f);
            rotateAnimator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                viewHolder.ivSubtraction.setRotation(value);
            });

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.setDuration(EXPAND_COLLAPSE_DURATION).setInterpolator(new LinearInterpolator());
            animationSet.playTogether(slideAnimator, rotateAnimator);
            animationSet.addListener(createCollapseListener(((ViewGroup) v), programPreview, isForceCollapse));
            animationSet.start();

        } else {
            // Example: row A is expanded and the user clicks row B. exchangeExpanded
            // force-collapses A, whose listener stops the player without touching casting, and
            // stores B as the expanded row; B's expand listener then builds a new player in B.
            exchangeExpanded(v);
            setTransientState(v, true);
            loadImagePreview(channelId, programPreview);
            final ViewGroup vp = (ViewGroup) v;
            // The target is the 16:9 height from calculatePreviewHeight, including its fallback
            // for an unmeasured preview.
            ValueAnimator slideAnimator = ValueAnimator.ofInt(0, calculatePreviewHeight(programPreview, vp));
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                boolean scrolledUp = false;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = programPreview.getLayoutParams();
                    params.height = value;
                    programPreview.setLayoutParams(params);
                    if (programPreview.getVisibility() == View.INVISIBLE) {
                        programPreview.setVisibility(View.VISIBLE);
                    }
                    // While growing, a row whose bottom passes the list's visible bottom scrolls
                    // the list down on every frame; a row whose top is above the list scrolls it
                    // up only once, tracked by scrolledUp.
                    if (v.getBottom() > listView.getHeight() - listView.getPaddingBottom()) {
                        listView.smoothScrollByOffset(1);
                    } else if (v.getTop() < 0) {
                        if (!scrolledUp) {
                            listView.smoothScrollByOffset(-1);
                            scrolledUp = true;
                        }
                    }
                }
            });

            ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0f, 180f);
            rotateAnimator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                viewHolder.ivSubtraction.setRotation(value);
            });

            // Final animation
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.setDuration(EXPAND_COLLAPSE_DURATION).setInterpolator(new LinearInterpolator());
            animationSet.playTogether(slideAnimator, rotateAnimator);
            animationSet.addListener(createExpandListener(vp, programPreview));
            animationSet.start();
        }
    }

    /**
     * Gives a row bound in the collapsed state its closed look at once, with an invisible,
     * zero-height preview. If this view was the expanded row, the reference is dropped, because
     * the view now shows a collapsed channel.
     */
    private void collapseNewView(ViewHolder viewHolder, View view) {
        viewHolder.programPreview.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = viewHolder.programPreview.getLayoutParams();
        params.height = 0;
        viewHolder.programPreview.setLayoutParams(params);

        if (expandedViewReference != null) {
            View activeView = expandedViewReference.get();
            if (activeView != null && activeView == view) {
                expandedViewReference = null;
            }
        }
    }

    /**
     * Force-collapses the expanded row, leaving casting as it is, then forgets every expanded
     * flag.
     */
    public void clearExpanded() {
        Log.d(TAG, "#clearExpanded");
        collapseExpandedView();
        expanded.clear();
    }

    private void collapseExpandedView() {
        if (expandedViewReference != null) {
            View activeView = expandedViewReference.get();
            if (activeView != null) {
                expandCollapse(activeView, true);
            }
        }
    }

    /**
     * The old row is collapsed through the reference before the reference is replaced by v; the
     * reverse order would collapse v itself.
     */
    private void exchangeExpanded(final View v) {
        collapseExpandedView();
        expandedViewReference = new WeakReference<>(v);
    }

    /**
     * 16:9 height from the preview's width, e.g. 720 px gives (int)(720 / 1.777…) = 405 px. Before
     * the preview is measured its width is 0, so the width of the row's second child is used
     * instead.
     */
    private int calculatePreviewHeight(ImageView programPreview, ViewGroup itemView) {
        int calculatedHeight = (int) (programPreview.getWidth() / (16f / 9f));

        if (calculatedHeight <= 0) {
            calculatedHeight = (int) (itemView.getChildAt(1).getWidth() / (16f / 9f));
        }
        return calculatedHeight;
    }

    /**
     * Base collapse listener: at the end it hides the preview, but only if its height has reached
     * 0.
     */
    protected class CollapseAnimationListener extends SimpleAnimatorListener {

        final ViewGroup itemView;

        final View programPreview;

        CollapseAnimationListener(ViewGroup itemView, View programPreview) {
            this.itemView = itemView;
            this.programPreview = programPreview;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (programPreview.getHeight() == 0) {
                programPreview.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Base expand listener: makes the preview visible as the animation starts.
     */
    protected class ExpandAnimationListener extends SimpleAnimatorListener {

        final ViewGroup itemView;

        final View programPreview;

        ExpandAnimationListener(ViewGroup itemView, View programPreview) {
            this.itemView = itemView;
            this.programPreview = programPreview;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            programPreview.setVisibility(View.VISIBLE);
        }
    }
}
