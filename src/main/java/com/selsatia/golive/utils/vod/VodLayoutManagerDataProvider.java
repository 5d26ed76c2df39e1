/*
 * Computes the pixel rectangle of every position in the VOD grid from the cover list and the
 * layout width, for VodLayoutManager to place and scroll cells. calculateLayoutMetrics runs once
 * to fix an even column count and the portrait and landscape cover sizes; calculateDataInfo then
 * rebuilds the whole position-to-ItemInfo map, and runs again after each add. Position 0 is the
 * footer loader and list item i sits at position i + 1, which getVodItem and getViewType follow.
 * Each stored y is the cell's bottom edge.
 */
package com.selsatia.golive.utils.vod;

import android.content.Context;
import android.util.SparseArray;

import com.selsatia.golive.R;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodShortcut;

import java.util.List;

public class VodLayoutManagerDataProvider {
    public static final int DEFAULT_TABLET_COLUMN_COUNT = 6;

    public static final int VOD_ITEMS_POSITION_SHIFT = 1;// because of the footer loader
    /**
     * Value held before any focused position is set; VodLayoutManager also starts its own focus
     * field from it.
     */
    public static final int DEFAULT_FOCUSED_POSITION = -1;
    public static final int RESERVED_POSITION_FOOTER_LOADING = 0;
    public static final int VIEW_TYPE_FOOTER_LOADING = 0;
    public static final int VIEW_TYPE_VOD_ITEM = 1;

    private Context context;
    private List<VodShortcut> items;
    private SparseArray<ItemInfo> itemInfoList;
    private int layoutWidth;
    private int vCoverWidthPx, vCoverHeightPx, hCoverWidthPx, hCoverHeightPx;
    private float vRelativeCoverWidth, hRelativeCoverWidth;
    /**
     * Number of portrait-cover slots per row, made even by calculateLayoutMetrics; a landscape
     * cover takes two slots.
     */
    private int rowCoverNumber;
    private int focusedItemPosition = DEFAULT_FOCUSED_POSITION;

    public VodLayoutManagerDataProvider(Context context, List<VodShortcut> items, int layoutWidth) {
        this.context = context;
        this.items = items;
        this.layoutWidth = layoutWidth;

        this.calculateLayoutMetrics();
        this.calculateDataInfo();
    }

    /**
     * Appends to the list given to the constructor, which getVodItems returns, and recomputes
     * every ItemInfo, not only the new ones.
     */
    public void add(List<VodShortcut> newItems) {
        items.addAll(newItems);
        calculateDataInfo();
    }

