/*
 * Contract that sends a search request and emits the server's search response once.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.model.Search

import io.reactivex.Single

interface ServerSearchRequestUseCase {

    fun searchRequest(search: Search): Single<SearchResponse>
}
