/*
 * Builds ChannelServiceImpl objects by holding a provider of EpgRepository. Each time an instance
 * is requested, it asks that provider for a repository and passes it to the constructor through
 * newInstance.
 */
package com.selsatia.golive.domain.service.impl;

import com.selsatia.golive.domain.repository.EpgRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelServiceImpl_Factory implements Factory<ChannelServiceImpl> {
  /**
   * Consulted once per get call rather than at construction, so the repository is resolved only
   * when a service is actually requested.
   */
  private final Provider<EpgRepository> epgRepositoryProvider;

  public ChannelServiceImpl_Factory(Provider<EpgRepository> epgRepositoryProvider) {
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public ChannelServiceImpl get() {
    return newInstance(epgRepositoryProvider.get());
  }

  public static ChannelServiceImpl_Factory create(Provider<EpgRepository> epgRepositoryProvider) {
    return new ChannelServiceImpl_Factory(epgRepositoryProvider);
  }

  public static ChannelServiceImpl newInstance(EpgRepository epgRepository) {
    return new ChannelServiceImpl(epgRepository);
  }
}
