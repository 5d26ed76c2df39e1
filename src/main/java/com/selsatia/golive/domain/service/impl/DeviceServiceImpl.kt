/*
 * Bridges DeviceService to DeviceRepository, building the Device sent at initialisation from an id
 * that PlayerFactory obtains through the Android Context.
 */
package com.selsatia.golive.domain.service.impl

import android.content.Context

import com.selsatia.golive.data.model.DeviceListResponse
import com.selsatia.golive.domain.repository.DeviceRepository
import com.selsatia.golive.domain.service.DeviceService
import com.selsatia.golive.model.Device
import com.selsatia.golive.player.PlayerFactory

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

class DeviceServiceImpl @Inject constructor(private val deviceRepository: DeviceRepository,
                                            private val context: Context) : DeviceService {

    override fun initDevice(): Single<DeviceListResponse> {
        // The id is read and the Device built each time initDevice is called, when the Single is
        // created, not when it is subscribed.
        return deviceRepository.initDevice(Device(PlayerFactory.getDeviceId(context)))
    }

    /**
     * Pure delegation; how the flag is stored is left to the repository.
     */
    override fun setInitDeviceInSharedPreferences(isInit: Boolean): Completable = deviceRepository.setInitDeviceInSharedPreferences(isInit)

}
