/*
 * Downloaded movie with no extra fields, so it keeps the inherited title ordering when sorted.
 */
package com.selsatia.golive.model.vod.downloads

import com.selsatia.golive.model.vod.Cover
import java.util.Date

data class DownloadedMovie(
    override val id: String,
    override val title: String,
    override val description: String,
    override val cover: Cover?,
    override var expirationDate: Date?
) : DownloadedItem(id, title, description, cover, expirationDate)
