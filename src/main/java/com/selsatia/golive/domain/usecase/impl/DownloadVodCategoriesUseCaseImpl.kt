/*
 * Implements category loading by forwarding the page number, page size and hide flag to the VOD
 * repository, returning its list Single unchanged.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.vod.VodCategoryResponse
import com.selsatia.golive.domain.repository.vod.BaseVodRepository
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase

import io.reactivex.Single

import javax.inject.Inject

class DownloadVodCategoriesUseCaseImpl @Inject constructor(private val repository: BaseVodRepository) : DownloadVodCategoriesUseCase {

    private val TAG = "DownloadVodCategoriesUseCase"

    override fun loadCategories(pageNumber: Int, pageSize: Int, isHideVod: Boolean): Single<ArrayList<VodCategoryResponse>> {
        return repository.loadCategories(pageNumber, pageSize, isHideVod)
    }
}
