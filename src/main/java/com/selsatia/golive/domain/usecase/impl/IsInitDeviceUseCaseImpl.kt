/*
 * Checks synchronously whether the device has been initialised. It returns the device repository's
 * Boolean directly, with no Rx wrapping.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.DeviceRepository
import com.selsatia.golive.domain.usecase.IsInitDeviceUseCase
import javax.inject.Inject

class IsInitDeviceUseCaseImpl @Inject constructor(private val deviceRepository: DeviceRepository) :
    IsInitDeviceUseCase {

    override fun isInitDevice(): Boolean = deviceRepository.isInitDevice()
}
