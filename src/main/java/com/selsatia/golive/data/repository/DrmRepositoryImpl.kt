/*
 * Fetches DRM playback info from MainApi as a Single. The call is subscribed on the IO scheduler
 * and passed through withErrorHandler and then withRefreshToken, the same chain the device
 * repository uses.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.model.drm.DrmPlaybackInfoRequest
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.DrmRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class DrmRepositoryImpl @Inject constructor(
    private val mainApi: MainApi
) : DrmRepository {

    /**
     * The request goes to the API unchanged, and nothing is sent until the returned Single is
     * subscribed.
     */
    override fun getDrmPlaybackInfo(request: DrmPlaybackInfoRequest): Single<DrmPlaybackInfoResponse> =
        mainApi.drmPlaybackInfo(request)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

}
