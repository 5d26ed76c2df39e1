/*
 * Dagger module whose ContributesAndroidInjector method generates a subcomponent injecting
 * MovieCategoryListFragment with ViewModule and PresenterProvideModule, rather than the bind
 * module used by the settings and TV guide fragments.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist

import com.selsatia.golive.di.module.PresenterProvideModule
import com.selsatia.golive.di.module.ViewModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface MovieCategoryListFragmentProvider {

    @ContributesAndroidInjector(modules = [ViewModule::class, PresenterProvideModule::class])
    fun contributeMovieCategoryListFragmentFactory(): MovieCategoryListFragment

}
