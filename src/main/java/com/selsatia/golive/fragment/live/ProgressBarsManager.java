/*
 * Keeps one progress bar per channel id. Each bar is held weakly and tagged with its channel id,
 * so a recycled bar now showing another channel can be detected. As the list's recycler listener,
 * it drops entries for views moved to the scrap heap. tick returns the ids whose bars are alive
 * and still tagged with their own channel, skipping one excluded channel, which setPastTime
 * updates directly.
 */
package com.selsatia.golive.fragment.live;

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

public class ProgressBarsManager implements AbsListView.RecyclerListener {
    /**
     * Keyed by channel id. addProgressBar and removeProgressBar synchronize on this map.
     */
    private final Map<String, WeakReference<ProgressBar>> map = new HashMap<>();
    /**
     * The channel that tick skips, set by excludeChannel or setPastTime.
     */
    private String excludedChannelId = "invalid_id";

    public void addProgressBar(Channel channel, ProgressBar progressBar) {
        synchronized (map) {
            progressBar.setTag(R.id.row_channel_id, channel.getId());
            map.put(channel.getId(), new WeakReference<>(progressBar));
        }
    }

    /**
     * Max becomes the current program's duration and progress becomes its time already past, both
     * cast to int.
     */
    private void initProgressBar(Channel channel, ProgressBar progressBar) {
        long currentTime = TimeManager.getInstance().getNormalizedTime();
        Program program = channel.getCurrentProgram(currentTime);
        progressBar.setMax((int) program.getDuration(true));
        progressBar.setProgress((int) program.getPastTime(currentTime, true));
    }

    /**
     * The entry is removed only if it is absent, its bar was collected, or its bar now carries
     * another channel's tag. A bar still showing this channel stays.
     */
    public void removeProgressBar(String channelId) {
        synchronized (map) {
            WeakReference<ProgressBar> value = map.get(channelId);
            //noinspection Java8MapApi
            if (value == null)
                map.remove(channelId);
            else {
                ProgressBar progressBar = value.get();
                if (progressBar == null)
                    map.remove(channelId);
                else if (!((String) progressBar.getTag(R.id.row_channel_id)).equals(channelId))
                    map.remove(channelId);
            }
        }
    }

    public void removeProgressBar(View view) {
        String channelId = (String) view.getTag(R.id.row_channel_id);
        if (channelId != null)
            removeProgressBar(channelId);
    }

    /**
     * Entries whose bar changed or lost its tag are removed through the iterator, which keeps
     * iteration valid. Collected bars are skipped but kept. With a bar tagged a under a and a bar
     * tagged c under b, the result is [a] and b is removed.
     */
    public ArrayList<String> tick() {
        ArrayList<String> progressBarsToProcess = new ArrayList<>();

        Iterator<Map.Entry<String, WeakReference<ProgressBar>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            String channelId = iterator.next().getKey();
            WeakReference<ProgressBar> value = map.get(channelId);
            if (channelId.equals(excludedChannelId) || value == null)
                continue;
            ProgressBar progressBar = value.get();
            if (progressBar == null)
                continue;
            String progressBarChannelId = (String) progressBar.getTag(R.id.row_channel_id);
            if (progressBarChannelId == null || !progressBarChannelId.equals(channelId))
                iterator.remove();
            else
                progressBarsToProcess.add(progressBarChannelId);
        }

        return progressBarsToProcess;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        removeProgressBar(view);
    }

    public void excludeChannel(String channelId) {
        excludedChannelId = channelId;
    }

    /**
     * This channel also becomes the excluded one, so tick stops returning it while its progress is
     * set here.
     */
    public void setPastTime(String channelId, int time) {
        excludedChannelId = channelId;
        WeakReference<ProgressBar> value = map.get(channelId);
        if (value == null)
            return;
        ProgressBar progressBar = value.get();
        if (progressBar == null)
            return;
        progressBar.setProgress(time);
    }
}
