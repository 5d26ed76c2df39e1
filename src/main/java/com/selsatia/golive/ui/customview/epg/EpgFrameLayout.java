/*
 * Builds and hosts the program guide screen in code. The host first sets a provider, a load-more
 * provider, a cell click listener and a reload listener, and the view must have been laid out
 * once. Then initRecyclerView puts a SwipeRefreshLayout holding an EpgRecyclerView below the
 * header strip, and on the next frame adds the header and a live line on top. The EpgLayoutManager
 * owns scroll position, zoom and time-to-pixel math. This class forwards scale gestures,
 * jump-to-now, scroll-to-top and data changes to it. Several accessors use layoutManager without a
 * check, so they need a successful initRecyclerView first.
 */
package com.selsatia.golive.ui.customview.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.epg.util.EpgSettings;
import com.selsatia.golive.utils.Log;

public class EpgFrameLayout extends FrameLayout implements DateLineBar.EpgControl, EpgRecyclerView.OnScaleGestureListener {

    private static final String TAG = EpgFrameLayout.class.getSimpleName();

    private EpgAdapter epgAdapter;
    private EpgRecyclerView epgRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EpgLiveLine epgLine;
    private EpgHeader epgHeader;

    private EpgProvider epgProvider;
    private EpgLoadMoreProvider epgLoadMoreProvider;
    private EpgAdapter.OnEpgCellClickListener onEpgCellClickListener;
    private ReloadEpgListener reloadEpgListener;

    private EpgLayoutManager layoutManager;
    private EpgSettings epgSettings;

    /**
     * If now is before the end of the loaded range, the zoom is reset and the guide scrolls to
     * now. Otherwise the host is asked to reload. Example: start 10:00 plus 6 h duration gives
     * data to 16:00, so a press at 15:00 scrolls and a press at 17:00 reloads. epgProvider must
     * already be set.
     */
    private View.OnClickListener jumpToNowClickListener = v -> {
        if (epgProvider.getEpgStart() + epgProvider.getTotalDuration() > System.currentTimeMillis()) {
            setDefaultZoomLevel();
            scrollToTime(System.currentTimeMillis());
        } else {
            if (reloadEpgListener != null) {
                reloadEpgListener.reload(ReloadEpgListener.REASON_JUMP_TO_NOW);
            } else {
                Log.e(TAG, "ReloadEpgListener is null");
            }
        }
    };

    public EpgFrameLayout(Context context) {
        super(context);
        init();
    }

    public EpgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * These fields are read when initRecyclerView runs, so they must be set before it; later
     * changes don't reach the adapter and layout manager already built.
     */
    public void setEpgProvider(EpgProvider epgProvider) {
        this.epgProvider = epgProvider;
    }

    public void setEpgLoadMoreProvider(EpgLoadMoreProvider epgLoadMoreProvider) {
        this.epgLoadMoreProvider = epgLoadMoreProvider;
    }

    public void setOnEpgCellClickListener(EpgAdapter.OnEpgCellClickListener onEpgCellClickListener) {
        this.onEpgCellClickListener = onEpgCellClickListener;
    }

    public void setReloadEpgListener(ReloadEpgListener reloadEpgListener) {
        this.reloadEpgListener = reloadEpgListener;
    }

    /**
     * Proceeds only after the first layout pass has created epgSettings; before that it logs,
     * reports to crash logging and leaves the view empty.
     */
    public void initRecyclerView() {
        if (epgSettings != null) {
            initRecyclerView(epgProvider, epgLoadMoreProvider, onEpgCellClickListener);
        } else {
            Log.e(TAG, "#initRecyclerView failed: epgSettings have not initialized yet");
            Log.logCrashlyticsException(new IllegalStateException("#initRecyclerView failed: epgProvider is null"));
        }
    }

    /**
     * Notifies the layout manager that new epg channels were added
     */
    public void onEpgChannelsAdded(long epgEndTimeNewItems) {
        // Passes the end time of the new items so the layout manager can account for them; before
        // initRecyclerView it only logs an error.
        if (layoutManager != null) {
            layoutManager.onEpgChannelsAdded(epgEndTimeNewItems);
        } else {
            Log.e(TAG, "#onEpgChannelsAdded failed: layoutManager is null");
        }
    }

