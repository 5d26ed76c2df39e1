/*
 * Creates GetTvSeriesEpisodesUseCaseImpl objects for Dagger from a TvSeriesRepository Provider.
 * Construction only stores the provider, and the repository is requested each time get() runs.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.vod.TvSeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTvSeriesEpisodesUseCaseImpl_Factory implements Factory<GetTvSeriesEpisodesUseCaseImpl> {
  private final Provider<TvSeriesRepository> repositoryProvider;

  public GetTvSeriesEpisodesUseCaseImpl_Factory(
      Provider<TvSeriesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetTvSeriesEpisodesUseCaseImpl get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetTvSeriesEpisodesUseCaseImpl_Factory create(
      Provider<TvSeriesRepository> repositoryProvider) {
    return new GetTvSeriesEpisodesUseCaseImpl_Factory(repositoryProvider);
  }

  /**
   * Builds the use case from a repository already in hand, with no provider involved; get() also
   * goes through here, so both paths construct it the same way.
   */
  public static GetTvSeriesEpisodesUseCaseImpl newInstance(
      TvSeriesRepository repository) {
    return new GetTvSeriesEpisodesUseCaseImpl(repository);
  }
}
