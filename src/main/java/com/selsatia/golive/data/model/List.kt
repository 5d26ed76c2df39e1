/*
 * Gson model with one entry each for LIVE, VOD and SERIES; each field is nullable, so any of them
 * may be absent.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class List(
    @SerializedName("LIVE")
    var live: Live?,
    @SerializedName("VOD")
    var vod: Vod?,
    @SerializedName("SERIES")
    var series: Series?
) : Serializable
