/*
 * Declares a module that registers a subcomponent for CredentialLoginFragment and binds that
 * subcomponent's factory into a map keyed by the fragment class. A DispatchingAndroidInjector
 * looks up that map when the fragment asks to be injected. The subcomponent installs
 * PresenterProvideModule and ViewModule, so their bindings are available while the fragment's
 * fields are filled.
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
 * Registers the injector subcomponent for {@link CredentialLoginFragment}.
 */
@dagger.Module(subcomponents = LoginFragmentsProvider_ContributeCredentialLoginFragmentFactory.CredentialLoginFragmentSubcomponent.class)
public abstract class LoginFragmentsProvider_ContributeCredentialLoginFragmentFactory {

    /**
     * The module has only abstract bindings, so it is never instantiated.
     */
    private LoginFragmentsProvider_ContributeCredentialLoginFragmentFactory() {}

    /**
     * Binds the injector factory for {@link CredentialLoginFragment}.
     */
    @Binds
    @IntoMap
    @ClassKey(CredentialLoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CredentialLoginFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent definition for injecting an {@link CredentialLoginFragment}
     */
    @Subcomponent(modules = {
        PresenterProvideModule.class,
        ViewModule.class
    })
    public interface CredentialLoginFragmentSubcomponent extends AndroidInjector<CredentialLoginFragment> {

        // Declares no methods of its own. The inherited create(instance) builds one subcomponent
        // for each fragment being injected.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CredentialLoginFragment> {
        }
    }
}
