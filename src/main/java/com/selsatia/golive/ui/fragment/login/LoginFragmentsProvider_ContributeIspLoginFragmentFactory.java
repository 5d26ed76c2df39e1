/*
 * Declares a module that registers a subcomponent for IspLoginFragment and adds the subcomponent's
 * factory to a map keyed by the fragment class. DispatchingAndroidInjector uses that map to find
 * the right injector for the fragment. PresenterProvideModule and ViewModule are installed in the
 * subcomponent, so their bindings are available during injection.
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
 * Registers the injector subcomponent for {@link IspLoginFragment}.
 */
@dagger.Module(subcomponents = LoginFragmentsProvider_ContributeIspLoginFragmentFactory.IspLoginFragmentSubcomponent.class)
public abstract class LoginFragmentsProvider_ContributeIspLoginFragmentFactory {

    /**
     * Never instantiated, because every binding here is abstract.
     */
    private LoginFragmentsProvider_ContributeIspLoginFragmentFactory() {}

    /**
     * Binds the injector factory for {@link IspLoginFragment}.
     */
    @Binds
    @IntoMap
    @ClassKey(IspLoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(IspLoginFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent definition for injecting an {@link IspLoginFragment}
     */
    @Subcomponent(modules = {
        PresenterProvideModule.class,
        ViewModule.class
    })
    public interface IspLoginFragmentSubcomponent extends AndroidInjector<IspLoginFragment> {

        // Only inherits create(instance), which builds a subcomponent for the given
        // IspLoginFragment.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<IspLoginFragment> {
        }
    }
}
