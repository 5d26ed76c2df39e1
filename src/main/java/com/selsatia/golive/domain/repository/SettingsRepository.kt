/*
 * Declares changing the password, switching low video quality for mobile networks, and listing
 * connected apps. The first two only signal completion or error.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.model.ConnectedApp

import io.reactivex.Completable
import io.reactivex.Single

interface SettingsRepository {

    fun changePassword(oldPassword: String, newPassword: String): Completable

    fun setLowVideoQualityForMobileNetwork(isEnabled: Boolean): Completable

    fun getConnectedApps(): Single<List<ConnectedApp>>
}
