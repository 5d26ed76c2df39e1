/*
 * Supplies SaveNewChannelOrderImpl instances to Dagger, each built around the EpgRepository that
 * one provider returns.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.EpgRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveNewChannelOrderImpl_Factory implements Factory<SaveNewChannelOrderImpl> {
  private final Provider<EpgRepository> epgRepositoryProvider;

  public SaveNewChannelOrderImpl_Factory(Provider<EpgRepository> epgRepositoryProvider) {
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public SaveNewChannelOrderImpl get() {
    // Builds a new use case on every call. The repository comes from the provider, so whether
    // instances share it is up to that provider.
    return newInstance(epgRepositoryProvider.get());
  }

  public static SaveNewChannelOrderImpl_Factory create(
      Provider<EpgRepository> epgRepositoryProvider) {
    return new SaveNewChannelOrderImpl_Factory(epgRepositoryProvider);
  }

  public static SaveNewChannelOrderImpl newInstance(EpgRepository epgRepository) {
    return new SaveNewChannelOrderImpl(epgRepository);
  }
}
