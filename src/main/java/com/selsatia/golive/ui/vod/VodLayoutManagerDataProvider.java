/*
 * Computes the pixel geometry of the VOD grid. It derives a column count and cover sizes from the
 * layout width and dimension resources, then builds an ItemInfo for each item and for the loading
 * footer. Item positions are shifted by one so that position 0 belongs to the footer. Items are
 * packed greedily into rows by cover orientation, with y holding each row's bottom edge, and add()
 * appends items and recomputes all geometry. The provider also holds the focused position that the
 * layout manager reads during layout.
 */
package com.selsatia.golive.ui.vod;

import android.content.Context;
import android.util.SparseArray;

import com.selsatia.golive.R;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodShortcut;

import java.util.List;

public class VodLayoutManagerDataProvider {
    public static final int RESERVED_POSITION_FOOTER_LOADING = 0;
    /**
     * List index i maps to position i + 1.
     */
    public static final int VOD_ITEMS_POSITION_SHIFT = 1;

    /**
     * Means no item is focused.
     */
    public static final int DEFAULT_FOCUSED_POSITION = -1;

    public static final int VIEW_TYPE_FOOTER_LOADING = 0;
    public static final int VIEW_TYPE_VOD_ITEM = 1;

    private Context context;
    private int layoutWidth;
    /**
     * Portrait columns per row; a landscape cover counts as two.
     */
    private int rowCoverNumber;
    private int vCoverWidthPx;
    private int vCoverHeightPx;
    private int hCoverWidthPx;
    private int hCoverHeightPx;

    private float vRelativeCoverWidth;
    private float hRelativeCoverWidth;

    private List<VodShortcut> items;
    private SparseArray<VodLayoutManagerDataProvider.ItemInfo> itemInfoList;
    private int focusedItemPosition = DEFAULT_FOCUSED_POSITION;

    public VodLayoutManagerDataProvider(Context context, List<VodShortcut> items, int layoutWidth) {
        this.context = context;
        this.items = items;
        this.layoutWidth = layoutWidth;
        // Metrics come first because row packing needs the column count and cover widths.
        calculateLayoutMetrics();
        calculateDataInfo();
    }

    /**
     * Appends to the list given at construction and rebuilds every ItemInfo, not just the new
     * ones.
     */
    public void add(List<VodShortcut> vodItems) {
        items.addAll(vodItems);
        calculateDataInfo();
    }

