/*
 * Contract that persists a new order for the given list of channels.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.Channel

import io.reactivex.Completable

interface SaveNewChannelOrder {

    fun saveNewChannelOrder(channels: ArrayList<Channel>): Completable
}
