/*
 * Lays out a RecyclerView as a vertically scrolling grid whose cell rectangles all come from a
 * VodLayoutManagerDataProvider: position 0 is a footer loader and positions from 1 up are VOD
 * items. Both layout and scrolling go through updateView, which places the cells whose rectangles
 * meet the window starting at scrollY and layoutHeight tall, reuses views that stay on screen,
 * recycles the rest and notifies the LoadMoreListener when the bottom visible row grows. scrollY
 * and the footer visibility flag are the shared state, and getTotalHeight derives the content
 * height from the footer's bottom edge. Focus handling keeps left and right moves among
 * neighbouring positions and scrolls focused cells into a central band.
 */
package com.selsatia.golive.utils.vod;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;

public class VodLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Called from updateView with the bottom row index now reached and the total row count, each
     * time that row index exceeds the largest one already reported.
     */
    public interface LoadMoreListener {
        void maybeLoadMore(int lastVisibleRow, int rowCount);
    }

    private static final String TAG = VodLayoutManager.class.getSimpleName();

    /**
     * Offset in pixels of the viewport top from the content top; kept at 0 or above and, through
     * scrollVerticallyBy, no further than totalHeight minus layoutHeight.
     */
    private int scrollY = 0;
    private VodLayoutManagerDataProvider provider;
    private LoadMoreListener loadMoreListener;
    /**
     * Viewport height given by the caller; visibility tests, scroll clamping and the load-more row
     * all use it instead of getHeight().
     */
    private int layoutHeight;
    /**
     * When false, getTotalHeight drops the footer height so the content ends at the bottom of the
     * last item row.
     */
    private boolean isFooterLoaderVisible = true;
    /**
     * Largest bottom row already reported to the listener; -1 means none, so the first updateView
     * always reports.
     */
    private int previousLastVisibleRow = -1;

    private int previousFocusedPosition = VodLayoutManagerDataProvider.DEFAULT_FOCUSED_POSITION;

    /**
     * Puts the footer back and clears the reported row so the next updateView notifies the
     * listener again; it does not request a layout itself.
     */
    public void reset() {
        isFooterLoaderVisible = true;
        previousLastVisibleRow = -1;
    }

    public VodLayoutManager(VodLayoutManagerDataProvider provider, LoadMoreListener loadMoreListener, int layoutHeight) {
        this.provider = provider;
        this.loadMoreListener = loadMoreListener;
        this.layoutHeight = layoutHeight;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d(TAG, "#onLayoutChildren() called");
        // A full refresh scraps every attached view, so each visible cell is fetched from the
        // recycler and placed from scratch.
        updateView(recycler, state, true);
    }

    private void updateView(RecyclerView.Recycler recycler, RecyclerView.State state, boolean isFullRefresh) {
        // Clamped first because every visibility test below compares cell edges against scrollY.
        if (scrollY < 0) scrollY = 0;

        SparseArray<View> oldViewCache = new SparseArray<>(getChildCount());
        SparseArray<View> services = new SparseArray<>(getChildCount());

        // Otherwise children are sorted by the position each view carries as a tag: visible VOD
        // items go to oldViewCache for reuse, VOD items now off screen are recycled at once, and
        // the footer goes to services.
        if (isFullRefresh) {
            detachAndScrapAttachedViews(recycler);
        } else {
            int childAbsPos;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                childAbsPos = (int) child.getTag(R.id.lm_item_absolute_position);
                if (provider.getViewType(childAbsPos) == VodLayoutManagerDataProvider.VIEW_TYPE_VOD_ITEM && provider.getVodItem(childAbsPos) != null) {
                    if (isItemVisible(childAbsPos)) {
                        oldViewCache.put(childAbsPos, child);
                    } else {
                        detachView(child);
                        recycler.recycleView(child);
                    }
                } else {
                    services.put(childAbsPos, child);
                }
            }
        }

        // Items are stored row by row with growing y, so the visible ones form one contiguous run;
        // the loop stops at the first hidden item after that run.
        boolean isFirstVisible = false;
        for (int i = VodLayoutManagerDataProvider.VOD_ITEMS_POSITION_SHIFT; i < provider.getVodItems().size() + VodLayoutManagerDataProvider.VOD_ITEMS_POSITION_SHIFT; i++) {
            if (isItemVisible(i)) {
                isFirstVisible = true;
                updateVodItem(recycler, state, oldViewCache, i);
            } else if (isFirstVisible) {
                break;
            }
        }

        if (isItemVisible(VodLayoutManagerDataProvider.RESERVED_POSITION_FOOTER_LOADING)) {
            updateFooterLoaderItem(recycler, state, services, VodLayoutManagerDataProvider.RESERVED_POSITION_FOOTER_LOADING);
        }

        // Example: scrollY 1200, layoutHeight 1000 and row pitch 300 give bottomRow 7; the
        // listener hears of it only if 7 exceeds the last reported row, so scrolling back up never
        // fires it.
        int bottomRow = (scrollY + layoutHeight) / provider.getVodItemHeight();
        if (previousLastVisibleRow < bottomRow) {
            if (loadMoreListener != null) {
                loadMoreListener.maybeLoadMore(bottomRow, getTotalHeight() / provider.getVodItemHeight());
            }
            previousLastVisibleRow = bottomRow;
        }

        // Views still left in either cache were not reused above, so they are detached and
        // recycled; reused entries were already removed from oldViewCache when reattached.
        for (int index = 0; index < oldViewCache.size(); index++) {
            View toRemove = oldViewCache.valueAt(index);
            detachView(toRemove);
            recycler.recycleView(toRemove);
        }
        for (int index = 0; index < services.size(); index++) {
            View service = services.valueAt(index);
            detachView(service);
            recycler.recycleView(service);
        }
    }

    /**
     * Each y is the cell's bottom edge and y minus height its top. When content is taller than the
     * viewport, a cell is visible if it overlaps the range from scrollY to scrollY plus
     * layoutHeight; otherwise the test is against the whole content from 0 to totalHeight, so
     * every cell shows.
     */
    private boolean isItemVisible(int position) {
        VodLayoutManagerDataProvider.ItemInfo itemInfo = provider.getItemInfo(position);
        return layoutHeight < getTotalHeight()
                ? !(scrollY >= itemInfo.getY() || scrollY + layoutHeight <= itemInfo.getY() - itemInfo.getHeight())
                : !(itemInfo.getY() <= 0 || getTotalHeight() <= itemInfo.getY() - itemInfo.getHeight());
    }

    private void updateVodItem(RecyclerView.Recycler recycler, RecyclerView.State state, SparseArray<View> oldViewCache, int position) {
        VodLayoutManagerDataProvider.ItemInfo itemInfo = provider.getItemInfo(position);
        int width = itemInfo.getWidth();
        int height = itemInfo.getHeight();
        int x = itemInfo.getX();
        // Turns the stored bottom edge into a top edge in viewport coordinates, e.g. y 600, height
        // 300 and scrollY 200 give top 100.
        int y = itemInfo.getY() - height - scrollY;
        updateProgramItemWithDecorationsAndMargins(recycler, state, oldViewCache, position, width, height, x, y);
    }

    private void updateFooterLoaderItem(RecyclerView.Recycler recycler, RecyclerView.State state, SparseArray<View> oldViewCache, int position) {
        VodLayoutManagerDataProvider.ItemInfo itemInfo = provider.getItemInfo(position);
        int width = itemInfo.getWidth();
        int height = itemInfo.getHeight();
        int x = itemInfo.getX();
        int y = itemInfo.getY() - height - scrollY;
        updateProgramItemWithDecorationsAndMargins(recycler, state, oldViewCache, position, width, height, x, y);
    }

    /**
     * A cached view is detached and reattached without a new measure or layout, since scrolling
     * already moved it through offsetChildrenVertical; removing it from the cache keeps updateView
     * from recycling it afterwards. Only a view missing from the cache is created and placed.
     */
    private View updateProgramItemWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state, SparseArray<View> oldViewCache, int position, int width, int height, int x, int y) {
        View view = oldViewCache.get(position);
        if (view == null) {
            view = getCellViewWithDecorationsAndMargins(recycler, state, position, width, height, x, y);
        } else {
            detachView(view);
            attachView(view);
            oldViewCache.remove(position);
        }
        return view;
    }

    public void resetPreviousFocusedPosition() {
        previousFocusedPosition = VodLayoutManagerDataProvider.DEFAULT_FOCUSED_POSITION;
    }

    /**
     * Returns null without adding anything when position is outside the adapter's item count, so
     * such a position simply gets no view.
     */
    private View getCellViewWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int width, int height, int x, int y) {
        View view = null;
        if (position >= 0 && position < state.getItemCount()) {
            view = recycler.getViewForPosition(position);
            addView(view);
            // Both specs are EXACTLY the cell size, so the child fills its rectangle once margins
            // and decoration insets are subtracted.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            measureChildWithDecorationsAndMargin(view, widthSpec, heightSpec);
            layoutDecorated(view, x, y, x + width, y + height);
        }
        return view;
    }

    private void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec) {
        Rect decorInsets = new Rect();
        calculateItemDecorationsForChild(child, decorInsets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        widthSpec = updateSpecWithExtra(widthSpec, lp.leftMargin + decorInsets.left,
                lp.rightMargin + decorInsets.right);
        heightSpec = updateSpecWithExtra(heightSpec, lp.topMargin + decorInsets.top,
                lp.bottomMargin + decorInsets.bottom);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Shrinks a bounded spec by the insets, e.g. EXACTLY 174 with insets 8 and 8 becomes EXACTLY
     * 158; UNSPECIFIED specs and zero insets pass through unchanged.
     */
    private int updateSpecWithExtra(int spec, int startInset, int endInset) {
        if (startInset == 0 && endInset == 0) {
            return spec;
        }
        int mode = View.MeasureSpec.getMode(spec);
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            int i = View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
            return i;
        }

        return spec;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The requested delta is clamped to keep scrollY between 0 and totalHeight minus
        // layoutHeight; for example totalHeight 3000, layoutHeight 1000, scrollY 1900 and dy 300
        // give toScroll 100. Content shorter than the viewport never scrolls.
        int toScroll = dy;
        if (getTotalHeight() < layoutHeight) {
            toScroll = 0;
        } else {
            if (scrollY + dy < 0) {
                toScroll = -scrollY;
            } else if (scrollY + dy > (getTotalHeight() - layoutHeight)) {
                toScroll = (getTotalHeight() - layoutHeight) - scrollY;
            }
        }
        // Attached children are shifted first, then updateView keeps the ones still visible at
        // their shifted places and adds newly exposed cells.
        offsetChildrenVertical(-toScroll);
        scrollY += toScroll;
        if (scrollY < 0) {
            scrollY = 0;
        }

        updateView(recycler, state, false);

        // Returns 0 when nothing moved, which tells RecyclerView an edge was reached. Any movement
        // reports the distance actually scrolled.
        return toScroll;
    }

    /**
     * Shifts every attached child by dy; views reused by updateView keep the position set here.
     */
    @Override
    public void offsetChildrenVertical(int dy) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(dy);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return 0;
    }

    /**
     * This alters getTotalHeight, so a new layout is requested to recompute visibility and the
     * load-more row count.
     */
    public void setFooterLoaderVisibility(boolean isVisible) {
        isFooterLoaderVisible = isVisible;
        requestLayout();
    }

    /**
     * The footer is the last cell and its y is its bottom edge, so it gives the content height;
     * with the footer hidden its height is subtracted.
     */
    private int getTotalHeight() {
        return isFooterLoaderVisible
                ? provider.getItemInfo(0).getY()
                : provider.getItemInfo(0).getY() - provider.getFooterLoaderHeight();
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // Left returns the attached view at the previous position, or null so RecyclerView falls
        // back to its normal search; right returns the next attached view, or keeps focus on the
        // current view when there is none.
        if (direction == View.FOCUS_LEFT) {
            View toLeft = findViewByPosition(getPosition(focused) - 1);
            return toLeft;
        } else if (direction == View.FOCUS_RIGHT) {
            View toRight = findViewByPosition(getPosition(focused) + 1);
            return toRight == null ? focused : toRight;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Only a vertical scroll is computed. The request is declined when nothing would move, or
        // when the focused child must stay visible and would leave the viewport; otherwise the
        // scroll runs at once or animated, as immediate says.
        int[] scrollAmount = getChildRectangleOnScreenScrollAmount(child, rect);
        int dx = scrollAmount[0];
        int dy = scrollAmount[1];
        if ((focusedChildVisible &&
                !isFocusedChildVisibleAfterScrolling(parent, dx, dy, rect)) ||
                (dx == 0 && dy == 0)) {
            return false;
        }

        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }

        return true;
    }

    /**
     * Vertical scroll needed to bring the rectangle into the central band of the layout,
     * which leaves 2/5 of the height free above and below it.
     */
    private int[] getChildRectangleOnScreenScrollAmount(View child, Rect rect) {
        int[] res = new int[2];

        final int parentTop = getPaddingTop() + getHeight() * 2 / 5;
        final int parentBottom = getHeight() - getPaddingBottom() - getHeight() * 2 / 5;

        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childBottom = childTop + rect.height();

        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // With height 1000 and no padding the band is 400 to 600. A rectangle at 700 to 1000 gives
        // offScreenTop 0 and offScreenBottom 400, so dy is min(300, 400) = 300 and its top lands
        // at 400; one starting at 100 gives dy -300; one already inside the band gives 0.
        final int dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);

        res[0] = 0;
        res[1] = dy;
        return res;
    }

    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, int dx, int dy, Rect rect) {
        final View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        }

        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();

        // The caller's rect is overwritten in place with the focused child's decorated bounds
        // including margins, then shifted by the pending scroll and tested for overlap with the
        // padded viewport.
        getDecoratedBoundsWithMargins(focusedChild, rect);

        final int left = rect.left - dx;
        final int right = rect.right - dx;
        final int top = rect.top - dy;
        final int bottom = rect.bottom - dy;

        return (left < parentRight && right > parentLeft && top < parentBottom && bottom > parentTop);
    }
}
