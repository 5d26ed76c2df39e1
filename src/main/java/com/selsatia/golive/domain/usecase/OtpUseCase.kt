/*
 * Extends the login contract with a request for an OTP code, sent to an msisdn through a
 * generation URL.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Completable

interface OtpUseCase<T> : BaseAuthorizationUseCase<T> {

    fun requestOtpCode(generationUrl: String, msisdn: String): Completable
}
