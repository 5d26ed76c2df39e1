/*
 * Dagger module that generates an injector for CategoryMoviesFragment, whose subcomponent installs
 * ViewModule and PresenterProvideModule so the fragment's @Inject fields can be filled.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods

import com.selsatia.golive.di.module.PresenterProvideModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface CategoryMoviesFragmentProvider {

    @ContributesAndroidInjector(modules = [ViewModule::class, PresenterProvideModule::class])
    fun contributeCategoryMoviesFragmentFactory(): CategoryMoviesFragment
}
