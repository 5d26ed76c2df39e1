/*
 * Dagger module that puts a TvGuideFragment injector factory into the class-keyed map that
 * dagger.android's dispatching injector reads. The subcomponent installs ViewModule and
 * PresenterBindModule, so their bindings are available when a fragment instance is injected.
 */
package com.selsatia.golive.ui.fragment.tvguide;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Provide injection for {@link TvGuideFragment}
 */

@Module(subcomponents = TvGuideFragmentProvider_ContributeTvGuideFragment.TvGuideFragmentSubcomponent.class)
public abstract class TvGuideFragmentProvider_ContributeTvGuideFragment {

    /**
     * A new subcomponent is made per fragment instance through its Factory.
     */
    @Subcomponent(modules = {
            ViewModule.class,
            PresenterBindModule.class
    })
    public interface TvGuideFragmentSubcomponent extends AndroidInjector<TvGuideFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<TvGuideFragment> {}
    }

    @Binds
    @IntoMap
    @ClassKey(TvGuideFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(TvGuideFragmentSubcomponent.Factory factory);

    /**
     * The module only declares bindings and is never instantiated.
     */
    private TvGuideFragmentProvider_ContributeTvGuideFragment() {
    }
}
