/*
 * Retrieves the FCM topics from the Firebase repository and returns its Single as is. It adds no
 * mapping, caching or error handling of its own.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.FcmTopicsResponse
import com.selsatia.golive.domain.repository.FirebaseRepository
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetFcmTopicsUseCaseImpl @Inject constructor(private val firebaseRepository: FirebaseRepository) : GetFcmTopicsUseCase {

    override fun getFcmTopics(): Single<FcmTopicsResponse> = firebaseRepository.getFcmTopics()
}
