/*
 * Records whether the device has been initialised by forwarding the flag to the device service,
 * which stores it in shared preferences and signals completion.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.service.DeviceService
import com.selsatia.golive.domain.usecase.SetInitDeviceUseCase
import io.reactivex.Completable
import javax.inject.Inject

class SetInitDeviceUseCaseImpl @Inject constructor(private val deviceService: DeviceService) : SetInitDeviceUseCase {

    override fun setInitDevice(isInit: Boolean): Completable = deviceService.setInitDeviceInSharedPreferences(isInit)
}
