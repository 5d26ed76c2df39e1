/*
 * Supplies StartContentDownloadUseCaseImpl instances to Dagger, each built from the D2gFactory
 * that one provider returns.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartContentDownloadUseCaseImpl_Factory implements Factory<StartContentDownloadUseCaseImpl> {
  private final Provider<D2gFactory> d2gFactoryProvider;

  public StartContentDownloadUseCaseImpl_Factory(Provider<D2gFactory> d2gFactoryProvider) {
    this.d2gFactoryProvider = d2gFactoryProvider;
  }

  @Override
  public StartContentDownloadUseCaseImpl get() {
    // The provider is consulted on every call, and a new use case is constructed each time through
    // newInstance.
    return newInstance(d2gFactoryProvider.get());
  }

  public static StartContentDownloadUseCaseImpl_Factory create(
      Provider<D2gFactory> d2gFactoryProvider) {
    // Only wraps the provider. Nothing is resolved until get() is called.
    return new StartContentDownloadUseCaseImpl_Factory(d2gFactoryProvider);
  }

  public static StartContentDownloadUseCaseImpl newInstance(D2gFactory d2gFactory) {
    return new StartContentDownloadUseCaseImpl(d2gFactory);
  }
}
