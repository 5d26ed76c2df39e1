/*
 * Forwards analytics events unchanged to FirebaseRepository; both overloads return whatever the
 * matching repository call returns.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.domain.repository.FirebaseRepository
import com.selsatia.golive.domain.service.FirebaseAnalyticsService

import javax.inject.Inject

class FirebaseAnalyticsServiceImpl @Inject constructor(

    private val firebaseRepository: FirebaseRepository

) : FirebaseAnalyticsService {

    override fun sendEvent(event: String) = firebaseRepository.sendEvent(event)

    /**
     * No check is made here that the name and value arrays have equal length.
     */
    override fun sendEvent(event: String, paramNames: Array<String>, paramValues: Array<String>) =
        firebaseRepository.sendEvent(event, paramNames, paramValues)

}
