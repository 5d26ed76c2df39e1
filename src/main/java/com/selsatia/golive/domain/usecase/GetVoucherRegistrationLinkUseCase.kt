/*
 * Contract that fetches the voucher registration link as a string.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Single

interface GetVoucherRegistrationLinkUseCase {
    fun getVoucherRegistrationLink(): Single<String>
}
