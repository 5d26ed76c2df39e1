/*
 * Lays out an electronic programme guide inside a RecyclerView by hand. It places a fixed channel
 * column on the left, program cells on a time axis to its right, placeholder views for channels
 * without programs, and a loading footer below the last row. The pixel offsets scrollX and scrollY
 * are the shared state: the scroll and zoom methods change them, and updateView then reuses or
 * rebuilds the child views for the visible rows and time window. EpgUtil converts between times
 * and x offsets at the current zoom, and EpgProvider supplies rows and adapter positions.
 * EpgLoadMoreProvider is asked for more rows when the last visible row changes, and scrolling is
 * refused while a pinch zoom runs and shortly after it ends.
 */
package com.selsatia.golive.ui.customview.epg;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.customview.epg.model.EpgItemType;
import com.selsatia.golive.ui.customview.epg.util.EpgSettings;
import com.selsatia.golive.ui.customview.epg.util.EpgUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps its own scroll offsets instead of reading child positions, so every layout pass derives
 * child rectangles from scrollX, scrollY and the row height.
 */
public class EpgLayoutManager extends RecyclerView.LayoutManager {

    private static final String TAG = EpgLayoutManager.class.getSimpleName();

    /**
     * Value stored in scrollDirectionLock once a horizontal scroll has been applied in the current
     * drag; 0 means no lock, and onScrollStateChanged clears it when dragging stops.
     */
    private static final int SCROLL_AXIS_HORIZONTAL = 1;
    private int scrollDirectionLock = 0;

    /**
     * To detect diagonal scroll, dx, dy of fast same-direction scrolling which was detected within one gesture
     */
    private int dxThisTouch;
    /**
     * Both sums grow by the absolute delta of each scroll callback and are cleared by
     * onScrollStateChanged when the state leaves dragging.
     */
    private int dyThisTouch;
    /**
     * An axis only starts moving once its summed distance in the current drag exceeds this many
     * pixels; smaller moves are reported back as handled but leave scroll offsets and children
     * unchanged.
     */
    private static final int DIAGONAL_SCROLL_DETECTION_OFFSET = 50;

    /**
     * Optional header and live-time line; both stay null until setLiveLineAndHeader, and
     * updateView skips them while null.
     */
    private EpgHeader epgHeader;
    private EpgLiveLine epgLiveLine;

    /**
     * Pixel offsets of the visible window into the full grid: x from the start of the timeline,
     * excluding the channel column; y from the top of the first channel row.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    /**
     * Last visible row seen by the previous updateView; it starts at -1 so the first pass with at
     * least one channel asks for more rows.
     */
    private int previousLastVisibleRow = -1;

    /**
     * Set through setIsOnScalingState; together with lastScaleEndTimeMillis it makes
     * canScrollInternal refuse scrolling during a pinch and for BLOCK_SCROLL_DELAY_AFTER_ZOOM
     * afterwards.
     */
    private boolean isOnScalingState = false;
    private long lastScaleEndTimeMillis;

    private EpgSettings epgSettings;
    private EpgProvider epgProvider;
    private final EpgLoadMoreProvider epgLoadMoreProvider;
    private final EpgUtil epgUtil;

    //45 minutes
    private int limitFocusedCellWidth;
    static final long BLOCK_SCROLL_DELAY_AFTER_ZOOM = 200; // milliseconds

    /**
     * EpgUtil is built here from the same provider and settings, so the zoom and boundary state
     * used by all conversions belong to this manager's own instance.
     */
    EpgLayoutManager(EpgProvider epgProvider, EpgSettings epgSettings,
                     EpgLoadMoreProvider epgLoadMoreProvider) {
        this.epgSettings = epgSettings;
        this.epgProvider = epgProvider;
        this.epgLoadMoreProvider = epgLoadMoreProvider;
        epgUtil = new EpgUtil(epgProvider, epgSettings);
        limitFocusedCellWidth = epgUtil.getEventWidth(TimeUnit.MINUTES.toMillis(45));
    }

