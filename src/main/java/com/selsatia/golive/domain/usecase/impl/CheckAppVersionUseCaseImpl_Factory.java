/*
 * Produces CheckAppVersionUseCaseImpl instances backed by a CheckAppVersionRepository. get asks
 * the stored provider for the repository and passes it to newInstance, which calls the
 * constructor. Neither the constructor nor create touches the provider, so resolution happens only
 * when an instance is requested.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.CheckAppVersionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckAppVersionUseCaseImpl_Factory
    implements Factory<CheckAppVersionUseCaseImpl> {
  private final Provider<CheckAppVersionRepository> checkAppVersionRepositoryProvider;

  public CheckAppVersionUseCaseImpl_Factory(
      Provider<CheckAppVersionRepository> checkAppVersionRepositoryProvider) {
    this.checkAppVersionRepositoryProvider = checkAppVersionRepositoryProvider;
  }

  @Override
  public CheckAppVersionUseCaseImpl get() {
    // A fresh use case object results from every call here.
    return newInstance(checkAppVersionRepositoryProvider.get());
  }

  public static CheckAppVersionUseCaseImpl_Factory create(
      Provider<CheckAppVersionRepository> checkAppVersionRepositoryProvider) {
    return new CheckAppVersionUseCaseImpl_Factory(checkAppVersionRepositoryProvider);
  }

  public static CheckAppVersionUseCaseImpl newInstance(
      CheckAppVersionRepository checkAppVersionRepository) {
    return new CheckAppVersionUseCaseImpl(checkAppVersionRepository);
  }
}
