/*
 * Reads the stored BasToken through AuthRepository and returns its Single of Optional unchanged,
 * with no refresh or validation here.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.service.GetTokenService
import com.selsatia.golive.model.BasToken
import com.selsatia.golive.utils.rxutil.Optional

import io.reactivex.Single

import javax.inject.Inject

class GetTokenServiceImpl @Inject constructor(

    private val authRepository: AuthRepository

) : GetTokenService {

    /**
     * An empty Optional is passed through as is rather than turned into an error.
     */
    override fun getTokenFromPreferences(): Single<Optional<BasToken>> {
        return authRepository.getTokenFromPreferences()
    }
}
