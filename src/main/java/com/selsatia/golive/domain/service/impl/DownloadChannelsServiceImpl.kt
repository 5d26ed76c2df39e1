/*
 * Fetches channels from EpgRepository when FeatureConfig enables live, otherwise returns a
 * placeholder list holding one default Channel.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.data.FeatureConfig
import com.selsatia.golive.domain.repository.EpgRepository
import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.model.Channel

import io.reactivex.Single

import javax.inject.Inject

class DownloadChannelsServiceImpl @Inject constructor(private val epgRepository: EpgRepository) : DownloadChannelsService {

    /**
     * Single.merge subscribes to both forced-refresh requests and toList gathers results in
     * completion order, so the entitled list is not guaranteed to be first.
     */
    override fun downloadChannelsAndNonEntitledChannels(): Single<List<List<Channel>>> = if (FeatureConfig.isFeatureLiveEnabled) {
        Single.merge(epgRepository.getChannels(forcedUpdate = true),
            epgRepository.getNonEntitledChannels(forcedUpdate = true))
            .toList()

    } else {
        // With live disabled the result is one inner list holding one default Channel, not an
        // empty list.
        Single.just(listOf(listOf(Channel())))
    }

    override fun downloadChannels(forcedUpdate: Boolean): Single<List<Channel>> =
        if (FeatureConfig.isFeatureLiveEnabled) {
            epgRepository.getChannels(forcedUpdate)
        } else {
            Single.just(listOf(Channel()))
        }
}
