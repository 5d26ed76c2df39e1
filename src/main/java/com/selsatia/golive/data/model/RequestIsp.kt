/*
 * Request body carrying only a device id, sent under the JSON key device_id.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

data class RequestIsp(
    @SerializedName("device_id") val deviceId: String
)
