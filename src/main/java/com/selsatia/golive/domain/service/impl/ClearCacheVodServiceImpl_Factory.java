/*
 * Builds ClearCacheVodServiceImpl objects from two providers, one for MovieRepository and one for
 * TvSeriesRepository. get pulls one value from each and hands both to newInstance, which calls the
 * two-argument constructor. create and the constructor only store the providers, so nothing is
 * resolved until get runs.
 */
package com.selsatia.golive.domain.service.impl;

import com.selsatia.golive.domain.repository.vod.MovieRepository;
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClearCacheVodServiceImpl_Factory
    implements Factory<ClearCacheVodServiceImpl> {
  private final Provider<MovieRepository> vodRepositoryProvider;

  private final Provider<TvSeriesRepository> seriesRepositoryProvider;

  public ClearCacheVodServiceImpl_Factory(
      Provider<MovieRepository> vodRepositoryProvider,
      Provider<TvSeriesRepository> seriesRepositoryProvider) {
    this.vodRepositoryProvider = vodRepositoryProvider;
    this.seriesRepositoryProvider = seriesRepositoryProvider;
  }

  @Override
  public ClearCacheVodServiceImpl get() {
    // The movie repository is fetched before the series repository, in the same order as the
    // constructor parameters, and a new service object results from every call.
    return newInstance(vodRepositoryProvider.get(), seriesRepositoryProvider.get());
  }

  public static ClearCacheVodServiceImpl_Factory create(
      Provider<MovieRepository> vodRepositoryProvider,
      Provider<TvSeriesRepository> seriesRepositoryProvider) {
    return new ClearCacheVodServiceImpl_Factory(vodRepositoryProvider, seriesRepositoryProvider);
  }

  public static ClearCacheVodServiceImpl newInstance(
      MovieRepository vodRepository, TvSeriesRepository seriesRepository) {
    return new ClearCacheVodServiceImpl(vodRepository, seriesRepository);
  }
}
