/*
 * Loads the downloaded episodes of a series from the TV series repository and returns them sorted
 * by DownloadedEpisode's natural ordering.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.usecase.LoadDownloadedEpisodesUseCase
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import io.reactivex.Single
import javax.inject.Inject

class LoadDownloadedEpisodesUseCaseImpl @Inject constructor(private var seriesRepository: TvSeriesRepository) : LoadDownloadedEpisodesUseCase {

    override fun loadDownloadedEpisodes(seriesId: String): Single<ArrayList<DownloadedEpisode>> {
        // sort() reorders the emitted ArrayList in place, so the caller receives the same list
        // object the repository emitted, now reordered.
        return seriesRepository.loadDownloadedEpisodes(seriesId)
                .map { downloadedEpisodes ->
                    downloadedEpisodes.sort()
                    // sort() returns nothing, so the list itself must be returned explicitly as
                    // the map result.
                    downloadedEpisodes
                }
    }
}
