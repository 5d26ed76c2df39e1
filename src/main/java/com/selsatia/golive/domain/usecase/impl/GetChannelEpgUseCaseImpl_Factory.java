/*
 * Produces GetChannelEpgUseCaseImpl instances backed by an EpgRepository. The repository is pulled
 * from the held provider on each get call and given to the constructor via newInstance.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.EpgRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetChannelEpgUseCaseImpl_Factory
    implements Factory<GetChannelEpgUseCaseImpl> {
  private final Provider<EpgRepository> epgRepositoryProvider;

  public GetChannelEpgUseCaseImpl_Factory(Provider<EpgRepository> epgRepositoryProvider) {
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public GetChannelEpgUseCaseImpl get() {
    // The repository is resolved here, at request time, not when the factory was created.
    return newInstance(epgRepositoryProvider.get());
  }

  public static GetChannelEpgUseCaseImpl_Factory create(
      Provider<EpgRepository> epgRepositoryProvider) {
    return new GetChannelEpgUseCaseImpl_Factory(epgRepositoryProvider);
  }

  public static GetChannelEpgUseCaseImpl newInstance(EpgRepository epgRepository) {
    return new GetChannelEpgUseCaseImpl(epgRepository);
  }
}
