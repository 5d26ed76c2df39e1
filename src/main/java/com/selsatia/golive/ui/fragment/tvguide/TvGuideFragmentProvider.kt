/*
 * Dagger module whose ContributesAndroidInjector method generates a subcomponent injecting
 * TvGuideFragment with ViewModule and PresenterBindModule.
 */
package com.selsatia.golive.ui.fragment.tvguide

import com.selsatia.golive.di.module.PresenterBindModule
import com.selsatia.golive.di.module.ViewModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface TvGuideFragmentProvider {

    @ContributesAndroidInjector(modules = [ViewModule::class, PresenterBindModule::class])
    fun contributeTvGuideFragment(): TvGuideFragment

}
