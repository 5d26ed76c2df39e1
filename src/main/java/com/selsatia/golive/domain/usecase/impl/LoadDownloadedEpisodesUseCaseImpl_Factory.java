/*
 * Provides LoadDownloadedEpisodesUseCaseImpl objects through Dagger's Factory interface. Each one
 * is built from a TvSeriesRepository taken from the stored Provider when get() is called.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.vod.TvSeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadDownloadedEpisodesUseCaseImpl_Factory implements Factory<LoadDownloadedEpisodesUseCaseImpl> {
  private final Provider<TvSeriesRepository> seriesRepositoryProvider;

  public LoadDownloadedEpisodesUseCaseImpl_Factory(
      Provider<TvSeriesRepository> seriesRepositoryProvider) {
    this.seriesRepositoryProvider = seriesRepositoryProvider;
  }

  @Override
  public LoadDownloadedEpisodesUseCaseImpl get() {
    // A new use case is created on every call, and the factory keeps no reference to the instances
    // it has returned, so callers must hold on to one if they want to reuse it.
    return newInstance(seriesRepositoryProvider.get());
  }

  public static LoadDownloadedEpisodesUseCaseImpl_Factory create(
      Provider<TvSeriesRepository> seriesRepositoryProvider) {
    return new LoadDownloadedEpisodesUseCaseImpl_Factory(seriesRepositoryProvider);
  }

  public static LoadDownloadedEpisodesUseCaseImpl newInstance(
      TvSeriesRepository seriesRepository) {
    return new LoadDownloadedEpisodesUseCaseImpl(seriesRepository);
  }
}
