/*
 * Declares a module that registers a subcomponent for VoucherLoginFragment and binds its factory
 * into a map keyed by the fragment class. A DispatchingAndroidInjector consults that map when the
 * fragment asks to be injected. PresenterProvideModule and ViewModule are installed in the
 * subcomponent, so their bindings are available for the fragment's fields.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.di.module.PresenterProvideModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Registers the injector subcomponent for {@link VoucherLoginFragment}.
 */
@dagger.Module(subcomponents = LoginFragmentsProvider_ContributeVoucherLoginFragmentFactory.VoucherLoginFragmentSubcomponent.class)
public abstract class LoginFragmentsProvider_ContributeVoucherLoginFragmentFactory {

    /**
     * The private constructor blocks instantiation, since the module only holds abstract bindings.
     */
    private LoginFragmentsProvider_ContributeVoucherLoginFragmentFactory() {}

    /**
     * Binds the injector factory for {@link VoucherLoginFragment}.
     */
    @Binds
    @IntoMap
    @ClassKey(VoucherLoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VoucherLoginFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent definition for injecting an {@link VoucherLoginFragment}
     */
    @Subcomponent(modules = {
        PresenterProvideModule.class,
        ViewModule.class
    })
    public interface VoucherLoginFragmentSubcomponent extends AndroidInjector<VoucherLoginFragment> {

        // Declares nothing beyond the inherited create(instance), which makes one subcomponent per
        // VoucherLoginFragment.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<VoucherLoginFragment> {
        }
    }
}
