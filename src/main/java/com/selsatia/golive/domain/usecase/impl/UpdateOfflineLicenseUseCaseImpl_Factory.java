/*
 * Supplies UpdateOfflineLicenseUseCaseImpl instances to Dagger, building each one around the
 * D2gFactory that a single provider yields.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateOfflineLicenseUseCaseImpl_Factory implements Factory<UpdateOfflineLicenseUseCaseImpl> {
  private final Provider<D2gFactory> d2gFactoryProvider;

  public UpdateOfflineLicenseUseCaseImpl_Factory(Provider<D2gFactory> d2gFactoryProvider) {
    this.d2gFactoryProvider = d2gFactoryProvider;
  }

  @Override
  public UpdateOfflineLicenseUseCaseImpl get() {
    // Resolution happens per call, so every get() both queries the provider and constructs a
    // distinct use case.
    return newInstance(d2gFactoryProvider.get());
  }

  public static UpdateOfflineLicenseUseCaseImpl_Factory create(
      Provider<D2gFactory> d2gFactoryProvider) {
    return new UpdateOfflineLicenseUseCaseImpl_Factory(d2gFactoryProvider);
  }

  /**
   * Static path for callers that already hold a D2gFactory and need no provider.
   */
  public static UpdateOfflineLicenseUseCaseImpl newInstance(D2gFactory d2gFactory) {
    return new UpdateOfflineLicenseUseCaseImpl(d2gFactory);
  }
}
