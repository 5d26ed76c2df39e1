/*
 * Supplies FeatureRepositoryImpl to Dagger. It stores one MainApi provider and creates a
 * repository from it in get().
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureRepositoryImpl_Factory implements Factory<FeatureRepositoryImpl> {
  private final Provider<MainApi> mainServiceProvider;

  public FeatureRepositoryImpl_Factory(Provider<MainApi> mainServiceProvider) {
    this.mainServiceProvider = mainServiceProvider;
  }

  /**
   * Resolves the API at call time rather than construction time.
   */
  @Override
  public FeatureRepositoryImpl get() {
    return newInstance(mainServiceProvider.get());
  }

  public static FeatureRepositoryImpl_Factory create(Provider<MainApi> mainServiceProvider) {
    return new FeatureRepositoryImpl_Factory(mainServiceProvider);
  }

  public static FeatureRepositoryImpl newInstance(MainApi mainService) {
    return new FeatureRepositoryImpl(mainService);
  }
}
