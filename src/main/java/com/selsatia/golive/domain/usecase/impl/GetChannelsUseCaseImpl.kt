/*
 * Forwards a channel-list request to the injected download service unchanged. The forcedUpdate
 * flag goes in as given, and the returned Single, errors included, comes back as the service
 * produced it.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.domain.usecase.GetChannelsUseCase
import com.selsatia.golive.model.Channel
import io.reactivex.Single
import javax.inject.Inject

class GetChannelsUseCaseImpl @Inject constructor(private val downloadChannelsService: DownloadChannelsService) : GetChannelsUseCase {

    override fun getChannels(forcedUpdate: Boolean): Single<List<Channel>> =
        downloadChannelsService.downloadChannels(forcedUpdate)
}
