/*
 * Contract that loads EPG for a further batch of channels, optionally dropping the EPG cache
 * first.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.ui.customview.epg.model.Epg

import io.reactivex.Single

interface GetEpgUseCase {

    fun getEpg(loadedChannelsNumber: Int, channelsCountToLoad: Int, dropEpgCache: Boolean): Single<Epg>
}
