/*
 * Declares fetching FCM topics as a Single and sending events. The event calls return nothing, so
 * callers get no completion signal.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.data.model.FcmTopicsResponse

import io.reactivex.Single

interface FirebaseRepository {

    fun getFcmTopics(): Single<FcmTopicsResponse>

    fun sendEvent(event: String)

    fun sendEvent(event: String, paramNames: Array<String>, paramValues: Array<String>)

}
