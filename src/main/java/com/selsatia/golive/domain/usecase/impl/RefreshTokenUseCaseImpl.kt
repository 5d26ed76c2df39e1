/*
 * Refreshes the saved session. It clears the VOD cache and reads the stored token, then trades its
 * refresh token for a new one and saves it. After that it reloads features and channel lists. Any
 * failure clears the saved token unless the error is DEVICE_LIMIT_EXCEEDED.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.service.ClearCacheVodService
import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.domain.service.GetFeaturesService
import com.selsatia.golive.domain.service.GetTokenService
import com.selsatia.golive.domain.usecase.RefreshTokenUseCase
import com.selsatia.golive.model.Error.Codes.DEVICE_LIMIT_EXCEEDED
import com.selsatia.golive.model.Error.Codes.UNSPECIFIED_ERROR

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

class RefreshTokenUseCaseImpl @Inject constructor(
    private val clearCacheVodService: ClearCacheVodService,
    internal val authRepository: AuthRepository,
    internal val getFeaturesService: GetFeaturesService,
    internal val downloadChannelsService: DownloadChannelsService,
    private val getTokenService: GetTokenService

) : RefreshTokenUseCase {

    override fun refreshToken(): Completable {

        val updateFeatures = clearCacheVodService.clearCacheVod()
            .andThen(Completable.fromSingle(getTokenService.getTokenFromPreferences()
                .flatMap {
                    // With no saved token, the chain fails with UNSPECIFIED_ERROR, and doOnError
                    // then clears the token.
                    if (it.value != null) {

                    // concat subscribes to one source after another, so features and channels load
                    // only after the new token is saved. The values that toList collects are
                    // dropped by fromSingle.
                    Single.concat(authRepository.refreshToken(it.value.refreshToken)
                        .flatMap { token ->
                            authRepository.saveTokenInPreferences(token)
                                .toSingle { token }
                        },
                        getFeaturesService.getFeatures(),
                        downloadChannelsService.downloadChannelsAndNonEntitledChannels()
                    ).toList()
                } else Single.error(LoadDataException(UNSPECIFIED_ERROR)) }))
            .doOnError{
                val error = it as LoadDataException
                // blockingGet waits until the token is cleared before the error reaches
                // subscribers.
                if (error.error != DEVICE_LIMIT_EXCEEDED) authRepository.clearTokenInPreferences().blockingGet()
            }
        return updateFeatures
    }
}
