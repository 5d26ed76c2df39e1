/*
 * Implements the version check by forwarding the request to the version repository and returning
 * its Single as is, with no mapping or error handling added.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.CheckAppVersionRepository
import com.selsatia.golive.domain.usecase.CheckAppVersionUseCase
import com.selsatia.golive.model.CheckVersionRequest
import com.selsatia.golive.model.CheckVersionResponse

import io.reactivex.Single

import javax.inject.Inject

class CheckAppVersionUseCaseImpl @Inject constructor(
    private val checkAppVersionRepository: CheckAppVersionRepository
) : CheckAppVersionUseCase {

    override fun checkVersion(request: CheckVersionRequest): Single<CheckVersionResponse> {
        return checkAppVersionRepository.checkVersion(request)
    }

}
