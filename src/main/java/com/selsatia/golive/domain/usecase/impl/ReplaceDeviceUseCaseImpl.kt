/*
 * Replaces a registered device by deleting the given one, then initialising this device and
 * reloading channels.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.service.DeleteDeviceService
import com.selsatia.golive.domain.service.DeviceService
import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.domain.usecase.ReplaceDeviceUseCase
import com.selsatia.golive.model.ServiceDevice

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

class ReplaceDeviceUseCaseImpl @Inject constructor(private val deleteDeviceService: DeleteDeviceService, private val deviceService: DeviceService, private val downloadChannelsService: DownloadChannelsService) : ReplaceDeviceUseCase {

    override fun replaceDevice(device: ServiceDevice): Completable {
        return deleteDeviceService.deleteDevice(device)
            .andThen(Completable.fromPublisher(Single.merge(deviceService.initDevice(),
                downloadChannelsService.downloadChannelsAndNonEntitledChannels())))
    }
}
