/*
 * Dagger module whose ContributesAndroidInjector method generates a subcomponent that injects
 * GeneralSettingsFragment using PresenterBindModule and ViewModule.
 */
package com.selsatia.golive.ui.fragment.settings.general

import com.selsatia.golive.di.module.PresenterBindModule
import com.selsatia.golive.di.module.ViewModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface GeneralSettingsFragmentProvider {
    @ContributesAndroidInjector(modules = [PresenterBindModule::class, ViewModule::class])
    fun contributeGeneralSettingsFragment(): GeneralSettingsFragment
}
