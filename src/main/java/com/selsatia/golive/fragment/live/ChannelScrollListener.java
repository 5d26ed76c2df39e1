/*
 * Waits for the channel list to stop scrolling, then removes itself and, after a delay, asks the
 * video adapter to set program progress for one channel.
 */
package com.selsatia.golive.fragment.live;

import android.widget.AbsListView;

import com.selsatia.golive.adapter.VideoChannelsAdapter;

class ChannelScrollListener implements AbsListView.OnScrollListener {
    final PhoneGuideFragment fragment;
    final String newChannelId;
    final int position;

    ChannelScrollListener(PhoneGuideFragment fragment, String channelId, int position) {
        this.fragment = fragment;
        newChannelId = channelId;
        this.position = position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            fragment.channelsListView.setOnScrollListener(null);
            // The delay is 20 ms per list position, so position 10 waits 200 ms. Clearing the
            // listener first means only the first idle state triggers this.
            fragment.channelsListView.postDelayed(()-> ((VideoChannelsAdapter) fragment.channelsListAdapter).setProgramProgress(newChannelId), position * 20);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
}
