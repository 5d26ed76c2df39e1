/*
 * Loads VOD movie details by id through the movie repository.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.domain.usecase.GetMovieDetailsUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetMovieDetailsUseCaseImpl @Inject constructor(private val movieRepository: MovieRepository) : GetMovieDetailsUseCase {

    /**
     * The id is passed unchanged, and the repository's Single, including any error, is returned
     * directly without mapping.
     */
    override fun loadMovieDetails(movieId: String): Single<VodDetailsResponse> {
        return movieRepository.loadMovieDetails(movieId)
    }
}
