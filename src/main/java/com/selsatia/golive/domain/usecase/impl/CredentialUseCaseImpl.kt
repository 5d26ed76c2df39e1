/*
 * Username-and-password login built on the shared authorization flow, supplying only the login
 * step. That step calls the auth repository with the credential's user name and password and
 * returns the resulting token. Cache clearing, token saving, feature and channel loading, and
 * error cleanup are all inherited from the base class, which receives the same auth repository.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.service.ClearCacheVodService
import com.selsatia.golive.domain.service.DeviceService
import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.domain.service.GetFeaturesService
import com.selsatia.golive.model.BasToken

import io.reactivex.Single

import javax.inject.Inject

class CredentialUseCaseImpl @Inject constructor(
    private val authRepository: AuthRepository,
    clearCacheVodService: ClearCacheVodService,
    downloadChannelsService: DownloadChannelsService,
    getFeaturesService: GetFeaturesService,
    deviceService: DeviceService
) : BaseAuthorizationUseCaseImpl<LoginCredential>(
    authRepository,
    clearCacheVodService,
    downloadChannelsService,
    getFeaturesService,
    deviceService
) {

    override fun login(loginParams: LoginCredential): Single<BasToken> {
        return authRepository.loginCredentials(loginParams.userName, loginParams.password)
    }

}
