/*
 * Declares device initialisation yielding a DeviceListResponse, plus storing the init flag in
 * shared preferences.
 */
package com.selsatia.golive.domain.service

import com.selsatia.golive.data.model.DeviceListResponse

import io.reactivex.Completable
import io.reactivex.Single

interface DeviceService {

    fun initDevice(): Single<DeviceListResponse>

    fun setInitDeviceInSharedPreferences(isInit:Boolean): Completable

}
