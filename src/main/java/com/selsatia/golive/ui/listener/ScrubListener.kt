/*
 * Loads timeline preview images for a channel. loadThumbs fills views across a start and end time,
 * and loadZoomScrubs fills views, each tied to a time and a ScrubType.
 */
package com.selsatia.golive.ui.listener

import android.widget.ImageView

import java.util.ArrayList

interface ScrubListener {

    enum class ScrubType {
        THUMB,
        ZOOM_CENTER,
        ZOOM_BORDER_LEFT,
        ZOOM_BORDER_RIGHT;

        fun isZoom() = this == ZOOM_CENTER || this == ZOOM_BORDER_LEFT || this == ZOOM_BORDER_RIGHT
    }

    class ScrubInfo(val time: Long, val preview: ImageView, val scrubType: ScrubType)

    fun loadThumbs(channelId: String, previews: ArrayList<ImageView>, startDate: Long, endDate: Long)
    fun loadZoomScrubs(channelId: String, zoomScrubs: ArrayList<ScrubInfo>)
    fun stopScrubLoading()
}
