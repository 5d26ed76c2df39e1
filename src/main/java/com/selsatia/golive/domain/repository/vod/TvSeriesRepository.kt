/*
 * Adds series-specific calls to the shared category interface: downloaded series and their
 * episodes, series details, and paged episode lists for one season.
 */
package com.selsatia.golive.domain.repository.vod

import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedTvSeries

import io.reactivex.Single

import java.util.ArrayList

interface TvSeriesRepository : BaseVodRepository {

    fun loadDownloadedSeries(): Single<ArrayList<DownloadedTvSeries>>

    fun loadDownloadedEpisodes(seriesId: String): Single<ArrayList<DownloadedEpisode>>

    fun getTvSeriesDetails(seriesId: String): Single<TvSeriesDetailsResponse>

    /**
     * Here pageSize comes before pageNumber, the reverse of the category calls, so positional
     * arguments must not be swapped.
     */
    fun getTvSeriesEpisodes(
        seriesId: String,
        seasonNumber: String,
        seasonTitle: String,
        pageSize: Int,
        pageNumber: Int
    ): Single<TvSeriesEpisodeListResponse>

}
