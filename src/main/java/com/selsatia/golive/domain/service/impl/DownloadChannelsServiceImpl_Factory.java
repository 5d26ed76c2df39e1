/*
 * Produces DownloadChannelsServiceImpl instances backed by an EpgRepository. The repository is
 * drawn from the held provider on every get call and passed into the constructor through
 * newInstance.
 */
package com.selsatia.golive.domain.service.impl;

import com.selsatia.golive.domain.repository.EpgRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadChannelsServiceImpl_Factory
    implements Factory<DownloadChannelsServiceImpl> {
  private final Provider<EpgRepository> epgRepositoryProvider;

  public DownloadChannelsServiceImpl_Factory(Provider<EpgRepository> epgRepositoryProvider) {
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public DownloadChannelsServiceImpl get() {
    return newInstance(epgRepositoryProvider.get());
  }

  /**
   * Static entry point that only wraps the given provider; the repository is not requested until
   * get is called.
   */
  public static DownloadChannelsServiceImpl_Factory create(
      Provider<EpgRepository> epgRepositoryProvider) {
    return new DownloadChannelsServiceImpl_Factory(epgRepositoryProvider);
  }

  public static DownloadChannelsServiceImpl newInstance(EpgRepository epgRepository) {
    return new DownloadChannelsServiceImpl(epgRepository);
  }
}
