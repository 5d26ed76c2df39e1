/*
 * Category of series shortcuts; every field defaults to empty or zero.
 */
package com.selsatia.golive.data.model.vod

import java.util.ArrayList

data class TvSeriesCategory(
    var id: String = "",
    var name: String = "",
    var series: ArrayList<VodShortcutResponse> = ArrayList(),
    var seriesCount: Int = 0,
)
