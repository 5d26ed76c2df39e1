/*
 * Loads a page of the programme guide by delegating to the EPG repository.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.EpgRepository
import com.selsatia.golive.domain.usecase.GetEpgUseCase
import com.selsatia.golive.ui.customview.epg.model.Epg
import io.reactivex.Single
import javax.inject.Inject

class GetEpgUseCaseImpl @Inject constructor(private val epgRepository: EpgRepository) :
    GetEpgUseCase {

    /**
     * All three arguments are forwarded in order and without range checks: the count already
     * loaded, the count to load, and whether to drop the EPG cache.
     */
    override fun getEpg(
        loadedChannelsNumber: Int,
        channelsCountToLoad: Int,
        dropEpgCache: Boolean
    ): Single<Epg> = epgRepository.getEpg(loadedChannelsNumber, channelsCountToLoad, dropEpgCache)
}
