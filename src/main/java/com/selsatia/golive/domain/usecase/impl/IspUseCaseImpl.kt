/*
 * Supplies the ISP login step to BaseAuthorizationUseCaseImpl, which receives all five
 * dependencies through its constructor.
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

/**
 * Only authRepository is kept as a property, because login needs it. The other services are plain
 * parameters passed on to the base constructor.
 */
class IspUseCaseImpl @Inject constructor(
    private val authRepository: AuthRepository,
    clearCacheVodService: ClearCacheVodService,
    downloadChannelsService: DownloadChannelsService,
    getFeaturesService: GetFeaturesService,
    deviceService: DeviceService
) : BaseAuthorizationUseCaseImpl<LoginIsp>
    (authRepository, clearCacheVodService, downloadChannelsService, getFeaturesService, deviceService) {

    /**
     * Only loginParams.host reaches the repository. The BasToken Single is returned without
     * mapping or error handling.
     */
    override fun login(loginParams: LoginIsp): Single<BasToken> =
        authRepository.loginIsp(loginParams.host)

}
