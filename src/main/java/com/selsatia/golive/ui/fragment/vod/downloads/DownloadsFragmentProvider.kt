/*
 * Dagger module that generates an injector for DownloadsFragment, installing
 * PresenterProvideModule and ViewModule in its subcomponent.
 */
package com.selsatia.golive.ui.fragment.vod.downloads

import com.selsatia.golive.di.module.PresenterProvideModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface DownloadsFragmentProvider {

    @ContributesAndroidInjector(
            modules = [(PresenterProvideModule::class), (ViewModule::class)]
    )
    fun contributeDownloadsFragment(): DownloadsFragment
}