    /**
     * Rescales the time axis from a pinch: focusX0 and focusX1 are screen x positions, turned into
     * child x by removing the channel column, into timeline x by adding scrollX, and then into the
     * times under them.
     */
    void setTimelineZoom(float oldMinX, float oldWidth, float focusX0, float focusX1) {
        int offsetX = epgSettings.getChannelsColumnWidth();
        int programsAreaWidth = epgSettings.getProgramsAreaWidth();
        oldMinX -= offsetX;
        oldWidth -= offsetX;
        int childX0 = (int) (focusX0 - offsetX);
        int childX1 = (int) (focusX1 - offsetX);
        int childScrolledX0 = childX0 + scrollX;
        int childScrolledX1 = childX1 + scrollX;

        double oldTime0 = epgUtil.getMillsAtX(childScrolledX0);
        double oldTime1 = epgUtil.getMillsAtX(childScrolledX1);

        // The time between the focus points covered oldWidth - oldMinX pixels, so stretching that
        // ratio over the whole programs area gives the new visible duration. Example: after
        // removing the column, oldMinX 0, oldWidth 500, a programs area of 1000 and 30 minutes
        // between the points give newTimeWidth 60 minutes and newTime0 equal to oldTime0.
        double oldScaledWidth = (oldWidth - oldMinX);
        double oldTimeWidth = (oldTime1 - oldTime0);

        double newTimeWidth = oldTimeWidth * (programsAreaWidth - oldMinX) / oldScaledWidth;
        double newTime0 = oldTime0 + oldTimeWidth * (0 - oldMinX) / oldScaledWidth;

        long newTimelineX = (long) newTime0;

        // The new visible duration becomes a zoom factor; a result outside 1 to 8 returns early,
        // leaving zoom and scrollX as they were.
        double newTimelineZoom = epgUtil.getZoomForViewPortMillis((long) (oldTime0 + newTimeWidth) - newTimelineX);
        if (newTimelineZoom < 1 || newTimelineZoom > 8) {
            return; // zoom limit
        }
        Log.d(TAG, "newTimelineZoom " + newTimelineZoom);
        epgUtil.setAdapterZoom(newTimelineZoom);

        epgUtil.resetBoundaries();

        // scrollX is rebuilt from the new left-edge time at the new zoom, and the requested layout
        // then repositions every cell.
        scrollX = epgUtil.getXFrom(newTimelineX);
        requestLayout();
    }

    /**
     * Time at the horizontal centre of the programs area, measured from scrollX rather than from
     * any child view.
     */
    long getTimeAtCurrentPositionMs() {
        return epgUtil.getMillsAtX(scrollX + epgSettings.getProgramsAreaWidth() / 2);
    }

    long getEpgStartTime() {
        return epgProvider.getEpgStart();
    }

    /**
     * Returns to zoom factor 1; scrollX is reset to 0 only when the whole timeline is then
     * narrower than the view, otherwise the current offset is kept.
     */
    void setDefaultZoom() {
        epgUtil.setAdapterZoom(1);
        epgUtil.resetBoundaries();
        if (getWidth() > epgUtil.getTotalWidth()) {
            scrollX = 0; // reset scroll position
        }
        requestLayout();
    }

    float getScrollY() {
        return scrollY;
    }

    void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    int getScrollX() {
        return scrollX;
    }

    void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    /**
     * When nothing more can be loaded, the footer's height is first removed from scrollY; scrollX
     * is then reduced by the pixel width that startTime has as a duration at the current zoom.
     */
    void onEpgChannelsAdded(long startTime) {
        Log.d(TAG, "#onEpgChannelsAdded() called");

        if (!epgLoadMoreProvider.canLoadMore()) {
            collapseFooterLoadingView();
        }

        scrollX -= epgUtil.getEventWidth(startTime);
        requestLayout();
    }

