/*
 * Dagger module that generates an injector for CategoryTvSeriesFragment, whose subcomponent
 * installs ViewModule and PresenterProvideModule so its @Inject fields can be filled.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods

import com.selsatia.golive.di.module.PresenterProvideModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface CategoryTvSeriesFragmentProvider {

    @ContributesAndroidInjector(modules = [ViewModule::class, PresenterProvideModule::class])
    fun contributeCategoryTvSeriesFragmentFactory(): CategoryTvSeriesFragment
}
