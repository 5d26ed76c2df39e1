/*
 * Contract that stores the init-device flag and completes when it is saved.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Completable

interface SetInitDeviceUseCase {

    fun setInitDevice(isInit: Boolean): Completable
}
