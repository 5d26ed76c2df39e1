package com.selsatia.golive.ui.customview.epg;

/**
 * Provide information about when load more
 */
public interface EpgLoadMoreProvider {
    /**
     * While true, layout reserves the footer height below the last row.
     */
    boolean canLoadMore();

    void maybeLoadMore(int lastVisibleRow);
}
