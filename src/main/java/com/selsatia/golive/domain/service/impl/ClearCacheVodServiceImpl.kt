/*
 * Clears the movie cache and then the TV series cache, each through its own repository, as one
 * Completable.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.service.ClearCacheVodService

import io.reactivex.Completable

import javax.inject.Inject

class ClearCacheVodServiceImpl @Inject constructor(

    private val vodRepository: MovieRepository,
    private val seriesRepository:TvSeriesRepository

) : ClearCacheVodService {

    /**
     * andThen subscribes to the series clear only after the movie clear completes; if the movie
     * clear errors, the series cache is left alone and the error propagates.
     */
    override fun clearCacheVod(): Completable = vodRepository.clearCacheVod().andThen(
        seriesRepository.clearCacheVod()
    )
}
