/*
 * Implements ChannelService by delegating both queries to EpgRepository, so all cache behaviour
 * lives there.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.domain.repository.EpgRepository
import com.selsatia.golive.domain.service.ChannelService
import com.selsatia.golive.model.Channel

import javax.inject.Inject

class ChannelServiceImpl @Inject constructor(

    private val epgRepository: EpgRepository

) : ChannelService {

    /**
     * A null id short-circuits to null without touching the repository; otherwise the repository's
     * result is returned as is.
     */
    override fun getChannelFromCache(channelId: String?): Channel? = channelId?.let { epgRepository.getChannel(it) }

    override fun containUnexpiredChannels(): Boolean = epgRepository.containUnexpiredChannels()
}
