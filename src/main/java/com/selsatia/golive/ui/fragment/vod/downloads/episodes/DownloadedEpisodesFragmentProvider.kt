/*
 * Dagger module that generates an injector for DownloadedEpisodesFragment, so the fragment's
 * dependencies come from ViewModule and PresenterProvideModule.
 */
package com.selsatia.golive.ui.fragment.vod.downloads.episodes

import com.selsatia.golive.di.module.PresenterProvideModule
import com.selsatia.golive.di.module.ViewModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface DownloadedEpisodesFragmentProvider {

    @ContributesAndroidInjector(
        modules = [ViewModule::class, PresenterProvideModule::class]
    )
    fun contributeDownloadedEpisodesFragmentFactory(): DownloadedEpisodesFragment

}
