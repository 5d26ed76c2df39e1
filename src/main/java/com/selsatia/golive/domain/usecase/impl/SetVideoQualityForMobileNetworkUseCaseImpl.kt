/*
 * Turns the low video quality on mobile network setting on or off by forwarding the flag to the
 * settings repository, and the Completable reports when that write finishes.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.SettingsRepository
import com.selsatia.golive.domain.usecase.SetVideoQualityForMobileNetworkUseCase
import io.reactivex.Completable
import javax.inject.Inject

class SetVideoQualityForMobileNetworkUseCaseImpl @Inject constructor(
    private val settingsRepository: SettingsRepository
) : SetVideoQualityForMobileNetworkUseCase {

    override fun setLowVideoQualityForMobileNetwork(isEnabled: Boolean): Completable = settingsRepository.setLowVideoQualityForMobileNetwork(isEnabled)
}