    private void calculateLayoutMetrics() {
        int widthWithPaddingPx = context.getResources().getDimensionPixelSize(R.dimen.vod_lm_default_item_image_width) + context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_side_padding);
        // Example with image width 200, side padding 20 and layoutWidth 1920: 1920 / 220 = 8 with
        // remainder 160, more than half an image, so 9, then raised to the even 10. The cover
        // width is then (1920 - 9 * 20) / 10 = 174 and its height 261.
        rowCoverNumber = layoutWidth / widthWithPaddingPx;
        if ((layoutWidth % widthWithPaddingPx) > context.getResources().getDimensionPixelSize(R.dimen.vod_lm_default_item_image_width) / 2) rowCoverNumber++;
        if (rowCoverNumber % 2 != 0) rowCoverNumber++;
        vCoverWidthPx = (layoutWidth - (rowCoverNumber - 1) * context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_side_padding)) / rowCoverNumber;
        vCoverHeightPx = (int) (vCoverWidthPx * 1.5f);
        hCoverHeightPx = vCoverHeightPx;
        vRelativeCoverWidth = 1;
        hRelativeCoverWidth = 2;
        // A landscape cover spans two portrait slots plus the gap between them, e.g. 174 * 2 + 20
        // = 368, so it lines up with the grid.
        hCoverWidthPx = vCoverWidthPx * (int) hRelativeCoverWidth + context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_side_padding);

    }

    public int getMaxCoverSize() {
        return hCoverWidthPx ;
    }

    public VodShortcut getVodItem(int position) {
        // Position 0 maps to null; position p maps to list index p - 1.
        return position < VOD_ITEMS_POSITION_SHIFT ? null : items.get(position - VOD_ITEMS_POSITION_SHIFT);
    }

    public List<VodShortcut> getVodItems() {
        return items;
    }

    public ItemInfo getItemInfo(int position) {
        return itemInfoList.get(position);
    }

    /**
     * Row pitch: every VOD cell's stored height and the distance between consecutive row bottoms.
     */
    public int getVodItemHeight() {
        return vCoverHeightPx + context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_bottom_padding);
    }

    /**
     * Calculates the coordinates and width/height for every item
     */
    private void calculateDataInfo() {
        int fixedHeight = getVodItemHeight();
        itemInfoList = new SparseArray<>(items.size() + VOD_ITEMS_POSITION_SHIFT);

        // y is a row's bottom edge, so the first row stores fixedHeight.
        int rowY = fixedHeight;
        int row = 0;
        int last;
        // Rows are filled greedily: each cover adds 1 slot if it is not wider than tall, else 2,
        // while the sum fits rowCoverNumber, and a row holds at most rowCoverNumber items. A row
        // that ends full or at the list end keeps its left-packed x values.
        for (int from = 0; from < items.size(); from = last + 1) {
            float rowWidthSumm = 0;
            int to = Math.min(rowCoverNumber + from, items.size());
            last = from;
            int column = 0;
            int rowX = 0;
            for (int vodIndex = from; vodIndex < to; vodIndex++) {
                int position = vodIndex + VOD_ITEMS_POSITION_SHIFT;
                VodShortcut item = items.get(vodIndex);
                Cover cover = item.getCover();
                float coverRatio = (float) cover.getResolution().width / cover.getResolution().height;
                float relativeCoverWidth = coverRatio <= 1 ? vRelativeCoverWidth : hRelativeCoverWidth;
                rowWidthSumm += relativeCoverWidth;
                if (rowWidthSumm <= rowCoverNumber) {
                    int width = relativeCoverWidth == 1 ? vCoverWidthPx : hCoverWidthPx;
                    itemInfoList.put(position, new ItemInfo(position, row, column, fixedHeight, width, rowX, rowY));
                    column++;
                    rowX += width + context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_side_padding);
                    last = vodIndex;
                } else {
                    // the item doesn't fit: spread the row over the full width, the item starts the next row
                    int firstPosition = from + VOD_ITEMS_POSITION_SHIFT;
                    // With 10 slots, nine portrait covers of 174 px followed by a landscape one
                    // push the sum to 11, so the nine widths total 1566 and the gap becomes (1920
                    // - 1566) / 8 = 44, giving x 0, 218, 436 and so on.
                    int paddingOffset = calculateHorizontalItemPadding(firstPosition, position);
                    int itemX = 0;
                    for (int cellIndex = firstPosition; cellIndex < position; cellIndex++) {
                        ItemInfo itemInfo = itemInfoList.get(cellIndex);
                        itemInfo.setX(itemX);
                        itemX += itemInfo.getWidth() + paddingOffset;
                    }
                    // The overflowing item is not placed here; setting last to the previous index
                    // makes the next row start with it.
                    last = vodIndex - 1;
                    break;
                }
            }
            row++;
            rowY += fixedHeight;
        }

        int footerLoaderHeight = context.getResources().getDimensionPixelSize(R.dimen.vod_lm_item_footer_loader_layout_height);
        // The footer takes the row after the last item row and spans the layout width; its bottom
        // is the last row's bottom plus the footer height, which with no items is just the footer
        // height.
        itemInfoList.put(RESERVED_POSITION_FOOTER_LOADING, new ItemInfo(RESERVED_POSITION_FOOTER_LOADING, row, 0, footerLoaderHeight, layoutWidth, 0, rowY - fixedHeight + footerLoaderHeight));
    }

    /**
     * Equal gap that spreads the cells from position from up to, but not including, to across
     * layoutWidth; a single cell gets 0, which also avoids dividing by zero.
     */
    private int calculateHorizontalItemPadding(int from, int to) {
        int sum = 0;
        ItemInfo itemInfo;
        for (int i = from; i < to; i++) {
            itemInfo = itemInfoList.get(i);

            sum += itemInfo.getWidth();
        }
        int size = to - from;
        if (size == 1) return 0;
        int padding = (layoutWidth - sum) / (size - 1);
        return padding;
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

    /**
     * Only position 0 is the footer; every other position, even one past the list end, reports the
     * VOD item type.
     */
    public int getViewType(int position) {
        return position == RESERVED_POSITION_FOOTER_LOADING ? VIEW_TYPE_FOOTER_LOADING : VIEW_TYPE_VOD_ITEM;
    }

    /**
     * Cell rectangle for one position: x is the left edge, y the bottom edge, and height the row
     * pitch for VOD cells.
     */
    public static class ItemInfo {
        private int position;
        private int row, column;
        private int width, height;
        private int x, y;

        /**
         * Takes height before width, unlike the field order.
         */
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
