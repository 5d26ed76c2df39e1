/*
 * Contract for a login that takes parameters of type T and only completes or fails.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Completable

interface BaseAuthorizationUseCase<T> {

    fun performLogin(loginParams: T): Completable
}
