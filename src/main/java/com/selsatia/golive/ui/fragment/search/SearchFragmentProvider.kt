/*
 * Dagger module that generates an injector for SearchFragment, with PresenterBindModule and
 * ViewModule installed in its subcomponent.
 */
package com.selsatia.golive.ui.fragment.search

import com.selsatia.golive.di.module.PresenterBindModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface SearchFragmentProvider {

    @ContributesAndroidInjector(
            modules = [(PresenterBindModule::class), (ViewModule::class)]
    )
    fun contributeSearchFragment(): SearchFragment
}
