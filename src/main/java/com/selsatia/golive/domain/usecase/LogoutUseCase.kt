/*
 * Contract for logging out, signalling only completion or failure.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Completable

interface LogoutUseCase {
    fun logout(): Completable
}
