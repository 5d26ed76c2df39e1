/*
 * Holds the descriptive fields of one TV series season, including cover and episode count, and
 * makes seasons sortable by season number.
 */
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
     * Orders seasons by seasonNumber; numeric ones compare by value, others by character.
     */
    override fun compareTo(other: TvSeriesSeason): Int {
        val value = seasonNumber.trim().toIntOrNull()
        val otherValue = other.seasonNumber.trim().toIntOrNull()
        // Numeric order is used only when both trimmed numbers parse, so " 9 " sorts before "10".
        // Otherwise the raw untrimmed strings compare by character, so "10" sorts before "9a".
        return if (value != null && otherValue != null) value.compareTo(otherValue) else seasonNumber.compareTo(other.seasonNumber)
    }

}
