/*
 * Rx operators for the data layer. withErrorHandler wraps failures in LoadDataException, and
 * withRefreshToken relies on that wrapping to spot NOT_AUTHENTICATED, refresh the token once and
 * resubscribe. Apply withErrorHandler upstream, because the retry handler casts every error to
 * LoadDataException.
 */
package com.selsatia.golive.extension

import com.selsatia.golive.App
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.data.RefreshTokenManager
import com.selsatia.golive.data.model.ErrorResponse
import com.selsatia.golive.model.Error
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException

fun <T> Single<T>.withRefreshToken(): Single<T> {
    // The handler runs once per subscription, so firstAttempt allows only one refresh per
    // subscription. A second NOT_AUTHENTICATED error, or any other error, is re-emitted and ends
    // the stream.
    return this.retryWhen { errors ->
        var firstAttempt = true
        errors.flatMapSingle {
            val error = it as LoadDataException
            if (firstAttempt && error.error == Error.Codes.NOT_AUTHENTICATED) {
                firstAttempt = false
                // The emitted list triggers the resubscription, and if the refresh itself fails,
                // that error ends the stream.
                RefreshTokenManager.initInstance(App.getContext()).refreshToken().toList()
            } else Single.error(it)
        }
    }
}

fun Completable.withRefreshToken(): Completable {
    return this.retryWhen { errors ->
        var firstAttempt = true
        errors.flatMapSingle {
            val error = it as LoadDataException
            if (firstAttempt && error.error == Error.Codes.NOT_AUTHENTICATED) {
                firstAttempt = false
                RefreshTokenManager.initInstance(App.getContext()).refreshToken().toList()
            } else Single.error(it)
        }
    }
}

/**
 * Wraps every error without reading any HTTP body, unlike the Single variant when isOtpOrVoucher
 * is set.
 */
fun Completable.withErrorHandler(): Completable {
    return onErrorResumeNext {
        Completable.error(LoadDataException(it))
    }
}

fun <T> Single<T>.withErrorHandler(isOtpOrVoucher: Boolean = false): Single<T> {
    return onErrorResumeNext {
        // Network and other non-HTTP failures are wrapped directly; OTP or voucher HTTP errors are
        // read from the HTTP error body as ErrorResponse.
        if (isOtpOrVoucher && it is HttpException) {
            val json = Gson().fromJson(it.response()?.errorBody()?.string(),
                    ErrorResponse::class.java)
            Single.error(LoadDataException(json))
        } else Single.error(LoadDataException(it))
    }
}
