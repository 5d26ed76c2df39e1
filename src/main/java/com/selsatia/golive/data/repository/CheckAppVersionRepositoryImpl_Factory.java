/*
 * Supplies CheckAppVersionRepositoryImpl to Dagger. It stores one MainApi provider and builds a
 * new repository from it on each get() call.
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckAppVersionRepositoryImpl_Factory implements Factory<CheckAppVersionRepositoryImpl> {
  private final Provider<MainApi> mainServiceProvider;

  public CheckAppVersionRepositoryImpl_Factory(Provider<MainApi> mainServiceProvider) {
    this.mainServiceProvider = mainServiceProvider;
  }

  /**
   * The API is fetched from the provider at call time, so each repository gets whatever instance
   * the provider yields then.
   */
  @Override
  public CheckAppVersionRepositoryImpl get() {
    return newInstance(mainServiceProvider.get());
  }

  public static CheckAppVersionRepositoryImpl_Factory create(
      Provider<MainApi> mainServiceProvider) {
    return new CheckAppVersionRepositoryImpl_Factory(mainServiceProvider);
  }

  public static CheckAppVersionRepositoryImpl newInstance(MainApi mainService) {
    return new CheckAppVersionRepositoryImpl(mainService);
  }
}
