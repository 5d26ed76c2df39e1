/*
 * Streams thumbnails for a channel by delegating to the thumb repository. The count and the Long
 * start and end dates pass through unchanged, and the Flowable may emit several lists.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.ThumbRepository
import com.selsatia.golive.domain.usecase.GetThumbUseCase
import com.selsatia.golive.model.Thumb
import io.reactivex.Flowable
import javax.inject.Inject

class GetThumbUseCaseImpl @Inject constructor(private val thumbRepository: ThumbRepository) : GetThumbUseCase {

    override fun getThumbs(channelId: String, count: Int, startDate: Long, endDate: Long): Flowable<ArrayList<Thumb>> =
        thumbRepository.getThumbs(channelId, count, startDate, endDate)
}
