/*
 * Declares one call that turns a DRM playback info request into a single response, emitted
 * asynchronously as an RxJava Single.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.data.model.drm.DrmPlaybackInfoRequest
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse

import io.reactivex.Single

interface DrmRepository {

    fun getDrmPlaybackInfo(request: DrmPlaybackInfoRequest): Single<DrmPlaybackInfoResponse>

}
