/*
 * Requests one page of episodes for a season of a series from the TV series repository.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetTvSeriesEpisodesUseCaseImpl @Inject constructor(private val repository: TvSeriesRepository) : GetTvSeriesEpisodesUseCase {

    /**
     * All five arguments are forwarded in the same order. seasonNumber is a String, and pageSize
     * and pageNumber are not validated here, so any range checks rest with the repository.
     */
    override fun getTvSeriesEpisodes(seriesId: String, seasonNumber: String, seasonTitle: String, pageSize: Int, pageNumber: Int): Single<TvSeriesEpisodeListResponse> {
        return repository.getTvSeriesEpisodes(seriesId, seasonNumber, seasonTitle, pageSize, pageNumber)
    }
}
