/*
 * Tablet version of the guide screen that keeps the base class's channel list but has no menu, no
 * in-place playback and no fullscreen button. After the base class builds rootView, it looks up
 * the lock view and the list container, and requests one channel refresh on the first layout pass.
 * Dragging a channel to reorder locks the lock view until the drag completes or is canceled.
 * Asking to play a channel opens the video player activity, and a finished playback only redraws
 * the adapter rows.
 */
package com.selsatia.golive.fragment.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.GuideActivity;
import com.selsatia.golive.MenuManager;
import com.selsatia.golive.R;
import com.selsatia.golive.VideoPlayerActivity;
import com.selsatia.golive.adapter.BaseChannelsAdapter;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.ui.DynamicListView;
import com.selsatia.golive.ui.LockTouchView;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;

/**
 * Fragment that shows the list of channels.
 */
public class TabletGuideFragment extends BaseGuideFragment {
    private static final String TAG = TabletGuideFragment.class.getSimpleName();

    protected FrameLayout channelsListContainer;
    private LockTouchView lockView;

    public static TabletGuideFragment newInstance() {
        return new TabletGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must run first because it sets rootView, which the lookups below read.
        super.onCreateView(inflater, container, savedInstanceState);
        lockView = rootView.findViewById(R.id.lock_view_pager_view);
        channelsListContainer = rootView.findViewById(R.id.channels_list_container);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself inside the callback, so the refresh runs on the
                // first layout change only; otherwise every relayout would request channels again.
                v.removeOnLayoutChangeListener(this);
                requestChannelsUpdate(false);
            }
        });
        return rootView;
    }

    @Override
    protected void afterInitChannelsList(DynamicListView channelsListView, BaseChannelsAdapter channelsListAdapter) {
        // Empty.
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The scaled touch slop needs a context, so it is read once the activity exists; with
            // a null activity touchSlop keeps its current value and only an error is logged.
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        } else {
            Log.e(TAG, "onActivityCreated() touchSlop failed: activity is null");
        }
    }

    @Override
    public void openMenu() {
        // No menu.
    }

    @Override
    public void closeMenu() {
       // No menu.
    }

    @Override
    protected int getDefaultCheckedPosition() {
        // The first channel in the list is checked by default.
        return 0;
    }

    @Override
    protected void startPlayChannel(Channel channel) {
        // Empty.
    }

    public MenuManager getMenuManager() {
        // requireActivity() throws IllegalStateException when detached, and the cast throws
        // ClassCastException if the host is not a GuideActivity.
        return ((GuideActivity) requireActivity()).getMenuManager();
    }

    @Override
    protected BasePlayerProgressListener createPlayerProgressListener() {
        return new BasePlayerProgressListener() {
            @Override
            public void onCompleted(String url) {
                // The adapter can still be null if playback completes before the list is created,
                // so the redraw is skipped then.
                if (channelsListAdapter != null) {
                    channelsListAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    protected BaseChannelsAdapter createChannelsListAdapter(Activity activity, ArrayList<Channel> channels) {
        return new BaseChannelsAdapter(activity, channels);
    }

    @Override
    protected BaseReorderListener createReorderListener() {
        return new BaseReorderListener() {
            @Override
            public void onReorderStarted(View view) {
                super.onReorderStarted(view);
                // The lock stays on for the whole drag; both the completed and the canceled
                // callbacks unlock, so every started reorder is paired with an unlock.
                lockView.setLocked(true);
            }

            @Override
            public void onReorderCompleted(View view) {
                super.onReorderCompleted(view);
                lockView.setLocked(false);
            }

            @Override
            public void onReorderCanceled(View views) {
                super.onReorderCanceled(views);
                lockView.setLocked(false);
            }
        };
    }

    @Override
    protected BaseChannelsAdapter.ChannelSelectionListener createChannelListSelectedListener() {
        return new BaseChannelsAdapter.ChannelSelectionListener() {
            @Override
            public void onChannelSelected(int position, String channelId) {
                // Empty, default behavior for tablets.
            }

            @Override
            public void onChannelPlayStartRequest(int position, String channelId) {
                // Playback runs in a separate player activity started with the selected channel id
                // and the two boolean flags as given.
                startActivity(VideoPlayerActivity.prepareIntent(getActivity(), channelId, false, true));
            }

            @Override
            public void resetSelection() {
                // Empty
            }
        };
    }

    @Override
    public View getMoveToFsBtn() {
        // Tablets have no move-to-fullscreen button, so callers of getMoveToFsBtn() must accept
        // null.
        return null;
    }
}
