/*
 * Loads TV series details by delegating to the repository.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetTvSeriesInfoUseCaseImpl @Inject constructor(private val repository: TvSeriesRepository) : GetTvSeriesInfoUseCase {

    /**
     * The use case's method name differs from the repository's getTvSeriesDetails, but the
     * seriesId and the resulting Single pass straight through.
     */
    override fun getTvSeriesInfo(seriesId: String): Single<TvSeriesDetailsResponse> {
        return repository.getTvSeriesDetails(seriesId)
    }
}
