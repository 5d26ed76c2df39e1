/*
 * Binds a list of channels to rows that show the logo, name, current program with its time and
 * progress bar, and the next program, all colored from the remote resources in Settings. Each row
 * keeps its ViewHolder, list position, channel id and current program id as view tags; getView
 * writes them, and click handling and updateView read them back. fillViewByData skips re-binding
 * program text when a hash of the current/next program pair is unchanged, and then only refreshes
 * the progress bar. Row progress bars are registered with a ProgressBarsManager, clicks go to a
 * ChannelSelectionListener, and channel-update requests are forwarded through a weak reference.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.ui.customview.DynamicListView;
import com.selsatia.golive.ui.fragment.live.ProgressBarsManager;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdateRequesterListener;
import com.selsatia.golive.ui.listener.PreviewListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.TimeManager;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class BaseChannelsAdapter extends ArrayAdapter<Channel> implements View.OnClickListener, SwapableElementsAdapter,
        ChannelsInformationUpdateRequesterListener {

    static final float IMAGE_ASPECT_RATIO = 1.7777778f; //16:9
    private static final String TAG = BaseChannelsAdapter.class.getName();
    private static final String INVALID_ID = "invalid_id";

    private static final long GAP_TIME_UPDATE_PREVIEW = 30 * 1000; // 30 sec

    protected final LayoutInflater inflater;
    protected ProgressBarsManager manager;
    protected ChannelSelectionListener selectedListener;
    /**
     * Both listeners are held weakly, so the adapter does not keep them alive; once one is
     * collected, requests to it are silently dropped.
     */
    protected WeakReference<ChannelsInformationUpdateRequesterListener> channelsUpdaterReference;
    protected WeakReference<PreviewListener> previewLoaderReference;
    protected ListView listView;
    /**
     * This is the same list given to ArrayAdapter, so changes made through it, as in swapElements,
     * change the adapter's items directly.
     */
    private ArrayList<Channel> channels;
    private TimeFormat timeFormat;

    public BaseChannelsAdapter(Context context, ArrayList<Channel> channels) {
        super(context, R.layout.row_channel, channels);
        this.channels = channels;
        inflater = LayoutInflater.from(context);
        timeFormat = new TimeFormat(getContext());
    }

    @Override
    public void swapElements(int firstPosition, int secondPosition) {
        // Negative positions are ignored; a position at or past the list size throws from
        // ArrayList. No change notification is sent here, so the caller must refresh the list.
        if (firstPosition < 0 || secondPosition < 0) return;
        Channel aux = channels.get(firstPosition);
        channels.set(firstPosition, channels.get(secondPosition));
        channels.set(secondPosition, aux);
    }

    public void setPreviewLoaderReference(PreviewListener previewLoader) {
        previewLoaderReference = new WeakReference<>(previewLoader);
    }

    public void setChannelsUpdater(ChannelsInformationUpdateRequesterListener requester) {
        this.channelsUpdaterReference = new WeakReference<>(requester);
    }

    public void setListView(DynamicListView listView) {
        this.listView = listView;
    }

    public void setSelectedListener(ChannelSelectionListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setProgressBarManager(ProgressBarsManager manager) {
        this.manager = manager;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    protected void notifyNewChannelSelected(View view) {
        if (selectedListener != null) {
            // The plain view tag holds the row's position, written in getView; a view without it
            // would fail on this cast.
            final int position = (Integer) view.getTag();
            final Channel channel = getItem(position);
            if (channel == null) return;
            selectedListener.onChannelPlayStartRequest(position, channel.getId());
        }
    }

    protected void fillHolder(final ViewHolder holder, View cell) {
        holder.channelLogo = (ImageView) cell.findViewById(R.id.channel_logo);
        holder.channelTitle = (TextView) cell.findViewById(R.id.channel_title);
        holder.currentProgramTime = (TextView) cell.findViewById(R.id.channel_current_program_time);
        holder.currentProgramTitle = (TextView) cell.findViewById(R.id.channel_current_program_title);
        holder.currentProgramProgressBar = (ProgressBar) cell.findViewById(R.id.channel_current_program_progress);
        holder.tvOnNextLabel = (TextView) cell.findViewById(R.id.tv_on_next);
        holder.nextProgramTime = (TextView) cell.findViewById(R.id.channel_next_program_time);
        holder.tvNextProgramDivider = (TextView) cell.findViewById(R.id.tv_text_divider);
        holder.nextProgramTitle = (TextView) cell.findViewById(R.id.channel_next_program_title);
        holder.ivSubtraction = (ImageView) cell.findViewById(R.id.iv_subtraction);
        holder.bottomDivider = cell.findViewById(R.id.row_channel_bottom_line);
    }

    protected void fillViewByData(View view, final ViewHolder holder,
                                  final Channel channel, Pair<Program, Program> programPair) {

        // A null pair and a pair of two null programs both hash to 0. XOR combines the two program
        // hashes, so any change in either program normally changes the value compared with the
        // holder's stored hash.
        int programPairHash = 0;                                       //null is 0
        if (programPair != null) {
            Program currentProgram = programPair.first;
            Program nextProgram = programPair.second;

            programPairHash ^= currentProgram == null ? 0 : currentProgram.hashCode();
            programPairHash ^= nextProgram == null ? 0 : nextProgram.hashCode();
        }

        // An unchanged hash means the row already shows these programs, so only the progress bar
        // is moved on.
        if (holder.programsHash != programPairHash) {
            holder.programsHash = programPairHash;
            if (programPair != null && programPair.first != null) {
                // The current program's id is stored on the row; INVALID_ID replaces it when there
                // is no current program.
                view.setTag(R.id.row_program_id, programPair.first.getId());
                holder.currentProgramProgressBar.setVisibility(View.VISIBLE);
                holder.currentProgramTime.setText(timeFormat.formatUppercase(
                        programPair.first.getStart(), programPair.first.getStop()));
                holder.currentProgramTitle.setText(programPair.first.getTitle());
                updateProgressBar(holder, programPair);

                if (programPair.second != null) {
                    holder.nextProgramTitle.setText(programPair.second.getTitle());
                    holder.nextProgramTime.setText(timeFormat.formatLowercase(
                            programPair.second.getStart(), programPair.second.getStop()));
                    holder.tvNextProgramDivider.setVisibility(View.VISIBLE);
                } else {
                    // With no next program, the next-program line is filled from a format string
                    // that takes the current program's title.
                    String initicalValue = getContext().getString(R.string.channel_has_not_next_program);
                    holder.nextProgramTime.setText(null);
                    holder.nextProgramTitle.setText(String.format(initicalValue, programPair.first.getTitle()));
                    holder.tvNextProgramDivider.setVisibility(View.INVISIBLE);
                }

                holder.tvOnNextLabel.setVisibility(View.VISIBLE);
                bindProgressWithRemoteResources(view.getContext(), holder.currentProgramProgressBar);
            } else {
                view.setTag(R.id.row_program_id, INVALID_ID);
                holder.currentProgramTime.setText(null);
                holder.currentProgramTitle.setText(getContext().getString(R.string.channel_epg_not_available));
                // Max and progress are reset to 0 so a hidden bar keeps no stale progress from an
                // earlier program.
                holder.currentProgramProgressBar.setMax(0);
                holder.currentProgramProgressBar.setProgress(0);
                holder.currentProgramProgressBar.setVisibility(View.INVISIBLE);
                holder.tvOnNextLabel.setVisibility(View.INVISIBLE);
                holder.nextProgramTime.setText(null);
                holder.tvNextProgramDivider.setVisibility(View.INVISIBLE);
                holder.nextProgramTitle.setText(null);
            }
        } else {
            updateProgressBar(holder, programPair);
        }
    }

    /**
     * Update data of program progressbar for a given holder
     *
     * @param holder  - visible holder that should be updated
     * @param program data of program
     */
    private void updateProgressBar(ViewHolder holder, Pair<Program, Program> program) {
        if (program != null && program.first != null) {
            // Max is the program length and progress the time already past, both cast to int. The
            // content description is the percentage; for example, max 3600 and progress 900 give
            // "25.0". A max of 0 gives a 0/0 division, which turns into the text "NaN".
            holder.currentProgramProgressBar.setMax((int) program.first.getDuration(true));
            holder.currentProgramProgressBar.setProgress((int) program.first.getPastTime(System.currentTimeMillis(), true));
            double progress = holder.currentProgramProgressBar.getProgress() /
                    (double) holder.currentProgramProgressBar.getMax() * 100;
            holder.currentProgramProgressBar.setContentDescription(String.valueOf(progress));
        }
    }

    private void bindProgressWithRemoteResources(Context context, ProgressBar pbDescription) {
        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();
        // This assumes the bar's progress drawable is a LayerDrawable with at least two layers;
        // layer 1 takes the secondary color, and the track takes the primary color.
        LayerDrawable progressDrawable = (LayerDrawable) pbDescription.getProgressDrawable();
        Drawable drawable = progressDrawable.getDrawable(1);
        DrawableCompat.setTint(drawable, remoteResources.getSecondaryColor());
        pbDescription.setProgressBackgroundTintList(ColorStateList.valueOf(remoteResources.getPrimaryColor()));
    }

    private void bindRemoteResources(ViewHolder viewHolder, View rootView, Settings.RemoteResources remoteResources) {
        // Both states map to the same tertiary color, so selecting a row does not change its
        // background tint.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{-android.R.attr.state_selected}, // not selected
        };

        int[] colors = new int[]{
                remoteResources.getTertiaryColor(),
                remoteResources.getTertiaryColor()
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        ViewCompat.setBackgroundTintList(rootView, colorStateList);

        viewHolder.channelTitle.setTextColor(remoteResources.getPrimaryColor());
        viewHolder.currentProgramTitle.setTextColor(remoteResources.getPrimaryColor());
        viewHolder.currentProgramTime.setTextColor(remoteResources.getPrimaryColor());
        // The next-program texts take the primary color through getPrimaryColorWithAlpha(154),
        // which sets them apart from the current-program texts above.
        viewHolder.tvOnNextLabel.setTextColor(remoteResources.getPrimaryColorWithAlpha(154));
        viewHolder.nextProgramTitle.setTextColor(remoteResources.getPrimaryColorWithAlpha(154));
        viewHolder.nextProgramTime.setTextColor(remoteResources.getPrimaryColorWithAlpha(154));
        viewHolder.tvNextProgramDivider.setTextColor(remoteResources.getPrimaryColorWithAlpha(154));
        ViewCompat.setBackgroundTintList(viewHolder.bottomDivider,
                ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ImageViewCompat.setImageTintList(viewHolder.ivSubtraction,
                ColorStateList.valueOf(remoteResources.getPrimaryColor()));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A position past the list end returns the recycled view unchanged, which may be null.
        if (position >= channels.size()) return convertView;

        ViewHolder holder;
        boolean convertViewIsUsed = false;
        // A new row gets its holder under a dedicated tag key, so the plain tag stays free for the
        // position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_channel, parent, false);
            holder = new ViewHolder();
            fillHolder(holder, convertView);
            convertView.setTag(R.id.row_channel_view_holder, holder);
            convertView.setLongClickable(true);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.row_channel_view_holder);
            convertViewIsUsed = true;
        }

        // Colors are applied again on every bind, recycled rows included, so a change in the
        // remote resources reaches all rows shown afterward.
        Settings.RemoteResources remoteResources = Settings.getInstance(convertView.getContext()).getRemoteResources();
        bindRemoteResources(holder, convertView, remoteResources);
        final Channel channel = getItem(position);

        convertView.setTag(position);
        if (channel != null) {
            convertView.setTag(R.id.row_channel_id, channel.getId());
            convertView.setOnClickListener(this);

            Log.d(TAG, String.format(Locale.US, "position: %d, name: %s, id: %s", position, channel.getName(), channel.getId()));

            // Before layout the logo has width 0, so loading waits for the first global layout;
            // the listener removes itself so the image loads only once.
            if (holder.channelLogo.getWidth() == 0) {
                //logo has no size yet, so wait for layout before loading the image
                final ViewHolder holderSaved = holder;
                holder.channelLogo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holderSaved.channelLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ImageDownloadManager.showChannelLogoWithTransparent(BaseChannelsAdapter.this.getContext(), holderSaved.channelLogo, channel.getLogoImageUrl());
                    }
                });
            } else {
                ImageDownloadManager.showChannelLogoWithTransparent(getContext(), holder.channelLogo, channel.getLogoImageUrl());
            }
            holder.channelTitle.setText(channel.getName());
            holder.channelTitle.setContentDescription(channel.getId());

            // Current and next programs are looked up at the normalized time from TimeManager, not
            // the raw system clock.
            fillViewByData(convertView, holder, channel, channel.getNearbyPrograms(TimeManager.getInstance().getNormalizedTime()));

            if (manager != null) {
                // A recycled row's progress bar is still registered for its previous channel, so
                // it is removed before being added for the new one.
                if (convertViewIsUsed) {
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

    @Override
    public long getItemId(int position) {
        // The id is the channel's hash code, so it stays with the channel when items are swapped;
        // any position out of range gives -1.
        return position >= 0 &&
                getCount() != 0 &&
                position < getCount() ? getItem(position).hashCode() : -1;
    }

    @Override
    public void onClick(View v) {
        notifyNewChannelSelected(v);
    }

    @Override
    public void requestChannelsUpdate(boolean force) {
        Log.d(TAG, "#requestChannelsUpdate() called; forcedUpdate = " + force);

        // Both the reference and the object it holds may be null; in either case the request is
        // dropped.
        if (channelsUpdaterReference != null) {
            ChannelsInformationUpdateRequesterListener channelsUpdater = channelsUpdaterReference.get();

            if (channelsUpdater != null) {
                channelsUpdater.requestChannelsUpdate(force);
            }
        }
    }

    protected void setTransientState(View cell, boolean state) {
        if (cell != null) {
            cell.setHasTransientState(state);
        }
    }

    /**
     * Find position of a channel in adapter by given channelID
     * @param channelId - channel id
     * @return position of channel in adapter
     */
    public int findChannelPosition(String channelId) {
        // A linear search that returns the first channel with an equal id, or -1 if none matches;
        // each channel's id must be non-null.
        int position;
        int count = channels.size();
        for (position = 0; position < count; ++position) {
            if (channels.get(position).getId().equals(channelId)) {
                return position;
            }
        }

        return -1;
    }

    protected Channel findChannel(String channelId) {
        int position = findChannelPosition(channelId);
        if (position >= 0) {
            return getItem(position);
        }

        return null;
    }

    /**
     * Re-binds a visible row from its own tags; a null view, a row without holder or id tags, or a
     * channel that is no longer in the list is skipped.
     */
    public void updateView(View v) {
        if (v != null) {
            ViewHolder holder =  (ViewHolder) v.getTag(R.id.row_channel_view_holder);
            String channelId = (String) v.getTag(R.id.row_channel_id);

            if (holder != null && channelId != null) {
                Channel channel = findChannel(channelId);

                if (channel != null) {
                    fillViewByData(v, holder, channel, channel.getNearbyPrograms(TimeManager.getInstance().getNormalizedTime()));
                }
            }
        }
    }

    protected static class ViewHolder {
        ImageView channelLogo;
        TextView channelTitle;
        TextView currentProgramTitle;
        TextView currentProgramTime;

        TextView tvOnNextLabel;
        TextView nextProgramTitle;
        TextView nextProgramTime;
        TextView tvNextProgramDivider;

        ProgressBar currentProgramProgressBar;

        ImageView ivSubtraction;

        View bottomDivider;

        /**
         * Starts at Integer.MIN_VALUE, unlike the 0 that fillViewByData uses for missing programs,
         * so the first bind of a row that has no program still fills in the empty-state texts.
         */
        int programsHash = Integer.MIN_VALUE;

        // preview
        FrameLayout videoContainer;
        ImageView programPreview;
    }

    /**
     * In this adapter a click only calls onChannelPlayStartRequest, passing the position tag and
     * the channel id.
     */
    public interface ChannelSelectionListener {

        void onChannelSelected(int listPosition, String channelId);

        void onChannelPlayStartRequest(int listPosition, String channelId);

        void resetSelection();
    }
}
