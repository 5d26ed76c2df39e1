/*
 * Carries the identifiers, device details and DRM and license types for a DRM playback info
 * request, and every field may be null.
 */
package com.selsatia.golive.data.model.drm

import com.selsatia.golive.model.Device

data class DrmPlaybackInfoRequest (
    val contentId: String?,
    val programId: String?,
    val contentType: String?,
    val deviceInfo: Device?,
    val drmType: String?,
    val licenseType: String?
) {

    /**
     * Prints the fields in constructor order, with null values shown as the text null.
     */
    override fun toString(): String {
        return "DrmPlaybackInfoRequest(contentId=$contentId, programId=$programId, contentType=$contentType, deviceInfo=$deviceInfo, drmType=$drmType, licenseType=$licenseType)"
    }
}
