/*
 * Holds a list of episode responses in one episodes field.
 */
package com.selsatia.golive.data.model.vod

import java.util.ArrayList

data class TvSeriesEpisodeListResponse(
    val episodes: ArrayList<TvSeriesEpisodeResponse>
)
