/*
 * Forwards version-check requests to MainApi, which inherits checkVersion from CheckAppVersionApi.
 * Each call is subscribed on the io scheduler and passes through the shared withErrorHandler
 * extension used by the other repositories.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.CheckAppVersionRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.model.CheckVersionRequest
import com.selsatia.golive.model.CheckVersionResponse

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CheckAppVersionRepositoryImpl @Inject constructor(
    private val mainService: MainApi
) : CheckAppVersionRepository {

    /**
     * Nothing is sent until the result is subscribed. The request object becomes the JSON body of
     * the POST.
     */
    override fun checkVersion(request: CheckVersionRequest): Single<CheckVersionResponse> =
        mainService.checkVersion(request)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
}
