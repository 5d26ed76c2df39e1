/*
 * Builds GetTokenServiceImpl objects around an AuthRepository, which is pulled from the stored
 * provider at each get call and handed to the one-argument constructor via newInstance.
 */
package com.selsatia.golive.domain.service.impl;

import com.selsatia.golive.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTokenServiceImpl_Factory implements Factory<GetTokenServiceImpl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public GetTokenServiceImpl_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public GetTokenServiceImpl get() {
    return newInstance(authRepositoryProvider.get());
  }

  /**
   * Only stores the provider in a new factory; no AuthRepository is requested until get runs.
   */
  public static GetTokenServiceImpl_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new GetTokenServiceImpl_Factory(authRepositoryProvider);
  }

  public static GetTokenServiceImpl newInstance(AuthRepository authRepository) {
    return new GetTokenServiceImpl(authRepository);
  }
}
