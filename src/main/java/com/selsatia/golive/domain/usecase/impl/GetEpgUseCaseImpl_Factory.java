/*
 * Supplies GetEpgUseCaseImpl objects through Dagger's Factory interface. The EpgRepository comes
 * from a Provider that is stored at construction and read only when get() runs.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.EpgRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetEpgUseCaseImpl_Factory implements Factory<GetEpgUseCaseImpl> {
  private final Provider<EpgRepository> epgRepositoryProvider;

  public GetEpgUseCaseImpl_Factory(Provider<EpgRepository> epgRepositoryProvider) {
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public GetEpgUseCaseImpl get() {
    // Nothing is cached here. Every get() call asks the provider again and builds a new use case.
    return newInstance(epgRepositoryProvider.get());
  }

  public static GetEpgUseCaseImpl_Factory create(
      Provider<EpgRepository> epgRepositoryProvider) {
    return new GetEpgUseCaseImpl_Factory(epgRepositoryProvider);
  }

  public static GetEpgUseCaseImpl newInstance(EpgRepository epgRepository) {
    return new GetEpgUseCaseImpl(epgRepository);
  }
}
