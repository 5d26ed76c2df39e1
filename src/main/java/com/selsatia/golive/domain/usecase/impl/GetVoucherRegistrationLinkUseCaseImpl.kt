/*
 * Produces the voucher registration link. The request URL and the header name and value are read
 * from string resources, and the auth repository fetches the link.
 */
package com.selsatia.golive.domain.usecase.impl

import android.content.Context
import com.selsatia.golive.R
import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.usecase.GetVoucherRegistrationLinkUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetVoucherRegistrationLinkUseCaseImpl @Inject constructor(private val authRepository: AuthRepository, private val context: Context):GetVoucherRegistrationLinkUseCase {

    override fun getVoucherRegistrationLink(): Single<String> {
        // The URL is read on every call, so the resource value decides whether any request is
        // made.
        val requestLink = context.getString(R.string.voucher_registration_request_link)
        // An empty URL short-circuits to an empty string and sends no request. Otherwise a single
        // header is built from two resources, and the response's token is turned into text.
        return if (requestLink.isEmpty())
            Single.just("")
        else
            authRepository.getVoucherLinksForRegistration(requestLink, mapOf(
                Pair(context.getString(R.string.voucher_registration_request_header_token_name), context.getString(
                            R.string.voucher_registration_request_header_token))))
            .map { "${it.token}" }
    }
}
