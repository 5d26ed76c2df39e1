/*
 * Adds OTP login to the shared authorization base class. requestOtpCode asks the repository to
 * send a code and stores the transaction id from the reply. login later sends that id with the
 * msisdn and code, so requestOtpCode must succeed first.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.service.ClearCacheVodService
import com.selsatia.golive.domain.service.DeviceService
import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.domain.service.GetFeaturesService
import com.selsatia.golive.domain.usecase.OtpUseCase
import com.selsatia.golive.model.BasToken
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

class OtpUseCaseImpl @Inject constructor(
    private val authRepository: AuthRepository,
    clearCacheVodService: ClearCacheVodService,
    downloadChannelsService: DownloadChannelsService,
    getFeaturesService: GetFeaturesService,
    deviceService: DeviceService
) : BaseAuthorizationUseCaseImpl<LoginOtp>( authRepository, clearCacheVodService, downloadChannelsService, getFeaturesService, deviceService), OtpUseCase<LoginOtp> {

    /**
     * Set only by a successful requestOtpCode and null before that; login then sends an empty
     * string instead.
     */
    private var transactionId: String? = null

    override fun requestOtpCode(generationUrl: String, msisdn: String): Completable {
        return Completable.fromSingle(authRepository
            .requestOtpCode(generationUrl, msisdn).doOnSuccess {
                // Reads transaction_id from the JSON body. A missing key or an unparsable body
                // throws here, which fails the returned Completable.
                transactionId = Gson().fromJson(it.string(), JsonObject::class.java).get("transaction_id").asString
            })
    }

    override fun login(loginParams: LoginOtp): Single<BasToken> {
        return authRepository.loginOtp(loginParams.validationUrl, loginParams.msisdn, loginParams.otp, transactionId ?: "")
    }
}
