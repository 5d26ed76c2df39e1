/*
 * Implements the password change by passing both passwords unchanged to the settings repository
 * and returning its Completable, with no checks added here.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.SettingsRepository
import com.selsatia.golive.domain.usecase.ChangePasswordUseCase

import io.reactivex.Completable

import javax.inject.Inject

class ChangePasswordUseCaseImpl @Inject constructor(
    private val settingsRepository: SettingsRepository
) : ChangePasswordUseCase {

    override fun changePassword(oldPassword: String, newPassword: String): Completable {
        return settingsRepository.changePassword(oldPassword, newPassword)
    }

}
