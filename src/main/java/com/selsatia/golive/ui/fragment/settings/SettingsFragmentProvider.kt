/*
 * Dagger module that generates an injector for SettingsFragment, with PresenterBindModule and
 * ViewModule installed in its subcomponent.
 */
package com.selsatia.golive.ui.fragment.settings

import com.selsatia.golive.di.module.PresenterBindModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface SettingsFragmentProvider {

    @ContributesAndroidInjector(
            modules = [(PresenterBindModule::class), (ViewModule::class)]
    )
    fun contributeSettingsFragment(): SettingsFragment
}
