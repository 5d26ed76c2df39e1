/*
 * Saves a new channel order by passing the list unchanged to the EPG repository, and the returned
 * Completable is that repository call's own completion or error.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.EpgRepository
import com.selsatia.golive.domain.usecase.SaveNewChannelOrder
import com.selsatia.golive.model.Channel
import io.reactivex.Completable
import javax.inject.Inject

class SaveNewChannelOrderImpl @Inject constructor(private val epgRepository: EpgRepository) : SaveNewChannelOrder {

    override fun saveNewChannelOrder(channels: ArrayList<Channel>): Completable = epgRepository.saveChannelsReorder(channels)
}
