/*
 * Serves paged search results. A page is answered from a cached SearchState when the same query
 * and page are already stored; otherwise the API is called and the page is recorded. Each list
 * type (movies, EPG, series) has its own cache key, so their states never mix. EPG reminders are
 * set for every result, whether it came from the cache or the network. A clean-cache request drops
 * the stored state first and always goes to the network.
 */
package com.selsatia.golive.data.repository

import android.content.Context
import com.selsatia.golive.data.Cache
import com.selsatia.golive.data.mapper.SearchMapper
import com.selsatia.golive.data.model.search.SearchRequest
import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.SearchRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.Search
import com.selsatia.golive.ui.fragment.search.SearchListType
import com.selsatia.golive.ui.fragment.search.SearchState
import com.selsatia.golive.utils.EpgReminderManager
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SearchRepositoryImpl @Inject constructor(
    private val mainService: MainApi,
    private val cache: Cache,
    private val context: Context
) : SearchRepository {

    private val searchMapper: SearchMapper = SearchMapper()

    override fun search(search: Search): Single<SearchResponse> =
        getFromCacheOrServer(searchMapper.map(search), search.isCleanCache)
            .doOnSuccess { response ->
                EpgReminderManager.setReminders(context, response.results)
            }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    private fun getFromCacheOrServer(
        searchRequest: SearchRequest,
        isCleanCache: Boolean
    ): Single<SearchResponse> {
        val type = SearchListType.getType(searchRequest.type)
        val stateString = getKeyState(type)
        var state: SearchState? = null

        // Cleaning leaves state null, so the network branch below builds a fresh SearchState for
        // this query.
        if (isCleanCache) {
            cache.clean(stateString)
        } else {
            state = cache.load(stateString, SearchState::class.java)
            // A cache hit needs both the page number and the query text to match. For example, a
            // state holding page 1 of "news" answers page 1 of "news", but not page 2 or "sports".
            if (isSearchResultCached(state, searchRequest)) {
                return Single.just(state?.getResponse(searchRequest.pageNum))
            }
        }

        // This val copy gives the lambda a stable value to capture instead of the mutable var.
        val tempState = state

        return mainService.search(searchRequest).flatMap { searchResponse ->
            var mState = tempState
            // A different query discards the stored pages and starts a new state, so only one
            // query per list type is kept at a time.
            if (mState == null || mState.query != searchRequest.search) {
                mState = SearchState()
                mState.query = searchRequest.search
            }
            mState.addResponse(searchRequest.pageNum, searchResponse)
            // The state is saved after every fresh page, so the cache grows page by page for the
            // current query.
            cache.save(stateString, mState)
            Single.just(searchResponse)
        }
    }

    private fun isSearchResultCached(state: SearchState?, request: SearchRequest): Boolean {
        return state != null && state.containsPageNumber(request.pageNum)
                && state.query == request.search
    }

    /**
     * The when is exhaustive over the three types, so adding a SearchListType requires a new key
     * here before the code compiles.
     */
    private fun getKeyState(searchListType: SearchListType): String {
        return when (searchListType) {
            SearchListType.MOVIES -> "search_state_vod"
            SearchListType.EPG -> "search_state_epg"
            SearchListType.SERIES -> "search_state_series"
        }
    }
}
