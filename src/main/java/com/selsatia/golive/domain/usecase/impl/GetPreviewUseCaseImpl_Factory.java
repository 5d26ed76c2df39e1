/*
 * Provides GetPreviewUseCaseImpl objects through Dagger's Factory interface. Each one is built
 * from a ThumbRepository that the stored Provider returns when get() is called.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.ThumbRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPreviewUseCaseImpl_Factory implements Factory<GetPreviewUseCaseImpl> {
  private final Provider<ThumbRepository> thumbRepositoryProvider;

  public GetPreviewUseCaseImpl_Factory(Provider<ThumbRepository> thumbRepositoryProvider) {
    this.thumbRepositoryProvider = thumbRepositoryProvider;
  }

  @Override
  public GetPreviewUseCaseImpl get() {
    // Each call yields a separate use case; whether the repository itself is shared depends on
    // what the provider returns.
    return newInstance(thumbRepositoryProvider.get());
  }

  public static GetPreviewUseCaseImpl_Factory create(
      Provider<ThumbRepository> thumbRepositoryProvider) {
    return new GetPreviewUseCaseImpl_Factory(thumbRepositoryProvider);
  }

  public static GetPreviewUseCaseImpl newInstance(ThumbRepository thumbRepository) {
    return new GetPreviewUseCaseImpl(thumbRepository);
  }
}
