/*
 * Declares one call that turns a DrmPlaybackInfoRequest into a DrmPlaybackInfoResponse, delivered
 * asynchronously as a Single.
 */
package com.selsatia.golive.domain.service

import com.selsatia.golive.data.model.drm.DrmPlaybackInfoRequest
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse

import io.reactivex.Single

interface GetDrmPlayBackInfoService {

        fun getDrmPlaybackInfoService(request: DrmPlaybackInfoRequest): Single<DrmPlaybackInfoResponse>
}
