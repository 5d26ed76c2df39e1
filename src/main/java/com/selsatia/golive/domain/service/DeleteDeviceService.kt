/*
 * Declares removal of one ServiceDevice, reported as a Completable without result.
 */
package com.selsatia.golive.domain.service

import com.selsatia.golive.model.ServiceDevice

import io.reactivex.Completable

interface DeleteDeviceService {

    fun deleteDevice(device: ServiceDevice): Completable
}
