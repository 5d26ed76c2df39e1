package com.selsatia.golive.ui.listener;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Page loader for a list: when the user scrolls within visibleThreshold items of the end, it asks
 * for the page after the last loaded one through onLoadMore. A new request is made only after the
 * previous one has added items, and none once the list holds the total item count.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private final int visibleThreshold;
    private final int startingPageIndex;
    private int currentPage;
    /** Data item count when the pending request was made. */
    private int previousItemCount;
    /** Total item count of the data source; unknown until reset. */
    private int totalItemCount = Integer.MAX_VALUE;
    private boolean loading;
    private boolean enabled = true;

    public EndlessScrollListener(int visibleThreshold, int startingPageIndex) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startingPageIndex;
        this.currentPage = startingPageIndex;
    }

    /**
     * Restarts paging after a first page has been loaded.
     *
     * @param totalItemCount the total count of items the source can give
     * @param currentPage    the last page already loaded; the next request asks for the one after
     */
    public void reset(int totalItemCount, int currentPage) {
        this.totalItemCount = totalItemCount;
        this.currentPage = currentPage;
        this.previousItemCount = 0;
        this.loading = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called on the ui thread when the next page is needed.
     *
     * @param page             the page to load
     * @param totalItemsCount  the data item count currently in the list
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int listItemCount) {
        if (!enabled) {
            return;
        }
        int itemCount = listItemCount;
        if (view instanceof ListView) {
            // Headers and footers (the progress footer) are not data items.
            ListView listView = (ListView) view;
            itemCount -= listView.getHeaderViewsCount() + listView.getFooterViewsCount();
        }
        if (itemCount < previousItemCount) {
            // The list was cleared or replaced: paging starts again.
            currentPage = startingPageIndex;
            previousItemCount = itemCount;
            loading = false;
        }
        if (loading && itemCount > previousItemCount) {
            loading = false;
            currentPage++;
        }
        // An empty list is filled by the first-page load, not by paging.
        if (!loading && itemCount > 0 && itemCount < totalItemCount
                && firstVisibleItem + visibleItemCount + visibleThreshold >= listItemCount) {
            loading = true;
            previousItemCount = itemCount;
            onLoadMore(currentPage + 1, itemCount);
        }
    }
}
