/*
 * Declares a module that registers a subcomponent for DeviceLimitFragment and puts that
 * subcomponent's factory into a class-keyed map, which a DispatchingAndroidInjector reads when the
 * fragment requests injection. Because PresenterProvideModule and ViewModule are installed in the
 * subcomponent, their bindings, including the named presenter, can be resolved for the fragment.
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
 * Registers the injector subcomponent for {@link DeviceLimitFragment}.
 */
@dagger.Module(subcomponents = LoginFragmentsProvider_ContributeDeviceLimitFragmentFactory.DeviceLimitFragmentSubcomponent.class)
public abstract class LoginFragmentsProvider_ContributeDeviceLimitFragmentFactory {

    /**
     * The private constructor blocks instantiation, since the module only holds abstract bindings.
     */
    private LoginFragmentsProvider_ContributeDeviceLimitFragmentFactory() {}

    /**
     * Binds the injector factory for {@link DeviceLimitFragment}.
     */
    @Binds
    @IntoMap
    @ClassKey(DeviceLimitFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DeviceLimitFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent definition for injecting an {@link DeviceLimitFragment}
     */
    @Subcomponent(modules = {
        PresenterProvideModule.class,
        ViewModule.class
    })
    public interface DeviceLimitFragmentSubcomponent extends AndroidInjector<DeviceLimitFragment> {

        // Adds nothing to AndroidInjector.Factory. Its inherited create(instance) makes a
        // subcomponent for each DeviceLimitFragment.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DeviceLimitFragment> {
        }
    }
}
