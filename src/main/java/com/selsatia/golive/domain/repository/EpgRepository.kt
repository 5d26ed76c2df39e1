/*
 * Declares access to channel lists and programme guide data: one synchronous cache lookup, plus
 * RxJava calls for channel lists, guide pages, one channel's guide, one event's details and saving
 * a reordered channel list.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.model.Channel
import com.selsatia.golive.ui.customview.epg.model.Epg

import io.reactivex.Completable
import io.reactivex.Single

import java.util.ArrayList

interface EpgRepository {

    /**
     * This is a non-Rx return from the cache. Null when the channel is not cached.
     */
    fun getChannel(channelId: String): Channel?

    fun getChannels(forcedUpdate: Boolean): Single<List<Channel>>

    fun getNonEntitledChannels(forcedUpdate: Boolean): Single<List<Channel>>

    /**
     * Answers synchronously, without a Single.
     */
    fun containUnexpiredChannels(): Boolean

    /**
     * Takes two counts, so callers can request the guide a slice of channels at a time.
     */
    fun getEpg(loadedChannelsNumber: Int, channelsCountToLoad: Int, dropEpgCache: Boolean): Single<Epg>

    fun getChannelEpg(channelId: String): Single<Epg>

    fun getEpgEvent(channelId: String, programId: String): Single<EpgEventResponse>

    fun saveChannelsReorder(channels: ArrayList<Channel>): Completable
}
