/*
 * Registers how ChangeLanguageFragment gets injected: the nested subcomponent, built with
 * PresenterBindModule and ViewModule, injects the fragment, and its factory is bound into the
 * injector-factory map under ChangeLanguageFragment.class, where a DispatchingAndroidInjector
 * finds it.
 */
package com.selsatia.golive.ui.fragment.settings.changelanguage;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ChangeLanguageFragmentProvider_ContributeChangeLanguageFragment.ChangeLanguageFragmentSubcomponent.class)
public abstract class ChangeLanguageFragmentProvider_ContributeChangeLanguageFragment {

    /**
     * Only the annotations are read, so no instance is ever created.
     */
    private ChangeLanguageFragmentProvider_ContributeChangeLanguageFragment() {}

    @Subcomponent(modules = {
            PresenterBindModule.class,
            ViewModule.class
    })
    public interface ChangeLanguageFragmentSubcomponent extends AndroidInjector<ChangeLanguageFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ChangeLanguageFragment> {}
    }

    /**
     * Puts the subcomponent factory in the multibound map keyed by ChangeLanguageFragment.class;
     * Dagger rejects a second binding under the same key.
     */
    @Binds
    @IntoMap
    @ClassKey(ChangeLanguageFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(ChangeLanguageFragmentSubcomponent.Factory factory);
}
