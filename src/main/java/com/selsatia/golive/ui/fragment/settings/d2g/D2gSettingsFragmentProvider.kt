/*
 * Dagger module whose ContributesAndroidInjector method generates an Android injector for
 * D2gSettingsFragment, with PresenterBindModule and ViewModule installed in that injector.
 */
package com.selsatia.golive.ui.fragment.settings.d2g

import com.selsatia.golive.di.module.PresenterBindModule
import com.selsatia.golive.di.module.ViewModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Suppress("unused")
@Module
interface D2gSettingsFragmentProvider {

    @ContributesAndroidInjector(modules = [PresenterBindModule::class, ViewModule::class])
    fun contributeD2gSettingsFragment(): D2gSettingsFragment

}
