/*
 * Refreshes the DRM keys of downloaded content by building a renderers factory from the D2g
 * factory and passing it, with the content id and DRM type, to the download tracker's
 * updateDrmKeys.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.player.d2g.D2gFactory
import com.selsatia.golive.player.d2g.DownloadTracker
import com.google.android.exoplayer2.RenderersFactory
import javax.inject.Inject

class UpdateOfflineLicenseUseCaseImpl @Inject constructor(
    val d2gFactory: D2gFactory
) : UpdateOfflineLicenseUseCase {

    override fun updateLicense(contentId: String,
                               drmContentType: String,
                               callback: DownloadTracker.UpdateLicenseCallback) {
        // A new factory is built on every call, and results come back only through the callback.
        val factory: RenderersFactory = d2gFactory.buildRenderersFactory()
        d2gFactory.downloadTracker.updateDrmKeys(contentId,
                drmContentType,
                factory,
                callback)
    }
}
