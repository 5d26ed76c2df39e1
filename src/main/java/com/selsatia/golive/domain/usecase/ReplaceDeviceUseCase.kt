/*
 * Contract for replacing a given service device, signalling only completion or failure.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.ServiceDevice

import io.reactivex.Completable

interface ReplaceDeviceUseCase {

    fun replaceDevice(device: ServiceDevice): Completable
}
