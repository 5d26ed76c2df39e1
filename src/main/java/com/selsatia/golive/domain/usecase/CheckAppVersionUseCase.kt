/*
 * Contract that sends a version check request and emits the server's response once.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.CheckVersionRequest
import com.selsatia.golive.model.CheckVersionResponse

import io.reactivex.Single

interface CheckAppVersionUseCase {
    fun checkVersion(request: CheckVersionRequest): Single<CheckVersionResponse>
}
