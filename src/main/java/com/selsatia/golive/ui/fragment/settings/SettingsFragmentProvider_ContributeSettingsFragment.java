/*
 * Registers how SettingsFragment gets injected: the nested subcomponent, built with
 * PresenterBindModule and ViewModule, injects the fragment, and its factory is bound into the
 * injector-factory map under SettingsFragment.class, where a DispatchingAndroidInjector finds it.
 */
package com.selsatia.golive.ui.fragment.settings;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SettingsFragmentProvider_ContributeSettingsFragment.SettingsFragmentSubcomponent.class)
public abstract class SettingsFragmentProvider_ContributeSettingsFragment {

    /**
     * Only the annotations are read, so no instance is ever created.
     */
    private SettingsFragmentProvider_ContributeSettingsFragment() {}

    @Subcomponent(modules = {
            PresenterBindModule.class,
            ViewModule.class
    })
    public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SettingsFragment> {}
    }

    /**
     * Puts the subcomponent factory in the multibound map keyed by SettingsFragment.class; Dagger
     * rejects a second binding under the same key.
     */
    @Binds
    @IntoMap
    @ClassKey(SettingsFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(SettingsFragmentSubcomponent.Factory factory);
}
