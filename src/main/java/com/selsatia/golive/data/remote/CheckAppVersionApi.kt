/*
 * Declares a Retrofit endpoint that posts a CheckVersionRequest as the request body and emits the
 * converted CheckVersionResponse once.
 */
package com.selsatia.golive.data.remote

import com.selsatia.golive.model.CheckVersionRequest
import com.selsatia.golive.model.CheckVersionResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface CheckAppVersionApi {
    @POST("api/notification/checkversion")
    fun checkVersion(@Body request: CheckVersionRequest): Single<CheckVersionResponse>
}
