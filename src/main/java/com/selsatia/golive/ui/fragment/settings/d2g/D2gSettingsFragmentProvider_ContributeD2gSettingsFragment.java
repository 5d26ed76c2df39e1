/*
 * Registers injection for D2gSettingsFragment: a subcomponent with PresenterBindModule and
 * ViewModule whose factory is added to the class-keyed injector map.
 */
package com.selsatia.golive.ui.fragment.settings.d2g;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = D2gSettingsFragmentProvider_ContributeD2gSettingsFragment.D2gSettingsFragmentSubcomponent.class)
public abstract class D2gSettingsFragmentProvider_ContributeD2gSettingsFragment {

    /**
     * Never instantiated; the class only holds bindings.
     */
    private D2gSettingsFragmentProvider_ContributeD2gSettingsFragment() {
    }

    @Subcomponent(modules = {
            PresenterBindModule.class,
            ViewModule.class
    })
    public interface D2gSettingsFragmentSubcomponent extends AndroidInjector<D2gSettingsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<D2gSettingsFragment> {
        }
    }

    /**
     * DispatchingAndroidInjector looks up this entry by D2gSettingsFragment.class to build the
     * subcomponent that injects the fragment.
     */
    @Binds
    @IntoMap
    @ClassKey(D2gSettingsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(D2gSettingsFragmentSubcomponent.Factory builder);
}
