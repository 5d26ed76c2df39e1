/*
 * Maps a voucher reply: the JSON key data becomes token and success becomes flagResponse,
 * alongside message and status.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

data class VoucherTokenResponse(
    @SerializedName("data") val token: String,
    @SerializedName("success") val flagResponse: Boolean,
    @SerializedName("message") val message: String,
    @SerializedName("status") val status: Int
)
