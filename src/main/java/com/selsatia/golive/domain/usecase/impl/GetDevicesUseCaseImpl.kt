/*
 * Passes the device-list request through to the device repository. Its Single is returned
 * unchanged, so callers receive the raw DeviceListResponse with no mapping.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.DeviceListResponse
import com.selsatia.golive.domain.repository.DeviceRepository
import com.selsatia.golive.domain.usecase.GetDevicesUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetDevicesUseCaseImpl @Inject constructor(
    private val devicesRepository: DeviceRepository
) : GetDevicesUseCase {

    override fun getDevices(): Single<DeviceListResponse> = devicesRepository.getDevices()
}