    private void init() {
        // Skipped in the layout editor preview, so no settings are built there.
        if (isInEditMode()) return;

        // One-shot listener: it removes itself on the first layout, so epgSettings is built once
        // from this view's measured width.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                epgSettings = new EpgSettings(getContext(), getWidth());
            }
        });
    }

    private void initRecyclerView(EpgProvider epgProvider, EpgLoadMoreProvider loadMoreProvider, EpgAdapter.OnEpgCellClickListener cellClickListener) {
        Log.d(TAG, "#initRecyclerView() called");
        if (epgProvider == null || loadMoreProvider == null) {
            Log.e(TAG, "#initRecyclerView failed: epgProvider is null");
            Log.logCrashlyticsException(new IllegalStateException("#initRecyclerView failed: epgProvider is null"));
            return;
        }

        // These settings use the full display width, not this view's width; the epgSettings field
        // only gates the call.
        EpgSettings settings = new EpgSettings(
                getContext(), getResources().getDisplayMetrics().widthPixels);
        // Order matters: the swipe layout must exist before addRecyclerView puts the list inside
        // it, and the header and line come last so FrameLayout draws them above the list.
        addSwipeRefreshLayout(settings.getHeaderbarHeight());
        addRecyclerView(settings, epgProvider, loadMoreProvider, cellClickListener);
        addLineAndHeader(settings);

        // The reload listener is read when the refresh fires and must be set by then.
        swipeRefreshLayout.setOnRefreshListener(() -> reloadEpgListener.reload(ReloadEpgListener.REASON_REFRESH));
        bindRemoteResources();
        Log.d(TAG, "#initRecyclerView success");
    }

    private void addLineAndHeader(EpgSettings settings) {
        // Posted so it runs after the recycler view has a height. The line is as tall as the list
        // plus the time bar and starts at the date bar height, so it covers the time row and the
        // list; e.g. a 900 px list and a 60 px time bar give a 960 px line.
        post(() -> {
            addHeader(settings.getHeaderbarHeight());
            addLine(epgRecyclerView.getHeight() + settings.getTimebarHeight(), settings.getDatebarHeight());
            layoutManager.setLiveLineAndHeader(epgLine, epgHeader);
        });
    }


    private void addHeader(int headerbarHeight) {
        epgHeader = new EpgHeader(getContext());
        epgHeader.setEpgControl(this);
        epgHeader.setJumpToNowClickListener(jumpToNowClickListener);
        addView(epgHeader, LayoutParams.MATCH_PARENT, headerbarHeight);
    }

    private void addLine(int lineHeight, int yPosition) {
        epgLine = new EpgLiveLine(getContext(), lineHeight);
        epgLine.setY(yPosition);
        addView(epgLine);
    }

    private void addSwipeRefreshLayout(int headerbarHeight) {
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());

        FrameLayout.LayoutParams swipeRefreshLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin equal to the header bar height keeps the list clear of the header that is
        // later added over that strip.
        swipeRefreshLayoutParams.setMargins(0, headerbarHeight, 0, 0);
        swipeRefreshLayout.setLayoutParams(swipeRefreshLayoutParams);
        addView(swipeRefreshLayout);
    }

    private void addRecyclerView(EpgSettings settings, EpgProvider epgProvider, EpgLoadMoreProvider loadMoreProvider,
                                 EpgAdapter.OnEpgCellClickListener cellClickListener) {
        epgRecyclerView = new EpgRecyclerView(getContext());
        epgRecyclerView.setOnScaleGestureListener(this);
        layoutManager = new EpgLayoutManager(epgProvider, settings, loadMoreProvider);
        epgAdapter = new EpgAdapter(epgProvider, cellClickListener, getContext());
        // Stable ids let RecyclerView match items across notifyDataSetChanged; the adapter's ids
        // must be unique per item.
        epgAdapter.setHasStableIds(true);

        epgRecyclerView.setLayoutManager(layoutManager);
        epgRecyclerView.setAdapter(epgAdapter);
        // Up to 300 program cells and 50 channel cells are kept for reuse, so views scrolled off
        // screen are rebound instead of inflated again.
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
        // Before initRecyclerView this is a silent no-op.
        if (layoutManager == null) return;
        // The value is an offset from the current position, which is why it goes to scrollBy and
        // is added to getScrollX in setXtoLivePoint.
        int scrollToX = layoutManager.calculateRelativeScrollX(timeMillis);
        if (epgRecyclerView != null) {
            epgRecyclerView.scrollBy(scrollToX, 0);
        } else {
            Log.e(TAG, "scrollToTime() failed: epgRecyclerView is null");
        }
    }

    @Override
    public void setXtoLivePoint() {
        if (layoutManager != null) {
            // Only the layout manager's stored X changes here; the recycler view is not scrolled
            // by this call.
            layoutManager.setScrollX(layoutManager.getScrollX()
                    + layoutManager.calculateRelativeScrollX(System.currentTimeMillis()));
        }
    }

    public void scrollToTop() {
        if (epgRecyclerView != null) {
            // Scrolling by the negated Y offset returns to the top, e.g. scrollY 1200 gives
            // scrollBy(0, -1200); the stored Y is then zeroed.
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

    @Override
    public void onScaleBegin() {
        // The layout manager's scaling flag stays true from pinch start until onScaleEnd.
        layoutManager.setIsOnScalingState(true);
    }

    @Override
    public void onScaleEnd() {
        layoutManager.setIsOnScalingState(false);
    }

    public boolean isEpgProgramItemFocused() {
        return epgRecyclerView != null && epgRecyclerView.isEpgProgramItemFocused();
    }

    public EpgRecyclerView getRecyclerView() {
        return epgRecyclerView;
    }

    /**
     * @return true if the epg provider has at least one program item, false in other case
     */
    public boolean hasPrograms() {
        // Returns false until a provider has been set.
        if (epgProvider == null){
            return false;
        }
        return epgProvider.getProgramItemsAmount() > 0;
    }

    public View getVisibleProgramView() {
        // An index of 0 or below counts as no match. Otherwise attached children are scanned for
        // the matching absolute-position tag, and null is returned if that item is not attached.
        // Each child must carry an Integer under that tag, because the cast unboxes it.
        int visibleProgramIndex = layoutManager.getVisibleProgramIndex();
        if (visibleProgramIndex > 0) {
            for (int index = 0; index < epgRecyclerView.getChildCount(); index++) {
                View child = epgRecyclerView.getChildAt(index);
                if ((int) child.getTag(R.id.epg_item_absolute_position) == visibleProgramIndex) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Host callback: REASON_REFRESH comes from pull-to-refresh, and REASON_JUMP_TO_NOW from a
     * jump-to-now pressed after the loaded range has ended.
     */
    public interface ReloadEpgListener {
        int REASON_REFRESH = 1;
        int REASON_JUMP_TO_NOW = 0;

        void reload(int reason);
    }

}
