/*
 * Tablet version of the channel guide, built on BaseGuideFragment by filling in its factory hooks.
 * It supplies a plain channels adapter, a player listener that refreshes the list when playback
 * completes, and a selection listener that opens VideoPlayerActivity. It also supplies a reorder
 * listener that locks lockView while a channel is being dragged. The first channel request waits
 * for the root view's first layout, and touchSlop is read from the system once the activity
 * exists. The menu, inline playback and post-init hooks do nothing here.
 */
package com.selsatia.golive.ui.fragment.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.adapter.BaseChannelsAdapter;
import com.selsatia.golive.ui.customview.DynamicListView;
import com.selsatia.golive.ui.customview.LockTouchView;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.MenuManager;

import java.util.ArrayList;

public class TabletGuideFragment extends BaseGuideFragment {

    public static TabletGuideFragment newInstance() {
        return new TabletGuideFragment();
    }

    private static final String TAG = TabletGuideFragment.class.getSimpleName();

    protected FrameLayout channelsListContainer;
    private LockTouchView lockView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both lookups read rootView only after super.onCreateView has run; lockView is later
        // locked and unlocked by the reorder listener.
        lockView = rootView.findViewById(R.id.lock_view_pager_view);
        channelsListContainer = rootView.findViewById(R.id.channels_list_container);
        // Request the channels once, after the first layout pass
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener inside its own callback makes it one-shot, so later
                // relayouts such as size changes do not request the channels again.
                v.removeOnLayoutChangeListener(this);
                requestChannelsUpdate(false);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The scaled touch slop is the distance in pixels a touch may move before the system
            // treats it as a drag, adjusted for screen density.
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        } else {
            Log.e(TAG, "onActivityCreated() touchSlop failed: activity is null");
        }
    }

    public MenuManager getMenuManager() {
        // requireActivity throws if the fragment is not attached, and the cast fails unless the
        // host is a GuideActivity.
        return ((GuideActivity) requireActivity()).getMenuManager();
    }

    @Override
    public void openMenu() {
    }

    @Override
    public void closeMenu() {
    }

    /**
     * Does nothing because playback from this guide goes through onChannelPlayStartRequest, which
     * opens a separate player activity.
     */
    @Override
    protected void startPlayChannel(Channel channel) {
    }

    @Override
    protected BasePlayerProgressListener createPlayerProgressListener() {
        return new BasePlayerProgressListener() {
            @Override
            public void onCompleted(String session) {
                // The inherited adapter can still be null if playback completes before the list is
                // set up; notifyDataSetChanged rebinds every visible row.
                if (channelsListAdapter != null) {
                    channelsListAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    protected BaseChannelsAdapter createChannelsListAdapter(Activity activity,
        ArrayList<Channel> initialChannelsList) {
        return new BaseChannelsAdapter(activity, initialChannelsList);
    }

    @Override
    protected BaseReorderListener createReorderListener() {
        // Locks lockView for the length of a drag. Both completion and cancellation unlock it, so
        // every way a reorder ends releases the lock, and each path calls super first.
        return new BaseReorderListener() {
            @Override
            public void onReorderStarted(View view) {
                super.onReorderStarted(view);
                lockView.setLocked(true);
            }

            @Override
            public void onReorderCompleted(View view) {
                super.onReorderCompleted(view);
                lockView.setLocked(false);
            }

            @Override
            public void onReorderCanceled(View view) {
                super.onReorderCanceled(view);
                lockView.setLocked(false);
            }
        };
    }

    @Override
    protected int getDefaultCheckedPosition() {
        // The first channel in the list is checked by default.
        return 0;
    }

    @Override
    protected BaseChannelsAdapter.ChannelSelectionListener createChannelListSelectedListener() {
        return new BaseChannelsAdapter.ChannelSelectionListener() {
            @Override
            public void onChannelSelected(int selectedPosition, String channelName) {
            }

            @Override
            public void onChannelPlayStartRequest(int requestedPosition, String channelName) {
                // Each play request starts a new VideoPlayerActivity for the channel by name; the
                // requested position is not used.
                startActivity(VideoPlayerActivity.prepareIntent(getActivity(), channelName, false, true));
            }

            @Override
            public void resetSelection() {
            }
        };
    }

    @Override
    protected void afterInitChannelsList(DynamicListView listView, BaseChannelsAdapter adapter) {
    }
}
