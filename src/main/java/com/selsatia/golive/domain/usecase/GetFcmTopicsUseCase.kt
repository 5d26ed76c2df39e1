/*
 * Contract that fetches the FCM topics response as a single emission.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.FcmTopicsResponse

import io.reactivex.Single

interface GetFcmTopicsUseCase {

    fun getFcmTopics(): Single<FcmTopicsResponse>
}
