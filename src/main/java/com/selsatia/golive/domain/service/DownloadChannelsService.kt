/*
 * Declares channel downloads: one yields a list of channel lists, the other one list, optionally
 * forcing a refresh.
 */
package com.selsatia.golive.domain.service

import com.selsatia.golive.model.Channel

import io.reactivex.Single

interface DownloadChannelsService {

    fun downloadChannelsAndNonEntitledChannels(): Single<List<List<Channel>>>

    fun downloadChannels(forcedUpdate: Boolean): Single<List<Channel>>
}
