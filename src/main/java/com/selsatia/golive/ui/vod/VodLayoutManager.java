/*
 * Lays out a vertically scrolling grid of VOD cells and a loading footer inside a RecyclerView.
 * Every cell's size and position come from VodLayoutManagerDataProvider; the content itself is
 * never measured to place it. scrollY holds the viewport's offset from the top of the content. A
 * full layout pass rebuilds all children. A scroll shifts the attached children, keeps the ones
 * still visible, binds newly visible ones and recycles the rest. Each pass reports the last
 * visible row to a LoadMoreListener when that row grows, and focus handling keeps the focused cell
 * near the middle of the screen.
 */
package com.selsatia.golive.ui.vod;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.utils.animation.AnimateUtil;

public class VodLayoutManager extends RecyclerView.LayoutManager {

    private static final String TAG = VodLayoutManager.class.getSimpleName();

    private VodLayoutManagerDataProvider provider;
    /**
     * Distance in pixels from the top of the content to the viewport's top edge. It is clamped to
     * at least 0 before each pass, and scrollVerticallyBy keeps it within the scroll range.
     */
    private int scrollY = 0;
    private LoadMoreListener loadMoreListener;
    /**
     * Highest row index already reported to the listener. It starts at -1 so the first pass always
     * reports, and reset() sets it back to -1 so the next pass reports again.
     */
    private int previousLastVisibleRow = -1;
    /**
     * Decides whether the footer's height counts toward the scrollable content height in
     * getTotalHeight.
     */
    private boolean isFooterLoaderVisible = true;
    /**
     * Viewport height in pixels, used for visibility, scroll limits and row reporting. It is only
     * set in the constructor and is not read from the measured view height.
     */
    private int layoutHeight;
    /**
     * Position that last got the focus-in animation, so laying out the same focused cell again
     * does not replay it.
     */
    private int previousFocusedPosition = -1;

    public VodLayoutManager(VodLayoutManagerDataProvider provider, LoadMoreListener loadMoreListener, int initialLayoutHeight) {
        this.provider = provider;
        this.loadMoreListener = loadMoreListener;
        this.layoutHeight = initialLayoutHeight;
    }

    /**
     * Restores footer visibility and makes the next pass report its last visible row again; the
     * focus animation memory is cleared separately by resetPreviousFocusedPosition.
     */
    public void reset() {
        isFooterLoaderVisible = true;
        previousLastVisibleRow = -1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d(TAG, "#onLayoutChildren() called");

        // A full pass scraps every attached view and adds the visible ones again at positions
        // computed from scrollY.
        updateView(recycler, state, true);
    }

    /**
     * Brings the attached children in line with scrollY. With removeAll, every child goes to
     * scrap. Otherwise, cells that stay visible are kept in vodItemViewsMap for reuse, cells that
     * left the viewport are recycled at once, and the footer is parked in otherViewsMap. Whatever
     * is still in either map after the visible positions are placed is recycled at the end.
     */
    private void updateView(RecyclerView.Recycler recycler, RecyclerView.State state, boolean removeAll) {
        if (scrollY < 0) {
            scrollY = 0;
        }

        SparseArray<View> vodItemViewsMap = new SparseArray<>(getChildCount());
        SparseArray<View> otherViewsMap = new SparseArray<>(getChildCount());
        if (removeAll) {
            detachAndScrapAttachedViews(recycler);
        } else {
            // Clear invisible item views
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View view = getChildAt(i);
                // The cast unboxes the tag, so every attached child must carry an Integer position
                // under this key.
                int itemPosition = (int) view.getTag(R.id.lm_item_absolute_position);
                // Footer views at position 0 fall to the else branch; they are reused only if the
                // footer is laid out again in this pass.
                if(provider.getViewType(itemPosition) == VodLayoutManagerDataProvider.VIEW_TYPE_VOD_ITEM && provider.getVodItem(itemPosition) != null) {
                    if (isItemVisible(itemPosition)) {
                        // View is visible, add it to list of views to reuse
                        vodItemViewsMap.put(itemPosition, view);
                    } else {
                        // View not visible, detach and return to scrap
                        detachView(view);
                        recycler.recycleView(view);
                    }
                } else {
                    otherViewsMap.put(itemPosition, view);
                }
            }
        }

