/*
 * Maps an episode response to a TvSeriesEpisode, passing id, title, episode number and description
 * straight through and formatting only the runtime and the cover. The hour and minute shortcuts
 * are fixed per instance. The cover and runtime rules match the ones used for movie details.
 */
package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.TvSeriesEpisodeResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.model.vod.TvSeriesEpisode

class TvSeriesEpisodeMapper(
    private val hourShortcut: String,
    private val minutesShortcut: String
) : Mapper<TvSeriesEpisodeResponse, TvSeriesEpisode> {

    override fun map(inputModel: TvSeriesEpisodeResponse): TvSeriesEpisode {
        return TvSeriesEpisode(
            inputModel.id,
            inputModel.title,
            inputModel.episodeNumber,
            inputModel.description,
            formatRuntime(inputModel.runtime, hourShortcut, minutesShortcut),
            selectCover(inputModel.covers)
        )
    }

    /**
     * Picks the selected cover, else the first; a null or empty list returns a new Cover from
     * fixed literals, so the result is never null.
     */
    private fun selectCover(covers: ArrayList<Cover>?): Cover {
        if (covers == null) return Cover("id", "uri", Cover.Resolution(1280, 1920))

        for (cover in covers) {
            if (cover.isSelected) {
                return cover
            }
        }

        if (!covers.isNullOrEmpty()) {
            return covers[0]
        }
        return Cover("id", "uri", Cover.Resolution(1280, 1920))
    }

    /**
     * Seconds are floored to whole minutes, and only more than 60 minutes is split into hours,
     * e.g. 3900s gives "1h 5m" with shortcuts h and m.
     */
    private fun formatRuntime(timeSec: Long, hourShortcut: String, minutesShortcut: String): String {
        val time = timeSec / 60
        return if (time > 60) {
            "${(time / 60).toInt()}$hourShortcut ${(time % 60).toInt()}$minutesShortcut"
        } else {
            time.toString() + minutesShortcut
        }
    }
}
