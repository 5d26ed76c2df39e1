/*
 * Lays out a program guide grid in a RecyclerView: a fixed channel column on the left, program
 * cells placed by start time and duration on a horizontally scrolling timeline, placeholders for
 * channels without programs, and a footer loading view below the last row. Pixel offsets scrollX
 * and scrollY, turned into times through EpgUtil and into rows through the row height, drive every
 * pass of updateView. That pass reuses attached children keyed by absolute adapter position and
 * recycles whatever it did not place. Scroll callbacks clamp movement, ignore it until a gesture
 * passes a small threshold, and block it during and just after a pinch reported through
 * setIsOnScalingState. The header's time range, the live-time line and load-more requests are
 * refreshed inside each layout pass once setLiveLineAndHeader has supplied the views.
 */
package com.selsatia.golive.ui.epg;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.epg.model.EpgItemType;
import com.selsatia.golive.ui.epg.util.EpgSettings;
import com.selsatia.golive.ui.epg.util.EpgUtil;
import com.selsatia.golive.utils.animation.AnimateUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class EpgLayoutManager extends RecyclerView.LayoutManager {
  private static final String TAG = EpgLayoutManager.class.getSimpleName();
  /**
   * Absolute pixel movement one touch must add up to on an axis before that axis scrolls; for
   * example, drags of 20, 20 and 15 px total 55, so only the third step moves content.
   */
  private static final int DIAGONAL_SCROLL_DETECTION_OFFSET = 50;
  private static final int SCROLL_AXIS_HORIZONTAL = 1;
  private final EpgUtil epgUtil;

  /**
   * 0 means no axis is locked; it becomes SCROLL_AXIS_HORIZONTAL once a horizontal scroll passes
   * the threshold, and goes back to 0 when dragging ends.
   */
  private int scrollDirectionLock = 0;

  /**
   * Pixel offsets of the viewport into the whole grid; scrollX is turned into times through
   * epgUtil, and scrollY is divided by the row height to get row indexes.
   */
  private int scrollX = 0;
  private int scrollY = 0;

  /**
   * Starts at -1, so the first layout pass always differs from it and calls maybeLoadMore.
   */
  private int previousLastVisibleRow = -1;

  private boolean isOnScalingState = false;
  /**
   * Set when scaling ends; canScrollInternal compares it with BLOCK_SCROLL_DELAY_AFTER_ZOOM.
   */
  private long lastScaleEndTimeMillis;
  static final long BLOCK_SCROLL_DELAY_AFTER_ZOOM = 200;
  private EpgSettings epgSettings;

  private EpgLiveLine epgLiveLine;
  private EpgHeader epgHeader;
  private EpgProvider epgProvider;
  private final EpgLoadMoreProvider epgLoadMoreProvider;
  private int limitFocusedCellWidth;

  EpgLayoutManager(@NonNull EpgProvider epgProvider,
                   @NonNull EpgSettings epgSettings,
                   EpgLoadMoreProvider epgLoadMoreProvider) {
    this.epgSettings = epgSettings;
    this.epgProvider = epgProvider;
    this.epgLoadMoreProvider = epgLoadMoreProvider;

    epgUtil = new EpgUtil(epgProvider, epgSettings);
    // Width epgUtil gives for a 45-minute event, computed once here, so later zoom changes do not
    // update it; focused cells narrower than this are measured at this width and scaled down.
    limitFocusedCellWidth = epgUtil.getEventWidth(TimeUnit.MINUTES.toMillis(45));
  }

  void setTimelineZoom(float focusX, float screenWidth, float channelsColumnWidth, float
      percentX) {
    float epgStartOffsetX = focusX - epgSettings.getChannelsColumnWidth();
    int viewWidth = epgSettings.getProgramsAreaWidth();

    long visibleStartTimeMs = epgUtil.getMillsAtX(
        scrollX + (int) (channelsColumnWidth - epgSettings.getChannelsColumnWidth()));
    long visibleEndTimeMs = epgUtil.getMillsAtX(
        scrollX + (int) (percentX - epgSettings.getChannelsColumnWidth()));
    long visibleTimeMs = visibleEndTimeMs - visibleStartTimeMs;

    //get new P1 x coordinate
    double newP1X = 0 - epgStartOffsetX;
    // Example: column width 200 and focusX 600 give an offset of 400; with screenWidth 1000 and a
    // 60-minute visible span the denominator is 400, so newP1X is -400*60/400 = -60 minutes and
    // the new start is one hour earlier.
    newP1X *= visibleTimeMs;
    double newP1XDenominator = screenWidth - epgSettings.getChannelsColumnWidth() - epgStartOffsetX;
    newP1X /= newP1XDenominator;
    long newVisibleStartTimeMs = (long) (visibleStartTimeMs + newP1X);

    //get new P2 x coordinate
    double newP2X = viewWidth - epgStartOffsetX;
    // With a programs area width of 800, newP2X is (800-400)*60/400 = 60 minutes, so the new span
    // runs from start-60 to start+60, which is 120 minutes.
    newP2X *= visibleTimeMs;
    newP2X /= newP1XDenominator;
    long newVisibleEndTimeMs = (long) (visibleStartTimeMs + newP2X);

    long newVisibleTimeMs = newVisibleEndTimeMs - newVisibleStartTimeMs;
    double newTimelineZoom = epgUtil.getZoomForViewPortMillis(newVisibleTimeMs);

    // keep the zoom within the supported range
    if (newTimelineZoom < 1.0 || newTimelineZoom > 8.0) {
      return;
    }

    Log.d(TAG, "newTimelineZoom " + newTimelineZoom);

    // The zoom is set and the boundaries are reset before getXFrom turns newVisibleStartTimeMs
    // back into scrollX.
    epgUtil.setAdapterZoom(newTimelineZoom);
    epgUtil.resetBoundaries();
    scrollX = epgUtil.getXFrom(newVisibleStartTimeMs);
    requestLayout();
  }

  /**
   * Time under the horizontal center of the programs area.
   */
  long getTimeAtCurrentPositionMs() {
    return epgUtil.getMillsAtX(scrollX + (epgSettings.getProgramsAreaWidth() / 2));
  }

  long getEpgStartTime() {
    return epgProvider.getEpgStart();
  }

  /**
   * When the whole timeline is narrower than the view at zoom 1, scrollX is reset to 0 so no left
   * offset remains.
   */
  void setDefaultZoom() {
    epgUtil.setAdapterZoom(1);
    epgUtil.resetBoundaries();

    if (getWidth() > epgUtil.getTotalWidth()) {
      scrollX = 0;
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
   * Shifts scrollX left by epgUtil's width for newDurationMillis; if that width is 150 px, scrollX
   * 900 becomes 750. The footer is collapsed first when nothing more can be loaded.
   */
  void onEpgChannelsAdded(long newDurationMillis) {
    Log.d(TAG, "#onEpgChannelsAdded() called");
    if (!epgLoadMoreProvider.canLoadMore()) {
      collapseFooterLoadingView();
    }
    scrollX -= epgUtil.getEventWidth(newDurationMillis);
    requestLayout();
  }

  /**
   * Pulls scrollY back by the footer height, with 0 as the floor, matching getTotalHeight, which
   * stops counting the footer once canLoadMore is false.
   */
  private void collapseFooterLoadingView() {
    Log.d(TAG, "#collapseFooterLoadingView() called");
    scrollY -= epgSettings.getFooterLoadingHeight();
    if (scrollY < 0) {
      scrollY = 0;
    }
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
   * Both axes are blocked while scaling and until more than 200 ms after
   * setIsOnScalingState(false); scaling that ends at time t allows scrolling from t+201 ms.
   */
  private boolean canScrollInternal() {
    return !isOnScalingState && System.currentTimeMillis() - lastScaleEndTimeMillis > BLOCK_SCROLL_DELAY_AFTER_ZOOM;
  }

  /**
   * Each full layout resets the epgUtil boundaries and rebuilds every child from scrap.
   */
  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    Log.d(TAG, "#onLayoutChildren() called");
    setUpPreferences();
    updateView(recycler, state, true);
  }

  /**
   * Returns the horizontal delta that centers startTime in the programs area, clamped at both
   * ends. With a half width of 400, xAtTime 3000 and scrollX 1000 the result is 3000-400-1000 =
   * 1600. An earlier time scrolls back to 0, and a later one scrolls to totalWidth minus the view
   * width.
   */
  int calculateRelativeScrollX(long startTime) {
    int halfOfViewWidth = epgSettings.getProgramsAreaWidth() / 2;

    if (startTime > (epgUtil.getMillsAtX(-halfOfViewWidth) + epgProvider.getTotalDuration())) {
      int totalWidth = epgUtil.getTotalWidth();
      int maxScrollValue = totalWidth - epgSettings.getEpgViewWidth();

      return maxScrollValue - scrollX;
    } else if (startTime < epgUtil.getMillsAtX(halfOfViewWidth)) {
      return 0 - scrollX;
    } else {
      int xAtTime = epgUtil.getXFrom(startTime);
      return xAtTime - halfOfViewWidth - scrollX;
    }
  }

  /**
   * When forceUpdateAll is false, attached children are kept in two maps keyed by absolute
   * position, and each placement below takes its child out of the map. When it is true, everything
   * is scrapped first, so both maps stay empty and every cell comes from the recycler.
   */
  private void updateView(RecyclerView.Recycler recycler, RecyclerView.State state, boolean forceUpdateAll) {
    Log.d(TAG, "updateView: forcedUpdate = " + forceUpdateAll);

    if (scrollY < 0) {
      scrollY = 0;
    }

    // Example: scrollY 250, row height 100 and a height of 500 give rows 2 to 7, capped at the
    // last channel index.
    int firstVisibleRow = scrollY / epgSettings.getChannelRowHeight();
    int lastVisibleRow = Math.min((scrollY + getProgramsAreaHeight()) / epgSettings.getChannelRowHeight(),
        epgProvider.getChannelCount() - 1);

    long startViewTimeMillis = epgUtil.getMillsAtX(scrollX);
    long endViewTimeMillis = epgUtil.getMillsAtX(scrollX + epgSettings.getProgramsAreaWidth());

    long currentTimeMillis = System.currentTimeMillis();

    SparseArray<View> programsToEdit = new SparseArray<>(getChildCount());
    SparseArray<View> itemsToEdit = new SparseArray<>(getChildCount());
    if (forceUpdateAll) {
      detachAndScrapAttachedViews(recycler);
    } else {
      // Program cells that are now wholly outside the time range are recycled at once; every other
      // child waits in itemsToEdit to be reused.
      for (int i = getChildCount() - 1; i >= 0; i--) {
        View child = getChildAt(i);
        int absolutePosition = (int) child.getTag(R.id.epg_item_absolute_position);

        Integer viewType = (Integer) child.getTag(R.id.epg_item_view_type);
        // 6 is the program cell view type
        if (viewType == 6
            && epgProvider.getEventByAbsolutePosition(absolutePosition) != null
            && epgProvider.getEventByAbsolutePosition(absolutePosition).getType() == EpgItemType.PROGRAM) {
          if (isItemHorizontallyVisible((EpgItemProgram) epgProvider.getEventByAbsolutePosition(absolutePosition),
              startViewTimeMillis, endViewTimeMillis)) {
            programsToEdit.put(absolutePosition, child);
          } else {
            detachView(child);
            recycler.recycleView(child);
          }
        } else {
          itemsToEdit.put(absolutePosition, child);
        }
      }
    }

    for (int row = firstVisibleRow; row <= lastVisibleRow; ++row) {
      List<EpgItemProgram> items = epgProvider.getEvents(row);

      // A result of -1, when the first item already starts at or after the view start, is clamped
      // to 0 on the next line.
      int firstVisibleIndex = getFirstVisibleIndex(items, startViewTimeMillis);

      firstVisibleIndex = firstVisibleIndex >= 0 ? firstVisibleIndex : 0;

      // Once a visible item has been seen, the first invisible one after it ends the scan of this
      // row.
      boolean passedVisible = false;
      for (int itemIndex = firstVisibleIndex; itemIndex < items.size(); ++itemIndex) {
        if (isItemHorizontallyVisible(items.get(itemIndex), startViewTimeMillis, endViewTimeMillis)) {
          updateEpgItemProgram(recycler, state, programsToEdit, items.get(itemIndex), row,
              startViewTimeMillis);
          passedVisible = true;
        } else if (passedVisible) {
          break;
        }
      }
    }

    // Placeholders and channel cells are attached after the program cells, so they come later in
    // the default child drawing order.
    for (int row = firstVisibleRow; row <= lastVisibleRow; ++row) {
      if (epgProvider.getEvents(row).isEmpty()) {
        updateEpgItemEmptyProgramsRow(recycler, state, itemsToEdit, row, epgProvider.getChannel(row).getEmptyProgramsViewAbsolutePosition());
      }
    }

    for (int row = firstVisibleRow; row <= lastVisibleRow; ++row) {
      updateEpgItemChannel(recycler, state, itemsToEdit, epgProvider.getChannel(row), row);
    }

    if (epgHeader != null) {
      epgHeader.setTimeRange(startViewTimeMillis, endViewTimeMillis, epgUtil.getAdapterZoom());
    }

    // the footer loading view is placed at adapter position 1
    updateEpgItemFooterLoading(recycler, state, itemsToEdit, 1);

    // maybeLoadMore is called only when the last visible row changes, not on every pass.
    if (previousLastVisibleRow != lastVisibleRow) {
      epgLoadMoreProvider.maybeLoadMore(lastVisibleRow);
      previousLastVisibleRow = lastVisibleRow;
    }

    if (epgLiveLine != null) {
      // The live line shows only when the current time lies strictly inside the visible range;
      // otherwise it is made INVISIBLE and keeps its place in the layout.
      if (currentTimeMillis > startViewTimeMillis && currentTimeMillis < endViewTimeMillis) {
        if (epgLiveLine.getVisibility() != View.VISIBLE) {
          epgLiveLine.setVisibility(View.VISIBLE);
        }
        updateEpgItemLivePointLine();
      } else {
        epgLiveLine.setVisibility(View.INVISIBLE);
      }
    }

    // Children still in either map were not placed in this pass and are recycled.
    for (int i = 0; i < programsToEdit.size(); i++) {
      View outOfBoundsChild = programsToEdit.valueAt(i);
      detachView(outOfBoundsChild);
      recycler.recycleView(outOfBoundsChild);
    }

    for (int i = 0; i < itemsToEdit.size(); i++) {
      View outOfBoundsChild = itemsToEdit.valueAt(i);
      detachView(outOfBoundsChild);
      recycler.recycleView(outOfBoundsChild);
    }
  }

  /**
   * Returns the index just before the first item that starts at or after startViewTime, which is
   * the item that may overlap the left edge. With starts at 9:00, 9:30 and 10:00 and a view start
   * of 9:45, it returns 1. It returns -1 when item 0 already qualifies, and 0 when the list is
   * empty or no item qualifies.
   */
  private int getFirstVisibleIndex(final List<EpgItemProgram> items, final long startViewTime) {
    if (items.isEmpty()) {
      return 0;
    }

    int i = 0;
    while (i < items.size()) {
      if (items.get(i).getStartMillis() >= startViewTime) {
        return --i;
      }
      ++i;
    }

    return 0;
  }

  private void updateEpgItemLivePointLine() {
    long currentTime = System.currentTimeMillis();
    // Turns the current time into a grid x, shifts it past the channel column and subtracts
    // scrollX to get the on-screen x.
    int x = epgUtil.getXFrom(currentTime) + epgSettings.getChannelsColumnWidth() - scrollX;
    Log.d(TAG, "updateEpgItemLivePointLine: x = " + x);
    epgLiveLine.setX(x);
  }

  private void updateEpgItemProgram(RecyclerView.Recycler recycler, RecyclerView.State state,
                                    SparseArray<View> itemsToEdit, EpgItemProgram item, int row, long startTimeMs) {
    int itemPosition = item.getAbsolutePosition();
    int xOffset = 0;
    // Example: a view start of 10:15 and a program starting at 10:00 give xOffset equal to the
    // width of 15 minutes. The left edge moves right by xOffset and the width shrinks by the same
    // amount, so the right edge stays where it was. The +1 adds one pixel to the width.
    if (startTimeMs > item.getStartMillis()) {
      long startTimeOffset = startTimeMs - item.getStartMillis();
      xOffset = epgUtil.getEventWidth(startTimeOffset);
    }

    updateProgramItemWithDecorationsAndMargins(recycler, state, itemsToEdit, itemPosition,
        epgUtil.getEventWidth(item.getDurationMills()) - xOffset + 1,
        epgSettings.getChannelRowHeight(),
        epgUtil.getXFrom(item.getStartMillis()) +
            epgSettings.getChannelsColumnWidth() - scrollX + xOffset,
        epgSettings.getChannelRowHeight() * row - scrollY);
  }

  /**
   * Channel cells always sit at x 0 at the column width, so only vertical scrolling moves them.
   */
  private void updateEpgItemChannel(RecyclerView.Recycler recycler, RecyclerView.State state,
                                    SparseArray<View> itemsToEdit, EpgItemChannel item, int row) {
    updateEpgItemWithMargins(recycler, state, itemsToEdit, item.getAbsolutePosition(),
        epgSettings.getChannelsColumnWidth(),
        epgSettings.getChannelRowHeight() ,
        0,
        row * epgSettings.getChannelRowHeight() - scrollY);
  }

  /**
   * The footer sits right below the last channel row; its height is 0 once canLoadMore is false.
   */
  private void updateEpgItemFooterLoading(RecyclerView.Recycler recycler, RecyclerView.State state,
                                          SparseArray<View> itemsToEdit, int position) {
    updateEpgItemWithMargins(recycler, state, itemsToEdit, position, getWidth(),
        epgLoadMoreProvider.canLoadMore() ? epgSettings.getFooterLoadingHeight() : 0,
        0,
        epgProvider.getChannelCount() * epgSettings.getChannelRowHeight() - scrollY);
  }

  /**
   * The placeholder spans from the channel column to the right edge and is not moved horizontally,
   * because offsetChildrenHorizontal moves only type 6.
   */
  private void updateEpgItemEmptyProgramsRow(RecyclerView.Recycler recycler, RecyclerView.State state,
                                             SparseArray<View> itemsToEdit, int row, int absolutePosition) {
    updateEpgItemWithDecorationsAndMargins(recycler, state, itemsToEdit, absolutePosition, getWidth() - epgSettings.getChannelsColumnWidth(),
        epgSettings.getChannelRowHeight(),
        epgSettings.getChannelsColumnWidth(),
        epgSettings.getChannelRowHeight() * row - scrollY);
  }

  /**
   * Returns the new view, or null when an existing child was reused or the position is outside the
   * adapter range.
   */
  private View updateEpgItemWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state,
                                                      SparseArray<View> itemsToEdit, int absolutePosition, int width, int height, int left, int top) {
    View cellViewWithDecorationsAndMargins = null;
    View childToEdit = itemsToEdit.get(absolutePosition);
    if (childToEdit == null) {
      cellViewWithDecorationsAndMargins = getCellViewWithDecorationsAndMargins(recycler, state, absolutePosition, width, height, left, top);
    } else {
      // A reused child is detached and reattached without being measured or laid out again, so its
      // position comes only from the offsetChildren calls made earlier in the scroll.
      detachView(childToEdit);
      attachView(childToEdit);
      itemsToEdit.remove(absolutePosition);
    }
    return cellViewWithDecorationsAndMargins;
  }

  /**
   * Follows the same reuse rule as above for program cells, with no return value.
   */
  private void updateProgramItemWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state,
                                                          SparseArray<View> itemsToEdit, int absolutePosition, int width, int height, int left, int top) {
    View childToEdit = itemsToEdit.get(absolutePosition);
    if (childToEdit == null) {
      getCellViewWithDecorationsAndMargins(recycler, state, absolutePosition, width, height, left, top);
    } else {
      detachView(childToEdit);
      attachView(childToEdit);
      itemsToEdit.remove(absolutePosition);
    }
  }

  /**
   * Unlike the decorated variants, this measures with the child's own layout params through
   * measureChildWithMargins, then forces the given bounds with layoutDecorated.
   */
  private View updateEpgItemWithMargins(RecyclerView.Recycler recycler, RecyclerView.State state,
                                        SparseArray<View> itemsToEdit, int absolutePosition, int width, int height, int left, int top) {
    View newChild;
    View childToEdit = itemsToEdit.get(absolutePosition);
    if (childToEdit == null) {
      if (absolutePosition >= 0 && absolutePosition < state.getItemCount()) {
        newChild = recycler.getViewForPosition(absolutePosition);
        addView(newChild);
        measureChildWithMargins(newChild, 0, 0);

        layoutDecorated(newChild, left, top, left + width, top + height);

        return newChild;
      }
    } else {
      detachView(childToEdit);
      attachView(childToEdit);
      itemsToEdit.remove(absolutePosition);
    }
    return null;
  }

  private View getCellViewWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state, int absolutePosition,
                                                    int width, int height, int left, int top) {
    View newChild;
    if (absolutePosition >= 0 && absolutePosition < state.getItemCount()) {
      int widthSpec = width;
      newChild = recycler.getViewForPosition(absolutePosition);
      // Scale is reset first because this method may have scaled a view that is now being reused
      // from the recycler.
      if (App.isTvDongle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        newChild.setScaleX(1);
        newChild.setScaleY(1);

        if (epgProvider.getFocusedItemPosition() == absolutePosition) {
          if (!newChild.hasFocus()) {
            newChild.requestFocus();
          }

          // A Z of 1 draws the focused cell above siblings whose Z is lower.
          newChild.setZ(1);

          float scaleValue = 1f;
          // Example: a width of 60 and a limit of 180 give a scale of 1/3 and a measured width of
          // 180. The bounds run from left-60 to left+120, centered on the original slot, and that
          // scale is passed to animateEpgCellIn.
          if (width < limitFocusedCellWidth) {
            scaleValue = (float) width / (float) limitFocusedCellWidth;
            newChild.setScaleX(scaleValue);
            widthSpec = limitFocusedCellWidth;
          }

          AnimateUtil.animateEpgCellIn(newChild, scaleValue);
        }
      }
      addView(newChild);
      measureChildWithDecorationsAndMargin(newChild, View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

      layoutDecorated(newChild, left - ((widthSpec - width) / 2), top, left + ((widthSpec + width) / 2), top + height);

      return newChild;
    }

    return null;
  }

  /**
   * Measures with an exact width and height reduced by the child's margins and decoration insets.
   */
  private void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec) {
    final Rect decorInsets = new Rect();
    calculateItemDecorationsForChild(child, decorInsets);
    final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
    final int childWidthSpec = updateSpecWithExtra(widthSpec, lp.leftMargin + decorInsets.left,
        lp.rightMargin + decorInsets.right);
    final int childHeightSpec = updateSpecWithExtra(heightSpec, lp.topMargin + decorInsets.top,
        lp.bottomMargin + decorInsets.bottom);

    child.measure(childWidthSpec, childHeightSpec);
  }

  /**
   * Example: EXACTLY 200 with insets of 8 and 8 gives EXACTLY 184; UNSPECIFIED specs and zero
   * insets pass through unchanged.
   */
  private int updateSpecWithExtra(final int spec, int startInset, int endInset) {
    if (startInset == 0 && endInset == 0) {
      return spec;
    }
    final int mode = View.MeasureSpec.getMode(spec);
    if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
      return View.MeasureSpec.makeMeasureSpec(
          View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
    }

    return spec;
  }

  /**
   * True when the program's start or end lies in the range, or the program spans it. The edges are
   * inclusive, so a program that ends exactly at the view start still counts as visible.
   */
  private boolean isItemHorizontallyVisible(EpgItemProgram program, long viewStartTimeMillis, long viewEndTimeMillis) {
    long itemStartTimeMillis = program.getStartMillis();
    long itemEndTimeMillis = program.getEndMillis();

    return (((itemStartTimeMillis >= viewStartTimeMillis && itemStartTimeMillis <= viewEndTimeMillis) ||
        (itemEndTimeMillis >= viewStartTimeMillis && itemEndTimeMillis <= viewEndTimeMillis))
        || (itemStartTimeMillis <= viewStartTimeMillis && itemEndTimeMillis >= viewEndTimeMillis));
  }

  private void setUpPreferences() {
    epgUtil.resetBoundaries();
  }

  /**
   * Resets the direction lock and both per-touch totals whenever the state is not dragging, so
   * each new drag must pass the threshold again.
   */
  @Override
  public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (state != RecyclerView.SCROLL_STATE_DRAGGING) {
      scrollDirectionLock = 0;
      dyThisTouch = 0;
      dxThisTouch = 0;
    }
  }

  private int dxThisTouch, dyThisTouch;

  /**
   * Clamps dx so scrollX stays within 0 to totalWidth-width, or sets it to 0 when the timeline is
   * narrower than the view; with a total of 3000, a width of 1000, scrollX 1900 and dx 300, dx
   * becomes 100. Below the threshold nothing moves, but the clamped dx is still returned.
   */
  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    if (epgUtil.getTotalWidth() < getWidth()) {
      dx = 0;
    } else if (scrollX + dx < 0) {
      dx = -scrollX;
    } else if (scrollX + dx > (epgUtil.getTotalWidth() - getWidth())) {
      dx = epgUtil.getTotalWidth() - getWidth() - scrollX;
    }

    dxThisTouch += Math.abs(dx);
    if (dxThisTouch > DIAGONAL_SCROLL_DETECTION_OFFSET) {
      offsetChildrenHorizontal(-dx);
      scrollX += dx; // Accumulate for absolute position
      // A forced full rebuild is used here, unlike vertical scrolling, so every cell is recomputed
      // from the new scrollX.
      updateView(recycler, state, true); // Add/remove/reposition any views
      scrollDirectionLock = SCROLL_AXIS_HORIZONTAL;
    }
    return dx;
  }

  /**
   * Clamps against getTotalHeight and the view height in the same way, but returns the requested
   * dy. The only exception is a return of 0 when the threshold was passed, the clamp left no
   * movement and the gesture is not locked horizontally.
   */
  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int clampedDy;
    if (getTotalHeight() < getProgramsAreaHeight()) {
      clampedDy = 0;
    } else if (scrollY + dy < 0) {
      clampedDy = -scrollY;
    } else if (scrollY + dy > (getTotalHeight() - getProgramsAreaHeight())) {
      clampedDy = getTotalHeight() - getProgramsAreaHeight() - scrollY;
    } else {
      clampedDy = dy;
    }

    dyThisTouch += Math.abs(dy);
    if (dyThisTouch > DIAGONAL_SCROLL_DETECTION_OFFSET) {
      offsetChildrenVertical(-clampedDy);
      scrollY += clampedDy; // Accumulate for absolute position
      if (scrollY < 0) {
        scrollY = 0;
      }
      updateView(recycler, state, false); // Add/remove/reposition any views
      // Example: at the bottom edge during a horizontally locked drag, clampedDy is 0, yet dy is
      // returned.
      if (clampedDy == 0 && (scrollDirectionLock == SCROLL_AXIS_HORIZONTAL)) {
        return dy;
      }

      if (clampedDy == 0) {
        return clampedDy;
      }
    }
    return dy;
  }

  @Override
  public void offsetChildrenHorizontal(int dx) {
    for (int index = 0; index < getChildCount(); ++index) {
      View child = getChildAt(index);
      Integer viewType = (Integer) child.getTag(R.id.epg_item_view_type);
      // only program cells move horizontally
      if (viewType == 6) {
        child.offsetLeftAndRight(dx);
      }
    }
  }

  /**
   * Types 6, 5, 4 and 7 move with vertical scrolling; children of any other type stay where they
   * are until the next layout.
   */
  @Override
  public void offsetChildrenVertical(int dy) {
    for (int index = 0; index < getChildCount(); ++index) {
      View child = getChildAt(index);
      Integer viewType = (Integer) child.getTag(R.id.epg_item_view_type);
      if (viewType == 6 ||
          viewType == 5 ||
          viewType == 4 ||
          viewType == 7) {
        child.offsetTopAndBottom(dy);
      }
    }
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    super.smoothScrollToPosition(recyclerView, state, position);
  }

  /**
   * All channel rows plus the footer height while more can be loaded; scrollVerticallyBy clamps
   * against this.
   */
  private int getTotalHeight() {
    return epgProvider.getChannelCount() * epgSettings.getChannelRowHeight() +
        (epgLoadMoreProvider.canLoadMore() ? epgSettings.getFooterLoadingHeight() : 0);
  }

  private int getProgramsAreaHeight() {
    return getHeight();
  }

  /**
   * Ending scaling records the time that canScrollInternal checks.
   */
  void setIsOnScalingState(boolean isOnScalingState) {
    this.isOnScalingState = isOnScalingState;
    if (!isOnScalingState) {
      lastScaleEndTimeMillis = System.currentTimeMillis();
    }
  }

  int getHeaderHeight() {
    return epgSettings.getHeaderbarHeight();
  }

  int getChannelRowHeight() {
    return epgSettings.getChannelRowHeight();
  }

  /**
   * Returns false for children without a view-type tag and when no scroll is needed. Immediate
   * requests jump to the target, and the others animate.
   */
  @Override
  public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                               boolean focusedChildVisible) {
    final int viewType;
    Object viewTypeTag = child.getTag(R.id.epg_item_view_type);

    if (viewTypeTag == null) {
      return false;
    } else {
      viewType = (Integer) viewTypeTag;
    }

    // only program cells (6) and empty program rows (7) are scrolled into view
    if (viewType != 6 && viewType != 7) {
      return false;
    }
    int[] scrollAmount = getChildRectangleOnScreenScrollAmount(child, rect, viewType);
    int dx = scrollAmount[0];
    int dy = scrollAmount[1];
    // When focusedChildVisible is set, the scroll is skipped if it would move the currently
    // focused child entirely out of the padded area.
    if (focusedChildVisible && !isFocusedChildVisibleAfterScrolling(parent, dx, dy, rect)) {
      return false;
    }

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
   * Finds how far to scroll so the child lands in a central band: a third of the view width in
   * from each side, plus the channel column on the left, and two fifths of the height below the
   * header in from top and bottom. With height 1000, a header of 100 and no padding, the band runs
   * from 460 to 640. A child spanning 700 to 800 gives dy = min(240, 160) = 160.
   */
  private int[] getChildRectangleOnScreenScrollAmount(View child, Rect bounds, int viewType) {
    final int[] out = new int[2];

    final int parentLeft = getPaddingLeft() + epgSettings.getChannelsColumnWidth() + epgSettings.getEpgViewWidth() / 3;
    final int parentTop = getPaddingTop() + epgSettings.getHeaderbarHeight() + (getHeight() - epgSettings.getHeaderbarHeight()) * 2 / 5;

    final int parentRight = getWidth() - getPaddingRight() - epgSettings.getEpgViewWidth() / 3;
    final int parentBottom = getHeight() - getPaddingBottom() - (getHeight() - epgSettings.getHeaderbarHeight()) * 2 / 5;

    final int childLeft = child.getLeft() + bounds.left - child.getScrollX();
    final int childTop = child.getTop() + bounds.top - child.getScrollY();
    final int childRight = childLeft + bounds.width();
    final int childBottom = childTop + bounds.height();

    final int offScreenLeft = Math.min(0, childLeft - parentLeft);
    final int offScreenTop = Math.min(0, childTop - parentTop);
    final int offScreenRight = Math.max(0, childRight - parentRight);
    final int offScreenBottom = Math.max(0, childBottom - parentBottom);

    int dx = 0;
    // Empty rows (type 7) scroll only vertically, matching their fixed horizontal placement.
    if (viewType == 7) {
      dx = 0;
    } else if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
      dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
    } else {
      dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
    }

    int dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);

    out[0] = dx;
    out[1] = dy;
    return out;
  }

  /**
   * Uses tempRect as scratch space, overwriting the caller's rect with the focused child's
   * decorated bounds; returns false when no child has focus.
   */
  private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, int dx, int dy, Rect tempRect) {
    final View focusedChild = parent.getFocusedChild();
    if (focusedChild == null) {
      return false;
    }
    final int left = getPaddingLeft();
    final int top = getPaddingTop();
    final int right = getWidth() - getPaddingRight();
    final int bottom = getHeight() - getPaddingBottom();
    final Rect bounds = tempRect;
    getDecoratedBoundsWithMargins(focusedChild, bounds);

    if (bounds.left - dx >= right || bounds.right - dx <= left
        || bounds.top - dy >= bottom || bounds.bottom - dy <= top) {
      return false;
    }
    return true;
  }

  /**
   * Scans from the first visible row up to but not including lastVisibleRow, and returns the
   * absolute position of the first program starting at or after the view start time, or -1 if
   * there is none.
   */
  public int getVisibleProgramIndex() {
    int firstVisibleRow = scrollY / epgSettings.getChannelRowHeight();
    int lastVisibleRow = (scrollY + getProgramsAreaHeight()) / epgSettings.getChannelRowHeight();
    long startViewTimeMillis = epgUtil.getMillsAtX(scrollX);

    for (int row = firstVisibleRow; row < lastVisibleRow; ++row) {
      List<EpgItemProgram> items = epgProvider.getEvents(row);

      int firstVisibleIndex = getFirstVisibleIndex(items, startViewTimeMillis);

      firstVisibleIndex = firstVisibleIndex >= 0 ? firstVisibleIndex : 0;

      for (int itemIndex = firstVisibleIndex; itemIndex < items.size(); ++itemIndex) {
        if (isItemFullyVisible(items.get(itemIndex), startViewTimeMillis)) {
          return items.get(itemIndex).getAbsolutePosition();
        }
      }
    }
    return -1;
  }

  /**
   * Compares only the start with the view start; the end is not checked.
   */
  private boolean isItemFullyVisible(EpgItemProgram program, long viewStartTimeMillis) {
    long itemStartTimeMillis = program.getStartMillis();
    return itemStartTimeMillis >= viewStartTimeMillis;
  }

  /**
   * A layout is requested so the next pass sets the header's range and positions the live line.
   */
  void setLiveLineAndHeader(EpgLiveLine epgLiveLine, EpgHeader epgHeader) {
    this.epgHeader = epgHeader;
    this.epgLiveLine = epgLiveLine;
    requestLayout();
  }
}
