/*
 * Creates GetTvSeriesInfoUseCaseImpl objects for Dagger. get() resolves the TvSeriesRepository
 * Provider and hands construction to newInstance().
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.vod.TvSeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTvSeriesInfoUseCaseImpl_Factory implements Factory<GetTvSeriesInfoUseCaseImpl> {
  private final Provider<TvSeriesRepository> repositoryProvider;

  public GetTvSeriesInfoUseCaseImpl_Factory(Provider<TvSeriesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetTvSeriesInfoUseCaseImpl get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Works like the constructor: it only wraps the given provider and does not resolve it, so
   * nothing is built until get() is called.
   */
  public static GetTvSeriesInfoUseCaseImpl_Factory create(
      Provider<TvSeriesRepository> repositoryProvider) {
    return new GetTvSeriesInfoUseCaseImpl_Factory(repositoryProvider);
  }

  public static GetTvSeriesInfoUseCaseImpl newInstance(TvSeriesRepository repository) {
    return new GetTvSeriesInfoUseCaseImpl(repository);
  }
}