        // Positions run from 1 to size because position 0 is the footer. Rows are stored top to
        // bottom in position order, so positions above the viewport are skipped, and once a
        // visible run has started the first invisible position ends the scan.
        boolean isFirstVisiblePositionFound = false;
        for (int i = 1; i < provider.getVodItems().size() + 1; i++) {
            if (isItemVisible(i)) {
                updateVodItem(recycler, state, vodItemViewsMap, i);
                isFirstVisiblePositionFound = true;
            } else if (isFirstVisiblePositionFound) {
                break;
            }
        }

        // The footer is placed after the cells, and it reuses its previous view from otherViewsMap
        // if it had one.
        if (isItemVisible(VodLayoutManagerDataProvider.RESERVED_POSITION_FOOTER_LOADING)) {
            updateFooterLoaderItem(recycler, state, otherViewsMap, VodLayoutManagerDataProvider.RESERVED_POSITION_FOOTER_LOADING);
        }

        // Notify about reaching the last visible row of loaded data
        int newLastVisibleRow = (scrollY + layoutHeight) / provider.getVodItemHeight();
        // The listener hears only when this number grows, so scrolling back up or repeating a pass
        // at the same offset stays silent.
        if (previousLastVisibleRow < newLastVisibleRow) {
            if (loadMoreListener != null) {
                // Row count of the scrollable content; when the footer counts toward the height,
                // its pixels enter this division too.
                int lastAvailableRow = getTotalHeight() / provider.getVodItemHeight();
                loadMoreListener.maybeLoadMore(newLastVisibleRow, lastAvailableRow);
            }
            previousLastVisibleRow = newLastVisibleRow;
        }

        // Recycle views that were not reused
        for (int i = 0; i < vodItemViewsMap.size(); i++) {
            View view = vodItemViewsMap.valueAt(i);
            detachView(view);
            recycler.recycleView(view);
        }

