/*
 * Injects a MovieCategoryListFragment by writing its fields directly. The constructor and create
 * only store the providers; nothing is resolved until injectMembers runs. injectMembers then takes
 * the DaggerFragment android injector and the movie presenter from their providers at that moment.
 * Because injectMoviePresenter assigns moviePresenter from outside the fragment, that field must
 * stay visible to this package.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class MovieCategoryListFragment_MembersInjector
    implements MembersInjector<MovieCategoryListFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<VodCategoryListPresenter> moviePresenterProvider;

  public MovieCategoryListFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VodCategoryListPresenter> moviePresenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.moviePresenterProvider =  moviePresenterProvider;
  }

  public static MembersInjector<MovieCategoryListFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VodCategoryListPresenter> movieVodPresenterProvider) {
      return new MovieCategoryListFragment_MembersInjector(
          androidInjectorProvider,
          movieVodPresenterProvider);
  }

  @Override
  public void injectMembers(MovieCategoryListFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(
      instance, androidInjectorProvider.get());
    // The superclass's injector field is set first, then the subclass's own presenter.
    injectMoviePresenter(instance, moviePresenterProvider.get());
  }

  /**
   * Sets the movie presenter on the fragment.
   * @param instance - fragment for injection
   * @param presenter - presenter to inject
   */
  @Named("Movie")
  public static void injectMoviePresenter(
      MovieCategoryListFragment instance, VodCategoryListPresenter presenter) {
        instance.moviePresenter = presenter;
  }
}
