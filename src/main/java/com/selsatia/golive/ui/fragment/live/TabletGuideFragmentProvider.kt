/*
 * Dagger module that generates an injector so TabletGuideFragment can receive field injection.
 */
package com.selsatia.golive.ui.fragment.live

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface TabletGuideFragmentProvider {

    @ContributesAndroidInjector
    fun contributeTabletGuideFragment(): TabletGuideFragment
}
