/*
 * Declares the paged category calls that the movie and TV series repositories share by extending
 * this interface, plus clearing the VOD cache.
 */
package com.selsatia.golive.domain.repository.vod

import com.selsatia.golive.data.model.vod.VodCategoryResponse

import io.reactivex.Completable
import io.reactivex.Single

import java.util.ArrayList

interface BaseVodRepository {

    fun loadCategories(pageNumber: Int, pageSize: Int, isHideVod: Boolean): Single<ArrayList<VodCategoryResponse>>

    fun loadCategoryVods(categoryId: String, pageNumber: Int, pageSize: Int): Single<VodCategoryResponse>

    fun clearCacheVod(): Completable
}
