/*
 * Turns a MovieRepository Provider into GetMovieDetailsUseCaseImpl instances for Dagger. get()
 * pulls the repository and passes it to newInstance(), which is the only place in this class that
 * calls the use case constructor.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.vod.MovieRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetMovieDetailsUseCaseImpl_Factory implements Factory<GetMovieDetailsUseCaseImpl> {
  private final Provider<MovieRepository> movieRepositoryProvider;

  public GetMovieDetailsUseCaseImpl_Factory(
      Provider<MovieRepository> movieRepositoryProvider) {
    this.movieRepositoryProvider = movieRepositoryProvider;
  }

  @Override
  public GetMovieDetailsUseCaseImpl get() {
    return newInstance(movieRepositoryProvider.get());
  }

  public static GetMovieDetailsUseCaseImpl_Factory create(
      Provider<MovieRepository> movieRepositoryProvider) {
    return new GetMovieDetailsUseCaseImpl_Factory(movieRepositoryProvider);
  }

  /**
   * Callers that already hold a MovieRepository can use this directly, without a provider or a
   * factory object.
   */
  public static GetMovieDetailsUseCaseImpl newInstance(
      MovieRepository movieRepository) {
    return new GetMovieDetailsUseCaseImpl(movieRepository);
  }
}
