/*
 * Dagger module whose ContributesAndroidInjector method generates a subcomponent injecting
 * TvSeriesCategoryListFragment, using the same ViewModule and PresenterProvideModule pair as the
 * movie list.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist

import com.selsatia.golive.di.module.PresenterProvideModule
import com.selsatia.golive.di.module.ViewModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface TvSeriesCategoryListFragmentProvider {

    @ContributesAndroidInjector(modules = [ViewModule::class, PresenterProvideModule::class])
    fun contributeTvSeriesCategoryListFragmentFactory(): TvSeriesCategoryListFragment

}
