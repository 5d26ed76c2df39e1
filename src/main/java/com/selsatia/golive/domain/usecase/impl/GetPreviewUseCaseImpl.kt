/*
 * Turns a channel's preview data from the thumb repository into a String through PreviewMapper.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.mapper.PreviewMapper
import com.selsatia.golive.domain.repository.ThumbRepository
import com.selsatia.golive.domain.usecase.GetPreviewUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetPreviewUseCaseImpl @Inject constructor(private val thumbRepository: ThumbRepository) :
    GetPreviewUseCase {

    /**
     * A new PreviewMapper is built for each emitted value. flatMap with Single.just acts like map
     * here, and an exception thrown by the mapper reaches the subscriber as an error.
     */
    override fun getPreview(channelId: String): Single<String> =
        thumbRepository.getPreview(channelId).flatMap { Single.just(PreviewMapper().map(it)) }
}
