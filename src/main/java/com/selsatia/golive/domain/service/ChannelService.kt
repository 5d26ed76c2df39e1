/*
 * Declares cached channel lookup by id and an unexpired-channel check.
 */
package com.selsatia.golive.domain.service

import com.selsatia.golive.model.Channel

interface ChannelService {

    fun getChannelFromCache(channelId: String?): Channel?

    fun containUnexpiredChannels(): Boolean
}
