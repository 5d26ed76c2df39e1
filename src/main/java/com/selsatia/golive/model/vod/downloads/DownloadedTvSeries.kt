/*
 * Groups a series' downloaded episodes under one item, passes null as the base expiration date and
 * sorts by title.
 */
package com.selsatia.golive.model.vod.downloads

import com.selsatia.golive.model.vod.Cover

data class DownloadedTvSeries(
    override val id: String,
    override val title: String,
    override val description: String,
    override val cover: Cover?,
    val episodes: List<DownloadedEpisode>
) : DownloadedItem(id, title, description, cover, null)
