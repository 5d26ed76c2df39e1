/*
 * Request body that sends channel ids under the channelsIds key.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

data class EpgRequest(
    @SerializedName("channelsIds")
    private val channelsIds: kotlin.collections.List<String>
)
