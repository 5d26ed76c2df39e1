/*
 * Declares reading a stored BasToken from preferences, wrapped in Optional because it may be
 * absent.
 */
package com.selsatia.golive.domain.service

import com.selsatia.golive.model.BasToken
import com.selsatia.golive.utils.rxutil.Optional

import io.reactivex.Single

interface GetTokenService {

    fun getTokenFromPreferences(): Single<Optional<BasToken>>

}
