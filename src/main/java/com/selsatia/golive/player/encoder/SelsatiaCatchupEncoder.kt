/*
 * SelsatiaBaseVodEncoder subclass with no fields or logic: both constructors forward their
 * arguments unchanged, and the second also passes startPlayFromProgress. It also implements
 * Serializable.
 */
package com.selsatia.golive.player.encoder

import java.io.Serializable

class SelsatiaCatchupEncoder : SelsatiaBaseVodEncoder, Serializable {
    constructor(videoUrl: String?, contentId: String?, programId: String?, contentType: String?, isOffline: Boolean) : super(videoUrl, contentId, programId, contentType, isOffline)
    constructor(videoUrl: String?, contentId: String?, programId: String?, contentType: String?, isOffline: Boolean, startPlayFromProgress: Long) : super(videoUrl, contentId, programId, contentType, isOffline, startPlayFromProgress)
}
