/*
 * Obtains DRM playback info by handing the request unchanged to DrmRepository and returning its
 * Single.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.data.model.drm.DrmPlaybackInfoRequest
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.domain.repository.DrmRepository
import com.selsatia.golive.domain.service.GetDrmPlayBackInfoService

import io.reactivex.Single

import javax.inject.Inject

class GetDrmPlayBackInfoServiceImpl @Inject constructor(
    private val drmRepository: DrmRepository
) : GetDrmPlayBackInfoService{
    /**
     * No caching, mapping or error handling happens here; any failure reaches the subscriber
     * exactly as the repository emits it.
     */
    override fun getDrmPlaybackInfoService(request: DrmPlaybackInfoRequest): Single<DrmPlaybackInfoResponse> =
        drmRepository.getDrmPlaybackInfo(request)


}
