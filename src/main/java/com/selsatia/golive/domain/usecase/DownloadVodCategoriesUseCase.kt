/*
 * Contract that loads one page of VOD categories as a list, also taking an isHideVod flag.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.vod.VodCategoryResponse

import io.reactivex.Single

interface DownloadVodCategoriesUseCase {

    fun loadCategories(pageNumber: Int, pageSize: Int, isHideVod: Boolean): Single<ArrayList<VodCategoryResponse>>
}
