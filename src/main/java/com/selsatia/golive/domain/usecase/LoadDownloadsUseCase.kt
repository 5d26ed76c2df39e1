/*
 * Contract that loads all downloaded items as a list.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.vod.downloads.DownloadedItem

import io.reactivex.Single

interface LoadDownloadsUseCase {

    fun loadDownloads(): Single<ArrayList<DownloadedItem>>
}
