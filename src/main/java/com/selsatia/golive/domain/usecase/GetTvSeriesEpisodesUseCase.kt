/*
 * Contract that loads one page of episodes for a series season, identified by both season number
 * and season title.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse

import io.reactivex.Single

interface GetTvSeriesEpisodesUseCase {

    fun getTvSeriesEpisodes(seriesId: String, seasonNumber: String, seasonTitle: String, pageSize: Int, pageNumber: Int): Single<TvSeriesEpisodeListResponse>
}
