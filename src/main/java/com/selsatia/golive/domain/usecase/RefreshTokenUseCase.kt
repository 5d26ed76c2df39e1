/*
 * Contract for refreshing the auth token, signalling only completion or failure.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Completable

interface RefreshTokenUseCase {

    fun refreshToken(): Completable
}
