/*
 * Dagger module whose @ContributesAndroidInjector method has dagger.android generate an injector
 * for MovieItemInfoFragment, built with PresenterBindModule and ViewModule.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.movie

import com.selsatia.golive.di.module.PresenterBindModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface MovieItemInfoFragmentProvider {
    @ContributesAndroidInjector(modules = [
        (PresenterBindModule::class), (ViewModule::class)
    ])
    fun contributeMovieItemInfoFragment(): MovieItemInfoFragment
}