        for (int i = 0; i < otherViewsMap.size(); i++) {
            View view = otherViewsMap.valueAt(i);
            detachView(view);
            recycler.recycleView(view);
        }
    }

    /**
     * y in ItemInfo is the item's bottom edge in content coordinates, so y - height is its top
     * edge. When the content is taller than the viewport, the item must overlap the range scrollY
     * to scrollY + layoutHeight. Example: with scrollY 400 and layoutHeight 1000, a row of height
     * 300 with y 700 is visible. A row with y 400 is not, because its bottom only touches the
     * viewport top.
     */
    private boolean isItemVisible(int position) {
        VodLayoutManagerDataProvider.ItemInfo info = provider.getItemInfo(position);

        if (layoutHeight < getTotalHeight()) {
            return !((scrollY >= info.getY()) || (scrollY + layoutHeight <= info.getY() - info.getHeight()));
        } else {
            return !(info.getY() <= 0
                    || getTotalHeight() <= info.getY() - info.getHeight()
            );
        }
    }

    private void updateVodItem(RecyclerView.Recycler recycler, RecyclerView.State state, SparseArray<View> vodItemViewsMap, int position) {
        VodLayoutManagerDataProvider.ItemInfo info = provider.getItemInfo(position);

        int width = info.getWidth();
        int height = info.getHeight();
        int x = info.getX();
        // Bottom edge minus height gives the top edge in content coordinates; subtracting scrollY
        // turns it into viewport coordinates.
        int y = info.getY() - height - scrollY;

        updateProgramItemWithDecorationsAndMargins(recycler, state,
                vodItemViewsMap,
                position,
                width,
                height,
                x,
                y
        );
    }

    /**
     * Uses the same geometry as a cell. The map passed in by updateView is otherViewsMap, so a
     * footer view kept from the previous pass is reused.
     */
    private void updateFooterLoaderItem(RecyclerView.Recycler recycler, RecyclerView.State state, SparseArray<View> vodItemViewsMap, int position) {
        VodLayoutManagerDataProvider.ItemInfo info = provider.getItemInfo(position);

        int width = info.getWidth();
        int height = info.getHeight();
        int x = info.getX();
        int y = info.getY() - height - scrollY;

        updateProgramItemWithDecorationsAndMargins(recycler, state,
                vodItemViewsMap,
                position,
                width,
                height,
                x,
                y
        );
    }

    /**
     * Returns either the kept view or a newly bound one. A kept view is not measured or laid out
     * again; it keeps the position offsetChildrenVertical already shifted it to. Removing it from
     * the map stops the final loops in updateView from recycling it.
     */
    private View updateProgramItemWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state, SparseArray<View> vodItemViewsMap, int position, int width, int height, int x, int y) {

        // Try to find view in cache
        View view = vodItemViewsMap.get(position);

        if (view == null) {
            // Could not find in cache, get a new one
            view = getCellViewWithDecorationsAndMargins(recycler, state, position, width, height, x, y);
        } else {
            // Just attach the view
            detachView(view);
            // Attaching without an index appends the child, so attached children end up in the
            // order this pass placed them.
            attachView(view);
            vodItemViewsMap.remove(position);
        }
        return view;
    }

    /**
     * After this, the next layout of the focused cell plays the focus-in animation again.
     */
    public void resetPreviousFocusedPosition() {
        previousFocusedPosition = -1;
    }

    /**
     * Binds a view for the position from the recycler and adds it. It measures the view to exactly
     * width by height, less margins and decorations, and places it at x, y in viewport
     * coordinates. It returns null and adds nothing when the position is outside the adapter's
     * item count.
     */
    private View getCellViewWithDecorationsAndMargins(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int width, int height, int x, int y) {
        if (position < 0 || position >= state.getItemCount()) return null;

        View view = recycler.getViewForPosition(position);

        // Focus styling applies only on TV dongles. The Lollipop check guards View.setZ, which
        // appeared in API 21.
        if (App.isTvDongle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int focusedIndex = provider.getFocusedItemPosition();
            // The provider's focused position decides which cell is raised, so the focus look
            // survives views being recycled and bound again.
            if (focusedIndex == position) {
                if (!view.hasFocus()) {
                    // Restore focus on the re-laid out focused item
                    view.requestFocus();
                }

                view.setZ(1f);
                // The animation runs once per focus change; later layouts of the same focused cell
                // keep its state without replaying it.
                if (previousFocusedPosition != position) {
                    AnimateUtil.animateVodGridCellIn(view);
                    previousFocusedPosition = position;
                }
            } else {
                // Reset
                view.setZ(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }

        // View was just acquired from scrap or created, add to group
        addView(view);

        // Measure with paddings and margins
        measureChildWithDecorationsAndMargin(view,
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        // Layout
        layoutDecorated(view, x, y, x + width, y + height);
        return view;
    }

    /**
     * Keeps the caller's exact cell size by taking margins and decoration insets off the spec
     * rather than adding them. Example: an exact width of 200 with left margin 4, left decoration
     * 6 and right margin 10 measures the child at 180.
     */
    private void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec) {
        Rect decorRect = new Rect();
        calculateItemDecorationsForChild(child, decorRect);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

        widthSpec = updateSpecWithExtra(widthSpec, layoutParams.leftMargin + decorRect.left,
                layoutParams.rightMargin + decorRect.right);
        heightSpec = updateSpecWithExtra(heightSpec, layoutParams.topMargin + decorRect.top,
                layoutParams.bottomMargin + decorRect.bottom);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Only EXACTLY and AT_MOST sizes shrink; UNSPECIFIED specs and zero insets come back
     * unchanged.
     */
    private int updateSpecWithExtra(int spec, int startInset, int endInset) {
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

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return 0;
    }

    /**
     * Clamps dy to the scroll range from 0 to getTotalHeight() - layoutHeight, shifts the children
     * and refreshes them. It returns the distance actually scrolled so RecyclerView can tell when
     * an edge is reached. Example: total height 2000, layoutHeight 800, scrollY 1100 and dy 200
     * would reach 1300, past 1200, so only 100 is scrolled.
     */
    @Override
    public int scrollVerticallyBy(final int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int actualDy;
        if (getTotalHeight() < layoutHeight) {
            // Not scrollable
            actualDy = 0;
        } else if (scrollY + dy < 0) {
            actualDy = -scrollY;
        } else if (scrollY + dy > getTotalHeight() - layoutHeight) {
            actualDy = getTotalHeight() - layoutHeight - scrollY;
        } else {
            actualDy = dy;
        }

        // Children move before updateView runs, so kept views already sit at their new places when
        // they are reused without a new layout.
        offsetChildrenVertical(-actualDy);

        scrollY += actualDy;
        if (scrollY < 0) {
            scrollY = 0;
        }

        updateView(recycler, state, false);

        if (actualDy == 0) return actualDy;
        return actualDy;
    }

    /**
     * Moves every attached child by amount pixels directly with offsetTopAndBottom.
     */
    @Override
    public void offsetChildrenVertical(int amount) {
        // Offset visible item views
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.offsetTopAndBottom(amount);
        }
    }

    public void setFooterLoaderVisibility(boolean visibility) {
        isFooterLoaderVisible = visibility;
        // Triggers a full onLayoutChildren pass, so content height and visibility are recomputed
        // with the new footer setting.
        requestLayout();
    }

    /**
     * Calculate content height taking into account FooterLoader view position
     *
     * @return content height in pixels
     */
    private int getTotalHeight() {
        // The footer's y is its bottom edge: the last row's bottom plus the footer height.
        // Subtracting the footer height leaves the last row's bottom. Example: three rows of 300
        // and a footer of 100 give 1000 with the footer and 900 without.
        if (isFooterLoaderVisible) {
            return provider.getItemInfo(VodLayoutManagerDataProvider.RESERVED_POSITION_FOOTER_LOADING).getY();
        } else {
            return provider.getItemInfo(VodLayoutManagerDataProvider.RESERVED_POSITION_FOOTER_LOADING)
                    .getY() - provider.getFooterLoaderHeight();
        }
    }

    /**
     * Left returns the view attached at the previous position, or null, which lets the default
     * focus search go on. Right returns the next attached view, or keeps focus on the current cell
     * when there is none. Up and down use the default search.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            return findViewByPosition(getPosition(focused) - 1);
        } else if (direction == View.FOCUS_RIGHT) {
            View rightView = findViewByPosition(getPosition(focused) + 1);
            if (rightView == null) {
                return focused;
            } else {
                return rightView;
            }
        }

        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        final int[] scrollDistance = getChildRectangleOnScreenScrollAmount(child, rect);

        final int dx = scrollDistance[0];
        final int dy = scrollDistance[1];
        if (focusedChildVisible && !isFocusedChildVisibleAfterScrolling(parent, dx, dy, rect)
                || dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }

    private int[] getChildRectangleOnScreenScrollAmount(View child, Rect rect) {
        final int[] out = new int[2];

        // Keep the child inside the middle part of the layout
        final int start = getPaddingTop() + getHeight() * 2 / 5;
        final int end = getHeight() - getPaddingBottom() - getHeight() * 2 / 5;
        final int childStart = child.getTop() + rect.top - child.getScrollY();
        final int childEnd = childStart + rect.height();

        final int spaceAbove = childStart - start;
        final int spaceBelow = childEnd - end;

        final int offScreenAbove = Math.min(0, spaceAbove);
        final int offScreenBelow = Math.max(0, spaceBelow);

        // A rect above the band scrolls up by its overshoot, a negative value. A rect below the
        // band scrolls down by its overshoot, capped at spaceAbove so its top does not cross the
        // band start. Example: top 700 and height 300 give spaceAbove 300 and spaceBelow 400, so
        // dy = min(300, 400) = 300, which moves the top to 400.
        final int dy = offScreenAbove != 0 ? offScreenAbove : Math.min(spaceAbove, offScreenBelow);
        // This grid never scrolls horizontally.
        out[0] = 0;
        out[1] = dy;
        return out;
    }

    /**
     * Checks whether the focused child's bounds, shifted by the scroll, still overlap the padded
     * area. The bounds are written into defaultFrame, which overwrites the caller's rect.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, int dx, int dy, Rect defaultFrame) {
        final View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        }
        final int focusedLeft = getPaddingLeft();
        final int focusedTop = getPaddingTop();
        final int focusedRight = getWidth() - getPaddingRight();
        final int focusedBottom = getHeight() - getPaddingBottom();

        final Rect focusedRect = defaultFrame;

        getDecoratedBoundsWithMargins(focusedChild, focusedRect);

        final boolean visible = focusedRect.left - dx < focusedRight
                && focusedRect.right - dx > focusedLeft
                && focusedRect.top - dy < focusedBottom
                && focusedRect.bottom - dy > focusedTop;

        return visible;
    }


    /**
     * Receives the last visible row index and the total row count of the content; updateView calls
     * it whenever the first value grows.
     */
    public interface LoadMoreListener {
        public void maybeLoadMore(int lastVisibleRow, int lastAvailableRow);
    }
}
