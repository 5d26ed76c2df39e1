/*
 * Contract for a synchronous check of whether the user is authorized.
 */
package com.selsatia.golive.domain.usecase

interface IsAuthorizedUseCase {

    fun isAuthorized(): Boolean
}
