/*
 * Hosts the program guide: a swipe-to-refresh container holding an EpgRecyclerView, with a header
 * bar and a live-time line drawn above it. The first layout pass creates epgSettings, and
 * initRecyclerView only builds the views once that has happened, so it must be called after the
 * view has been laid out. The provider, load-more provider, click listener and reload listener are
 * passed to their setters before initRecyclerView, which hands them to the adapter and
 * EpgLayoutManager. After that, scrolling, zoom and jump-to-now requests from the header and
 * gestures go to the shared layout manager and recycler view.
 */
package com.selsatia.golive.ui.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.epg.util.EpgSettings;
import com.selsatia.golive.ui.userguide.TvGuideUserGuide;
import com.selsatia.golive.utils.Log;

public class EpgFrameLayout extends FrameLayout implements DateLineBar.EpgControl, EpgRecyclerView.OnScaleGestureListener {

    private final static String TAG = EpgFrameLayout.class.getSimpleName();

    /**
     * Callback for rebuilding the guide data: REASON_JUMP_TO_NOW comes from the jump-to-now button
     * when the current time is past the guide's end, and REASON_REFRESH comes from a
     * swipe-to-refresh gesture.
     */
    public interface ReloadEpgListener {
        int REASON_JUMP_TO_NOW  = 0;
        int REASON_REFRESH      = 1;

        void reload(int reason);
    }

    private EpgHeader epgHeader;
    private EpgLiveLine epgLine;
    private EpgRecyclerView epgRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EpgProvider epgProvider;
    private EpgLoadMoreProvider epgLoadMoreProvider;
    private EpgAdapter.OnEpgCellClickListener onEpgCellClickListener;
    private EpgLayoutManager layoutManager;
    private EpgAdapter epgAdapter;
    private EpgSettings epgSettings;
    private ReloadEpgListener reloadEpgListener;
    private TvGuideUserGuide.ZoomEpgListener userGuideZoomListener;
    private TvGuideUserGuide.RefreshEpgListener userGuideRefreshEpgListener;

    public EpgFrameLayout(Context context) {
        super(context);
        init();
    }

    public EpgFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpgFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setEpgProvider(EpgProvider epgProvider) {
        this.epgProvider = epgProvider;
    }

    public void setEpgLoadMoreProvider(EpgLoadMoreProvider epgLoadMoreProvider) {
        this.epgLoadMoreProvider = epgLoadMoreProvider;
    }

    public void setOnEpgCellClickListener(@NonNull EpgAdapter.OnEpgCellClickListener onEpgCellClickListener) {
        this.onEpgCellClickListener = onEpgCellClickListener;
    }

    public void setReloadEpgListener(ReloadEpgListener reloadEpgListener) {
        this.reloadEpgListener = reloadEpgListener;
    }

    /**
     * epgSettings is only assigned by the layout listener from init, so a call before the first
     * layout builds nothing and reports an IllegalStateException. The check only gates the call;
     * the views are built from a separate EpgSettings sized to the display width.
     */
    public void initRecyclerView() {
        if (epgSettings != null) {
            initRecyclerView(epgProvider, epgLoadMoreProvider, onEpgCellClickListener);
        } else {
            Log.e(TAG, "#initRecyclerView failed: epgSettings have not initialized yet");
            Log.logCrashlyticsException(new IllegalStateException("#initRecyclerView failed: epgProvider is null"));
        }
    }

    public void onEpgChannelsAdded(long oldTargetChannelsAmount) {
        if (layoutManager != null) {
            layoutManager.onEpgChannelsAdded(oldTargetChannelsAmount);
        } else {
            Log.e(TAG, "#onEpgChannelsAdded failed: layoutManager is null");
        }
    }

