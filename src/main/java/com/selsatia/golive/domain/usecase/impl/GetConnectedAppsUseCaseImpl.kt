/*
 * Returns the connected apps straight from the settings repository. This use case adds no
 * filtering, mapping or scheduling, so the values and errors are the repository's own.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.SettingsRepository
import com.selsatia.golive.domain.usecase.GetConnectedAppsUseCase
import com.selsatia.golive.model.ConnectedApp
import io.reactivex.Single
import javax.inject.Inject

class GetConnectedAppsUseCaseImpl @Inject constructor(
    private val settingsRepository: SettingsRepository
) : GetConnectedAppsUseCase {

    override fun getConnectedApps(): Single<List<ConnectedApp>> = settingsRepository.getConnectedApps()
}
