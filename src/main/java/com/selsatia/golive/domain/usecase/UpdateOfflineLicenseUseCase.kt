/*
 * Contract that renews the offline license for content by id and DRM content type, reporting back
 * through a DownloadTracker callback.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.player.d2g.DownloadTracker

interface UpdateOfflineLicenseUseCase {

    fun updateLicense(contentId: String, drmContentType: String, callback: DownloadTracker.UpdateLicenseCallback)
}