    private void calculateLayoutMetrics() {
        // Example: layoutWidth 1000, image width 180 and padding 20 give a full cell of 200 and 5
        // columns with remainder 0. Portrait width is (1000 - 80) / 5 = 184, height 276, and
        // landscape width 2 * 184 + 20 = 388. A layoutWidth of 1100 leaves remainder 100, which is
        // more than 90, so a sixth column is added.
        int defaultCellFullWidth = context.getResources().getDimensionPixelSize(R.dimen.vod_lm_default_item_image_width) + context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_side_padding);
        rowCoverNumber = layoutWidth / defaultCellFullWidth;
        if (layoutWidth % defaultCellFullWidth > context.getResources().getDimensionPixelSize(R.dimen.vod_lm_default_item_image_width) / 2) {
            rowCoverNumber++;
        }
        vCoverWidthPx = (layoutWidth - (rowCoverNumber - 1) * context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_side_padding)) / rowCoverNumber;
        // Both orientations use 1.5 times the portrait width as height, so every row has one
        // height.
        vCoverHeightPx = hCoverHeightPx = (int) (vCoverWidthPx * 1.5f);
        vRelativeCoverWidth = 1;
        hRelativeCoverWidth = 2;
        // A landscape cover spans two columns plus the gap between them.
        hCoverWidthPx = vCoverWidthPx * 2 + context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_side_padding);
    }

    public int getMaxCoverSize() {
        return hCoverWidthPx;
    }

    public VodShortcut getVodItem(int position) {
        // Positions below the shift, such as the footer, give null; positions past the list end
        // throw from List.get.
        if (position < VOD_ITEMS_POSITION_SHIFT) return null;
        return items.get(position - VOD_ITEMS_POSITION_SHIFT);
    }

    public List<VodShortcut> getVodItems() {
        return items;
    }

    public ItemInfo getItemInfo(int position) {
        return itemInfoList.get(position);
    }

    public int getVodItemHeight() {
        // Row pitch shared by every row: cover height plus bottom padding.
        return vCoverHeightPx + (int) context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_bottom_padding);
    }

    /**
     * Walks items in order and fills each row while its column units stay within rowCoverNumber.
     * Each item gets the current row bottom as y and the running width as x. Example: with 5
     * columns and units 1, 1, 2, 2, the first three sit at x 0, 204 and 408. The fourth would make
     * 6, so the first three are spread across the row and the fourth starts the next row.
     */
    private void calculateDataInfo() {
        int itemHeight = getVodItemHeight();

        itemInfoList = new SparseArray<>(items.size() + VOD_ITEMS_POSITION_SHIFT);
        int itemRowsTotal = 0;
        // Bottom border of the current row
        int rowBottom = itemHeight;
        int rowEndIndex;
        for (int rowStartIndex = 0; rowStartIndex < items.size(); rowStartIndex = rowEndIndex + 1) {
            float rowWidthCounter = 0;
            // Each item takes at least one unit, so at most rowCoverNumber items are tried per
            // row.
            int rowLimit = Math.min(rowStartIndex + rowCoverNumber, items.size());
            rowEndIndex = rowStartIndex;
            int itemColumnsCounter = 0;
            int rowWidth = 0;

            for (int i = rowStartIndex; i < rowLimit; i++) {
                float metricMultiplier;
                VodShortcut vodItem = items.get(i);

                int position = i + VOD_ITEMS_POSITION_SHIFT;

                // Width in column units: portrait or square 1, landscape 2, no cover 2, matching
                // the landscape width it gets.
                if (vodItem.getCovers().isEmpty()) {
                    metricMultiplier = hRelativeCoverWidth;
                } else {
                    Cover cover = (Cover) vodItem.getCovers().get(0);
                    // A width-to-height ratio up to 1, which covers portrait and square, counts as
                    // one unit; anything wider counts as two.
                    metricMultiplier = (float) cover.getResolution().width / cover.getResolution().height <= 1 ? vRelativeCoverWidth : hRelativeCoverWidth;
                }

                rowWidthCounter += metricMultiplier;
                if (rowWidthCounter <= rowCoverNumber) {
                    // Only exactly 1 maps to the portrait width; 2 gets the landscape width.
                    int itemWidth = metricMultiplier == 1 ? vCoverWidthPx : hCoverWidthPx;
                    ItemInfo info = new ItemInfo(position, itemRowsTotal, itemColumnsCounter, itemHeight, itemWidth, rowWidth, rowBottom);
                    itemInfoList.put(position, info);
                    itemColumnsCounter++;

                    rowWidth += itemWidth + context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_side_padding);
                    rowEndIndex = i;
                } else {
                    // Item does not fit: align the items of this borderline row, the item moves to the next row
                    int rowStartPosition = rowStartIndex + VOD_ITEMS_POSITION_SHIFT;
                    // Only rows ended by an overflowing item are spread across the width. A row
                    // that ends by filling its item limit or by reaching the list end keeps its
                    // left-packed x values with side-padding gaps.
                    int itemPadding = calculateHorizontalItemPadding(rowStartPosition, position);
                    int x = 0;
                    for (int j = rowStartPosition; j < position; j++) {
                        itemInfoList.get(j).setX(x);
                        x += itemInfoList.get(j).getWidth() + itemPadding;
                    }

                    // The overflowing item starts the next row, because the outer loop resumes at
                    // rowEndIndex + 1.
                    rowEndIndex = i - 1;
                    break;
                }
            }
            itemRowsTotal++;
            rowBottom += itemHeight;
        }

        // Add footer loading item info
        int footerLoaderHeight = context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_footer_loader_layout_height);
        // After the loop, rowBottom is one row past the last, so rowBottom - itemHeight is the
        // content bottom and the footer's y is its own bottom edge. Example: three rows of 300 and
        // a footer of 100 give rowBottom 1200 and footer y 1000.
        int footerLoaderScrollHeight = rowBottom - itemHeight + footerLoaderHeight;
        ItemInfo info = new ItemInfo(VodLayoutManagerDataProvider.RESERVED_POSITION_FOOTER_LOADING, itemRowsTotal, 0, footerLoaderHeight, layoutWidth, 0, footerLoaderScrollHeight);
        itemInfoList.put(RESERVED_POSITION_FOOTER_LOADING, info);
    }

    /**
     * Returns the gap that spreads the row's free width evenly between the items in positions
     * start to end - 1. Example: layoutWidth 1000 and widths 184, 184 and 388, which sum to 756,
     * give 244 / 2 = 122.
     */
    private int calculateHorizontalItemPadding(int start, int end) {
        // Calculate total item width for the row
        int rowItemWidth = 0;
        for (int i = start; i < end; i++) {
            rowItemWidth += itemInfoList.get(i).getWidth();
        }

        int rowItemNumber = end - start;
        // Corner case: single item in a row, no padding between items
        if (rowItemNumber == 1) {
            return 0;
        }

        int freeSpaceWidth = layoutWidth - rowItemWidth;
        return freeSpaceWidth / (rowItemNumber - 1);
    }

    public int getFooterLoaderHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_footer_loader_layout_height);
    }

    public int getFocusedItemPosition() {
        return focusedItemPosition;
    }

    public void setFocusedItemPosition(int focusedItemPosition) {
        this.focusedItemPosition = focusedItemPosition;
    }

    public int getViewType(int position) {
        // Only position 0 is the footer; every other position, even one outside the data, reports
        // a VOD item.
        if (position == RESERVED_POSITION_FOOTER_LOADING) {
            return VIEW_TYPE_FOOTER_LOADING;
        } else {
            return VIEW_TYPE_VOD_ITEM;
        }
    }

    /**
     * Geometry of one slot in content pixels: x is the left edge within its row, y is the bottom
     * edge of its row, and row and column are indexes.
     */
    public static class ItemInfo {
        private int position;
        private int row;
        private int column;
        private int height;
        private int width;
        private int x;
        private int y;

        ItemInfo(int position, int row, int column, int height, int width, int x, int y) {
            this.position = position;
            this.row = row;
            this.column = column;
            this.height = height;
            this.width = width;
            this.x = x;
            this.y = y;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

}
