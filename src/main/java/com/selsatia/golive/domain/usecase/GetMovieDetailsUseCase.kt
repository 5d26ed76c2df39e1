/*
 * Contract that loads the details response for one movie by its id.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.vod.VodDetailsResponse

import io.reactivex.Single

interface GetMovieDetailsUseCase {

    fun loadMovieDetails(movieId: String): Single<VodDetailsResponse>
}
