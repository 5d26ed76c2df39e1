/*
 * Lets callers start full-screen live playback of a channel by id.
 */
package com.selsatia.golive.broadcast

interface FullScreenLivePlayerWindow {
    fun playByChannelId(channelId: String)
}
