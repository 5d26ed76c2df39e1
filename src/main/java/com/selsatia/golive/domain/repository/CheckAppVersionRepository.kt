/*
 * Declares one call that sends a version check request and emits the server's response once.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.model.CheckVersionRequest
import com.selsatia.golive.model.CheckVersionResponse

import io.reactivex.Single

interface CheckAppVersionRepository {

    fun checkVersion(request : CheckVersionRequest): Single<CheckVersionResponse>
}