    private void collapseFooterLoadingView() {
        Log.d(TAG, "#collapseFooterLoadingView() called");
        // Example: scrollY 120 with an 80 px footer becomes 40; scrollY 50 would go negative and
        // is clamped to 0.
        scrollY -= epgSettings.getFooterLoadingHeight();
        if (scrollY < 0) {
            scrollY = 0;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children default to wrap-content; program and placeholder cells are then measured and
        // laid out with the explicit sizes passed to layoutDecorated.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollInternal();
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollInternal();
    }

    /**
     * Both axes share this gate, so a pinch freezes the grid completely. Example: if scaling ended
     * 150 ms ago, 150 is not above 200 and scrolling is still refused.
     */
    private boolean canScrollInternal() {
        return !isOnScalingState &&
                (System.currentTimeMillis() - lastScaleEndTimeMillis) > BLOCK_SCROLL_DELAY_AFTER_ZOOM;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d(TAG, "#onLayoutChildren() called");
        // Every layout pass resets epgUtil boundaries before the forced update scraps and rebuilds
        // all children.
        setUpPreferences();
        updateView(recycler, state, true);
    }

    /**
     * Returns the pixel distance from scrollX that would put millis in the middle of the programs
     * area, clamped at both ends. Example: half width 500, getXFrom(millis) 2000 and scrollX 800
     * give 700; a time before the one at x 500 gives -scrollX, and a time past the end limit gives
     * the distance to totalWidth - epgViewWidth.
     */
    int calculateRelativeScrollX(long millis) {
        int halfProgramsAreaWidth = epgSettings.getProgramsAreaWidth() / 2;
        if (millis > (epgProvider.getTotalDuration() + epgUtil.getMillsAtX(-halfProgramsAreaWidth))) {
            return epgUtil.getTotalWidth() - epgSettings.getEpgViewWidth() - scrollX;
        } else if (millis < epgUtil.getMillsAtX(halfProgramsAreaWidth)) {
            return 0 - scrollX;
        } else {
            return epgUtil.getXFrom(millis) - (halfProgramsAreaWidth) - scrollX;
        }
    }

    private void updateView(RecyclerView.Recycler recycler, RecyclerView.State state, boolean forcedUpdate) {
        Log.d(TAG, "updateView: forcedUpdate = " + forcedUpdate);

        // setScrollY and setScrollX accept any value, so a negative scrollY is clamped here before
        // rows are derived from it.
        if (scrollY < 0) {
            scrollY = 0;
        }

        // Visible viewportTable
        final int fromRow = (scrollY) / epgSettings.getChannelRowHeight();
        // Rows are whole multiples of the row height. Example: row height 100, scrollY 250 and
        // height 600 give fromRow 2 and toRow 8, and toRow is then capped at the last channel
        // index.
        final int toRow = (scrollY + getProgramsAreaHeight()) / epgSettings.getChannelRowHeight();
        int lastVisibleChannel = Math.min(toRow, epgProvider.getChannelCount() - 1);

        // The visible time window is the programs area width starting at scrollX, expressed as
        // times.
        long fromTimeMills = epgUtil.getMillsAtX(scrollX);
        long toTimeMills = epgUtil.getMillsAtX(scrollX + epgSettings.getProgramsAreaWidth());

        final long currentTimeMillis = System.currentTimeMillis();

        // Lookup tables keyed by adapter absolute position: program views still visible go to
        // table and every other view goes to tableChannels; each view reused by the layout passes
        // below is removed from its table.
        SparseArray<View> table = new SparseArray<>(getChildCount());
        SparseArray<View> tableChannels = new SparseArray<>(getChildCount());

        if (forcedUpdate) {
            // Forced passes scrap every child, leaving both tables empty, so each visible item is
            // fetched from the recycler again and laid out at its current position.
            detachAndScrapAttachedViews(recycler);
        } else {
            // Recycle invisible views (from table)
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                // Relies on each child carrying its absolute position and view type as tags set
                // when it was bound.
                int absolutePosition = (Integer) child.getTag(R.id.epg_item_absolute_position);
                Integer cellType = (Integer) child.getTag(R.id.epg_item_view_type);
                if (cellType == EpgProvider.VIEW_TYPE_PROGRAM && epgProvider.getEventByAbsolutePosition(absolutePosition) != null &&
                        epgProvider.getEventByAbsolutePosition(absolutePosition).getType() == EpgItemType.PROGRAM) {
                    EpgItemProgram tableCell = (EpgItemProgram) epgProvider.getEventByAbsolutePosition(absolutePosition);
                    // recycle programs which are not visible
                    if (isItemHorizontallyVisible(tableCell, fromTimeMills, toTimeMills)) {
                        table.put(absolutePosition, child);
                    } else {
                        detachView(child);
                        recycler.recycleView(child);
                    }
                } else {
                    // Channels, placeholders, the footer and program views whose event is absent
                    // or not a PROGRAM land here and are kept only if a later pass asks for their
                    // position.
                    tableChannels.put(absolutePosition, child);
                }
            }
        }

        // Layout visible views programs table (Layout existing cached views already detached)
        boolean hasVisibleProgramsInCurrentRowsRange;
        // Within a row, scanning starts at the event before the first one starting inside the
        // window, so a program that began before the left edge is still drawn.
        for (int i = fromRow; i <= lastVisibleChannel; i++) {
            hasVisibleProgramsInCurrentRowsRange = false;
            List<EpgItemProgram> events = epgProvider.getEvents(i);
            int fromPosition = getFirstVisibleIndex(events, fromTimeMills);
            if (fromPosition < 0) {
                fromPosition = 0;
            }

            // Events before the first visible one are skipped, but the first invisible event after
            // a visible one ends the row, which relies on events being ordered by start time.
            for (int j = fromPosition; j < events.size(); j++) {
                if (isItemHorizontallyVisible(events.get(j), fromTimeMills, toTimeMills)) {
                    hasVisibleProgramsInCurrentRowsRange = true;

                    updateEpgItemProgram(recycler, state, table, events.get(j),
                            i, fromTimeMills);
                } else if (hasVisibleProgramsInCurrentRowsRange) {
                    // skip remaining programs in a row
                    break;
                }
            }
        }

        // Layout visible channels and empty rows (Layout existing cached views already detached)
        for (int i = fromRow; i <= lastVisibleChannel; i++) {
            // A row without programs gets one placeholder spanning the programs area, addressed by
            // the channel's own empty-view position rather than a program position.
            if (epgProvider.getEvents(i).isEmpty()) { //empty rows (don't use programs adapter position here)
                updateEpgItemEmptyProgramsRow(recycler, state, tableChannels, i, epgProvider.getChannel(i).getEmptyProgramsViewAbsolutePosition());
            }
        }

        for (int i = fromRow; i <= lastVisibleChannel; i++) { //channels
            // Channel cells are added after program cells and placeholders, so they come later in
            // the child list.
            updateEpgItemChannel(recycler, state, tableChannels, epgProvider.getChannel(i), i);
        }

        if (epgHeader != null) {
            // The header receives the same time window and zoom used for the cells, keeping labels
            // and cells aligned.
            epgHeader.setTimeRange(fromTimeMills, toTimeMills, epgUtil.getAdapterZoom());
        }

        // The footer is placed on every pass whatever the visible rows; its height drops to 0 once
        // nothing more can be loaded.
        updateEpgItemFooterLoading(recycler, state, tableChannels, EpgProvider.RESERVED_POSITION_FOOTER_LOADING);

        // Load-more is asked only when the last visible row changes, not on every scroll step.
        if (previousLastVisibleRow != lastVisibleChannel) {

            epgLoadMoreProvider.maybeLoadMore(lastVisibleChannel);
            previousLastVisibleRow = lastVisibleChannel;
        }

        if (epgLiveLine != null) {
            // The line shows only while the current time lies strictly inside the window, and its
            // x is recomputed on every pass.
            if (currentTimeMillis > fromTimeMills && currentTimeMillis < toTimeMills) {
                if (epgLiveLine.getVisibility() != View.VISIBLE) {
                    epgLiveLine.setVisibility(View.VISIBLE);
                }
                updateEpgItemLivePointLine();
            } else {
                epgLiveLine.setVisibility(View.INVISIBLE);
            }
        }

        // Remove non-visible views (remaining detached view). Recycle
        for (int i = 0; i < table.size(); i++) {
            View viewToRemove = table.valueAt(i);
            detachView(viewToRemove);
            recycler.recycleView(viewToRemove);
        }

        for (int i = 0; i < tableChannels.size(); i++) {
            View viewToRemove = tableChannels.valueAt(i);
            detachView(viewToRemove);
            recycler.recycleView(viewToRemove);
        }
    }

