/*
 * Dagger module that generates an injector for ConnectedAppsDialog, with ViewModule and
 * PresenterBindModule installed in its subcomponent.
 */
package com.selsatia.golive.ui.dialog.connectedapps

import com.selsatia.golive.di.module.PresenterBindModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface ConnectedAppsDialogProvider {

    @ContributesAndroidInjector(
            modules = [(ViewModule::class), (PresenterBindModule::class)]
    )
    fun contributeConnectedAppsDialog(): ConnectedAppsDialog
}
