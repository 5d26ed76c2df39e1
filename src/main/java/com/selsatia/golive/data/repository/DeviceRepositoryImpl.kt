/*
 * Wraps the device endpoints of MainApi in Rx streams and keeps a device-initialised flag in
 * SecureStorage. Each network call is subscribed on the IO scheduler and then passed through
 * withErrorHandler and then withRefreshToken, in that order. The flag methods touch only
 * SecureStorage and make no network call.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.SecureStorage
import com.selsatia.golive.data.model.DeviceListResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.DeviceRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.Device

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class DeviceRepositoryImpl @Inject constructor(
    private val mainService: MainApi,
    private val secureStorage: SecureStorage


) : DeviceRepository {

    override fun initDevice(device: Device): Single<DeviceListResponse> =
        mainService.initDevice(device)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()


    override fun getDevices(): Single<DeviceListResponse> =
        mainService.devices()
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun deleteDevices(deviceId: String): Completable =
        mainService.deleteDevice(deviceId)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    /**
     * The flag is written only when the returned Completable is subscribed, so calling this
     * without subscribing leaves the stored value unchanged.
     */
    override fun setInitDeviceInSharedPreferences(isInit: Boolean): Completable =
        Completable.fromAction { secureStorage.isInitDevice = isInit }

    /**
     * Reads the flag directly on the calling thread, with no Rx wrapping, unlike the setter above.
     */
    override fun isInitDevice(): Boolean = secureStorage.isInitDevice

}
