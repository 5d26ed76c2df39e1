/*
 * Registers DownloadedEpisodesFragment with Dagger's Android injection. The class key maps the
 * fragment type to the factory of a subcomponent built from ViewModule and PresenterProvideModule,
 * and the dispatching injector uses that map entry when the fragment asks to be injected.
 */
package com.selsatia.golive.ui.fragment.vod.downloads.episodes;

import com.selsatia.golive.di.module.PresenterProvideModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Provides the subcomponent {@link DownloadedEpisodesFragmentSubcomponent}.
 */
@Module(subcomponents = DownloadedEpisodesFragmentProvider_ContributeDownloadedEpisodesFragmentFactory.DownloadedEpisodesFragmentSubcomponent.class)
public abstract class DownloadedEpisodesFragmentProvider_ContributeDownloadedEpisodesFragmentFactory {

    /**
     * Adds one entry to the multibound map of injector factories keyed by class; a second binding
     * with the same key would be a duplicate in that map.
     */
    @Binds
    @IntoMap
    @ClassKey(DownloadedEpisodesFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DownloadedEpisodesFragmentSubcomponent.Factory factory);

    /**
     * This dagger component is used to inject {@link DownloadedEpisodesFragment}
     */
    @Subcomponent(modules = {ViewModule.class, PresenterProvideModule.class})
    public interface DownloadedEpisodesFragmentSubcomponent extends AndroidInjector<DownloadedEpisodesFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DownloadedEpisodesFragment> {
        }
    }

    /**
     * Private constructor: Dagger only reads this class as a module and never instantiates it.
     */
    private DownloadedEpisodesFragmentProvider_ContributeDownloadedEpisodesFragmentFactory() {
    }
}
