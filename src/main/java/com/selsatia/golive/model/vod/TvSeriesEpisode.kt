/*
 * Holds one episode's details and cover; every property is var, so instances can change after
 * creation.
 */
package com.selsatia.golive.model.vod

data class TvSeriesEpisode(var id: String,
                           var title: String,
                           var episodeNumber: Int,
                           var description: String?,
                           var runtime: String,
                           var cover: Cover,
                           var latestEpisodeNumber: Int = 0) : Comparable<TvSeriesEpisode> {

    /**
     * Compares by episodeNumber alone, so episodes 3 and 3 compare as 0 even if other fields
     * differ.
     */
    override fun compareTo(other: TvSeriesEpisode) = episodeNumber.compareTo(other.episodeNumber)

}
