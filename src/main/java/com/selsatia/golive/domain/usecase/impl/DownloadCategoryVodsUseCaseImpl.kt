/*
 * Implements category VOD loading by forwarding the category id, page number and page size to the
 * VOD repository and returning its Single unchanged.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.vod.VodCategoryResponse
import com.selsatia.golive.domain.repository.vod.BaseVodRepository
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase

import io.reactivex.Single

import javax.inject.Inject

class DownloadCategoryVodsUseCaseImpl @Inject constructor(private val repository: BaseVodRepository) : DownloadCategoryVodsUseCase {

    override fun loadCategoryVods(categoryId: String, pageNumber: Int, pageSize: Int): Single<VodCategoryResponse> {
        return repository.loadCategoryVods(categoryId, pageNumber, pageSize)
    }
}
