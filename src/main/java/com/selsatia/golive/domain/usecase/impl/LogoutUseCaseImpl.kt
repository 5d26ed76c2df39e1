/*
 * Logs out through the auth repository after disconnecting casting and destroying the player.
 */
package com.selsatia.golive.domain.usecase.impl

import android.content.Context

import com.selsatia.golive.cast.CastManager
import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.usecase.LogoutUseCase
import com.selsatia.golive.player.PlayerHolder

import io.reactivex.Completable

import javax.inject.Inject

class LogoutUseCaseImpl @Inject constructor(
    private val authRepository: AuthRepository,
    private val context: Context
) : LogoutUseCase {

    override fun logout(): Completable {
        return authRepository.logout()
            .doOnSubscribe{
                CastManager.getInstance(context).disconnect()
                PlayerHolder.destroyPlayer()
            }
    }
}
