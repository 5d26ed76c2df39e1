/*
 * Groups two request bodies under one outer class: the phone number alone, and the number with
 * otp, device id and transaction id.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

class RequestOTP {
    data class RequestPhoneNumber(
        @SerializedName("msisdn") val msisdn: String
    )

    /**
     * The JSON keys match the snake_case property names exactly.
     */
    data class RequestCode(
        @SerializedName("msisdn") val msisdn: String,
        @SerializedName("otp") val otp: String,
        @SerializedName("device_id") val device_id: String,
        @SerializedName("transaction_id") val transaction_id: String
    )
}
