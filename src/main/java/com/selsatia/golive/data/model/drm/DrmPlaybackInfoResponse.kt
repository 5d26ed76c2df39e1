/*
 * Gson binds the drm, playback and metadata JSON objects to three typed properties, and @Expose
 * marks them for Gson instances that honor that annotation.
 */
package com.selsatia.golive.data.model.drm

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DrmPlaybackInfoResponse(

    @Expose
    @SerializedName("drm")
    val drmInfo: DrmPlaybackInfo,
    @Expose
    @SerializedName("playback")
    val playbackInfo: PlaybackInfo,
    @Expose
    @SerializedName("metadata")
    val playbackMetadata: PlaybackMetadata
) {
    /**
     * Lists the three parts in constructor order, using each nested type's own toString.
     */
    override fun toString(): String {
        return "DrmPlaybackInfoResponse(drmInfo=${drmInfo}, playbackInfo=${playbackInfo}, playbackMetadata=${playbackMetadata})"
    }
}
