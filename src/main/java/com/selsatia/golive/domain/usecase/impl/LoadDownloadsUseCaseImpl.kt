/*
 * Loads downloaded movies and downloaded series from their two repositories and emits them as one
 * sorted list once both loads succeed.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.usecase.LoadDownloadsUseCase
import com.selsatia.golive.model.vod.downloads.DownloadedItem

import io.reactivex.Single

import javax.inject.Inject

class LoadDownloadsUseCaseImpl @Inject constructor(
    private var movieRepository: MovieRepository,
    private var seriesRepository: TvSeriesRepository
) : LoadDownloadsUseCase {

    override fun loadDownloads(): Single<ArrayList<DownloadedItem>> {
        // zipWith runs the combiner only after both Singles emit, and an error from either one
        // fails the whole result.
        return movieRepository.loadDownloadedMovies().zipWith(seriesRepository.loadDownloadedSeries())
        { downloadedMovies, downloadedTvSeries ->
            val items = ArrayList<DownloadedItem>()
            for (movie in downloadedMovies) {
                items.add(movie)
            }
            for (series in downloadedTvSeries) {
                items.add(series)
            }
            // Uses DownloadedItem's natural ordering, so movies and series can end up interleaved
            // rather than grouped by source.
            items.sort()
            items
        }
    }
}
