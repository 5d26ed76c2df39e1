/*
 * Contract that loads the details response for one TV series by its id.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse

import io.reactivex.Single

interface GetTvSeriesInfoUseCase {

    fun getTvSeriesInfo(seriesId: String): Single<TvSeriesDetailsResponse>
}
