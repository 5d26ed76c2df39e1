/*
 * Contract for getting the channel list, with a flag that forces an update.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.Channel

import io.reactivex.Single

interface GetChannelsUseCase {

    fun getChannels(forcedUpdate: Boolean): Single<List<Channel>>
}
