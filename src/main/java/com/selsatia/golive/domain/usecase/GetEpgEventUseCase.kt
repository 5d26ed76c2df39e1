/*
 * Contract that fetches one EPG event by channel id and program id.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.EpgEventResponse

import io.reactivex.Single

interface GetEpgEventUseCase {

    fun getEpgEvent(channelId: String, programId: String): Single<EpgEventResponse>
}
