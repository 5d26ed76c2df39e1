/*
 * Builds a DownloadedMovie from VOD details, taking id, title, description and one cover, and
 * stamping it with the current time from Date(). A null title or description becomes an empty
 * string.
 */
package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.model.vod.downloads.DownloadedMovie
import java.util.Date

class DownloadedMovieMapper : Mapper<VodDetailsResponse, DownloadedMovie> {
    override fun map(inputModel: VodDetailsResponse): DownloadedMovie {
        // Prefers the cover flagged selected, else the first one; with no covers the cover stays
        // null.
        var cover = inputModel.covers.firstOrNull { it.isSelected }
        if (cover == null && inputModel.covers.isNotEmpty()) {
            cover = inputModel.covers[0]
        }
        return DownloadedMovie(
            inputModel.id,
            inputModel.title ?: "",
            inputModel.description ?: "",
            cover,
            Date()
        )
    }
}
