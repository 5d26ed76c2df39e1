/*
 * Supplies IsAuthorizedUseCaseImpl objects through Dagger's Factory interface, resolving an
 * AuthRepository from its Provider at each get() call.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IsAuthorizedUseCaseImpl_Factory implements Factory<IsAuthorizedUseCaseImpl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public IsAuthorizedUseCaseImpl_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public IsAuthorizedUseCaseImpl get() {
    return newInstance(authRepositoryProvider.get());
  }

  public static IsAuthorizedUseCaseImpl_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new IsAuthorizedUseCaseImpl_Factory(authRepositoryProvider);
  }

  /**
   * Builds the use case directly from a resolved AuthRepository. get() uses this same path, so
   * both ways of creating it construct it identically.
   */
  public static IsAuthorizedUseCaseImpl newInstance(AuthRepository authRepository) {
    return new IsAuthorizedUseCaseImpl(authRepository);
  }
}
