/*
 * Contract for a synchronous read of the init-device flag.
 */
package com.selsatia.golive.domain.usecase

interface IsInitDeviceUseCase {

    fun isInitDevice(): Boolean
}
