/*
 * Injects a CategoryMoviesFragment. injectMembers first sets the DaggerFragment's android
 * injector, then the presenter qualified as Movie, taking each from its Provider at the moment of
 * injection. The presenter is written straight into the fragment's moviesPresenter field, so that
 * field cannot be private.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class CategoryMoviesFragment_MembersInjector implements MembersInjector<CategoryMoviesFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Supplies the presenter bound under the Movie name; whether each get returns a new instance
   * depends on that binding.
   */
  private final Provider<CategoryVodsPresenter> moviesPresenterProvider;

  public CategoryMoviesFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CategoryVodsPresenter> moviesPresenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.moviesPresenterProvider = moviesPresenterProvider;
  }

  public static MembersInjector<CategoryMoviesFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CategoryVodsPresenter> moviesPresenterProvider) {
    return new CategoryMoviesFragment_MembersInjector(androidInjectorProvider, moviesPresenterProvider);
  }

  @Override
  public void injectMembers(CategoryMoviesFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectMoviesPresenter(instance, moviesPresenterProvider.get());
  }

  /**
   * Static, so the field can be set from any instance of this class.
   */
  @Named("Movie")
  public static void injectMoviesPresenter(CategoryMoviesFragment instance,
      CategoryVodsPresenter moviesPresenter) {
    instance.moviesPresenter = moviesPresenter;
  }
}
