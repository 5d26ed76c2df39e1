/*
 * Fetches FCM topics from the backend on the io scheduler and logs Firebase Analytics events. An
 * event can be logged with no parameters, or with string parameters paired by index into a Bundle.
 */
package com.selsatia.golive.data.repository

import android.os.Bundle
import com.selsatia.golive.data.model.FcmTopicsResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.FirebaseRepository
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class FirebaseRepositoryImpl @Inject constructor(
    private val mainApi: MainApi,
    private val firebaseAnalytics: FirebaseAnalytics
) : FirebaseRepository {
    /**
     * Only an io subscription is applied here, without the error-handler or refresh-token
     * wrappers.
     */
    override fun getFcmTopics(): Single<FcmTopicsResponse> =
        mainApi.getFcmTopics().subscribeOn(Schedulers.io())

    override fun sendEvent(event: String) = firebaseAnalytics.logEvent(event, null)

    override fun sendEvent(
        event: String,
        paramNames: Array<String>,
        paramValues: Array<String>
    ) {
        // Names and values are matched by position, so arrays of different lengths throw
        // IllegalArgumentException before anything is logged.
        require(paramNames.size == paramValues.size) {
            "Parameter names count doesn't match parameter values count"
        }
        val bundle = Bundle().apply {
            // If a name appears twice, the later value overwrites the earlier one in the Bundle,
            // so only the last value for that name is sent.
            paramNames.forEachIndexed { index, parameterName ->
                putString(parameterName, paramValues[index])
            }
        }
        firebaseAnalytics.logEvent(event, bundle)
    }
}
