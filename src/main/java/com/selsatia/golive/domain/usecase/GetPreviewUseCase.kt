/*
 * Contract that fetches a preview for a channel, emitted as a string.
 */
package com.selsatia.golive.domain.usecase

import io.reactivex.Single

interface GetPreviewUseCase {

    fun getPreview(channelId: String): Single<String>
}
