/*
 * Provides GetThumbUseCaseImpl objects for Dagger from a ThumbRepository Provider. It follows the
 * preview factory's shape: store the provider, resolve it in get(), and construct through
 * newInstance().
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.ThumbRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetThumbUseCaseImpl_Factory implements Factory<GetThumbUseCaseImpl> {
  private final Provider<ThumbRepository> thumbRepositoryProvider;

  public GetThumbUseCaseImpl_Factory(Provider<ThumbRepository> thumbRepositoryProvider) {
    this.thumbRepositoryProvider = thumbRepositoryProvider;
  }

  @Override
  public GetThumbUseCaseImpl get() {
    // No instance is retained, so repeated get() calls return distinct GetThumbUseCaseImpl
    // objects.
    return newInstance(thumbRepositoryProvider.get());
  }

  public static GetThumbUseCaseImpl_Factory create(
      Provider<ThumbRepository> thumbRepositoryProvider) {
    return new GetThumbUseCaseImpl_Factory(thumbRepositoryProvider);
  }

  public static GetThumbUseCaseImpl newInstance(ThumbRepository thumbRepository) {
    return new GetThumbUseCaseImpl(thumbRepository);
  }
}
