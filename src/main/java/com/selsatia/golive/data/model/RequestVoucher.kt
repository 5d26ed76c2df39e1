/*
 * Request body pairing a voucher id and a device id, serialized as voucher_id and device_id.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

data class RequestVoucher(
    @SerializedName("voucher_id") val voucherId: String,
    @SerializedName("device_id") val deviceId: String
)
