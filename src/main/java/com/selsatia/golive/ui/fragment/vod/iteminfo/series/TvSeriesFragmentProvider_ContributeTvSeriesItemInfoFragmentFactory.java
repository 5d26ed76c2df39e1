/*
 * Registers TvSeriesFragment for Dagger Android injection. The binding puts this subcomponent's
 * factory into the injector map under the fragment's class key, and DaggerFragment uses that entry
 * to fill the fragment's @Inject fields.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series;

import com.selsatia.golive.di.module.PresenterProvideModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = TvSeriesFragmentProvider_ContributeTvSeriesItemInfoFragmentFactory.TvSeriesFragmentSubcomponent.class)
public abstract class TvSeriesFragmentProvider_ContributeTvSeriesItemInfoFragmentFactory {
    private TvSeriesFragmentProvider_ContributeTvSeriesItemInfoFragmentFactory() {
    }

    @Binds
    @IntoMap
    @ClassKey(TvSeriesFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvSeriesFragmentSubcomponent.Factory builder);

    /**
     * Each injection builds this subcomponent with ViewModule and PresenterProvideModule; the
     * factory needs only the fragment instance.
     */
    @Subcomponent(modules = {ViewModule.class, PresenterProvideModule.class})
    public interface TvSeriesFragmentSubcomponent extends AndroidInjector<TvSeriesFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<TvSeriesFragment> {
        }
    }
}
