/*
 * Contract that loads one page of VOD items for a category, given a page number and size.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.vod.VodCategoryResponse

import io.reactivex.Single

interface DownloadCategoryVodsUseCase {

    fun loadCategoryVods(categoryId: String, pageNumber: Int, pageSize: Int): Single<VodCategoryResponse>
}
