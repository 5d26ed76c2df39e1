/*
 * Contract that streams lists of thumbs for a channel, bounded by a count and by start and end
 * times.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.Thumb

import io.reactivex.Flowable

interface GetThumbUseCase {

    fun getThumbs(
        channelId: String,
        count: Int,
        startDate: Long,
        endDate: Long
    ): Flowable<ArrayList<Thumb>>
}
