/*
 * Starts downloading a content item by building a renderers factory from the D2g factory and
 * handing it, along with the id, title and DRM content type, to that factory's download tracker.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase
import com.selsatia.golive.player.d2g.D2gFactory
import com.selsatia.golive.player.d2g.DownloadTracker
import com.google.android.exoplayer2.RenderersFactory
import javax.inject.Inject

class StartContentDownloadUseCaseImpl @Inject constructor(
    val d2gFactory: D2gFactory
) : StartContentDownloadUseCase {
    /**
     * Returns nothing, so progress and outcome reach the caller only through the callback.
     */
    override fun startDownload(contentId: String,
                               title: String,
                               drmContentType: String,
                               callback: DownloadTracker.DownloadTrackerCallback) {
        val factory: RenderersFactory = d2gFactory.buildRenderersFactory()
        d2gFactory.downloadTracker.startDownload(contentId,
                title,
                drmContentType,
                factory,
                callback)
    }
}
