/*
 * Serializes token refreshes so that concurrent callers share one request. The first refreshToken
 * call sets status to REFRESHING, creates a new subject and sends the request; calls made during
 * that window get the same subject. On success the new token is saved and the subject completes
 * without emitting values. On failure it errors with a LoadDataException.
 */
package com.selsatia.golive.data

import android.content.Context
import com.selsatia.golive.data.remote.AuthApi
import com.selsatia.golive.data.remote.ServiceBuilder
import com.selsatia.golive.model.BasToken
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class RefreshTokenManager private constructor(context: Context) {

    private val authService = ServiceBuilder.buildService(AuthApi::class.java)
    private var preferences: SecureStorage

    @Volatile
    private var status: RefreshTokenStatus

    @Volatile
    private lateinit var subject: PublishSubject<Boolean>

    init {
        preferences = SecureStorage.getInstance(context)
        status = RefreshTokenStatus.REFRESH
    }

    enum class RefreshTokenStatus { REFRESH, REFRESHING }

    companion object {
        @Volatile
        private var instance: RefreshTokenManager? = null
        /**
         * Double-checked locking: the volatile read avoids locking once the manager exists, and
         * the second check inside synchronized keeps two threads from building separate managers.
         */
        fun initInstance(context: Context): RefreshTokenManager {
            return instance ?: synchronized(this) {
                instance ?: RefreshTokenManager(context).also { instance = it }
            }
        }
    }

    fun refreshToken(): PublishSubject<Boolean> {
        synchronized(this) {
            if (status == RefreshTokenStatus.REFRESH) {
                status = RefreshTokenStatus.REFRESHING
                subject = PublishSubject.create()

                val basToken: BasToken? = preferences.loadBasToken()

                // With no stored token the request still goes out, with an empty refresh token.
                val refreshToken = basToken?.refreshToken ?: ""

                authService.refreshToken(AuthApi.GrantType.REFRESH_TOKEN.value, refreshToken, AuthApi.Scope.CLIENT.scope)
                    .subscribe(
                        Consumer {
                            preferences.save(it)
                            // Status returns to REFRESH before the subject signals, so the next
                            // call starts a new refresh instead of reusing the finished subject.
                            status = RefreshTokenStatus.REFRESH
                            subject.onComplete()
                        },
                        Consumer {
                            status = RefreshTokenStatus.REFRESH
                            subject.onError(LoadDataException(it))
                        }
                    )
            }
        }
        return subject
    }
}
