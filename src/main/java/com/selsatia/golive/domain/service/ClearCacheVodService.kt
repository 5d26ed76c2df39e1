/*
 * Declares a single Completable operation that clears the cached Vod data.
 */
package com.selsatia.golive.domain.service

import io.reactivex.Completable

interface ClearCacheVodService {

    fun clearCacheVod(): Completable
}
