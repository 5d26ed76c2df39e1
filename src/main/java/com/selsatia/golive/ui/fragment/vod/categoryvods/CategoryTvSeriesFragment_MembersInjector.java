/*
 * Injects a CategoryTvSeriesFragment. injectMembers first sets the DaggerFragment's android
 * injector, then the presenter qualified as TvSeries, taking each from its Provider at the moment
 * of injection. The presenter is written straight into the fragment's seriesPresenter field, so
 * that field cannot be private.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class CategoryTvSeriesFragment_MembersInjector implements MembersInjector<CategoryTvSeriesFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Supplies the presenter bound under the TvSeries name; whether each get returns a new instance
   * depends on that binding.
   */
  private final Provider<CategoryVodsPresenter> seriesPresenterProvider;

  public CategoryTvSeriesFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CategoryVodsPresenter> seriesPresenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.seriesPresenterProvider = seriesPresenterProvider;
  }

  public static MembersInjector<CategoryTvSeriesFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CategoryVodsPresenter> seriesPresenterProvider) {
    return new CategoryTvSeriesFragment_MembersInjector(androidInjectorProvider, seriesPresenterProvider);
  }

  @Override
  public void injectMembers(CategoryTvSeriesFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectSeriesPresenter(instance, seriesPresenterProvider.get());
  }

  /**
   * Static, so the field can be set from any instance of this class.
   */
  @Named("TvSeries")
  public static void injectSeriesPresenter(CategoryTvSeriesFragment instance,
      CategoryVodsPresenter seriesPresenter) {
    instance.seriesPresenter = seriesPresenter;
  }
}
