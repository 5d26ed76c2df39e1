/*
 * Contract that loads the downloaded episodes of one series as a list.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.vod.downloads.DownloadedEpisode

import io.reactivex.Single

interface LoadDownloadedEpisodesUseCase {

    fun loadDownloadedEpisodes(seriesId: String): Single<ArrayList<DownloadedEpisode>>
}
