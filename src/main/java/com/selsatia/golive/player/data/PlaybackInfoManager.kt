/*
 * Fetches DRM playback info for one piece of content and turns it into license request data.
 * playbackInfoSingle sends a WV request on the IO scheduler. On a NOT_AUTHENTICATED failure it
 * refreshes the token and resubscribes; any other failure is logged and passed on. The static
 * convert then copies the response's drmInfo into a DrmKeyRequestData.
 */
package com.selsatia.golive.player.data

import com.selsatia.client.integrationlayer.api.DrmKeyRequestData
import com.selsatia.golive.App
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.data.RefreshTokenManager
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoRequest
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.data.remote.ServiceBuilder
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.model.Device
import com.selsatia.golive.model.Error
import com.selsatia.golive.utils.Log

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PlaybackInfoManager(private val deviceId: String?,
                          private val contentId: String?,
                          private val programId: String?,
                          private val contentType: String?,
                          private val drmLicenseType: String?) {

    private val DRM_TYPE_WIDEVINE = "WV"

    /**
     * Fixed value, so every request asks for this DRM type whatever the constructor receives.
     */
    private val drmType: String = DRM_TYPE_WIDEVINE

    fun playbackInfoSingle(): Single<DrmPlaybackInfoResponse> {
        // The device carries deviceId, the fixed platform string Android and a name from
        // Device.generateName; a null deviceId goes in as is.
        val device = Device(deviceId, "Android", Device.generateName())
        val request = DrmPlaybackInfoRequest(contentId, programId, contentType, device,
                drmType, drmLicenseType)
        // Nothing runs until subscribed; withErrorHandler comes before retryWhen, so retryWhen
        // sees the errors it emits.
        return ServiceBuilder.buildService(MainApi::class.java).drmPlaybackInfo(request)
                .subscribeOn(Schedulers.io())
                .withErrorHandler()
                .retryWhen { errors ->
                    errors.flatMapSingle {
                        // Each error is cast to LoadDataException so its error code can be
                        // checked.
                        val loadDataException = it as LoadDataException
                        if (loadDataException.error == Error.Codes.NOT_AUTHENTICATED) {
                            // toList turns the refresh into one emission, which makes retryWhen
                            // resubscribe and repeat the request; a failed refresh ends the stream
                            // with its error.
                            RefreshTokenManager.initInstance(App.getContext()).refreshToken().toList()
                        } else {
                            Log.e(TAG, "getting PlaybackInfo is failed: ", loadDataException)
                            // Emitting an error here stops retrying and delivers this exception to
                            // the subscriber.
                            return@flatMapSingle Single.error(loadDataException)
                        }
                    }
                }
    }

    companion object {

        @JvmStatic
        fun convert(drmPlaybackInfoResponse: DrmPlaybackInfoResponse): DrmKeyRequestData {
            val drmKeyRequestData = DrmKeyRequestData()
            drmKeyRequestData.licenseServerUrl = drmPlaybackInfoResponse.drmInfo.licenseServerUrl
            drmKeyRequestData.headers = drmPlaybackInfoResponse.drmInfo.licenseRequestParams.headers
            drmKeyRequestData.queryParams = drmPlaybackInfoResponse.drmInfo.licenseRequestParams.queryParams
            drmKeyRequestData.licenseExpiration = drmPlaybackInfoResponse.drmInfo.licenseExpiration
            Log.d(TAG, drmKeyRequestData.toString())
            return drmKeyRequestData
        }

        /**
         * Log tag shared by playbackInfoSingle and convert.
         */
        internal val TAG = PlaybackInfoManager::class.java.name

        /**
         * License type strings; the drmLicenseType given to the constructor is sent unchanged in
         * the request.
         */
        const val DRM_LICENSE_TYPE_STREAMING: String = "STREAMING"
        const val DRM_LICENSE_TYPE_OFFLINE: String = "OFFLINE"
    }
}
