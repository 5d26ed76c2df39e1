/*
 * Deletes a device by passing only its cxDeviceId to DeviceRepository.deleteDevices.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.domain.repository.DeviceRepository
import com.selsatia.golive.domain.service.DeleteDeviceService
import com.selsatia.golive.model.ServiceDevice

import io.reactivex.Completable

import javax.inject.Inject

class DeleteDeviceServiceImpl @Inject constructor(

    private val deviceRepository: DeviceRepository

) : DeleteDeviceService {

    /**
     * Other ServiceDevice fields are ignored; success or failure comes straight from the
     * repository's Completable.
     */
    override fun deleteDevice(device: ServiceDevice): Completable = deviceRepository.deleteDevices(device.cxDeviceId)
}
