/*
 * Pairs a search query with SearchResponse objects stored by page number. containsPageNumber
 * reports whether a page is stored, and getResponse returns it, or null when it is absent. The
 * three string constants are key names, one per category.
 */
package com.selsatia.golive.ui.fragment.search;

import android.util.SparseArray;

import com.selsatia.golive.data.model.search.SearchResponse;

import java.io.Serializable;

public class SearchState implements Serializable {

    public static final String KEY_SEARCH_STATE_MOVIES = "search_state_vod";
    public static final String KEY_SEARCH_STATE_EPG = "search_state_epg";
    public static final String KEY_SEARCH_STATE_SERIES = "search_state_series";

    private String query;
    private SparseArray<SearchResponse> responses = new SparseArray<>();

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public boolean containsPageNumber(int key) {
        return responses.indexOfKey(key) >= 0;
    }

    /**
     * Adding a page number that is already stored replaces its earlier response.
     */
    public void addResponse(int key, SearchResponse value) {
        responses.put(key, value);
    }

    public SearchResponse getResponse(int key) {
        return responses.get(key);
    }

}
