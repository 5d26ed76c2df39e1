/*
 * Declares a module that registers a subcomponent for OtpLoginFragment and places its factory in a
 * class-keyed map. That map is how a DispatchingAndroidInjector finds the injector for this
 * fragment. Bindings from PresenterProvideModule and ViewModule are installed in the subcomponent
 * and used while the fragment is injected.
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
 * Registers the injector subcomponent for {@link OtpLoginFragment}.
 */
@dagger.Module(subcomponents = LoginFragmentsProvider_ContributeOtpLoginFragmentFactory.OtpLoginFragmentSubcomponent.class)
public abstract class LoginFragmentsProvider_ContributeOtpLoginFragmentFactory {

    /**
     * The module is never instantiated, because all of its bindings are abstract.
     */
    private LoginFragmentsProvider_ContributeOtpLoginFragmentFactory() {}

    /**
     * Binds the injector factory for {@link OtpLoginFragment}.
     */
    @Binds
    @IntoMap
    @ClassKey(OtpLoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OtpLoginFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent definition for injecting an {@link OtpLoginFragment}
     */
    @Subcomponent(modules = {
        PresenterProvideModule.class,
        ViewModule.class
    })
    public interface OtpLoginFragmentSubcomponent extends AndroidInjector<OtpLoginFragment> {

        // Inherits create(instance), which builds a subcomponent for the given OtpLoginFragment.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OtpLoginFragment> {
        }
    }
}
