/*
 * Runs the login sequence shared by every login type, with subclasses supplying only login(). The
 * VOD cache is cleared first. Then the token from login() is saved, features are fetched, and
 * device init and channel downloads run together. On any failure the saved token is cleared. The
 * one exception is a device-limit error: there the token is kept and the init-device flag is reset
 * to false instead.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.service.ClearCacheVodService
import com.selsatia.golive.domain.service.DeviceService
import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.domain.service.GetFeaturesService
import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase
import com.selsatia.golive.model.BasToken
import com.selsatia.golive.model.Error

import io.reactivex.Completable
import io.reactivex.Single

abstract class BaseAuthorizationUseCaseImpl<T>(
    private val authRepositoryImpl: AuthRepository,
    private val clearCacheVodService: ClearCacheVodService,
    private val downloadChannelsService: DownloadChannelsService,
    private val getFeaturesService: GetFeaturesService,
    private val deviceService: DeviceService
) : BaseAuthorizationUseCase<T> {

    protected abstract fun login(loginParams: T): Single<BasToken>

    override fun performLogin(loginParams: T): Completable {
        // Single.concat subscribes to each source only after the previous one succeeds, so
        // features are not requested until the token is saved. Device init and channel downloads
        // then run in parallel through merge, and toList waits for both. fromPublisher drops all
        // values and keeps only completion or the first error.
        return clearCacheVodService.clearCacheVod()
            .andThen(
                Completable.fromPublisher(
                    Single.concat(
                        login(loginParams)
                            .flatMap { token ->
                                authRepositoryImpl.saveTokenInPreferences(token)
                                    .toSingle { token }
                            },
                        getFeaturesService.getFeatures(),
                        Single.merge(
                            deviceService.initDevice(),
                            downloadChannelsService.downloadChannelsAndNonEntitledChannels()
                        )
                            .toList()
                    )
                )
            )
            .doOnError { e ->
                if ((e as? LoadDataException)?.error != Error.Codes.DEVICE_LIMIT_EXCEEDED) {
                    // blockingGet runs the cleanup synchronously, so it finishes before the error
                    // reaches the subscriber.
                    authRepositoryImpl.clearTokenInPreferences().blockingGet()
                } else {
                    deviceService.setInitDeviceInSharedPreferences(false).blockingGet()
                }
            }
    }

}
