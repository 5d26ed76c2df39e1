/*
 * Handles account and playback settings. Password changes go to the remote API, the
 * low-quality-on-mobile flag is written to local Settings, and the connected-apps list is parsed
 * from a bundled raw XML resource. The remote call uses the shared io, error-handler and
 * refresh-token chain, while both local operations are deferred until subscription.
 */
package com.selsatia.golive.data.repository

import android.content.Context
import com.selsatia.golive.R
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.SettingsRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.ConnectedApp
import com.selsatia.golive.utils.xml.ConnectedAppsXmlPullParser
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SettingsRepositoryImpl @Inject constructor(
    private val mainApi: MainApi,
    private val settings: Settings,
    private val context: Context
) : SettingsRepository {

    override fun changePassword(oldPassword: String, newPassword: String) =
        mainApi.changePassword(oldPassword, newPassword)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    /**
     * This settings write is subscribed on the Android main thread, not io, so it runs there when
     * subscribed.
     */
    override fun setLowVideoQualityForMobileNetwork(isEnabled: Boolean): Completable =
        Completable.fromAction {
            settings.setLowVideoQualityInMobileNetwork(isEnabled)
        }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Each subscription reopens and reparses the raw resource on io; the parsed list is not
     * cached.
     */
    override fun getConnectedApps(): Single<List<ConnectedApp>> =
        Single.fromCallable { ConnectedAppsXmlPullParser().parse(context.resources.openRawResource(R.raw.connected_apps)) }
            .subscribeOn(Schedulers.io())
}
