/*
 * Answers whether the user is authorized by asking the auth repository. The return type is
 * inferred from that call.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import javax.inject.Inject

class IsAuthorizedUseCaseImpl @Inject constructor(val authRepository: AuthRepository) : IsAuthorizedUseCase {

    override fun isAuthorized() = authRepository.isAuthorized()
}
