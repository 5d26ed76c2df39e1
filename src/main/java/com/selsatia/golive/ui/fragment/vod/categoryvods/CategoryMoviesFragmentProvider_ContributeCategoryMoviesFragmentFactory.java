/*
 * Dagger module that binds the subcomponent factory for CategoryMoviesFragment into the
 * class-keyed map of injector factories, so a DispatchingAndroidInjector can find it when that
 * fragment is injected. The subcomponent's graph adds ViewModule and PresenterProvideModule.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods;

import com.selsatia.golive.di.module.PresenterProvideModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = CategoryMoviesFragmentProvider_ContributeCategoryMoviesFragmentFactory.CategoryMoviesFragmentSubcomponent.class)
public abstract class CategoryMoviesFragmentProvider_ContributeCategoryMoviesFragmentFactory {
  /**
   * Private constructor: the class serves only as a module declaration and is never instantiated.
   */
  private CategoryMoviesFragmentProvider_ContributeCategoryMoviesFragmentFactory() {}

  @Binds
  @IntoMap
  @ClassKey(CategoryMoviesFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CategoryMoviesFragmentSubcomponent.Factory builder);

  @Subcomponent(
      modules = {
        ViewModule.class,
        PresenterProvideModule.class
      }
  )
  public interface CategoryMoviesFragmentSubcomponent extends AndroidInjector<CategoryMoviesFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CategoryMoviesFragment> {}
  }
}
