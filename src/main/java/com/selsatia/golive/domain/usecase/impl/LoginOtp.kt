/*
 * Groups the validationUrl, msisdn and otp that OtpUseCaseImpl.login passes to the repository.
 */
package com.selsatia.golive.domain.usecase.impl

data class LoginOtp(val validationUrl: String, val msisdn: String, val otp: String)
