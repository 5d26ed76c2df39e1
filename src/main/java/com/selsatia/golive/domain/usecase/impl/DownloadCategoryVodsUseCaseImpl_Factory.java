/*
 * Supplies DownloadCategoryVodsUseCaseImpl instances from a BaseVodRepository. The repository is
 * obtained through the held provider at each get call and handed to the constructor by
 * newInstance.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.vod.BaseVodRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadCategoryVodsUseCaseImpl_Factory
    implements Factory<DownloadCategoryVodsUseCaseImpl> {
  /**
   * Typed to BaseVodRepository, so which concrete VOD repository the use case sees is decided by
   * the provider given to this factory.
   */
  private final Provider<BaseVodRepository> repositoryProvider;

  public DownloadCategoryVodsUseCaseImpl_Factory(
      Provider<BaseVodRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DownloadCategoryVodsUseCaseImpl get() {
    return newInstance(repositoryProvider.get());
  }

  public static DownloadCategoryVodsUseCaseImpl_Factory create(
      Provider<BaseVodRepository> repositoryProvider) {
    return new DownloadCategoryVodsUseCaseImpl_Factory(repositoryProvider);
  }

  public static DownloadCategoryVodsUseCaseImpl newInstance(
      BaseVodRepository repository) {
    return new DownloadCategoryVodsUseCaseImpl(repository);
  }
}
