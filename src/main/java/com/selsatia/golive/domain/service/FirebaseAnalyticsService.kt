/*
 * Declares sending an analytics event, with or without parallel name and value arrays.
 */
package com.selsatia.golive.domain.service

interface FirebaseAnalyticsService {

    fun sendEvent(event: String)

    fun sendEvent(event: String, paramNames: Array<String>, paramValues: Array<String>)

}
