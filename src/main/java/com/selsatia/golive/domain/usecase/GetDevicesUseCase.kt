/*
 * Contract that returns the device list response as a single emission.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.DeviceListResponse

import io.reactivex.Single

interface GetDevicesUseCase {

    fun getDevices(): Single<DeviceListResponse>
}
