/*
 * One episode's fields; description and covers may be null, and runtime defaults to zero.
 */
package com.selsatia.golive.data.model.vod

import com.selsatia.golive.model.vod.Cover

import java.util.ArrayList

class TvSeriesEpisodeResponse(
    var id: String,
    var title: String,
    var episodeNumber: Int,
    var description: String?,
    var runtime: Long = 0,
    var covers: ArrayList<Cover>?
)
