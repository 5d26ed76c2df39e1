/*
 * Loads TV series categories, details and episodes from the remote API, and writes the series and
 * episodes it receives into a temporary cache helper as a side effect. Downloaded series and
 * episodes are read from a separate offline helper. Network calls run on the IO scheduler and are
 * wrapped with the shared error-handling and token-refresh operators, while local reads get only
 * the error handler. Caching happens inside flatMap, so it runs once per successful response,
 * before the value reaches the subscriber.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper
import com.selsatia.golive.data.mapper.SeriesCategoryResponseMapper
import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.data.model.vod.VodCategoryResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedTvSeries
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class TvSeriesRepositoryImpl @Inject constructor(
    internal val mainService: MainApi,
    internal val dbSeriesHelper: DbSeriesHelper,
    private val dbD2gHelper: DbD2gHelper
) : TvSeriesRepository {

    /**
     * Created once per repository and reused for every category mapped, both in the category list
     * and in single-category loads.
     */
    internal val categoryResponseMapper = SeriesCategoryResponseMapper()

    override fun loadCategories(pageNumber: Int, pageSize: Int, isHideSeries: Boolean): Single<ArrayList<VodCategoryResponse>> =
        mainService.getSeriesCategories(pageNumber, pageSize, isHideSeries)
            .flatMap { seriesCategories ->
                val categories: ArrayList<VodCategoryResponse> = ArrayList(seriesCategories.size)
                // Each category is mapped, its vods are written to the series cache, and then it
                // is added in input order. An empty response yields an empty list and makes no
                // cache writes.
                seriesCategories.forEach {
                    val response = categoryResponseMapper.map(it)
                    dbSeriesHelper.putSeries(response.vods)
                    categories.add(response)
                }
                // fromCallable only emits the list already built above; mapping and caching have
                // finished by this point.
                Single.fromCallable { categories }
            }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun loadCategoryVods(categoryId: String, pageNumber: Int, pageSize: Int): Single<VodCategoryResponse> =
        Single.defer {
            mainService.getCategorySeries(categoryId, pageNumber, pageSize)
                .flatMap { tvSeriesCategory ->
                    val category = categoryResponseMapper.map(tvSeriesCategory)
                    dbSeriesHelper.putSeries(category.vods)
                    Single.just(category)
                }
        }.subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun getTvSeriesDetails(seriesId: String): Single<TvSeriesDetailsResponse> =
        mainService.getTvSeriesDetails(seriesId)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun getTvSeriesEpisodes(
        seriesId: String,
        seasonNumber: String,
        seasonTitle: String,
        pageSize: Int,
        pageNumber: Int
    ): Single<TvSeriesEpisodeListResponse> =
        mainService.getTvSeriesEpisodes(seriesId, seasonNumber, pageSize, pageNumber)
            .flatMap { episodeList ->
                dbSeriesHelper.putEpisodes(seriesId, seasonNumber, seasonTitle, episodeList)
                // The episode list is stored under series id, season number and season title
                // before being emitted unchanged. seasonTitle is used only for this cache write
                // and is not sent to the API.
                Single.just(episodeList)
            }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun clearCacheVod(): Completable =
        Completable.fromAction {
            // Clears only the temporary series cache; the downloads read through dbD2gHelper are
            // not touched by this call.
            dbSeriesHelper.cleanDB()
        }
        .subscribeOn(Schedulers.io())

    /**
     * Reads from the offline helper on the IO scheduler, and only the error handler is chained
     * because no API call is made.
     */
    override fun loadDownloadedSeries(): Single<ArrayList<DownloadedTvSeries>> =
        Single.fromCallable { dbD2gHelper.getDownloadedTvSeries() }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()

    /**
     * Same as above, limited to the downloaded episodes of the given seriesId.
     */
    override fun loadDownloadedEpisodes(seriesId: String): Single<ArrayList<DownloadedEpisode>> =
        Single.fromCallable { dbD2gHelper.getDownloadedEpisodes(seriesId) }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
}
