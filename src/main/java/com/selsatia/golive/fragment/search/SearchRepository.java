/*
 * Runs each search through an androidx LoaderManager under loader id 27. It builds a SearchRequest
 * from the query, list type, page and size and hands the result or error code to the presenter.
 * Because every search reuses that single id, starting a new one replaces any loader still
 * running. setPresenter must be called before a callback fires; SearchPresenter's constructor does
 * this.
 */
package com.selsatia.golive.fragment.search;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.model.search.SearchRequest;
import com.selsatia.golive.data.model.search.SearchResponse;
import com.selsatia.golive.loader.SearchLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.model.Error;

class SearchRepository implements SearchContract.Repository {

    private Context context;
    private LoaderManager loaderManager;
    private SearchPresenter presenter;

    SearchRepository(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    @Override
    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void search(String query,
                       final int pageNum,
                       int pageSize,
                       SearchListType searchListType,
                       boolean isRefreshNeeded) {
        // Destroying the previous loader first drops an earlier query or page still in flight, so
        // its result is not delivered.
        loaderManager.destroyLoader(27);

        // Kept final so the listener can pass this same request to the presenter, which reads its
        // page number to choose between replacing and appending.
        final SearchRequest searchRequest = getSearchRequest(query, searchListType, pageNum, pageSize);
        SearchLoader searchLoader = new SearchLoader(context, searchRequest, isRefreshNeeded);
        loaderManager.restartLoader(27,
                null,
                new BaseLoaderCallback<>(searchLoader, new LoaderResponseListener<SearchResponse>() {

                    @Override
                    public void onSuccess(SearchResponse data) {
                        // The loader is destroyed before forwarding so a finished loader is not
                        // kept to deliver its data again.
                        destroyLoader(27);
                        presenter.onSearchResultLoaded(searchRequest, data);
                    }

                    @Override
                    public void onFailed(Error.Codes errorCode) {
                        destroyLoader(27);
                        presenter.onLoadListError(errorCode);
                    }
                }));
    }

    @Override
    public void onClean() {
        // Clears the search cache held by the shared DataManager instance, the same cache
        // SearchPresenter checks before showing progress.
        DataManager.getInstance(context).cleanCachedSearchResult();
    }

    private void destroyLoader(int loaderId) {
        loaderManager.destroyLoader(loaderId);
    }

    SearchRequest getSearchRequest(
            String query, SearchListType searchListType, int pageNum, int pageSize) {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setLimitSearchHitsTo(pageSize);
        searchRequest.setPageNum(pageNum);
        // The type is sent as the enum constant's toString value.
        searchRequest.setType(searchListType.toString());
        searchRequest.setSearch(query);
        return searchRequest;
    }

}
