/*
 * Contract for changing the password from an old value to a new one, signalling only completion or
 * failure.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Completable

interface ChangePasswordUseCase {

    fun changePassword(oldPassword: String, newPassword: String): Completable
}
