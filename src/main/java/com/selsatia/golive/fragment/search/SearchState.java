/*
 * Holds a query and the SearchResponse pages received for it, keyed by page number in a
 * SparseArray, as a Serializable object. Three string keys are defined, one each for the all, EPG
 * and VOD lists.
 */
package com.selsatia.golive.fragment.search;

import android.util.SparseArray;

import com.selsatia.golive.data.model.search.SearchResponse;

import java.io.Serializable;

public class SearchState implements Serializable {

    public static final String KEY_SEARCH_STATE_ALL = "search_state_all";
    public static final String KEY_SEARCH_STATE_EPG = "search_state_epg";
    public static final String KEY_SEARCH_STATE_VOD = "search_state_vod";

    private SparseArray<SearchResponse> responses;
    private String query;

    public SearchState() {
        this.responses = new SparseArray<>();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public boolean containsPageNumber(int pageNumber) {
        // indexOfKey returns a negative value when the page is absent.
        return responses.indexOfKey(pageNumber) >= 0;
    }

    public void addResponse(int pageNumber, SearchResponse response) {
        // Adding a page number that is already present replaces its response.
        responses.put(pageNumber, response);
    }

    public SearchResponse getResponse(int pageNumber) {
        // Returns null for a page that was never added.
        return responses.get(pageNumber);
    }

}
