/*
 * Base type for downloaded content that carries the shared fields and sorts items alphabetically
 * by title, unless a subclass overrides compareTo.
 */
package com.selsatia.golive.model.vod.downloads

import com.selsatia.golive.model.vod.Cover
import java.util.Date

open class DownloadedItem(
    open val id: String,
    open val title: String,
    open val description: String,
    open val cover: Cover?,
    open var expirationDate: Date?
) : Comparable<DownloadedItem> {

    override fun compareTo(other: DownloadedItem): Int {
        return title.compareTo(other.title)
    }
}
