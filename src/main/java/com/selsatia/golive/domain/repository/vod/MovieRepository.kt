/*
 * Adds movie-specific calls to the shared category interface: listing downloaded movies and
 * loading one movie's details by id.
 */
package com.selsatia.golive.domain.repository.vod

import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.vod.downloads.DownloadedMovie

import io.reactivex.Single

import java.util.ArrayList

interface MovieRepository : BaseVodRepository {

    fun loadDownloadedMovies(): Single<ArrayList<DownloadedMovie>>

    fun loadMovieDetails(movieId: String): Single<VodDetailsResponse>

}