    private void init() {
        // Layout previews in the editor get no listener, so epgSettings stays null there.
        if (isInEditMode()) {
            return;
        }
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first call, so epgSettings is built once from
                // the width of the first layout and later size changes do not rebuild it.
                removeOnLayoutChangeListener(this);
                epgSettings = new EpgSettings(getContext(), getWidth());
            }
        });
    }

    private void initRecyclerView(@NonNull EpgProvider epgProvider, @NonNull EpgLoadMoreProvider epgLoadMoreProvider, @NonNull EpgAdapter.OnEpgCellClickListener onEpgCellClickListener) {
        Log.d(TAG, "#initRecyclerView() called");
        // Only the two providers are checked; if either is missing, nothing is added and an
        // exception is reported.
        if (epgProvider != null && epgLoadMoreProvider != null) {
            // Cell sizes come from the full display width rather than from this view's width.
            EpgSettings epgAdapterSettings = new EpgSettings(getContext(), getResources().getDisplayMetrics().widthPixels);

            // The swipe layout must exist before addRecyclerView, which puts the list inside it.
            // Its top margin of one header height keeps the list below the header.
            addSwipeRefreshLayout(epgAdapterSettings.getHeaderbarHeight());
            addRecyclerView(epgAdapterSettings, epgProvider, epgLoadMoreProvider, onEpgCellClickListener);
            addLineAndHeader(epgAdapterSettings);

            // A swipe refresh asks the reload listener for fresh data and then tells the user
            // guide, if one is set, that a refresh happened.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                reloadEpgListener.reload(ReloadEpgListener.REASON_REFRESH);
                if (userGuideRefreshEpgListener != null) {
                    userGuideRefreshEpgListener.onRefreshPerformed();
                }
            });

            bindRemoteResources();
            Log.d(TAG, "#initRecyclerView success");
        } else {
            Log.e(TAG, "#initRecyclerView failed: epgProvider is null");
            Log.logCrashlyticsException(new IllegalStateException("#initRecyclerView failed: epgProvider is null"));
        }
    }

    private void addLineAndHeader(EpgSettings epgAdapterSettings) {
        // Deferred with post so it runs after the next layout, when the recycler view's height is
        // known. These views are added after the swipe layout, so FrameLayout draws them on top of
        // it. The layout manager only gets the line and header once this runnable runs.
        post(() -> {
            addHeader(epgAdapterSettings.getHeaderbarHeight());
            // The line starts at the bottom of the date bar and spans the time bar plus the whole
            // list. For example, with a list 800 px high, a 40 px time bar and a 30 px date bar,
            // the line is 840 px tall at y = 30.
            addLine(epgRecyclerView.getHeight() + epgAdapterSettings.getTimebarHeight(),
                    epgAdapterSettings.getDatebarHeight());
            layoutManager.setLiveLineAndHeader(epgLine, epgHeader);
        });
    }

    private void addHeader(final int headerHeight) {
        epgHeader = new EpgHeader(getContext());
        epgHeader.setEpgControl(this);
        epgHeader.setJumpToNowClickListener(jumpToNowClickListener);
        addView(epgHeader, LayoutParams.MATCH_PARENT, headerHeight);
    }

    private void addLine(final int lineHeight, final int lineY) {
        epgLine = new EpgLiveLine(getContext(), lineHeight);
        epgLine.setY(lineY);
        addView(epgLine);
    }

    private void addSwipeRefreshLayout(int marginTop) {
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        FrameLayout.LayoutParams swipeRelLayoutParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        swipeRelLayoutParams.setMargins(0, marginTop, 0, 0);
        swipeRefreshLayout.setLayoutParams(swipeRelLayoutParams);
        addView(swipeRefreshLayout);
    }

    private void addRecyclerView(EpgSettings epgAdapterSettings, @NonNull EpgProvider epgProvider, @NonNull EpgLoadMoreProvider epgLoadMoreProvider, @NonNull EpgAdapter.OnEpgCellClickListener onEpgCellClickListener) {
        epgRecyclerView = new EpgRecyclerView(getContext());
        epgRecyclerView.setOnScaleGestureListener(this);
        layoutManager = new EpgLayoutManager(epgProvider, epgAdapterSettings, epgLoadMoreProvider);
        epgAdapter = new EpgAdapter(epgProvider, onEpgCellClickListener, getContext());
        // Stable ids let RecyclerView match items across notifyDataSetChanged by id instead of
        // rebinding by position alone.
        epgAdapter.setHasStableIds(true);
        epgRecyclerView.setLayoutManager(layoutManager);
        epgRecyclerView.setAdapter(epgAdapter);

        // set bigger amount of recycled views in pool
        epgRecyclerView.getRecycledViewPool().setMaxRecycledViews(EpgProvider.VIEW_TYPE_PROGRAM, 300);
        epgRecyclerView.getRecycledViewPool().setMaxRecycledViews(EpgProvider.VIEW_TYPE_CHANNEL, 50);

        swipeRefreshLayout.addView(epgRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void bindRemoteResources() {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        swipeRefreshLayout.setColorSchemeColors(remoteResources.getSecondaryColor());
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(remoteResources.getPrimaryColor());
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void notifyDataSetChanged() {
        if (epgAdapter != null) {
            epgAdapter.notifyDataSetChanged();
        } else {
            Log.w(TAG, "#notifyDataSetChanged() failed: epgAdapter is null");
        }
    }

    public void setDefaultZoomLevel() {
        layoutManager.setDefaultZoom();
    }

    @Override
    public void scrollToTime(long timeMillis) {
        if (layoutManager == null) {
            return;
        }
        int scrollShift = layoutManager.calculateRelativeScrollX(timeMillis);
        if (epgRecyclerView != null) {
            epgRecyclerView.scrollBy(scrollShift, 0);
        } else {
            Log.e(TAG, "scrollToTime() failed: epgRecyclerView is null");
        }
    }

    @Override
    public void setXtoLivePoint() {
        if (layoutManager != null) {
            layoutManager.setScrollX(layoutManager.getScrollX() + layoutManager.calculateRelativeScrollX(System.currentTimeMillis()));
        }
    }

    /**
     * The list is scrolled up by exactly the current vertical offset, and the stored offset is
     * then set to 0 so it matches the top.
     */
    public void scrollToTop() {
        if (epgRecyclerView != null) {
            epgRecyclerView.scrollBy(0, (int) -layoutManager.getScrollY());
            layoutManager.setScrollY(0);
        } else {
            Log.e(TAG, "scrollToTime() failed: epgRecyclerView is null");
            Log.logCrashlyticsException(new IllegalStateException("scrollToTime() failed: epgRecyclerView is null"));
        }
    }

    public long getTimeAtCurrentPositionMs() {
        return layoutManager.getTimeAtCurrentPositionMs();
    }

    public long getEpgStartTime() {
        return layoutManager.getEpgStartTime();
    }

    /**
     * The guide ends at getEpgStart() + getTotalDuration(). For example, with a start of 10:00 and
     * a 6 h duration, the end is 16:00: at 15:00 the zoom is reset and the list scrolls to now,
     * while at 17:00 a reload with REASON_JUMP_TO_NOW is requested instead. A time before the
     * start still takes the scroll branch.
     */
    private View.OnClickListener jumpToNowClickListener = v -> {
        if (epgProvider.getEpgStart() + epgProvider.getTotalDuration() > System.currentTimeMillis()) {
            // current time point is inside epg dates - just scroll to it
            setDefaultZoomLevel();
            scrollToTime(System.currentTimeMillis());
        } else { // current time point is outside epg dates
            if (reloadEpgListener != null) {
                reloadEpgListener.reload(ReloadEpgListener.REASON_JUMP_TO_NOW);
            } else {
                Log.e(TAG, "ReloadEpgListener is null");
            }
        }
    };

    @Override
    public void onScaleBegin() {
        layoutManager.setIsOnScalingState(true);
        if (userGuideZoomListener != null) {
            userGuideZoomListener.onZoomPerformed();
        }
    }

    @Override
    public void onScaleEnd() {
        layoutManager.setIsOnScalingState(false);
    }

    public boolean isEpgProgramItemFocused() {
        // Returns false until initRecyclerView has created the list.
        return epgRecyclerView != null && epgRecyclerView.isEpgProgramItemFocused();
    }

    public EpgRecyclerView getRecyclerView() {
        return epgRecyclerView;
    }

    public void setUserGuideZoomListener(TvGuideUserGuide.ZoomEpgListener userGuideZoomListener) {
        this.userGuideZoomListener = userGuideZoomListener;
    }

    public void setUserGuideRefreshEpgListener(TvGuideUserGuide.RefreshEpgListener userGuideRefreshEpgListener) {
        this.userGuideRefreshEpgListener = userGuideRefreshEpgListener;
    }

    public boolean hasPrograms() {
        // Returns false before a provider is set, and also when the provider holds no programs.
        if (epgProvider == null) {
            return false;
        }
        return epgProvider.getProgramItemsAmount() > 0;
    }

    public View getVisibleProgramView() {
        // The index comes from the layout manager and is matched against the
        // R.id.epg_item_absolute_position tag of each attached child. An index of 0 or below
        // returns null without searching, as does an index that no attached child carries.
        int firstPos = layoutManager.getVisibleProgramIndex();
        if (firstPos > 0) {
            View epgProgramView;
            for (int i = 0; i < epgRecyclerView.getChildCount(); i++) {
                epgProgramView = epgRecyclerView.getChildAt(i);
                if ((int) epgProgramView.getTag(R.id.epg_item_absolute_position) == firstPos) {
                    return epgProgramView;
                }
            }
        }
        return null;
    }

}
