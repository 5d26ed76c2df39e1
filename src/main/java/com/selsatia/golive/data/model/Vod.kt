/*
 * Serializable pair of mutable flags mapped from the JSON keys enabled and offline.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Vod(
    @SerializedName("enabled") var enabled: Boolean,
    @SerializedName("offline") var offline: Boolean
) : Serializable
