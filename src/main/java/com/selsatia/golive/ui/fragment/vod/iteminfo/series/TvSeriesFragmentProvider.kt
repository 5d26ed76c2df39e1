/*
 * Dagger module that generates an injector for TvSeriesFragment, using ViewModule and
 * PresenterProvideModule rather than the bind module used for movies.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series

import com.selsatia.golive.di.module.PresenterProvideModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface TvSeriesFragmentProvider {
    @ContributesAndroidInjector(modules = [(ViewModule::class), (PresenterProvideModule::class)])
    fun contributeTvSeriesItemInfoFragmentFactory(): TvSeriesFragment
}
