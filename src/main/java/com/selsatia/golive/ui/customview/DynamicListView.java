package com.selsatia.golive.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selsatia.golive.ui.adapter.SwapableElementsAdapter;

/**
 * ListView whose rows are reordered by dragging. A long press lifts the row: a snapshot of it
 * follows the finger and the row swaps places with a neighbour whenever the snapshot passes it,
 * through the adapter's swapElements (the adapter must implement SwapableElementsAdapter and have
 * stable ids). Near the top or bottom edge the list scrolls by itself. It also reports pulls past
 * the top to an OnOverscrollListener.
 */
public class DynamicListView extends ListView {

    private static final float EDGE_SCROLL_DP = 8f;
    private static final long INVALID_ID = Long.MIN_VALUE;

    private OnReorderListener reorderListener;
    private OnOverscrollListener overscrollListener;

    private int downY = -1;
    private int lastEventY = -1;
    private int totalOffset;
    private boolean cellIsMobile;
    private boolean cancelTouchTarget;
    private boolean reordered;
    private long mobileItemId = INVALID_ID;
    private int mobilePosition;
    private BitmapDrawable hoverCell;
    private final Rect hoverCellOriginalBounds = new Rect();
    private final Rect hoverCellCurrentBounds = new Rect();
    private final int edgeScrollAmount;

    private final Runnable edgeScroller = new Runnable() {
        @Override
        public void run() {
            if (!cellIsMobile) {
                return;
            }
            int delta = 0;
            if (hoverCellCurrentBounds.top <= 0 && canScrollList(-1)) {
                delta = -edgeScrollAmount;
            } else if (hoverCellCurrentBounds.bottom >= getHeight() && canScrollList(1)) {
                delta = edgeScrollAmount;
            }
            if (delta != 0) {
                scrollListBy(delta);
                handleCellSwitch();
                postOnAnimation(this);
            }
        }
    };

    public DynamicListView(Context context) {
        this(context, null);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        edgeScrollAmount = (int) (EDGE_SCROLL_DP * context.getResources().getDisplayMetrics().density);
        // Rows are long-clickable, so a long press on a row ends up here through
        // showContextMenuForChild.
        setOnItemLongClickListener((parent, view, position, id) -> startDrag(view, position, id));
    }

    public void setReorderListener(OnReorderListener reorderListener) {
        this.reorderListener = reorderListener;
    }

    public void setOverscrollListener(OnOverscrollListener overscrollListener) {
        this.overscrollListener = overscrollListener;
    }

    /**
     * Returns the attached row whose adapter item id is the given id, or null if it is not on
     * screen.
     */
    public View getViewForID(long itemId) {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return null;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            if (adapter.getItemId(first + i) == itemId) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean startDrag(View view, int position, long id) {
        if (cellIsMobile || !(getAdapter() instanceof SwapableElementsAdapter) || downY < 0) {
            return false;
        }
        cellIsMobile = true;
        cancelTouchTarget = true;
        reordered = false;
        mobileItemId = id;
        mobilePosition = position;
        totalOffset = 0;
        lastEventY = downY;
        if (reorderListener != null) {
            reorderListener.onReorderStarted(view);
        }
        // The snapshot is taken after the listener so it shows the row as the listener styled it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverCellOriginalBounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        hoverCellCurrentBounds.set(hoverCellOriginalBounds);
        hoverCell.setBounds(hoverCellCurrentBounds);
        view.setVisibility(View.INVISIBLE);
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = (int) event.getY();
            lastEventY = downY;
        }
        if (!cellIsMobile) {
            boolean handled = super.dispatchTouchEvent(event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A long press without a finger on the list (e.g. from a key) starts no drag.
                downY = -1;
            }
            return handled;
        }
        if (cancelTouchTarget) {
            // The pressed row stops tracking the gesture once the drag owns it.
            cancelTouchTarget = false;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                lastEventY = (int) event.getY();
                updateHoverCell();
                handleCellSwitch();
                removeCallbacks(edgeScroller);
                postOnAnimation(edgeScroller);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void updateHoverCell() {
        int deltaY = lastEventY - downY;
        hoverCellCurrentBounds.offsetTo(hoverCellOriginalBounds.left,
                hoverCellOriginalBounds.top + deltaY + totalOffset);
        hoverCell.setBounds(hoverCellCurrentBounds);
        invalidate();
    }

    /**
     * Swaps the dragged item with the row above or below once the snapshot's top has passed that
     * row's top.
     */
    private void handleCellSwitch() {
        int first = getFirstVisiblePosition();
        View aboveView = getChildAt(mobilePosition - 1 - first);
        View belowView = getChildAt(mobilePosition + 1 - first);
        int hoverTop = hoverCellCurrentBounds.top;
        boolean isBelow = belowView != null && mobilePosition + 1 < getAdapter().getCount()
                && hoverTop > belowView.getTop();
        boolean isAbove = aboveView != null && mobilePosition - 1 >= 0 && hoverTop < aboveView.getTop();
        if (!isBelow && !isAbove) {
            return;
        }
        int switchPosition = isBelow ? mobilePosition + 1 : mobilePosition - 1;
        ((SwapableElementsAdapter) getAdapter()).swapElements(mobilePosition, switchPosition);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        mobilePosition = switchPosition;
        reordered = true;
        // The offset keeps the snapshot where it is while the drag distance restarts from here.
        totalOffset += lastEventY - downY;
        downY = lastEventY;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (cellIsMobile) {
            // Rebound rows may have changed items: only the dragged item's row stays hidden.
            View mobileView = getViewForID(mobileItemId);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setVisibility(child == mobileView ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    private void endDrag() {
        removeCallbacks(edgeScroller);
        cellIsMobile = false;
        hoverCell = null;
        View mobileView = getViewForID(mobileItemId);
        if (mobileView != null) {
            mobileView.setVisibility(View.VISIBLE);
        }
        mobileItemId = INVALID_ID;
        downY = -1;
        getParent().requestDisallowInterceptTouchEvent(false);
        invalidate();
        if (reorderListener != null) {
            // A drag that changed nothing counts as canceled.
            if (reordered) {
                reorderListener.onReorderCompleted(mobileView);
            } else {
                reorderListener.onReorderCanceled(mobileView);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Only a finger pulling the list down past its top is reported.
        if (isTouchEvent && deltaY < 0 && !cellIsMobile && overscrollListener != null) {
            overscrollListener.onOverscroll(deltaY);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Each call gets the dragged row, or null when it is off screen. Every started reorder ends
     * in exactly one of completed (the order changed) or canceled.
     */
    public interface OnReorderListener {
        void onReorderStarted(View view);

        void onReorderCompleted(View view);

        void onReorderCanceled(View view);
    }

    public interface OnOverscrollListener {
        /**
         * @param deltaY the overscroll step in pixels; negative when pulled down past the top
         */
        void onOverscroll(int deltaY);
    }
}
