/*
 * Implements single-channel EPG loading by passing the channel id to the EPG repository and
 * returning its Single unchanged.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.EpgRepository
import com.selsatia.golive.domain.usecase.GetChannelEpgUseCase
import com.selsatia.golive.ui.customview.epg.model.Epg

import io.reactivex.Single

import javax.inject.Inject

class GetChannelEpgUseCaseImpl @Inject constructor(
    private val epgRepository: EpgRepository
) : GetChannelEpgUseCase {

    override fun getChannelEpg(channelId: String): Single<Epg> {
        return epgRepository.getChannelEpg(channelId)
    }

}
