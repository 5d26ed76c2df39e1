/*
 * Builds MovieItemInfoPresenter instances for Dagger from a view provider and a
 * GetMovieDetailsUseCase provider. Each get() resolves both providers and constructs a new
 * presenter, so a single presenter is shared only if a scope wraps this factory.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.movie;

import com.selsatia.golive.domain.usecase.GetMovieDetailsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MovieItemInfoPresenter_Factory implements Factory<MovieItemInfoPresenter>{
  private final Provider<MovieItemInfoContract.View> mvpViewProvider;
  private final Provider<GetMovieDetailsUseCase> getMovieDetailsUseCaseProvider;

  public MovieItemInfoPresenter_Factory(Provider<MovieItemInfoContract.View> mvpViewProvider,
      Provider<GetMovieDetailsUseCase> getMovieDetailsUseCaseProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.getMovieDetailsUseCaseProvider = getMovieDetailsUseCaseProvider;
  }

  @Override
  public MovieItemInfoPresenter get() {
    return newInstance(mvpViewProvider.get(), getMovieDetailsUseCaseProvider.get());
  }

  /**
   * Static path that stores the providers without resolving them; newInstance below builds a
   * presenter from ready-made arguments.
   */
  public static MovieItemInfoPresenter_Factory create(
      Provider<MovieItemInfoContract.View> mvpViewProvider,
      Provider<GetMovieDetailsUseCase> getMovieDetailsUseCaseProvider) {
    return new MovieItemInfoPresenter_Factory(mvpViewProvider, getMovieDetailsUseCaseProvider);
  }

  public static MovieItemInfoPresenter newInstance(MovieItemInfoContract.View mvpView,
      GetMovieDetailsUseCase getMovieDetailsUseCase) {
    return new MovieItemInfoPresenter(mvpView, getMovieDetailsUseCase);
  }
}
