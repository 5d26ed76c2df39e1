/*
 * Runs a server search by passing the Search query to the search repository and returning its
 * Single of SearchResponse unchanged, with no mapping, caching or error handling added here.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.domain.repository.SearchRepository
import com.selsatia.golive.domain.usecase.ServerSearchRequestUseCase
import com.selsatia.golive.model.Search
import io.reactivex.Single
import javax.inject.Inject

class ServerSearchRequestUseCaseImpl @Inject constructor(private val searchRepository: SearchRepository) : ServerSearchRequestUseCase {
    override fun searchRequest(search: Search): Single<SearchResponse> = searchRepository.search(search)
}
