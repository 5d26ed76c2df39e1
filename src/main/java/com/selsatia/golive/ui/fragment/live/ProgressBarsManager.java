package com.selsatia.golive.ui.fragment.live;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.utils.TimeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages ProgressBars for a ListView which is intended to:
 * <ul>
 *     <li>Register ProgressBars</li>
 *     <li>Update ProgressBars State</li>
 * </ul>
 *
 * Internally uses a {@link Map} to hold the references.
 * The {@link ProgressBar} is held by {@link WeakReference}.
 * This prevents holding an actual view in memory.
 */
public class ProgressBarsManager implements AbsListView.RecyclerListener {


    /**
     * Channel id to progress bar. The weak references let recycled or destroyed rows be collected.
     * Each channel holds at most one bar, and a later add replaces the earlier one.
     */
    private final Map<String, WeakReference<ProgressBar>> map = new HashMap<>();

    /**
     * "invalid_id" is the default, so no real channel is excluded until excludeChannel or
     * setPastTime is called.
     */
    private String excludedChannelId = "invalid_id";

    /**
     * Registers a ProgressBar for given {@link Channel}
     * and tags it with the channel id.
     */
    public void addProgressBar(Channel channel, ProgressBar progressBar) {
        synchronized(map) {
            // The tag shows later whether the bar was reused for a different channel's row.
            progressBar.setTag(R.id.row_channel_id, channel.getId());
            map.put(channel.getId(), new WeakReference<>(progressBar));
        }
    }

    /**
     * Sets progress, max properties
     * Progress is calculated for current time.
     */
    private void initProgressBar(Channel channel, ProgressBar progressBar) {
        long time = TimeManager.getInstance().getNormalizedTime();
        Program program = channel.getCurrentProgram(time);
        progressBar.setMax((int) program.getDuration(true));
        int progress = (int) program.getPastTime(time, true);
        progressBar.setProgress(progress);
    }

    /**
     * The entry is dropped when nothing is registered, the bar was collected, or the bar now
     * carries another channel's tag. A bar still tagged for this channel stays registered.
     */
    public void removeProgressBar(String channelId) {
        synchronized (map) {
            WeakReference<ProgressBar> ref = map.get(channelId);
            if (ref != null) {
                ProgressBar pb = ref.get();
                if (pb != null) {
                    String tagChannelId = (String) pb.getTag(R.id.row_channel_id);
                    if (!tagChannelId.equals(channelId)) {
                        map.remove(channelId);
                    }
                } else {
                    // ProgressBar have been garbage collected.
                    map.remove(channelId);
                }
            } else {
                // No ProgressBar registered for this channel
                map.remove(channelId);
            }
        }
    }

    /**
     * Views without a channel tag are ignored.
     */
    public void removeProgressBar(View view) {
        String channelId = (String) view.getTag(R.id.row_channel_id);
        if (channelId != null) {
            removeProgressBar(channelId);
        }
    }

    /**
     * Returns the ids of live bars whose tag still matches their key, skipping the excluded
     * channel. Entries whose bar was retagged are removed. Collected bars are left in place and
     * not returned.
     */
    public ArrayList<String> tick() {
        String channelId;
        WeakReference<ProgressBar> ref;
        ArrayList<String> channelIds = new ArrayList<>();

        Iterator<Map.Entry<String, WeakReference<ProgressBar>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            channelId = iter.next().getKey();
            ref = map.get(channelId);
            // exclude expanded channel
            if (channelId.equals(excludedChannelId)){
                continue;
            }
            if (ref != null) {
                ProgressBar pb = ref.get();
                if (pb != null) {
                    // check tag
                    String tagChannelId = (String) pb.getTag(R.id.row_channel_id);
                    if (tagChannelId != null && tagChannelId.equals(channelId)) {
                        channelIds.add(tagChannelId);
                    } else {
                        iter.remove();
                    }
                }
            }
        }
        return channelIds;
    }


    /**
     * A row sent to the recycler's scrap heap gives up its registration.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        removeProgressBar(view);
    }

    public void excludeChannel(String channelId){
        this.excludedChannelId = channelId;
    }

    public void setPastTime(String channelId, int pastTime){
        // Setting a progress value directly also excludes the channel, so tick stops reporting it.
        // Only one channel is excluded at a time.
        this.excludedChannelId = channelId;
        WeakReference<ProgressBar> ref = map.get(channelId);
        if (ref != null) {
            ProgressBar pb = ref.get();
            if (pb != null) {
                pb.setProgress(pastTime);
            }
        }

    }
}
