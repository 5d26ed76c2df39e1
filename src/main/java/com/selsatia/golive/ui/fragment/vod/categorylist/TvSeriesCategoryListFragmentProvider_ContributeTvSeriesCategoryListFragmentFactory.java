/*
 * Tells Dagger how to inject TvSeriesCategoryListFragment: its subcomponent factory is bound into
 * the injector map under that class, and each subcomponent it creates installs ViewModule and
 * PresenterProvideModule. It follows the same shape as the movie module, and both install the same
 * two modules.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist;

import com.selsatia.golive.di.module.PresenterProvideModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * <p> Module that binds the injector factory for {@link TvSeriesCategoryListFragment} </p>
 */
@Module(subcomponents = TvSeriesCategoryListFragmentProvider_ContributeTvSeriesCategoryListFragmentFactory.TvSeriesCategoryListFragmentSubcomponent.class)
public abstract class TvSeriesCategoryListFragmentProvider_ContributeTvSeriesCategoryListFragmentFactory {

  /**
   * The class holds only abstract bindings, so the private constructor keeps it from being
   * instantiated.
   */
  private TvSeriesCategoryListFragmentProvider_ContributeTvSeriesCategoryListFragmentFactory() {}

  @Binds
  @IntoMap
  @ClassKey(TvSeriesCategoryListFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvSeriesCategoryListFragmentSubcomponent.Factory builder);

  @Subcomponent(
      modules = {
        ViewModule.class,
        PresenterProvideModule.class
      })
  public interface TvSeriesCategoryListFragmentSubcomponent extends AndroidInjector<TvSeriesCategoryListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TvSeriesCategoryListFragment> {}
  }
}
