/*
 * Declares a module that registers a subcomponent for LoginOptionsFragment and binds its factory
 * into a map keyed by the fragment class. When the fragment requests injection, a
 * DispatchingAndroidInjector finds the factory through that key. The subcomponent brings in
 * PresenterProvideModule and ViewModule, so their bindings resolve for this fragment.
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
 * Registers the injector subcomponent for {@link LoginOptionsFragment}.
 */
@dagger.Module(subcomponents = LoginFragmentsProvider_ContributeLoginOptionsFragmentFactory.LoginOptionsFragmentSubcomponent.class)
public abstract class LoginFragmentsProvider_ContributeLoginOptionsFragmentFactory {

    /**
     * The private constructor stops instantiation, since the module holds only abstract bindings.
     */
    private LoginFragmentsProvider_ContributeLoginOptionsFragmentFactory() {}

    /**
     * Binds the injector factory for {@link LoginOptionsFragment}.
     */
    @Binds
    @IntoMap
    @ClassKey(LoginOptionsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginOptionsFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent definition for injecting an {@link LoginOptionsFragment}
     */
    @Subcomponent(modules = {
        PresenterProvideModule.class,
        ViewModule.class
    })
    public interface LoginOptionsFragmentSubcomponent extends AndroidInjector<LoginOptionsFragment> {

        // Has no members of its own. The inherited create(instance) builds one subcomponent per
        // LoginOptionsFragment.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoginOptionsFragment> {
        }
    }
}
