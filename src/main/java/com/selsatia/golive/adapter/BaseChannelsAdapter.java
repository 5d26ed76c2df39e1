/*
 * Binds channels to list rows that show the logo, the title, the current and next programs, and a
 * progress bar for the current program. getView inflates or reuses a row, keeps its ViewHolder,
 * position and channel id as view tags, and hands program data to fillViewByData. fillViewByData
 * compares a hash of the program pair to skip rebinding text that has not changed. The progress
 * bars are registered with a ProgressBarsManager, and updateView lets outside code refresh a row
 * by reading back those tags. Row clicks go to the selection listener, and update requests go to a
 * weakly held requester.
 */
package com.selsatia.golive.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.fragment.live.ProgressBarsManager;
import com.selsatia.golive.loader.ChannelsInformationUpdateRequester;
import com.selsatia.golive.loader.PreviewLoader;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.ui.DynamicListView;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.TimeManager;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Base class for channel adapters
 */
public class BaseChannelsAdapter extends ArrayAdapter<Channel> implements View.OnClickListener,
        SwapableElementsAdapter, ChannelsInformationUpdateRequester {

    private static final String TAG = BaseChannelsAdapter.class.getName();
    private static final String INVALID_ID = "invalid_id";
    final static float IMAGE_ASPECT_RATIO = 1.777777777777778f;
    private static final long GAP_TIME_UPDATE_PREVIEW = 30000;// 30 sec
    protected final LayoutInflater inflater;
    /**
     * Weak references keep the adapter from holding these collaborators alive; a cleared reference
     * is simply skipped.
     */
    protected WeakReference<PreviewLoader> previewLoaderReference;
    protected WeakReference<ChannelsInformationUpdateRequester> channelsUpdaterReference;
    protected ListView listView;
    protected ProgressBarsManager manager;
    /**
     * -1 means no row is focused; getView highlights only the row at this position.
     */
    private int focusedPos = -1;
    protected ChannelSelectionListener selectedListener;
    /**
     * The same list is passed to the superclass, so changes made here, such as swaps, are what the
     * ArrayAdapter shows.
     */
    private ArrayList<Channel> channels;
    private ListStateListener listStateListener;

    private TimeFormat timeFormat;

    public BaseChannelsAdapter(Context context, ArrayList<Channel> channels) {
        super(context, R.layout.row_channel, channels);
        this.channels = channels;
        inflater = LayoutInflater.from(context);
        timeFormat = new TimeFormat(getContext());
    }

    /**
     * Swaps in place in the shared list. A negative position makes it a no-op, and it does not
     * call notifyDataSetChanged itself.
     */
    @Override
    public void swapElements(int position1, int position2) {
        if (position1 >= 0 && position2 >= 0) {
            Channel tmp = channels.get(position1);
            channels.set(position1, channels.get(position2));
            channels.set(position2, tmp);
        }
    }

    public void setListStateListener(ListStateListener listener) {
        listStateListener = listener;
    }

    public int getFocusedItem() {
        return focusedPos;
    }

    public void setFocusedItem(int position) {
        focusedPos = position;
    }

    public void resetFocusedItem() {
        focusedPos = -1;
    }

    public void setPreviewLoaderReference(PreviewLoader loader) {
        previewLoaderReference = new WeakReference<>(loader);
    }

    public void setChannelsUpdater(ChannelsInformationUpdateRequester requester) {
        channelsUpdaterReference = new WeakReference<>(requester);
    }

    public void setListView(DynamicListView listView) {
        this.listView = listView;
    }

    public void setSelectedListener(ChannelSelectionListener listener) {
        this.selectedListener = listener;
    }

    public void setProgressBarManager(ProgressBarsManager manager) {
        this.manager = manager;
    }

    /**
     * Reads the plain Integer tag that getView sets to the row position; a position with no item
     * is ignored.
     */
    protected void notifyNewChannelSelected(View v) {
        if (selectedListener != null) {
            int position = (int) v.getTag();
            Channel item = getItem(position);
            if (item == null) {
                return;
            }
            selectedListener.onChannelPlayStartRequest(position, item.getId());
        }
    }

    protected void fillHolder(ViewHolder holder, View container) {
        holder.channelLogo = container.findViewById(R.id.channel_logo);
        holder.channelTitle = container.findViewById(R.id.channel_title);
        holder.currentProgramTime = container.findViewById(R.id.channel_current_program_time);
        holder.currentProgramTitle = container.findViewById(R.id.channel_current_program_title);
        holder.currentProgramProgressBar = container.findViewById(R.id.channel_current_program_progress);
        holder.tvOnNextLabel = container.findViewById(R.id.tv_on_next);
        holder.nextProgramTime = container.findViewById(R.id.channel_next_program_time);
        holder.tvNextProgramDivider = container.findViewById(R.id.tv_text_divider);
        holder.nextProgramTitle = container.findViewById(R.id.channel_next_program_title);
        holder.ivSubtraction = container.findViewById(R.id.iv_subtraction);
    }

    /**
     * The XOR of both programs' hash codes stands for the pair; a missing pair or missing programs
     * give 0. Text, tags and visibility are rewritten only when this value differs from the one
     * stored in the holder. When it is unchanged, only the progress bar moves forward.
     */
    protected void fillViewByData(View view, ViewHolder holder, Channel channel,
                               Pair<Program, Program> nearbyPrograms) {
        //we should update data of views only if it was changed
        int programsHash = 0;
        if (nearbyPrograms != null) {
            programsHash ^= (nearbyPrograms.first == null ? 0 : nearbyPrograms.first.hashCode());
            programsHash ^= (nearbyPrograms.second == null ? 0 : nearbyPrograms.second.hashCode());
        }

        if (holder.programsHash != programsHash) {
            holder.programsHash = programsHash;

            // With a current program, the row carries that program's id as a tag and shows its
            // time, title and progress. The next-program line depends on whether a second program
            // exists.
            if (nearbyPrograms != null && nearbyPrograms.first != null) {
                view.setTag(R.id.row_program_id, nearbyPrograms.first.getId());
                holder.currentProgramProgressBar.setVisibility(View.VISIBLE);

                holder.currentProgramTime.setText(timeFormat.formatUppercase(nearbyPrograms.first.getStart(), nearbyPrograms.first.getStop()));
                holder.currentProgramTitle.setText(nearbyPrograms.first.getTitle());
                updateProgressBar(holder, nearbyPrograms);

                if (nearbyPrograms.second != null) {
                    holder.nextProgramTitle.setText(nearbyPrograms.second.getTitle());
                    holder.nextProgramTime.setText(timeFormat.formatLowercase(nearbyPrograms.second.getStart(), nearbyPrograms.second.getStop()));
                    holder.tvNextProgramDivider.setVisibility(View.VISIBLE);
                } else {
                    // With no next program, the message is formatted with the current program's
                    // title, and the divider is hidden.
                    String noProgramsMessage = getContext().getString(R.string.channel_has_not_next_program);
                    holder.nextProgramTime.setText(null);
                    holder.nextProgramTitle.setText(String.format(noProgramsMessage, nearbyPrograms.first.getTitle()));
                    holder.tvNextProgramDivider.setVisibility(View.INVISIBLE);
                }

                holder.tvOnNextLabel.setVisibility(View.VISIBLE);
                bindProgressWithRemoteResources(view.getContext(), holder.currentProgramProgressBar);
            } else {
                // With no current program, the row is tagged with INVALID_ID instead of a program
                // id, and all program views are blanked or hidden. The progress bar is reset to
                // 0/0.
                view.setTag(R.id.row_program_id, INVALID_ID);
                holder.currentProgramTime.setText(null);
                holder.currentProgramTitle.setText(getContext().getString(R.string.channel_epg_not_available));
                holder.currentProgramProgressBar.setMax(0);
                holder.currentProgramProgressBar.setProgress(0);
                holder.currentProgramProgressBar.setVisibility(View.INVISIBLE);
                holder.tvOnNextLabel.setVisibility(View.INVISIBLE);

                holder.nextProgramTime.setText(null);
                holder.tvNextProgramDivider.setVisibility(View.INVISIBLE);
                holder.nextProgramTitle.setText(null);
            }
        } else {
            updateProgressBar(holder, nearbyPrograms);
        }
    }

    /**
     * Max is the program duration and progress is the elapsed time, both from the same flag. The
     * content description holds the percentage; for example, a duration of 3600 with 900 elapsed
     * gives 25.0.
     */
    private void updateProgressBar(ViewHolder holder, Pair<Program, Program> nearbyPrograms) {
        if (nearbyPrograms != null && nearbyPrograms.first != null) {
            holder.currentProgramProgressBar.setMax((int) nearbyPrograms.first.getDuration(true));
            holder.currentProgramProgressBar.setProgress((int) nearbyPrograms.first.getPastTime(System.currentTimeMillis(), true));
            double progressPercent = (double)holder.currentProgramProgressBar.getProgress() / holder.currentProgramProgressBar.getMax() * 100;
            holder.currentProgramProgressBar.setContentDescription(String.valueOf(progressPercent));
        }
    }

    /**
     * Assumes the progress drawable is a LayerDrawable with at least two layers, and tints layer 1
     * with the remote secondary color.
     */
    private void bindProgressWithRemoteResources(Context context, ProgressBar pg) {
        Settings settings = Settings.getInstance(context);
        Settings.RemoteResources rr = settings.getRemoteResources();
        LayerDrawable layerDrawable = (LayerDrawable) pg.getProgressDrawable();
        Drawable progressBarDrawable = layerDrawable.getDrawable(1);
        DrawableCompat.setTint(progressBarDrawable, rr.getSecondaryColor());
    }

    /**
     * Positions past the list end return convertView unchanged. doUpdate records that the row is
     * recycled, so its progress bar must be unregistered before being registered again.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position >= channels.size()) {
            return convertView;
        }
        boolean doUpdate = convertView != null;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_channel, parent, false);
            holder = new ViewHolder();
            fillHolder(holder, convertView);
            // The holder sits under a keyed tag while the position uses the plain tag, so both can
            // be read back in onClick and updateView.
            convertView.setTag(R.id.row_channel_view_holder, holder);
            convertView.setLongClickable(true);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.row_channel_view_holder);
        }

        final View view = convertView;
        final Channel channel = getItem(position);
        view.setTag(position);
        if (channel != null) {
            view.setTag(R.id.row_channel_id, channel.getId());
            view.setOnClickListener(this);

            // The highlight color is used only when this row is focused and the list reports
            // focus. All other rows get the default background, which also clears the highlight on
            // reused views.
            if (focusedPos == position && listStateListener != null && listStateListener.hasFocus()) {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.screen_guide_channels_item_bottom_line));
            } else {
                view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.back_row_channel));
            }

            Log.d(TAG, String.format(Locale.US, "position: %d, name: %s, id: %s", 
                        position, channel.getName(), channel.getId()));

            // A width of 0 means the row is not measured yet. The logo load waits for the first
            // layout pass, and the listener removes itself so it loads once.
            if (holder.channelLogo.getWidth() == 0) {
                // view is inflated, but not measured
                holder.channelLogo.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                holder.channelLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ImageDownloadManager.showChannelLogoWithTransparent(getContext(), holder.channelLogo, channel.getLogoImageUrl());
                            }
                        });
            } else {
                ImageDownloadManager.showChannelLogoWithTransparent(getContext(), holder.channelLogo, channel.getLogoImageUrl());
            }

            holder.channelTitle.setText(channel.getName());
            holder.channelTitle.setContentDescription(channel.getId());

            // Programs are looked up at TimeManager's normalized time, not the raw system time.
            fillViewByData(view, holder, channel, channel.getNearbyPrograms(TimeManager.getInstance().getNormalizedTime()));

            // Removing the recycled bar first keeps the manager from also updating it for the
            // channel this row showed before.
            if (manager != null) {
                if (doUpdate) {
                    manager.removeProgressBar(holder.currentProgramProgressBar);
                }
                manager.addProgressBar(channel, holder.currentProgramProgressBar);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Ids come from the channel's hashCode, matching hasStableIds; out-of-range positions or an
     * empty list give -1.
     */
    @Override
    public long getItemId(int position) {
        return (position >= 0 && getCount() != 0 && position < getCount()) ? getItem(position).hashCode() : -1;
    }

    @Override
    public void onClick(View v) {
        notifyNewChannelSelected(v);
    }

    /**
     * Forwards to the registered requester only while it is still reachable; otherwise the request
     * is dropped.
     */
    @Override
    public void requestChannelsUpdate(boolean forcedUpdate) {
        Log.d(TAG, "#requestChannelsUpdate() called; forcedUpdate = " + forcedUpdate);
        if (channelsUpdaterReference != null) {
            ChannelsInformationUpdateRequester requester = channelsUpdaterReference.get();
            if (requester != null) {
                requester.requestChannelsUpdate(forcedUpdate);
            }
        }
    }

    protected void setTransientState(View holder, boolean state) {
        if (holder != null)
            holder.setHasTransientState(state);
    }

    /**
     * Linear search returning the first matching index, or -1; every channel is expected to have a
     * non-null id.
     */
    public int findChannelPosition(String channelId) {
        for (int i = 0, size = channels.size(); i < size; i++) {
            Channel ch = channels.get(i);
            if (ch.getId().equals(channelId))
                return i;
        }
        return -1;
    }

    protected Channel findChannel(String channelId) {
        final int position = findChannelPosition(channelId);
        return position >= 0 ? getItem(position) : null;
    }

    /**
     * Refreshes one visible row from its stored tags. Through the hash check in fillViewByData,
     * this usually only advances the progress bar unless the programs changed.
     */
    public void updateView(View item) {
        if (item != null) {
            ViewHolder holder = (ViewHolder) item.getTag(R.id.row_channel_view_holder);
            String id = (String) item.getTag(R.id.row_channel_id);
            if (holder != null && id != null) {
                Channel ch = findChannel(id);
                if (ch != null) {
                    fillViewByData(item, holder, ch, ch.getNearbyPrograms(TimeManager.getInstance().getNormalizedTime()));
                }
            }
        }
    }

    public interface ListStateListener {
        boolean hasFocus();
    }

    public interface ChannelSelectionListener {
        /**
         * Called when item(channel) position was selected
         */
        void onChannelSelected(int position, String channelId);

        /**
         * Reset selection in view
         */
        void resetSelection();

        void onChannelPlayStartRequest(int position, String channelId);
    }

    /**
     * Holds row views so they are looked up once per inflated row.
     */
    protected static class ViewHolder {
        TextView channelTitle;
        ImageView channelLogo;
        TextView currentProgramTime;
        TextView currentProgramTitle;
        ProgressBar currentProgramProgressBar;
        FrameLayout videoContainer;
        ImageView programPreview;
        TextView tvOnNextLabel;
        TextView nextProgramTime;
        TextView tvNextProgramDivider;
        TextView nextProgramTitle;
        ImageView ivSubtraction;
        /**
         * Starts at MIN_VALUE rather than 0, so a first bind with no programs, whose hash is 0,
         * still fills in the placeholder state.
         */
        int programsHash = Integer.MIN_VALUE;
    }
}
