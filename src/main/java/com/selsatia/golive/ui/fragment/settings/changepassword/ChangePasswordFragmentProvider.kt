/*
 * Dagger module whose ContributesAndroidInjector method generates an Android injector for
 * ChangePasswordFragment, with PresenterBindModule and ViewModule installed in that injector.
 */
package com.selsatia.golive.ui.fragment.settings.changepassword

import com.selsatia.golive.di.module.PresenterBindModule
import com.selsatia.golive.di.module.ViewModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Suppress("unused")
@Module
interface ChangePasswordFragmentProvider {

    @ContributesAndroidInjector(modules = [PresenterBindModule::class, ViewModule::class])
    fun contributeChangePasswordFragment(): ChangePasswordFragment

}