    /**
     * Returns the index just before the first event that starts at or after fromTimeMills, which
     * can be -1; if none does, returns 0 so the caller scans the whole row. Example: starts 8:00,
     * 9:00 and 10:00 with fromTimeMills 9:30 give 1, the 9:00 program overlapping the left edge.
     */
    private int getFirstVisibleIndex(List<EpgItemProgram> events, long fromTimeMills) {
        if (events.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getStartMillis() >= fromTimeMills) {
                return i - 1;
            }
        }
        return 0;
    }

    private void updateEpgItemLivePointLine() {
        // Screen x of the current time: its timeline x plus the channel column, minus the
        // horizontal scroll.
        int xLine = epgUtil.getXFrom(System.currentTimeMillis()) + epgSettings.getChannelsColumnWidth() - scrollX;
        Log.d(TAG, "updateEpgItemLivePointLine: x = " + xLine);
        epgLiveLine.setX(xLine);
    }

    private void updateEpgItemProgram(RecyclerView.Recycler recycler, RecyclerView.State state,
                                      SparseArray<View> table, EpgItemProgram event, final int i, long minX) {
        int eventId = event.getAbsolutePosition();
        // Cells that started before the left edge are trimmed: the part left of the window is
        // removed from the width and added to x. Example: the window starts at 10:00 and a
        // 60-minute program starts at 9:30, so the width of 30 minutes is cut off and the cell
        // begins where 10:00 lies.
        int leftPaddingOutOfVisibleArea = 0;

        //cut off the part of partially visible cells which lies left of the visible area
        if (minX > event.getStartMillis()) {
            leftPaddingOutOfVisibleArea = epgUtil.getEventWidth(minX - event.getStartMillis());
        }

        // Width covers the remaining duration plus one extra pixel.
        int desiredWidth = epgUtil.getEventWidth(event.getDurationMills()) - leftPaddingOutOfVisibleArea + 1;

        // The top edge is the row index times the row height minus scrollY; the left edge is the
        // event's timeline x plus the channel column minus scrollX, plus any trimmed part.
        updateProgramItemWithDecorationsAndMargins(recycler, state, table, eventId,
                desiredWidth,
                epgSettings.getChannelRowHeight(),
                epgUtil.getXFrom(event.getStartMillis()) + epgSettings.getChannelsColumnWidth() - scrollX + leftPaddingOutOfVisibleArea,
                epgSettings.getChannelRowHeight() * i - scrollY);
    }

    private void updateEpgItemChannel(RecyclerView.Recycler recycler, RecyclerView.State state,
                                      SparseArray<View> table, final EpgItemChannel rowAsChannel, final int i) {
        // Channels stay in the left column at x 0 and follow only the vertical scroll.
        int eventId = rowAsChannel.getAbsolutePosition();
        updateEpgItemWithMargins(recycler, state, table, eventId,
                epgSettings.getChannelsColumnWidth(),
                epgSettings.getChannelRowHeight(),
                0,
                i * epgSettings.getChannelRowHeight() - scrollY);
    }

    private void updateEpgItemFooterLoading(RecyclerView.Recycler recycler, RecyclerView.State state,
                                            SparseArray<View> table, final int i) {
        // Spans the full width directly below the last channel row.
        updateEpgItemWithMargins(recycler, state, table, i,
                getWidth(),
                epgLoadMoreProvider.canLoadMore() ? epgSettings.getFooterLoadingHeight() : 0,
                0,
                epgProvider.getChannelCount()
                        * epgSettings.getChannelRowHeight()
                        - scrollY);
    }

    private void updateEpgItemEmptyProgramsRow(RecyclerView.Recycler recycler, RecyclerView.State state,
                                               SparseArray<View> table, final int i, int absoluteIndex) {
        // Placeholders span the width right of the channel column and ignore scrollX, so they
        // never move horizontally.
        updateEpgItemWithDecorationsAndMargins(recycler, state, table, absoluteIndex,
                getWidth() - epgSettings.getChannelsColumnWidth(),
                epgSettings.getChannelRowHeight(),
                epgSettings.getChannelsColumnWidth(),
                i * epgSettings.getChannelRowHeight() - scrollY);
    }

    /**
     * Updates view state or creates a new view and adds it to layout programmatically if it's not already added.
     * Also supports decorations and margins
     *
     * @param position - adapter's item position
     * @return new view or null if view was existing
     */
    private View updateEpgItemWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state,
                                                        SparseArray<View> table, int position, int desiredWidth, int desiredHeight, int x, int y) {

        // A cached view is reattached without being measured or positioned again, so it keeps the
        // place set by the last offset; new sizes take effect only for views fetched from the
        // recycler.
        View view = table.get(position);
        if (view == null) { // if view is not cached, layout new it to the parent layout view
            return getCellViewWithDecorationsAndMargins(recycler, state, position, desiredWidth, desiredHeight, x, y);
        } else { // else just attach re-use old view
            // Detaching then attaching moves the view to the end of the child list without
            // recycling it.
            detachView(view);
            attachView(view);
            table.remove(position); // remove attached view which is already consumed
            return null;
        }
    }

    /**
     * Same lookup as the method above without a return value, used for program cells.
     */
    private void updateProgramItemWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state,
                                                            SparseArray<View> table, int position, int desiredWidth, int desiredHeight, int x, int y) {

        View view = table.get(position);
        if (view == null) { // if view is not cached, layout new it to the parent layout view
            getCellViewWithDecorationsAndMargins(recycler, state, position, desiredWidth, desiredHeight, x, y);
        } else { // else just attach re-use old view
            detachView(view);
            attachView(view);
            table.remove(position); // remove attached view which is already consumed
        }
    }

    /**
     * Updates view state or creates a new view and adds it to layout programmatically if it's not already added.
     *
     * @param position - adapter's item position
     * @return new view or null if view was existing
     */
    private View updateEpgItemWithMargins(RecyclerView.Recycler recycler, RecyclerView.State state,
                                          SparseArray<View> table, int position, int desiredWidth, int desiredHeight, int x, int y) {

        View view = table.get(position);
        if (view == null) { // if view is not cached, layout new it to the parent layout view
            // Positions outside the adapter's item count are skipped, and null is returned for
            // them.
            if (position >= 0 && position < state.getItemCount()) {
                View newView = recycler.getViewForPosition(position);
                addView(newView);

                // Measured through the layout params with no extra used space, while the final
                // bounds come from layoutDecorated, so the measured size can differ from the
                // laid-out size.
                measureChildWithMargins(newView, 0, 0);

                // We must layout it manually
                layoutDecorated(newView,
                        x,
                        y,
                        x + desiredWidth,
                        y + desiredHeight);

                return newView;
            }

        } else { // else just attach re-use old view
            detachView(view);
            attachView(view);
            table.remove(position); // remove attached view which is already consumed
        }
        return null;
    }

    /**
     * Get view for position position and handles detaching/scrapping/attaching/adding
     * Also supports decorations and margins
     */
    private View getCellViewWithDecorationsAndMargins(RecyclerView.Recycler recycler,
                                                      RecyclerView.State state, int position,
                                                      int desiredWidth, int desiredHeight, int x, int y) {
        // Same range check; these cells are measured with EXACTLY specs of the desired size so
        // their content matches the bounds they are laid out in.
        if (position >= 0 && position < state.getItemCount()) {
            View newView = recycler.getViewForPosition(position);
            addView(newView);

            measureChildWithDecorationsAndMargin(newView,
                    View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(desiredHeight, View.MeasureSpec.EXACTLY));

            // We must layout it manually
            layoutDecorated(newView,
                    x,
                    y,
                    x + desiredWidth,
                    y + desiredHeight);

            return newView;
        } else {
            return null;
        }
    }

    private void measureChildWithDecorationsAndMargin(View view, int widthSpec, int heightSpec) {
        // We must manually take into account all decorations and margins
        Rect decorRect = new Rect();
        // Decoration insets and margins are subtracted from both specs so the view's content fits
        // inside its cell. Example: EXACTLY 300 wide with an 8 px margin and 4 px decoration on
        // each side gives EXACTLY 276.
        calculateItemDecorationsForChild(view, decorRect);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        widthSpec = updateSpecWithExtra(widthSpec, lp.leftMargin + decorRect.left,
                lp.rightMargin + decorRect.right);
        heightSpec = updateSpecWithExtra(heightSpec, lp.topMargin + decorRect.top,
                lp.bottomMargin + decorRect.bottom);
        view.measure(widthSpec, heightSpec);
    }

    /**
     * @param spec        - The requested MeasureSpec
     * @param startInset  - The amount of space used by items at the beginning of the view.
     *                    For vertical lists, this is the top.
     * @param endInset    - The amount of space used by items at the end of the view.
     *                    For horizontal lists, this is the right side.
     * @return a new MeasureSpec
     */
    private int updateSpecWithExtra(int spec, int startInset, int endInset) {
        // Specs with no insets, and UNSPECIFIED specs, which carry no size to shrink, are returned
        // unchanged.
        if (startInset == 0 && endInset == 0) {
            return spec;
        }
        int mode = View.MeasureSpec.getMode(spec);
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            return View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
        }
        return spec;
    }

    /**
     * True when the start or end lies inside the window or the event covers the whole window;
     * touching an edge counts, so an event ending exactly at fromTimeMills is treated as visible.
     */
    private boolean isItemHorizontallyVisible(EpgItemProgram event, long fromTimeMills, long toTimeMills) {
        long firstNotVisibleTimeMills = event.getStartMillis();
        long lastVisibleTimeMills = event.getEndMillis();
        return (firstNotVisibleTimeMills >= fromTimeMills && firstNotVisibleTimeMills <= toTimeMills) ||
                (lastVisibleTimeMills >= fromTimeMills && lastVisibleTimeMills <= toTimeMills) ||
                (firstNotVisibleTimeMills <= fromTimeMills && lastVisibleTimeMills >= toTimeMills);
    }

    private void setUpPreferences() {
        epgUtil.resetBoundaries();
    }

    /**
     * All rows plus the footer height while more can be loaded; scrollVerticallyBy clamps against
     * this total.
     */
    private int getTotalHeight() {
        return epgProvider.getChannelCount() * epgSettings.getChannelRowHeight() +
                (epgLoadMoreProvider.canLoadMore() ? epgSettings.getFooterLoadingHeight() : 0);
    }

    /**
     * The full layout height is taken as the programs area height.
     */
    private int getProgramsAreaHeight() {
        return getHeight();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Per-gesture counters and the axis lock last only while dragging; idle and settling
        // states clear them, so the next drag must pass the threshold again.
        if (state != RecyclerView.SCROLL_STATE_DRAGGING) {
            scrollDirectionLock = 0;
            dxThisTouch = 0;
            dyThisTouch = 0;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // dx is clamped to the content: no movement when it is narrower than the view, otherwise
        // scrollX stays between 0 and totalWidth - width. Example: totalWidth 3000, width 1000,
        // scrollX 1900 and dx 300 give dx 100.
        if (epgUtil.getTotalWidth() < getWidth()) {
            dx = 0;
        } else if (scrollX + dx < 0) { // left edge
            dx = -scrollX;
        } else if (scrollX + dx > epgUtil.getTotalWidth() - getWidth()) { // right edge
            dx = epgUtil.getTotalWidth() - getWidth() - scrollX;
        }

        dxThisTouch += Math.abs(dx);
        // Only after more than 50 px of horizontal movement in this drag are children shifted and
        // scrollX advanced; the update is forced, so all children are then scrapped and laid out
        // again, and the gesture is locked horizontal.
        if (dxThisTouch > DIAGONAL_SCROLL_DETECTION_OFFSET) {

            // Recalculate dx on scroll
            offsetChildrenHorizontal(-dx);

            scrollX += dx;

            updateView(recycler, state, true);
            scrollDirectionLock = SCROLL_AXIS_HORIZONTAL;
        }
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumedDy;
        // Same clamping against total height; consumedDy is the part actually applied to scrollY.
        if (getTotalHeight() < getProgramsAreaHeight()) {
            consumedDy = 0;
        } else if (scrollY + dy < 0) { // top edge
            consumedDy = -scrollY;
        } else if (scrollY + dy > getTotalHeight() - getProgramsAreaHeight()) { // bottom edge
            consumedDy = getTotalHeight() - getProgramsAreaHeight() - scrollY;
        } else {
            consumedDy = dy;
        }

        dyThisTouch += Math.abs(dy);
        // Vertical updates are not forced, so cells still visible keep the position set by
        // offsetChildrenVertical and only newly visible ones are laid out.
        if ((dyThisTouch > DIAGONAL_SCROLL_DETECTION_OFFSET)) {

            // Recalculate dy on scroll
            offsetChildrenVertical(-consumedDy);

            scrollY += consumedDy;
            if (scrollY < 0) {
                scrollY = 0;
            }
            updateView(recycler, state, false);
            // nothing scrolled vertically and the gesture is not locked to the horizontal axis
            if (consumedDy == 0 && scrollDirectionLock != SCROLL_AXIS_HORIZONTAL) {
                return 0;
            }
        }
        return dy;
    }

    @Override
    public void offsetChildrenHorizontal(final int dx) {
        // Only program cells move horizontally; the channel column, placeholders and footer keep
        // their x.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer viewType = (Integer) child.getTag(R.id.epg_item_view_type);
            if (viewType == EpgProvider.VIEW_TYPE_PROGRAM) {
                child.offsetLeftAndRight(dx);
            }
        }
    }

    @Override
    public void offsetChildrenVertical(final int dy) {
        // All four cell kinds move vertically; children tagged with any other type are left in
        // place.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer viewType = (Integer) child.getTag(R.id.epg_item_view_type);
            if (viewType == EpgProvider.VIEW_TYPE_PROGRAM
                    || viewType == EpgProvider.VIEW_TYPE_CHANNEL
                    || viewType == EpgProvider.VIEW_TYPE_FOOTER_LOADING
                    || viewType == EpgProvider.VIEW_TYPE_PROGRAM_EMPTY) {
                child.offsetTopAndBottom(dy);
            }
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);
    }

    /**
     * Ending a scale records the time, so canScrollInternal keeps blocking scrolls for
     * BLOCK_SCROLL_DELAY_AFTER_ZOOM.
     */
    void setIsOnScalingState(boolean isOnScalingState) {
        this.isOnScalingState = isOnScalingState;
        if (!isOnScalingState) {
            this.lastScaleEndTimeMillis = System.currentTimeMillis();
        }
    }

    int getHeaderHeight() {
        return epgSettings.getHeaderbarHeight();
    }

    int getChannelRowHeight() {
        return epgSettings.getChannelRowHeight();
    }

    /**
     * Focus-driven scrolling is handled only for VIEW_TYPE_PROGRAM and VIEW_TYPE_PROGRAM_EMPTY.
     * Other or untagged views return false and cause no scroll. The scroll goes through scrollBy,
     * so it is subject to the 50 px threshold and the zoom block.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        Object viewTagType = child.getTag(R.id.epg_item_view_type);
        if (viewTagType == null) {
            return false;
        }

        int type = (int) viewTagType;
        if (type != EpgProvider.VIEW_TYPE_PROGRAM && type != EpgProvider.VIEW_TYPE_PROGRAM_EMPTY) {
            return false;
        }

        // The amount is computed before the visibility check because
        // isFocusedChildVisibleAfterScrolling overwrites rect with the focused child's bounds.
        int[] scrollAmount = getChildRectangleOnScreenScrollAmount(child, rect, type);
        int dx = scrollAmount[0];
        int dy = scrollAmount[1];
        if (focusedChildVisible && !isFocusedChildVisibleAfterScrolling(parent, dx, dy, rect)) {
            return false;
        }

        // Returns true only when a scroll was started.
        if (dx != 0 || dy != 0) {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps the focused cell inside a central band rather than merely on screen. Example: width
     * 1200, channel column 200, EPG width 900 and no padding give horizontal bounds 500 and 900;
     * height 1000 and header 100 give vertical bounds 460 and 640.
     */
    private int[] getChildRectangleOnScreenScrollAmount(View child, Rect rect, int type) {
        int dx = 0;
        int dy = 0;
        int dxLeftBound = getPaddingLeft() + epgSettings.getChannelsColumnWidth() + epgSettings.getEpgViewWidth() / 3;
        int dyTopBound = getPaddingTop() + epgSettings.getHeaderbarHeight() + (getHeight() - epgSettings.getHeaderbarHeight()) * 2 / 5;
        int dxRightBound = getWidth() - getPaddingRight() - epgSettings.getEpgViewWidth() / 3;
        int dyBottomBound = getHeight() - getPaddingBottom() - (getHeight() - epgSettings.getHeaderbarHeight()) * 2 / 5;
        // Child rectangle in this layout's coordinates, corrected for the child's own scroll.
        int childLeft = child.getLeft() + rect.left - child.getScrollX();
        int childTop = child.getTop() + rect.top  - child.getScrollY();
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();

        int offScreenLeft = Math.min(0, childLeft - dxLeftBound);
        int offScreenTop = Math.min(0, childTop - dyTopBound);
        int offScreenRight = Math.max(0, childRight - dxRightBound);
        int offScreenBottom = Math.max(0, childBottom - dyBottomBound);

        if (type == EpgProvider.VIEW_TYPE_PROGRAM_EMPTY) {
            //only vertical scrolling is needed for this cell type,
            //so the logic for X calculations can be omitted
            dx = 0;
        } else {
            // Favor keeping the top-left view on screen over bottom-right view
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                dx = (offScreenRight != 0) ? offScreenRight
                        : Math.max(offScreenLeft, childRight - dxRightBound);
            } else {
                // A cell left of the band scrolls back by its overshoot; otherwise the smaller of
                // its left distance to the band and its right overshoot is used. Example with
                // bounds 500 and 900: a cell from 950 to 1100 gives min(450, 200) = 200, and one
                // from 300 to 400 gives -200.
                dx = (offScreenLeft != 0) ? offScreenLeft
                        : Math.min(childLeft - dxLeftBound, offScreenRight);
            }
        }

        // Vertical uses the same rule, with the top bound taking priority.
        dy = (offScreenTop != 0) ? offScreenTop
                : Math.min(childTop - dyTopBound, offScreenBottom);

        return new int[]{dx, dy};
    }

    /**
     * Shifts the focused child's decorated bounds by the planned scroll and checks that they still
     * overlap the padded viewport; with no focused child the result is false.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, int dx, int dy, Rect bounds) {
        final View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        }
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getWidth() - getPaddingRight();
        final int bottom = getHeight() - getPaddingBottom();

        // This calculates where the focused child currently is in the viewport.
        getDecoratedBoundsWithMargins(focusedChild, bounds);
        final int focusedLeft = bounds.left - dx;
        final int focusedTop = bounds.top - dy;
        final int focusedRight = bounds.right - dx;
        final int focusedBottom = bounds.bottom - dy;

        return focusedLeft < right && focusedRight > left && focusedTop < bottom && focusedBottom > top;
    }

    /**
     * Scans rows from fromRow up to but not including toRow and returns the absolute position of
     * the first program starting at or after the left-edge time, or -1 if there is none.
     */
    public int getVisibleProgramIndex() {
        // Visible viewportTable
        final int fromRow = (scrollY) / epgSettings.getChannelRowHeight();
        final int toRow = (scrollY + getProgramsAreaHeight()) / epgSettings.getChannelRowHeight();
        long fromTimeMills = epgUtil.getMillsAtX(scrollX);

        for (int i = fromRow; i < toRow; i++) {
            List<EpgItemProgram> events = epgProvider.getEvents(i);
            int fromPosition = getFirstVisibleIndex(events, fromTimeMills);
            if (fromPosition < 0) {
                fromPosition = 0;
            }

            for (int j = fromPosition; j < events.size(); j++) {
                if (isItemFullyVisible(events.get(j), fromTimeMills)) {
                    return events.get(j).getAbsolutePosition();
                }
            }
        }
        return -1;
    }

    /**
     * Only the start is checked, so a program starting inside the window counts even if it runs
     * past the right edge.
     */
    private boolean isItemFullyVisible(EpgItemProgram program, long fromTimeMills) {
        return program.getStartMillis() >= fromTimeMills;
    }

    /**
     * Stores the overlays and requests a layout so they are updated in the next pass.
     */
    void setLiveLineAndHeader(EpgLiveLine epgLiveLine, EpgHeader epgHeader) {
        this.epgHeader = epgHeader;
        this.epgLiveLine = epgLiveLine;
        requestLayout();
    }
}
