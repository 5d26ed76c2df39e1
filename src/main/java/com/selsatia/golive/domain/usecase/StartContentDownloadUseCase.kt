/*
 * Contract that starts downloading content by id, title and DRM content type, reporting back
 * through a DownloadTracker callback.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.player.d2g.DownloadTracker

interface StartContentDownloadUseCase {

    fun startDownload(contentId: String, title: String, drmContentType: String,  callback: DownloadTracker.DownloadTrackerCallback)
}
