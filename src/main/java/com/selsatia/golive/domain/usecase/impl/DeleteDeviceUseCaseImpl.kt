/*
 * Implements device removal by handing the device to the delete-device service and returning its
 * Completable unchanged, with nothing added.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.service.DeleteDeviceService
import com.selsatia.golive.domain.usecase.DeleteDeviceUseCase
import com.selsatia.golive.model.ServiceDevice

import io.reactivex.Completable

import javax.inject.Inject

class DeleteDeviceUseCaseImpl @Inject constructor(
    private val deleteDeviceService: DeleteDeviceService
) : DeleteDeviceUseCase {

    override fun deleteDevice(device: ServiceDevice): Completable {
        return deleteDeviceService.deleteDevice(device)
    }

}
