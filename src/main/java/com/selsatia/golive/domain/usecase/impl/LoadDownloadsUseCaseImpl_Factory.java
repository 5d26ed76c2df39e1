/*
 * Provides LoadDownloadsUseCaseImpl objects for Dagger from two Providers, one for MovieRepository
 * and one for TvSeriesRepository. Both are resolved inside get() and passed to newInstance(), so
 * each call yields a fresh use case holding whatever the providers returned at that moment.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.vod.MovieRepository;
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadDownloadsUseCaseImpl_Factory implements Factory<LoadDownloadsUseCaseImpl> {
  private final Provider<MovieRepository> movieRepositoryProvider;

  private final Provider<TvSeriesRepository> seriesRepositoryProvider;

  public LoadDownloadsUseCaseImpl_Factory(
      Provider<MovieRepository> movieRepositoryProvider,
      Provider<TvSeriesRepository> seriesRepositoryProvider) {
    this.movieRepositoryProvider = movieRepositoryProvider;
    this.seriesRepositoryProvider = seriesRepositoryProvider;
  }

  @Override
  public LoadDownloadsUseCaseImpl get() {
    // Java evaluates arguments left to right, so the movie repository is resolved before the
    // series repository; this order also matches newInstance's parameters.
    return newInstance(movieRepositoryProvider.get(), seriesRepositoryProvider.get());
  }

  public static LoadDownloadsUseCaseImpl_Factory create(
      Provider<MovieRepository> movieRepositoryProvider,
      Provider<TvSeriesRepository> seriesRepositoryProvider) {
    return new LoadDownloadsUseCaseImpl_Factory(movieRepositoryProvider, seriesRepositoryProvider);
  }

  public static LoadDownloadsUseCaseImpl newInstance(MovieRepository movieRepository,
      TvSeriesRepository seriesRepository) {
    return new LoadDownloadsUseCaseImpl(movieRepository, seriesRepository);
  }
}
