/*
 * Fetches one EPG event by delegating to the EPG repository. The channel and program ids are
 * passed in the same order, and the repository's Single is returned untouched.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.domain.repository.EpgRepository
import com.selsatia.golive.domain.usecase.GetEpgEventUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetEpgEventUseCaseImpl @Inject constructor(private val epgRepository: EpgRepository) :
    GetEpgEventUseCase {

    override fun getEpgEvent(channelId: String, programId: String): Single<EpgEventResponse> =
        epgRepository.getEpgEvent(channelId, programId)
}
