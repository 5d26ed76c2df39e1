/*
 * Loads VOD categories, category contents and movie details from the remote API, and reads
 * downloaded movies from the offline database. Movie details pass through two local stores. The
 * temporary VOD cache keeps the first response seen for an id, and the offline store supplies any
 * stored license, which is attached to the response. The downloaded-movie list maps each offline
 * record and stamps it with its license expiration. Remote streams share the io, error-handler and
 * refresh-token chain.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper
import com.selsatia.golive.data.mapper.DownloadedMovieMapper
import com.selsatia.golive.data.model.vod.VodCategoryResponse
import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.vod.downloads.DownloadedMovie
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import javax.inject.Inject

class MovieRepositoryImpl @Inject constructor(
    private val mainService: MainApi,
    private val dbVodHelper: DbVodHelper,
    private val dbD2gHelper: DbD2gHelper
) : MovieRepository {

    private val downloadedMovieMapper: DownloadedMovieMapper = DownloadedMovieMapper()

    override fun loadCategories(pageNumber: Int, pageSize: Int, isHideVod: Boolean) =
        mainService.getVodCategories(pageNumber, pageSize, isHideVod)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun loadCategoryVods(categoryId: String, pageNumber: Int, pageSize: Int) =
        mainService.getCategoryVods(categoryId, pageNumber, pageSize)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    /**
     * The database work runs inside flatMap, after the network reply arrives, so it executes on
     * the io thread chosen by subscribeOn below.
     */
    override fun loadMovieDetails(movieId: String) =
        mainService.getVodDetails(movieId).flatMap { vodDetailsResponse ->
            if (dbVodHelper.getVodDetails(movieId) == null) {
                dbVodHelper.putVodDetails(vodDetailsResponse)
            }
            // This is set on every load and is null when the movie has no stored offline license.
            vodDetailsResponse.offlineLicense = dbD2gHelper.getOfflineLicense(movieId)
            Single.just(vodDetailsResponse)
        }.subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun clearCacheVod(): Completable =
        Completable.fromAction {
            dbVodHelper.cleanVods()
        }.subscribeOn(Schedulers.io())


    /**
     * fromCallable defers the database read until subscription, so it runs on io. This local-only
     * path has no refresh-token wrapper.
     */
    override fun loadDownloadedMovies(): Single<ArrayList<DownloadedMovie>> =
        Single.fromCallable {
            dbD2gHelper.downloadedMovies
        }.map { vods ->
            ArrayList<DownloadedMovie>(vods.size).apply {
                vods.forEach { item ->
                    val license = dbD2gHelper.getOfflineLicense(item.id)
                    val downloadedMovie = downloadedMovieMapper.map(item)
                    // This stays null when no license exists for the item's id.
                    downloadedMovie.expirationDate = license?.licenseExpiration
                    add(downloadedMovie)
                }
            }
        }.subscribeOn(Schedulers.io()).withErrorHandler()
}
