/*
 * Contract that fetches the EPG for a single channel by its id.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.ui.customview.epg.model.Epg

import io.reactivex.Single

interface GetChannelEpgUseCase {
    fun getChannelEpg(channelId: String) : Single<Epg>
}
