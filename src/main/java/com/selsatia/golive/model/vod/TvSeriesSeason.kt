package com.selsatia.golive.model.vod

data class TvSeriesSeason(
    var seriesTitle: String,
    var seasonNumber: String,
    var title: String,
    var shortDescription: CharSequence,
    var fullDescription: CharSequence,
    var cast: String,
    var director: String,
    var producer: String,
    var releaseDate: String,
    var writer: String,
    var country: String,
    var cover: Cover,
    var totalEpisodes: Int = 0,
    var totalEpisodesLabel: String,
): Comparable<TvSeriesSeason> {

    /**
     * Orders seasons by seasonNumber compared as text, character by character, so "10" sorts
     * before "2".
     */
    override fun compareTo(other: TvSeriesSeason): Int {
        return this.seasonNumber.compareTo(other.seasonNumber)
    }

}
