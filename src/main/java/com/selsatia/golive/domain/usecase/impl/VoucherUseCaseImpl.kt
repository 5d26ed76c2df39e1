/*
 * Logs in with a voucher. Only login is defined here; everything else is inherited from
 * BaseAuthorizationUseCaseImpl, which receives the same repository and services through the
 * constructor.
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

class VoucherUseCaseImpl @Inject constructor(
        private val authRepository: AuthRepository,
        clearCacheVodService: ClearCacheVodService,
        downloadChannelsService: DownloadChannelsService,
        getFeaturesService: GetFeaturesService,
        deviceService: DeviceService
) : BaseAuthorizationUseCaseImpl<LoginVoucher>(authRepository,
        clearCacheVodService,
        downloadChannelsService,
        getFeaturesService,
        deviceService) {

    /**
     * Uses only host and voucherId from LoginVoucher and returns the repository's Single of
     * BasToken as is.
     */
    override fun login(loginParams: LoginVoucher): Single<BasToken> =
            authRepository.loginVoucher(loginParams.host, loginParams.voucherId)
}
