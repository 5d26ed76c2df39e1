/*
 * Serializable Gson model carrying one flag read from the enabled key.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Live(
    @SerializedName("enabled")
    var enabled: Boolean
): Serializable
