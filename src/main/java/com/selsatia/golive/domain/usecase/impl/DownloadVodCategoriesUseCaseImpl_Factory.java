/*
 * Creates DownloadVodCategoriesUseCaseImpl instances. Each get call asks the stored
 * BaseVodRepository provider for a repository and passes it through newInstance into the
 * constructor.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.vod.BaseVodRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadVodCategoriesUseCaseImpl_Factory
    implements Factory<DownloadVodCategoriesUseCaseImpl> {
  private final Provider<BaseVodRepository> repositoryProvider;

  public DownloadVodCategoriesUseCaseImpl_Factory(
      Provider<BaseVodRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DownloadVodCategoriesUseCaseImpl get() {
    return newInstance(repositoryProvider.get());
  }

  public static DownloadVodCategoriesUseCaseImpl_Factory create(
      Provider<BaseVodRepository> repositoryProvider) {
    return new DownloadVodCategoriesUseCaseImpl_Factory(repositoryProvider);
  }

  /**
   * Accepts any BaseVodRepository; callers building the use case directly choose the repository
   * themselves instead of going through the provider.
   */
  public static DownloadVodCategoriesUseCaseImpl newInstance(
      BaseVodRepository repository) {
    return new DownloadVodCategoriesUseCaseImpl(repository);
  }
}
