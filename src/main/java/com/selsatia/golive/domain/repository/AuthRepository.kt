/*
 * Declares the authentication operations: several login routes that each yield a BasToken, token
 * refresh and logout, plus keeping that token in preferences.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.data.model.VoucherTokenResponse
import com.selsatia.golive.model.BasToken
import com.selsatia.golive.utils.rxutil.Optional

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.ResponseBody

interface AuthRepository {

    fun loginCredentials(userName: String, password: String): Single<BasToken>

    fun loginIsp(host: String): Single<BasToken>

    fun loginVoucher(host: String, voucherId: String): Single<BasToken>

    fun getVoucherLinksForRegistration(url: String, headers: Map<String, String>): Single<VoucherTokenResponse>

    /**
     * Returns the raw response body, so the caller parses whatever it needs from it.
     */
    fun requestOtpCode(generationUrl: String, msisdn: String): Single<ResponseBody>

    fun loginOtp(validationUrl: String, msisdn: String, otp: String, transactionId: String): Single<BasToken>

    fun refreshToken(refreshToken: String): Single<BasToken>

    fun logout(): Completable

    fun saveTokenInPreferences(basToken: BasToken): Completable

    /**
     * Wrapped in Optional because an RxJava 2 Single cannot emit null, so an absent token has to
     * be a value.
     */
    fun getTokenFromPreferences(): Single<Optional<BasToken>>

    fun clearTokenInPreferences(): Completable

    /**
     * Synchronous, unlike the other members, so it can be checked without subscribing.
     */
    fun isAuthorized(): Boolean
}
