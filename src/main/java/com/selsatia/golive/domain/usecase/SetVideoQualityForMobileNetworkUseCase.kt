/*
 * Contract that turns low video quality on mobile networks on or off.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Completable

interface SetVideoQualityForMobileNetworkUseCase {

    fun setLowVideoQualityForMobileNetwork(isEnabled: Boolean): Completable
}
