/*
 * Builds GetEpgEventUseCaseImpl objects around an EpgRepository, which is requested from the held
 * provider at each get call and handed to the constructor through newInstance.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.EpgRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetEpgEventUseCaseImpl_Factory implements Factory<GetEpgEventUseCaseImpl> {
  private final Provider<EpgRepository> epgRepositoryProvider;

  public GetEpgEventUseCaseImpl_Factory(Provider<EpgRepository> epgRepositoryProvider) {
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public GetEpgEventUseCaseImpl get() {
    return newInstance(epgRepositoryProvider.get());
  }

  /**
   * Only wraps the provider in a new factory; no repository is requested until get runs.
   */
  public static GetEpgEventUseCaseImpl_Factory create(
      Provider<EpgRepository> epgRepositoryProvider) {
    return new GetEpgEventUseCaseImpl_Factory(epgRepositoryProvider);
  }

  public static GetEpgEventUseCaseImpl newInstance(EpgRepository epgRepository) {
    return new GetEpgEventUseCaseImpl(epgRepository);
  }
}
