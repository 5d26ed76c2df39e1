/*
 * Flat record of one episode joined with its series and season data, carrying nullable covers and
 * the series' latest episode number.
 */
package com.selsatia.golive.data.model.vod

import com.selsatia.golive.model.vod.Cover

data class CachedTvSeriesEpisode(
    val seriesId: String,
    val seriesTitle: String,
    val seriesCover: Cover?,
    val seasonNumber: String,
    val seasonTitle: String,
    val episodeId: String,
    val episodeTitle: String,
    val episodeDescription: String,
    val episodeNumber: Int,
    val episodeCover: Cover?,
    val latestEpisodeNumber: Int
)
