/*
 * Holds a downloaded series episode with its season and series details, and orders it against
 * other episodes by season, then by episode number.
 */
package com.selsatia.golive.model.vod.downloads

import com.selsatia.golive.model.vod.Cover
import java.util.Date

data class DownloadedEpisode(
    override val id: String,
    override val title: String,
    override val description: String,
    override val cover: Cover?,
    override var expirationDate: Date?,
    val episodeNumber: Int,
    val seasonNumber: String,
    val seasonTitle: String,
    val seriesId: String,
    val seriesTitle: String,
    val latestEpisodeNumber: Int
) : DownloadedItem(id, title, description, cover, expirationDate) {

    override fun compareTo(other: DownloadedItem): Int {
        if (other is DownloadedEpisode) {
            // Season numbers are strings; numeric ones compare by value, others by character.
            val seasonValue = seasonNumber.trim().toIntOrNull()
            val otherSeasonValue = other.seasonNumber.trim().toIntOrNull()
            // When both seasons parse, " 2" sorts before "10" as 2 before 10; if either fails, as
            // with "Special" against "10", the raw strings compare by character.
            val seasonsDiff = if (seasonValue != null && otherSeasonValue != null) {
                seasonValue.compareTo(otherSeasonValue)
            } else {
                seasonNumber.compareTo(other.seasonNumber)
            }
            // Within the same season, the episode-number difference decides, so episode 3 against
            // 5 gives -2.
            return if (seasonsDiff == 0) episodeNumber - other.episodeNumber else seasonsDiff
        }
        // Any DownloadedItem that is not an episode counts as equal here, whatever its title.
        return 0
    }
}
