/*
 * Fetches the app's feature list from the remote API and copies the live, movie, offline-download
 * and series flags into the global FeatureConfig switches. getFeatures returns the raw response,
 * and saveFeatures applies an AppFeatures passed in by the caller; nothing here chains the two
 * calls.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.FeatureConfig
import com.selsatia.golive.data.model.AppFeatures
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.FeatureRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class FeatureRepositoryImpl @Inject constructor(
    private val mainService: MainApi
) : FeatureRepository {

    /**
     * The network call is subscribed on the io scheduler, then wrapped by the error-handler and
     * refresh-token extensions in that order.
     */
    override fun getFeatures() =
        mainService.features()
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun saveFeatures(appFeatures: AppFeatures) =
        Completable.fromAction {
            // Each missing section or null flag becomes false, so an absent entry turns its
            // feature off; for example, a null series section sets isFeatureTvSeriesEnabled to
            // false.
            FeatureConfig.isFeatureLiveEnabled = appFeatures.list.live?.enabled ?: false
            FeatureConfig.isFeatureMoviesEnabled = appFeatures.list.vod?.enabled ?: false
            // The offline-download switch reads the VOD section's offline flag, so a null vod
            // section disables both movies and downloads.
            FeatureConfig.isFeatureD2gEnabled = appFeatures.list.vod?.offline ?: false
            FeatureConfig.isFeatureTvSeriesEnabled = appFeatures.list.series?.enabled ?: false
        }.withErrorHandler()
}
