/*
 * Series details decoded with Gson, including a list of seasons.
 */
package com.selsatia.golive.data.model.vod

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * SerializedName maps the keys adultOnly, offlineConsumption and seasons onto the renamed
 * properties; rating, categories and genres may be null.
 */
data class TvSeriesDetailsResponse(
    var id: String,
    var title: String,
    var rating: String?,
    @SerializedName("adultOnly")
    var isAdultOnly: Boolean? = false,
    var categories: ArrayList<String>?,
    var genres: ArrayList<String>?,
    @SerializedName("offlineConsumption")
    var isOfflineConsumption: Boolean = false,
    @SerializedName("seasons")
    var seasonResponses: ArrayList<TvSeriesSeasonResponse>
)
