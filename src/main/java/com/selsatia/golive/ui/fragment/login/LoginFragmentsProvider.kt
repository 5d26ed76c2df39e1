/*
 * Dagger module that generates injectors for six login fragments: credential, device-limit, ISP,
 * options, OTP and voucher. Each fragment gets its own subcomponent with PresenterProvideModule
 * and ViewModule installed, which supply its presenter and view.
 */
package com.selsatia.golive.ui.fragment.login

import com.selsatia.golive.di.module.PresenterProvideModule
import com.selsatia.golive.di.module.ViewModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface LoginFragmentsProvider {

    /**
     * Every entry lists the same two modules, so a fragment that needs different bindings must
     * have its own module list here.
     */
    @ContributesAndroidInjector(
            modules = [(PresenterProvideModule::class), (ViewModule::class)]
    )
    /**
     * The Factory suffix is only part of the method name; the return type is the fragment that
     * Dagger injects.
     */
    fun contributeCredentialLoginFragmentFactory(): CredentialLoginFragment

    @ContributesAndroidInjector(
            modules = [(PresenterProvideModule::class), (ViewModule::class)]
    )
    fun contributeDeviceLimitFragmentFactory(): DeviceLimitFragment

    @ContributesAndroidInjector(
            modules = [(PresenterProvideModule::class), (ViewModule::class)]
    )
    fun contributeIspLoginFragmentFactory(): IspLoginFragment

    @ContributesAndroidInjector(
            modules = [(PresenterProvideModule::class), (ViewModule::class)]
    )
    fun contributeLoginOptionsFragmentFactory(): LoginOptionsFragment

    @ContributesAndroidInjector(
            modules = [(PresenterProvideModule::class), (ViewModule::class)]
    )
    fun contributeOtpLoginFragmentFactory(): OtpLoginFragment

    @ContributesAndroidInjector(
            modules = [(PresenterProvideModule::class), (ViewModule::class)]
    )
    fun contributeVoucherLoginFragmentFactory(): VoucherLoginFragment
}
