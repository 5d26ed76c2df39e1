/*
 * Wraps the AuthApi login flows and local token storage behind AuthRepository. Every network call
 * is subscribed on the io scheduler and passed through withErrorHandler. The device identifier
 * goes into the ISP, OTP and voucher request bodies and also forms the Basic header for password
 * login. Tokens returned by the login calls are not stored here; the caller persists them with
 * saveTokenInPreferences. isAuthorized and getTokenFromPreferences then read that storage.
 */
package com.selsatia.golive.data.repository

import android.util.Base64

import com.selsatia.golive.App
import com.selsatia.golive.data.Cache
import com.selsatia.golive.data.SecureStorage
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.ZoomThumbsCache
import com.selsatia.golive.data.model.RequestIsp
import com.selsatia.golive.data.model.RequestOTP
import com.selsatia.golive.data.model.RequestVoucher
import com.selsatia.golive.data.model.VoucherTokenResponse
import com.selsatia.golive.data.remote.AuthApi
import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.model.BasToken
import com.selsatia.golive.player.AndroidDeviceIdentifier
import com.selsatia.golive.utils.rxutil.Optional

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import okhttp3.ResponseBody

class AuthRepositoryImpl @Inject constructor(
    private val authService: AuthApi,
    private val secureStorage: SecureStorage,
    private val settings: Settings,
    private val cache: Cache,
    private val zoomThumbsCache: ZoomThumbsCache
) : AuthRepository {

    /**
     * Returns true whenever any token is stored. Its expiry is not checked here.
     */
    override fun isAuthorized(): Boolean = secureStorage.loadBasToken() != null

    /**
     * Uses the password grant with client scope. The Basic header is built from the device
     * identifier, not from the user's name.
     */
    override fun loginCredentials(userName: String, password: String): Single<BasToken> =
        authService.login(
            getTokenAuthHeader(),
            AuthApi.GrantType.PASSWORD.getValue(),
            userName,
            password,
            AuthApi.Scope.CLIENT.getScope()
        )
            .subscribeOn(Schedulers.io())
            .withErrorHandler()


    override fun loginIsp(host: String): Single<BasToken> =
        authService.loginISP(host, RequestIsp(getAndroidDeviceIdentifier()))
            .subscribeOn(Schedulers.io())
            .withErrorHandler()


    /**
     * Returns the raw response body without converting it into a model. The caller supplies the
     * full generation URL.
     */
    override fun requestOtpCode(generationUrl: String, msisdn: String): Single<ResponseBody> =
        authService.requestOtpCode(generationUrl, RequestOTP.RequestPhoneNumber(msisdn))
            .subscribeOn(Schedulers.io())
            .withErrorHandler(true)

    override fun loginOtp(
        validationUrl: String,
        msisdn: String,
        otp: String,
        transactionId: String
    ): Single<BasToken> = authService.loginOtp(
        validationUrl,
        RequestOTP.RequestCode(
            msisdn,
            otp,
            getAndroidDeviceIdentifier(),
            transactionId
        )
    )
        .subscribeOn(Schedulers.io())
        .withErrorHandler(true)


    override fun loginVoucher(
        host: String,
        voucherId: String
    ): Single<BasToken> =
        authService.loginVoucher(
            host,
            RequestVoucher(voucherId, getAndroidDeviceIdentifier())
        )
            .subscribeOn(Schedulers.io())
            .withErrorHandler(true)


    /**
     * fromAction defers the write until subscription. With no scheduler set, it runs on the
     * subscribing thread.
     */
    override fun saveTokenInPreferences(basToken: BasToken): Completable =
        Completable.fromAction {
            secureStorage.save(basToken)
        }.withErrorHandler()

    override fun clearTokenInPreferences(): Completable =
        Completable.fromAction {
            secureStorage.clearUserData()
        }.withErrorHandler()

    /**
     * Single.just reads storage when this method is called, not on subscription, so a kept Single
     * replays the token from call time. Optional carries the case where no token is stored.
     */
    override fun getTokenFromPreferences(): Single<Optional<BasToken>> =
        Single.just(Optional(secureStorage.loadBasToken()))
            .withErrorHandler()

    /**
     * Unlike password login, this sends no Basic header.
     */
    override fun refreshToken(refreshToken: String): Single<BasToken> =
        authService.refreshToken(
            AuthApi.GrantType.REFRESH_TOKEN.getValue(),
            refreshToken,
            AuthApi.Scope.CLIENT.getScope()
        )
            .subscribeOn(Schedulers.io())
            .withErrorHandler()

    /**
     * Nothing is cleared until the Completable is subscribed. Resetting the dialog flag lets the
     * channels error dialog show again for the next session.
     */
    override fun logout(): Completable = Completable.fromAction {
        settings.saveCurrentUserName("")
        secureStorage.clearUserData()
        cache.clean()
        zoomThumbsCache.clean()
        settings.setWasGetChannelsErrorDialogShown(false)
    }

    override fun getVoucherLinksForRegistration(
        url: String,
        headers: Map<String, String>
    ): Single<VoucherTokenResponse> = authService.getVoucherToken(url, headers)
        .subscribeOn(Schedulers.io())
        .withErrorHandler()

    private fun getTokenAuthHeader(): String {
        // The trailing colon gives Basic credentials with the identifier as user name and an empty
        // password. For example, "abc" becomes "abc:", which encodes to "YWJjOg==", so the header
        // is "Basic YWJjOg==".
        val decodedUsername = "${getAndroidDeviceIdentifier()}:"
        val bytes = decodedUsername.toByteArray(Charsets.UTF_8)

        // Android's Base64.DEFAULT adds line terminators. The regex removes every \r and \n so the
        // header value stays on one line.
        val encodedUsername = Base64.encodeToString(
            bytes,
            Base64.DEFAULT
        ).replace(Regex("\\n|\\r|\\r\\n"), "")

        return "Basic $encodedUsername"
    }

    private fun getAndroidDeviceIdentifier(): String {
        return AndroidDeviceIdentifier.getUniqueDeviceIdentifier(App.getContext())
    }
}
