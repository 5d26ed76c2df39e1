/*
 * Dagger module that generates an injector so PhoneGuideFragment can receive field injection.
 */
package com.selsatia.golive.ui.fragment.live

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface PhoneGuideFragmentProvider {

    @ContributesAndroidInjector
    fun contributePhoneGuideFragment(): PhoneGuideFragment
}
