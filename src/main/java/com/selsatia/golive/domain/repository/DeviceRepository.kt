/*
 * Declares device registration, listing and deletion, along with a locally stored flag recording
 * whether the device was initialised.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.data.model.DeviceListResponse
import com.selsatia.golive.model.Device

import io.reactivex.Completable
import io.reactivex.Single

interface DeviceRepository {

    fun initDevice(device: Device): Single<DeviceListResponse>

    fun deleteDevices(deviceId: String): Completable

    /**
     * Read synchronously, while writing the flag goes through a Completable.
     */
    fun isInitDevice(): Boolean

    fun setInitDeviceInSharedPreferences(isInit : Boolean): Completable

    fun getDevices(): Single<DeviceListResponse>

}
