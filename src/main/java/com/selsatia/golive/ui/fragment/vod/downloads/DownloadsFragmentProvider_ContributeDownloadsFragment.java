/*
 * A Dagger module that registers a subcomponent factory in the injector map under the
 * DownloadsFragment class key, so that dagger.android can inject that fragment. The subcomponent
 * installs PresenterProvideModule and ViewModule, which supply the presenter and use cases that
 * the fragment receives.
 */
package com.selsatia.golive.ui.fragment.vod.downloads;

import com.selsatia.golive.di.module.PresenterProvideModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = DownloadsFragmentProvider_ContributeDownloadsFragment.DownloadsFragmentSubcomponent.class)
public abstract class DownloadsFragmentProvider_ContributeDownloadsFragment {

    /**
     * The private constructor keeps the abstract module from being instantiated; Dagger reads only
     * its annotations.
     */
    private DownloadsFragmentProvider_ContributeDownloadsFragment() {}

    @Binds
    @IntoMap
    @ClassKey(DownloadsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DownloadsFragmentSubcomponent.Factory builder);

    @Subcomponent(modules = {
            PresenterProvideModule.class,
            ViewModule.class
    })
    public interface DownloadsFragmentSubcomponent extends AndroidInjector<DownloadsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DownloadsFragment> {
        }
    }

}
